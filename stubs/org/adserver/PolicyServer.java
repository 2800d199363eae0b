// Stand-in for the ad-policy server behind StarkParameter.getAdStrategyUrl(): answers every GET
// with the policy JSON read from a file. It listens on 127.0.0.1 on a free port.
package org.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PolicyServer {
    private final HttpServer server;

    public PolicyServer(final File policyFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "GET".equals(exchange.getRequestMethod())
                        ? Files.readAllBytes(policyFile.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 405, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getStrategyUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/policy/getAd";
    }

    public void stop() {
        server.stop(0);
    }
}
