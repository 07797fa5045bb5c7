/*
 * Holds the settings the API client reads on each request: endpoint, protocol, credentials and a
 * retry policy. Setters for endpoint and credentials reject null, while setProtocol falls back to
 * DEFAULT_PROTOCOL, and the with-methods return this so calls can be chained.
 */
package com.welnorix.openapi.client;

import com.welnorix.openapi.client.auth.ApiCredentials;
import com.welnorix.openapi.client.http.RetryPolicy;
import com.google.common.base.Preconditions;

public class ClientConfiguration {
    /**
     * Value setProtocol stores when it is passed null.
     */
    public static Protocol DEFAULT_PROTOCOL              = Protocol.HTTP;
    private RetryPolicy retryPolicy                      = RetryPolicy.DEFAULT_RETRY_POLICY;
    private Protocol protocol                            = Protocol.HTTP;
    /**
     * Stays null until setEndpoint is called, and getEndpoint then returns null.
     */
    private String endpoint                              = null;
    private ApiCredentials credentials                   = null;

    public Protocol getProtocol() {
        return protocol;
    }
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol == null ? DEFAULT_PROTOCOL : protocol;
    }
    public String getEndpoint() {
        String url = endpoint;
        if(endpoint != null && endpoint.length() >0 && endpoint.indexOf("://") < 0) {
            url = protocol.toString().toLowerCase()+"://"+endpoint;
        }
        return url;
    }
    public void setEndpoint(String endpoint) {
        // Guava throws NullPointerException with this message.
        Preconditions.checkNotNull(endpoint, "endpoint should not be null.");
        this.endpoint = endpoint;
    }

    public ClientConfiguration withEndpoint(String endpoint) {
        setEndpoint(endpoint);
        return this;
    }

    public ApiCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(ApiCredentials credentials) {
        Preconditions.checkNotNull(credentials, "credentials should not be null.");
        this.credentials = credentials;
    }

    public ClientConfiguration withCredentials(ApiCredentials credentials) {
        setCredentials(credentials);
        return this;
    }

}
