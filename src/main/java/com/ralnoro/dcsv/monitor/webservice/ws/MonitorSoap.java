/*
 * Declares the monitor web service's operations: an echo, switching and clearing real-time
 * statistics collection, system statistics over all data or a time window, and submitting batch
 * jobs and reading their description, status and statistics by the long id that submitJob returns.
 * Each operation throws FaultHolder, whose FaultException is the detail of the fault sent back to
 * the caller.
 */
package com.ralnoro.dcsv.monitor.webservice.ws;

import com.ralnoro.dcsv.monitor.common.jaxb.EchoMessageType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobDescriptionType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatisticsType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatusType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobType;
import com.ralnoro.dcsv.monitor.common.jaxb.SystemStatisticsType;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The operations of the SAS Decision Services Monitor web service.
 *
 */
public interface MonitorSoap
{
    EchoMessageType Echo(EchoMessageType echoMessage) throws FaultHolder;

    void clearAllRealtimeData() throws FaultHolder;

    boolean isStatisticsCollectionEnabled() throws FaultHolder;

    void enableStatisticsCollection(boolean enableStatisticsFlag) throws FaultHolder;

    SystemStatisticsType getSystemStatistics() throws FaultHolder;

    SystemStatisticsType getSystemStatisticsSince(XMLGregorianCalendar sinceDate) throws FaultHolder;

    /**
     * sinceDate opens the window and beforeDate closes it.
     */
    SystemStatisticsType getSystemStatisticsBetween(XMLGregorianCalendar sinceDate, XMLGregorianCalendar beforeDate) throws FaultHolder;

    SystemStatisticsType getSystemStatisticsSinceMinutes(int minutes) throws FaultHolder;

    /**
     * The returned id is the key that getJob, getJobStatus and getJobStatistics take.
     */
    long submitJob(JobDescriptionType jobDescription) throws FaultHolder;

    JobType getJob(long jobId) throws FaultHolder;

    JobStatusType getJobStatus(long jobId) throws FaultHolder;

    JobStatisticsType getJobStatistics(long jobId) throws FaultHolder;

    List<String> getActiveFlowNames() throws FaultHolder;
}
