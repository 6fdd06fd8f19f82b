// Stand-in for the engine library's EngineManager: only its execution modes are used here.
package com.ralnoro.rtdm.implementation;

public class EngineManager
{
    /**
     * REALTIME runs the real-time monitor only, BATCH the batch job controller only, ALL both.
     */
    public enum ExecutionMode { REALTIME, BATCH, ALL }
}
