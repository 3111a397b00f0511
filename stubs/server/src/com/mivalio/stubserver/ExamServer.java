// Stand-in for the exam server, which can't be had here: a small JDK HTTP server on 127.0.0.1 that
// keeps its state in memory, is seeded from stubserver/seed.json and answers every call of
// com.mivalio.task.APIService. Tests start it in-process; README.md starts it alone.
package com.mivalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The exam server stand-in. Action = first bare key of the query ("/cus?getExamProjects&cerId=..").
 * Envelope: {"code":"0000","msg":..}; /loginapp and /test put a JSON string {"success":..,"msg":..}
 * (resp. {"appver","applink"}) into "data". Malformed requests get HTTP 400, unknown paths, sign-ups
 * and files 404, refused sign-ups/hand-ins 409 (MyCallBack shows those as failures); testStart
 * refusals are HTTP 200 with another code, as RealTestActivity checks the code.
 */
public class ExamServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seed dates: "today", "today+20d", "today+25d 09:00:00", "now-10m", "now+2h" (d, h, m). */
    private static final Pattern RELATIVE = Pattern.compile("(today|now)((?:[+-]\\d+[dhm])*)( \\d\\d:\\d\\d:\\d\\d)?");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([dhm])");
    private static final Pattern SAFE_NAME = Pattern.compile("[0-9A-Za-z]+");

    /** SignUpInfoBean's names, also the signUp query names. */
    private static final List<String> SIGNUP_FIELDS = Arrays.asList("testType", "cerId", "nameCN", "nameEN",
            "sex", "certificateNo", "radioCallNo", "birthday", "nation", "diploma", "telephone", "qq", "email",
            "deliveryProvince", "deliveryCity", "deliveryStreet", "deliveryPostcode", "IDCardPic",
            "certificatePic", "IDScanPic", "residencePermitPic");
    /** Per action, the values the app passes through encodeURL/str2Utf8 before Retrofit encodes them again. */
    private static final Map<String, Set<String>> TWICE_ENCODED = new HashMap<>();

    static {
        TWICE_ENCODED.put("AddUser", new HashSet<>(Arrays.asList("LoginPassword", "PasswordQuestion",
                "PasswordAnswer", "LoginAreaCode")));
        TWICE_ENCODED.put("signUp", new HashSet<>(Arrays.asList("sex", "birthday", "deliveryProvince",
                "deliveryCity", "deliveryStreet", "nation", "diploma", "IDCardPic", "IDScanPic", "certificatePic",
                "nameEN", "nameCN", "isUpdate", "certificateNo", "radioCallNo", "residencePermitPic")));
        TWICE_ENCODED.put("upload", Collections.singleton("nameCN"));
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private boolean verbose;

    private String appVersion;
    private String appLink;
    private final Map<String, int[]> papers = new HashMap<>();                        // type -> {count, pass}
    private final Map<String, List<JsonObject>> questions = new HashMap<>();          // type -> bank
    private final List<JsonObject> projects = new ArrayList<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();   // cerId -> user
    private final Map<String, String> sessions = new HashMap<>();                    // session id -> cerId
    private final Map<String, Map<String, String>> signUps = new LinkedHashMap<>(); // cerId|projId -> sign-up
    private final List<Map<String, String>> notifications = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();                       // served path -> JPEG
    private int nextUserId = 1;
    private int nextSignUpId = 1;
    private int nextNotifyId = 1;
    private int nextCertificateNo = 1;

    /** Starts on 127.0.0.1:port (0 = a free port) with the class path seed /stubserver/seed.json. */
    public static ExamServer start(int port) throws IOException {
        try (InputStream in = ExamServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("/stubserver/seed.json is not on the class path");
            }
            return start(port, new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static ExamServer start(int port, Reader seed) throws IOException {
        return new ExamServer(port, GSON.fromJson(seed, JsonObject.class));
    }

    /** args[0] = port (default 8080), args[1] = seed file (default: the class path seed). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ExamServer server = args.length > 1
                ? start(port, Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) : start(port);
        server.verbose = true;
        System.out.println("Stand-in exam server on http://127.0.0.1:" + server.port() + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private ExamServer(int port, JsonObject seed) throws IOException {
        loadSeed((JsonObject) resolveDates(seed, LocalDateTime.now()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "exam-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests use to prepare situations and to read what was stored ----

    /** Adds a notification ("0" public, "1" personal for cerId) created now, valid 30 days; returns its id. */
    public synchronized String addNotification(String notifyType, String cerId, String name, String content) {
        Map<String, String> n = new HashMap<>();
        n.put("notifyId", "N" + (1000 + nextNotifyId++));
        n.put("notifyType", notifyType);
        n.put("cerId", cerId == null ? "" : cerId);
        n.put("notifyName", name);
        n.put("notifyContent", content);
        n.put("createdTime", LocalDateTime.now().format(TIME));
        n.put("expiryDate", LocalDate.now().plusDays(30).format(DAY));
        notifications.add(n);
        return n.get("notifyId");
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    /** Copy of the stored sign-up (query fields plus status, remark, signUpId, testResult, testStatus, grade...). */
    public synchronized Map<String, String> signUp(String cerId, String projId) {
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        return s == null ? null : new HashMap<>(s);
    }

    /** Copy of a registered user (the AddUser names, passwords decoded, plus userid). */
    public synchronized Map<String, String> user(String cerId) {
        Map<String, String> u = users.get(cerId);
        return u == null ? null : new HashMap<>(u);
    }

    public synchronized boolean isLoggedIn(String cerId) {
        return sessions.containsValue(cerId);
    }

    /** The uploaded file served at this path ("/pic/<cerId>_<module>.jpg"), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- seed ----

    private void loadSeed(JsonObject seed) {
        appVersion = seed.get("appVersion").getAsString();
        appLink = seed.get("appLink").getAsString();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("papers").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            papers.put(e.getKey(), new int[]{p.get("count").getAsInt(), p.get("pass").getAsInt()});
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("questions").entrySet()) {
            List<JsonObject> bank = new ArrayList<>();
            for (JsonElement q : e.getValue().getAsJsonArray()) {
                bank.add(q.getAsJsonObject());
            }
            questions.put(e.getKey(), bank);
        }
        for (JsonElement p : seed.getAsJsonArray("projects")) {
            projects.add(p.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            addUser(strings(u.getAsJsonObject()));
        }
        byte[] placeholder = null;
        for (JsonElement e : seed.getAsJsonArray("signUps")) {
            Map<String, String> s = strings(e.getAsJsonObject());
            signUps.put(s.get("cerId") + "|" + s.get("projId"), s);
            nextSignUpId = Math.max(nextSignUpId, Integer.parseInt(s.get("signUpId")) + 1);
            // seeded picture paths get a plain grey picture until the user uploads a real one
            for (String f : Arrays.asList("IDCardPic", "IDScanPic", "certificatePic", "residencePermitPic")) {
                String path = s.get(f);
                if (path != null && path.endsWith(".jpg")) {
                    placeholder = placeholder != null ? placeholder : placeholderJpeg();
                    files.put(path, placeholder);
                }
            }
        }
        for (JsonElement n : seed.getAsJsonArray("notifications")) {
            notifications.add(strings(n.getAsJsonObject()));
        }
    }

    /** Replaces every seed string of the RELATIVE form by a date (today...) or date-time (now...). */
    static JsonElement resolveDates(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey(), resolveDates(m.getValue(), now));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(resolveDates(item, now));
            }
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return e;
        }
        Matcher m = RELATIVE.matcher(e.getAsString());
        if (!m.matches()) {
            return e;
        }
        boolean today = m.group(1).equals("today");
        LocalDateTime t = today ? now.toLocalDate().atStartOfDay() : now.withNano(0);
        Matcher off = OFFSET.matcher(m.group(2));
        while (off.find()) {
            long n = Long.parseLong(off.group(1));
            t = off.group(2).equals("d") ? t.plusDays(n) : off.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
        }
        String time = m.group(3) == null ? "" : m.group(3);
        return new JsonPrimitive(today ? t.format(DAY) + time : t.format(TIME));
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    private static byte[] placeholderJpeg() {
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xB0BEC5));
        g.fillRect(0, 0, 300, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- HTTP ----

    /** A refusal sent with an HTTP status other than 200 and the usual envelope. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Refusal(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String action = parseQuery(ex.getRequestURI().getRawQuery(), q);
            for (String name : TWICE_ENCODED.getOrDefault(action, Collections.<String>emptySet())) {
                if (q.containsKey(name)) {
                    q.put(name, decodeAgain(q.get(name)));
                }
            }
            synchronized (this) {
                byte[] file = action == null ? files.get(path) : null;
                if (file == null && action == null) {
                    file = files.get(decodeAgain(path));
                }
                if (file != null) {
                    type = "image/jpeg";
                    out = file;
                } else {
                    JsonObject reply = dispatch(path + "?" + action, q, ex.getRequestHeaders().getFirst("Content-Type"), body);
                    out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Refusal r) {
            status = r.status;
            out = GSON.toJson(reply(r.code, r.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(reply("9999", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String endpoint, Map<String, String> q, String contentType, byte[] body) {
        switch (endpoint) {
            case "/test?testLink":
                return testLink();
            case "/loginapp?AddUser":
                return addUser(q);
            case "/loginapp?LoginUser":
                return login(q.get("LoginUserName"), q.get("IndentityCard"), q.get("LoginPassword"));
            case "/loginapp?Logout":
                return logout(q.get("LoginUserName"), q.get("IndentityCard"));
            case "/loginapp?FindPassword":
                return findPassword(q.get("UserName"), q.get("IndentityCard"));
            case "/loginapp?EditPassword":
                return editPassword(q.get("Password"), q.get("UserName"), q.get("IndentityCard"));
            case "/cus?getExamProjects":
                return examProjects(value(q, "cerId"));
            case "/cus?getNotifications":
                return notificationsFor(value(q, "cerId"));
            case "/cus?checkVerifyStatus":
                return checkVerifyStatus(value(q, "cerId"), value(q, "projId"));
            case "/cus?signUp":
                return signUp(q);
            case "/cus?signUpInfo":
                return signUpInfo(value(q, "cerId"), value(q, "projId"));
            case "/upload?upload":
                return upload(q, contentType, body);
            case "/cus?testStart":
                return testStart(value(q, "cerId"), value(q, "projId"));
            case "/cus?submitTest":
                return submitTest(value(q, "cerId"), value(q, "projId"), value(q, "answers"));
            default:
                throw new Refusal(404, "0404", "没有这个接口或文件: " + endpoint);
        }
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(String msg) {
        return reply("0000", msg);
    }

    /** /loginapp reply: data = JSON string {"success":..,"msg":..} plus extra pairs. */
    private static JsonObject result(boolean success, String msg, String... extra) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("msg", msg);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            data.addProperty(extra[i], extra[i + 1]);
        }
        JsonObject o = ok(msg);
        o.addProperty("data", data.toString());
        return o;
    }

    // ---- endpoints ----

    private JsonObject testLink() {
        JsonObject data = new JsonObject();
        data.addProperty("appver", appVersion);
        data.addProperty("applink", encode(appLink));
        JsonObject o = ok("连接成功");
        o.addProperty("data", data.toString());
        return o;
    }

    private JsonObject addUser(Map<String, String> q) {
        for (String f : Arrays.asList("LoginUserName", "IndentityCard", "LoginPassword", "PasswordQuestion",
                "PasswordAnswer", "LoginAreaCode")) {
            if (value(q, f).trim().isEmpty()) {
                return result(false, "注册信息不完整");
            }
        }
        if (users.containsKey(q.get("IndentityCard"))) {
            return result(false, "该证件号码已经注册");
        }
        for (Map<String, String> other : users.values()) {
            if (other.get("LoginUserName").equals(q.get("LoginUserName"))) {
                return result(false, "该用户名已经注册");
            }
        }
        Map<String, String> u = new HashMap<>(q);
        u.put("userid", "U" + (1000 + nextUserId++));
        users.put(u.get("IndentityCard"), u);
        return result(true, "注册成功");
    }

    /** The user with this name and ID number, or null. */
    private Map<String, String> user(String name, String cerId) {
        Map<String, String> u = cerId == null ? null : users.get(cerId);
        return u != null && u.get("LoginUserName").equals(name) ? u : null;
    }

    private JsonObject login(String name, String cerId, String password) {
        Map<String, String> u = user(name, cerId);
        if (u == null || !u.get("LoginPassword").equals(password)) {
            return result(false, "用户名、证件号码或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, cerId);
        return result(true, session);
    }

    private JsonObject logout(String name, String cerId) {
        if (user(name, cerId) == null) {
            return result(false, "用户不存在");
        }
        sessions.values().removeIf(cerId::equals);
        return result(true, "已退出登录");
    }

    private JsonObject findPassword(String name, String cerId) {
        Map<String, String> u = user(name, cerId);
        if (u == null) {
            return result(false, "用户名或证件号码不正确");
        }
        return result(true, encode(u.get("PasswordQuestion")), "answer", md5(u.get("PasswordAnswer")),
                "userid", u.get("userid"));
    }

    private JsonObject editPassword(String password, String name, String cerId) {
        Map<String, String> u = user(name, cerId);
        if (u == null) {
            return result(false, "用户名或证件号码不正确");
        }
        if (password == null || password.trim().isEmpty()) {
            return result(false, "新密码不能为空");
        }
        u.put("LoginPassword", password);
        return result(true, "密码修改成功");
    }

    private JsonObject project(String projId) {
        for (JsonObject p : projects) {
            if (p.get("projId").getAsString().equals(projId)) {
                return p;
            }
        }
        return null;
    }

    /** Every project, with the caller's review status, result and exam status (3 = not signed up). */
    private JsonObject examProjects(String cerId) {
        JsonArray datas = new JsonArray();
        for (JsonObject p : projects) {
            JsonObject o = GSON.fromJson(p.toString(), JsonObject.class);
            Map<String, String> s = cerId.isEmpty() ? null : signUps.get(cerId + "|" + p.get("projId").getAsString());
            if (s == null) {
                o.addProperty("curStatus", 3);
                o.addProperty("testResult", "");
                o.addProperty("testStatus", "");
            } else {
                o.addProperty("curStatus", Integer.parseInt(s.get("status")));
                o.addProperty("testResult", s.getOrDefault("testResult", ""));
                o.addProperty("testStatus", s.getOrDefault("testStatus", ""));
                if (!s.getOrDefault("remark", "").isEmpty()) {
                    o.addProperty("signUpRemark", s.get("remark"));
                }
                if (!s.getOrDefault("testType", "").isEmpty()) {
                    o.addProperty("curType", s.get("testType"));
                }
            }
            datas.add(o);
        }
        JsonObject o = ok("");
        o.add("datas", datas);
        return o;
    }

    /** Public notifications ("0") for everyone, personal ones ("1") for their cerId; newest first. */
    private JsonObject notificationsFor(String cerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : notifications) {
            if ("0".equals(n.get("notifyType")) || (!cerId.isEmpty() && cerId.equals(n.get("cerId")))) {
                list.add(n);
            }
        }
        list.sort((a, b) -> b.get("createdTime").compareTo(a.get("createdTime")));
        JsonArray datas = new JsonArray();
        for (Map<String, String> n : list) {
            JsonObject o = new JsonObject();
            for (String f : Arrays.asList("notifyId", "notifyName", "notifyType", "notifyContent", "createdTime",
                    "expiryDate")) {
                o.addProperty(f, n.get(f));
            }
            datas.add(o);
        }
        JsonObject o = ok("");
        o.add("datas", datas);
        return o;
    }

    /** "4" project gone/deleted, "3" not signed up, else the sign-up's review status. */
    private JsonObject checkVerifyStatus(String cerId, String projId) {
        JsonObject p = project(projId);
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        String status = p == null || p.get("projStatus").getAsInt() == 4 ? "4" : s == null ? "3" : s.get("status");
        JsonObject o = ok("");
        o.addProperty("verifyStatus", status);
        return o;
    }

    private Map<String, String> newSignUp(String cerId, String projId) {
        Map<String, String> s = new HashMap<>();
        for (String f : SIGNUP_FIELDS) {
            s.put(f, "");
        }
        JsonObject p = project(projId);
        s.put("testType", p == null ? "A" : p.get("curType").getAsString());
        s.put("cerId", cerId);
        s.put("projId", projId);
        s.put("signUpId", String.valueOf(nextSignUpId++));
        s.put("testResult", "");
        s.put("testStatus", "");
        s.put("remark", "");
        signUps.put(cerId + "|" + projId, s);
        return s;
    }

    private JsonObject signUp(Map<String, String> q) {
        String cerId = value(q, "cerId");
        String projId = value(q, "projId");
        if (cerId.isEmpty() || projId.isEmpty()) {
            throw new Refusal(400, "0001", "缺少证件号码或考试项目");
        }
        JsonObject p = project(projId);
        if (p == null) {
            throw new Refusal(404, "0002", "考试项目不存在");
        }
        LocalDate today = LocalDate.now();
        if (p.get("projStatus").getAsInt() != 1
                || today.isBefore(LocalDate.parse(p.get("signupStartTime").getAsString(), DAY))
                || today.isAfter(LocalDate.parse(p.get("signupEndTime").getAsString(), DAY))) {
            throw new Refusal(409, "0003", "该项目现在不能报名");
        }
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        if (s != null && "0".equals(s.get("status"))) {
            throw new Refusal(409, "0004", "报名已审核通过，不能再修改");
        }
        if (s == null) {
            s = newSignUp(cerId, projId);
        }
        for (String f : SIGNUP_FIELDS) {
            if (q.containsKey(f)) {
                s.put(f, q.get(f));
            }
        }
        s.put("isUpdate", value(q, "isUpdate"));
        if (s.get("testType").isEmpty()) {
            s.put("testType", p.get("curType").getAsString());
        }
        s.put("status", "2");
        s.put("remark", "");
        return ok("报名信息已提交，请等待审核");
    }

    private JsonObject signUpInfo(String cerId, String projId) {
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        if (s == null) {
            throw new Refusal(404, "0001", "没有报名信息");
        }
        JsonObject o = ok("");
        for (String f : SIGNUP_FIELDS) {
            o.addProperty(f, s.getOrDefault(f, ""));
        }
        return o;
    }

    private JsonObject upload(Map<String, String> q, String contentType, byte[] body) {
        String module = value(q, "module");
        String cerId = value(q, "cerId");
        if (!SAFE_NAME.matcher(module).matches() || !SAFE_NAME.matcher(cerId).matches()) {
            throw new Refusal(400, "0001", "图片种类或证件号码无效");
        }
        byte[] file = firstFilePart(contentType, body);
        if (file == null || file.length == 0) {
            throw new Refusal(400, "0002", "没有收到图片");
        }
        String fileName = "/pic/" + cerId + "_" + module + ".jpg";
        files.put(fileName, file);
        JsonObject o = ok("上传成功");
        o.addProperty("fileName", fileName);
        return o;
    }

    /** Content of the first part that carries a filename (else of the first part) of a multipart body. */
    static byte[] firstFilePart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] first = null;
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;    // after the CRLF that ends the delimiter line
            int next = indexOf(data, delimiter, headStart);
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String headers = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            if (headers.toLowerCase().contains("filename=")) {
                return content;
            }
            first = first == null ? content : first;
            at = next;
        }
        return first;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String testType(Map<String, String> s) {
        if (!s.getOrDefault("testType", "").isEmpty()) {
            return s.get("testType");
        }
        JsonObject p = project(s.get("projId"));
        return p == null ? "A" : p.get("curType").getAsString();
    }

    /** A paper drawn from the bank, only for an approved sign-up that has not been handed in yet. */
    private JsonObject testStart(String cerId, String projId) {
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        if (s == null) {
            return reply("0001", "没有找到您的报名信息");
        }
        if (!"0".equals(s.get("status"))) {
            return reply("0002", "报名未审核通过，不能参加考试");
        }
        if ("2".equals(s.get("testStatus"))) {
            return reply("0003", "您已经参加过本次考试");
        }
        String type = testType(s);
        List<JsonObject> bank = new ArrayList<>(questions.get(type));
        Collections.shuffle(bank);
        List<JsonObject> paper = bank.subList(0, Math.min(papers.get(type)[0], bank.size()));
        JsonArray datas = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < paper.size(); i++) {
            JsonObject q = GSON.fromJson(paper.get(i).toString(), JsonObject.class);
            q.addProperty("examId", i + 1);
            datas.add(q);
            ids.append(ids.length() == 0 ? "" : ",").append(q.get("questionId").getAsString());
        }
        s.put("paper", ids.toString());
        s.put("testStatus", "1");
        JsonObject o = ok("");
        o.add("datas", datas);
        o.addProperty("signUpId", s.get("signUpId"));
        o.addProperty("testType", type);
        return o;
    }

    /** Grades "id-option_id-option..." (projId may be the signUpId) against the bank and stores the result. */
    private JsonObject submitTest(String cerId, String projId, String answers) {
        Map<String, String> s = signUps.get(cerId + "|" + projId);
        for (Map<String, String> each : signUps.values()) {
            if (s == null && each.get("cerId").equals(cerId) && each.get("signUpId").equals(projId)) {
                s = each;
            }
        }
        if (s == null) {
            throw new Refusal(404, "0001", "没有找到您的报名信息");
        }
        if (!"0".equals(s.get("status"))) {
            throw new Refusal(409, "0002", "报名未审核通过，不能交卷");
        }
        if (!"2".equals(s.get("testStatus"))) {
            String type = testType(s);
            Map<String, String> key = new HashMap<>();
            for (JsonObject q : questions.get(type)) {
                key.put(q.get("questionId").getAsString(), q.get("answer").getAsString());
            }
            String paper = s.getOrDefault("paper", "");
            Set<String> onPaper = paper.isEmpty() ? key.keySet() : new HashSet<>(Arrays.asList(paper.split(",")));
            Set<String> seen = new HashSet<>();
            int right = 0;
            for (String part : answers.split("_")) {
                int dash = part.indexOf('-');
                String id = dash > 0 ? part.substring(0, dash).trim() : "";
                if (!id.isEmpty() && onPaper.contains(id) && seen.add(id)
                        && part.substring(dash + 1).trim().equalsIgnoreCase(key.get(id))) {
                    right++;
                }
            }
            int total = paper.isEmpty() ? papers.get(type)[0] : onPaper.size();
            int pass = papers.get(type)[1];
            boolean passed = right >= pass;
            String desc = (passed ? "您已经通过" : "您未通过") + type + "级考试。\r\n答对" + right + "题（共" + total
                    + "题，答对" + pass + "题合格）。";
            if (passed) {
                String no = String.format("R%s-%d-%04d", type, LocalDate.now().getYear(), nextCertificateNo++);
                s.put("certificate", no);
                desc += "\r\n证书：" + no;
            }
            s.put("answers", answers);
            s.put("grade", String.valueOf(right));
            s.put("gradeDesc", desc);
            s.put("testResult", passed ? "0" : "1");
            s.put("testStatus", "2");
        }
        // a second hand-in of the same paper (call plus leaving the app) gets the first result
        JsonObject o = ok("交卷成功");
        o.addProperty("grade", Integer.parseInt(s.get("grade")));
        o.addProperty("gradeDesc", s.get("gradeDesc"));
        return o;
    }

    // ---- helpers ----

    private static String value(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    /** Action (first bare key) of a raw query; the key=value pairs go into out, %XX decoded once. */
    static String parseQuery(String raw, Map<String, String> out) {
        String action = null;
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                action = action == null && !part.isEmpty() ? percentDecode(part) : action;
            } else {
                out.putIfAbsent(percentDecode(part.substring(0, eq)), percentDecode(part.substring(eq + 1)));
            }
        }
        return action;
    }

    /** Decodes %XX only: OkHttp leaves '+' as it is in query values, so a '+' here is a plus. */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            if (s.charAt(i) == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Second decoding of a value the app URL-encoded itself (URLEncoder: '+' is a space). */
    static String decodeAgain(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case MD5 hex of the UTF-8 bytes, as StringHelper.MD5Encode(text, "UTF-8") makes it. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
