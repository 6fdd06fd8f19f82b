// Stand-in for the configuration library's SASDSConfig: the settings of one properties file on the classpath.
package com.ralnoro.tap.configuration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SASDSConfig
{
    private final String _fileName;

    public SASDSConfig(String fileName)
    {
        _fileName = fileName;
    }

    /**
     * Reads the file anew, so each call returns a fresh copy.
     */
    public Properties getProperties() throws IOException
    {
        try (InputStream in = SASDSConfig.class.getClassLoader().getResourceAsStream(_fileName)) {
            if (in == null)
                throw new FileNotFoundException("Settings file " + _fileName + " was not found on the classpath.");
            Properties retVal = new Properties();
            retVal.load(in);
            return retVal;
        }
    }
}
