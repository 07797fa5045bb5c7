/*
 * Checks how ClientConfiguration builds its endpoint from the protocol and refuses missing values;
 * the first test reuses one configuration, so each step depends on those before it.
 */
package com.welnorix.openapi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welnorix.openapi.client.auth.DefaultApiCredentials;

import org.junit.jupiter.api.Test;

public class ClientConfigurationTest {

    @Test
    public void endpointTakesTheProtocolsSchemeUnlessItHasOne() {
        ClientConfiguration configuration = new ClientConfiguration().withEndpoint("localhost:8080");
        assertEquals("http://localhost:8080", configuration.getEndpoint());
        // The scheme follows a later setProtocol, so the endpoint is expected to get its scheme
        // when read rather than when set.
        configuration.setProtocol(Protocol.HTTPS);
        assertEquals("https://localhost:8080", configuration.getEndpoint());
        // A null protocol is expected to fall back to DEFAULT_PROTOCOL, not to be stored.
        configuration.setProtocol(null);
        assertEquals(ClientConfiguration.DEFAULT_PROTOCOL, configuration.getProtocol());
        // An endpoint that already names a scheme is expected back unchanged, trailing slash
        // included.
        configuration.setEndpoint("https://example.org/");
        assertEquals("https://example.org/", configuration.getEndpoint());
    }

    @Test
    public void nullEndpointAndMissingCredentialsAreRefused() {
        ClientConfiguration configuration = new ClientConfiguration();
        assertThrows(NullPointerException.class, () -> configuration.setEndpoint(null));
        assertThrows(NullPointerException.class, () -> configuration.setCredentials(null));
        // For both the app id and the secret key, null is expected to throw NullPointerException
        // and an empty string IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> new DefaultApiCredentials(null, "secret"));
        assertThrows(IllegalArgumentException.class, () -> new DefaultApiCredentials("", "secret"));
        assertThrows(NullPointerException.class, () -> new DefaultApiCredentials("app", null));
        assertThrows(IllegalArgumentException.class, () -> new DefaultApiCredentials("app", ""));
    }
}
