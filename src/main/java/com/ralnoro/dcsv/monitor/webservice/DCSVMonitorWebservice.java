/*
 * Exposes the monitor's SOAP operations by passing each call to a real-time monitor or a batch job
 * controller and converting their results into JAXB response objects made by one ObjectFactory.
 * The execution mode, fixed at construction, decides which module initialize starts and which
 * calls are refused: BATCH refuses statistics toggling and REALTIME refuses job submission. The
 * monitor and controller are injected through setters and must be set before initialize and before
 * any call that uses them. Initialize and shutdown catch each module's failure separately, so one
 * failing module does not stop the other. Job queries return null when the controller has nothing
 * for the id.
 */
package com.ralnoro.dcsv.monitor.webservice;

import com.ralnoro.analytics.ph.RTDMException;
import com.ralnoro.dcsv.monitor.common.jaxb.BatchTimeZoneOverride;
import com.ralnoro.dcsv.monitor.common.jaxb.EchoMessageType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobDescriptionType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatisticsType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobStatusType;
import com.ralnoro.dcsv.monitor.common.jaxb.JobType;
import com.ralnoro.dcsv.monitor.common.jaxb.ObjectFactory;
import com.ralnoro.dcsv.monitor.common.jaxb.SystemStatisticsType;
import com.ralnoro.dcsv.monitor.webservice.ws.FaultHolder;
import com.ralnoro.dcsv.monitor.webservice.ws.MonitorSoap;
import com.ralnoro.rtdm.implementation.EngineManager;
import com.ralnoro.rtdm.smartobj.impl.SASDSVersion;
import com.ralnoro.tap.controller.batch.Job;
import com.ralnoro.tap.controller.batch.JobStatistics;
import com.ralnoro.tap.controller.batch.JobStatus;
import com.ralnoro.tap.controller.batch.internal.BatchJobControllerImpl;
import com.ralnoro.tap.controller.monitor.SystemStatistics;
import com.ralnoro.tap.controller.monitor.internal.MonitorImpl;

import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * SAS Decision Services process Monitor.
 *
 */
public class DCSVMonitorWebservice implements MonitorSoap
{
    private static final Logger _logger = Logger.getLogger(DCSVMonitorWebservice.class);
    
    /**
     * Single factory used to build every response object this class returns.
     */
    private final ObjectFactory _objectFactory = new ObjectFactory();
    
    /**
     * Set once in the constructor; read by initialize and by the submit and statistics-toggle
     * calls to accept or refuse work.
     */
    private final EngineManager.ExecutionMode _mode;
    
    /**
     * Both modules stay null until their setters run; initialize and shutdown skip a null module.
     */
    private MonitorImpl _monitor;
    private BatchJobControllerImpl _batchController;
    
    public DCSVMonitorWebservice(EngineManager.ExecutionMode mode)
    {
        _mode = mode;
    }
    
    public void initialize() 
    {
        _logger.info("********************************************************************************");
        _logger.info("* Initializing SAS Decision Services Monitor process " + SASDSVersion.CURRENT_VERSION_DETAIL_STRING + "...");
        _logger.info("********************************************************************************");
        
        // initialize the modules in turn.
        if ((_monitor != null) && (_mode != EngineManager.ExecutionMode.BATCH)) {
            try {
                _monitor.initialize();
            }
            catch (Throwable t) {
                _logger.warn("Error initializing SAS Decision Services Real-time Monitor. Decision Services engines may not be monitored.", t);
            }
        }

        // The batch controller is started in every mode except REALTIME.
        if ((_batchController != null) && (_mode != EngineManager.ExecutionMode.REALTIME)) {
            try {
                _batchController.initialize();
            }
            catch (Throwable t) {
                _logger.warn("Error initializing SAS Decision Services Batch job controller. Batch jobs may not be processed.", t);
            }
        }

        _logger.info("* SAS Decision Services Monitor process initialization complete.");
        _logger.info("* Ready to process commands.");
        _logger.info("********************************************************************************");
    }
    
    public void shutdown() 
    {
        _logger.info("********************************************************************************");
        _logger.info("* Shutting down SAS Decision Services monitor process...");
        
        // Shutdown does not check the mode, so it shuts down any injected module, including one
        // that initialize skipped.
        if (_monitor != null) {
            try {
                _monitor.shutdown();
            }
            catch (Throwable t) {
                _logger.warn("Error shutting down SAS Decision Services Real-time Monitor.", t);
            }
        }
        
        if (_batchController != null) {
            try {
                _batchController.shutdown();
            }
            catch (Throwable t) {
                _logger.warn("Error shutting down SAS Decision Services Batch Job Controller.", t);
            }
        }

        _logger.info("********************************************************************************");
        _logger.info("* SAS Decision Services Monitor process shutdown complete.");
        _logger.info("********************************************************************************");
    }

