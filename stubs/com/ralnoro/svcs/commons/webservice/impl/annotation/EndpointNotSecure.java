// Stand-in for the web service commons' annotation: marks a Spring-WS endpoint that needs no security.
package com.ralnoro.svcs.commons.webservice.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.ws.server.endpoint.annotation.Endpoint;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Endpoint
public @interface EndpointNotSecure
{
}
