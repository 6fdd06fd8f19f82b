// Stand-in for the engine library's RTDMException, which no registry serves.
package com.ralnoro.analytics.ph;

public class RTDMException extends RuntimeException
{
    public RTDMException(String message)
    {
        super(message);
    }
}
