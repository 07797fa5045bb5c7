/*
 * Produces a request signature as lowercase hex HMAC-SHA256. The key is the secret key's UTF-8
 * bytes, and the message is the access key id, body and timestamp joined with no separators. The
 * output is always 64 hex characters, since the MAC is 32 bytes.
 */
package com.welnorix.openapi.client.auth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class SimpleSigner {
    private static final String UTF8 = "UTF-8";

    private ApiCredentials credentials;

    private String timestamp;

    private String body;

    public SimpleSigner(ApiCredentials credentials, String body, String timestamp) {
        this.credentials = credentials;
        this.body = body;
        this.timestamp = timestamp;
    }

    public String sign() {
        // With no separators, only the concatenated text counts. For example, id "a" with body
        // "bc" signs the same string as id "ab" with body "c".
        String strToSign = credentials.getAccessKeyId() + body + timestamp;
        return hmacSha256Hex(credentials.getSecretKey(), strToSign);
    }

    private static String hmacSha256Hex(String signingKey, String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey.getBytes(UTF8), "HmacSHA256"));
            // Hex.encodeHex gives two lowercase hex characters per byte.
            return new String(Hex.encodeHex(mac.doFinal(stringToSign.getBytes(UTF8))));
        } catch (Exception e) {
            // Checked errors, such as an unavailable algorithm or encoding, come out as this
            // unchecked exception.
            throw new RuntimeException("Fail to generate the signature", e);
        }
    }
}
