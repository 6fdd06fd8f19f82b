// Stand-in for the web service commons' base resolver of SOAP faults that carry a marshalled detail.
package com.ralnoro.svcs.commons.webservice.impl.exception;

import java.util.Locale;

import org.springframework.oxm.Marshaller;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.AbstractEndpointExceptionResolver;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapMessage;

public abstract class SoapFaultDetailExceptionResolver extends AbstractEndpointExceptionResolver
{
    protected Marshaller marshaller;

    public void setMarshaller(Marshaller marshaller)
    {
        this.marshaller = marshaller;
    }

    /**
     * Adds a server fault to the SOAP body of the response; the caller fills its detail.
     */
    protected SoapFault addFault(MessageContext messageContext)
    {
        SoapMessage response = (SoapMessage) messageContext.getResponse();
        return response.getSoapBody().addServerOrReceiverFault("The service reported a fault.", Locale.ENGLISH);
    }
}
