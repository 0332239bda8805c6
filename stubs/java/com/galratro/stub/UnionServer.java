// Stand-in for the union server that the SDK talks to: the agreement, register info, register,
// login and SMS code requests, JDK only, with accounts kept in memory. It checks each request's
// sign and prints each SMS code it "sends". Alone: java stubs/java/com/galratro/stub/UnionServer.java PORT
package com.galratro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class UnionServer {
    /** The agreement's data as a JSON object; null answers that there is none. */
    public volatile String agreement = "{\"show\":true,\"main_title\":\"用户协议与隐私政策\","
            + "\"main_content\":\"欢迎来到游戏！请阅读《用户协议》和《隐私政策》，我们依法保护您的个人信息。\","
            + "\"agree_button\":\"同意\",\"disagree_button\":\"不同意\","
            + "\"confirm_content\":\"您需要同意协议后才能进入游戏。\","
            + "\"review_button\":\"查看协议\",\"exit_button\":\"退出游戏\"}";
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        UnionServer unionServer = new UnionServer().start(Integer.parseInt(args[0]));
        System.out.println("union server on http://127.0.0.1:" + unionServer.port());
    }

    public UnionServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String sign = params.remove("sign");
        String path = exchange.getRequestURI().getPath();
        String reply = md5(join(params)).equals(sign) ? answer(path.substring(path.lastIndexOf('/') + 1), params) : fail("签名错误");
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Answers the request named by the path's last part. */
    private synchronized String answer(String request, Map<String, String> params) {
        String account = params.getOrDefault("account", "");
        String password = params.getOrDefault("password", "");
        switch (request) {
            case "get":
                return agreement == null ? fail("暂无协议") : ok(agreement);
            case "register_info":
                String free;
                do {
                    free = "zk" + (100000 + random.nextInt(900000));
                } while (passwords.containsKey(free));
                return ok(json("account", free, "password", UUID.randomUUID().toString().substring(0, 8)));
            case "register":
                if (account.isEmpty() || password.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (userIds.containsKey(account)) {
                    return fail("账号已存在");
                }
                add(account, password);
                return ok("{}");
            case "login":
                boolean isNew = false;
                if ("2".equals(params.get("type"))) {
                    if (!password.equals(codes.get(account))) {
                        return fail("验证码错误");
                    }
                    codes.remove(account);
                    isNew = !userIds.containsKey(account);
                    if (isNew) {
                        add(account, null);
                    }
                } else if (!password.equals(passwords.get(account))) {
                    return fail("账号或密码错误");
                }
                return ok(json("union_user_id", userIds.get(account), "account", account,
                        "token", UUID.randomUUID().toString(), "is_new", isNew));
            case "sms_code":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(params.get("phone"), code);
                System.out.println("SMS code for " + params.get("phone") + ": " + code);
                return ok("{}");
            default:
                return fail("未知请求");
        }
    }

    private void add(String account, String password) {
        passwords.put(account, password);
        userIds.put(account, String.valueOf(10000 + userIds.size()));
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            sb.append(i > 0 ? "," : "").append('"').append(keysAndValues[i]).append("\":")
                    .append(value instanceof String ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
        }
        return sb.append('}').toString();
    }

    private static String ok(String data) {
        return "{\"ret\":1,\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"ret\":0,\"msg\":\"" + msg + "\"}";
    }
}
