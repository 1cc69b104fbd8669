// Stand-in for the app's backend, for tests and the start command: stories started as relationships,
// messages and computed character replies, passes paid in coins, and the streamed voice call.
package com.brarefen.world.stub;

import com.brarefen.world.stub.Store.Rel;
import com.brarefen.world.stub.StubBackend.*;
import com.google.gson.*;
import java.util.*;

import static com.brarefen.world.stub.Store.*;
import static java.nio.charset.StandardCharsets.UTF_8;

final class ChatApi {
  private ChatApi() {}

  static void register(StubBackend b) {
    Store s = b.store;
    b.on("GET", "story/*/start", true, r -> {
      JsonObject story = s.stories.get(r.arg(0));
      if (story == null) throw new ApiError(404, "No story " + r.arg(0));
      if (story.has("is_live") && !is(story, "is_live")) throw new ApiError(409, str(story, "title") + " is coming soon");
      Rel rel = s.relsOf(r.uid()).stream().filter(x -> x.storyId.equals(r.arg(0))).findFirst().orElse(null);
      if (rel != null) return relResponse(s, rel, r, false);
      if (is(story, "is_paywalled")) s.charge(r.uid(), num(story, "price"), "Unlocked " + str(story, "title"), r);
      return relResponse(s, s.newRel(r.uid(), r.arg(0), false), r, true);
    });
    b.on("GET", "chat/relationships", true, r -> {
      List<Rel> mine = s.relsOf(r.uid());
      if (r.flag("generated")) mine.removeIf(rel -> !rel.generated);
      return obj("relationships", arr(mine.stream().map(s::relJson).toList()), "paywall", s.paywall(r.uid(), r, null));
    });
    b.on("POST", "chat/relationship", true, r -> relResponse(s, rel(s, r, "relationship_id"), r, false));
    b.on("POST", "chat/relationship/delete", true, r -> {
      s.rels.remove(rel(s, r, "relationship_id").id);
      return null;
    });
    b.on("POST", "chat/relationships/delete_all", true, r -> {
      s.rels.values().removeIf(rel -> rel.uid.equals(r.uid()));
      return null;
    });
    b.on("POST", "chat/messages", true, r -> {
      Rel rel = rel(s, r, "relationship_id");
      List<JsonObject> list = new ArrayList<>(rel.messages);
      if (r.flag("media_only")) list.removeIf(m -> !m.has("media"));
      JsonObject last = rel.messages.get(rel.messages.size() - 1);
      return chatState(s, rel, page(list, r.str("cursor"), r.num("limit", 30), "messages"),
          !"user".equals(str(last, "sender_type")));
    });
    b.on("GET", "chat/guided_reply_options", true, r -> chatState(s, rel(s, r, "relationship_id"), obj("messages", new JsonArray()), true));
    b.on("POST", "chat/send_message_no_response", true, r -> send(s, r, r.str("reply_identifier")));
    b.on("POST", "chat/image_request", true, r -> send(s, r, "image_request"));
    b.on("POST", "chat/ai_response", true, r -> {
      Rel rel = rel(s, r, "relationship_id");
      JsonObject asked = find(rel, r.need("message_id"));
      return chatState(s, rel, obj("messages", arr(List.of(asked, reply(s, rel, asked)))), true);
    });
    b.on("POST", "chat/message/unlock", true, r -> {
      Rel rel = rel(s, r, "relationship_id");
      JsonObject m = find(rel, r.need("message_id"));
      if (is(m, "is_paywalled") && !is(m, "is_purchased")) {
        s.charge(r.uid(), num(m, "price"), "Photo from " + str(s.character(s.story(rel)), "first_name"), r);
        m.addProperty("is_purchased", true);
      }
      return null;
    });
    b.on("POST", "chat/relationship/continue", true, r -> {
      if (r.str("job_id") != null) ContentApi.unlock(s, r, r.str("job_id"));
      else buyPass(s, rel(s, r, "relationship_id"), r.flag("is_voice"), r);
      return obj("wallet_balance", s.coins(r.uid()), "pass_details", passDetails(r.str("job_id") == null));
    });
    b.on("POST", "chat/reaction", true, r -> {
      String id = r.need("id"), type = String.valueOf(r.str("content_type"));
      if (type.equals("story") || type.equals("relationship")) { // a story reported from the home, a chat from its more sheet
        if (type.equals("relationship")) s.rel(r.uid(), id);
        else if (!s.stories.containsKey(id)) throw new ApiError(404, "No story " + id);
        s.reports.put(r.uid() + "/" + id, r.json());
        return null;
      }
      JsonObject m = s.relsOf(r.uid()).stream().flatMap(rel -> rel.messages.stream()).filter(x -> id.equals(str(x, "id")))
          .findFirst().orElseThrow(() -> new ApiError(404, "No message " + id));
      m.add("reaction", r.json());
      return null;
    });

    // The call. GET streams raw PCM, answering a recorded clip sent along; POST streams "data: {json}" lines.
    b.on("GET", "flash/voice/start", true, r -> {
      Rel rel = rel(s, r, "relationship_hashed_identifier");
      passIfNeeded(s, rel, r);
      Part clip = r.parts().get("audio_file");
      List<byte[]> pcm = clip != null ? List.of(voice(spoken(s, rel, clip), rel)) : List.of(ContentApi.tone(1200, 7), voice(greeting(s, rel), rel));
      return new Raw("application/octet-stream", 0, out -> {
        for (byte[] part : pcm) out.write(part);
      });
    });
    Handler lines = r -> { // start: ringer, connecting, greeting; send (multipart voice_note): the answer
      Rel rel = rel(s, r, "relationship_id");
      Part note = r.parts().get("voice_note");
      List<String> out = audioLines(new ArrayList<>(), note != null ? new byte[0] : ContentApi.tone(1200, 7), "ringer");
      if (!paywallLine(s, rel, r, out))
        audioLines(audioLines(out, note != null ? new byte[0] : ContentApi.tone(300, 11), "connecting"),
            voice(note != null ? spoken(s, rel, note) : greeting(s, rel), rel), "character");
      return stream(out);
    };
    b.on("POST", "flash/voice/start", true, lines);
    b.on("POST", "flash/voice/send", true, lines);
    b.on("POST", "flash/voice/end", true, r -> s.paywall(r.uid(), r, rel(s, r, "relationship_id")));
  }

