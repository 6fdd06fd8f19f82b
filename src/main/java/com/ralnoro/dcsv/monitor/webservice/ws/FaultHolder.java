package com.ralnoro.dcsv.monitor.webservice.ws;

import com.ralnoro.dcsv.monitor.common.jaxb.FaultException;

/**
 * Checked exception of the web service layer, carrying the Fault element sent back to the caller.
 *
 */
public class FaultHolder extends Exception
{
    private final FaultException _faultException;

    public FaultHolder(String message, FaultException faultException)
    {
        super(message);
        _faultException = faultException;
    }

    public FaultException getFaultException()
    {
        return _faultException;
    }
}
