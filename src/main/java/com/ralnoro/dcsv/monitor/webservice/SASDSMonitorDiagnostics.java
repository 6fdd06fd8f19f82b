/*
 * Checks the monitor process's setup by running the inherited configuration check on merged
 * properties and then the logging check. runDiagnostics resets the success flag, logs a title
 * banner, runs both checks and returns the base class's success or failure message.
 */
package com.ralnoro.dcsv.monitor.webservice;

import com.ralnoro.rtdm.SASDSDiagnostics;
import com.ralnoro.tap.configuration.SASDSConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * Class responsible for confirming that the SAS Decision Services Monitor is correctly configured and setup.
 *
 */
public class SASDSMonitorDiagnostics extends SASDSDiagnostics
{
    /**
     * Title template returned by getTitleTemplate; its three numbered placeholders are filled
     * outside this class.
     */
    public static String MONITOR_DIAGNOSTICS = "SAS Decision Services Monitor {0} Diagnostics on {1} {2}"; 
    
    private final SASDSConfig _dsEngineConfig;    
    
    /**
     * Creates a new SASDSMonitorDiagnostics instance.
     * 
     * @param dsConfig DS environment configuration
     * @param dsEngineConfig Engine DS environment configuration
     */
    public SASDSMonitorDiagnostics(SASDSConfig dsConfig, SASDSConfig dsEngineConfig) throws IOException
    {
        // Passes the monitor's log4j file name to the base class along with the monitor
        // configuration.
        super("SASDecisionServicesMonitor-log4j.xml", dsConfig);
        
        _dsEngineConfig = dsEngineConfig;
    }
    
    public void checkConfiguration()
    {
        try {
            Properties prop = getDsConfig().getProperties();
            // Engine properties are put over the monitor's own, so a key present in both takes the
            // engine's value.
            prop.putAll(_dsEngineConfig.getProperties());
            
            checkConfiguration(prop);
        }
        catch (Throwable t) {
            setSuceeded(false);
            
            _logger.error(CONFIGURATION_CHECK_FAILED, t);
        }
    }

    protected String getTitleTemplate()
    {
        return MONITOR_DIAGNOSTICS;
    }
    
    public String runDiagnostics()
    {
        // Reset first so that only the checks in this run can mark the result as failed.
        setSuceeded(true);
        
        _logger.info(STARS);
        _logger.info("*   " + getTitle());
        _logger.info(STARS);
        
        checkConfiguration();
        checkLoggingDetails();

        if (isSucceeded()) {
            _logger.info(SUCCESS_MESSAGE_LOG);
            _logger.info(STARS);
            return SUCCESS_MESSAGE;
        }
        
        _logger.info(FAILURE_MESSAGE_LOG);
        _logger.info(STARS);
        return FAILURE_MESSAGE;
    }
}
