// Stand-in for the app's backend, for tests and the start command: wallet, paywall, orders and purchase
// verification (unpaid unless a test marked the purchase paid), and coin rewards.
package com.brarefen.world.stub;

import com.brarefen.world.stub.StubBackend.*;
import com.google.gson.*;
import java.time.*;
import java.util.*;

import static com.brarefen.world.stub.Store.*;

final class TollApi {
  private TollApi() {}

  static void register(StubBackend b) {
    Store s = b.store;
    b.on("GET", "toll/wallet/balance", true, r ->
        obj("wallet_balance", s.coins(r.uid()), "pass_details", s.paywall(r.uid(), r, null).get("pass_details")));
    b.on("GET", "toll/wallet/history", true, r -> page(s.history.getOrDefault(r.uid(), List.of()), r.str("cursor"),
        r.num("limit", 20), "transactions"));
    b.on("GET", "toll/paywall", true, r -> obj("paywall", s.paywall(r.uid(), r, null)));

    b.on("POST", "transactions/create", true, r -> {
      JsonObject product = s.product(r.need("sku"));
      String pg = r.need("payment_gateway"), orderId = s.id("order");
      if ("admob".equals(str(product, "platform"))) throw new ApiError(400, str(product, "sku_code") + " is earned by watching an ad");
      JsonObject txn = s.txn(r.uid(), num(product, "coins"), "credit", "Bought " + str(product, "display_name"), pg, product);
      txn.addProperty("reference_id", orderId);
      txn.addProperty("reference_type", "order");
      s.orders.put(str(txn, "id"), txn);
      return obj("payload", obj("key", "rzp_stub_key", "order_id", orderId, "amount", Math.round(product.get("price").getAsDouble() * 100),
          "currency", str(product, "currency"), "name", str(product, "display_name")), "payment_gateway", pg, "transaction", txn);
    });
    b.on("POST", "transactions/status", true, r -> obj("transaction", settle(s, order(s, r, r.need("transaction_id")), false)));
    b.on("POST", "transactions/razorpay/callback", true, r -> {
      JsonObject txn = order(s, r, r.need("razorpay_order_id"));
      // A payment id a test marked paid captures the order it was made for.
      if (s.paid.contains(r.need("razorpay_payment_id"))) s.paid.add(str(txn, "reference_id"));
      r.need("razorpay_signature");
      return obj("transaction", settle(s, txn, true));
    });
    b.on("POST", "transactions/gp", true, r -> {
      Map<String, String> tokenSkus = new LinkedHashMap<>();
      JsonElement map = r.json().get("token_sku_map");
      if (map != null && map.isJsonObject()) map.getAsJsonObject().entrySet().forEach(e -> tokenSkus.put(e.getKey(), e.getValue().getAsString()));
      else tokenSkus.put(r.need("purchase_token"), r.need("sku"));
      for (String token : tokenSkus.keySet()) if (!s.paid.contains(token)) throw new ApiError(402, "Purchase " + token + " is not paid");
      List<JsonObject> done = new ArrayList<>();
      tokenSkus.forEach((token, skus) -> {
        for (String sku : skus.split(",")) done.add(grant(s, r, "gp:" + token + ":" + sku.trim(), sku.trim(), "google_play", token));
      });
      return obj("transaction", done.get(0), "transactions", arr(done));
    });
    b.on("POST", "transactions/reward", true, r -> {
      String tid = r.need("transaction_id"), sku = r.need("sku");
      if (!"admob".equals(str(s.product(sku), "platform"))) throw new ApiError(400, sku + " is not an ad reward");
      if (!s.paid.contains(tid)) throw new ApiError(402, "The ad reward " + tid + " is not verified");
      JsonObject txn = grant(s, r, "ad:" + tid, sku, "admob", tid);
      return obj("transaction", txn, "transactions", arr(List.of(txn)));
    });

    b.on("GET", "flash/rewards", true, r -> {
      JsonObject st = rewardState(s, r.uid());
      return obj("total_earned", num(st, "total"), "daily", collection(s, st, "daily", List.of()),
          "general", collection(s, st, "general", List.of()), "referral", collection(s, st, "referral", List.of()));
    });
    // Once a day; the days of the data file's cycle follow one another.
    b.on("POST", "flash/rewards/daily_checkin", true, r -> {
      JsonObject st = rewardState(s, r.uid());
      String today = LocalDate.now(ZoneOffset.UTC).toString();
      List<String> fresh = new ArrayList<>();
      if (!today.equals(str(st, "last_checkin"))) {
        JsonArray daily = rewards(s, "daily");
        int day = num(st, "days") % daily.size();
        if (day == 0) daily.forEach(d -> st.getAsJsonObject("earned").remove(str(d.getAsJsonObject(), "slug")));
        fresh.add(earn(s, r, st, daily.get(day).getAsJsonObject()));
        st.addProperty("days", num(st, "days") + 1);
        st.addProperty("last_checkin", today);
      }
      return collection(s, st, "daily", fresh);
    });
    b.on("POST", "flash/rewards/event", true, r -> {
      String event = r.need("event_name");
      JsonObject st = rewardState(s, r.uid());
      List<String> fresh = new ArrayList<>();
      // A pack's reward goes only to a user who has paid for a pack. The app sends the event beside the payment's
      // verification, so an order of theirs still open is waited for (the store's lock is let go meanwhile).
      long until = System.currentTimeMillis() + 5_000;
      while (event.equals("pack_purchased") && !paidPack(s, r.uid()) && System.currentTimeMillis() < until
          && s.orders.values().stream().anyMatch(t -> r.uid().equals(str(t, "user_id")) && "created".equals(str(t, "status"))))
        s.wait(100);
      boolean due = !event.equals("pack_purchased") || paidPack(s, r.uid());
      for (JsonElement e : rewards(s, "general")) {
        JsonObject reward = e.getAsJsonObject();
        if (due && event.equals(str(reward, "trigger")) && num(st.getAsJsonObject("earned"), str(reward, "slug")) < Math.max(1, num(reward, "limit")))
          fresh.add(earn(s, r, st, reward));
      }
      return collection(s, st, "general", fresh);
    });
  }

