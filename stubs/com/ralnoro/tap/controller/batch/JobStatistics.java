// Stand-in for the controller library's JobStatistics: the statistics of one batch job.
package com.ralnoro.tap.controller.batch;

import com.ralnoro.tap.controller.monitor.SystemStatistics;

public class JobStatistics extends SystemStatistics
{
    private final long _id;

    public JobStatistics(long id)
    {
        _id = id;
    }

    public long getId()
    {
        return _id;
    }
}
