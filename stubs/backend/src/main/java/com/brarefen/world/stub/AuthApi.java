// Stand-in for the app's backend, for tests and the start command: sign-in (OTP, guest, Google,
// Truecaller), tokens, user profile, session heartbeat and remote config.
package com.brarefen.world.stub;

import com.brarefen.world.stub.StubBackend.ApiError;
import com.google.gson.*;

import static com.brarefen.world.stub.Store.*;

final class AuthApi {
  private AuthApi() {}

  static void register(StubBackend b) {
    Store s = b.store;
    b.on("POST", "auth/mobile/send_otp", false, r -> {
      String mobile = r.need("mobile"), code = String.format("%06d", s.rnd.nextInt(1_000_000));
      if (!mobile.matches("\\+\\d{11,15}")) throw new ApiError(400, "Enter a valid mobile number");
      s.otps.put(mobile, code);
      System.out.println("[stub-backend] OTP for " + mobile + ": " + code);
      return null;
    });
    b.on("POST", "auth/mobile/verify_otp", false, r -> {
      String mobile = r.need("mobile"), key = "mobile:" + mobile;
      if (!r.need("otp").equals(s.otps.get(mobile))) throw new ApiError(400, "The OTP is incorrect or expired");
      s.otps.remove(mobile);
      // A guest verifying a number nobody holds yet keeps its account, no longer a guest.
      JsonObject caller = r.header("Authorization") != null ? s.users.get(r.uid()) : null;
      if (!s.logins.containsKey(key) && caller != null && is(caller, "is_guest")) {
        s.logins.put(key, r.uid());
        caller.addProperty("is_guest", false);
      }
      return s.tokens(s.login(key, null, false), null);
    });
    b.on("POST", "auth/guest/create", false, r -> s.tokens(s.login(s.id("guest"), null, true), null));
    b.on("POST", "auth/google/verify_token", false, r -> {
      String token = r.need("token"), email = r.str("email"), first = r.str("first_name"), last = r.str("last_name");
      String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
      return s.tokens(s.login("google:" + (email != null ? email : token), name.isEmpty() ? null : name, false), null);
    });
    b.on("POST", "auth/truecaller/verify_token", false, r -> {
      r.need("code_verifier");
      return s.tokens(s.login("truecaller:" + r.need("code"), null, false), null);
    });
    b.on("POST", "auth/refresh", false, r -> s.tokens(refreshUser(s, r.need("refresh_token")), r.need("refresh_token")));
    b.on("POST", "auth/revoke", false, r -> {
      refreshUser(s, r.need("refresh_token"));
      s.revoke(null, r.need("refresh_token"));
      return null;
    });
    b.on("POST", "auth/revoke_all", false, r -> {
      s.revoke(refreshUser(s, r.need("refresh_token")), null);
      return null;
    });
    b.on("POST", "user/delete_account", true, r -> {
      String uid = r.uid();
      s.revoke(uid, null);
      s.users.remove(uid);
      s.logins.values().removeIf(uid::equals);
      s.rels.values().removeIf(rel -> rel.uid.equals(uid));
      return null;
    });

    b.on("GET", "user/profile", true, r -> s.users.get(r.uid()));
    b.on("PUT", "user/profile", true, r -> {
      JsonObject user = s.users.get(r.uid());
      for (String key : new String[]{"name", "gender", "date_of_birth", "external_metadata"})
        if (r.json().has(key) && !r.json().get(key).isJsonNull()) user.add(key, r.json().get(key));
      return user;
    });
    b.on("PUT", "user_profile/", true, r -> {
      JsonObject user = s.users.get(r.uid());
      if (!r.json().has("values")) throw new ApiError(400, "values is required");
      if (!(user.get("external_metadata") instanceof JsonObject)) user.add("external_metadata", new JsonObject());
      JsonObject ext = user.getAsJsonObject("external_metadata");
      if (!(ext.get("meta_data") instanceof JsonObject)) ext.add("meta_data", new JsonObject());
      for (JsonElement e : r.json().getAsJsonArray("values")) {
        JsonObject pair = e.getAsJsonObject();
        String key = str(pair, "key") != null ? str(pair, "key") : str(pair, "label"), value = str(pair, "value");
        if (key == null) throw new ApiError(400, "key is required");
        ext.getAsJsonObject("meta_data").addProperty(key, value);
        if (key.equals("user_name")) user.addProperty("name", value);
      }
      return null;
    });

    // Works before sign-in too; once signed in, the session is bound to the user.
    b.on("POST", "session/heartbeat", false, r -> {
      String uid = r.header("Authorization") != null ? r.uid() : null, sid = r.header("GR-Session-Identifier");
      JsonObject session = sid == null ? null : s.sessions.get(sid);
      if (session == null || (session.has("user_id") && !str(session, "user_id").equals(uid)))
        s.sessions.put(sid = s.secret("ses_"), session = obj("session_id", sid, "created_at", now()));
      if (uid != null) session.addProperty("user_id", uid);
      session.addProperty("last_heartbeat", now());
      r.outHeaders.put("GR-Session-Identifier", sid);
      return obj("session_data", session);
    });
    b.on("GET", "tetris/remote_config/*", false, r -> {
      JsonObject config = s.data.getAsJsonObject("remote_config").getAsJsonObject(r.arg(0));
      if (config == null) throw new ApiError(404, "No remote config " + r.arg(0));
      return config;
    });
  }

  private static String refreshUser(Store s, String rt) {
    String uid = s.refresh.get(rt);
    if (uid == null || !s.users.containsKey(uid)) throw new ApiError(401, "Refresh token invalid or revoked");
    return uid;
  }
}
