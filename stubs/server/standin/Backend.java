// Stand-in for the app's backend (the server its URLs name), for tests and the start command; in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * In-memory replacement of the app's backend: users, SMS codes, evaluations ("评价"),
 * collects, appeals, opinions, uploads and the city lists, served over HTTP (and HTTPS
 * when a keystore is given) on 127.0.0.1.
 */
public final class Backend {
    /**
     * Serves an in-memory version of the app's API on 127.0.0.1. handle parses each request's form
     * or multipart body into a parameter map. api then dispatches the lower-cased path after /api/
     * to one action, under the shared lock. The action returns a map of Code, Msg and extra keys,
     * which is written back as JSON through GSON; GSON keeps null values and does not HTML-escape.
     * Users, tokens, codes, evaluations and the collect, report and opinion rows live only in
     * these fields, so they are lost when the JVM ends. Tests reach the one instance through get
     * and read codes, uploads and opinions back directly.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final List<String> TYPE_NAMES = List.of("行为/习惯", "公司/商家", "产品/其他");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private static final int PUBLISHED = 1;
    private static final int DRAFT = 9;

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final List<Map<String, Object>> provinces = new ArrayList<>();
    private final List<Map<String, Object>> cities = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> areasByCity = new HashMap<>();

    private final Map<String, Map<String, Object>> usersByPhone = new HashMap<>();
    private final Map<String, Map<String, Object>> usersById = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> user id
    private final Map<String, String> codes = new HashMap<>();           // phone|type -> latest code
    private final Map<String, Map<String, Object>> evaluations = new LinkedHashMap<>(); // id -> evaluation
    private final List<String[]> collects = new ArrayList<>();           // {user id, evaluation id}, oldest first
    private final List<String[]> reports = new ArrayList<>();            // {user id, evaluation id, text}
    private final List<String[]> opinionRows = new ArrayList<>();        // {user id, content, photo URL}
    private final Map<String, byte[]> uploads = new HashMap<>();         // file name -> bytes
    private int nextUserId = 1;
    private int nextEvaluationId = 1;
    private int nextUploadId = 1;

    private Backend() throws IOException {
        loadCities();
    }

    // ------------------------------------------------------------------ start-up

    /** Starts the servers once per JVM (all Robolectric sandboxes share them). */
    public static void ensureStarted() throws Exception {
        synchronized (System.class) {
            if (get() != null) return;
            Backend backend = new Backend();
            backend.start();
            System.getProperties().put("standin.backend", backend);
        }
    }

    /** The running instance (null before ensureStarted); the tests share one Robolectric sandbox with it. */
    public static Backend get() {
        return (Backend) System.getProperties().get("standin.backend");
    }

