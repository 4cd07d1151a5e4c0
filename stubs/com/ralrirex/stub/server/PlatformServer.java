// Stand-in for the Tfz platform's server: not the real server. A small in-memory server on loopback that does
// the work of each request the SDK sends (AES body keyed by the iv in the URL, JSON with a "uri"), answers in the
// shape the model beans parse, and serves the session / pay-result websockets (SocketHub) on the port it hands
// out as user.ws_port. Settings: stubs/server-config.json (or -Dtfz.server.config=FILE), read at start.
package com.ralrirex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrirex.mobile.utils.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformServer {

    static class Account {
        String uid, username, password = "", phone = "", idCard = "", name = "", adult = "", registerTime;
        final Set<String> keys = new HashSet<>();            // device keys from third-party logins
        final Map<String, String> links = new HashMap<>();   // "google"/"facebook" -> provider account id
        final Map<String, JsonObject> roles = new LinkedHashMap<>();
        double payAmount;
        int payTimes;
    }

    static class Session {
        String id, token, username, time;
    }

    static class Order {
        String id, username, amount, extension, serverId, roleId, roleName, productName, gameId, ack;
        boolean paid, acked, firstPay;
        long payTime;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final JsonObject settings;
    /**
     * Accounts, sessions, orders and codes are held only in these maps for the life of the
     * process, so all of them are lost on stop or restart, unlike the platform's server, which
     * keeps them between runs.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Set<String>> deviceHistory = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> redPackets = new HashSet<>();
    private final Set<String> banned = new HashSet<>();
    private final Map<String, Integer> pings = new HashMap<>();
    private HttpServer http;
    private SocketHub sockets;
    private String lastOrderId;
    private String lastCode;
    private int nextUid = 10001;

    private PlatformServer(JsonObject settings) {
        this.settings = settings;
    }

    /** Starts on 127.0.0.1:port (0 = any free port); the websockets go on port+1 (any free port when 0). */
    public static PlatformServer start(int port) {
        String file = System.getProperty("tfz.server.config", "stubs/server-config.json");
        try {
            PlatformServer server = new PlatformServer(JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server.http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            server.sockets = SocketHub.open(server, new InetSocketAddress(loopback, port == 0 ? 0 : port + 1));
            log("listening on " + server.url() + ", websockets on port " + server.wsPort());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("platform server stand-in could not start (" + file + ")", e);
        }
    }

    /** Base address, ending in "/": the value for TFZ_SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private int wsPort() {
        return sockets.getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The whole settings file; top-level switches: pay_switch ("1" on), web_cashier ("1" = web cashier, else Google Play), red_packet_amount. Live: changes apply at once. */
    public JsonObject settings() {
        return settings;
    }

    /** The "config" section /sdk/config answers with (update_switch, login_swift, bind_cellphone, adult_verify, ...). */
    public JsonObject config() {
        return settings.getAsJsonObject("config");
    }

    /** The last code sent to this phone (login code or bind code), or null. */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** The last code sent to any phone (what the user reads in the SMS), or null. */
    public synchronized String lastCode() {
        return lastCode;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Sends the kick-out notice ({"event":"close"}) to the user's session sockets; returns how many got it. */
    public int kick(String username, boolean timeout) {
        return sockets.send(username, SocketHub.SESSION, obj("event", "close", "timeout", timeout).toString());
    }

    /** Sends the anti-addiction notice (today's online time, server time) to the user's session sockets. */
    public int pushOnlineToday(String username) {
        // online_today is always 0 here, whereas the platform's server reports the user's actual
        // online time for the day.
        return sockets.send(username, SocketHub.SESSION, obj("online_today", 0, "timestamp", now()).toString());
    }

    /** Bans an account: its password logins are refused with status -5 (log in another way). */
    public synchronized void ban(String username) {
        banned.add(username);
    }

    /** Marks an order paid (as the payment channel's notice would) and pushes order_notify to the user's sockets. */
    public synchronized boolean payOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        Account account = accounts.get(order.username);
        order.paid = true;
        order.payTime = now();
        order.ack = token().substring(0, 12);
        account.payAmount += Double.parseDouble(order.amount);
        account.payTimes++;
        order.firstPay = account.payTimes == 1;
        log("order " + orderId + " paid " + order.amount + " by " + order.username);
        String notice = orderNotice(order).toString();
        sockets.send(order.username, SocketHub.SESSION, notice);
        sockets.send(order.username, SocketHub.PAY, notice);
        return true;
    }

    /** The roles the game reported for this user (/sdk/enter_game), keyed "server_id/role_id". */
    public synchronized Map<String, JsonObject> roles(String username) {
        Account account = accounts.get(username);
        return account == null ? new HashMap<>() : new LinkedHashMap<>(account.roles);
    }

    /** How many pings this user's session sockets have sent. */
    public synchronized int pings(String username) {
        return pings.getOrDefault(username, 0);
    }

    // ---- used by SocketHub

    synchronized void ping(String username) {
        pings.merge(username, 1, Integer::sum);
    }

    synchronized String sessionUser(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.username;
    }

    synchronized List<String> unackedNotices(String username) {
        List<String> out = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.paid && !order.acked && order.username.equals(username)) {
                out.add(orderNotice(order).toString());
            }
        }
        return out;
    }

    synchronized void ack(String ack) {
        for (Order order : orders.values()) {
            if (ack.equals(order.ack)) {
                order.acked = true;
            }
        }
    }

    synchronized boolean isRealNamedMinor(String username) {
        Account account = accounts.get(username);
        return account != null && !account.idCard.isEmpty() && "0".equals(account.adult);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/download/update.apk")) {
                download(ex);
            } else if (path.endsWith("/pay/notify")) {
                String query = ex.getRequestURI().getQuery();
                // Any request to this path naming an unpaid order marks it paid. No payment
                // channel's signature or amount is checked, as a payment notice to the platform's
                // server would be.
                boolean paid = query != null && query.startsWith("order_id=") && payOrder(query.substring(9));
                reply(ex, 200, "application/json", (paid ? obj("status", 0, "msg", "paid") : refuse("no such unpaid order")).toString(), null);
            } else if (path.endsWith(".png")) {
                // the WeChat official account's QR image (config wechat_mp_img): an 8x8 checker pattern
                byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAAE0lEQVR42mP4zwCBDAz/0SBJIgB8BB/hHeoAAQAAAABJRU5ErkJggg==");
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else if (path.endsWith(".html")) {
                // Every .html name gets the same placeholder page with only its file name as the
                // title and heading, not the platform's own page content.
                reply(ex, 200, "text/html; charset=utf-8", page(path.substring(path.lastIndexOf('/') + 1)), null);
            } else {
                boolean logout = path.endsWith("/login/logout");
                String signed = logout ? ex.getRequestURI().getRawQuery() : path.substring(path.lastIndexOf('/') + 1);
                String iv = signed != null && signed.startsWith("1") ? signed.substring(1) : "";
                String data = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getQuery().substring(5) : new String(body, StandardCharsets.UTF_8);
                String text = AESUtil.decrypt(data.trim(), iv);
                if (text == null || iv.length() != 16) {
                    reply(ex, 200, "application/json", refuse("bad request").toString(), null);
                } else if (logout) {
                    logout(cookie(ex, "session_id"));
                    reply(ex, 200, "application/json", obj("status", 0, "msg", "").toString(), null);
                } else {
                    api(ex, text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
                }
            }
        } catch (Throwable t) {
            log("error " + t);
            try {
                reply(ex, 500, "text/plain", "", null);
            } catch (IOException alreadyAnswered) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private synchronized void api(HttpExchange ex, JsonObject req) throws IOException {
        String uri = str(req, "uri");
        log("request " + uri);
        Session session = sessions.get(str(req, "session_id"));
        if (session == null) {
            session = sessions.get(cookie(ex, "session_id"));
        }
        Account user = session == null ? null : accounts.get(session.username);
        String cookie = null;
        JsonObject out;
        if (uri.equals("/login/openid/!/type/cellphone")) {
            out = sendCode(str(req, "username"), "login");
        } else if (uri.startsWith("/login/openid/!/type/")) {
            out = aggregateLogin(req, uri.substring("/login/openid/!/type/".length()));
        } else if (uri.equals("/pay/cashier")) {
            Order order = user == null ? null : newOrder(req, user);
            String html = order == null ? "<html><body><p>Please log in again.</p><button onclick=\"swl350.close_pay('')\">Close</button></body></html>" : cashier(order);
            reply(ex, 200, "text/html; charset=utf-8", html, order == null ? null : "order_id=" + order.id + "; Path=/");
            return;
        } else if (uri.equals("/sdk/config")) {
            out = obj("status", 0, "msg", "", "config", JsonParser.parseString(config().toString().replace("{base}", url())));
        } else if (uri.equals("/sdk/device_active")) {
            log("device active " + str(req, "imei"));
            out = obj("status", 0, "msg", "");
        } else if (uri.equals("/register")) {
            out = register(str(req, "username"), str(req, "password"), str(req, "imei"));
        } else if (uri.equals("/login")) {
            out = login(str(req, "username"), str(req, "password"), str(req, "imei"));
        } else if (uri.equals("/sdk/imei")) {
            List<JsonObject> items = new ArrayList<>();
            for (String name : deviceHistory.getOrDefault(str(req, "imei"), new HashSet<>())) {
                items.add(obj("username", name, "imei", str(req, "imei")));
            }
            out = obj("status", 0, "msg", "", "items", GSON.toJsonTree(items));
        } else if (uri.equals("/sdk/error")) {
            log("sdk error " + str(req, "module_name") + ": " + str(req, "error_code"));
            out = obj("status", 0, "msg", "");
        } else if (user == null) {
            out = refuse("Please log in again");
        } else if (uri.equals("/sdk/bind_state")) {
            out = obj("status", 0, "msg", "", "items", obj("google", user.links.getOrDefault("google", ""),
                    "facebook", user.links.getOrDefault("facebook", "")));
        } else if (uri.equals("/sdk/change_pwd")) {
            out = changePassword(user, str(req, "old_password"), str(req, "new_password"));
        } else if (uri.equals("/sdk/bind_phone")) {
            out = bindPhone(user, str(req, "phone"), str(req, "type"), str(req, "code"));
        } else if (uri.equals("/sdk/certification")) {
            out = certify(user, str(req, "name"), str(req, "id_card"));
        } else if (uri.equals("/sdk/yapsw")) {
            boolean open = !"0".equals(str(settings, "pay_switch"));
            // bool: the game pays on the web cashier instead of Google Play
            out = obj("status", open ? 0 : 1, "msg", open ? "" : "Payment is closed", "bool", "1".equals(str(settings, "web_cashier")));
        } else if (uri.equals("/game/combine_sdk/pay")) {
            Order order = newOrder(req, user);
            out = order == null ? refuse("Invalid amount") : obj("status", 0, "msg", "", "order_id", order.id,
                    "callback", url() + "pay/notify?order_id=" + order.id, "amount", order.amount,
                    "ratio", "10", "game_coin", String.valueOf(Math.round(Double.parseDouble(order.amount) * 10)));
        } else if (uri.equals("/sdk/enter_game")) {
            JsonObject role = obj("role_name", str(req, "role_name"), "role_level", str(req, "role_level"),
                    "server_id", str(req, "server_id"), "role_id", str(req, "role_id"));
            user.roles.put(str(req, "server_id") + "/" + str(req, "role_id"), role);
            out = obj("status", 0, "msg", "");
        } else if (uri.equals("/sdk/red_packet")) {
            String key = user.username + "/" + str(req, "role_id") + "/" + str(req, "red_bag_name");
            String money = str(req, "money").isEmpty() ? str(settings, "red_packet_amount") : str(req, "money");
            // the client takes status 200 as success here, and shows msg as the amount
            out = redPackets.add(key) ? obj("status", 200, "msg", money) : refuse("This red packet has been opened");
        } else {
            out = refuse("Unknown request " + uri);
        }
        if (out.has("session_id")) {
            cookie = "session_id=" + out.get("session_id").getAsString() + "; Path=/";
        }
        reply(ex, 200, "application/json", out.toString(), cookie);
    }

    // ---- the work of each request

    private JsonObject register(String username, String password, String imei) {
        if (username.isEmpty() || password.isEmpty()) {
            return refuse("Username and password are required");
        }
        if (accounts.containsKey(username)) {
            return refuse("This username is taken");
        }
        newAccount(username).password = password;
        remember(imei, username);
        return obj("status", 0, "msg", "Registered");
    }

    private JsonObject login(String username, String password, String imei) {
        Account account = accounts.get(username);
        String code = phoneCodes.get("login:" + username);
        if (code != null && code.equals(password)) {
            phoneCodes.remove("login:" + username);
            account = accountByPhone(username);
            if (account == null) {
                account = accounts.containsKey(username) ? accounts.get(username) : newAccount(username);
                account.phone = username;
            }
        } else if (account == null) {
            return refuse("Account does not exist");
        } else if (password.isEmpty() || !(password.equals(account.password) || account.keys.contains(password))) {
            return refuse("Wrong password");
        } else if (banned.contains(username)) {
            return obj("status", -5, "msg", "This account is banned");
        }
        remember(imei, account.username);
        Session session = newSession(account);
        JsonObject out = obj("status", 0, "msg", "", "timestamp", session.time, "session_id", session.id,
                "adult_verify", str(config(), "adult_verify"), "location", "");
        out.add("user", user(account, session));
        return out;
    }

    private JsonObject aggregateLogin(JsonObject req, String cp) {
        String callback = str(req, "user_callback"), id = callback;
        boolean bind = false;
        try {
            JsonObject info = JsonParser.parseString(callback).getAsJsonObject();
            id = str(info, "id");
            bind = info.has("bind") && info.get("bind").getAsBoolean();
        } catch (RuntimeException notJson) {
            // a plain provider account id
        }
        if (id.isEmpty()) {
            return refuse("Sign-in failed");
        }
        Account account = null;
        for (Account a : accounts.values()) {
            if (id.equals(a.links.get(cp))) {
                account = a;
            }
        }
        boolean created = false;
        if (bind) {
            Session current = sessionByToken(str(req, "token"));
            Account owner = current == null ? null : accounts.get(current.username);
            if (owner == null) {
                return refuse("Please log in again");
            }
            if (account != null && account != owner) {
                return refuse("This " + cp + " account is bound to another account");
            }
            account = owner;
        } else if (account == null) {
            account = newAccount(cp + "_" + digits(8));
            created = true;
        }
        account.links.put(cp, id);
        if (!str(req, "password").isEmpty()) {
            account.keys.add(str(req, "password"));
        }
        remember(str(req, "imei"), account.username);
        Session session = newSession(account);
        JsonObject out = obj("status", 0, "msg", "", "uid", account.uid, "username", account.username,
                "token", session.token, "timestamp", session.time, "register_time", account.registerTime,
                "adult", account.adult, "session_id", session.id, "is_register", created,
                "pay_amount", amount(account.payAmount), "pay_times", String.valueOf(account.payTimes));
        out.add("user", user(account, session));   // so a bind reply also parses as LoginBean
        return out;
    }

    private JsonObject sendCode(String phone, String purpose) {
        if (!phone.matches("\\d{6,15}")) {
            return refuse("Invalid phone number");
        }
        // The code is only stored and written to the log, and no SMS is sent. The platform's
        // server texts it to the phone, so tests read it back through phoneCode or lastCode
        // instead.
        String code = digits(6);
        phoneCodes.put(purpose + ":" + phone, code);
        phoneCodes.put(phone, code);
        lastCode = code;
        log("code for " + phone + " (" + purpose + "): " + code);
        return obj("status", 0, "msg", "The code has been sent");
    }

    private JsonObject bindPhone(Account user, String phone, String type, String code) {
        if ("1".equals(type)) {
            String target = phone.isEmpty() ? user.phone : phone;
            Account owner = accountByPhone(target);
            if (owner != null && owner != user) {
                return refuse("This phone is bound to another account");
            }
            return sendCode(target, "bind");
        }
        String sent = phoneCodes.get("bind:" + phone);
        String old = user.phone.isEmpty() ? null : phoneCodes.get("bind:" + user.phone);
        if (phone.isEmpty() || code.isEmpty() || !(code.equals(sent) || code.equals(old))) {
            return refuse("Wrong code");
        }
        phoneCodes.remove("bind:" + phone);
        phoneCodes.remove("bind:" + user.phone);
        user.phone = phone;
        return obj("status", 0, "msg", "Phone bound");
    }

    private JsonObject changePassword(Account user, String oldPassword, String newPassword) {
        boolean openid = !user.links.isEmpty() || user.password.isEmpty();
        if (newPassword.isEmpty()) {
            return refuse("Enter a new password");
        }
        if (!(oldPassword.equals(user.password) || (openid && oldPassword.isEmpty()))) {
            return refuse("The old password is wrong");
        }
        user.password = newPassword;
        return obj("status", 0, "msg", "Password changed");
    }

    private JsonObject certify(Account user, String name, String idCard) {
        if (!user.idCard.isEmpty()) {
            return refuse("Already verified");
        }
        if (name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
            return refuse("Invalid name or ID number");
        }
        Date birth;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            birth = format.parse(idCard.substring(6, 14));
        } catch (Exception e) {
            return refuse("Invalid name or ID number");
        }
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birth);
        adultDay.add(Calendar.YEAR, 18);
        user.name = name;
        user.idCard = idCard;
        user.adult = new Date().after(adultDay.getTime()) ? "1" : "0";
        return obj("status", 0, "msg", "Verified");
    }

    private Order newOrder(JsonObject req, Account user) {
        double price;
        try {
            price = Double.parseDouble(str(req, "price"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (price <= 0) {
            return null;
        }
        Order order = new Order();
        order.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
        order.username = user.username;
        order.amount = amount(price);
        order.extension = str(req, "extension");
        order.serverId = str(req, "server_id");
        order.roleId = str(req, "role_id");
        order.roleName = str(req, "role_name");
        order.productName = str(req, "product_name");
        order.gameId = str(req, "game_id");
        orders.put(order.id, order);
        lastOrderId = order.id;
        log("order " + order.id + " " + order.amount + " for " + user.username);
        return order;
    }

    private void logout(String sessionId) {
        Session session = sessions.remove(sessionId);
        if (session != null) {
            log("logout " + session.username);
        }
    }

    // ---- pages

    private String cashier(Order order) {
        JsonObject pay = obj("amount", order.amount, "extra", order.extension, "_sid", order.serverId,
                "role_name", order.roleName, "role_level", "1", "role_id", order.roleId, "product_name", order.productName);
        JsonObject red = obj("uri", "/sdk/red_packet", "json", 1, "show", "Red packet", "pre", "", "money", "",
                "role_id", order.roleId, "game_id", order.gameId, "red_bag_name", "Top-up red packet");
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Cashier</title></head><body>"
                + "<script>var pay = " + GSON.toJson(pay) + ", red = " + GSON.toJson(red) + ", order = " + GSON.toJson(order.id) + ";</script>"
                + "<h3>" + escape(order.productName) + "</h3><p>Amount: " + order.amount + "</p><p>Order: " + order.id + "</p>"
                + "<p><a href=\"alipays://platformapi/startapp?appId=20000067&order_id=" + order.id + "\">Alipay</a></p>"
                + "<p><a href=\"weixin://wap/pay?order_id=" + order.id + "\">WeChat Pay</a></p>"
                + "<p><button onclick=\"swl350.pay(JSON.stringify(pay))\">Google Play</button></p>"
                + "<p><button onclick=\"swl350.copy(JSON.stringify({text: order}))\">Copy order number</button></p>"
                + "<p><button onclick=\"swl350.openRedPacket(JSON.stringify(red))\">Red packet</button></p>"
                + "<p><button onclick=\"swl350.close_pay('')\">Close</button></p></body></html>";
    }

    private String page(String name) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(name) + "</title></head>"
                + "<body><h3>" + escape(name) + "</h3><p>Page of the platform server stand-in.</p></body></html>";
    }

    private void download(HttpExchange ex) throws IOException {
        // Every download is the same 16 KiB buffer: the text mark, then zero bytes. It is not an
        // installable package like the one the platform's update link serves, and the Range
        // handling only honours the open-ended "bytes=N-" form.
        byte[] apk = new byte[16 * 1024];
        byte[] mark = "stand-in update package".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mark, 0, apk, 0, mark.length);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        from = Math.min(from, apk.length);
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null ? 206 : 200, apk.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk, from, apk.length - from);
        }
    }

    // ---- helpers

    private Account newAccount(String username) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.registerTime = String.valueOf(now());
        accounts.put(username, account);
        log("account " + username + " uid " + account.uid);
        return account;
    }

    private Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Session sessionByToken(String token) {
        for (Session s : sessions.values()) {
            if (s.token.equals(token)) {
                return s;
            }
        }
        return null;
    }

    private Session newSession(Account account) {
        Session session = new Session();
        session.id = token();
        session.token = token();
        session.username = account.username;
        session.time = String.valueOf(now());
        sessions.put(session.id, session);
        return session;
    }

    private void remember(String imei, String username) {
        if (!imei.isEmpty()) {
            deviceHistory.computeIfAbsent(imei, k -> new LinkedHashSet<>()).add(username);
        }
    }

    private JsonObject user(Account a, Session s) {
        return obj("username", a.username, "password", "", "openid", a.links.isEmpty() ? "" : a.uid,
                "register_time", a.registerTime, "last_login_time", s.time, "bind_phone", a.phone.isEmpty() ? "0" : "1",
                "email", "", "phone", mask(a.phone, 3, 4), "id_card", mask(a.idCard, 3, 4), "token", s.token, "uid", a.uid,
                "game_id", "", "pay_amount", amount(a.payAmount), "pay_times", String.valueOf(a.payTimes),
                "ws_host", "127.0.0.1", "ws_port", String.valueOf(wsPort()), "timestamp", s.time, "active", 1,
                "birthday_age", "", "name", mask(a.name, 1, 0), "adult", a.adult, "session_id", s.id,
                "adult_verify", str(config(), "adult_verify"));
    }

    private JsonObject orderNotice(Order order) {
        return obj("status", 0, "event", "order_notify", "result", "1", "amount", order.amount,
                "callback_amount", order.amount, "order_id", order.id, "username", order.username,
                "pay_time", String.valueOf(order.payTime), "time", String.valueOf(order.payTime),
                "first_pay", order.firstPay, "game_id", order.gameId, "channel_callback", true, "ACK", order.ack);
    }

    private static String mask(String text, int head, int tail) {
        if (text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    private static String amount(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject refuse(String msg) {
        return obj("status", 1, "msg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A request param, at the top level or under "_POST"; "" when absent. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if ((e == null || e.isJsonNull()) && o.has("_POST") && o.get("_POST").isJsonObject()) {
            e = o.getAsJsonObject("_POST").get(key);
        }
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, int code, String type, String body, String cookie) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String token() {
        return String.format("%032x", new java.math.BigInteger(128, RANDOM));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static void log(String msg) {
        System.out.println("[PlatformServer] " + msg);
    }
}
