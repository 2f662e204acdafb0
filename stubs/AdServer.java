/*
 * 广告服务器的替身（stand-in）：真正的广告服务器在此无法使用。
 * 运行：java stubs/AdServer.java PORT 图片文件=链接 ...
 * GET /ads?count=N 返回至多N条广告的JSON数组 [{"image": 图片URL, "url": 链接}]（没有"=链接"的广告不带url）；
 * GET 图片URL 返回图片字节，支持 Range: bytes=a-b（206），以便断点续传；其余 404。
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
    private static final Pattern COUNT = Pattern.compile("(?:^|&)count=(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("AdServer on port " + args[0]);
    }

    /**
     * 启动替身。
     * 
     * @param port
     *            端口，0为任选。
     * @param ads
     *            广告，每条为 "图片文件=链接"或"图片文件"。
     */
    public static HttpServer start(int port, String... ads) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, ads);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String[] ads) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/ads")) {
            String query = exchange.getRequestURI().getRawQuery();
            Matcher m = COUNT.matcher(query == null ? "" : query);
            int count = m.find() ? Integer.parseInt(m.group(1)) : ads.length;
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < Math.min(count, ads.length); i++) {
                String[] ad = ads[i].split("=", 2);
                String image = "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/images/" + i + "/" + new File(ad[0]).getName();
                json.append(i > 0 ? "," : "").append("{\"image\":\"").append(image).append("\"")
                        .append(ad.length > 1 ? ",\"url\":\"" + ad[1] + "\"" : "").append("}");
            }
            send(exchange, 200, json.append("]").toString().getBytes("UTF-8"));
        } else if (parts.length == 4 && parts[1].equals("images")
                && parts[2].matches("\\d+") && Integer.parseInt(parts[2]) < ads.length) {
            byte[] bytes = Files.readAllBytes(new File(ads[Integer.parseInt(parts[2])].split("=", 2)[0]).toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = RANGE.matcher(range == null ? "" : range);
            if (m.matches()) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                send(exchange, 206, Arrays.copyOfRange(bytes, from, to + 1));
            } else {
                send(exchange, 200, bytes);
            }
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
