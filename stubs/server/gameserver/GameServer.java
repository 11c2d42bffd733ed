// Stands in for the game's server: answers every Constant path of the SDK from memory, for the tests and the example.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One HTTP server on 127.0.0.1. Answers {"code":1,"msg":"ok","data":...} to good input and another code with a msg
 * to bad input (0, or 6 for a third-party account bound elsewhere). Page URLs point back at "page/*" (tiny HTML),
 * image URLs at "img/*" (a small PNG). A token stays good until it expires (token_expire, epoch seconds) or logs out.
 */
public class GameServer {

    // Settings a test may change.
    public volatile int ballSwitch = 1;
    public volatile String showLoginChannel = "1";
    public volatile int isShowNotice = 1;
    public volatile String sdkNotice;                 // baseUrl + "page/notice" after start; "" for none
    public volatile int adReport = 0;
    public volatile String versionUpdate = "0";
    public volatile int updateAppShow = 0;
    public volatile String updateAppForce = "0";
    public volatile int authUpdatePassword = 0;
    public volatile int authUpdatePasswordForce = 0;
    public volatile int discountIsShow = 0;
    public volatile String giftIsShow = "1";
    public volatile String giftPopTimes = "3";
    public volatile String giftAfterHide = "5";
    public volatile String giftClear = "0";
    public volatile String giftCode = "GIFT-0001";
    public volatile long tokenLifeSeconds = 7 * 24 * 3600;
    public volatile String signKey = "YOUR_SIGN_KEY";

    // Reports kept for the tests: each a copy of the request's parameters.
    public final List<Map<String, String>> giftReceipts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> serviceLogins = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static class Account {
        String id, name, password, email = "";
        int channel;
        boolean ptBind;
        final Set<String> bound = new HashSet<>();   // third-party channel ids ("1" Google, "2" Facebook, ...)
    }

    private static class Order {
        String id, payToken, userId, productId, price;
        boolean paid;
    }

    private HttpServer http;
    private final Random random = new Random();
    private int nextId = 100001;
    private final Map<String, Account> accounts = new HashMap<>();     // name -> account
    private final Map<String, Account> thirdParty = new HashMap<>();   // channel + ":" + id_token -> account
    private final Map<String, Account> devices = new HashMap<>();      // device_id -> guest account
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Long> tokenExpire = new HashMap<>();     // epoch seconds, as BaseCommonApi compares
    private final Map<String, String> emailCodes = new HashMap<>();    // e-mail -> code mailed
    private final Map<String, String> captchas = new HashMap<>();      // gvid -> code
    private String lastGvid;
    private final Map<String, Order> orders = new LinkedHashMap<>();   // order id -> order
    private final Set<String> purchases = new HashSet<>();             // purchase tokens / ids already verified
    private final List<Object[]> requests = new ArrayList<>();         // {path, params}

