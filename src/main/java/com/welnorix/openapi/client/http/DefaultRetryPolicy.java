/*
 * Decides whether a failed call is retried and how long to wait first. A retry happens only when
 * the ClientException's cause is an IOException. The wait doubles with each attempt, starting at
 * 600 ms, and -1 signals no retry. The retry limit and delay cap are only checked to be
 * non-negative, then stored and returned through their getters.
 */
package com.welnorix.openapi.client.http;

import com.welnorix.openapi.client.ClientException;
import com.google.common.base.Preconditions;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRetryPolicy implements RetryPolicy {
    private static Logger logger = LoggerFactory.getLogger(DefaultRetryPolicy.class);
    /**
     * Base unit in milliseconds for the exponential delay.
     */
    private static final int SCALE_FACTOR = 300;
    private int maxErrorRetry;
    private long maxDelayInMillis;

    public DefaultRetryPolicy() {
        this(RetryPolicy.DEFAULT_MAX_ERROR_RETRY,
                RetryPolicy.DEFAULT_MAX_DELAY_IN_MILLIS);
    }

    public DefaultRetryPolicy(int maxErrorRetry, long maxDelayInMillis) {
        // Zero is allowed for both values. Negative values throw IllegalArgumentException.
        Preconditions.checkArgument(maxErrorRetry >= 0,
                "maxErrorRetry should be a non-negative.");
        Preconditions.checkArgument(maxDelayInMillis >= 0,
                "maxDelayInMillis should be a non-negative.");

        this.maxErrorRetry = maxErrorRetry;
        this.maxDelayInMillis = maxDelayInMillis;
    }

    @Override
    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    @Override
    public long getMaxDelayInMillis() {
        return maxDelayInMillis;
    }

    public long getDelayBeforeNextRetryInMillis(ClientException exception,
                                                int retriesAttempted) {
        // -1 is the "do not retry" answer, and it is checked before the attempt count.
        if (!shouldRetry(exception, retriesAttempted)) {
            return -1;
        }
        // A negative attempt count, for a retryable error, means retry at once.
        if (retriesAttempted < 0) {
            return 0;
        }
        // Computes 2^(n+1) times 300. Attempt 0 gives 600 ms, 1 gives 1200 ms and 2 gives 2400 ms.
        return (1 << (retriesAttempted + 1)) * SCALE_FACTOR;
    }

    protected boolean shouldRetry(ClientException exception, int retriesAttempted){
        // A null cause, or any other cause type, fails the instanceof test and gives no retry.
        if(exception.getCause() instanceof IOException) {
            logger.debug("Retry for IOException.");
            return true;
        }else {
            return false;
        }
    }
}
