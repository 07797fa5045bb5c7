package com.welnorix.openapi.client;

/**
 * The scheme put in front of an endpoint that names none, in lower case.
 */
public enum Protocol {
    HTTP,
    HTTPS
}
