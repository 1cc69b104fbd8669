// Stand-in for the app's backend, for tests and the start command: its in-memory state (users, tokens,
// wallets, relationships, orders) and the catalog read from stub-data.json.
package com.brarefen.world.stub;

import com.brarefen.world.stub.StubBackend.ApiError;
import com.brarefen.world.stub.StubBackend.Req;
import com.google.gson.*;
import java.io.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Store {
  record Token(String uid, String refresh, long expires) {}

  static final class Rel {
    final String id, uid, storyId;
    final boolean generated;
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, String> asked = new HashMap<>();       // user message id -> reply_identifier
    final Map<String, JsonObject> replies = new HashMap<>(); // user message id -> character reply
    long touched;
    Rel(String id, String uid, String storyId, boolean generated) {
      this.id = id; this.uid = uid; this.storyId = storyId; this.generated = generated;
    }
  }

  static final long ACCESS_TTL = 3_600_000, PASS_MILLIS = 60_000;
  private static final DateTimeFormatter DATE =
      DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).withZone(ZoneId.of("GMT"));

  final String base;
  final JsonObject data;
  final SecureRandom rnd = new SecureRandom();
  private long seq;
  final Map<String, JsonObject> users = new HashMap<>(), sessions = new HashMap<>(), jobs = new HashMap<>();
  final Map<String, String> logins = new HashMap<>(); // "mobile:+91...", "google:<mail>" -> user id
  final Map<String, String> otps = new HashMap<>(), refresh = new HashMap<>(); // refresh token -> user id
  final Map<String, Token> access = new HashMap<>();
  final Map<String, Integer> wallet = new HashMap<>();
  final Map<String, List<JsonObject>> history = new HashMap<>();
  final Map<String, JsonObject> orders = new HashMap<>(); // transaction id or purchase key -> transaction
  final Set<String> paid = new HashSet<>();
  final Map<String, JsonObject> stories = new LinkedHashMap<>(), characters = new HashMap<>();
  final Map<String, Rel> rels = new LinkedHashMap<>();
  final Map<String, Long> passes = new HashMap<>(); // relationship id -> pass expiry
  final Map<String, JsonObject> rewards = new HashMap<>(); // user id -> earned rewards, check-ins
  final Map<String, JsonObject> reports = new HashMap<>(); // "user id/story or relationship id" -> its report

  Store(String base) {
    this.base = base;
    try (InputStream in = Store.class.getResourceAsStream("/stub-data.json")) {
      data = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("\"media/", "\"" + media(""))).getAsJsonObject();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    data.getAsJsonArray("characters").forEach(c -> addCharacter(c.getAsJsonObject()));
    data.getAsJsonArray("stories").forEach(s -> addStory(s.getAsJsonObject()));
  }

  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2)
      if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : StubBackend.GSON.toJsonTree(kv[i + 1]));
    return o;
  }

  static JsonArray arr(Collection<? extends JsonElement> items) {
    JsonArray a = new JsonArray();
    items.forEach(a::add);
    return a;
  }

  static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  static int num(JsonObject o, String key) { return str(o, key) == null ? 0 : o.get(key).getAsInt(); }

  static boolean is(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }

  static String now() { return DATE.format(Instant.now()); }

  String id(String prefix) { return prefix + "_" + (++seq); }

  String secret(String prefix) {
    byte[] b = new byte[18];
    rnd.nextBytes(b);
    return prefix + HexFormat.of().formatHex(b);
  }

  String media(String name) { return base + "media/" + name; }

  /** Backward cursor paging over an oldest-first list: the items before the cursor (or the newest), oldest first. */
  static JsonObject page(List<JsonObject> all, String cursor, int limit, String listKey) {
    int to = cursor == null || cursor.isBlank() ? all.size() : all.stream().map(m -> str(m, "id")).toList().indexOf(cursor);
    if (to < 0) throw new ApiError(400, "Unknown cursor " + cursor);
    List<JsonObject> items = all.subList(Math.max(0, to - limit), to);
    return obj(listKey, arr(items), "page_info", obj("start_cursor", items.isEmpty() ? null : str(items.get(0), "id"),
        "has_previous_page", to > items.size(), "has_next_page", to < all.size()));
  }

  void addCharacter(JsonObject c) {
    if (!c.has("profile_pic")) c.add("profile_pic", obj("url", media(str(c, "id") + ".png")));
    characters.put(str(c, "id"), c);
  }

  /** Files a story, filling in the placeholder art and scene media it leaves out. */
  void addStory(JsonObject s) {
    for (String art : new String[]{"cover_image", "thumbnail_image", "portrait_image"})
      if (!s.has(art)) s.add(art, obj("url", media(str(s, "id") + "_" + art + ".png")));
    JsonObject scene = s.getAsJsonObject("scene");
    scene.add("background_image", obj("type", "image/png", "url", media(str(scene, "id") + ".png"), "width", 96, "height", 128));
    scene.add("background_soundtrack", obj("type", "audio/wav", "url", media(str(scene, "id") + ".wav?ms=3000"), "autoplay", false));
    stories.put(str(s, "id"), s);
  }

  /** The user signed in under this key, created on first sign-in with the starting coins. */
  String login(String key, String name, boolean guest) {
    String uid = logins.get(key);
    if (uid != null && users.containsKey(uid)) return uid;
    logins.put(key, uid = id("user"));
    users.put(uid, obj("user_id", uid, "name", name, "date_of_birth", "0", "is_guest", guest,
        "external_metadata", obj("looking_for", new JsonArray(), "meta_data", new JsonObject())));
    book(txn(uid, num(data, "starting_coins"), "credit", "Welcome coins", "stub", null), "completed");
    return uid;
  }

  JsonObject tokens(String uid, String refreshToken) {
    String at = secret("at_"), rt = refreshToken != null ? refreshToken : secret("rt_");
    access.put(at, new Token(uid, rt, System.currentTimeMillis() + ACCESS_TTL));
    refresh.put(rt, uid);
    return obj("access_token", at, "refresh_token", rt, "token_type", "Bearer", "user", users.get(uid));
  }

  String userOf(String authorization) {
    if (authorization == null || authorization.isBlank()) throw new ApiError(401, "Access token missing");
    Token t = access.get(authorization.replaceFirst("^Bearer ", "").trim());
    if (t == null || t.expires() < System.currentTimeMillis() || !users.containsKey(t.uid()))
      throw new ApiError(401, "Access token invalid or expired");
    return t.uid();
  }

  /** Revokes one refresh token and its access tokens, or (token null) all of a user's. */
  void revoke(String uid, String rt) {
    refresh.entrySet().removeIf(e -> rt != null ? e.getKey().equals(rt) : e.getValue().equals(uid));
    access.values().removeIf(t -> rt != null ? t.refresh().equals(rt) : t.uid().equals(uid));
  }

  int coins(String uid) { return wallet.getOrDefault(uid, 0); }

  JsonObject txn(String uid, int coins, String type, String notes, String platform, JsonElement product) {
    String t = now();
    return obj("id", id("txn"), "amount", String.valueOf(coins), "type", type, "notes", notes, "platform", platform,
        "payload", obj("product", product), "created_at", t, "updated_at", t, "user_id", uid, "status", "created");
  }

  /** Applies a transaction to its user's wallet and history. */
  JsonObject book(JsonObject txn, String status) {
    String uid = str(txn, "user_id");
    wallet.merge(uid, ("debit".equals(str(txn, "type")) ? -1 : 1) * Integer.parseInt(str(txn, "amount")), Integer::sum);
    txn.addProperty("status", status);
    txn.addProperty("updated_at", now());
    history.computeIfAbsent(uid, k -> new ArrayList<>()).add(txn);
    return txn;
  }

  /** Takes coins, or answers the insufficient-balance error (11002) the app reads, with the paywall. */
  void charge(String uid, int amount, String notes, Req r) {
    if (amount <= 0) return;
    if (coins(uid) < amount) { // the refusal's paywall is shown to buy coins, whatever passes are running
      JsonObject paywall = paywall(uid, r, null);
      paywall.addProperty("show_paywall", true);
      paywall.add("pass_details", passDetails(false));
      throw new ApiError(402, "Not enough coins: " + amount + " needed, " + coins(uid) + " left", 11002, obj("paywall", paywall));
    }
    book(txn(uid, amount, "debit", notes, "wallet", null), "completed");
  }

  JsonObject product(String sku) {
    for (JsonElement p : data.getAsJsonArray("products"))
      if (p.getAsJsonObject().get("sku_code").getAsString().equals(sku)) return p.getAsJsonObject();
    throw new ApiError(404, "Unknown sku " + sku);
  }

  boolean passValid(String relId) { return passes.getOrDefault(relId, 0L) > System.currentTimeMillis(); }

  static JsonObject passDetails(boolean valid) { return obj("pass_type", "relationship_pass", "is_valid", valid); }

  /** The user's paywall; its pass is the given relationship's, else the latest of any. */
  JsonObject paywall(String uid, Req r, Rel rel) {
    long last = 0;
    for (Rel x : relsOf(uid)) if (rel == null || x == rel) last = Math.max(last, passes.getOrDefault(x.id, 0L));
    boolean valid = last > System.currentTimeMillis();
    return obj("id", "paywall_" + uid, "obfuscated_uuid", UUID.nameUUIDFromBytes(uid.getBytes(UTF_8)).toString(),
        "products", data.get("products"), "last_pass_expires_at", last > 0 ? DATE.format(Instant.ofEpochMilli(last)) : null,
        "show_paywall", !valid, "payment_gateway", "IN".equalsIgnoreCase(r.header("GR-Country")) ? "razorpay" : "google_play",
        "wallet_balance", coins(uid), "pass_details", passDetails(valid));
  }

  Rel rel(String uid, String relId) {
    Rel rel = rels.get(relId);
    if (rel == null || !rel.uid.equals(uid)) throw new ApiError(404, "No relationship " + relId);
    return rel;
  }

  /** The user's relationships, latest activity first. */
  List<Rel> relsOf(String uid) {
    List<Rel> mine = new ArrayList<>(rels.values());
    mine.removeIf(rel -> !rel.uid.equals(uid));
    mine.sort(Comparator.comparingLong((Rel rel) -> rel.touched).reversed());
    return mine;
  }

  JsonObject story(Rel rel) { return stories.get(rel.storyId); }

  JsonObject character(JsonObject story) { return characters.get(str(story, "character_id")); }

  JsonObject scene(Rel rel) { return story(rel).getAsJsonObject("scene"); }

  JsonObject relJson(Rel rel) {
    JsonObject story = story(rel);
    return obj("id", rel.id, "character_id", str(story, "character_id"), "character", character(story), "story", story,
        "latest_message", rel.messages.get(rel.messages.size() - 1),
        "open_chat_enabled", scene(rel).get("open_chat_enabled"), "minute_rate", story.get("minute_rate"));
  }

  Rel newRel(String uid, String storyId, boolean generated) {
    Rel rel = new Rel(id("rel"), uid, storyId, generated);
    rels.put(rel.id, rel);
    for (JsonElement line : stories.get(storyId).getAsJsonArray("greeting")) message(rel, "character", line.getAsString(), null);
    return rel;
  }

  JsonObject message(Rel rel, String sender, String body, JsonObject media) {
    JsonObject m = obj("id", id("msg"), "body", body, "sender_type", sender, "created_at", now(),
        "scene_id", str(scene(rel), "id"), "media", media, "is_paywalled", false, "is_purchased", false, "price", 0,
        "media_url", media != null && str(media, "type").startsWith("image") ? str(media, "url") : null);
    rel.messages.add(m);
    rel.touched = ++seq;
    return m;
  }
}
