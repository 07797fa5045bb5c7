/*
 * Runs the client against an OpenApiStub server that is started once for the class on a free
 * loopback port. The tests check a JSON send's body and an upload's body, the status and message
 * of a call signed with the wrong secret, status 500 when nothing listens, and that send and
 * upload close their connection.
 */
package com.welnorix.openapi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welnorix.openapi.client.auth.DefaultApiCredentials;
import com.welnorix.openapi.stub.OpenApiStub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OpenApiClientTest {
    /**
     * Shared by all tests: it is started before the first test and stopped after the last, so no
     * test may stop it.
     */
    private static HttpServer server;

    @BeforeAll
    public static void startStub() throws IOException {
        // Port 0 lets the server pick a free port, which the tests read back through getAddress.
        server = OpenApiStub.start(0, "app1", "secret1");
    }

    @AfterAll
    public static void stopStub() {
        server.stop(0);
    }

    private static OpenApiClient client(int port, String secretKey) {
        return new OpenApiClient(new ClientConfiguration()
                .withEndpoint("localhost:" + port)
                .withCredentials(new DefaultApiCredentials("app1", secretKey)));
    }

    @Test
    public void sendJsonGetsTheValuesSentBack() {
        ClientResult result = client(server.getAddress().getPort(), "secret1")
                .sendJson("echo", Collections.singletonMap("name", "wel"));
        assertEquals(200, result.getStatus());
        // The stub echoes the raw request body as data under the api name, so this string also
        // fixes how the client writes the map as JSON.
        assertEquals("{\"api\":\"echo\",\"data\":{\"name\":\"wel\"}}", result.getBody());
    }

    @Test
    public void uploadGetsTheFileNameAndSize() {
        byte[] file = "hello world".getBytes(StandardCharsets.UTF_8);
        ClientResult result = client(server.getAddress().getPort(), "secret1")
                .upload("files", "a.txt", new ByteArrayInputStream(file));
        assertEquals(200, result.getStatus());
        // "hello world" is 11 UTF-8 bytes; the stub measures the multipart file part and answers
        // 400 unless that size matches the x-api-file-size header.
        assertEquals("{\"api\":\"files\",\"file\":\"a.txt\",\"size\":11}", result.getBody());
    }

    @Test
    public void refusedCallCarriesTheStatusAndErrorHeader() {
        ClientResult result = client(server.getAddress().getPort(), "wrong")
                .sendJson("echo", Collections.singletonMap("name", "wel"));
        // With the wrong secret the stub's HMAC differs, so it answers 401 with its reason in the
        // x-api-err-msg header, which the result carries as its message.
        assertEquals(401, result.getStatus());
        assertEquals("signature mismatch", result.getMsg());
    }

    @Test
    public void transportFailureGivesStatus500() throws IOException {
        int port;
        // Binding and then closing a socket on port 0 leaves a port with no listener, so the
        // connection is refused and the client reports 500.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(500, client(port, "secret1").send("echo", "{}").getStatus());
    }

    @Test
    public void sendAndUploadCloseTheirConnection() throws Exception {
        assertClosesConnection(client -> client.send("echo", "{}"));
        assertClosesConnection(client -> client.upload("files", "a.txt",
                new ByteArrayInputStream(new byte[] {1})));
    }

    // A keep-alive server that waits for the client to close the connection after its one answer.
    private static void assertClosesConnection(Function<OpenApiClient, ClientResult> call)
            throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Boolean> closed = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = listener.accept()) {
                    socket.setSoTimeout(2000);
                    // Content-Length makes the answer complete while the socket stays open, so
                    // only the client can end the exchange.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}"
                            .getBytes(StandardCharsets.US_ASCII));
                    // Reads until the client closes its side; if that takes longer than the
                    // 2-second timeout, the read throws and the future gives false.
                    socket.getInputStream().readAllBytes();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            assertEquals(200, call.apply(client(listener.getLocalPort(), "secret1")).getStatus());
            assertTrue(closed.get());
        }
    }
}
