/*
 * Sends signed POST requests to "open/api/<apiName>" under the configured endpoint, either as a
 * JSON body or as a multipart file upload. Each call opens and closes its own HTTP client and adds
 * headers for the timestamp, the app id and the file size. It also adds a SimpleSigner signature
 * over the app id, a payload string and the timestamp. Responses go through getClientResult, and
 * any IOException becomes a ClientResult with status 500. Credentials must be set on the
 * configuration before any call.
 */
package com.welnorix.openapi.client;

import com.alibaba.fastjson.JSON;
import com.welnorix.openapi.client.auth.SimpleSigner;
import com.welnorix.openapi.client.http.Headers;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class OpenApiClient {
    private static final String JSON_CONTENT_TYPE   = "application/json";
    private static final String DEFAULT_CHARSET     = "UTF-8";

    private ClientConfiguration configuration;

    public OpenApiClient(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Serializes the object with fastjson, then sends the text through send, which signs it as is.
     */
    public ClientResult sendJson (String apiName, Object json) {
        return send(apiName, JSON.toJSONString(json));
    }

    public ClientResult upload(String apiName, String fileName,
                               InputStream inputStream) {
        String url = buildUrl(apiName);
        ClientResult result = null;
        // Epoch milliseconds as a decimal string. The same string goes into the header and into
        // the signature, so the server can recompute the signature.
        String timestamp = System.currentTimeMillis()+"";
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader(Headers.API_TIMESTAMP, timestamp);
            httpPost.addHeader(Headers.API_APP_ID,
                    configuration.getCredentials().getAccessKeyId());
            // available() is called again for the signer, so the signed payload is this byte count
            // as text, not the file content.
            httpPost.addHeader(Headers.API_FILE_SIZE,
                    inputStream.available() + "");
            SimpleSigner simpleSigner = new SimpleSigner(
                    configuration.getCredentials(),
                    inputStream.available() + "",
                    timestamp);
            String sign = simpleSigner.sign();
            httpPost.addHeader(Headers.API_SIGN, sign);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The multipart part is named after the file name.
            builder.addPart(fileName, new InputStreamBody(inputStream, fileName));
            httpPost.setEntity(builder.build());
            try (CloseableHttpResponse response = httpclient.execute(httpPost)) {
                String respBody = EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET);
                result = getClientResult(response, respBody);
            }
        }catch (IOException e) {
            // Covers failures while creating the client, executing the request, reading the body
            // or closing resources. The exception message becomes the result message.
            result = new ClientResult(500, e.getMessage());
        }
        return result;
    }

    public ClientResult send(String apiName, String body) {
        String url = buildUrl(apiName);
        String timestamp = System.currentTimeMillis()+"";
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", JSON_CONTENT_TYPE);
            httpPost.addHeader(Headers.API_TIMESTAMP, timestamp);
            httpPost.addHeader(Headers.API_APP_ID,
                    configuration.getCredentials().getAccessKeyId());
            // "-1" marks a request that carries no file.
            httpPost.addHeader(Headers.API_FILE_SIZE,
                    "-1" );
            // Here the signed payload is the exact body string sent below, so the body must not
            // change after signing.
            SimpleSigner simpleSigner = new SimpleSigner(
                    configuration.getCredentials(),
                    body,
                    timestamp);
            String sign = simpleSigner.sign();
            httpPost.addHeader(Headers.API_SIGN, sign);
            // Encodes the body as UTF-8, matching the UTF-8 bytes the signer hashes.
            StringEntity stringEntity = new StringEntity(body,DEFAULT_CHARSET);
            httpPost.setEntity(stringEntity);
            try (CloseableHttpResponse response = httpclient.execute(httpPost)) {
                String respBody = EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET);
                return getClientResult(response, respBody);
            }
        }catch (IOException e) {
            return new ClientResult(500, e.getMessage());
        }
    }

    /**
     * Only status 200 counts as success and carries the body. Any other status keeps the code and
     * takes the message from the error-message header, ignoring the body.
     */
    private ClientResult getClientResult(CloseableHttpResponse response,
                                         String respBody) {
        int status = response.getStatusLine().getStatusCode();
        ClientResult result;
        if(status == 200) {
            result = new ClientResult(respBody);
        }else {
            Header msgHeader = response.getFirstHeader(Headers.API_ERROR_MSG);
            // A missing header gives an empty message, not null.
            String msg = msgHeader == null ? "" : msgHeader.getValue();
            result = new ClientResult(status,msg);
        }
        return result;
    }

    private String buildUrl(String apiName) {
        String url = null;
        // Prevents a doubled slash. For apiName "order", an endpoint ending in "/" gets
        // "open/api/order" appended, and one without it gets "/open/api/order".
        if(configuration.getEndpoint().endsWith("/")) {
            url = configuration.getEndpoint()+"open/api/"+apiName;
        }else{
            url = configuration.getEndpoint()+"/open/api/"+apiName;
        }
        return url;
    }
}
