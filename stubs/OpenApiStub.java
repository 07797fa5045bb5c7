/*
 * Stand-in for the open-API server, which can't be had here; for the tests and the example only.
 * It checks the app id and the signature as the client makes them, and echoes what it received.
 * Run: java stubs/OpenApiStub.java [port] [appId] [secretKey]
 */
package com.welnorix.openapi.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OpenApiStub {
    private static final String PREFIX = "/open/api/";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? args[1] : "app1", args.length > 2 ? args[2] : "secret1");
        System.out.println("open-API stand-in on http://localhost:" + port + PREFIX);
    }

    /** Listens on the loopback address only; port 0 takes a free one. */
    public static HttpServer start(int port, String appId, String secretKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, appId, secretKey));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String appId, String secretKey) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Headers headers = exchange.getRequestHeaders();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String fileSize = headers.getFirst("x-api-file-size");
        boolean upload = !"-1".equals(fileSize);
        String payload = upload ? fileSize : new String(raw, StandardCharsets.UTF_8);
        String api = path.substring(Math.min(path.length(), PREFIX.length()));
        if (!path.startsWith(PREFIX) || api.isEmpty()) {
            reply(exchange, 404, "no api at " + path, null);
        } else if (!appId.equals(headers.getFirst("x-api-app-id"))) {
            reply(exchange, 401, "unknown app id", null);
        } else if (!sign(secretKey, appId + payload + headers.getFirst("x-api-timestamp"))
                .equals(headers.getFirst("x-api-sign"))) {
            reply(exchange, 401, "signature mismatch", null);
        } else if (!upload) {
            reply(exchange, 200, null, "{\"api\":\"" + api + "\",\"data\":" + payload + "}");
        } else {
            // ISO-8859-1 keeps one char a byte, so lengths below are byte counts.
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            String contentType = String.valueOf(headers.getFirst("Content-Type"));
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : body.split(Pattern.quote(boundary))) {
                int start = part.indexOf("\r\n\r\n");
                int name = part.indexOf("filename=\"");
                if (start < 0 || name < 0 || name > start) {
                    continue;
                }
                String file = part.substring(name + 10, part.indexOf('"', name + 10));
                // The content runs from after the blank line to the CRLF before the next boundary.
                int size = part.length() - start - 6;
                if (!String.valueOf(size).equals(fileSize)) {
                    reply(exchange, 400, "file part holds " + size + " bytes, x-api-file-size says " + fileSize, null);
                } else {
                    reply(exchange, 200, null, "{\"api\":\"" + api + "\",\"file\":\"" + file + "\",\"size\":" + size + "}");
                }
                return;
            }
            reply(exchange, 400, "no file part", null);
        }
    }

    private static String sign(String secretKey, String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String reason, String json) throws IOException {
        if (reason != null) {
            exchange.getResponseHeaders().set("x-api-err-msg", reason);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
