// Stand-in for the controller library's JobStatus: when a batch job ran and how its transactions ended.
package com.ralnoro.tap.controller.batch;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class JobStatus
{
    private final long _id;
    private final XMLGregorianCalendar _createdTime = now();
    private volatile XMLGregorianCalendar _startTime;
    private volatile XMLGregorianCalendar _endTime;
    private volatile long _totalTransactions;
    private volatile long _completedTransactions;
    private volatile long _errorTransactions;
    private volatile boolean _hasError;

    public JobStatus(long id)
    {
        _id = id;
    }

    private static XMLGregorianCalendar now()
    {
        return DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(new GregorianCalendar());
    }

    public void start()
    {
        _startTime = now();
    }

    /**
     * Ends the job: the transactions that did not complete are errors.
     */
    public void finish(long totalTransactions, long completedTransactions, boolean hasError)
    {
        _totalTransactions = totalTransactions;
        _completedTransactions = completedTransactions;
        _errorTransactions = totalTransactions - completedTransactions;
        _hasError = hasError;
        _endTime = now();
    }

    public long getId()
    {
        return _id;
    }

    public XMLGregorianCalendar getCreatedTime()
    {
        return _createdTime;
    }

    public XMLGregorianCalendar getStartTime()
    {
        return _startTime;
    }

    public XMLGregorianCalendar getEndTime()
    {
        return _endTime;
    }

    public long getTotalTransactions()
    {
        return _totalTransactions;
    }

    public long getCompletedTransactions()
    {
        return _completedTransactions;
    }

    public long getErrorTransactions()
    {
        return _errorTransactions;
    }

    public boolean isHasError()
    {
        return _hasError;
    }
}
