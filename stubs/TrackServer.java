/*
 * 统计服务器的替身（stand-in）：真正的统计服务器在此无法使用。
 * 运行：java stubs/TrackServer.java PORT
 * GET /start?appkey=K&package=P 为K记一次启动，打印一行，并返回次数。
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackServer {
    /** 每个应用密钥的启动次数。 */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    public final HttpServer server;

    public static void main(String[] args) throws IOException {
        new TrackServer(Integer.parseInt(args[0]));
        System.out.println("TrackServer on port " + args[0]);
    }

    /** 启动替身；端口0为任选。 */
    public TrackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/start", this::start);
        server.start();
    }

    private void start(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String p : (query == null ? "" : query).split("&")) {
            String[] kv = p.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String appKey = params.get("appkey");
        int n = counts.merge(appKey, 1, Integer::sum);
        System.out.println("launch " + n + " of " + appKey + " (" + params.get("package") + ")");
        byte[] body = ("" + n).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
