// Stand-in for the app's backend, for tests and the start command: home and named pages of widgets,
// manifestation categories, character synthesis jobs, and the placeholder media they reference.
package com.brarefen.world.stub;

import com.brarefen.world.stub.StubBackend.*;
import com.google.gson.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.*;
import java.util.List;
import javax.imageio.ImageIO;

import static com.brarefen.world.stub.Store.*;

final class ContentApi {
  private ContentApi() {}

  static final int SAMPLE_RATE = 24_000, POLLS_TO_COMPLETE = 3;

  static void register(StubBackend b) {
    Store s = b.store;
    b.on("GET", "tetris/home", true, r -> obj("widgets", page(s, "home", r.uid())));
    b.on("GET", "tetris/page/*", true, r -> obj("widgets", page(s, r.arg(0), r.uid())));
    b.on("GET", "manifestation/categories", true, r -> obj("categories", s.data.get("manifestations")));
    // The terms and privacy pages the app's web view opens (a plain page load, no token).
    b.on("GET", "tetris/tnc", false, r -> webPage(r, "Terms & Conditions", "privacy", "Privacy Policy",
        "Coins you buy or earn are spent on passes, locked messages, calls and the characters you create."));
    b.on("GET", "tetris/privacy", false, r -> webPage(r, "Privacy Policy", "tnc", "Terms & Conditions",
        "Your profile, chats, wallet and created characters are kept only in this server's memory while it runs."));

    b.on("POST", "flash/synth/create", true, r -> {
      r.need("name");
      r.need("gender");
      String jobId = s.id("job"), t = now();
      s.jobs.put(jobId, obj("job_id", jobId, "status", "pending", "created_at", t, "updated_at", t, "uid", r.uid(), "polls", 0, "form", r.json()));
      return job(s.jobs.get(jobId));
    });
    b.on("GET", "flash/synth/poll/*", true, r -> {
      JsonObject job = ownJob(s, r, r.arg(0));
      int polls = num(job, "polls") + 1;
      job.addProperty("polls", polls);
      job.addProperty("updated_at", now());
      job.addProperty("status", polls >= POLLS_TO_COMPLETE ? "completed" : "processing");
      if (polls >= POLLS_TO_COMPLETE && !job.has("story_id")) synthesize(s, job);
      JsonObject story = s.stories.get(str(job, "story_id"));
      return obj("job", job(job), "result", story == null ? null : obj("story", story, "character", s.character(story)));
    });
    b.on("POST", "flash/synth/unlock", true, r -> unlock(s, r, r.need("job_id")));

    b.on("GET", "media/*", false, r -> {
      String name = r.arg(0), ms = r.query.get("ms");
      if (name.endsWith(".wav")) return new Raw("audio/wav", wav(tone(ms == null ? 1500 : Integer.parseInt(ms), name.hashCode())));
      if (!name.endsWith(".png")) throw new ApiError(404, "No media " + name);
      BufferedImage img = new BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f).getRGB();
      for (int x = 0; x < 96; x++) for (int y = 0; y < 128; y++) img.setRGB(x, y, rgb);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      return new Raw("image/png", out.toByteArray());
    });
  }

  /** The widgets of a page from the data file, with their stories; home leads with the user's chats. */
  private static JsonArray page(Store s, String name, String uid) {
    JsonArray defs = s.data.getAsJsonObject("pages").getAsJsonArray(name), widgets = new JsonArray();
    if (defs == null) throw new ApiError(404, "No page " + name);
    List<Store.Rel> mine = s.relsOf(uid);
    if (name.equals("home") && !mine.isEmpty())
      widgets.add(obj("id", "continue", "name", "continue_chatting", "title", "Continue chatting", "widget_type", "carousal-30",
          "stories", arr(mine.stream().map(s::story).toList())));
    for (JsonElement d : defs) {
      JsonObject w = d.getAsJsonObject().deepCopy();
      JsonArray list = new JsonArray();
      for (JsonElement id : w.remove("story_ids").getAsJsonArray())
        if (s.stories.containsKey(id.getAsString())) list.add(s.stories.get(id.getAsString()));
      w.add("stories", list);
      widgets.add(w);
    }
    return widgets;
  }

  /** A small HTML page: its title, its text and a link to the other page on the host the request came to. */
  private static Raw webPage(Req r, String title, String other, String otherTitle, String text) {
    String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
        + "</h1><p>" + text + "</p><p><a href=\"http://" + r.header("Host") + "/api/tetris/" + other + "\">" + otherTitle
        + "</a></p></body></html>";
    return new Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  private static JsonObject job(JsonObject job) {
    return obj("job_id", job.get("job_id"), "status", job.get("status"), "created_at", job.get("created_at"), "updated_at", job.get("updated_at"));
  }

  private static JsonObject ownJob(Store s, Req r, String jobId) {
    JsonObject job = s.jobs.get(jobId);
    if (job == null || !str(job, "uid").equals(r.uid())) throw new ApiError(404, "No job " + jobId);
    return job;
  }

  /** Builds the character and its story from the submitted form. */
  private static void synthesize(Store s, JsonObject job) {
    JsonObject form = job.getAsJsonObject("form");
    String cid = s.id("synth_character"), sid = s.id("synth_story"), name = str(form, "name");
    String about = str(form, "persona") != null ? str(form, "persona") : str(form, "description");
    s.addCharacter(obj("id", cid, "first_name", name, "last_name", "", "gender", str(form, "gender"), "about", about));
    JsonObject story = s.data.getAsJsonObject("synth").deepCopy(); // rates, price, scene, guided replies
    obj("id", sid, "character_id", cid, "title", name, "description", str(form, "description"), "visibility", str(form, "visibility"),
        "handle", str(form, "handle"), "is_live", true, "cta", "Chat",
        "greeting", arr(List.of(new JsonPrimitive("Hi, I'm " + name + ". " + (about == null ? "" : about)))))
        .entrySet().forEach(e -> story.add(e.getKey(), e.getValue()));
    s.addStory(story);
    job.addProperty("story_id", sid);
  }

  /** Pays for a completed job once and opens a generated relationship with its character. */
  static JsonObject unlock(Store s, Req r, String jobId) {
    JsonObject job = ownJob(s, r, jobId), story = s.stories.get(str(job, "story_id"));
    if (story == null) throw new ApiError(409, "The character is not ready yet");
    if (!job.has("unlocked")) {
      s.charge(r.uid(), num(story, "price"), "Created " + str(story, "title"), r);
      job.addProperty("unlocked", true);
      s.newRel(r.uid(), str(story, "id"), true);
    }
    return story;
  }

  /** 24 kHz mono 16-bit little-endian PCM (what the app plays): a tone whose pitch follows the seed. */
  static byte[] tone(int millis, int seed) {
    int n = SAMPLE_RATE * Math.max(millis, 100) / 1000;
    double hz = 180 + Math.floorMod(seed, 220);
    ByteBuffer buf = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < n; i++) buf.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
    return buf.array();
  }

  static byte[] wav(byte[] pcm) {
    return ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + pcm.length)
        .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm).array();
  }
}
