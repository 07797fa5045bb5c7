/*
 * Pins SimpleSigner's output to a known lowercase-hex HMAC-SHA256, keyed by the secret key, over
 * the app id, body and timestamp joined with no separator.
 */
package com.welnorix.openapi.client.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class SimpleSignerTest {

    @Test
    public void secretKeyKeysTheHmacOverAppIdBodyAndTimestamp() {
        // printf '%s' 'app1{}1700' | openssl dgst -sha256 -hmac secret1
        assertEquals("8aad58a420dc3f04b956ff82aaf5ba2698e1ccc8f143e5c288d624c80a0cec95",
                new SimpleSigner(new DefaultApiCredentials("app1", "secret1"), "{}", "1700").sign());
    }
}
