package com.ralnoro.dcsv.monitor.webservice.ws.endpoint;

import com.ralnoro.dcsv.monitor.common.jaxb.ClearAllRealtimeData;
import com.ralnoro.dcsv.monitor.common.jaxb.ClearAllRealtimeDataResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.EchoMessageType;
import com.ralnoro.dcsv.monitor.common.jaxb.EnableStatisticsCollection;
import com.ralnoro.dcsv.monitor.common.jaxb.EnableStatisticsCollectionResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.GetActiveFlowNames;
import com.ralnoro.dcsv.monitor.common.jaxb.GetActiveFlowNamesResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJob;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJobResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJobStatistics;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJobStatisticsResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJobStatus;
import com.ralnoro.dcsv.monitor.common.jaxb.GetJobStatusResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.GetSystemStatistics;
import com.ralnoro.dcsv.monitor.common.jaxb.GetSystemStatisticsBetween;
import com.ralnoro.dcsv.monitor.common.jaxb.GetSystemStatisticsSince;
import com.ralnoro.dcsv.monitor.common.jaxb.GetSystemStatisticsSinceMinutes;
import com.ralnoro.dcsv.monitor.common.jaxb.IsStatisticsCollectionEnabled;
import com.ralnoro.dcsv.monitor.common.jaxb.IsStatisticsCollectionEnabledResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.JobDescriptionType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatisticsType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatusType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobType;
import com.ralnoro.dcsv.monitor.common.jaxb.ObjectFactory;
import com.ralnoro.dcsv.monitor.common.jaxb.SubmitJob;
import com.ralnoro.dcsv.monitor.common.jaxb.SubmitJobResponse;
import com.ralnoro.dcsv.monitor.common.jaxb.SystemStatisticsType;
import com.ralnoro.dcsv.monitor.webservice.ws.FaultHolder;
import com.ralnoro.dcsv.monitor.webservice.ws.MonitorSoap;
import com.ralnoro.svcs.commons.webservice.impl.annotation.EndpointNotSecure;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

/**
 * This class provides the soap endpoint for the web service.
 * 
 */
@EndpointNotSecure
public class MonitorSoapEndpoint {

    /**
     * The actual implementation of the web service
     */
    private MonitorSoap monitorSoap;

    /**
     * This method sets the monitorSoap
     * 
     * @param monitorSoap
     *            The monitorSoap to set.
     */
    public void setMonitorSoap(final MonitorSoap monitorSoap) {
        this.monitorSoap = monitorSoap;
    }

