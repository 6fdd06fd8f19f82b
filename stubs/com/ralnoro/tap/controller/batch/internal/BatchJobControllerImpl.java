// Stand-in for the controller library's batch job controller. The decision engine is not rebuilt: a
// job's rows complete when its event is one of the engine's active flows and fail otherwise. A table
// is <libraries folder>/<library>/<table>.csv, a header line and then one transaction a line; no
// output or statistics table is written.
package com.ralnoro.tap.controller.batch.internal;

import com.ralnoro.tap.controller.batch.Job;
import com.ralnoro.tap.controller.batch.JobStatistics;
import com.ralnoro.tap.controller.batch.JobStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class BatchJobControllerImpl
{
    private static final Logger _logger = Logger.getLogger(BatchJobControllerImpl.class);

    private final Path _librariesFolder;
    private final List<String> _activeFlowNames;
    private final AtomicLong _lastJobId = new AtomicLong();
    private final Map<Long, Job> _jobs = new ConcurrentHashMap<>();
    private final Map<Long, JobStatus> _jobStatuses = new ConcurrentHashMap<>();
    private final Map<Long, JobStatistics> _jobStatistics = new ConcurrentHashMap<>();
    private ExecutorService _worker;

    public BatchJobControllerImpl(String librariesFolder, String[] activeFlowNames)
    {
        _librariesFolder = Paths.get(librariesFolder);
        _activeFlowNames = List.of(activeFlowNames);
    }

    public void initialize()
    {
        _worker = Executors.newSingleThreadExecutor();
    }

    /**
     * The service calls this in every mode, so also when initialize() never ran.
     */
    public void shutdown()
    {
        if (_worker != null)
            _worker.shutdownNow();
    }

    public long submitJob(String eventName, String inLibraryName, String inTableName, String outLibraryName,
            String outTableName, String statsLibraryName, String statsTableName, boolean overwriteOutputTable,
            boolean multithreaded, Job.TimeZoneOverride timeZoneOverride, String globalTimeZoneOverrideValue)
    {
        long id = _lastJobId.incrementAndGet();
        Job job = new Job(id, eventName, inLibraryName, inTableName, outLibraryName, outTableName, statsLibraryName,
                statsTableName, overwriteOutputTable, multithreaded, timeZoneOverride, globalTimeZoneOverrideValue);
        _jobs.put(id, job);
        _jobStatuses.put(id, new JobStatus(id));
        _jobStatistics.put(id, new JobStatistics(id));
        _worker.execute(() -> run(job));
        return id;
    }

    private void run(Job job)
    {
        JobStatus status = _jobStatuses.get(job.getId());
        status.start();
        Path table = _librariesFolder.resolve(job.getInLibraryName()).resolve(job.getInTableName() + ".csv");
        try (var lines = Files.lines(table)) {
            long rows = lines.skip(1).filter(line -> !line.isBlank()).count();
            boolean active = _activeFlowNames.contains(job.getEventName());
            long completed = active ? rows : 0;
            _jobStatistics.get(job.getId()).getEventCounts().put(job.getEventName(), completed);
            status.finish(rows, completed, !active);
        }
        catch (IOException e) {
            _logger.warn("Batch job " + job.getId() + " could not read its input table " + table + ".", e);
            status.finish(0, 0, true);
        }
    }

    public Job getJob(long jobId)
    {
        return _jobs.get(jobId);
    }

    public JobStatus getJobStatus(long jobId)
    {
        return _jobStatuses.get(jobId);
    }

    public JobStatistics getJobStatistics(long jobId)
    {
        return _jobStatistics.get(jobId);
    }

    public List<String> getActiveFlowNames()
    {
        return _activeFlowNames;
    }
}
