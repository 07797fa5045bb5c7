package com.welnorix.openapi.client.auth;

/**
 * The access key id is sent in clear as the app id. The secret key only feeds the signature.
 */
public interface ApiCredentials {
    /**
     * @return the app id of development application
     */
    public String getAccessKeyId();

    /**
     * @return the secret key of development application
     */
    public String getSecretKey();
}
