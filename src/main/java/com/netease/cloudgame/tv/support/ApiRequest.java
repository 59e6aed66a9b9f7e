/*
 * Retained at runtime and allowed only on methods, so a service method's request values can be
 * read by reflection when the method is called.
 */
package com.netease.cloudgame.tv.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes a method of a service interface (see ServiceClient) an HTTP request: its path on the API
 * server (a format pattern when the method has PathParam arguments), its HTTP method, and how
 * repeated calls are served: "none" sends each, "pending" lets identical calls share the request
 * in flight, "cache" answers from a result younger than expire seconds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiRequest {
    String url();

    String method() default "GET";

    /**
     * A plain string, so an unknown strategy name is not caught at compile time.
     */
    String strategy() default "none";

    int expire() default 0;
}