  private static Rel rel(Store s, Req r, String key) { return s.rel(r.uid(), r.need(key)); }

  private static JsonObject relResponse(Store s, Rel rel, Req r, boolean isNew) {
    return obj("is_new_story", isNew, "relationship", s.relJson(rel), "scene", s.scene(rel), "paywall", s.paywall(r.uid(), r, rel));
  }

  /** Adds what a chat screen reads beside the messages: scene, guided options not used yet, chat box state. */
  private static JsonObject chatState(Store s, Rel rel, JsonObject out, boolean fetched) {
    JsonObject scene = s.scene(rel);
    JsonArray options = new JsonArray();
    if (is(scene, "guided_reply_enabled"))
      for (JsonElement o : s.story(rel).getAsJsonArray("guided")) {
        String text = str(o.getAsJsonObject(), "message");
        if (rel.messages.stream().noneMatch(m -> "user".equals(str(m, "sender_type")) && text.equals(str(m, "body")))) options.add(o);
      }
    out.add("guided_reply_options", options);
    out.add("open_chat_enabled", scene.get("open_chat_enabled"));
    out.add("scene", scene);
    out.addProperty("response_fetched", fetched);
    return out;
  }

  private static Object send(Store s, Req r, String kind) {
    Rel rel = rel(s, r, "relationship_id");
    Part voice = r.parts().get("voice_note");
    String text = r.str("message");
    if (voice == null && (text == null || text.isBlank()) && kind == null) throw new ApiError(400, "message is required");
    // With no valid pass the app buys the next minute (chat/relationship/continue) after the send; short of it, it is refused.
    JsonObject paywall = s.paywall(r.uid(), r, rel);
    if (!s.passValid(rel.id) && s.coins(r.uid()) < num(s.story(rel), "minute_rate"))
      throw new ApiError(402, "Not enough coins for a minute with " + str(s.story(rel), "title"), 11002, obj("paywall", paywall));
    JsonObject m = voice != null ? voiceMessage(s, rel, voice) : s.message(rel, "user", text == null ? "" : text, null);
    if (voice != null || kind != null) rel.asked.put(str(m, "id"), voice != null ? "audio_request" : kind);
    if (voice != null && r.flag("return_audio")) return new Raw("audio/wav", ContentApi.wav(voice(str(reply(s, rel, m), "body"), rel)));
    JsonObject out = chatState(s, rel, obj("messages", arr(List.of(m)), "paywall", paywall), false);
    // The user's first message in a chat is an event the app passes on to its analytics.
    if (rel.messages.stream().filter(x -> "user".equals(str(x, "sender_type"))).count() == 1)
      out.add("event_triggers", arr(List.of(obj("event_name", "first_message", "event_data", obj("relationship_id", rel.id, "message_id", str(m, "id"))))));
    return out;
  }

