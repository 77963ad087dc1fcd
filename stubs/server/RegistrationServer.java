// Stand-in for the push registration server, which cannot be reached here: a small HTTP server
// (JDK only) that takes the JSON posted to /api-user/, appends it as a line to a file and answers
// "1". Start: java stubs/server/RegistrationServer.java PORT [FILE]
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public final class RegistrationServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/registrations.txt"));
    }

    public static HttpServer start(int port, final File registrations) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api-user/", exchange -> {
            String registration = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            registrations.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(registrations.toPath(), (registration + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("Registered " + registration);
            exchange.sendResponseHeaders(200, 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write('1');
            }
        });
        server.start();
        return server;
    }
}
