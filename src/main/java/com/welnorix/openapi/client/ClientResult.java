package com.welnorix.openapi.client;

/**
 * The outcome of one call. A success has status 200 and the response body; a failure has the HTTP
 * status, or 500 for a transport failure, and the server's or the transport's message.
 */
public class ClientResult {
    private final int status;
    private final String msg;
    private final String body;

    /**
     * Success: status 200, empty message, body as received.
     */
    public ClientResult(String body) {
        this.status = 200;
        this.msg = "";
        this.body = body;
    }

    /**
     * Failure: the body is always null, so check the status before reading it.
     */
    public ClientResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
        this.body = null;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getBody() {
        return body;
    }
}
