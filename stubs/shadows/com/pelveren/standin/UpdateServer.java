package com.pelveren.standin;

import com.google.gson.Gson;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's update server (UpdateService's "update_server" setting points at it): on
 * 127.0.0.1 it answers the newest-version request, GET .../apps/{app}/versions/newest, with the
 * release it was given, in the JSON the app reads ({"status":1,"data":{versionName, detailEN, ...}});
 * any other path is 404.
 */
public final class UpdateServer {
    private final ServerSocket server;

    /** Serves the release of that version with its notes (the same notes for each language). */
    public UpdateServer(String appName, String versionName, String notes) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appName", appName);
        data.put("versionName", versionName);
        data.put("detailEN", notes);
        data.put("detailZH", notes);
        data.put("detailZHTW", notes);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("data", data);
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        // A plain socket server: the app's path starts with "//" (its base address ends in "/"),
        // which the JDK's HTTP server refuses as a URI.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                    String[] request = line == null ? new String[0] : line.split(" ");
                    boolean newest = request.length > 1 && request[0].equals("GET")
                            && request[1].endsWith("/apps/" + appName + "/versions/newest");
                    OutputStream out = socket.getOutputStream();
                    out.write(((newest ? "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length
                            : "HTTP/1.1 404 Not Found\r\nContent-Length: 0") + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    if (newest) out.write(json);
                    out.flush();
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        }, "update-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The base address to put in the app's setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        server.close();
    }
}
