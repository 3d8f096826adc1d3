/*
 * Stand-in for the SDK's backend servers (account, pay, report and BI tracking), which cannot be
 * had here. In memory, on this machine: accounts registered are stored with their (MD5) password,
 * logins issue access tokens that the user paths check, e-mail verification codes are generated
 * per address and printed to stdout (standing in for the mail sender), trial users (one guest per device) get a recovery
 * id and code, orders are numbered, and reports and BI posts are recorded. Answers use the
 * BelrevexResponse wrapper: {"code":0,"msg":"ok","data":...}; any other code is an error.
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=com.belrevex.stub.StubServer (port 18080)
 */
package com.belrevex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    private static final Gson GSON = new Gson();

    /** A stored account; the field names are the ones the SDK's User reads. */
    public static class Account {
        public long uid;
        public String username;
        public String email;
        public String password;
        public String access_token;
        public String nikeName;
        public String device_id;
        public String recovery_id;
        public String recovery_code;
        public String channel;
        public String channelUid;
        public boolean register;
    }

    private final HttpServer server;
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final AtomicLong nextOrder = new AtomicLong(1);
    private final Random random = new Random();
    public final Map<Long, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<Long, Account>());
    public final Map<String, String> emailCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Every report, BI and tracking post, as "path?query". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Short-term items offered, as the SDK's ShortTermItem reads them. */
    public final List<Map<String, String>> shortTermItems = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Accounts of the channel access server (test channel), by account name: uid and password. */
    public final Map<String, String[]> channelAccounts = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** App-store items the charge server lists for the channel, as the channel layer's Item reads them. */
    public final List<Map<String, String>> appstoreProducts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Callback info saved for orders, by order id. */
    public final Map<String, Map<String, String>> callbackInfos = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** The headers of the last request, for checking signed requests. */
    public volatile com.sun.net.httpserver.Headers lastHeaders;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        s.start();
        System.out.println("stub server listening on http://127.0.0.1:" + s.server.getAddress().getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            q.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        lastHeaders = ex.getRequestHeaders();
        Object answer;
        try {
            answer = route(path, q, ex);
        } catch (StubError e) {
            answer = wrap(e.code, e.getMessage(), null);
        }
        byte[] reply = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, reply.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply);
        os.close();
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static class StubError extends RuntimeException {
        final int code;

        StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Map<String, Object> wrap(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return wrap(0, "ok", data);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return m;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new StubError(400, "missing " + key);
        }
        return v;
    }

    private Account newAccount(String deviceId) {
        Account a = new Account();
        a.uid = nextUid.getAndIncrement();
        a.device_id = deviceId;
        a.register = true;
        accounts.put(a.uid, a);
        return issueToken(a);
    }

    private Account issueToken(Account a) {
        a.access_token = UUID.randomUUID().toString();
        return a;
    }

    private Account find(String passport) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (passport.equals(a.username) || passport.equals(a.email)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account byToken(String token) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (token != null && token.equals(a.access_token)) {
                    return a;
                }
            }
        }
        throw new StubError(401, "invalid access_token");
    }

    private void checkCode(String email, String code) {
        if (code == null || !code.equals(emailCodes.get(email))) {
            throw new StubError(403, "wrong verification code");
        }
        emailCodes.remove(email);
    }

    private String sendCode(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        System.out.println("[stub mail] verification code for " + email + ": " + code);
        return code;
    }

    private Object route(String path, Map<String, String> q, HttpExchange ex) {
        String device = ex.getRequestHeaders().getFirst("device_id");
        Matcher m;
        if ((m = Pattern.compile(".*/public/user/([^/]+)/(\\d+)/init").matcher(path)).matches()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("debug", true);
            info.put("uitype", "belrevex");
            info.put("showFloatWindow", true);
            info.put("showFBLogin", true);
            info.put("showGoogleLogin", true);
            info.put("useThirdPay", true);
            info.put("useGooglePay", true);
            info.put("useMolPay", true);
            info.put("useBluePay", true);
            info.put("webPayRedirectURLs", Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort() + "/pay/done"));
            info.put("clientIp", ex.getRemoteAddress().getAddress().getHostAddress());
            info.put("AIHelp_appId", "belrevex_global_app");
            info.put("AIHelp_appSecret", "stub-aihelp-secret");
            info.put("AIHelp_domain", "help.belrevex.example");
            Account bound = null;
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (device != null && device.equals(a.device_id)) {
                        bound = a;
                    }
                }
            }
            Map<String, Object> bind = new LinkedHashMap<>();
            if (bound != null) {
                bind.put("username", bound.username);
                bind.put("email", bound.email);
                info.put("currentDeviceBindAccount", bound.username != null ? bound.username : bound.email);
                info.put("deviceInfo", Collections.singletonMap("uid", String.valueOf(bound.uid)));
            }
            info.put("bindLoginInfo", bind);
            return ok(info);
        }
        if ((m = Pattern.compile(".*/public/user/([^/]+)/(\\d+)/login/(-?\\d+)").matcher(path)).matches()) {
            Account a = find(need(q, "passport"));
            if (a == null || !need(q, "password").equals(a.password)) {
                throw new StubError(1001, "wrong account or password");
            }
            return ok(issueToken(a));
        }
        if (path.endsWith("/public/user/register/1")) {
            String passport = need(q, "passport");
            if (find(passport) != null) {
                throw new StubError(1002, "account already exists");
            }
            Account a = newAccount(device);
            a.username = passport;
            a.password = need(q, "password");
            return ok(a);
        }
        if (path.endsWith("/public/user/register/2")) {
            String email = need(q, "passport");
            if (find(email) != null) {
                throw new StubError(1002, "e-mail already registered");
            }
            checkCode(email, q.get("verifyCode"));
            Account a = newAccount(device);
            a.email = email;
            a.password = need(q, "password");
            return ok(a);
        }
        if (path.endsWith("/public/user/email/registercode") || path.endsWith("/public/user/email/bindingcode")) {
            sendCode(need(q, "email"));
            return ok(Collections.singletonMap("code", 0));
        }
        if (path.endsWith("/public/user/email/findpwdcode")) {
            String email = need(q, "email");
            if (find(email) == null) {
                throw new StubError(1003, "no account with this e-mail");
            }
            sendCode(email);
            return ok("sent");
        }
        if (path.endsWith("/public/user/email/findpwd")) {
            String email = need(q, "email");
            Account a = find(email);
            if (a == null) {
                throw new StubError(1003, "no account with this e-mail");
            }
            checkCode(email, q.get("code"));
            a.password = need(q, "password");
            return ok(issueToken(a));
        }
        if (path.endsWith("/public/user/trial")) {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (device != null && device.equals(a.device_id) && a.recovery_id != null && a.username == null && a.email == null) {
                        return ok(issueToken(a));
                    }
                }
            }
            Account a = newAccount(device);
            a.recovery_id = "R" + a.uid;
            a.recovery_code = String.format("%08d", random.nextInt(100000000));
            return ok(a);
        }
        if ((m = Pattern.compile(".*/public/user/reset/([^/]+)").matcher(path)).matches()) {
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (m.group(1).equals(a.recovery_id) && need(q, "recoveryCode").equals(a.recovery_code)) {
                        a.device_id = device;
                        return ok(issueToken(a));
                    }
                }
            }
            throw new StubError(1004, "wrong recovery id or code");
        }
        if ((m = Pattern.compile(".*/public/validatechannel/([^/]+)").matcher(path)).matches()) {
            String channelUid = need(q, "channelUid");
            need(q, "channelToken");
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (m.group(1).equals(a.channel) && channelUid.equals(a.channelUid)) {
                        return ok(issueToken(a));
                    }
                }
            }
            Account a = newAccount(device);
            a.channel = m.group(1);
            a.channelUid = channelUid;
            return ok(a);
        }
        if ((m = Pattern.compile(".*/user/(\\d+)/changepwd").matcher(path)).matches()) {
            Account a = owner(m.group(1), q);
            if (!need(q, "oldPwd").equals(a.password)) {
                throw new StubError(1001, "wrong password");
            }
            a.password = need(q, "newPwd");
            return ok("changed");
        }
        if ((m = Pattern.compile(".*/user/(\\d+)/bind/account/([^/]+)").matcher(path)).matches()) {
            Account a = owner(m.group(1), q);
            if (find(m.group(2)) != null) {
                throw new StubError(1002, "account already exists");
            }
            a.username = m.group(2);
            a.password = need(q, "password");
            return ok("bound");
        }
        if ((m = Pattern.compile(".*/user/(\\d+)/bind/email").matcher(path)).matches()) {
            Account a = owner(m.group(1), q);
            String email = need(q, "email");
            checkCode(email, q.get("verifyCode"));
            a.email = email;
            a.password = need(q, "password");
            return ok("bound");
        }
        if ((m = Pattern.compile(".*/order/pre/([^/]+)/(\\d+)").matcher(path)).matches()) {
            byToken(q.get("access_token"));
            String orderId = String.format("%s%08d", "BX", nextOrder.getAndIncrement());
            Map<String, String> order = new LinkedHashMap<>(q);
            order.put("channel", m.group(1));
            order.put("state", "registered");
            orders.put(orderId, order);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderId", orderId);
            if (!"google".equals(m.group(1))) {
                data.put("purchaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/page?orderId=" + orderId);
            }
            return ok(data);
        }
        if (path.endsWith("/pay/page")) {
            return "<html><body><a id=\"pay\" href=\"/pay/done?orderId=" + q.get("orderId") + "\">Pay</a></body></html>";
        }
        if (path.endsWith("/pay/done")) {
            Map<String, String> order = orders.get(q.get("orderId"));
            if (order != null) {
                order.put("state", "paid");
            }
            return "paid";
        }
        if ((m = Pattern.compile(".*/public/pay/([^/]+)").matcher(path)).matches()) {
            Map<String, String> order = orders.get(need(q, "orderId"));
            if (order == null) {
                throw new StubError(2001, "unknown order");
            }
            String purchase = need(q, "purchaseData");
            need(q, "dataSignature");
            if (!purchase.contains(q.get("orderId"))) {
                throw new StubError(2002, "purchase does not belong to the order");
            }
            order.put("state", "paid");
            return ok("confirmed");
        }
        if (path.contains("/public/report/") || path.matches(".*/report/\\d+/\\d+")) {
            if (!path.contains("/public/")) {
                byToken(q.get("access_token"));
            }
            reports.add(path + "?" + q);
            return ok("recorded");
        }
        if (path.endsWith("/finance/goods/supportThirdPayShorttermOrCashcard")) {
            return ok(!shortTermItems.isEmpty());
        }
        if (path.endsWith("/finance/goods/shortTermItem")) {
            return ok(shortTermItems);
        }
        if (path.matches(".*/finance/goods/[^/]+/\\d+")) {
            return ok(new ArrayList<>());
        }
        if (path.endsWith("/tracking/")) {
            need(q, "metric");
            reports.add(path + "?" + q);
            return "{\"result\":\"recorded\",\"metric\":\"" + q.get("metric") + "\"}";
        }
        if (path.endsWith(".hl")) {
            return channelRoute(path, q);
        }
        throw new StubError(404, "no such endpoint: " + path);
    }

    /** The channel access/charge servers, answering {"code":"0","desc":...,"value":...}. */
    private Object channelRoute(String path, Map<String, String> q) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            answer.put("value", channelValue(path, q));
            answer.put("code", "0");
            answer.put("desc", "ok");
        } catch (StubError e) {
            answer.put("code", String.valueOf(e.code));
            answer.put("desc", e.getMessage());
        }
        if (path.endsWith("/getItemsList.hl") && "0".equals(answer.get("code"))) {
            answer.put("appstoreProducts", answer.remove("value"));
        }
        return answer;
    }

    private Map<String, Object> channelUser(long uid, String channel, String channelUid, String nickName) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("channel", channel);
        user.put("channelUid", channelUid);
        user.put("nickName", nickName);
        user.put("token", UUID.randomUUID().toString());
        return user;
    }

    private Object channelValue(String path, Map<String, String> q) {
        if (path.endsWith("/login/register.hl")) {
            String account = need(q, "account");
            if (channelAccounts.containsKey(account)) {
                throw new StubError(1002, "account already exists");
            }
            long uid = nextUid.getAndIncrement();
            channelAccounts.put(account, new String[]{String.valueOf(uid), need(q, "password")});
            return channelUser(uid, "fastaccess", String.valueOf(uid), account);
        }
        if (path.endsWith("/login/login.hl")) {
            String[] account = channelAccounts.get(need(q, "passport"));
            if (account == null || !account[1].equals(q.get("password"))) {
                throw new StubError(1001, "wrong account or password");
            }
            return channelUser(Long.parseLong(account[0]), "fastaccess", account[0], q.get("passport"));
        }
        if (path.endsWith("/login/loginByChannel.hl")) {
            String channel = need(q, "channel");
            String channelUid = need(q, "channelUid");
            Account a = accounts.get(Long.parseLong(channelUid));
            if (a == null || !need(q, "sessionId").equals(a.access_token)) {
                throw new StubError(1003, "session not valid");
            }
            return channelUser(a.uid, channel, channelUid, q.get("nickName"));
        }
        if (path.endsWith("/equipment/report.hl")) {
            reports.add(path + "?" + q);
            return "recorded";
        }
        if (path.endsWith("/saveCallbackInfo.hl")) {
            callbackInfos.put(need(q, "orderId"), new LinkedHashMap<>(q));
            return "saved";
        }
        if (path.endsWith("/getItemsList.hl")) {
            need(q, "channelId");
            return new ArrayList<>(appstoreProducts);
        }
        throw new StubError(404, "no such endpoint: " + path);
    }

    /** The account of a user path, after checking that the access token is that user's. */
    private Account owner(String uid, Map<String, String> q) {
        Account a = byToken(q.get("access_token"));
        if (a.uid != Long.parseLong(uid)) {
            throw new StubError(403, "token does not belong to user " + uid);
        }
        return a;
    }
}
