// Stand-in for the controller library's real-time monitor. The decision engines it listens to do not
// run here, so it takes their transactions from a CSV file, one a line: time,event,flow,responseMs,nodes
// with the nodes separated by ';' and an activity node written node=Activity.method.
package com.ralnoro.tap.controller.monitor.internal;

import com.ralnoro.tap.controller.monitor.SystemStatistics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.XMLGregorianCalendar;

public class MonitorImpl
{
    private record Transaction(long time, String event, String flow, double responseMs, String[] nodes) {}

    private final String _transactionsFile;
    private final List<Transaction> _transactions = new ArrayList<>();
    private volatile boolean _countersEnabled = true;

    public MonitorImpl(String transactionsFile)
    {
        _transactionsFile = transactionsFile;
    }

    public synchronized void initialize() throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(_transactionsFile))) {
            if (line.isBlank())
                continue;
            String[] fields = line.split(",", 5);
            _transactions.add(new Transaction(DatatypeConverter.parseDateTime(fields[0]).getTimeInMillis(), fields[1],
                    fields[2], Double.parseDouble(fields[3]), fields[4].split(";")));
        }
    }

    public void shutdown()
    {
        clearAllRealtimeData();
    }

    /**
     * The transactions with since <= time < before; a null bound is open.
     */
    public SystemStatistics getSystemStatistics(XMLGregorianCalendar since, XMLGregorianCalendar before)
    {
        return statistics((since == null) ? Long.MIN_VALUE : since.toGregorianCalendar().getTimeInMillis(),
                (before == null) ? Long.MAX_VALUE : before.toGregorianCalendar().getTimeInMillis());
    }

    public SystemStatistics getSystemStatisticsForLastMinutes(int minutes)
    {
        return statistics(System.currentTimeMillis() - minutes * 60000L, Long.MAX_VALUE);
    }

    private synchronized SystemStatistics statistics(long since, long before)
    {
        SystemStatistics retVal = new SystemStatistics();
        for (Transaction t : _transactions) {
            if ((t.time() >= since) && (t.time() < before))
                retVal.addTransaction(t.event(), t.flow(), t.responseMs(), t.nodes());
        }
        return retVal;
    }

    public synchronized void clearAllRealtimeData()
    {
        _transactions.clear();
    }

    public void enableCounters()
    {
        _countersEnabled = true;
    }

    public void disableCounters()
    {
        _countersEnabled = false;
    }

    public boolean isCountersEnabled()
    {
        return _countersEnabled;
    }
}
