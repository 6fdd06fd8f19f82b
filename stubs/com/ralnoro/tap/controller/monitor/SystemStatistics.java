// Stand-in for the controller library's SystemStatistics: the counts and times of a set of transactions.
package com.ralnoro.tap.controller.monitor;

import java.util.Map;
import java.util.TreeMap;

public class SystemStatistics
{
    private final Map<String, Long> _eventCounts = new TreeMap<>();
    private final Map<String, Long> _nodeCounts = new TreeMap<>();
    private final Map<String, ActivityDetails> _activityNameMap = new TreeMap<>();
    private final Map<String, Double> _totalFlowResponseTimes = new TreeMap<>();
    private final Map<String, Long> _flowCounts = new TreeMap<>();

    /**
     * Counts one transaction; a node written node=Activity.method is also an activity node.
     */
    public void addTransaction(String event, String flow, double responseMs, String[] nodes)
    {
        _eventCounts.merge(event, 1L, Long::sum);
        _flowCounts.merge(flow, 1L, Long::sum);
        _totalFlowResponseTimes.merge(flow, responseMs, Double::sum);
        for (String node : nodes) {
            String[] parts = node.split("=", 2);
            _nodeCounts.merge(parts[0], 1L, Long::sum);
            if (parts.length == 2) {
                int dot = parts[1].lastIndexOf('.');
                _activityNameMap.put(parts[0], new ActivityDetails(parts[1].substring(0, dot), parts[1].substring(dot + 1)));
            }
        }
    }

    public Map<String, Long> getEventCounts()
    {
        return _eventCounts;
    }

    public Map<String, Long> getNodeCounts()
    {
        return _nodeCounts;
    }

    public Map<String, ActivityDetails> getActivityNameMap()
    {
        return _activityNameMap;
    }

    public Map<String, Double> getAverageFlowResponseTimeInMilliseconds()
    {
        Map<String, Double> retVal = new TreeMap<>();
        _flowCounts.forEach((flow, count) -> retVal.put(flow, _totalFlowResponseTimes.get(flow) / count));
        return retVal;
    }

    public static class ActivityDetails
    {
        private final String _activityName;
        private final String _activityMethodName;

        public ActivityDetails(String activityName, String activityMethodName)
        {
            _activityName = activityName;
            _activityMethodName = activityMethodName;
        }

        public String getActivityName()
        {
            return _activityName;
        }

        public String getActivityMethodName()
        {
            return _activityMethodName;
        }
    }
}
