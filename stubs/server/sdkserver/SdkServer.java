/*
 * Stand-in for the game's SDK server (not the real server), written from this project's calls
 * (com.brirator.task, com.brirator.data). JDK HttpServer on the loopback address; each request is a
 * POST with a JSON body, each answer {"code":..,"msg":..,"data":{..}} (code 0 = success), made from
 * what the request carries and what this server stored in memory.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class SdkServer {

    private final int port;
    private HttpServer server;
    /** Guest accounts by device id: platformUId, firstJoinDate. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** Every order, in creation order. */
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> tracked = new ArrayList<>();

    public SdkServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new SdkServer(port).start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts listening; after stop() it can start again and keeps what it stored. */
    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The data/track requests received so far (event, properties, platformUId, deviceId, time). */
    public synchronized List<JsonObject> trackedEvents() {
        return new ArrayList<>(tracked);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject data = answer(exchange.getRequestURI().getPath(), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            answer.addProperty("code", 0);
            answer.addProperty("msg", "success");
            answer.add("data", data);
        } catch (RuntimeException e) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", e.getMessage());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject req) {
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        switch (path) {
            case "/init":
                data.addProperty("timestamp", now);
                return data;
            case "/account/guest-login": {
                String deviceId = need(req, "deviceId");
                JsonObject account = accounts.get(deviceId);
                boolean firstJoin = account == null;
                if (firstJoin) {
                    account = new JsonObject();
                    account.addProperty("platformUId", String.valueOf(100001 + accounts.size()));
                    account.addProperty("firstJoinDate", now);
                    accounts.put(deviceId, account);
                }
                data.add("platformUId", account.get("platformUId"));
                data.addProperty("platformToken", UUID.randomUUID().toString());
                data.addProperty("firstJoin", firstJoin);
                data.add("firstJoinDate", account.get("firstJoinDate"));
                data.addProperty("loginDate", now);
                return data;
            }
            case "/order/create": {
                need(req, "platformUId");
                need(req, "roleId");
                JsonObject order = req.deepCopy();
                order.addProperty("platformOrderId", "SDK" + (orders.size() + 1));
                order.addProperty("status", "created");
                order.addProperty("createTime", now);
                orders.add(order);
                data.add("platformOrderId", order.get("platformOrderId"));
                return data;
            }
            case "/order/notify": {
                need(req, "purchaseOrderId");
                JsonObject order = find("platformOrderId", req);
                if (order == null) {
                    order = find("purchaseOrderId", req);
                }
                if (order == null) {
                    // paid without a created order: the order is made from what the notify carries
                    order = new JsonObject();
                    order.addProperty("platformOrderId", "SDK" + (orders.size() + 1));
                    order.addProperty("createTime", now);
                    orders.add(order);
                }
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    if (!e.getValue().isJsonNull() && !"platformOrderId".equals(e.getKey())) {
                        order.add(e.getKey(), e.getValue());
                    }
                }
                order.addProperty("status", "paid");
                order.addProperty("payTime", now);
                data.add("platformOrderId", order.get("platformOrderId"));
                data.add("status", order.get("status"));
                return data;
            }
            case "/order/query": {
                need(req, "roleId");
                JsonArray list = new JsonArray();
                for (JsonObject order : orders) {
                    if (Objects.equals(order.get("platformUId"), req.get("platformUId"))
                            && Objects.equals(order.get("serverId"), req.get("serverId"))
                            && Objects.equals(order.get("roleId"), req.get("roleId"))) {
                        list.add(order.deepCopy());
                    }
                }
                data.add("orderList", list);
                return data;
            }
            case "/sku/list": {
                JsonArray list = new JsonArray();
                JsonElement asked = req.get("skuList");
                for (JsonElement sku : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                    JsonObject entry = new JsonObject();
                    entry.add("sku", sku);
                    list.add(entry);
                }
                data.add("skuList", list);
                return data;
            }
            case "/subs/status": {
                need(req, "platformUId");
                JsonArray list = new JsonArray();
                for (JsonObject order : orders) {
                    if (Objects.equals(order.get("platformUId"), req.get("platformUId"))
                            && "paid".equals(string(order, "status")) && "subs".equals(string(order, "skuType"))) {
                        list.add(order.deepCopy());
                    }
                }
                data.add("subsList", list);
                return data;
            }
            case "/data/track": {
                need(req, "event");
                JsonObject event = req.deepCopy();
                event.addProperty("receiveTime", now);
                tracked.add(event);
                return data;
            }
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    /** The stored order whose key equals the request's, or null when the request has none. */
    private JsonObject find(String key, JsonObject req) {
        String value = string(req, key);
        for (JsonObject order : orders) {
            if (value != null && value.equals(string(order, key))) {
                return order;
            }
        }
        return null;
    }

    private static String need(JsonObject req, String key) {
        String value = string(req, key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(key + " missing");
        }
        return value;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
