/*
 * Part of the backend stand-in (see BackendServer): the account, dictionary, peer-circle, follow, profile,
 * push and user-media routes of the app's backend. State lives in BackendServer.db (users, posts, follows,
 * notices, favorites, bills, pushDevices, dict, options, institutions, subfields, appVersion); uploaded
 * bytes are kept in memory. SMS codes (and reset passwords sent "by mail") go to BackendServer.codes,
 * keyed by phone (or e-mail), and are printed to stdout.
 */
package com.mitalin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

final class CoreRoutes {
    private static final String U = "/(-?\\d+)";
    private static final String N = "(\\d+)";
    private static final int PAGE = 10;
    private static final String PEER = "000006";
    private static final String[][] TITLES = {
        {"dept", "deptList"}, {"adminTitle", "adminTitleList"}, {"jobTitleA", "jobTitleAList"}, {"jobTitleB", "jobTitleBList"}};
    /** Module code to the program helper's state key, for share titles and recommendations. */
    private static final String[][] PROGRAM = {
        {"000002", "courses"}, {"000003", "trainings"}, {"000004", "literature"}, {"000005", "viewpoints"}};

    private static final Map<String, String> MODULES = Map.of(
        "000002", "课程", "000003", "基本功", "000004", "文献", "000005", "观点", PEER, "同行圈");

    private final BackendServer s;
    private final Map<String, byte[]> media = new HashMap<>();
    private final Random random = new Random();

