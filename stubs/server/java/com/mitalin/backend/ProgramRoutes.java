/*
 * Part of the backend stand-in (see BackendServer): the program routes, standing in for the real server's
 * colleges (sign-up, activation, courses, surveys, questions), basic trainings, Journal Club literature and
 * master viewpoints, with their covers, album pages and audio made in code. State keys (seed-program.json):
 * colleges, courses, trainings, literature, viewpoints. Likes, answers, votes, progress and sign-ups are kept
 * inside each record; favourites are read from the core's "favorites" (CoreRoutes adds and removes them and
 * serves the per-module covers /{userSeq}/Cover/{module}/{seq}).
 */
package com.mitalin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class ProgramRoutes {
    static final String FAIL = "0x01";
    static final String NOT_FOUND = "0x404";
    static final String OK_COMPLETE = "0x10";
    static final String OK_COURSE_NO_SIGN = "0x11";
    static final String OK_VIEWPOINT_VOTED = "0x12";

    private ProgramRoutes() {
    }

    /** Thrown by the helpers to answer a failure envelope at once. */
    static final class Fail extends RuntimeException {
        final Object reply;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Map<String, ?> extraData) {
            super(message, null, false, false);
            reply = Reply.make(code, message, null, extraData);
        }
    }

    static void register(BackendServer s) {
        // colleges and courses (the course "type" segment and, for one course, the college segment are ignored)
        add(s, "GET", "/College", c -> colleges(s, c, false));
        add(s, "GET", "/CollegeSign", c -> colleges(s, c, true));
        add(s, "PUT", "/CollegeSign", c -> signUp(s, c));
        add(s, "GET", "/College/(\\d+)/Introduce", c -> Reply.ok(str(get(s, "colleges", c.group(1)), "introduce")));
        add(s, "POST", "/College/(\\d+)", c -> activate(s, c));
        add(s, "POST", "/College/Course/(\\d+)/Question/(\\d+)/Reply", c -> reply(s, c, "courses"));
        String course = "/College/([^/]+)/Course/[^/]+";
        add(s, "GET", course, c -> courses(s, c));
        add(s, "GET", course + "/(\\d+)", c -> course(s, c));
        add(s, "POST,DELETE", course + "/(\\d+)/Like", c -> like(c, me(s, c), signedCourse(s, c)));
        add(s, "POST", course + "/(\\d+)/Question", c -> ask(s, c, signedCourse(s, c)));
        add(s, "POST,DELETE", course + "/(\\d+)/Question/(\\d+)/Like",
                c -> like(c, me(s, c), question(signedCourse(s, c), c.group(3))));
        add(s, "POST", course + "/(\\d+)/(PreSurvey|AfterSurvey)", c -> survey(s, c));
        // basic trainings
        add(s, "GET", "/Training", c -> Reply.ok(list(s, "trainings", c.param("trainingSeq"), t -> training(t, user(c)))));
        add(s, "GET", "/Training/(\\d+)", c -> trainingDetail(s, c));
        add(s, "POST", "/Training/(\\d+)/Answer", c -> trainingAnswer(s, c));
        add(s, "GET", "/Training/(\\d+)/Cover", c -> png(get(s, "trainings", c.group(1)), 0xFF9800));
        // literature
        add(s, "GET", "/Literature", c -> Reply.ok(list(s, "literature", c.param("literatureSeq"), l -> literature(l, user(c)))));
        add(s, "GET", "/Literature/(\\d+)", c -> literatureDetail(s, c));
        add(s, "GET", "/Literature/(\\d+)/Text", c -> Reply.ok(str(get(s, "literature", c.group(1)), "text")));
        add(s, "POST,DELETE", "/Literature/(\\d+)/Like", c -> like(c, me(s, c), get(s, "literature", c.group(1))));
        add(s, "GET", "/Literature/(\\d+)/Cover", c -> png(get(s, "literature", c.group(1)), 0x9C27B0));
        add(s, "GET", "/Literature/(\\d+)/Album/(\\d+)", c -> album(s, c));
        add(s, "GET", "/Literature/(\\d+)/Audio", c -> audio(s, c));
        // viewpoints
        add(s, "GET", "/Viewpoint", c -> Reply.ok(list(s, "viewpoints", c.param("viewpointSeq"), v -> viewpoint(v, user(c)))));
        add(s, "GET", "/Viewpoint/(\\d+)", c -> viewpointDetail(s, c));
        add(s, "POST,DELETE", "/Viewpoint/(\\d+)/Like", c -> like(c, me(s, c), get(s, "viewpoints", c.group(1))));
        add(s, "POST,DELETE", "/Viewpoint/(\\d+)/Question/(\\d+)/Like",
                c -> like(c, me(s, c), question(get(s, "viewpoints", c.group(1)), c.group(2))));
        add(s, "POST", "/Viewpoint/(\\d+)/Question", c -> ask(s, c, get(s, "viewpoints", c.group(1))));
        add(s, "POST", "/Viewpoint/(\\d+)/Question/(\\d+)/Reply", c -> reply(s, c, "viewpoints"));
        add(s, "POST", "/Viewpoint/(\\d+)/Vote", c -> vote(s, c));
        add(s, "GET", "/Viewpoint/(\\d+)/Cover", c -> png(get(s, "viewpoints", c.group(1)), 0xE53935));
    }

    static void add(BackendServer s, String verbs, String regex, Route r) {
        for (String verb : verbs.split(",")) {
            s.route(verb, regex, c -> {
                try {
                    return r.handle(c);
                } catch (Fail f) {
                    return f.reply;
                }
            });
        }
    }

    // ---- colleges -------------------------------------------------------------------------------------------

    /** All colleges (OK_COMPLETE once the user signed up for every one), or only those the user signed up for. */
    static Object colleges(BackendServer s, Call c, boolean signedOnly) {
        String u = user(c);
        JsonArray out = new JsonArray();
        boolean all = true;
        for (JsonElement e : s.list("colleges")) {
            JsonObject col = e.getAsJsonObject();
            boolean signed = obj(col, "signs").has(u);
            all &= signed;
            if (signedOnly && !signed) continue;
            JsonObject item = pick(col, "seq", "name");
            int n = 0; // newCount: the college's number of courses
            for (JsonElement k : s.list("courses")) {
                if (str(col, "seq").equals(str(k.getAsJsonObject(), "collegeSeq"))) n++;
            }
            item.addProperty("newCount", n);
            out.add(item);
        }
        return Reply.make(!signedOnly && all && out.size() > 0 ? OK_COMPLETE : Reply.OK, "", out, null);
    }

    /** Signs the user up for the comma-joined colleges and makes the activation code for them. */
    static Object signUp(BackendServer s, Call c) {
        JsonObject b = c.json();
        String u = str(b, "userSeq");
        if (s.user(u) == null) throw new Fail(NOT_FOUND, "用户不存在");
        for (String seq : String.valueOf(str(b, "collegeSeq")).split(",")) {
            JsonObject signs = obj(get(s, "colleges", seq.trim()), "signs");
            if (!signs.has(u)) signs.addProperty(u, "N");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        s.codes.put(u, code);
        System.out.println("activation code for user " + u + ": " + code);
        return Reply.make(Reply.OK, "报名成功，激活码将发送给您", null, null);
    }

    static Object activate(BackendServer s, Call c) {
        String u = me(s, c);
        JsonObject col = get(s, "colleges", c.group(1));
        JsonObject signs = obj(col, "signs");
        if (!signs.has(u)) throw new Fail(FAIL, "您还没有报名" + str(col, "name") + "，请先报名获取激活码");
        if (!"Y".equals(str(signs, u))) {
            if (!c.body.trim().equals(s.codes.get(u))) throw new Fail(FAIL, "激活码错误");
            signs.addProperty(u, "Y");
        }
        return Reply.make(Reply.OK, "激活成功", null, null);
    }

    /** The college must be activated for the user, else OK_COURSE_NO_SIGN with extraData.collegeName. */
    static JsonObject signed(JsonObject col, String u) {
        if (!"Y".equals(str(obj(col, "signs"), u))) {
            String name = str(col, "name");
            throw new Fail(OK_COURSE_NO_SIGN, "您还没有激活" + name, Map.of("collegeName", name));
        }
        return col;
    }

    /** The course of group 2, checked against its own college for the caller. */
    static JsonObject signedCourse(BackendServer s, Call c) {
        JsonObject course = get(s, "courses", c.group(2));
        signed(get(s, "colleges", str(course, "collegeSeq")), user(c));
        return course;
    }

    static Object courses(BackendServer s, Call c) {
        String u = user(c);
        JsonObject col = signed(get(s, "colleges", c.group(1)), u);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("courses")) {
            JsonObject k = e.getAsJsonObject();
            if (!str(col, "seq").equals(str(k, "collegeSeq"))) continue;
            JsonObject item = pick(k, "name", "seq", "videoId", "visitCount", "length");
            item.addProperty("likeCount", arr(k, "likes").size());
            boolean answered = false;
            for (JsonElement q : arr(k, "questions")) {
                answered |= u.equals(str(q.getAsJsonObject(), "authorSeq")) && arr(q.getAsJsonObject(), "answers").size() > 0;
            }
            item.addProperty("hasNewAnswer", yn(answered));
            item.addProperty("progress", progressOf(k, u));
            out.add(item);
        }
        return Reply.ok(first(out, c.param("courseSeq")));
    }

    static Object course(BackendServer s, Call c) {
        String u = user(c);
        JsonObject k = signedCourse(s, c);
        inc(k, "visitCount");
        JsonObject d = pick(k, "name", "introduce", "videoId", "userSeq", "updateTime", "region", "length", "afterSurvey");
        d.addProperty("lecturer", nameOf(s, str(k, "userSeq")));
        d.addProperty("canAnswer", u.equals(str(k, "userSeq")));
        // the pre-course survey is offered until the user has answered it
        d.add("preSurvey", obj(obj(k, "surveyAnswers"), u).has("PRE") ? new JsonArray() : arr(k, "preSurvey"));
        d.addProperty("beenLike", yn(liked(k, u)));
        d.addProperty("favoriteSeq", favoriteSeq(s, u, "000002", c.group(2)));
        d.addProperty("progress", progressOf(k, u));
        d.add("questionList", questions(s, k, u));
        return Reply.ok(d);
    }

    /** Stores the answers (a JSON list of {id, choice:[{id}]}); the after-survey answers the scored results. */
    static Object survey(BackendServer s, Call c) {
        String u = me(s, c);
        JsonObject k = signedCourse(s, c);
        JsonElement body;
        try {
            body = JsonParser.parseString(c.body);
        } catch (RuntimeException e) {
            body = null;
        }
        JsonObject mine = obj(obj(k, "surveyAnswers"), u);
        mine.add(c.group(3).startsWith("Pre") ? "PRE" : "AFTER", body != null && body.isJsonArray() ? body : new JsonArray());
        if (c.group(3).startsWith("Pre")) return Reply.ok(null);
        JsonObject d = new JsonObject();
        Map<String, Integer> right = new LinkedHashMap<>();
        for (String kind : new String[] {"PRE", "AFTER"}) {
            JsonArray items = arr(k, kind.equals("PRE") ? "preSurvey" : "afterSurvey");
            JsonArray answers = new JsonArray();
            int n = 0;
            for (JsonElement item : items) {
                String id = str(item.getAsJsonObject(), "id");
                JsonObject answer = null;
                for (JsonElement a : arr(mine, kind)) {
                    if (id.equals(str(a.getAsJsonObject(), "id"))) answer = a.getAsJsonObject();
                }
                if (answer == null) {
                    answer = new JsonObject();
                    answer.addProperty("id", id);
                    answer.addProperty("answer", "null");
                }
                List<String> chosen = new ArrayList<>();
                for (JsonElement ch : arr(answer, "choice")) chosen.add(str(ch.getAsJsonObject(), "id"));
                List<String> correct = new ArrayList<>();
                for (JsonElement cand : arr(item.getAsJsonObject(), "candidate")) {
                    if (cand.getAsJsonObject().get("correct").getAsBoolean()) correct.add(str(cand.getAsJsonObject(), "id"));
                }
                if (chosen.size() == correct.size() && chosen.containsAll(correct)) n++;
                answers.add(answer);
            }
            d.add(kind, items);
            d.add(kind + "_ANSWER", answers);
            right.put(kind.toLowerCase() + "Right", n);
        }
        return Reply.make(Reply.OK, "", d, right);
    }

    // ---- trainings ------------------------------------------------------------------------------------------

    static JsonObject training(JsonObject t, String u) {
        JsonObject item = pick(t, "title", "college", "updateTime", "videoId", "seq", "questionType");
        item.addProperty("beenAnswer", yn(obj(t, "answers").has(u)));
        return item;
    }

    static Object trainingDetail(BackendServer s, Call c) {
        JsonObject t = get(s, "trainings", c.group(1));
        JsonObject d = pick(t, "introduce", "question", "videoId", "answer", "questionType", "candidateList", "answerExplain");
        d.addProperty("favoriteSeq", favoriteSeq(s, user(c), "000003", c.group(1)));
        return Reply.ok(d);
    }

    /** The body's "seq" is the chosen candidate; the reply tells whether it was right. */
    static Object trainingAnswer(BackendServer s, Call c) {
        String u = me(s, c);
        JsonObject t = get(s, "trainings", c.group(1));
        String seq = str(c.json(), "seq");
        boolean known = false;
        for (JsonElement e : arr(t, "candidateList")) known |= str(e.getAsJsonObject(), "seq").equals(seq);
        if (!known) throw new Fail(FAIL, "没有这个选项");
        obj(t, "answers").addProperty(u, seq);
        boolean right = seq.equals(str(t, "answer"));
        return Reply.make(Reply.OK, right ? "回答正确" : "回答错误", null, Map.of("correct", right));
    }

    // ---- literature -----------------------------------------------------------------------------------------

    static JsonObject literature(JsonObject l, String u) {
        JsonObject item = pick(l, "hasText", "hasAlbum", "seq", "hasAudio", "name", "lecture", "type", "region",
                "createTime", "visitCount", "length");
        item.addProperty("likeCount", arr(l, "likes").size());
        item.addProperty("progress", progressOf(l, u));
        return item;
    }

    static Object literatureDetail(BackendServer s, Call c) {
        String u = user(c);
        JsonObject l = get(s, "literature", c.group(1));
        inc(l, "visitCount");
        JsonObject d = pick(l, "introduce", "lecture", "region");
        d.addProperty("beenLike", yn(liked(l, u)));
        d.addProperty("favoriteSeq", favoriteSeq(s, u, "000004", c.group(1)));
        return Reply.ok(d);
    }

    static Object album(BackendServer s, Call c) throws Exception {
        JsonObject l = get(s, "literature", c.group(1));
        int n = Integer.parseInt(c.group(2));
        if (n < 1 || n > l.get("length").getAsInt()) throw new Fail(NOT_FOUND, "没有第" + n + "页");
        return png(l, n % 2 == 1 ? 0xCE93D8 : 0x7B1FA2);
    }

    /** Two seconds of a 440 Hz tone as 16-bit mono WAV. */
    static Object audio(BackendServer s, Call c) throws Exception {
        if ("N".equals(str(get(s, "literature", c.group(1)), "hasAudio"))) throw new Fail(NOT_FOUND, "没有音频");
        int rate = 8000;
        byte[] pcm = new byte[rate * 4];
        for (int i = 0; i < rate * 2; i++) {
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false),
                rate * 2), AudioFileFormat.Type.WAVE, out);
        return new Media(out.toByteArray(), "audio/wav");
    }

    // ---- viewpoints -----------------------------------------------------------------------------------------

    static JsonObject viewpoint(JsonObject v, String u) {
        JsonObject item = pick(v, "seq", "videoId", "topic", "visitCount", "length");
        boolean answered = false;
        for (JsonElement q : arr(v, "questions")) answered |= arr(q.getAsJsonObject(), "answers").size() > 0;
        item.addProperty("hasAnswer", yn(answered));
        item.addProperty("beenLike", yn(liked(v, u)));
        item.addProperty("likeCount", arr(v, "likes").size());
        item.addProperty("progress", progressOf(v, u));
        return item;
    }

    static Object viewpointDetail(BackendServer s, Call c) {
        String u = user(c);
        JsonObject v = get(s, "viewpoints", c.group(1));
        inc(v, "visitCount");
        JsonObject d = pick(v, "videoId", "topic", "introduce", "preSurvey", "afterSurvey", "createTime", "userSeq", "region");
        d.addProperty("lecturer", nameOf(s, str(v, "userSeq")));
        d.addProperty("canAnswer", u.equals(str(v, "userSeq")));
        JsonArray votes = new JsonArray();
        for (String standpoint : new String[] {"000001", "000002"}) {
            int n = 0;
            for (Map.Entry<String, JsonElement> e : obj(v, "votes").entrySet()) {
                if (e.getValue().getAsString().equals(standpoint)) n++;
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("standpoint", standpoint);
            vote.addProperty("count", n);
            votes.add(vote);
        }
        d.add("voteList", votes);
        d.add("questionList", questions(s, v, u));
        d.addProperty("favoriteSeq", favoriteSeq(s, u, "000005", c.group(1)));
        return Reply.ok(d);
    }

    /** Body "000002" votes against; anything else (the app sends only its form params) votes for. */
    static Object vote(BackendServer s, Call c) {
        String u = me(s, c);
        JsonObject votes = obj(get(s, "viewpoints", c.group(1)), "votes");
        if (votes.has(u)) return Reply.fail(OK_VIEWPOINT_VOTED, "您已经投票过");
        votes.addProperty(u, c.body.trim().equals("000002") ? "000002" : "000001");
        return Reply.make(Reply.OK, "投票成功", null, null);
    }

    // ---- questions (courses and viewpoints) -----------------------------------------------------------------

    static JsonObject question(JsonObject item, String seq) {
        for (JsonElement q : arr(item, "questions")) {
            if (seq.equals(str(q.getAsJsonObject(), "seq"))) return q.getAsJsonObject();
        }
        throw new Fail(NOT_FOUND, "问题不存在");
    }

    static Object ask(BackendServer s, Call c, JsonObject item) {
        if (c.body.trim().isEmpty()) throw new Fail(FAIL, "请输入问题");
        arr(item, "questions").add(post(s, me(s, c), c.body));
        return Reply.ok(null);
    }

    /** Only the lecturer (the item's userSeq) answers. */
    static Object reply(BackendServer s, Call c, String key) {
        String u = me(s, c);
        JsonObject item = get(s, key, c.group(1));
        JsonObject q = question(item, c.group(2));
        if (!u.equals(str(item, "userSeq"))) throw new Fail(FAIL, "只有讲师可以回答问题");
        if (c.body.trim().isEmpty()) throw new Fail(FAIL, "请输入答案");
        arr(q, "answers").add(post(s, u, c.body));
        return Reply.ok(null);
    }

    static JsonObject post(BackendServer s, String u, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("seq", s.newSeq());
        p.addProperty("authorSeq", u);
        p.addProperty("content", content.trim());
        p.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return p;
    }

    static JsonArray questions(BackendServer s, JsonObject item, String u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(item, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject o = shown(s, q, u);
            JsonArray answers = new JsonArray();
            for (JsonElement a : arr(q, "answers")) answers.add(shown(s, a.getAsJsonObject(), u));
            o.add("answerList", answers);
            out.add(o);
        }
        return out;
    }

    static JsonObject shown(BackendServer s, JsonObject p, String u) {
        JsonObject o = pick(p, "seq", "content", "time", "authorSeq");
        JsonObject a = s.user(str(p, "authorSeq"));
        o.addProperty("authorName", a == null ? null : str(a, "name"));
        o.addProperty("isExpert", a == null ? "N" : str(a, "isExpert"));
        o.addProperty("isV", a == null ? "N" : str(a, "isV"));
        o.addProperty("institution", a == null ? null : str(a, "institutionValue"));
        o.addProperty("likeCount", arr(p, "likes").size());
        o.addProperty("beenLike", yn(liked(p, u)));
        return o;
    }

    // ---- shared helpers -------------------------------------------------------------------------------------

    static Object like(Call c, String u, JsonObject item) {
        JsonArray likes = arr(item, "likes");
        likes.remove(new JsonPrimitive(u));
        if (c.verb.equals("POST")) likes.add(u);
        return Reply.ok(null);
    }

    static int progressOf(JsonObject item, String u) {
        JsonObject p = obj(item, "progresses");
        return p.has(u) ? p.get(u).getAsInt() : 0;
    }

    static boolean liked(JsonObject item, String u) {
        return arr(item, "likes").contains(new JsonPrimitive(u));
    }

    /** The seq (string) of the user's favourite of that article, or null. */
    static String favoriteSeq(BackendServer s, String u, String module, String articleSeq) {
        for (JsonElement e : s.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (u.equals(str(f, "userSeq")) && module.equals(str(f, "module")) && articleSeq.equals(str(f, "articleSeq"))) {
                return str(f, "seq");
            }
        }
        return null;
    }

    /** The list's items built by make, with the item whose seq is firstSeq (when given) first. */
    static List<JsonObject> list(BackendServer s, String key, String firstSeq, Function<JsonObject, JsonObject> make) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key)) out.add(make.apply(e.getAsJsonObject()));
        return first(out, firstSeq);
    }

    static List<JsonObject> first(List<JsonObject> items, String seq) {
        items.sort(Comparator.comparing(o -> !str(o, "seq").equals(seq)));
        return items;
    }

    static JsonObject get(BackendServer s, String key, String seq) {
        JsonObject o = s.find(key, seq);
        if (o == null) throw new Fail(NOT_FOUND, "内容不存在：" + seq);
        return o;
    }

    static String user(Call c) {
        return String.valueOf(c.param("userSeq"));
    }

    /** The caller's userSeq, which must be a known user (writes). */
    static String me(BackendServer s, Call c) {
        if (s.user(user(c)) == null) throw new Fail(NOT_FOUND, "用户不存在，请先登录");
        return user(c);
    }

    static String nameOf(BackendServer s, String userSeq) {
        JsonObject u = s.user(userSeq);
        return u == null ? null : str(u, "name");
    }

    /** A solid-colour cover; the item is only looked up so that an unknown seq fails first. */
    static Object png(JsonObject item, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Media(out.toByteArray(), "image/png");
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) r.add(k, o.get(k));
        }
        return r;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static void inc(JsonObject o, String k) {
        o.addProperty(k, o.has(k) ? o.get(k).getAsInt() + 1 : 1);
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }
}