    private void start() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        // Ports come from the standin.httpPort and standin.httpsPort system properties, defaulting
        // to 80 and 443. HTTPS starts only when standin.keystore names a JKS file. If the HTTPS
        // port is taken, the HTTP server that already started is stopped again before the error is
        // thrown.
        int httpPort = Integer.getInteger("standin.httpPort", 80);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        } catch (BindException e) {
            throw new IllegalStateException("standin: cannot bind 127.0.0.1:" + httpPort
                    + " (another process, perhaps a stale stand-in server, holds the port)", e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();

        String keystore = System.getProperty("standin.keystore");
        if (keystore == null) return;
        int httpsPort = Integer.getInteger("standin.httpsPort", 443);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            https.createContext("/", this::handle);
            https.setExecutor(executor);
            https.start();
        } catch (BindException e) {
            http.stop(0);
            throw new IllegalStateException("standin: cannot bind 127.0.0.1:" + httpsPort
                    + " (another process, perhaps a stale stand-in server, holds the port)", e);
        }
    }

    /**
     * SunJSSE context from the JKS keystore. Robolectric puts Conscrypt first among the providers,
     * which breaks SunJSSE's lazy static set-up; so set up and warm the context with Conscrypt
     * removed for a moment, then put it back where it was.
     */
    private static SSLContext sslContext(String keystorePath) throws Exception {
        char[] pass = System.getProperty("standin.keystorePass", "changeit").toCharArray();
        Provider[] all = Security.getProviders();
        int position = -1;
        Provider conscrypt = null;
        for (int i = 0; i < all.length; i++) {
            if (all[i].getName().equals("Conscrypt")) {
                conscrypt = all[i];
                position = i + 1;
            }
        }
        // With Conscrypt first, SunJSSE's X25519/X448 key shares get Conscrypt keys it cannot use
        // ("Could not generate XDH keypair"); offer only the NIST and FFDHE groups instead.
        if (System.getProperty("jdk.tls.namedGroups") == null) {
            System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1,ffdhe2048,ffdhe3072");
        }
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keystorePath)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine().getSupportedCipherSuites();
            return ctx;
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
    }

    private void loadCities() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/standin/cities.tsv");
        if (in == null) throw new IOException("standin: resource /standin/cities.tsv not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                Map<String, Object> row = new LinkedHashMap<>();
                switch (f[0]) {
                    case "P":
                        row.put("ID", f[1]);
                        row.put("Name", f[2]);
                        row.put("Sort", Integer.parseInt(f[3]));
                        provinces.add(row);
                        break;
                    case "C":
                        row.put("ID", f[1]);
                        row.put("Name", f[3]);
                        row.put("Phoneticize", f[4]);
                        row.put("PID", f[2]);
                        row.put("Sort", Integer.parseInt(f[5]));
                        cities.add(row);
                        areasByCity.put(f[1], new ArrayList<>());
                        break;
                    case "A":
                        row.put("ID", f[1]);
                        row.put("Name", f[3]);
                        row.put("PID", f[2]);
                        row.put("Sort", Integer.parseInt(f[4]));
                        areasByCity.get(f[2]).add(row);
                        break;
                    default:
                        throw new IOException("standin: bad line in cities.tsv: " + line);
                }
            }
        }
    }

    // ------------------------------------------------------------------ methods for tests

    /** The latest SMS code sent to phone for type (1 register, 2 find back password), or null. */
    public String lastCode(String phone, int type) {
        synchronized (lock) {
            return codes.get(phone + "|" + type);
        }
    }

    /** The bytes stored for an upload URL (or its path, or its file name), or null. */
    public byte[] upload(String url) {
        if (url == null) return null;
        int at = url.lastIndexOf("/upload/");
        String name = at >= 0 ? url.substring(at + "/upload/".length()) : url;
        synchronized (lock) {
            byte[] data = uploads.get(name);
            return data == null ? null : data.clone();
        }
    }

    /** The opinions sent so far, oldest first: content -> photo URL ("" without one). */
    public Map<String, String> opinions() {
        synchronized (lock) {
            Map<String, String> out = new LinkedHashMap<>();
            for (String[] row : opinionRows) out.put(row[1], row[2]);
            return out;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            System.err.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestURI()
                    + " (Host " + ex.getRequestHeaders().getFirst("Host") + (ex instanceof HttpsExchange ? ", TLS)" : ")"));
            if (path.startsWith("/upload/")) {
                serveUpload(ex, path.substring("/upload/".length()));
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            List<Forms.FilePart> files = new ArrayList<>();
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = Forms.boundary(contentType);
                if (boundary != null) files = Forms.parseMultipart(body, boundary, p);
            } else {
                Forms.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
            }
            String action = path.substring("/api/".length()).toLowerCase();
            if (action.equals("public/uploadimage")) {
                String text = uploadImage(files, ex.getRequestHeaders().getFirst("Host"));
                send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer;
            synchronized (lock) {
                answer = api(action, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            System.err.println("standin: error serving " + ex.getRequestURI() + ": " + t);
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("error: " + t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (lock) {
            data = uploads.get(name);
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, 200, type, data);
    }

    private String uploadImage(List<Forms.FilePart> files, String host) {
        if (files.isEmpty()) return "";
        Forms.FilePart file = files.get(0);
        String ext = "jpg";
        int dot = file.filename().lastIndexOf('.');
        if (dot >= 0 && file.filename().substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = file.filename().substring(dot + 1).toLowerCase();
        } else if ("image/png".equalsIgnoreCase(file.contentType())) {
            ext = "png";
        }
        String name;
        synchronized (lock) {
            name = (nextUploadId++) + "." + ext;
            uploads.put(name, file.data());
        }
        // The URL reuses the request's Host header, and the bytes are kept only in uploads.
        // serveUpload returns them as PNG when the name ends in .png and as JPEG otherwise. A
        // request with no file part gets an empty body.
        return "http://" + host + "/upload/" + name;
    }

    // ------------------------------------------------------------------ API

    /** Answers one API call (under the lock); null for an unknown action. */
    private Map<String, Object> api(String action, Map<String, String> p) {
        switch (action) {
            case "public/getphonecode": return getPhoneCode(p);
            case "users/register": return register(p);
            case "users/login": return login(p);
            case "users/forgetpwd": return forgetPwd(p);
            case "users/updatepwd": return updatePwd(p);
            case "users/updateuserinfo": return updateUserInfo(p);
            case "evaluations/postevaluations": return postEvaluation(p);
            case "evaluations/myevaluationslist": return myEvaluations(p);
            case "evaluations/searchevaluationslist": return search(p);
            case "evaluations/getevaluations": return getEvaluation(p);
            case "evaluations/deleteevaluations": return deleteOwn(p, str(p, "EvaluationsIDS"), PUBLISHED);
            case "evaluations/delmydraft": return deleteOwn(p, str(p, "EvaluationsID"), DRAFT);
            case "collect/addcollect": return addCollect(p);
            case "collect/deletecollect": return unlink(p, collects, str(p, "EvaluationsID"), "取消收藏成功", "未收藏");
            case "collect/deleteidscollect":
                return unlink(p, collects, str(p, "EvaluationsIDS"), "删除成功", "没有可删除的记录");
            case "collect/mycollectlist": return pointedAt(p, collects);
            case "report/addreport": return addReport(p);
            case "report/reportinfo": return reportInfo(p);
            case "report/myreportlist": return pointedAt(p, reports);
            case "report/deletereport": return unlink(p, reports, str(p, "Reports"), "删除成功", "没有可删除的记录");
            case "opinion/addopinion": return addOpinion(p);
            case "city/getcity": return cityAnswer("City", cities);
            case "city/getallcity": {
                Map<String, Object> m = cityAnswer("Province", provinces);
                m.put("City", cities);
                return m;
            }
            case "city/getarea": {
                List<Map<String, Object>> areas = areasByCity.get(str(p, "CityID"));
                return areas == null ? answer("0", "城市不存在") : cityAnswer("Area", areas);
            }
            default: return null;
        }
    }

    private Map<String, Object> getPhoneCode(Map<String, String> p) {
        String phone = str(p, "Phone");
        String type = str(p, "Type");
        if (!PHONE.matcher(phone).matches()) return fail("手机号格式不正确");
        if (type.equals("1")) {
            if (usersByPhone.containsKey(phone)) return fail("该手机号已注册");
        } else if (type.equals("2")) {
            if (!usersByPhone.containsKey(phone)) return fail("该手机号未注册");
        } else {
            return fail("验证码类型错误");
        }
        // No SMS is sent. The code is a zero-padded six-digit number (nextInt giving 4217 yields
        // 004217), stored under phone|type, where a newer code replaces the older one. It is also
        // printed to stderr, and tests read it through lastCode.
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "|" + type, code);
        System.err.println("standin: SMS code " + code + " for " + phone + " type " + type);
        return ok("验证码已发送");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = str(p, "Phone");
        if (!PHONE.matcher(phone).matches()) return fail("手机号格式不正确");
        if (usersByPhone.containsKey(phone)) return fail("该手机号已注册");
        String code = codes.get(phone + "|1");
        if (code == null || !code.equals(str(p, "Code"))) return fail("验证码错误");
        if (str(p, "Password").isEmpty()) return fail("密码不能为空");
        String id = String.valueOf(nextUserId++);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("ID", id);
        u.put("UsersID", id);
        u.put("Phone", phone);
        u.put("Password", str(p, "Password"));
        u.put("Username", "");
        u.put("Credentials", 1);
        for (String k : List.of("CredentialsNumber", "CredentialsPositive", "CredentialsBack", "HandCredentials",
                "Province", "City", "ProvinceID", "CityID")) {
            u.put(k, "");
        }
        u.put("Status", 1);
        u.put("DenialReason", "");
        u.put("DeviceID", str(p, "DeviceID"));
        u.put("RegisterTime", now());
        usersByPhone.put(phone, u);
        usersById.put(id, u);
        return ok("注册成功");
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> u = usersByPhone.get(str(p, "Phone"));
        if (u == null || !u.get("Password").equals(str(p, "Password"))) return fail("手机号或密码错误");
        if (!str(p, "DeviceID").isEmpty()) u.put("DeviceID", str(p, "DeviceID"));
        // Tokens never expire and are never removed: each login adds another one, and earlier
        // tokens stay valid, so one user can hold several at once.
        String token = UUID.randomUUID().toString().replace("-", ""); // random (SecureRandom) UUID
        tokens.put(token, (String) u.get("ID"));
        Map<String, Object> m = ok("登录成功");
        m.put("Token", token);
        m.put("UserInfo", new LinkedHashMap<>(u));
        return m;
    }

    private Map<String, Object> forgetPwd(Map<String, String> p) {
        String phone = str(p, "Phone");
        Map<String, Object> u = usersByPhone.get(phone);
        if (u == null) return fail("该手机号未注册");
        String code = codes.get(phone + "|2");
        if (code == null || !code.equals(str(p, "Code"))) return fail("验证码错误");
        if (str(p, "NewPassword").isEmpty()) return fail("新密码不能为空");
        u.put("Password", str(p, "NewPassword"));
        return ok("密码已重置");
    }

    private Map<String, Object> updatePwd(Map<String, String> p) {
        Map<String, Object> u = usersByPhone.get(str(p, "Phone"));
        if (u == null || !u.get("Password").equals(str(p, "Password"))) return fail("原密码错误");
        if (str(p, "NewPassword").isEmpty()) return fail("新密码不能为空");
        u.put("Password", str(p, "NewPassword"));
        return ok("修改成功");
    }

    private Map<String, Object> updateUserInfo(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        Integer credentials = null;
        if (p.containsKey("Credentials")) {
            credentials = toInt(p.get("Credentials"));
            if (credentials == null || credentials < 1 || credentials > 3) return fail("证件类型错误");
        }
        for (String k : List.of("Username", "CredentialsNumber", "CredentialsBack", "CredentialsPositive",
                "HandCredentials")) {
            if (p.containsKey(k)) u.put(k, p.get(k));
        }
        if (credentials != null) u.put("Credentials", credentials);
        return ok("修改成功");
    }

    private Map<String, Object> postEvaluation(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        String typeName = str(p, "TypeName");
        if (!TYPE_NAMES.contains(typeName)) return fail("请选择评价分类");
        Integer type = toInt(str(p, "EvaluationType"));
        if (type == null || type < 1 || type > 3) return fail("请选择评价等级");
        Integer score = str(p, "Score").isEmpty() ? Integer.valueOf(0) : toInt(str(p, "Score"));
        boolean scoreFits = score != null
                && (type == 1 ? score >= -5 && score <= -1 : type == 2 ? score == 0 : score >= 1 && score <= 5);
        if (!scoreFits) return fail("分数与评价等级不符");
        if (str(p, "Title").trim().isEmpty()) return fail("标题不能为空");
        if (str(p, "Content").trim().isEmpty()) return fail("内容不能为空");
        Integer credentials = str(p, "Credentials").isEmpty() ? Integer.valueOf(0) : toInt(str(p, "Credentials"));
        if (credentials == null || credentials < 0 || credentials > 3) return fail("证件类型错误");
        Integer state = str(p, "State").isEmpty() ? Integer.valueOf(PUBLISHED) : toInt(str(p, "State"));
        if (state == null || (state != PUBLISHED && state != DRAFT)) return fail("状态错误");

        String id = String.valueOf(nextEvaluationId++);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("ID", id);
        e.put("UsersID", u.get("ID"));
        e.put("UserName", "");
        e.put("TypeName", typeName);
        e.put("EvaluationType", type);
        e.put("Score", score);
        e.put("Title", str(p, "Title"));
        e.put("Telephone", str(p, "Telephone"));
        e.put("Credentials", credentials);
        for (String k : List.of("CredentialsNumber", "Website", "Remark", "Content", "Photo", "City", "CityID")) {
            e.put(k, str(p, k));
        }
        e.put("State", state);
        e.put("CreateTime", now());
        evaluations.put(id, e);
        Map<String, Object> m = ok(state == PUBLISHED ? "发布成功" : "已保存到草稿箱");
        m.put("Data", id);
        return m;
    }

    private Map<String, Object> myEvaluations(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        Integer state = toInt(str(p, "state"));
        if (state == null) state = PUBLISHED;
        Integer type = toInt(str(p, "EvaluationType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : newestFirst()) {
            if (!e.get("UsersID").equals(u.get("ID")) || !e.get("State").equals(state)) continue;
            if (type != null && type >= 1 && type <= 3 && !e.get("EvaluationType").equals(type)) continue;
            rows.add(view(e));
        }
        return page(rows, p);
    }

    private Map<String, Object> search(Map<String, String> p) {
        String keyword = str(p, "Keyword").trim().toLowerCase();
        String cityId = str(p, "CityID").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : newestFirst()) {
            if (!e.get("State").equals(PUBLISHED)) continue;
            if (!cityId.isEmpty() && !cityId.equals(e.get("CityID"))) continue;
            if (!keyword.isEmpty() && !((String) e.get("Title")).toLowerCase().contains(keyword)
                    && !((String) e.get("Content")).toLowerCase().contains(keyword)) continue;
            rows.add(view(e));
        }
        return page(rows, p);
    }

    private Map<String, Object> getEvaluation(Map<String, String> p) {
        String userId = str(p, "UsersID");
        if (!str(p, "Token").isEmpty() && caller(p) == null) return fail("请先登录");
        Map<String, Object> e = evaluations.get(str(p, "EvaluationsID"));
        if (e == null || (e.get("State").equals(DRAFT) && !e.get("UsersID").equals(userId))) return fail("评价不存在");
        boolean collected = false;
        for (String[] c : collects) collected |= c[0].equals(userId) && c[1].equals(e.get("ID"));
        boolean reported = findReport(userId, (String) e.get("ID")) != null;
        Map<String, Object> m = ok("获取成功");
        m.put("Data", view(e));
        m.put("TypeName", e.get("TypeName"));
        m.put("IsCollect", collected ? 1 : 0);
        m.put("IsReport", reported);
        return m;
    }

    /** Deletes the caller's own evaluations in the given state among the "|"-joined ids. */
    private Map<String, Object> deleteOwn(Map<String, String> p, String ids, int state) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        int gone = 0;
        for (String id : splitIds(ids)) {
            Map<String, Object> e = evaluations.get(id);
            if (e == null || !e.get("UsersID").equals(u.get("ID")) || !e.get("State").equals(state)) continue;
            // Deleting an evaluation also drops every collect and report row that points at it, so
            // pointedAt lists and IsCollect never refer to a removed id.
            evaluations.remove(id);
            collects.removeIf(c -> c[1].equals(id));
            reports.removeIf(r -> r[1].equals(id));
            gone++;
        }
        return gone > 0 ? ok("删除成功") : fail("没有可删除的记录");
    }

    private Map<String, Object> addCollect(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        String id = str(p, "EvaluationsID");
        Map<String, Object> e = evaluations.get(id);
        if (e == null || !e.get("State").equals(PUBLISHED)) return fail("评价不存在");
        for (String[] c : collects) {
            if (c[0].equals(u.get("ID")) && c[1].equals(id)) return fail("已收藏");
        }
        collects.add(new String[] {(String) u.get("ID"), id});
        return ok("收藏成功");
    }

    /** A page of the evaluations the caller's rows ({user id, evaluation id, ...}) point at, newest row first. */
    private Map<String, Object> pointedAt(Map<String, String> p, List<String[]> links) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = links.size() - 1; i >= 0; i--) {
            String[] link = links.get(i);
            Map<String, Object> e = evaluations.get(link[1]);
            if (link[0].equals(u.get("ID")) && e != null) rows.add(view(e));
        }
        return page(rows, p);
    }

    /** Removes the caller's rows ({user id, evaluation id, ...}) that point at the "|"-joined ids. */
    private Map<String, Object> unlink(Map<String, String> p, List<String[]> links, String ids, String done, String none) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        Set<String> wanted = new HashSet<>(splitIds(ids));
        boolean removed = links.removeIf(link -> link[0].equals(u.get("ID")) && wanted.contains(link[1]));
        return removed ? ok(done) : fail(none);
    }

    private Map<String, Object> addReport(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        String id = str(p, "EvaluationsID");
        if (str(p, "Content").trim().isEmpty()) return fail("内容不能为空");
        Map<String, Object> e = evaluations.get(id);
        if (e == null || !e.get("State").equals(PUBLISHED)) return fail("评价不存在");
        if (e.get("UsersID").equals(u.get("ID"))) return fail("不能申诉自己的评价");
        if (findReport((String) u.get("ID"), id) != null) return fail("已申诉");
        reports.add(new String[] {(String) u.get("ID"), id, str(p, "Content")});
        return ok("申诉成功");
    }

    private Map<String, Object> reportInfo(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        String[] r = findReport((String) u.get("ID"), str(p, "EvaluationsID"));
        if (r == null) return fail("没有申诉记录");
        Map<String, Object> m = ok("获取成功");
        m.put("Data", r[2]);
        return m;
    }

    private Map<String, Object> addOpinion(Map<String, String> p) {
        Map<String, Object> u = caller(p);
        if (u == null) return fail("请先登录");
        if (str(p, "Content").trim().isEmpty()) return fail("内容不能为空");
        opinionRows.add(new String[] {(String) u.get("ID"), str(p, "Content"), str(p, "Photo")});
        return ok("提交成功");
    }

    // ------------------------------------------------------------------ helpers

    /** The user whose ID is the UsersID param, if the Token param is one of theirs; else null. */
    private Map<String, Object> caller(Map<String, String> p) {
        // A token alone is not enough: it must map to the same id as the UsersID parameter. A
        // request with a valid token but another user's id is treated as not logged in.
        String userId = tokens.get(str(p, "Token"));
        return userId != null && userId.equals(str(p, "UsersID")) ? usersById.get(userId) : null;
    }

    private String[] findReport(String userId, String evaluationId) {
        for (String[] r : reports) {
            if (r[0].equals(userId) && r[1].equals(evaluationId)) return r;
        }
        return null;
    }

    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> all = new ArrayList<>(evaluations.values());
        Collections.reverse(all);
        return all;
    }

    /** A copy of an evaluation with its author's current Username. */
    private Map<String, Object> view(Map<String, Object> e) {
        Map<String, Object> copy = new LinkedHashMap<>(e);
        Map<String, Object> author = usersById.get((String) e.get("UsersID"));
        copy.put("UserName", author == null ? "" : author.get("Username"));
        return copy;
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
        Integer page = toInt(str(p, "Page"));
        if (page == null || page < 1) page = 1;
        // A page below 1 or one that cannot be parsed falls back to 1. The long product keeps a
        // huge page number from overflowing. A page past the end gives an empty List while Total
        // still counts every row; for example, with 23 rows, page 3 gives rows 20 to 22.
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        Map<String, Object> m = ok("获取成功");
        m.put("Total", rows.size());
        m.put("List", new ArrayList<>(rows.subList(from, to)));
        return m;
    }

    private static Map<String, Object> cityAnswer(String key, List<Map<String, Object>> rows) {
        Map<String, Object> m = answer("1", "");
        m.put(key, rows);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return answer(1, msg);
    }

    private static Map<String, Object> fail(String msg) {
        return answer(0, msg);
    }

    /** {"Code": code, "Msg": msg}; the City answers pass the code as a String. */
    private static Map<String, Object> answer(Object code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Msg", msg);
        return m;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Integer toInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> splitIds(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split("\\|")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