    // ------------------------------------
    // Web Service Method - submitJob
    // ------------------------------------
    /**
     * Submits a job for the given job description. Returns an identifier to identify the
     * job.
     * 
     * @return response holding the identifier of the job.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/submitJob")
    @PayloadRoot(localPart = "SubmitJob", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public SubmitJobResponse submitJob(final SubmitJob objElem) throws FaultHolder {
        final JobDescriptionType jobDescription = objElem.getJobDescription();
        final long ret = monitorSoap.submitJob(jobDescription);
        final SubmitJobResponse retArg = (new ObjectFactory()).createSubmitJobResponse();
        retArg.setJobId(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - getJob
    // ------------------------------------
    /**
     * Returns information about the specified job , given a job ID.
     * 
     * @return response holding the job that corresponds to the specified job ID.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getJob")
    @PayloadRoot(localPart = "GetJob", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public GetJobResponse getJob(final GetJob objElem) throws FaultHolder {
        final long jobId = objElem.getJobId();
        final JobType ret = monitorSoap.getJob(jobId);
        final GetJobResponse retArg = (new ObjectFactory()).createGetJobResponse();
        retArg.setJob(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - getJobStatus
    // ------------------------------------
    /**
     * Returns the status of the specified job.
     * 
     * @return response holding the status of the specified job.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getJobStatus")
    @PayloadRoot(localPart = "GetJobStatus", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public GetJobStatusResponse getJobStatus(final GetJobStatus objElem) throws FaultHolder {
        final long jobId = objElem.getJobId();
        final JobStatusType ret = monitorSoap.getJobStatus(jobId);
        final GetJobStatusResponse retArg = (new ObjectFactory()).createGetJobStatusResponse();
        retArg.setJobStatus(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - getJobStatistics
    // ------------------------------------
    /**
     * Returns job statistics for the specified job.
     * 
     * @return response holding the job statistics for the specified job.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getJobStatistics")
    @PayloadRoot(localPart = "GetJobStatistics", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public GetJobStatisticsResponse getJobStatistics(final GetJobStatistics objElem) throws FaultHolder {
        final long jobId = objElem.getJobId();
        final JobStatisticsType ret = monitorSoap.getJobStatistics(jobId);
        final GetJobStatisticsResponse retArg = (new ObjectFactory()).createGetJobStatisticsResponse();
        retArg.setJobStatistics(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - getActiveFlowNames
    // ------------------------------------
    /**
     * Returns the list of active flow names.
     * 
     * @return response holding the currently active flow names.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getActiveFlowNames")
    @PayloadRoot(localPart = "GetActiveFlowNames", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public GetActiveFlowNamesResponse getActiveFlowNames(final GetActiveFlowNames objElem) throws FaultHolder {
        final List<String> ret = monitorSoap.getActiveFlowNames();
        final GetActiveFlowNamesResponse retArg = (new ObjectFactory()).createGetActiveFlowNamesResponse();
        retArg.getActiveFlowName().addAll(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - clearAllRealtimeData
    // ------------------------------------
    /**
     * Clears all realtime data.
     * 
     * @return empty response.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/clearAllRealtimeData")
    @PayloadRoot(localPart = "ClearAllRealtimeData", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public ClearAllRealtimeDataResponse clearAllRealtimeData(final ClearAllRealtimeData objElem) throws FaultHolder {
        monitorSoap.clearAllRealtimeData();
        final ClearAllRealtimeDataResponse retArg = (new ObjectFactory()).createClearAllRealtimeDataResponse();
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - isStatisticsCollectionEnabled
    // ------------------------------------
    /**
     * Returns whether statistics collection is enabled.
     * 
     * @return response holding true if statistics collection is enabled or false if statistics
     *         collection is disabled.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/isStatisticsCollectionEnabled")
    @PayloadRoot(localPart = "IsStatisticsCollectionEnabled", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public IsStatisticsCollectionEnabledResponse isStatisticsCollectionEnabled(final IsStatisticsCollectionEnabled objElem)
            throws FaultHolder {
        final boolean ret = monitorSoap.isStatisticsCollectionEnabled();
        final IsStatisticsCollectionEnabledResponse retArg = (new ObjectFactory()).createIsStatisticsCollectionEnabledResponse();
        retArg.setEnableStatisticsFlag(ret);
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - enableStatisticsCollection
    // ------------------------------------
    /**
     * Enables or disables statistics collection. False = disabled; True = enabled.
     * 
     * @return empty response.
     * 
     * @param objElem
     *            request holding the enable statistics flag
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/enableStatisticsCollection")
    @PayloadRoot(localPart = "EnableStatisticsCollection", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public EnableStatisticsCollectionResponse enableStatisticsCollection(final EnableStatisticsCollection objElem)
            throws FaultHolder {
        final boolean enableStatisticsFlag = objElem.isEnableStatisticsFlag();
        monitorSoap.enableStatisticsCollection(enableStatisticsFlag);
        final EnableStatisticsCollectionResponse retArg = (new ObjectFactory()).createEnableStatisticsCollectionResponse();
        return retArg;
    }

    // ------------------------------------
    // Web Service Method - getSystemStatistics
    // ------------------------------------
    /**
     * Returns system statistics.
     * 
     * @return the system statistics element.
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getSystemStatistics")
    @PayloadRoot(localPart = "GetSystemStatistics", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public JAXBElement<SystemStatisticsType> getSystemStatistics(final GetSystemStatistics objElem) throws FaultHolder {
        final SystemStatisticsType ret = monitorSoap.getSystemStatistics();

        final JAXBElement<SystemStatisticsType> retElem = (new ObjectFactory()).createGetSystemStatisticsResponse(ret);
        return retElem;
    }

    // ------------------------------------
    // Web Service Method - getSystemStatisticsSince
    // ------------------------------------
    /**
     * Returns system statistics since the given date.
     * 
     * @return the system statistics element.
     * 
     * @param objElem
     *            request holding the since date
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getSystemStatisticsSince")
    @PayloadRoot(localPart = "GetSystemStatisticsSince", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public JAXBElement<SystemStatisticsType> getSystemStatisticsSince(final GetSystemStatisticsSince objElem) throws FaultHolder {
        final XMLGregorianCalendar sinceDate = objElem.getSinceDate();
        final SystemStatisticsType ret = monitorSoap.getSystemStatisticsSince(sinceDate);

        final JAXBElement<SystemStatisticsType> retElem = (new ObjectFactory()).createGetSystemStatisticsSinceResponse(ret);
        return retElem;
    }

    // ------------------------------------
    // Web Service Method - getSystemStatisticsBetween
    // ------------------------------------
    /**
     * Returns system statistics between the given dates.
     * 
     * @return the system statistics element.
     * 
     * @param objElem
     *            request holding the since date and the before date
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getSystemStatisticsBetween")
    @PayloadRoot(localPart = "GetSystemStatisticsBetween", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public JAXBElement<SystemStatisticsType> getSystemStatisticsBetween(final GetSystemStatisticsBetween objElem)
            throws FaultHolder {
        final XMLGregorianCalendar sinceDate = objElem.getSinceDate();
        final XMLGregorianCalendar beforeDate = objElem.getBeforeDate();
        final SystemStatisticsType ret = monitorSoap.getSystemStatisticsBetween(sinceDate, beforeDate);

        final JAXBElement<SystemStatisticsType> retElem = (new ObjectFactory()).createGetSystemStatisticsBetweenResponse(ret);
        return retElem;
    }

    // ------------------------------------
    // Web Service Method - getSystemStatisticsSinceMinutes
    // ------------------------------------
    /**
     * Returns system statistics for the given number of minutes.
     * 
     * @return the system statistics element.
     * 
     * @param objElem
     *            request holding the number of minutes
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/getSystemStatisticsSinceMinutes")
    @PayloadRoot(localPart = "GetSystemStatisticsSinceMinutes", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public JAXBElement<SystemStatisticsType> getSystemStatisticsSinceMinutes(final GetSystemStatisticsSinceMinutes objElem)
            throws FaultHolder {
        final int minutes = objElem.getMinutes();
        final SystemStatisticsType ret = monitorSoap.getSystemStatisticsSinceMinutes(minutes);

        final JAXBElement<SystemStatisticsType> retElem = (new ObjectFactory()).createGetSystemStatisticsSinceMinutesResponse(ret);
        return retElem;
    }

    // ------------------------------------
    // Web Service Method - Echo
    // ------------------------------------
    /**
     * Passes the given echo message to the service and returns its reply as an echo message
     * response element.
     * 
     * @return the echo message response element.
     * 
     * @param objElem
     *            EchoMessageType element
     */
    @Action("http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1/wsdl/MonitorSoap/Echo")
    @PayloadRoot(localPart = "EchoMessage", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1")
    public JAXBElement<EchoMessageType> Echo(final JAXBElement<EchoMessageType> objElem) throws FaultHolder {
        final EchoMessageType obj = objElem.getValue();
        final EchoMessageType ret = monitorSoap.Echo(obj);

        final JAXBElement<EchoMessageType> retElem = (new ObjectFactory()).createEchoMessageResponse(ret);
        return retElem;
    }

}
