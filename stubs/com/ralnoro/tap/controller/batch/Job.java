// Stand-in for the controller library's batch Job: what a job was submitted with.
package com.ralnoro.tap.controller.batch;

public class Job
{
    /**
     * How the job's time zone is overridden: by one global time zone id, or by a column of the input table.
     */
    public enum TimeZoneOverride
    {
        GLOBAL, COLUMN;

        public String value()
        {
            return name();
        }

        public static TimeZoneOverride fromValue(String value)
        {
            return valueOf(value);
        }
    }

    private final long _id;
    private final String _eventName;
    private final String _inLibraryName;
    private final String _inTableName;
    private final String _outLibraryName;
    private final String _outTableName;
    private final String _statsLibraryName;
    private final String _statsTableName;
    private final boolean _overwriteOutputTable;
    private final boolean _multithreaded;
    private final TimeZoneOverride _timeZoneOverride;
    private final String _globalTimeZoneOverrideValue;

    public Job(long id, String eventName, String inLibraryName, String inTableName, String outLibraryName,
            String outTableName, String statsLibraryName, String statsTableName, boolean overwriteOutputTable,
            boolean multithreaded, TimeZoneOverride timeZoneOverride, String globalTimeZoneOverrideValue)
    {
        _id = id;
        _eventName = eventName;
        _inLibraryName = inLibraryName;
        _inTableName = inTableName;
        _outLibraryName = outLibraryName;
        _outTableName = outTableName;
        _statsLibraryName = statsLibraryName;
        _statsTableName = statsTableName;
        _overwriteOutputTable = overwriteOutputTable;
        _multithreaded = multithreaded;
        _timeZoneOverride = timeZoneOverride;
        _globalTimeZoneOverrideValue = globalTimeZoneOverrideValue;
    }

    public long getId()
    {
        return _id;
    }

    public String getEventName()
    {
        return _eventName;
    }

    public String getInLibraryName()
    {
        return _inLibraryName;
    }

    public String getInTableName()
    {
        return _inTableName;
    }

    public String getOutLibraryName()
    {
        return _outLibraryName;
    }

    public String getOutTableName()
    {
        return _outTableName;
    }

    public String getStatsLibraryName()
    {
        return _statsLibraryName;
    }

    public String getStatsTableName()
    {
        return _statsTableName;
    }

    public boolean isOverwriteOutputTable()
    {
        return _overwriteOutputTable;
    }

    public boolean isMultithreaded()
    {
        return _multithreaded;
    }

    public TimeZoneOverride getTimeZoneOverride()
    {
        return _timeZoneOverride;
    }

    public String getGlobalTimeZoneOverrideValue()
    {
        return _globalTimeZoneOverrideValue;
    }
}
