/*
 * Immutable pair of app id and secret key, checked once at construction. A null value throws
 * NullPointerException and an empty one throws IllegalArgumentException, so the getters never
 * return null or empty strings.
 */
package com.welnorix.openapi.client.auth;

import com.google.common.base.Preconditions;

public class DefaultApiCredentials implements ApiCredentials {

    private final String accessKeyId;
    private final String secretKey;

    /**
     * Checks run before assignment, so a rejected argument leaves no half-built object.
     */
    public DefaultApiCredentials(String accessKeyId, String secretKey) {
        Preconditions.checkNotNull(accessKeyId, "accessKeyId should not be null.");
        Preconditions.checkArgument(!accessKeyId.isEmpty(),
                "accessKeyId should not be empty.");

        Preconditions.checkNotNull(secretKey, "secretKey should not be null.");
        Preconditions.checkArgument(!secretKey.isEmpty(),
                "secretKey should not be empty.");

        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }
}
