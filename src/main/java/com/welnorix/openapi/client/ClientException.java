package com.welnorix.openapi.client;

/**
 * A failed call, handed to a RetryPolicy. The cause tells whether the call is worth retrying.
 */
public class ClientException extends RuntimeException {

    /**
     * DefaultRetryPolicy retries an IOException cause but not an IllegalStateException.
     */
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
