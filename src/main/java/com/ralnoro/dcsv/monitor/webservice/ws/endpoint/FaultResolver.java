package com.ralnoro.dcsv.monitor.webservice.ws.endpoint;

import com.ralnoro.dcsv.monitor.common.jaxb.FaultException;
import com.ralnoro.dcsv.monitor.common.jaxb.ObjectFactory;
import com.ralnoro.dcsv.monitor.webservice.ws.FaultHolder;
import com.ralnoro.svcs.commons.webservice.impl.exception.SoapFaultDetailExceptionResolver;

import java.io.IOException;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;

/**
 * SOAP fault resolver class to resolve the specially created SOAP fault from
 * the web service layer exception.
 * 
 */
public class FaultResolver extends SoapFaultDetailExceptionResolver {

    /**
     * Resolves the exception that has occurred.
     * 
     * @param messageContext message context for the web service invocation.
     * @param endpoint endpoint that is handling the web service request.
     * @param ex exception that was thrown
     * 
     * @return true if the exception was handled and false otherwise.
     */
    protected final boolean resolveExceptionInternal(final MessageContext messageContext, final Object endpoint,
            final Exception ex) {
        if (ex instanceof FaultHolder) {
            final FaultException exData = ((FaultHolder) ex).getFaultException();

            final JAXBElement<FaultException> exDataDoc = (new ObjectFactory()).createFault(exData);

            final SoapFault fault = addFault(messageContext);
            final SoapFaultDetail detail = fault.addFaultDetail();
            try {
                marshaller.marshal(exDataDoc, detail.getResult());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }
}
