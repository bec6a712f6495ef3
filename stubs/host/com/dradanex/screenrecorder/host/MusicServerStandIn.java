// Stands in for the server the music library's tracks are downloaded from (the storage host that Music
// names, which can't be had here): an HTTP server on this machine's loopback that serves the files of one
// folder by name. start() points the app's download base, the "music.download.base" system property, at
// it; stop() takes it down, as if the device were offline. User.launch starts it.
package com.dradanex.screenrecorder.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class MusicServerStandIn {

    private static HttpServer sServer;

    private MusicServerStandIn() {
    }

    /** Serves the folder's files at http://127.0.0.1:port/name, unless it runs already. */
    public static synchronized void start(File folder) throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        sServer.start();
        System.setProperty("music.download.base", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + sServer.getAddress().getPort() + "/");
    }

    /** Closes the server: its address refuses connections, as hosts do to a device without a network. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }
}
