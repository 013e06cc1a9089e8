package com.melnetix.starter;

import com.melnetix.starter.service.StandardMelneTixStarer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Configures starters from a settings file, as the program does, and talks HTTP to them on loopback.
 */
public final class Servers {

    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    private Servers() {
    }

    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Settings binding a free loopback port, with the base directory in dir/base.
     */
    public static String loopback(Path dir, int port) {
        return "server.address=127.0.0.1\nserver.port=" + port + "\nserver.melnetix.basedir=" + dir.resolve("base") + "\n";
    }

    /**
     * Writes the settings to dir/fileName and configures a starter from it through
     * server.config.location; the container is not started.
     */
    public static StandardMelneTixStarer configure(Path dir, String fileName, String settings) throws IOException {
        Path file = Files.writeString(dir.resolve(fileName), settings);
        System.setProperty("server.config.location", file.toString());
        StandardMelneTixStarer starter = new StandardMelneTixStarer();
        starter.setConfigFileName(fileName);
        starter.config();
        return starter;
    }

    /**
     * GET with header name/value pairs.
     */
    public static HttpResponse<String> get(int port, String path, String... headers) throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
