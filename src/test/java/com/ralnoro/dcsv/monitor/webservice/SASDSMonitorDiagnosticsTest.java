/*
 * Runs SASDSMonitorDiagnostics on a monitor settings file and an engine settings file named on the
 * classpath and checks the message runDiagnostics returns: SUCCESS_MESSAGE for the shipped files,
 * FAILURE_MESSAGE otherwise.
 */
package com.ralnoro.dcsv.monitor.webservice;

import static org.junit.Assert.assertEquals;

import com.ralnoro.tap.configuration.SASDSConfig;

import org.junit.Test;

public class SASDSMonitorDiagnosticsTest
{
    private static String run(String monitorSettings, String engineSettings) throws Exception
    {
        return new SASDSMonitorDiagnostics(new SASDSConfig(monitorSettings), new SASDSConfig(engineSettings)).runDiagnostics();
    }

    @Test
    public void theShippedSettingsPass() throws Exception
    {
        assertEquals(SASDSMonitorDiagnostics.SUCCESS_MESSAGE, run("dcsv-monitor.properties", "dcsv-engine.properties"));
    }

    @Test
    public void aBlankSettingOrAMissingEngineFileFails() throws Exception
    {
        assertEquals(SASDSMonitorDiagnostics.FAILURE_MESSAGE, run("dcsv-monitor.properties", "blank-engine.properties"));
        // An absent engine file also yields the failure message, returned rather than thrown.
        assertEquals(SASDSMonitorDiagnostics.FAILURE_MESSAGE, run("dcsv-monitor.properties", "no-such-engine.properties"));
    }
}