    public static GameServer start(int port) throws IOException {
        final GameServer s = new GameServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", ex -> s.handle(ex));
        s.http.start();
        s.sdkNotice = s.baseUrl() + "page/notice";
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // Test hooks.
    public synchronized String addAccount(String name, String password, String email) {
        Account a = newAccount(name, password, 3);
        a.email = email == null ? "" : email;
        return a.id;
    }

    public synchronized String password(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.password;
    }

    public synchronized String email(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.email;
    }

    public synchronized String lastEmailCode(String email) {
        return emailCodes.get(email);
    }

    public synchronized String captchaCode(String gvid) {
        return captchas.get(gvid);
    }

    public synchronized String lastGvid() {
        return lastGvid;
    }

    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    public synchronized String payToken(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.payToken;
    }

    public synchronized boolean orderPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    /** Parameters of the last request to a path (e.g. "user/login"), or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) return castParams(requests.get(i)[1]);
        }
        return null;
    }

    public synchronized int requestCount(String path) {
        int n = 0;
        for (Object[] r : requests) if (r[0].equals(path)) n++;
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> castParams(Object o) {
        return (Map<String, String>) o;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            requests.add(new Object[]{path, p});
            if (path.startsWith("page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path.substring(5) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("img/")) {
                byte[] gray = new byte[32 * 32];
                java.util.Arrays.fill(gray, (byte) 180);
                send(ex, 200, "image/png", png(32, 32, gray));
            } else {
                JSONObject answer = answer(path, p);
                if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "sdk/active":
            case "sdk/getswitchstate": return ok(activeData());
            case "sdk/comment": return comment(p);
            case "sdk/getcommentgiftact": return giftReceipt(p);
            case "sdk/discountpop": return discountPop();
            case "user/register": return register(p);
            case "user/login": return login(p);
            case "user/applogin": return appLogin(p);
            case "user/logout": return logout(p);
            case "user/refreshtoken": return refreshToken(p);
            case "user/checkloginstatus": return checkLoginStatus(p);
            case "user/getnamebydevice": return nameByDevice(p);
            case "user/generatevcode": return captcha();
            case "user/changepwd": return changePassword(p);
            case "user/resetpwd": return resetPassword(p);
            case "user/findpwdsendemail": return findPasswordMail(p);
            case "user/sendemailvcode": return sendEmailCode(p);
            case "user/bindemail": return bindEmail(p);
            case "user/getuserstatus": return userStatus(p);
            case "user/getbindstatus": return bindStatus(p);
            case "user/bindthirduser": return bindThirdUser(p);
            case "user/platformbind": return platformBind(p);
            case "pay/ordercheckpay": return order(p);
            case "pay/verify": return verifyPurchase(p, "inapp_purchase_data", "purchaseToken");
            case "pay/googlepayverify": return googlePayVerify(p);
            case "pay/onestoreverify": return verifyPurchase(p, "purchaseData", "purchaseId");
            case "game/servicelogin": return serviceLogin(p);
            case "game/updategameuserinfo": return roleReport(p);
            default: return null;
        }
    }

    private JSONObject activeData() {
        JSONObject d = new JSONObject();
        d.put("ad_report", adReport);
        d.put("version_update", versionUpdate);
        d.put("ball_switch", ballSwitch);
        d.put("is_show_notice", isShowNotice);
        d.put("sdk_notice", sdkNotice);
        d.put("show_login_channel", showLoginChannel);
        d.put("pay", baseUrl() + "page/pay");
        d.put("user", baseUrl() + "page/user");
        d.put("service", baseUrl() + "page/service");
        d.put("privacy", baseUrl() + "page/privacy");
        d.put("support", baseUrl() + "page/support?from=sdk");   // the menu appends "&token=..."
        d.put("website", baseUrl() + "page/website");
        return d;
    }

    private JSONObject comment(Map<String, String> p) {
        if (account(p) == null) return no(0, "bad or expired token");
        JSONObject d = new JSONObject();
        d.put("clear", giftClear);
        d.put("is_show", giftIsShow);
        d.put("pop_times", giftPopTimes);
        d.put("after_hide", giftAfterHide);
        d.put("code", giftCode);
        d.put("bg_img", baseUrl() + "img/gift_bg.png");
        d.put("code_img", baseUrl() + "img/gift_code.png");
        d.put("tips", "Gift code copied");
        d.put("url", baseUrl() + "page/gift");
        return ok(d);
    }

    private JSONObject giftReceipt(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no(0, "bad or expired token");
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("user_id", a.id);
        giftReceipts.add(r);
        return ok(new JSONObject());
    }

    private JSONObject discountPop() {
        JSONObject d = new JSONObject();
        d.put("is_show", discountIsShow);
        d.put("go_away_url", baseUrl() + "page/discount");
        d.put("bg_img", baseUrl() + "img/discount_bg.png");
        d.put("l_icon", baseUrl() + "img/discount_icon.png");
        d.put("close_icon", baseUrl() + "img/discount_close.png");
        return ok(d);
    }

    private JSONObject register(Map<String, String> p) {
        String miss = missing(p, "name", "password", "password_2");
        if (miss != null) return no(0, "missing " + miss);
        if (!p.get("password").equals(p.get("password_2"))) return no(0, "passwords differ");
        int channel = toInt(p.get("channel_id"));
        Account a = accounts.get(p.get("name"));
        if (a != null) {
            // Fast login registers the device's guest account again with its saved password: that is a login.
            if (channel == 4 && a.password.equals(p.get("password"))) return loginAnswer(a, channel, 0);
            return no(0, "account name taken");
        }
        a = newAccount(p.get("name"), p.get("password"), channel);
        if (channel == 4 && !empty(p.get("device_id"))) devices.put(p.get("device_id"), a);
        return loginAnswer(a, channel, 1);
    }

    private JSONObject login(Map<String, String> p) {
        String miss = missing(p, "name", "password");
        if (miss != null) return no(0, "missing " + miss);
        Account a = accounts.get(p.get("name"));
        if (a == null) return no(0, "account not found");
        if (!a.password.equals(p.get("password"))) return no(0, "wrong password");
        return loginAnswer(a, toInt(p.get("channel_id")), 0);
    }

    private JSONObject appLogin(Map<String, String> p) {
        if (empty(p.get("id_token"))) return no(0, "missing id_token");
        String channel = !empty(p.get("channel_id")) ? p.get("channel_id") : p.get("channel");
        if (empty(channel)) return no(0, "missing channel_id");
        Account a = thirdParty.get(channel + ":" + p.get("id_token"));
        int isNew = 0;
        if (a == null) {
            String password = empty(p.get("password")) ? String.valueOf(100000 + random.nextInt(900000)) : p.get("password");
            String name = "user" + nextId;
            while (accounts.containsKey(name)) name = "user" + random.nextInt(1000000);
            a = newAccount(name, password, toInt(channel));
            a.ptBind = false;
            a.bound.add(channel);
            thirdParty.put(channel + ":" + p.get("id_token"), a);
            isNew = 1;
        }
        return loginAnswer(a, toInt(channel), isNew);
    }

    private JSONObject logout(Map<String, String> p) {
        if (account(p) == null) return no(0, "bad or expired token");
        tokens.remove(p.get("token"));
        tokenExpire.remove(p.get("token"));
        return ok(new JSONObject());
    }

    private JSONObject refreshToken(Map<String, String> p) {
        Account a = account(p);
        if (a == null || !a.id.equals(p.get("user_id"))) return no(0, "bad or expired token");
        return loginAnswer(a, a.channel, 0);
    }

    private JSONObject checkLoginStatus(Map<String, String> p) {
        Account a = null;
        for (Account x : accounts.values()) if (x.id.equals(p.get("user_id"))) a = x;
        if (a == null) return no(0, "unknown user");
        int status = 0;
        for (Map.Entry<String, Account> t : tokens.entrySet()) {
            if (t.getValue() == a && tokenExpire.get(t.getKey()) > now()) status = 1;
        }
        JSONObject d = new JSONObject();
        d.put("user_id", a.id);
        d.put("status", status);
        return ok(d);
    }

    private JSONObject nameByDevice(Map<String, String> p) {
        Account a = devices.get(p.get("device_id"));
        if (a == null) return no(0, "no account for this device");
        JSONObject j = ok(null);
        j.put("data", a.name);
        return j;
    }

    private JSONObject captcha() {
        String code = String.valueOf(1000 + random.nextInt(9000));
        lastGvid = UUID.randomUUID().toString().replace("-", "");
        captchas.put(lastGvid, code);
        JSONObject d = new JSONObject();
        d.put("imagebase64", Base64.getEncoder().encodeToString(captchaPng(code)));
        d.put("gvid", lastGvid);
        return ok(d);
    }

    private JSONObject changePassword(Map<String, String> p) {
        String miss = missing(p, "name", "old_password", "new_password", "confirm_password");
        if (miss != null) return no(0, "missing " + miss);
        Account a = accounts.get(p.get("name"));
        if (a == null) return no(0, "account not found");
        if (!a.password.equals(p.get("old_password"))) return no(0, "wrong password");
        if (!p.get("new_password").equals(p.get("confirm_password"))) return no(0, "passwords differ");
        a.password = p.get("new_password");
        return loginAnswer(a, a.channel, 0);
    }

    private JSONObject resetPassword(Map<String, String> p) {
        String miss = missing(p, "name", "pwd_new", "pwd_new2", "verify_value");
        if (miss != null) return no(0, "missing " + miss);
        Account a = accounts.get(p.get("name"));
        if (a == null) return no(0, "account not found");
        if (empty(a.email) || !p.get("verify_value").equals(emailCodes.get(a.email))) return no(0, "wrong code");
        if (!p.get("pwd_new").equals(p.get("pwd_new2"))) return no(0, "passwords differ");
        a.password = p.get("pwd_new");
        emailCodes.remove(a.email);
        return ok(userData(a, null, 0));
    }

    private JSONObject findPasswordMail(Map<String, String> p) {
        String miss = missing(p, "email", "name");
        if (miss != null) return no(0, "missing " + miss);
        Account a = accounts.get(p.get("name"));
        if (a == null) return no(0, "account not found");
        if (!p.get("email").equalsIgnoreCase(a.email)) return no(0, "e-mail not bound to this account");
        return mailCode(a.email);
    }

    private JSONObject sendEmailCode(Map<String, String> p) {
        String email = p.get("email");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return no(0, "bad e-mail");
        if (!empty(p.get("name")) && !accounts.containsKey(p.get("name"))) return no(0, "account not found");
        return mailCode(email);
    }

    private JSONObject bindEmail(Map<String, String> p) {
        String miss = missing(p, "email", "vcode");
        if (miss != null) return no(0, "missing " + miss);
        if (!p.get("vcode").equals(emailCodes.get(p.get("email")))) return no(0, "wrong code");
        Account a;
        String token = null;
        if (!empty(p.get("token"))) {
            a = account(p);
            if (a == null) return no(0, "bad or expired token");
            token = p.get("token");
        } else {
            a = accounts.get(p.get("name"));
            if (a == null) return no(0, "account not found");
            if (!a.password.equals(p.get("password"))) return no(0, "wrong password");
        }
        emailCodes.remove(p.get("email"));
        a.email = p.get("email");
        return ok(userData(a, token, 0));
    }

    private JSONObject userStatus(Map<String, String> p) {
        Account a = accounts.get(p.get("name"));
        if (a == null) return no(0, "account not found");
        JSONObject d = new JSONObject();
        d.put("email_status", empty(a.email) ? 0 : 1);
        return ok(d);
    }

    private JSONObject bindStatus(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no(0, "bad or expired token");
        JSONObject d = new JSONObject();
        d.put("email_bind", empty(a.email) ? 0 : 1);
        d.put("pt_bind", a.ptBind ? 1 : 0);
        d.put("gg_bind", a.bound.contains("1") ? 1 : 0);
        d.put("fb_bind", a.bound.contains("2") ? 1 : 0);
        return ok(d);
    }

    private JSONObject bindThirdUser(Map<String, String> p) {
        String miss = missing(p, "id_token", "channel_id");
        if (miss != null) return no(0, "missing " + miss);
        Account a = account(p);
        if (a == null) return no(0, "bad or expired token");
        String key = p.get("channel_id") + ":" + p.get("id_token");
        if (thirdParty.containsKey(key) || a.bound.contains(p.get("channel_id"))) return no(6, "already bound");
        thirdParty.put(key, a);
        a.bound.add(p.get("channel_id"));
        return ok(userData(a, newToken(a), 0));
    }

    private JSONObject platformBind(Map<String, String> p) {
        String miss = missing(p, "name", "password");
        if (miss != null) return no(0, "missing " + miss);
        Account a = account(p);
        if (a == null) return no(0, "bad or expired token");
        if (a.ptBind) return no(0, "platform account already bound");
        Account other = accounts.get(p.get("name"));
        if (other != null && other != a) return no(0, "account name taken");
        accounts.remove(a.name);
        a.name = p.get("name");
        a.password = p.get("password");
        a.ptBind = true;
        accounts.put(a.name, a);
        String token = newToken(a);
        JSONObject d = new JSONObject();
        d.put("token", token);
        d.put("token_expire", tokenExpire.get(token));
        d.put("name", a.name);
        d.put("user_id", a.id);
        return ok(d);
    }

    private JSONObject order(Map<String, String> p) {
        String miss = missing(p, "user_id", "product_id", "price_amount");
        if (miss != null) return no(0, "missing " + miss);
        Account a = account(p);
        if (a == null || !a.id.equals(p.get("user_id"))) return no(0, "bad or expired token");
        double micros;
        try {
            micros = Double.parseDouble(p.get("price_amount"));
        } catch (NumberFormatException e) {
            micros = -1;
        }
        if (micros <= 0) return no(0, "bad price");
        boolean first = true;
        for (Order o : orders.values()) if (o.userId.equals(a.id)) first = false;
        Order o = new Order();
        o.id = "O" + (orders.size() + 1000001);
        o.payToken = UUID.randomUUID().toString().replace("-", "");
        o.userId = a.id;
        o.productId = p.get("product_id");
        o.price = BigDecimal.valueOf(micros).movePointLeft(6).stripTrailingZeros().toPlainString();   // Play prices come in micros
        orders.put(o.id, o);
        JSONObject d = new JSONObject();
        d.put("order_id", o.id);
        d.put("pay_token", o.payToken);
        d.put("first_pay", first ? 1 : 0);
        d.put("product_price", o.price);
        return ok(d);
    }

    private JSONObject googlePayVerify(Map<String, String> p) {
        Order o = null;
        for (Order x : orders.values()) if (x.payToken.equals(p.get("developer_payload"))) o = x;
        if (o == null) return no(0, "unknown order");
        if (o.paid) return no(0, "order already paid");
        JSONObject purchase = parse(p.get("inapp_purchase_data"));
        if (purchase == null) return no(0, "bad purchase data");
        if (purchase.containsKey("productId") && !o.productId.equals(purchase.getString("productId"))) return no(0, "product differs from order");
        String token = purchase.getString("purchaseToken");
        if (token != null && !purchases.add(token)) return no(0, "purchase already verified");
        o.paid = true;
        int paid = 0;
        for (Order x : orders.values()) if (x.paid && x.userId.equals(o.userId)) paid++;
        JSONObject d = new JSONObject();
        d.put("order_id", o.id);
        d.put("pay_three", paid == 3 ? 1 : 0);
        d.put("user_purchase_3", paid == 3 ? 1 : 0);
        return ok(d);
    }

    /** Google (pay/verify) and ONE store purchases: the purchase JSON must carry its id, and count once. */
    private JSONObject verifyPurchase(Map<String, String> p, String dataParam, String idField) {
        JSONObject purchase = parse(p.get(dataParam));
        if (purchase == null || empty(purchase.getString(idField))) return no(0, "bad purchase data");
        if (!purchases.add(purchase.getString(idField))) return no(0, "purchase already verified");
        JSONObject d = new JSONObject();
        d.put(idField, purchase.getString(idField));
        return ok(d);
    }

    private JSONObject serviceLogin(Map<String, String> p) {
        String miss = missing(p, "sid", "role_id", "sign");
        if (miss != null) return no(0, "missing " + miss);
        if (account(p) == null) return no(0, "bad or expired token");
        String source = "sid=" + p.get("sid") + "&role_id=" + p.get("role_id") + "&role_name=" + p.get("role_name") + "||" + signKey;
        if (!md5(source).equalsIgnoreCase(p.get("sign"))) return no(0, "bad sign");
        serviceLogins.add(new LinkedHashMap<>(p));
        return ok(new JSONObject());
    }

    private JSONObject roleReport(Map<String, String> p) {
        String miss = missing(p, "sid", "role_id");
        if (miss != null) return no(0, "missing " + miss);
        if (account(p) == null) return no(0, "bad or expired token");
        roleReports.add(new LinkedHashMap<>(p));
        return ok(new JSONObject());
    }

    // Accounts and tokens.

    private Account newAccount(String name, String password, int channel) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.name = name;
        a.password = password;
        a.channel = channel;
        a.ptBind = true;
        accounts.put(name, a);
        return a;
    }

