package com.synerex.online.playonline;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.ChatTree;
import gameserver.PushChannel;

/**
 * The push channel and the chat tree of the game server's stand-in on a free loopback port, every
 * host routed to it by the JVM's proxy setting. /api/ is a fake that keeps each call ("path api_secret
 * body") and answers success, because GameServer has no chess/* calls yet (ServiceLeftTable's leave
 * needs chess/lefttable); once it has, these tests belong on AppDriver.server().
 */
final class StandInServer implements AutoCloseable {
    final PushChannel pushes = new PushChannel();
    final List<String> apiCalls = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pushes.register(server);
        new ChatTree().register(server);
        server.createContext("/api/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            apiCalls.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("api_secret") + " " + body);
            byte[] answer = "{\"status\":1,\"data\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
