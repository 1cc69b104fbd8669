// Stand-in for the app's backend (its API server), for tests and the start command: serves every call
// the app makes under http://127.0.0.1:<port>/api/, computed from the request, in-memory state and
// stub-data.json. Run: java -cp <classes>:<gson jar> com.brarefen.world.stub.StubBackend [port]
package com.brarefen.world.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubBackend {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private final HttpServer server;
  final Store store;
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private final List<Route> routes = new ArrayList<>();

  interface Handler { Object handle(Req r) throws Exception; }
  interface Streamer { void write(OutputStream out) throws IOException; }
  /** A reply outside the {"data": ...} envelope; streamed when length is 0. */
  record Raw(String type, long length, Streamer body) {
    Raw(String type, byte[] bytes) { this(type, bytes.length, out -> out.write(bytes)); }
  }
  record Part(String type, byte[] data) { String text() { return new String(data, UTF_8); } }
  private record Route(String method, Pattern path, boolean auth, Handler handler) {}

  /** An error reply as the app reads it: {"message", "error_code", "data"}. */
  static final class ApiError extends RuntimeException {
    final int status, code;
    final JsonElement data;
    ApiError(int status, String message) { this(status, message, 0, null); }
    ApiError(int status, String message, int code, JsonElement data) {
      super(message);
      this.status = status; this.code = code; this.data = data;
    }
  }

  private StubBackend(HttpServer server) {
    this.server = server;
    store = new Store(baseUrl());
    AuthApi.register(this);
    ChatApi.register(this);
    TollApi.register(this);
    ContentApi.register(this);
    server.createContext("/api/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-backend");
      t.setDaemon(true);
      return t;
    }));
    server.start();
  }

  public static StubBackend start(int port) { // 0: a free port
    try {
      return new StubBackend(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int port() { return server.getAddress().getPort(); }

  public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

  public void stop() { server.stop(0); }

  /** The last code sent to this number, as sent ("+91...") or as the 10 digits typed. */
  public String otpFor(String mobile) {
    synchronized (store) { return store.otps.getOrDefault(mobile, store.otps.get("+91" + mobile)); }
  }

  /** Marks a Play purchase token, rewarded-ad transaction id or Razorpay order/transaction/payment id paid. */
  public void markPurchasePaid(String purchaseTokenOrOrderId) {
    synchronized (store) { store.paid.add(purchaseTokenOrOrderId); }
  }

  /** Makes every access token issued so far stale; refresh tokens stay valid. */
  public void expireAccessTokens() {
    synchronized (store) { store.access.replaceAll((k, t) -> new Store.Token(t.uid(), t.refresh(), 0)); }
  }

  /** Ends every relationship pass bought so far, as the minute they were bought for passing would. */
  public void expirePasses() {
    synchronized (store) { store.passes.replaceAll((k, t) -> 0L); }
  }

  /** "METHOD /api/path" of every request seen, oldest first. */
  public List<String> requests() { return List.copyOf(requests); }

  public int balanceOf(String userId) {
    synchronized (store) { return store.coins(userId); }
  }

  /** The user an access token (with or without "Bearer ") belongs to, or null. */
  public String userIdOf(String accessToken) {
    synchronized (store) {
      Store.Token t = store.access.get(String.valueOf(accessToken).replaceFirst("^Bearer ", ""));
      return t == null ? null : t.uid();
    }
  }

  public static void main(String[] args) throws InterruptedException {
    System.out.println("[stub-backend] serving " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    new CountDownLatch(1).await();
  }

  /** Registers a route; each "*" in the path is one segment, read by Req.arg. */
  void on(String method, String path, boolean auth, Handler handler) {
    routes.add(new Route(method, Pattern.compile(path.replace("*", "([^/]+)")), auth, handler));
  }

  private void handle(HttpExchange ex) throws IOException {
    String method = ex.getRequestMethod(), full = ex.getRequestURI().getRawPath();
    requests.add(method + " " + full);
    int status = 200;
    Object out;
    Req r = new Req(ex, full.substring("/api/".length()), ex.getRequestBody().readAllBytes());
    try {
      Route route = match(method, r);
      if (route == null) throw new ApiError(404, "No such endpoint: " + method + " " + full);
      synchronized (store) {
        if (route.auth) r.uid();
        out = route.handler.handle(r);
      }
    } catch (ApiError e) {
      status = e.status;
      out = Store.obj("message", e.getMessage(), "error_code", e.code, "data", e.data);
    } catch (Exception e) {
      e.printStackTrace();
      status = 500;
      out = Store.obj("message", String.valueOf(e));
    }
    r.outHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
    Raw raw = out instanceof Raw x ? x : new Raw("application/json; charset=utf-8",
        GSON.toJson(status == 200 ? Store.obj("data", out == null ? new JsonObject() : out) : out).getBytes(UTF_8));
    ex.getResponseHeaders().set("Content-Type", raw.type());
    ex.sendResponseHeaders(status, raw.length());
    try (OutputStream os = ex.getResponseBody()) {
      raw.body().write(os);
    } catch (IOException hungUp) {
      // the app closed a stream early
    }
  }

  private Route match(String method, Req r) {
    for (Route route : routes) {
      Matcher m = route.path.matcher(r.path);
      if (!route.method.equals(method) || !m.matches()) continue;
      for (int i = 1; i <= m.groupCount(); i++) r.args.add(URLDecoder.decode(m.group(i), UTF_8));
      return route;
    }
    return null;
  }

  /** One request: JSON body, url-encoded or multipart form, query, path arguments and the caller. */
  final class Req {
    final HttpExchange ex;
    final String path;
    final byte[] body;
    final Map<String, String> query, outHeaders = new HashMap<>();
    final List<String> args = new ArrayList<>();
    private String uid;
    private JsonObject json;
    private Map<String, Part> parts;

    Req(HttpExchange ex, String path, byte[] body) {
      this.ex = ex; this.path = path; this.body = body;
      query = form(ex.getRequestURI().getRawQuery());
    }

    String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    String arg(int i) { return args.get(i); }

    /** The caller's user id from the Authorization header; 401 when missing or stale. */
    String uid() { return uid != null ? uid : (uid = store.userOf(header("Authorization"))); }

    JsonObject json() {
      if (json == null) json = body.length > 0 && String.valueOf(header("Content-Type")).contains("json")
          ? JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject() : new JsonObject();
      return json;
    }

    /** A value from the JSON body, then the form, then the query. */
    String str(String key) {
      JsonElement e = json().get(key);
      if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
      Part p = parts().get(key);
      return p != null ? p.text() : query.get(key);
    }

    String need(String key) {
      String v = str(key);
      if (v == null || v.isBlank()) throw new ApiError(400, key + " is required");
      return v;
    }

    boolean flag(String key) { return List.of("1", "true").contains(String.valueOf(str(key))); }

    int num(String key, int otherwise) { return str(key) == null ? otherwise : (int) Double.parseDouble(str(key)); }

    Map<String, Part> parts() {
      if (parts != null) return parts;
      parts = new HashMap<>();
      String type = String.valueOf(header("Content-Type"));
      if (type.startsWith("application/x-www-form-urlencoded")) {
        form(new String(body, UTF_8)).forEach((k, v) -> parts.put(k, new Part("text/plain", v.getBytes(UTF_8))));
      } else if (type.startsWith("multipart/")) {
        String boundary = find(type, "boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
        for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
          int split = chunk.indexOf("\r\n\r\n");
          String head = split < 0 ? "" : chunk.substring(0, split), name = find(head, "(?<![A-Za-z])name=(?:\"([^\"]*)\"|([^;\\s]+))");
          if (name == null) continue;
          String content = chunk.substring(split + 4);
          if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
          parts.put(name, new Part(find(head, "(?i)content-type:\\s*([^\\s;]+)"), content.getBytes(ISO_8859_1)));
        }
      }
      return parts;
    }

    private String find(String text, String regex) {
      Matcher m = Pattern.compile(regex).matcher(text);
      return !m.find() ? null : m.groupCount() > 1 && m.group(1) == null ? m.group(2) : m.group(1);
    }

    private Map<String, String> form(String raw) {
      Map<String, String> map = new HashMap<>();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
      }
      return map;
    }
  }
}