    /**
     * @param batchController the batchController to set
     */
    public void setBatchController(BatchJobControllerImpl batchController)
    {
        _batchController = batchController;
    }

    /**
     * @param monitor the monitor to set
     */
    public void setMonitor(MonitorImpl monitor)
    {
        _monitor = monitor;
    }

    @Override
    public EchoMessageType Echo(EchoMessageType echoMessage) throws FaultHolder
    {
        // The guard avoids building the message string when trace logging is off.
        if (_logger.isTraceEnabled())
            _logger.trace("Echo received: " + echoMessage.getBody());
        
        // Replies with a new object carrying the same body rather than returning the request
        // object.
        EchoMessageType retVal = _objectFactory.createEchoMessageType();
        retVal.setBody(echoMessage.getBody());
        return retVal;
    }
    
    /**
     * Appends one JAXB entry per map entry to each of the four target lists, so empty maps add
     * nothing and calling it twice on one target duplicates entries. getJobStatistics also passes
     * job types here, which compiles only because they are subtypes of these two parameter types.
     */
    private void copyValues(SystemStatisticsType toValue, final SystemStatistics fromValue)
    {
        for (Map.Entry<String, Long> entry : fromValue.getEventCounts().entrySet()) {
            SystemStatisticsType.EventCount eventCount = _objectFactory.createSystemStatisticsTypeEventCount();
            eventCount.setName(entry.getKey());
            eventCount.setCount(entry.getValue());
            
            toValue.getEventCounts().add(eventCount);
        }

        // The map key becomes the entry name; the activity name and method name come from the
        // mapped details object.
        for (Map.Entry<String, SystemStatistics.ActivityDetails> entry : fromValue.getActivityNameMap().entrySet()) {
            SystemStatisticsType.ActivityMap activityMap = _objectFactory.createSystemStatisticsTypeActivityMap();
            activityMap.setName(entry.getKey());
            activityMap.setActivityName(entry.getValue().getActivityName());
            activityMap.setActivityMethodName(entry.getValue().getActivityMethodName());

            toValue.getActivityMaps().add(activityMap);
        }

        for (Map.Entry<String, Long> entry : fromValue.getNodeCounts().entrySet()) {
            SystemStatisticsType.NodeCount nodeCount = _objectFactory.createSystemStatisticsTypeNodeCount();
            nodeCount.setName(entry.getKey());
            nodeCount.setCount(entry.getValue());
            
            toValue.getNodeCounts().add(nodeCount);
        }

        // Averages are copied as doubles in milliseconds, one entry per name.
        for (Map.Entry<String, Double> entry : fromValue.getAverageFlowResponseTimeInMilliseconds().entrySet()) {
            SystemStatisticsType.AverageFlowResponseTime averageFlowResponseTime = _objectFactory.createSystemStatisticsTypeAverageFlowResponseTime();
            averageFlowResponseTime.setName(entry.getKey());
            averageFlowResponseTime.setResponseTimeInMilliseconds(entry.getValue());
            
            toValue.getAverageFlowResponseTimes().add(averageFlowResponseTime);
        }
    }
    
    private SystemStatisticsType fromSystemStatistics(final SystemStatistics value)
    {
        // A null from the monitor passes through, so the response carries no statistics object.
        if (value == null)
            return null;
        
        SystemStatisticsType retVal = _objectFactory.createSystemStatisticsType();
        copyValues(retVal, value);
        
        return retVal;
    }
    
    @Override
    public void clearAllRealtimeData() throws FaultHolder
    {
        _monitor.clearAllRealtimeData();
    }

    @Override
    public boolean isStatisticsCollectionEnabled() throws FaultHolder
    {
        return _monitor.isCountersEnabled();
    }

    @Override
    public void enableStatisticsCollection(boolean enableStatisticsFlag) throws FaultHolder
    {
        // RTDMException must be unchecked, since the method only declares FaultHolder; in BATCH
        // mode the counters are left untouched.
        if (_mode == EngineManager.ExecutionMode.BATCH)
            throw new RTDMException("Statistics collection may not be enabled or disabled. The system is configured to only run batch jobs.");
        
        if (enableStatisticsFlag)
            _monitor.enableCounters();
        else
            _monitor.disableCounters();
    }

    @Override
    public SystemStatisticsType getSystemStatistics() throws FaultHolder
    {
        // Passes null for both bounds; the Since and Between variants reject null dates, so this
        // is the only path that sends null bounds.
        return fromSystemStatistics(_monitor.getSystemStatistics(null, null));
    }

    @Override
    public SystemStatisticsType getSystemStatisticsSince(XMLGregorianCalendar sinceDate) throws FaultHolder
    {
        // Checks for null here so that a missing date cannot reach the monitor as the same null
        // bound that getSystemStatistics uses.
        if (sinceDate == null)
            throw new NullPointerException("sinceDate may not be null.");
        
        return fromSystemStatistics(_monitor.getSystemStatistics(sinceDate, null));
    }