  /** The character's answer to one user message, made once from it, the character and the kind asked for. */
  private static JsonObject reply(Store s, Rel rel, JsonObject asked) {
    String askedId = str(asked, "id");
    if (rel.replies.containsKey(askedId)) return rel.replies.get(askedId);
    JsonObject story = s.story(rel), ch = s.character(story), m;
    String kind = rel.asked.getOrDefault(askedId, ""), said = str(asked, "body").trim(), name = str(ch, "first_name");
    String text = answer(name, str(ch, "about"), said);
    if (kind.equals("image_request")) {
      m = s.message(rel, "character", name + " sent you a photo" + (said.isEmpty() ? "" : " for \"" + said + "\""),
          obj("type", "image/png", "url", s.media(s.id("photo") + ".png"), "width", 96, "height", 128));
      m.addProperty("is_paywalled", true);
      m.addProperty("price", num(story, "image_price"));
    } else if (kind.equals("video")) { // a clip, shown by its thumbnail
      String clip = s.id("clip");
      m = s.message(rel, "character", name + " sent you a clip", obj("type", "video/mp4", "url", s.media(clip + ".mp4"), "width", 96, "height", 128));
      m.add("media_thumbnail", obj("type", "image/png", "url", s.media(clip + ".png")));
    } else {
      m = s.message(rel, "character", text, kind.equals("audio_request") ? audio(s, Math.max(2, text.length() / 15)) : null);
    }
    rel.replies.put(askedId, m);
    return m;
  }

  static String answer(String name, String about, String said) {
    String[] words = said.split("\\s+");
    String last = words[words.length - 1].replaceAll("[^\\p{L}\\p{N}]", "");
    return said.isEmpty() ? "I'm listening. Tell me what's on your mind."
        : said.endsWith("?") ? "You ask about " + last + "? " + (about == null ? "" : "Well, I'm " + Character.toLowerCase(about.charAt(0)) + about.substring(1) + " ") + "What do you think?"
        : "\"" + said + "\"... " + name + " smiles. Tell me more" + (last.isEmpty() ? "." : " about " + last + ".");
  }

  private static JsonObject find(Rel rel, String messageId) {
    return rel.messages.stream().filter(m -> messageId.equals(str(m, "id"))).findFirst()
        .orElseThrow(() -> new ApiError(404, "No message " + messageId));
  }

  private static void buyPass(Store s, Rel rel, boolean voice, Req r) { // a minute at the chat or call rate
    JsonObject story = s.story(rel);
    s.charge(r.uid(), num(story, voice ? "call_minute_rate" : "minute_rate"), (voice ? "Call with " : "Chat with ") + str(story, "title"), r);
    s.passes.put(rel.id, Math.max(System.currentTimeMillis(), s.passes.getOrDefault(rel.id, 0L)) + PASS_MILLIS);
  }

  private static void passIfNeeded(Store s, Rel rel, Req r) {
    if (!s.passValid(rel.id)) buyPass(s, rel, r.path.startsWith("flash/voice"), r);
  }

  /** When the coins run out, the call stream carries the paywall line and ends. */
  private static boolean paywallLine(Store s, Rel rel, Req r, List<String> lines) {
    try {
      passIfNeeded(s, rel, r);
      return false;
    } catch (ApiError e) {
      if (e.code != 11002) throw e;
      lines.add(StubBackend.GSON.toJson(obj("data", e.data)));
      return true;
    }
  }

  private static String greeting(Store s, Rel rel) { return s.story(rel).getAsJsonArray("greeting").get(0).getAsString(); }

  private static byte[] voice(String text, Rel rel) { return ContentApi.tone(text.length() * 60, rel.id.hashCode()); }

  private static JsonObject audio(Store s, int secs) {
    return obj("type", "audio/wav", "duration", secs, "url", s.media(s.id("voice") + ".wav?ms=" + secs * 1000));
  }

  private static JsonObject voiceMessage(Store s, Rel rel, Part clip) {
    JsonObject m = s.message(rel, "user", "", audio(s, Math.max(1, clip.data().length / 4000)));
    m.addProperty("is_voice", true);
    return m;
  }

  /** Keeps what the user said in the call as a voice message; returns the character's answer. */
  private static String spoken(Store s, Rel rel, Part clip) { return str(reply(s, rel, voiceMessage(s, rel, clip)), "body"); }

  private static List<String> audioLines(List<String> lines, byte[] pcm, String type) {
    for (int i = 0; i < pcm.length; i += 4800) lines.add("data: " + StubBackend.GSON.toJson(
        obj("audio", Base64.getEncoder().encodeToString(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 4800))), "audio_type", type)));
    return lines;
  }

  private static Raw stream(List<String> lines) {
    return new Raw("text/event-stream", 0, out -> {
      for (String line : lines) {
        out.write((line + "\n").getBytes(UTF_8));
        out.flush();
      }
    });
  }
}
