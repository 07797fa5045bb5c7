/*
 * Contract for retry policies: a retry limit, a delay cap and the delay before the next attempt.
 * The defaults are 3 retries and 20,000 ms.
 */
package com.welnorix.openapi.client.http;

import com.welnorix.openapi.client.ClientException;

public interface RetryPolicy {
    public static final int DEFAULT_MAX_ERROR_RETRY = 3;
    public static final int DEFAULT_MAX_DELAY_IN_MILLIS = 20*1000;

    /**
     * Shared instance built from the default limit and delay.
     */
    public static final DefaultRetryPolicy DEFAULT_RETRY_POLICY =
            new DefaultRetryPolicy();

    int getMaxErrorRetry();

    long getMaxDelayInMillis();

    long getDelayBeforeNextRetryInMillis(ClientException exception,
                                         int retriesAttempted);
}
