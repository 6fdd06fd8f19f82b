// Stand-in for the engine library's base diagnostics: checks settings and logging and reports to the log.
package com.ralnoro.rtdm;

import com.ralnoro.rtdm.smartobj.impl.SASDSVersion;
import com.ralnoro.tap.configuration.SASDSConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public abstract class SASDSDiagnostics
{
    public static final String STARS = "********************************************************************************";
    public static final String CONFIGURATION_CHECK_FAILED = "Configuration check failed.";
    public static final String SUCCESS_MESSAGE = "Diagnostics completed successfully.";
    public static final String SUCCESS_MESSAGE_LOG = "*   " + SUCCESS_MESSAGE;
    public static final String FAILURE_MESSAGE = "Diagnostics failed. See the log for details.";
    public static final String FAILURE_MESSAGE_LOG = "*   " + FAILURE_MESSAGE;

    protected final Logger _logger = Logger.getLogger(getClass());

    private final String _log4jFileName;
    private final SASDSConfig _dsConfig;
    private final String _hostName;
    private boolean _succeeded = true;

    public SASDSDiagnostics(String log4jFileName, SASDSConfig dsConfig) throws IOException
    {
        _log4jFileName = log4jFileName;
        _dsConfig = dsConfig;
        _hostName = InetAddress.getLocalHost().getHostName();
    }

    public SASDSConfig getDsConfig()
    {
        return _dsConfig;
    }

    public void setSuceeded(boolean succeeded)
    {
        _succeeded = succeeded;
    }

    public boolean isSucceeded()
    {
        return _succeeded;
    }

    /**
     * The title template filled with {0} the version, {1} this host's name and {2} the date.
     */
    protected abstract String getTitleTemplate();

    public String getTitle()
    {
        return MessageFormat.format(getTitleTemplate(), SASDSVersion.CURRENT_VERSION_DETAIL_STRING, _hostName, new Date());
    }

    /**
     * Logs each setting; a blank one fails the run.
     */
    protected void checkConfiguration(Properties properties)
    {
        for (var entry : new TreeMap<>(properties).entrySet()) {
            _logger.info("*   " + entry.getKey() + " = " + entry.getValue());
            if (entry.getValue().toString().isBlank()) {
                setSuceeded(false);
                _logger.error("*   Setting " + entry.getKey() + " has no value.");
            }
        }
    }

    /**
     * Finds the logging configuration on the classpath; its absence fails the run.
     */
    protected void checkLoggingDetails()
    {
        URL url = SASDSDiagnostics.class.getClassLoader().getResource(_log4jFileName);
        if (url == null) {
            setSuceeded(false);
            _logger.error("*   Logging configuration " + _log4jFileName + " was not found on the classpath.");
        }
        else
            _logger.info("*   Logging configuration found at " + url);
    }
}
