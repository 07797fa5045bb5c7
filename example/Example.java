/*
 * Builds one OpenApiClient for the endpoint given as the first argument, or else localhost:8080,
 * with credentials app1/secret1. It then makes two calls in turn: a JSON send of a one-entry map
 * to the echo api, and an upload of a 15-byte UTF-8 text named hello.txt to the files api.
 */
import com.welnorix.openapi.client.ClientConfiguration;
import com.welnorix.openapi.client.ClientResult;
import com.welnorix.openapi.client.OpenApiClient;
import com.welnorix.openapi.client.auth.DefaultApiCredentials;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Sends one JSON call and uploads one small file, by default to the stand-in server on this machine.
 */
public class Example {
    public static void main(String[] args) {
        ClientConfiguration configuration = new ClientConfiguration()
                .withEndpoint(args.length > 0 ? args[0] : "localhost:8080")
                .withCredentials(new DefaultApiCredentials("app1", "secret1"));
        OpenApiClient client = new OpenApiClient(configuration);
        print("sendJson", client.sendJson("echo", Collections.singletonMap("greeting", "hello")));
        byte[] file = "hello, open api".getBytes(StandardCharsets.UTF_8);
        print("upload", client.upload("files", "hello.txt", new ByteArrayInputStream(file)));
    }

    /**
     * A success prints message "" because ClientResult(body) sets an empty message, and a failure
     * prints body null.
     */
    private static void print(String call, ClientResult result) {
        System.out.println(call + ": status " + result.getStatus() + ", message \"" + result.getMsg()
                + "\", body " + result.getBody());
    }
}
