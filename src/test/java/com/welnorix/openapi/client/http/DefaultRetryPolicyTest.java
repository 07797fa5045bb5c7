/*
 * Checks DefaultRetryPolicy's delay for each retry count and which failures it gives up on, and
 * that its two-int constructor refuses negative values.
 */
package com.welnorix.openapi.client.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welnorix.openapi.client.ClientException;

import java.io.IOException;

import org.junit.jupiter.api.Test;

public class DefaultRetryPolicyTest {

    @Test
    public void delayDoublesForIoFailuresAndOthersAreNotRetried() {
        DefaultRetryPolicy policy = new DefaultRetryPolicy();
        ClientException io = new ClientException("io", new IOException("reset"));
        // The delay is 600 ms doubled for each step of the second argument: 600 × 2^0, 600 × 2^1
        // and 600 × 2^2.
        assertEquals(600, policy.getDelayBeforeNextRetryInMillis(io, 0));
        assertEquals(1200, policy.getDelayBeforeNextRetryInMillis(io, 1));
        assertEquals(2400, policy.getDelayBeforeNextRetryInMillis(io, 2));
        ClientException other = new ClientException("state", new IllegalStateException());
        // -1 marks a failure that is not retried; here the cause is not an IOException.
        assertEquals(-1, policy.getDelayBeforeNextRetryInMillis(other, 0));
    }

    @Test
    public void negativeLimitsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new DefaultRetryPolicy(-1, 0));
        assertThrows(IllegalArgumentException.class, () -> new DefaultRetryPolicy(0, -1));
    }
}
