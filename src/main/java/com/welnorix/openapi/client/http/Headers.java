package com.welnorix.openapi.client.http;

/**
 * Header names shared by request signing and error reporting. The server must use the same
 * spellings.
 */
public interface Headers {
    /**
     * open-api app id
     */
    public static final String API_APP_ID         = "x-api-app-id";
    /**
     * open-api sign
     */
    public static final String API_SIGN            = "x-api-sign";
    /**
     * open-api time-stamp
     */
    public static final String API_TIMESTAMP      = "x-api-timestamp";
    /**
     * open-api error message
     */
    public static final String API_ERROR_MSG       = "x-api-err-msg";
    /**
     * open-api file size for upload
     */
    public static final String API_FILE_SIZE        = "x-api-file-size";
}