    private CoreRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        CoreRoutes r = new CoreRoutes(s);
        r.account();
        r.dictionaries();
        r.peerCircle();
        r.follow();
        r.myself();
        r.media();
    }

    // ---------------------------------------------------------------- account, push
    private void account() {
        on("POST", "/Login", c -> {
            JsonObject b = c.json();
            String name = str(b, "username");
            JsonObject u = null;
            for (JsonObject x : all("users")) {
                if (name != null && !name.isEmpty() && (name.equals(str(x, "phone")) || name.equals(str(x, "email")))) u = x;
            }
            if (u == null) return Reply.fail("0x05", "用户名或密码错误");
            if (!str(u, "password").equals(str(b, "password"))) return Reply.fail("0x06", "用户名或密码错误");
            String seq = str(u, "seq");
            JsonObject d = person(u);
            d.addProperty("seq", seq);
            d.addProperty("username", str(u, "email"));
            d.addProperty("watchCount", count("follows", f -> seq.equals(str(f, "userSeq"))));
            return Reply.ok(d);
        });
        on("POST", "/Regist/([^/]+)", c -> {
            if (userBy("phone", c.group(1)) != null) return Reply.fail("0x08", "该手机号已注册");
            sms(c.group(1));
            return Reply.ok(null);
        });
        on("POST", "/Regist/([^/]+)/ValidateVerifyCode", c ->
            codeOk(c.group(1), c.body) ? Reply.ok(null) : Reply.fail("0x07", "验证码错误"));
        on("PUT", "/Regist/([^/]+)", c -> {
            JsonObject b = c.json();
            String phone = c.group(1);
            if (!codeOk(phone, str(b, "verifyCode"))) return Reply.fail("0x07", "验证码错误");
            if (userBy("phone", phone) != null) return Reply.fail("0x08", "该手机号已注册");
            JsonObject u = new JsonObject();
            u.addProperty("seq", s.newSeq());
            u.addProperty("phone", phone);
            u.addProperty("email", "");
            u.addProperty("name", str(b, "name"));
            u.addProperty("password", str(b, "password"));
            u.addProperty("isExpert", "N");
            u.addProperty("isV", "N");
            u.addProperty("isInstitutionV", "N");
            s.list("users").add(u);
            s.codes.remove(phone);
            return Reply.ok(null);
        });
        on("GET", "/Appversion/([^/]+)/LATEST=([^/]*)", c -> {
            JsonObject v = s.db.getAsJsonObject("appVersion");
            return newer(str(v, "versionNo"), c.group(2)) ? Reply.ok(v) : Reply.fail("0x09", "当前已是最新版本");
        });
        on("POST", "/User/ResetPasswordPhone/VerifyCode", c -> {
            JsonObject b = c.json();
            JsonObject u = userBy("phone", str(b, "phone"));
            if (u == null) return Reply.fail("0x03", "该手机号未注册");
            if (str(b, "name") != null && !str(b, "name").equals(str(u, "name"))) return Reply.fail("0x04", "姓名与手机号不符");
            sms(str(b, "phone"));
            return Reply.ok(null);
        });
        on("GET", "/User/ResetPasswordPhone/VerifyCode", c ->
            codeOk(c.param("phone"), c.param("verifyCode")) ? Reply.ok(null) : Reply.fail("0x07", "验证码错误"));
        on("POST", "/User/ResetPasswordPhone", c -> {
            JsonObject b = c.json();
            JsonObject u = userBy("phone", str(b, "phone"));
            if (!codeOk(str(b, "phone"), c.param("verifyCode"))) return Reply.fail("0x07", "验证码错误");
            if (u == null) return Reply.fail("0x03", "该手机号未注册");
            u.addProperty("password", str(b, "password"));
            s.codes.remove(str(b, "phone"));
            return Reply.ok(null);
        });
        on("POST", "/User/PasswordReset", c -> {
            String mail = c.body.trim();
            JsonObject u = userBy("email", mail);
            if (u == null) return Reply.fail("0x03", "该邮箱未注册");
            String password = String.format("%06d", random.nextInt(1000000));
            u.addProperty("password", password);
            s.codes.put(mail, password);
            System.out.println("mail to " + mail + ": new password " + password);
            return Reply.ok("新密码已发送到邮箱 " + mail + "，请查收");
        });
        on("POST", "/User" + U + "/PhoneModification", c -> {
            String phone = c.body.trim();
            if (s.user(c.group(1)) == null) return noUser();
            if (userBy("phone", phone) != null) return Reply.fail("0x08", "该手机号已注册");
            sms(phone);
            return Reply.ok(null);
        });
        on("PUT", "/User" + U + "/Phone", c -> {
            String phone = c.body.trim();
            JsonObject u = s.user(c.group(1));
            if (u == null) return noUser();
            if (!codeOk(phone, c.param("verifyCode"))) return Reply.fail("0x07", "验证码错误");
            u.addProperty("phone", phone);
            s.codes.remove(phone);
            return Reply.ok(null);
        });
        on("PUT", "/User/Info" + U, c -> {
            JsonObject b = c.json();
            JsonObject u = s.user(c.group(1));
            if (u == null) return noUser();
            JsonObject other = userBy("email", str(b, "username"));
            if (other != null && other != u) return Reply.fail("0x08", "该邮箱已被使用");
            if (b.has("username")) u.add("email", b.get("username"));
            for (String k : new String[] {"institution", "institutionValue", "adminTitle", "dept", "jobTitleA", "jobTitleB"}) {
                if (b.has(k)) u.add(k, b.get(k));
            }
            JsonObject d = new JsonObject();
            for (String k : new String[] {"dept", "adminTitle", "jobTitleA", "jobTitleB", "institution", "institutionValue"}) {
                d.addProperty(k, str(u, k));
            }
            d.addProperty("username", str(u, "email"));
            return Reply.ok(d);
        });
        on("POST", "/PushUserInfo", c -> {
            JsonObject b = c.json();
            dropDevices(str(b, "pushUserId"));
            s.list("pushDevices").add(b);
            return Reply.ok(null);
        });
        on("POST", "/Logout", c -> {
            dropDevices(str(c.json(), "pushUserId"));
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- dictionaries, options
    private void dictionaries() {
        on("GET", "/Dict/([^/]+)", c -> {
            String parent = c.param("parent") == null ? "" : c.param("parent");
            return Reply.ok(array(all("dict"), d -> c.group(1).equals(str(d, "tag")) && parent.equals(str(d, "parentId")), d -> d));
        });
        on("GET", "/User/Regist/Options", c -> Reply.ok(s.db.get("options")));
        on("GET", "/Search/Institution/Options", c -> {
            String name = c.param("name") == null ? "" : c.param("name");
            return Reply.ok(array(all("institutions"), d -> str(d, "value").contains(name), d -> d));
        });
        on("GET", "/peercircle/subfield", c -> Reply.ok(s.list("subfields")));
    }

    // ---------------------------------------------------------------- peer circle
    private void peerCircle() {
        on("POST", "/peercircle/setBestAnswer", c -> {
            JsonObject p = postOfComment(c.param("commentSeq"));
            if (p == null) return Reply.fail("0x03", "评论不存在");
            if (!"question".equals(str(p, "postType")) || !str(p, "authorSeq").equals(c.param("userSeq")))
                return Reply.fail("0x04", "只有提问者可以设定最佳答案");
            if (num(p, "bestAnswerSeq") != 0) return Reply.fail("0x04", "已设定过最佳答案");
            JsonObject cm = comment(p, c.param("commentSeq"));
            cm.addProperty("bestAnswer", true);
            p.addProperty("bestAnswerSeq", Integer.parseInt(str(cm, "seq")));
            notice(str(cm, "authorSeq"), "best_answer", c.param("userSeq"), p, cm);
            return Reply.ok(null);
        });
        on("POST", "/peercircle/expertLock", c -> {
            JsonObject p = s.find("posts", c.param("seq"));
            String why = expertBlock(p, c.param("userSeq"));
            if (why != null) return Reply.fail("0x04", why);
            p.addProperty("lockedUserSeq", Integer.parseInt(c.param("userSeq")));
            p.addProperty("lockedTime", System.currentTimeMillis());
            return Reply.ok(null);
        });
        on("POST", "/peercircle/expertComment", c -> {
            JsonObject p = s.find("posts", c.param("seq"));
            String me = c.param("userSeq");
            String why = expertBlock(p, me);
            if (why != null) return Reply.fail("0x04", why);
            if (empty(c.param("content"))) return Reply.fail("0x04", "点评内容不能为空");
            JsonObject cm = addComment(p, me, c.param("content"));
            cm.addProperty("esComment", true);
            p.addProperty("esCommentSeq", Integer.parseInt(str(cm, "seq")));
            notice(str(p, "authorSeq"), "expert_comment", me, p, cm);
            JsonObject bill = new JsonObject();
            bill.addProperty("seq", s.newSeq());
            bill.addProperty("userSeq", me);
            bill.addProperty("feeType", "expert_comment");
            bill.addProperty("transactionType", "deposit");
            bill.addProperty("amount", num(s.db, "expertFee"));
            bill.addProperty("peercicleSeq", str(p, "seq"));
            bill.addProperty("time", System.currentTimeMillis());
            s.list("bills").add(bill);
            return Reply.ok(str(cm, "seq"));
        });
        on("GET", "/peercircle" + U, c -> Reply.ok(feed(c, c.group(1), p -> {
            String t = c.param("postType");
            String type = str(p, "postType");
            boolean question = "question".equals(type);
            boolean typeOk = t == null || "all".equals(t) || t.equals(type)
                || "resolved".equals(t) && question && num(p, "bestAnswerSeq") > 0
                || "unresolved".equals(t) && question && num(p, "bestAnswerSeq") == 0
                || "esCommented".equals(t) && commentedBy(p, c.group(1));
            List<String> tags = multi(c, "tags");
            return typeOk && (tags.isEmpty() || !Collections.disjoint(tags, strings(p.getAsJsonArray("tags"))));
        })));
        on("GET", "/peercircle" + U + "/" + N, c -> {
            JsonObject p = s.find("posts", c.group(2));
            if (p == null) return noPost();
            p.addProperty("visits", num(p, "visits") + 1);
            JsonObject d = new JsonObject();
            d.add("peercicleDetail", item(p, c.group(1)));
            d.add("tagList", tags(p.getAsJsonArray("tags")));
            d.add("listUserList", p.getAsJsonArray("likes"));
            JsonArray comments = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("comments")) comments.add(commentView(e.getAsJsonObject(), c.group(1)));
            d.add("commentList", comments);
            return Reply.ok(d);
        });
        on("POST", U + "/Peercicle", c -> {
            if (s.user(c.group(1)) == null) return noUser();
            JsonObject p = newPost(c, c.param("postType") == null ? "topic" : c.param("postType"));
            p.add("tags", json(multi(c, "tags")));
            List<byte[]> images = c.files("imageList");
            for (int i = 0; i < images.size(); i++) media.put("post/" + str(p, "seq") + "/" + (i + 1), images.get(i));
            p.addProperty("images", images.size());
            return Reply.ok(str(p, "seq"));
        });
        on("POST", U + "/ShareAt/" + N + "/" + N, c -> {
            if (s.user(c.group(1)) == null) return noUser();
            if (PEER.equals(c.group(2)) && s.find("posts", c.group(3)) == null) return noPost();
            JsonObject p = newPost(c, "share");
            JsonObject share = new JsonObject();
            share.addProperty("module", c.group(2));
            share.addProperty("articleSeq", c.group(3));
            p.add("share", share);
            return Reply.ok(str(p, "seq"));
        });
        on("POST", U + "/Peercicle/" + N + "/Comment", c -> {
            JsonObject p = s.find("posts", c.group(2));
            if (p == null) return noPost();
            if (s.user(c.group(1)) == null) return noUser();
            if (empty(c.param("content"))) return Reply.fail("0x04", "评论内容不能为空");
            JsonObject cm = addComment(p, c.group(1), c.param("content"));
            notice(str(p, "authorSeq"), "comment", c.group(1), p, cm);
            return Reply.ok(str(cm, "seq"));
        });
        on("POST", U + "/Peercicle/" + N + "/Comment/" + N + "/Reply", c -> {
            JsonObject p = s.find("posts", c.group(2));
            JsonObject cm = p == null ? null : comment(p, c.group(3));
            if (cm == null) return Reply.fail("0x03", "评论不存在");
            if (s.user(c.group(1)) == null) return noUser();
            if (empty(c.body)) return Reply.fail("0x04", "回复内容不能为空");
            JsonObject r = record(c.group(1));
            r.addProperty("content", c.body);
            cm.getAsJsonArray("replies").add(r);
            notice(str(cm, "authorSeq"), "comment_reply", c.group(1), p, r);
            return Reply.ok(str(r, "seq"));
        });
        on("DELETE", U + "/Peercicle/" + N + "/Comment/" + N, c -> {
            JsonObject p = s.find("posts", c.group(2));
            JsonObject cm = p == null ? null : comment(p, c.group(3));
            if (cm == null) return Reply.fail("0x03", "评论不存在");
            if (!c.group(1).equals(str(cm, "authorSeq"))) return Reply.fail("0x04", "只能删除自己的评论");
            p.getAsJsonArray("comments").remove(cm);
            return Reply.ok(null);
        });
        on("POST DELETE", U + "/Peercicle/" + N + "/Comment/" + N + "/Like", c -> {
            JsonObject p = s.find("posts", c.group(2));
            JsonObject cm = p == null ? null : comment(p, c.group(3));
            if (cm == null) return Reply.fail("0x03", "评论不存在");
            return like(cm, c);
        });
        on("POST DELETE", U + "/Peercicle/" + N + "/Like", c -> {
            JsonObject p = s.find("posts", c.group(2));
            return p == null ? noPost() : like(p, c);
        });
        on("POST", U + "/Favorite", c -> {
            JsonObject b = c.json();
            String module = str(b, "module") == null ? PEER : str(b, "module");
            String article = str(b, "articleSeq");
            if (s.user(c.group(1)) == null) return noUser();
            if (PEER.equals(module) && s.find("posts", article) == null) return noPost();
            JsonObject f = favorite(c.group(1), module, article);
            if (f == null) {
                f = record(null);
                f.addProperty("userSeq", c.group(1));
                f.addProperty("module", module);
                f.addProperty("articleSeq", article);
                f.addProperty("authorSeq", str(b, "authorSeq"));
                s.list("favorites").add(f);
            }
            return Reply.ok(str(f, "seq"));
        });
        on("GET", U + "/Favorite", c -> Reply.ok(page(c, newest("favorites", f -> c.group(1).equals(str(f, "userSeq"))), f -> {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"seq", "module", "articleSeq", "authorSeq"}) o.addProperty(k, str(f, k));
            o.add("createTime", f.get("time"));
            o.addProperty("moduleName", MODULES.get(str(f, "module")));
            o.addProperty("author", str(s.user(str(f, "authorSeq")), "name"));
            JsonObject p = PEER.equals(str(f, "module")) ? s.find("posts", str(f, "articleSeq")) : null;
            if (p != null) o.add("peercicle", item(p, c.group(1)));
            o.addProperty("articleTitle", p != null ? str(p, "text") : articleTitle(str(f, "module"), str(f, "articleSeq")));
            return o;
        })));
        on("DELETE", U + "/Favorite/" + N, c -> {
            JsonObject f = s.find("favorites", c.group(2));
            if (f == null || !c.group(1).equals(str(f, "userSeq"))) return Reply.fail("0x03", "收藏不存在");
            s.list("favorites").remove(f);
            return Reply.ok(null);
        });
        on("GET", "/notice/peercicle/list", c -> Reply.ok(page(c, newest("notices", n -> c.param("userSeq").equals(str(n, "userSeq"))), n -> {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"seq", "noticeType", "content", "initiatorSeq", "module", "itemSeq", "articleSeq", "userSeq", "readTime"}) {
                o.add(k, n.get(k));
            }
            for (String k : new String[] {"sendTime", "createTime", "originalTime"}) o.add(k, n.get("time"));
            o.addProperty("originalTimeAgo", ago(time(n)));
            JsonObject initiator = person(s.user(str(n, "initiatorSeq")));
            initiator.addProperty("userSeq", str(n, "initiatorSeq"));
            o.add("initiator", initiator);
            return o;
        })));
        on("DELETE", "/notice/peercicle/unread/clear", c -> {
            for (JsonObject n : all("notices")) {
                if (c.param("userSeq").equals(str(n, "userSeq")) && !n.has("readTime")) n.addProperty("readTime", System.currentTimeMillis());
            }
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- follow / watch
    private void follow() {
        on("GET", "/myself/watch/peercicles", c -> {
            String me = c.param("userSeq");
            return Reply.ok(feed(c, me, p -> me.equals(str(p, "authorSeq")) || watches(me, str(p, "authorSeq"))));
        });
        on("GET", "/Recommand/RandomUser", c -> {
            String me = c.param("userSeq");
            List<JsonObject> users = filter(all("users"), u -> !str(u, "seq").equals(me) && !watches(me, str(u, "seq")));
            Collections.shuffle(users, random);
            return Reply.ok(array(users.subList(0, Math.min(users.size(), intParam(c, "count", 4))), u -> true, u -> {
                JsonObject o = person(u);
                o.addProperty("articleSeq", str(u, "seq"));
                o.addProperty("module", "user");
                return o;
            }));
        });
        on("GET", U + "/RandomRecommand", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject p : all("posts")) all.add(ppt(PEER, str(p, "seq"), str(p, "text")));
            for (String[] m : PROGRAM) {
                if (s.db.has(m[1])) for (JsonObject a : all(m[1])) all.add(ppt(m[0], str(a, "seq"), title(a)));
            }
            List<JsonElement> l = new ArrayList<>();
            all.forEach(l::add);
            Collections.shuffle(l, random);
            JsonArray out = new JsonArray();
            l.subList(0, Math.min(l.size(), intParam(c, "count", 4))).forEach(out::add);
            return Reply.ok(out);
        });
        on("GET", "/myself/default/watch/users", c -> {
            String me = c.param("userSeq");
            return Reply.ok(page(c, filter(all("users"), u -> !str(u, "seq").equals(me)),
                u -> watchUser(str(u, "seq"), str(u, "seq"), str(u, "seq"), str(u, "seq"), me)));
        });
        on("GET", "/myself/watch/users", c -> {
            String owner = c.param("userSeq");
            return Reply.ok(page(c, newest("follows", f -> owner.equals(str(f, "userSeq"))),
                f -> watchUser(str(f, "seq"), owner, str(f, "watchFor"), str(f, "watchFor"), owner)));
        });
        on("POST DELETE", "/myself/watch/for", c -> {
            String me = c.param("userSeq");
            String other = c.param("watchFor");
            if (s.user(me) == null || s.user(other) == null) return noUser();
            JsonObject f = followOf(me, other);
            if ("DELETE".equals(c.verb)) {
                if (f == null) return Reply.fail("0x03", "您还没有关注过");
                s.list("follows").remove(f);
                return Reply.ok(null);
            }
            if (me.equals(other)) return Reply.fail("0x04", "不能关注自己");
            if (f != null) return Reply.fail("0x99", "您已关注过");
            addFollow(me, other);
            return Reply.ok(null);
        });
        on("POST", "/myself/watch/forList", c -> {
            String me = c.param("userSeq");
            if (s.user(me) == null) return noUser();
            for (String other : multi(c, "watchFor")) {
                if (s.user(other) != null && !me.equals(other) && followOf(me, other) == null) addFollow(me, other);
            }
            return Reply.ok(null);
        });
        on("GET", "/notice/fans/count", c ->
            Reply.ok(count("follows", f -> c.param("userSeq").equals(str(f, "watchFor")) && !bool(f, "read", false))));
        on("GET", "/notice/fans/list", c -> {
            String me = c.param("userSeq");
            return Reply.ok(page(c, newest("follows", f -> me.equals(str(f, "watchFor"))),
                f -> watchUser(str(f, "seq"), str(f, "userSeq"), me, str(f, "userSeq"), me)));
        });
        on("DELETE", "/notice/fans/unread/clear", c -> {
            for (JsonObject f : all("follows")) {
                if (c.param("userSeq").equals(str(f, "watchFor"))) f.addProperty("read", true);
            }
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- my info, profiles, lists
    private void myself() {
        on("GET", "/myself/profile", c -> profile(c.param("userSeq"), c.param("userSeq")));
        on("GET", "/User/Profile" + U, c -> profile(c.group(1), c.param("myselfSeq")));
        on("GET", "/myself/bills", c -> {
            String me = c.param("userSeq");
            if (s.user(me) == null) return noUser();
            List<JsonObject> bills = newest("bills", b -> me.equals(str(b, "userSeq")));
            int balance = 0;
            for (JsonObject b : bills) balance += "withdrawals".equals(str(b, "transactionType")) ? -num(b, "amount") : num(b, "amount");
            JsonObject d = new JsonObject();
            d.addProperty("balance", balance);
            d.addProperty("formatBalance", money(balance));
            d.add("bills", page(c, bills, this::bill));
            return Reply.ok(d);
        });
        on("GET", "/myself/watch/fans", c -> {
            String owner = c.param("userSeq");
            return Reply.ok(page(c, newest("follows", f -> owner.equals(str(f, "watchFor"))),
                f -> watchUser(str(f, "seq"), str(f, "userSeq"), owner, str(f, "userSeq"), owner)));
        });
        on("GET", "/myself/watch/experts", c -> {
            String me = c.param("userSeq");
            return Reply.ok(page(c, filter(all("users"), u -> "Y".equals(str(u, "isExpert")) && !str(u, "seq").equals(me)),
                u -> watchUser(str(u, "seq"), str(u, "seq"), str(u, "seq"), str(u, "seq"), me)));
        });
        on("GET", "/myself/watch/find", c -> {
            String me = c.param("userSeq");
            String name = c.param("nickname") == null ? "" : c.param("nickname");
            return Reply.ok(page(c, filter(all("users"), u -> !str(u, "seq").equals(me) && str(u, "name").contains(name)),
                u -> watchUser(str(u, "seq"), str(u, "seq"), str(u, "seq"), str(u, "seq"), me)));
        });
        on("GET", "/myself/studio/peercicles", c -> {
            String me = c.param("userSeq");
            JsonObject u = s.user(me);
            if (u == null) return noUser();
            List<String> mine = strings(u.getAsJsonArray("tags"));
            return Reply.ok(page(c, newest("posts", p -> "question".equals(str(p, "postType")) && !me.equals(str(p, "authorSeq"))
                && (!"on".equals(c.param("tag")) || !Collections.disjoint(mine, strings(p.getAsJsonArray("tags"))))), p -> item(p, me)));
        });
        on("GET", "/myself/owner/peercicle/([a-z]+)", c -> {
            String owner = c.param("ownerSeq");
            String type = c.group(1);
            return Reply.ok(page(c, newest("posts", p -> "answer".equals(type)
                ? "question".equals(str(p, "postType")) && hasCommentBy(p, owner)
                : type.equals(str(p, "postType")) && owner.equals(str(p, "authorSeq"))), p -> item(p, c.param("userSeq"))));
        });
    }

    // ---------------------------------------------------------------- user and peer-circle media
    private void media() {
        for (String kind : new String[] {"Photo", "Cert"}) {
            String key = kind.toLowerCase() + "/";
            on("GET", "/User" + U + "/" + kind, c -> image(media.get(key + c.group(1)), "Photo".equals(kind) ? 0x8FA8C8 : 0xE8D8A8));
            on("POST", "/User" + U + "/" + kind, c -> {
                JsonObject u = s.user(c.group(1));
                if (u == null) return noUser();
                if (c.files("file").isEmpty()) return Reply.fail("0x04", "没有收到文件");
                media.put(key + c.group(1), c.files("file").get(0));
                u.addProperty("Photo".equals(kind) ? "hasPhoto" : "hasCert", true);
                return Reply.ok(null);
            });
        }
        on("GET", U + "/Peercicle/" + N + "/Image/" + N, c -> {
            JsonObject p = s.find("posts", c.group(2));
            int n = Integer.parseInt(c.group(3));
            if (p == null || n < 1 || n > num(p, "images")) return Reply.fail("0x03", "图片不存在");
            return image(media.get("post/" + c.group(2) + "/" + n), 0x9CCC9C);
        });
        on("GET", U + "/Cover/" + N + "/" + N, c -> image(null, 0xE0A060 + Integer.parseInt(c.group(2)) % 8 * 0x10));
    }

    // ---------------------------------------------------------------- shapes
    /** The person fields every user-bearing shape shares (names, titles with their option values, badges). */
    private JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("name", str(u, "name"));
        o.addProperty("author", str(u, "name"));
        for (String[] t : TITLES) {
            o.addProperty(t[0], str(u, t[0]));
            o.addProperty(t[0] + "Value", optionValue(t[1], str(u, t[0])));
        }
        o.addProperty("jobTitleValue", optionValue("jobTitleAList", str(u, "jobTitleA")));
        for (String k : new String[] {"institution", "institutionValue", "isExpert", "isInstitutionV", "isV"}) o.addProperty(k, str(u, k));
        o.addProperty("defaultWatch", bool(u, "defaultWatch", false));
        o.addProperty("cancelWatch", bool(u, "cancelWatch", true));
        o.addProperty("publicNo", bool(u, "publicNo", false));
        return o;
    }

    /** PeerCircleItem, which also serves as PeerCircleDetail (it carries both spellings of the odd fields). */
    private JsonObject item(JsonObject p, String viewer) {
        String seq = str(p, "seq");
        String author = str(p, "authorSeq");
        JsonObject o = person(s.user(author));
        JsonObject share = share(p);
        int images = num(p, "images");
        JsonObject fav = favorite(viewer, PEER, seq);
        o.addProperty("seq", seq);
        o.addProperty("title", "");
        o.addProperty("text", str(p, "text"));
        o.addProperty("moduleValue", "同行圈");
        o.add("publishTime", p.get("time"));
        o.add("createTime", p.get("time"));
        o.addProperty("publishTimeAgo", ago(time(p)));
        o.addProperty("postType", str(p, "postType"));
        o.addProperty("questionType", str(p, "questionType"));
        o.addProperty("authorSeq", author);
        o.addProperty("type", share != null ? "000005" : images > 0 ? "000002" : "000001");
        o.addProperty("attachCount", images);
        o.addProperty("at", String.join(",", strings(p.getAsJsonArray("at"))));
        o.add("share", share);
        o.addProperty("favoriteSeq", fav == null ? null : str(fav, "seq"));
        o.addProperty("beenFavorite", fav == null ? "N" : "Y");
        o.addProperty("favoriteCount", count("favorites", f -> PEER.equals(str(f, "module")) && seq.equals(str(f, "articleSeq"))));
        o.addProperty("likeCount", p.getAsJsonArray("likes").size());
        o.addProperty("beenLike", liked(p, viewer) ? "Y" : "N");
        int comments = 0;
        for (JsonElement e : p.getAsJsonArray("comments")) comments += 1 + e.getAsJsonObject().getAsJsonArray("replies").size();
        o.addProperty("commentCount", comments);
        o.addProperty("visitCount", num(p, "visits"));
        o.addProperty("shareCount", count("posts", x -> x.has("share") && x.get("share").isJsonObject()
            && PEER.equals(str(x.getAsJsonObject("share"), "module")) && seq.equals(str(x.getAsJsonObject("share"), "articleSeq"))));
        o.addProperty("depValue", str(o, "deptValue"));
        o.addProperty("subfieldValue", names(p.getAsJsonArray("tags")));
        o.addProperty("locked", num(p, "lockedUserSeq") > 0);
        o.add("lockedTime", p.get("lockedTime"));
        o.add("lockedTIme", p.get("lockedTime"));
        o.addProperty("allowShare", "Y");
        o.addProperty("isFans", watches(viewer, author) ? "Y" : "N");
        o.addProperty("solved", num(p, "bestAnswerSeq") > 0);
        o.addProperty("published", true);
        o.addProperty("deleted", false);
        o.addProperty("peercicleSeq", Integer.parseInt(seq));
        for (String k : new String[] {"esCommentSeq", "bestAnswerSeq", "lockedUserSeq"}) o.addProperty(k, num(p, k));
        return o;
    }

    private JsonObject share(JsonObject p) {
        if (!p.has("share") || !p.get("share").isJsonObject()) return null;
        JsonObject sh = p.getAsJsonObject("share");
        String module = str(sh, "module");
        JsonObject o = new JsonObject();
        o.addProperty("module", module);
        o.addProperty("articleSeq", str(sh, "articleSeq"));
        if (PEER.equals(module)) {
            JsonObject src = s.find("posts", str(sh, "articleSeq"));
            JsonObject author = src == null ? null : s.user(str(src, "authorSeq"));
            o.addProperty("articleAuthor", author == null ? "" : str(author, "name"));
            o.addProperty("articleContent", src == null ? "" : str(src, "text"));
            o.addProperty("articlePostType", src == null ? "" : str(src, "postType"));
            o.addProperty("articleTitle", src == null ? "" : str(src, "text"));
        } else {
            o.addProperty("articleTitle", articleTitle(module, str(sh, "articleSeq")));
        }
        return o;
    }

    /** The title of a program article (course, training, literature, viewpoint), "" when unknown. */
    private String articleTitle(String module, String seq) {
        for (String[] m : PROGRAM) {
            JsonObject a = m[0].equals(module) && s.db.has(m[1]) ? s.find(m[1], seq) : null;
            if (a != null) return title(a);
        }
        return "";
    }

    private JsonObject commentView(JsonObject cm, String viewer) {
        JsonObject o = replyView(cm);
        o.addProperty("likeCount", cm.getAsJsonArray("likes").size());
        o.addProperty("beenLike", liked(cm, viewer) ? "Y" : "N");
        o.addProperty("esComment", bool(cm, "esComment", false));
        o.addProperty("bestAnswer", bool(cm, "bestAnswer", false));
        o.addProperty("isCommentReply", false);
        o.addProperty("imageCount", 0);
        JsonArray replies = new JsonArray();
        for (JsonElement e : cm.getAsJsonArray("replies")) replies.add(replyView(e.getAsJsonObject()));
        o.add("commentReplyLiString", replies);
        return o;
    }

    private JsonObject replyView(JsonObject r) {
        JsonObject o = person(s.user(str(r, "authorSeq")));
        o.addProperty("seq", str(r, "seq"));
        o.addProperty("content", str(r, "content"));
        o.add("createTime", r.get("time"));
        o.addProperty("authorSeq", str(r, "authorSeq"));
        return o;
    }

    private JsonObject watchUser(String seq, String fan, String target, String shown, String viewer) {
        JsonObject o = person(s.user(shown));
        o.addProperty("seq", Integer.parseInt(seq));
        o.addProperty("userSeq", Integer.parseInt(fan));
        o.addProperty("watchFor", Integer.parseInt(target));
        o.addProperty("watchMe", watches(shown, viewer));
        o.addProperty("watchTa", watches(viewer, shown));
        o.addProperty("watchedCount", count("follows", f -> shown.equals(str(f, "watchFor"))));
        return o;
    }

    private Object profile(String seq, String viewer) {
        JsonObject u = s.user(seq);
        if (u == null) return noUser();
        JsonObject a = new JsonObject();
        a.addProperty("existsPhoto", bool(u, "hasPhoto", false));
        a.addProperty("existsCert", bool(u, "hasCert", false));
        a.addProperty("seq", seq);
        a.addProperty("username", str(u, "email"));
        a.addProperty("name", str(u, "name"));
        a.addProperty("phone", str(u, "phone"));
        a.addProperty("beenWatch", watches(viewer, seq));
        JsonObject cert = person(u);
        cert.addProperty("certNo", str(u, "certNo"));
        cert.addProperty("certified", bool(u, "hasCert", false));
        List<JsonObject> posts = filter(all("posts"), p -> seq.equals(str(p, "authorSeq")));
        int likes = 0;
        int comments = 0;
        int favorites = 0;
        int shares = 0;
        for (JsonObject p : posts) {
            JsonObject i = item(p, viewer);
            likes += num(i, "likeCount");
            comments += num(i, "commentCount");
            favorites += num(i, "favoriteCount");
            shares += num(i, "shareCount");
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("watchCount", count("follows", f -> seq.equals(str(f, "userSeq"))));
        stats.addProperty("fansCount", count("follows", f -> seq.equals(str(f, "watchFor"))));
        stats.addProperty("likeCount", likes);
        stats.addProperty("commentCount", comments);
        stats.addProperty("favoriteCount", favorites);
        stats.addProperty("shareCount", shares);
        JsonObject d = new JsonObject();
        d.add("accountInfo", a);
        d.add("certInfo", cert);
        d.add("statsInfo", stats);
        d.add("tags", tags(u.getAsJsonArray("tags")));
        JsonObject es = s.user(str(u, "esSeq"));
        d.add("es", es == null ? null : agent(es));
        d.add("agents", array(all("users"), x -> seq.equals(str(x, "esSeq")), this::agent));
        return Reply.ok(d);
    }

    private JsonObject agent(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", str(u, "seq"));
        o.addProperty("name", str(u, "name"));
        return o;
    }

    private JsonObject bill(JsonObject b) {
        long time = time(b);
        JsonObject o = new JsonObject();
        for (String k : new String[] {"feeType", "transactionType", "description"}) o.addProperty(k, str(b, k));
        for (String k : new String[] {"seq", "userSeq", "amount", "peercicleSeq"}) o.addProperty(k, num(b, k));
        o.addProperty("formatAmount", money(num(b, "amount")));
        o.addProperty("createTime", time);
        o.addProperty("createTimeAgo", ago(time));
        o.addProperty("formatCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        JsonObject p = s.find("posts", str(b, "peercicleSeq"));
        if (p != null) {
            o.addProperty("peercicleText", str(p, "text"));
            o.add("questionPeercicle", billPost(p));
            JsonObject cm = comment(p, str(b, "commentSeq"));
            if (cm != null) o.add("answerPeercicle", billPost(cm));
        }
        return o;
    }

    private JsonObject billPost(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", str(p, "seq"));
        o.addProperty("title", "");
        o.addProperty("text", str(p, p.has("text") ? "text" : "content"));
        o.add("createTime", p.get("time"));
        o.addProperty("userSeq", str(p, "authorSeq"));
        o.addProperty("userName", str(person(s.user(str(p, "authorSeq"))), "name"));
        return o;
    }

    private JsonObject ppt(String module, String seq, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("module", module);
        o.addProperty("articleSeq", seq);
        o.addProperty("extra1", title);
        o.addProperty("extra2", "");
        return o;
    }

    private JsonArray tags(JsonArray seqs) {
        JsonArray a = new JsonArray();
        for (String seq : strings(seqs)) {
            JsonObject t = new JsonObject();
            t.addProperty("seq", seq);
            t.addProperty("name", tagName(seq));
            a.add(t);
        }
        return a;
    }

    private String names(JsonArray seqs) {
        List<String> l = new ArrayList<>();
        for (String seq : strings(seqs)) l.add(tagName(seq));
        return String.join(" ", l);
    }

    private String tagName(String seq) {
        for (JsonObject f : all("subfields")) {
            for (JsonElement t : f.getAsJsonArray("tags")) {
                if (seq.equals(str(t.getAsJsonObject(), "seq"))) return str(t.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private String optionValue(String list, String code) {
        for (JsonElement e : s.db.getAsJsonObject("options").getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "code").equals(code)) return str(e.getAsJsonObject(), "value");
        }
        return "";
    }

    // ---------------------------------------------------------------- state changes
    /** A new record with a fresh seq, the time and (when given) its author. */
    private JsonObject record(String author) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", s.newSeq());
        if (author != null) o.addProperty("authorSeq", author);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    private JsonObject newPost(Call c, String postType) {
        JsonObject p = record(c.group(1));
        p.addProperty("postType", postType);
        p.addProperty("text", c.param("text"));
        p.add("at", json(multi(c, "at")));
        p.add("tags", new JsonArray());
        p.add("likes", new JsonArray());
        p.add("comments", new JsonArray());
        s.list("posts").add(p);
        return p;
    }

    private JsonObject addComment(JsonObject p, String author, String content) {
        JsonObject cm = record(author);
        cm.addProperty("content", content);
        cm.add("likes", new JsonArray());
        cm.add("replies", new JsonArray());
        p.getAsJsonArray("comments").add(cm);
        return cm;
    }

    private void notice(String to, String type, String from, JsonObject post, JsonObject about) {
        if (to == null || to.equals(from)) return;
        JsonObject n = record(null);
        n.addProperty("userSeq", to);
        n.addProperty("noticeType", type);
        n.addProperty("initiatorSeq", from);
        n.addProperty("module", PEER);
        n.addProperty("articleSeq", str(post, "seq"));
        n.addProperty("itemSeq", str(about, "seq"));
        n.addProperty("content", str(about, "content"));
        s.list("notices").add(n);
    }

    private Object like(JsonObject o, Call c) {
        if (s.user(c.group(1)) == null) return noUser();
        JsonArray likes = o.getAsJsonArray("likes");
        JsonPrimitive me = new JsonPrimitive(c.group(1));
        likes.remove(me);
        if ("POST".equals(c.verb)) likes.add(me);
        return Reply.ok(null);
    }

    private void addFollow(String fan, String target) {
        JsonObject f = record(null);
        f.addProperty("userSeq", fan);
        f.addProperty("watchFor", target);
        f.addProperty("read", false);
        s.list("follows").add(f);
    }

    /** Forgets the registration of the device with this push id. */
    private void dropDevices(String pushUserId) {
        for (JsonObject d : all("pushDevices")) {
            if (String.valueOf(pushUserId).equals(str(d, "pushUserId"))) s.list("pushDevices").remove(d);
        }
    }

    /** Why this user may not lock or comment this question as an expert, or null when they may. */
    private String expertBlock(JsonObject p, String me) {
        JsonObject u = s.user(me);
        if (p == null) return "帖子不存在";
        if (u == null || !"Y".equals(str(u, "isExpert"))) return "只有专家可以点评";
        if (!"question".equals(str(p, "postType")) || me.equals(str(p, "authorSeq"))) return "不能点评这个帖子";
        if (num(p, "esCommentSeq") != 0) return "该问题已有专家点评";
        if (num(p, "lockedUserSeq") != 0 && num(p, "lockedUserSeq") != Integer.parseInt(me)) return "该问题已被其他专家锁定";
        return null;
    }

    // ---------------------------------------------------------------- queries
    private JsonObject userBy(String field, String value) {
        for (JsonObject u : all("users")) {
            if (value != null && !value.isEmpty() && value.equals(str(u, field))) return u;
        }
        return null;
    }

    private JsonObject followOf(String fan, String target) {
        for (JsonObject f : all("follows")) {
            if (String.valueOf(fan).equals(str(f, "userSeq")) && String.valueOf(target).equals(str(f, "watchFor"))) return f;
        }
        return null;
    }

    private boolean watches(String fan, String target) {
        return followOf(fan, target) != null;
    }

    private JsonObject favorite(String user, String module, String article) {
        for (JsonObject f : all("favorites")) {
            if (String.valueOf(user).equals(str(f, "userSeq")) && module.equals(str(f, "module")) && article.equals(str(f, "articleSeq"))) return f;
        }
        return null;
    }

    private JsonObject comment(JsonObject p, String seq) {
        for (JsonElement e : p.getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "seq").equals(seq)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject postOfComment(String seq) {
        for (JsonObject p : all("posts")) {
            if (comment(p, seq) != null) return p;
        }
        return null;
    }

    private boolean hasCommentBy(JsonObject p, String user) {
        for (JsonElement e : p.getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "authorSeq").equals(user)) return true;
        }
        return false;
    }

    /** Whether the user wrote a comment on the post or a reply under one. */
    private boolean commentedBy(JsonObject p, String user) {
        for (JsonElement e : p.getAsJsonArray("comments")) {
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("replies")) {
                if (user.equals(str(r.getAsJsonObject(), "authorSeq"))) return true;
            }
        }
        return hasCommentBy(p, user);
    }

    private static boolean liked(JsonObject o, String user) {
        return o.getAsJsonArray("likes").contains(new JsonPrimitive(String.valueOf(user)));
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    private int count(String key, Predicate<JsonObject> p) {
        return filter(all(key), p).size();
    }

    /** The records of key that pass p, newest first. */
    private List<JsonObject> newest(String key, Predicate<JsonObject> p) {
        List<JsonObject> l = filter(all(key), p);
        l.sort((a, b) -> time(a) != time(b) ? Long.compare(time(b), time(a)) : Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong()));
        return l;
    }

    /** Newest posts passing p after the cursor post "seq" (all when absent), "count" (default 10) of them. */
    private JsonArray feed(Call c, String viewer, Predicate<JsonObject> p) {
        List<JsonObject> l = newest("posts", p);
        String cursor = c.param("seq");
        int from = cursor == null ? 0 : l.size();
        for (int i = 0; i < l.size(); i++) if (str(l.get(i), "seq").equals(cursor)) from = i + 1;
        return array(l.subList(from, Math.min(l.size(), from + intParam(c, "count", PAGE))), x -> true, x -> item(x, viewer));
    }

    /** Page "page" (from 1, default 1) of 10 items. */
    private static JsonArray page(Call c, List<JsonObject> l, Function<JsonObject, JsonElement> f) {
        int from = (intParam(c, "page", 1) - 1) * PAGE;
        return array(l.subList(Math.min(l.size(), Math.max(0, from)), Math.min(l.size(), Math.max(0, from + PAGE))), x -> true, f);
    }

    private static JsonArray array(List<JsonObject> l, Predicate<JsonObject> p, Function<JsonObject, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) if (p.test(o)) a.add(f.apply(o));
        return a;
    }

    // ---------------------------------------------------------------- small helpers
    private void on(String verbs, String regex, Route r) {
        for (String v : verbs.split(" ")) s.route(v, regex, r);
    }

    /**
     * No text message goes out: the six-digit code is only kept under the phone in codes and
     * printed, so whoever drives the server must read it from there.
     */
    private void sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    private boolean codeOk(String key, String code) {
        return key != null && code != null && code.trim().equals(s.codes.get(key));
    }

    private static Object noUser() {
        return Reply.fail("0x03", "用户不存在");
    }

    private static Object noPost() {
        return Reply.fail("0x03", "帖子不存在");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long time(JsonObject o) {
        return o.get("time").getAsLong();
    }

    static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int intParam(Call c, String name, int def) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every value of a repeated (or comma-joined) parameter. */
    private static List<String> multi(Call c, String name) {
        List<String> l = new ArrayList<>();
        for (String v : c.params(name)) for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private static JsonArray json(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static String title(JsonObject a) {
        for (String k : new String[] {"name", "title", "topic"}) if (str(a, k) != null) return str(a, k);
        return "";
    }

    private static String money(int cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** Whether dotted version a is newer than b (non-numeric parts count as 0). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 30 * 24 * 60) return minutes / 60 / 24 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** The uploaded bytes, or a 64x64 PNG of one solid colour. */
    private static Media image(byte[] bytes, int rgb) throws IOException {
        if (bytes != null) return new Media(bytes, bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return new Media(out.toByteArray(), "image/png");
    }
}