    @Override
    public SystemStatisticsType getSystemStatisticsBetween(XMLGregorianCalendar sinceDate, XMLGregorianCalendar beforeDate) throws FaultHolder
    {
        if (sinceDate == null)
            throw new NullPointerException("sinceDate may not be null.");
        if (beforeDate == null)
            throw new NullPointerException("beforeDate may not be null.");
        
        return fromSystemStatistics(_monitor.getSystemStatistics(sinceDate, beforeDate));
    }

    @Override
    public SystemStatisticsType getSystemStatisticsSinceMinutes(int minutes) throws FaultHolder
    {
        // No range check is made here; zero or negative minutes reach the monitor as given.
        return fromSystemStatistics(_monitor.getSystemStatisticsForLastMinutes(minutes));
    }

    @Override
    public long submitJob(JobDescriptionType jobDescription) throws FaultHolder
    {
        // Rejected before the job description is read, so nothing reaches the controller in
        // REALTIME mode.
        if (_mode == EngineManager.ExecutionMode.REALTIME)
            throw new RTDMException("Batch jobs may not be submitted. The system is configured to only accept real time requests.");
        
        // The JAXB time-zone enum is turned into Job.TimeZoneOverride through its string value,
        // and a null option is passed as null. The returned id is the key that getJob,
        // getJobStatus and getJobStatistics accept.
        long jobid = _batchController.submitJob(jobDescription.getEventName(), 
                jobDescription.getInLibraryName(), jobDescription.getInTableName(), 
                jobDescription.getOutLibraryName(), jobDescription.getOutTableName(), 
                jobDescription.getStatsLibraryName(), jobDescription.getStatsTableName(),
                jobDescription.isOverwriteOutputTable(), jobDescription.isMultiThreaded(), 
                (jobDescription.getTimeZoneOptions() != null) ? Job.TimeZoneOverride.fromValue(jobDescription.getTimeZoneOptions().value()) : null,
                jobDescription.getTimeZoneColumnOrId());
        
        return jobid;
    }

    @Override
    public JobType getJob(long jobId) throws FaultHolder
    {
        // Stays null when the controller returns no job for the id.
        JobType retVal = null;
        Job job = _batchController.getJob(jobId);
        if (job != null) {
            retVal = _objectFactory.createJobType();
            retVal.setId(job.getId());
            retVal.setEventName(job.getEventName());
            retVal.setInLibraryName(job.getInLibraryName());
            retVal.setInTableName(job.getInTableName());
            retVal.setOutLibraryName(job.getOutLibraryName());
            retVal.setOutTableName(job.getOutTableName());
            retVal.setStatsLibraryName(job.getStatsLibraryName());
            retVal.setStatsTableName(job.getStatsTableName());
            
            retVal.setOverwriteOutputTable(job.isOverwriteOutputTable());
            retVal.setMultiThreaded(job.isMultithreaded());
            
            // Reverses the conversion used in submitJob, mapping the job's enum back through its
            // string value; the column or id comes from the job's global override value.
            retVal.setTimeZoneOptions((job.getTimeZoneOverride() != null) ? BatchTimeZoneOverride.fromValue(job.getTimeZoneOverride().value()) : null);
            retVal.setTimeZoneColumnOrId(job.getGlobalTimeZoneOverrideValue());
        }
        
        return retVal;
    }

    @Override
    public JobStatusType getJobStatus(long jobId) throws FaultHolder
    {
        JobStatusType retVal = null;
        // Copies the times, the transaction counts and the error flag field by field from the
        // controller's status.
        JobStatus jobStatus = _batchController.getJobStatus(jobId);
        if (jobStatus != null) {
            retVal = _objectFactory.createJobStatusType();
            retVal.setId(jobStatus.getId());
            retVal.setCreated(jobStatus.getCreatedTime());
            retVal.setStarted(jobStatus.getStartTime());
            retVal.setFinished(jobStatus.getEndTime());
            retVal.setTotalTransactions(jobStatus.getTotalTransactions());
            retVal.setCompletedTransactions(jobStatus.getCompletedTransactions());
            retVal.setErrorTransactions(jobStatus.getErrorTransactions());
            retVal.setError(jobStatus.isHasError());
        }
        
        return retVal;
    }

    @Override
    public JobStatisticsType getJobStatistics(long jobId) throws FaultHolder
    {
        JobStatisticsType retVal = null;
        JobStatistics jobStatistics = _batchController.getJobStatistics(jobId);
        if (jobStatistics != null) {
            // The job statistics get the id plus the same four lists that system statistics use.
            retVal = _objectFactory.createJobStatisticsType();
            retVal.setId(jobStatistics.getId());
            copyValues(retVal, jobStatistics);
        }
        
        return retVal;
    }

    @Override
    public List<String> getActiveFlowNames() throws FaultHolder
    {
        // Returns the controller's list directly.
        return _batchController.getActiveFlowNames();
    }
}