    private String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        tokenExpire.put(token, now() + tokenLifeSeconds);
        return token;
    }

    /** The account of the request's token, or null when it is unknown or expired. */
    private Account account(Map<String, String> p) {
        String token = p.get("token");
        Long expire = token == null ? null : tokenExpire.get(token);
        return expire == null || expire <= now() ? null : tokens.get(token);
    }

    private JSONObject loginAnswer(Account a, int channel, int isNew) {
        if (channel != 0) a.channel = channel;
        return ok(userData(a, newToken(a), isNew));
    }

    private JSONObject userData(Account a, String token, int isNew) {
        JSONObject d = new JSONObject();
        d.put("id", a.id);
        d.put("name", a.name);
        if (token != null) {
            d.put("token", token);
            d.put("token_expire", tokenExpire.get(token));
        }
        d.put("is_new", isNew);
        d.put("login_days", 1);
        d.put("update_app_show", updateAppShow);
        d.put("update_app_force", updateAppForce);
        d.put("update_app_url", baseUrl() + "page/update");
        d.put("update_app_bg_img", baseUrl() + "img/update_bg.png");
        d.put("login_channel", String.valueOf(a.channel));
        d.put("channel_id", a.channel);
        d.put("email", a.email);
        d.put("auth_update_password", authUpdatePassword);
        d.put("auth_update_password_force", authUpdatePasswordForce);
        return d;
    }

    /**
     * No e-mail goes out here: the six-digit code is only kept per address, replacing any earlier
     * one, so tests read it through lastEmailCode.
     */
    private JSONObject mailCode(String email) {
        emailCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
        return ok(new JSONObject());
    }

    // Plumbing.

    private static JSONObject ok(Object data) {
        JSONObject j = new JSONObject();
        j.put("code", 1);
        j.put("msg", "ok");
        if (data != null) j.put("data", data);
        return j;
    }

    private static JSONObject no(int code, String msg) {
        JSONObject j = new JSONObject();
        j.put("code", code);
        j.put("msg", msg);
        return j;
    }

    private static String missing(Map<String, String> p, String... names) {
        for (String n : names) if (empty(p.get(n))) return n;
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject parse(String json) {
        try {
            return empty(json) ? null : JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (empty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The captcha's digits drawn as seven-segment figures, black on white. */
    private static byte[] captchaPng(String code) {
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{0, 0, 10, 2}, {8, 0, 2, 10}, {8, 10, 2, 10}, {0, 18, 10, 2}, {0, 10, 2, 10}, {0, 0, 2, 10}, {0, 9, 10, 2}};
        int w = code.length() * 14 + 4, h = 24;
        byte[] gray = new byte[w * h];
        java.util.Arrays.fill(gray, (byte) 255);
        for (int i = 0; i < code.length(); i++) {
            int bits = digits[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) == 0) continue;
                int[] r = segments[s];
                for (int y = 0; y < r[3]; y++) {
                    for (int x = 0; x < r[2]; x++) gray[(2 + r[1] + y) * w + 4 + i * 14 + r[0] + x] = 0;
                }
            }
        }
        return png(w, h, gray);
    }

    /** An 8-bit grey PNG. */
    private static byte[] png(int w, int h, byte[] gray) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                z.write(gray, y * w, w);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
