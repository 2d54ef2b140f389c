/*
 * Every request under ROOT goes through handle: its JSON body is read (no body counts as an empty
 * object), answer routes it by path and builds a {code, message, content} map with reply, and Gson
 * writes that map back. All state is static: users keyed by token and by login key, the order list
 * and the user-id counter. Request answering, start and stop all run under the class lock, so they
 * never interleave. notifyPaid works the other way round: it posts to pay/notify on whatever
 * server the URL names.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (/api/jsq/..., see net.ApiService): an in-memory HTTP server on 127.0.0.1,
 * started in-process by the tests and by the README's start command, on the port of res/values/server.xml.
 * Answers are BaseRequestEntity envelopes {code, message, content}; code 100 is success. Calls other than
 * wx/login and pay/notify need the token that wx/login returned (header "authorization"), else code 401.
 * pay/notify is the payment providers' notice that an order is paid: its user becomes a member.
 * A WeChat user's iconPath is /avatar.png on this server.
 */
public class StubServer {

    public static final int PORT = 8866;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String ROOT = "/api/jsq/";

    private static HttpServer server;
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, User> usersByLogin = new HashMap<>();
    private static final List<JsonObject> orders = new ArrayList<>();
    private static int lastUserId = 10000;

    /** InfoResponseEntity's fields. */
    static class User {
        String userId;
        String uuid = UUID.randomUUID().toString();
        String nikeName;
        String memberStatus = "0";
        String guestStatus;
        String alipayDrawout = "0";
        String iconPath;
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        usersByToken.clear();
        usersByLogin.clear();
        orders.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, StubServer::handle);
        server.createContext("/avatar.png", StubServer::avatar);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + ROOT);
    }

    private static void avatar(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = StubServer.class.getResourceAsStream("avatar.png")) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
        }
        send(exchange, "image/png", image.toByteArray());
    }

    private static void send(HttpExchange exchange, String contentType, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * What a payment provider's stand-in does when it answers paid: as a provider notifies the merchant, it
     * tells the server at serverUrl (the app's server_url) that the order orderNo (out_trade_no, or WeChat's
     * prepay id) is paid.
     */
    public static void notifyPaid(String serverUrl, String orderNo) {
        JsonObject body = new JsonObject();
        body.addProperty("out_trade_no", orderNo);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + ROOT.substring(1) + "pay/notify").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = GSON.fromJson(reader, JsonObject.class);
        }
        Map<String, Object> reply;
        synchronized (StubServer.class) {
            reply = answer(exchange.getRequestURI().getPath().substring(ROOT.length()),
                    exchange.getRequestHeaders().getFirst("authorization"), body == null ? new JsonObject() : body);
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> answer(String path, String token, JsonObject body) throws IOException {
        if (path.equals("wx/login")) {
            return login(text(body, "code"), text(body, "deviceId"));
        }
        if (path.equals("pay/notify")) {
            return paid(text(body, "out_trade_no"));
        }
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return reply(401, "请先登录", null);
        }
        switch (path) {
            case "user/getInfo":
                return reply(100, "成功", user);
            case "system/getSwitch":
                Map<String, Object> switches = new LinkedHashMap<>();
                switches.put("codeVersion", "1.0");
                switches.put("forceLogin", 0);
                switches.put("id", 1);
                switches.put("packageName", "com.priretra.jsq");
                switches.put("showAliBounced", "0");
                switches.put("splashStatus", 1);
                switches.put("type", "1");
                return reply(100, "成功", switches);
            case "member/getMemberDetail":
                return reply(100, "成功", plans());
            case "member/getBulletScreens":
                return reply(100, "成功", plan(4));
            case "member/buy":
                return buy(user, body);
            case "ali/authString":
                return reply(100, "成功", "apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice"
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + user.userId + "&auth_type=AUTHACCOUNT");
            case "ali/drawout":
                if (text(body, "auth_code").isEmpty()) {
                    return reply(400, "授权失败", null);
                }
                if (!"0".equals(user.alipayDrawout)) {
                    return reply(101, "你已提现过!", null);
                }
                user.alipayDrawout = "1";
                return reply(100, "提现成功", null);
            case "user/deleteMyself":
                usersByToken.values().removeIf(u -> u == user);
                usersByLogin.values().removeIf(u -> u == user);
                return reply(100, "成功", "注销成功");
            default:
                return reply(404, "未知接口", null);
        }
    }

    /** An empty code finds or makes the guest of deviceId; a WeChat code finds or makes its user. */
    private static Map<String, Object> login(String code, String deviceId) {
        String key = code.isEmpty() ? "guest:" + deviceId : "wx:" + code;
        User user = usersByLogin.get(key);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(++lastUserId);
            user.guestStatus = code.isEmpty() ? "0" : "1";
            user.nikeName = code.isEmpty() ? null : "微信用户" + user.userId;
            InetSocketAddress address = server.getAddress();
            user.iconPath = code.isEmpty() ? null
                    : "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/avatar.png";
            usersByLogin.put(key, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("userId", user.userId);
        content.put("authorization", token);
        return reply(100, "成功", content);
    }

    /** Records an unpaid order; payType "1" is Alipay (orderString), "0" WeChat (the PayReq fields). */
    private static Map<String, Object> buy(User user, JsonObject body) throws IOException {
        JsonObject plan = body.has("type") ? plan(body.get("type").getAsInt()) : null;
        if (plan == null) {
            return reply(400, "套餐不存在", null);
        }
        String orderNo = "JSQ" + System.currentTimeMillis() + orders.size();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("userId", user.userId);
        order.addProperty("type", plan.get("type").getAsInt());
        order.addProperty("payType", text(body, "payType"));
        order.addProperty("prepayId", "wx" + orderNo);
        order.addProperty("paid", false);
        orders.add(order);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                + "&total_amount=" + plan.get("todayPrice").getAsInt() / 100.0 + "&subject=" + plan.get("memDesc").getAsString());
        pay.put("sign", Integer.toHexString((orderNo + nonce).hashCode()));
        pay.put("appid", "wx0000000000000000");
        pay.put("partnerid", "1900000000");
        pay.put("prepayid", text(order, "prepayId"));
        pay.put("noncestr", nonce);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return reply(100, "成功", pay);
    }

    /** Marks the order paid (found by its number or its WeChat prepay id) and makes its user a member. */
    private static Map<String, Object> paid(String orderNo) {
        for (JsonObject order : orders) {
            if (orderNo.equals(text(order, "orderNo")) || orderNo.equals(text(order, "prepayId"))) {
                order.addProperty("paid", true);
                for (User user : usersByLogin.values()) {
                    if (user.userId.equals(text(order, "userId"))) {
                        user.memberStatus = "1";
                    }
                }
                return reply(100, "success", null);
            }
        }
        return reply(404, "订单不存在", null);
    }

    private static JsonArray plans() throws IOException {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("plans.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonArray.class);
        }
    }

    private static JsonObject plan(int type) throws IOException {
        for (JsonElement plan : plans()) {
            if (plan.getAsJsonObject().get("type").getAsInt() == type) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static Map<String, Object> reply(int code, String message, Object content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("content", content);
        return reply;
    }
}
