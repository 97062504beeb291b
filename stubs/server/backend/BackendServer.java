// Replacement for the app's backend server (HTTP API, room robots, chat WebSocket), for the tests and the start: listens on 127.0.0.1 only, data in data.json beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP: /api/*.php as the app calls them (by path, so requests sent through the JVM's proxy
 * setting to the app's fixed address arrive here too), /room/ajax.php for the robots and
 * /download/ for the update's file. WebSocket: the chat, at the wsurl that the login hands out.
 */
public class BackendServer {
    private static BackendServer running;

    private final JsonObject data;
    private final HttpServer http;
    private final Chat chat;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> tokenOfUid = new HashMap<>();
    private final AtomicInteger pongs = new AtomicInteger();

    /** Starts the server once; later calls return the running one. */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            running = new BackendServer(System.getProperty("backend.data", "stubs/server/data.json"));
        }
        return running;
    }

    private BackendServer(String dataFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        chat = new Chat();
        chat.setReuseAddr(true);
        chat.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        int pingSeconds = data.get("ping_seconds").getAsInt();
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-ping");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::pingAll, pingSeconds, pingSeconds, TimeUnit.SECONDS);
        while (chat.getPort() == 0) {
            Thread.sleep(10);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live data (users, rooms, robots, calls, articles, messages, update); lock on it to change it. */
    public JsonObject data() {
        return data;
    }

    /** Sends {"type":"ping"} to every chat socket; the timer calls it every ping_seconds. */
    public void pingAll() {
        chat.broadcast(object("type", "ping").toString());
    }

    /** How many pongs the chat sockets have answered. */
    public int pongs() {
        return pongs.get();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex);
        JsonObject resp;
        synchronized (data) {
            if (!path.equals("/api/mobile_login.php") && q.containsKey("rid") && find("rooms", "rid", q.get("rid")) == null) {
                resp = result(404, "房间不存在");
            } else {
                switch (path) {
                    case "/api/mobile_login.php": resp = login(q); break;
                    case "/api/gen_token.php": resp = genToken(q); break;
                    case "/api/mobile_logout.php": resp = logout(q); break;
                    case "/api/message.php": resp = message(q); break;
                    case "/api/handan.php": resp = page("calls", q, "id", "sp", "lx", "zyj", "zsj", "ttime", "kcj"); break;
                    case "/api/cankao.php": resp = page("articles", q, "id", "title", "time", "username", "level"); break;
                    case "/api/cankao_info.php": resp = article(q); break;
                    case "/api/check_update.php": resp = checkUpdate(); break;
                    case "/room/ajax.php": resp = robots(q); break;
                    default:
                        if (path.startsWith("/download/") && data.has("update")) {
                            send(ex, 200, "application/octet-stream", updateFile());
                        } else {
                            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        }
                        return;
                }
            }
        }
        if (resp == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", resp.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject room = find("rooms", "rid", q.get("rid"));
        if (room == null) {
            return result(404, "房间不存在");
        }
        JsonObject user = find("users", "username", q.get("username"));
        if (user == null || !str(user, "password").equals(q.get("password"))) {
            return result(401, "用户名或密码错误");
        }
        String uid = str(user, "uid");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.remove(tokenOfUid.put(uid, token));
        tokens.put(token, object("uid", uid, "rid", str(room, "rid")));
        JsonObject d = object("uid", uid, "username", str(user, "username"), "nickname", str(user, "nickname"),
                "rid", str(room, "rid"), "room_name", str(room, "room_name"),
                "wsurl", "127.0.0.1:" + chat.getPort() + "/ws", "room_url", "http://127.0.0.1:" + port() + "/room",
                "var_robots", String.valueOf(robotsOf(str(room, "rid")).size()));
        d.add("activity_id", room.get("activity_id"));
        JsonObject r = result(200, "登录成功");
        r.add("data", d);
        return r;
    }

    private JsonObject genToken(Map<String, String> q) {
        String token = tokenOfUid.get(q.get("uid"));
        if (token == null) {
            return result(403, "用户未登录");
        }
        JsonObject r = result(200, "ok");
        r.addProperty("token", token);
        r.add("activity", find("rooms", "rid", str(tokens.get(token), "rid")).get("activity_id"));
        return r;
    }

    private JsonObject logout(Map<String, String> q) {
        tokens.remove(tokenOfUid.remove(q.get("uid")));
        return result(200, "退出成功");
    }

    private JsonObject message(Map<String, String> q) {
        String rid = q.get("rid");
        JsonArray messages = data.getAsJsonArray("messages");
        if ("add".equals(q.get("do"))) {
            JsonObject user = find("users", "uid", q.get("uid"));
            if (user == null) {
                return result(403, "用户不存在");
            }
            int id = 0;
            for (JsonElement m : messages) {
                id = Math.max(id, m.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject m = object("rid", rid, "msgid", q.get("msgid"), "uid", q.get("uid"), "uname", str(user, "nickname"),
                    "ugid", str(user, "vip"), "msg", q.get("msg"),
                    "mtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.addProperty("id", id + 1);
            messages.add(m);
            return result(200, "ok");
        }
        boolean more = "more".equals(q.get("do"));
        int pn = more ? Integer.parseInt(q.get("pn")) : Integer.MAX_VALUE;
        int rn = Integer.parseInt(q.get("rn"));
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : rows(messages, rid)) {
            if (m.get("id").getAsInt() < pn) {
                older.add(m);
            }
        }
        older.sort(Comparator.comparingInt((JsonObject m) -> m.get("id").getAsInt()).reversed());
        List<JsonObject> page = older.subList(0, Math.min(rn, older.size()));
        int minId = older.size() > page.size() ? page.get(page.size() - 1).get("id").getAsInt() : 0;
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject m = page.get(more ? i : page.size() - 1 - i);
            out.add(object("msgid", str(m, "msgid"), "uid", str(m, "uid"), "uname", str(m, "uname"),
                    "msg", str(m, "msg"), "mtime", str(m, "mtime"), "ugid", str(m, "ugid")));
        }
        JsonObject r = result(200, "ok");
        r.add("data", out);
        r.addProperty("minId", minId);
        return r;
    }

    /** Newest first: the first rn rows; check: the rn rows just newer than id pn; more: just older. */
    private JsonObject page(String table, Map<String, String> q, String... fields) {
        String action = q.get("do");
        int pn = action == null ? 0 : Integer.parseInt(q.get("pn"));
        int rn = Integer.parseInt(q.get("rn"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(data.getAsJsonArray(table), q.get("rid"))) {
            int id = row.get("id").getAsInt();
            if (action == null || ("check".equals(action) && id > pn) || ("more".equals(action) && id < pn)) {
                rows.add(row);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(row -> row.get("id").getAsInt());
        rows.sort("check".equals(action) ? byId : byId.reversed());
        rows = new ArrayList<>(rows.subList(0, Math.min(rn, rows.size())));
        rows.sort(byId.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.add(f, row.get(f));
            }
            out.add(o);
        }
        JsonObject r = result(200, "ok");
        r.add("data", out);
        return r;
    }

    private JsonObject article(Map<String, String> q) {
        for (JsonObject a : rows(data.getAsJsonArray("articles"), q.get("rid"))) {
            if (str(a, "id").equals(q.get("ck_id"))) {
                JsonObject r = result(200, "ok");
                r.add("data", object("txt", str(a, "txt")));
                return r;
            }
        }
        return result(404, "文章不存在");
    }

    private JsonObject checkUpdate() {
        if (!data.has("update")) {
            return null;
        }
        JsonObject u = data.getAsJsonObject("update");
        JsonObject r = result(200, "ok");
        r.addProperty("url", "http://127.0.0.1:" + port() + "/download/nxtvhd-" + str(u, "latest") + ".apk");
        r.add("vercode", u.get("vercode"));
        r.add("latest", u.get("latest"));
        return r;
    }

    private byte[] updateFile() {
        String line = "nxtvhd " + str(data.getAsJsonObject("update"), "latest") + " package\n";
        return line.repeat(4096).getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject robots(Map<String, String> q) {
        if (!"getrlist".equals(q.get("act"))) {
            return object("stat", "ERR");
        }
        List<JsonObject> robots = robotsOf(q.get("rid"));
        JsonArray list = new JsonArray();
        for (JsonObject robot : robots.subList(0, Math.min(Integer.parseInt(q.get("r0")), robots.size()))) {
            list.add(object("nick", str(robot, "nick"), "chatid", str(robot, "chatid"), "roomid", str(robot, "rid"),
                    "vip", str(robot, "vip")));
        }
        JsonObject r = object("stat", "OK");
        r.add("roomListUser", list);
        return r;
    }

    private List<JsonObject> robotsOf(String rid) {
        return rows(data.getAsJsonArray("robots"), rid);
    }

    // ---------------------------------------------------------------- WebSocket

    private class Chat extends WebSocketServer {
        /** Signed-in sockets in the order they signed in; rooms list their users in this order. */
        private final Set<WebSocket> signedIn = new LinkedHashSet<>();

        Chat() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            synchronized (data) {
                JsonObject client = conn.getAttachment();
                if (client == null) {
                    signIn(conn, text);
                    return;
                }
                JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
                String type = str(msg, "type");
                if ("pong".equals(type)) {
                    pongs.incrementAndGet();
                } else if ("Msgsay".equals(type)) {
                    say(client, msg);
                }
            }
        }

        /** The first frame is the token; an unknown one closes the socket. */
        private void signIn(WebSocket conn, String token) {
            JsonObject session = tokens.get(token);
            if (session == null) {
                conn.close();
                return;
            }
            JsonObject user = find("users", "uid", str(session, "uid"));
            String rid = str(session, "rid");
            for (WebSocket other : getConnections()) {
                JsonObject c = other.getAttachment();
                if (other != conn && c != null && str(c, "chatid").equals(str(user, "uid"))) {
                    other.setAttachment(null);
                    if (other.isOpen()) {
                        other.send(object("stat", "OtherLogin").toString());
                        other.close();
                    }
                }
            }
            if (roomSockets(rid).size() >= find("rooms", "rid", rid).get("max_online").getAsInt()) {
                conn.send(object("stat", "MaxOnline").toString());
                conn.close();
                return;
            }
            JsonObject client = object("nick", str(user, "nickname"), "chatid", str(user, "uid"), "roomid", rid,
                    "vip", str(user, "vip"));
            conn.setAttachment(client);
            signedIn.add(conn);
            JsonObject login = object("type", "login", "stat", "OK");
            login.add("ulogin", client);
            JsonArray list = new JsonArray();
            for (WebSocket s : roomSockets(rid)) {
                list.add(s.<JsonObject>getAttachment());
            }
            login.add("client_list", list);
            conn.send(login.toString());
            JsonObject ulogin = online(rid, "Ulogin");
            ulogin.add("ulogin", client);
            ulogin.add("client_list", ulogin.remove("roomListUser"));
            for (WebSocket s : roomSockets(rid)) {
                if (s != conn) {
                    s.send(ulogin.toString());
                }
            }
            sendToRoom(rid, online(rid, "UonlineUser"));
        }

        /**
         * Relays a Msgsay to the room, or only to ToUser when Personal is "true". msgBlock,
         * send_Msgblock and kick lines are a manager's (vip "2"); a msgBlock also deletes that
         * message from the store.
         */
        private void say(JsonObject client, JsonObject msg) {
            String text = str(msg, "Msg");
            String[] parts = text.split("_\\+_");
            String body = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            boolean personal = "true".equals(str(msg, "Personal"));
            boolean block = body.equals("msgBlock");
            boolean control = block || (personal && (body.contains("send_Msgblock") || body.contains("kick")));
            if (control && !"2".equals(str(client, "vip"))) {
                return;
            }
            String rid = str(client, "roomid");
            if (block && parts.length > 2) {
                JsonArray messages = data.getAsJsonArray("messages");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject m = messages.get(i).getAsJsonObject();
                    if (str(m, "rid").equals(rid) && str(m, "msgid").equals(parts[2])) {
                        messages.remove(i);
                    }
                }
            }
            JsonObject out = object("type", "Msgsay", "stat", "OK", "from_client_name", str(client, "nick"));
            out.add("UMsg", object("Txt", text, "ChatId", str(client, "chatid"), "ToChatId", str(msg, "ToUser"),
                    "IsPersonal", personal ? "true" : "false"));
            for (WebSocket s : roomSockets(rid)) {
                if (!personal || str(s.<JsonObject>getAttachment(), "chatid").equals(str(msg, "ToUser"))) {
                    s.send(out.toString());
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (data) {
                signedIn.remove(conn);
                JsonObject client = conn.getAttachment();
                if (client == null) {
                    return;
                }
                conn.setAttachment(null);
                String rid = str(client, "roomid");
                JsonObject logout = object("type", "logout", "stat", "OK");
                logout.add("from_client_name", client);
                sendToRoom(rid, logout);
                sendToRoom(rid, online(rid, "UonlineUser"));
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        private List<WebSocket> roomSockets(String rid) {
            List<WebSocket> sockets = new ArrayList<>();
            for (WebSocket s : signedIn) {
                JsonObject c = s.getAttachment();
                if (c != null && s.isOpen() && str(c, "roomid").equals(rid)) {
                    sockets.add(s);
                }
            }
            return sockets;
        }

        private JsonObject online(String rid, String type) {
            JsonArray list = new JsonArray();
            for (WebSocket s : roomSockets(rid)) {
                JsonObject entry = new JsonObject();
                entry.add("client_name", s.<JsonObject>getAttachment());
                list.add(entry);
            }
            JsonObject r = object("type", type, "stat", "OK");
            r.add("roomListUser", list);
            return r;
        }

        private void sendToRoom(String rid, JsonObject message) {
            for (WebSocket s : roomSockets(rid)) {
                s.send(message.toString());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> rows(JsonArray table, String rid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), "rid").equals(rid)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject object(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }
}