  private static JsonObject order(Store s, Req r, String id) {
    for (JsonObject txn : s.orders.values())
      if (r.uid().equals(str(txn, "user_id")) && (id.equals(str(txn, "id")) || id.equals(str(txn, "reference_id")))) return txn;
    throw new ApiError(404, "No order " + id);
  }

  /** Books a paid order once; an unpaid one stays pending, or is refused where the app says it was paid. */
  private static JsonObject settle(Store s, JsonObject txn, boolean mustBePaid) {
    boolean paid = s.paid.contains(str(txn, "id")) || s.paid.contains(str(txn, "reference_id"));
    if (!paid && mustBePaid) throw new ApiError(402, "Payment for order " + str(txn, "reference_id") + " is not captured");
    if (!paid) txn.addProperty("status", "pending");
    return paid && !"purchased".equals(str(txn, "status")) ? s.book(txn, "purchased") : txn;
  }

  /** Credits a verified purchase or ad reward once per key. */
  private static JsonObject grant(Store s, Req r, String key, String sku, String platform, String reference) {
    if (s.orders.containsKey(key)) return s.orders.get(key);
    JsonObject product = s.product(sku);
    JsonObject txn = s.txn(r.uid(), num(product, "coins"), "credit", (platform.equals("admob") ? "Reward: " : "Bought ") + str(product, "display_name"), platform, product);
    txn.addProperty("reference_id", reference);
    txn.addProperty("reference_type", platform);
    if (platform.equals("google_play")) txn.addProperty("token", reference);
    s.orders.put(key, txn);
    return s.book(txn, "purchased");
  }

  private static boolean paidPack(Store s, String uid) {
    return s.history.getOrDefault(uid, List.of()).stream()
        .anyMatch(t -> "purchased".equals(str(t, "status")) && !"admob".equals(str(t, "platform")));
  }

  private static JsonArray rewards(Store s, String collection) { return s.data.getAsJsonObject("rewards").getAsJsonArray(collection); }

  private static JsonObject rewardState(Store s, String uid) {
    return s.rewards.computeIfAbsent(uid, k -> obj("earned", new JsonObject(), "total", 0, "days", 0));
  }

  private static String earn(Store s, Req r, JsonObject st, JsonObject reward) {
    String slug = str(reward, "slug");
    JsonObject earned = st.getAsJsonObject("earned");
    earned.addProperty(slug, num(earned, slug) + 1);
    st.addProperty("total", num(st, "total") + num(reward, "coins"));
    s.book(s.txn(r.uid(), num(reward, "coins"), "credit", "Reward: " + str(reward, "title"), "rewards", null), "completed");
    return slug;
  }

  private static JsonObject collection(Store s, JsonObject st, String name, List<String> fresh) {
    JsonArray all = new JsonArray();
    for (JsonElement e : rewards(s, name)) {
      JsonObject reward = e.getAsJsonObject().deepCopy();
      reward.addProperty("earned", num(st.getAsJsonObject("earned"), str(reward, "slug")) > 0 ? 1 : 0);
      all.add(reward);
    }
    return obj("collection", name, "new_rewards", fresh, "all_rewards", all);
  }
}
