// Stand-in for the app's backend, for tests and the start command: stories started as relationships,
// messages and computed character replies, passes paid in coins, and the streamed voice call.
package com.brarefen.world.stub;

import com.brarefen.world.stub.StubBackend.ApiError;
import com.brarefen.world.stub.StubBackend.Part;
import com.brarefen.world.stub.StubBackend.Raw;
import com.brarefen.world.stub.StubBackend.Req;
import com.brarefen.world.stub.Store.Rel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.brarefen.world.stub.Store.num;
import static com.brarefen.world.stub.Store.obj;
import static com.brarefen.world.stub.Store.str;
import static java.nio.charset.StandardCharsets.UTF_8;

final class ChatApi {
    private ChatApi() {}

    static void register(StubBackend b) {
        Store s = b.store;
        b.on("GET", "story/*/start", true, r -> {
            JsonObject story = s.stories.get(r.arg(0));
            if (story == null) throw new ApiError(404, "No story " + r.arg(0));
            if (story.has("is_live") && !story.get("is_live").getAsBoolean()) throw new ApiError(409, str(story, "title") + " is coming soon");
            Rel rel = null;
            for (Rel x : s.rels.values()) if (x.uid.equals(r.uid()) && x.storyId.equals(r.arg(0))) rel = x;
            boolean isNew = rel == null;
            if (isNew) {
                if (story.has("is_paywalled") && story.get("is_paywalled").getAsBoolean())
                    s.charge(r.uid(), num(story, "price"), "Unlocked " + str(story, "title"), r);
                rel = s.newRel(r.uid(), r.arg(0), false);
            }
            return relResponse(s, rel, r, isNew);
        });
        b.on("GET", "chat/relationships", true, r -> {
            List<Rel> mine = new ArrayList<>(s.rels.values());
            mine.removeIf(rel -> !rel.uid.equals(r.uid()) || (r.flag("generated") && !rel.generated));
            mine.sort(Comparator.comparingLong((Rel rel) -> rel.touched).reversed());
            return obj("relationships", Store.arr(mine.stream().map(s::relJson).toList()), "paywall", s.paywall(r.uid(), r));
        });
        b.on("POST", "chat/relationship", true, r -> relResponse(s, s.rel(r.uid(), r.need("relationship_id")), r, false));
        b.on("POST", "chat/relationship/delete", true, r -> {
            s.rels.remove(s.rel(r.uid(), r.need("relationship_id")).id);
            return null;
        });
        b.on("POST", "chat/relationships/delete_all", true, r -> {
            s.rels.values().removeIf(rel -> rel.uid.equals(r.uid()));
            return null;
        });
        b.on("POST", "chat/messages", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            List<JsonObject> list = new ArrayList<>(rel.messages);
            if (r.flag("media_only")) list.removeIf(m -> !m.has("media"));
            String limit = r.str("limit");
            JsonObject page = Store.page(list, r.str("cursor"), limit == null ? 30 : (int) Double.parseDouble(limit),
                    "forward".equals(r.str("direction")), "messages");
            JsonObject last = rel.messages.get(rel.messages.size() - 1);
            return chatState(s, rel, page, !"user".equals(str(last, "sender_type")));
        });
        b.on("GET", "chat/guided_reply_options", true, r ->
                chatState(s, s.rel(r.uid(), r.need("relationship_id")), obj("messages", new JsonArray()), true));
        b.on("POST", "chat/send_message_no_response", true, r -> send(s, r, r.str("reply_identifier")));
        b.on("POST", "chat/image_request", true, r -> send(s, r, "image_request"));
        b.on("POST", "chat/ai_response", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            JsonObject asked = find(rel, r.need("message_id"));
            List<JsonObject> out = new ArrayList<>(List.of(asked));
            out.addAll(reply(s, rel, asked));
            return chatState(s, rel, obj("messages", Store.arr(out)), true);
        });
        b.on("POST", "chat/message/unlock", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            JsonObject m = find(rel, r.need("message_id"));
            if (m.get("is_paywalled").getAsBoolean() && !m.get("is_purchased").getAsBoolean()) {
                s.charge(r.uid(), num(m, "price"), "Unlocked a photo from " + str(s.character(s.story(rel)), "first_name"), r);
                m.addProperty("is_purchased", true);
            }
            return null;
        });
        b.on("POST", "chat/relationship/continue", true, r -> {
            if (r.str("job_id") != null) {
                ContentApi.unlock(s, r, r.str("job_id"));
                return obj("wallet_balance", s.coins(r.uid()), "pass_details", Store.passDetails(false));
            }
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            buyPass(s, rel, r.flag("is_voice"), r);
            return obj("wallet_balance", s.coins(r.uid()), "pass_details", Store.passDetails(true));
        });
        b.on("POST", "chat/reaction", true, r -> {
            String id = r.need("id");
            for (Rel rel : s.rels.values())
                for (JsonObject m : rel.messages)
                    if (rel.uid.equals(r.uid()) && m.get("id").getAsString().equals(id)) {
                        m.add("reaction", r.json());
                        return null;
                    }
            if (!s.stories.containsKey(id)) throw new ApiError(404, "Nothing to react to with id " + id);
            return null;
        });

        // The voice call: GET streams raw PCM (and answers a recorded clip sent along), POST streams "data: {json}" lines.
        b.on("GET", "flash/voice/start", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_hashed_identifier"));
            buyPassIfNeeded(s, rel, r);
            Part clip = r.parts().get("audio_file");
            byte[] pcm = clip != null ? ContentApi.tone(spoken(s, rel, clip).length() * 60, rel.id.hashCode())
                    : concat(ContentApi.tone(1200, 7), ContentApi.tone(greeting(s, rel).length() * 60, rel.id.hashCode()));
            return new Raw("application/octet-stream", null, out -> out.write(pcm));
        });
        b.on("POST", "flash/voice/start", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            List<String> lines = new ArrayList<>();
            audioLines(lines, ContentApi.tone(1200, 7), "ringer");
            if (!paywallLine(s, rel, r, lines)) {
                audioLines(lines, ContentApi.tone(300, 11), "connecting");
                audioLines(lines, ContentApi.tone(greeting(s, rel).length() * 60, rel.id.hashCode()), "character");
            }
            return stream(lines);
        });
        b.on("POST", "flash/voice/send", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            Part note = r.parts().get("voice_note");
            if (note == null) throw new ApiError(400, "voice_note is required");
            List<String> lines = new ArrayList<>();
            if (!paywallLine(s, rel, r, lines))
                audioLines(lines, ContentApi.tone(spoken(s, rel, note).length() * 60, rel.id.hashCode()), "character");
            return stream(lines);
        });
        b.on("POST", "flash/voice/end", true, r -> {
            Rel rel = s.rel(r.uid(), r.need("relationship_id"));
            JsonObject paywall = s.paywall(r.uid(), r);
            paywall.add("pass_details", Store.passDetails(s.passValid(rel.id)));
            return paywall;
        });
    }

    private static JsonObject relResponse(Store s, Rel rel, Req r, boolean isNew) {
        JsonObject paywall = s.paywall(r.uid(), r);
        paywall.add("pass_details", Store.passDetails(s.passValid(rel.id)));
        return obj("is_new_story", isNew, "relationship", s.relJson(rel), "scene", s.scene(rel), "paywall", paywall);
    }

    /** Adds what a chat screen reads beside the messages: scene, guided options, chat box and paywall state. */
    private static JsonObject chatState(Store s, Rel rel, JsonObject out, boolean fetched) {
        JsonObject scene = s.scene(rel);
        JsonArray options = new JsonArray();
        if (scene.get("guided_reply_enabled").getAsBoolean())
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
        Rel rel = s.rel(r.uid(), r.need("relationship_id"));
        Part voice = r.parts().get("voice_note");
        String text = r.str("message");
        if (voice == null && (text == null || text.isBlank()) && kind == null) throw new ApiError(400, "message is required");
        buyPassIfNeeded(s, rel, r);
        JsonObject m;
        if (voice != null) {
            m = s.message(rel, "user", "", obj("type", voice.type() == null ? "audio/mp4" : voice.type(),
                    "url", ContentApi.upload(s, voice), "duration", seconds(voice)));
            m.addProperty("is_voice", true);
            rel.asked.put(str(m, "id"), "audio_request");
        } else {
            m = s.message(rel, "user", text == null ? "" : text, null);
            if (kind != null) rel.asked.put(str(m, "id"), kind);
        }
        if (voice != null && r.flag("return_audio")) {
            JsonObject media = reply(s, rel, m).get(0).getAsJsonObject("media");
            return new Raw("audio/wav", ContentApi.wav(ContentApi.tone(num(media, "duration") * 1000, rel.id.hashCode())), null);
        }
        return chatState(s, rel, obj("messages", Store.arr(List.of(m))), false);
    }

    /** The character's answer to one user message, made once from that message, the character and the kind asked for. */
    private static List<JsonObject> reply(Store s, Rel rel, JsonObject asked) {
        String askedId = str(asked, "id");
        List<JsonObject> done = rel.replies.get(askedId);
        if (done != null) return done;
        JsonObject story = s.story(rel), ch = s.character(story);
        String kind = rel.asked.getOrDefault(askedId, ""), said = str(asked, "body"), name = str(ch, "first_name");
        for (JsonElement o : story.getAsJsonArray("guided"))
            if (kind.equals(str(o.getAsJsonObject(), "reply_identifier")) && said.isBlank()) said = str(o.getAsJsonObject(), "message");
        String text = answer(name, str(ch, "about"), said);
        JsonObject m;
        if (kind.equals("image_request")) {
            m = s.message(rel, "character", name + " sent you a photo" + (said.isBlank() ? "" : " for \"" + said + "\""),
                    obj("type", "image/png", "url", s.base + "media/" + s.id("photo") + ".png", "width", 96, "height", 128));
            m.addProperty("is_paywalled", true);
            m.addProperty("price", num(story, "image_price"));
        } else if (kind.equals("audio_request")) {
            int secs = Math.max(2, asked.has("media") ? num(asked.getAsJsonObject("media"), "duration") : text.length() / 15);
            m = s.message(rel, "character", text, obj("type", "audio/wav", "duration", secs,
                    "url", s.base + "media/" + s.id("voice") + ".wav?ms=" + secs * 1000));
        } else {
            m = s.message(rel, "character", text, null);
        }
        rel.replies.put(askedId, List.of(m));
        return rel.replies.get(askedId);
    }

    static String answer(String name, String about, String said) {
        String t = said == null ? "" : said.trim();
        if (t.isEmpty()) return "I'm listening. Tell me what's on your mind.";
        String[] words = t.split("\\s+");
        String last = words[words.length - 1].replaceAll("[^\\p{L}\\p{N}]", "");
        if (t.endsWith("?")) return "You want to know about " + (last.isEmpty() ? "that" : last) + "? " + (about == null ? "" : about + " ") + "What do you think?";
        return words.length > 8 ? "That's a lot to take in. " + name + " remembers every word, especially \"" + last + "\"."
                : "\"" + t + "\"... " + name + " smiles. Tell me more about " + (last.isEmpty() ? "it" : last) + ".";
    }

    private static JsonObject find(Rel rel, String messageId) {
        for (JsonObject m : rel.messages) if (messageId.equals(str(m, "id"))) return m;
        throw new ApiError(404, "No message " + messageId);
    }

    /** A pass opens the relationship for a minute at the story's chat or call rate. */
    private static void buyPass(Store s, Rel rel, boolean voice, Req r) {
        JsonObject story = s.story(rel);
        s.charge(r.uid(), num(story, voice ? "call_minute_rate" : "minute_rate"), (voice ? "Call with " : "Chat with ") + str(story, "title"), r);
        s.passes.put(rel.id, Math.max(System.currentTimeMillis(), s.passes.getOrDefault(rel.id, 0L)) + Store.PASS_MILLIS);
    }

    private static void buyPassIfNeeded(Store s, Rel rel, Req r) {
        if (!s.passValid(rel.id)) buyPass(s, rel, r.path.startsWith("flash/voice"), r);
    }

    /** When the coins run out mid-call, the stream carries the paywall line and ends. */
    private static boolean paywallLine(Store s, Rel rel, Req r, List<String> lines) {
        try {
            buyPassIfNeeded(s, rel, r);
            return false;
        } catch (ApiError e) {
            if (e.code != 11002) throw e;
            lines.add(StubBackend.GSON.toJson(obj("data", e.data)));
            return true;
        }
    }

    private static String greeting(Store s, Rel rel) { return s.story(rel).getAsJsonArray("greeting").get(0).getAsString(); }

    /** Keeps what the user said in the call as a voice message and returns the character's spoken answer. */
    private static String spoken(Store s, Rel rel, Part clip) {
        JsonObject m = s.message(rel, "user", "", obj("type", "audio/mp4", "url", ContentApi.upload(s, clip), "duration", seconds(clip)));
        m.addProperty("is_voice", true);
        return str(reply(s, rel, m).get(0), "body");
    }

    private static int seconds(Part clip) { return Math.max(1, clip.data().length / 4000); }

    private static void audioLines(List<String> lines, byte[] pcm, String type) {
        for (int i = 0; i < pcm.length; i += 4800) {
            byte[] chunk = Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 4800));
            lines.add("data: " + StubBackend.GSON.toJson(obj("audio", Base64.getEncoder().encodeToString(chunk), "audio_type", type)));
        }
    }

    private static Raw stream(List<String> lines) {
        return new Raw("text/event-stream", null, out -> {
            for (String line : lines) {
                out.write((line + "\n").getBytes(UTF_8));
                out.flush();
            }
        });
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
