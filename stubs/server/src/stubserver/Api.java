/*
 * Stand-in backend logic for StubServer (not the real server): every endpoint that the app calls,
 * answered from what users did, with the state in memory. Field names are the ones the app's
 * response and entity classes read; booleans travel as 1/0. Codes: 401 no more data, 403 a
 * condition failed, 405 unknown or expired token, 407 no energy left, 409 not verified, 410 not
 * VIP, 411 the other user is gone. Billing answers unpaid and verification stays in review.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Api {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The app's User (and Partner) as the server holds it; transient fields stay on the server. */
    static class U implements Cloneable {
        String uid, nickname, avatar;
        int type, source_id;
        String m_born;
        int m_age;
        String m_weight, m_tall, m_edu;
        boolean m_smoke;
        String m_work;
        int f_age;
        String account, area;
        long active_time;
        boolean email_verify;
        String email, bg_image_url;
        int photo_count;
        String easemob_account, easemob_pwd, qq, wechat, province, city;
        long pt;
        int sexual_ori;
        boolean is_grow_up;
        int lv, credit_point, exp_need, exp_cur, energy_cur, energy_max, vip_lv;
        long vip_valid_day;
        int verify_lv;
        long verify_valid_day, update_at;
        int unread_greet_count;
        String reg_date, language;
        P partner;
        boolean is_friend;
        String home_area, home_city, home_province;
        double lat, lng;

        transient String pwd, partnerUid;
        transient boolean located, destroyed;
        transient int exp, verifyStatus, rel, chatUsed;
        transient long energyDay = -1, chatDay = -1;
        transient P partnerInfo;
        transient Set<String> friends = new HashSet<>(), blacks = new HashSet<>(), claimed = new HashSet<>();

        U copy() {
            try {
                return (U) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static class P extends U {
        int account_type, relation;
    }

    static class Act implements Cloneable {
        String act_id, title, picture;
        double lat, lng;
        U sponsor;
        long end_time, valid_seconds;
        int cond_couple_m_age_min, cond_couple_m_age_max, cond_couple_f_age_min, cond_couple_f_age_max;
        int cond_m_age_min, cond_m_age_max, cond_f_age_min, cond_f_age_max;
        int option_partner, option_refuse_no_verify, option_refuse_no_pay, option_push;
        transient String owner;
        transient boolean deleted;
        transient List<String> visitors = new ArrayList<>();

        Act copy() throws CloneNotSupportedException {
            return (Act) clone();
        }
    }

    static class Timeline implements Cloneable {
        String timeline_id, content;
        U user;
        boolean is_anonymous;
        List<String> min_picture_urls, large_picture_keys, large_picture_urls;
        Long ctime;
        Integer read_count, comment_count;
        transient String owner, key;
        transient int circle, allow, reads;
        transient long time;
        transient boolean deleted;
        transient double lat, lng;
    }

    static class Greet {
        String greet_id, content;
        long ctime;
        String source;
        U user;
        Timeline timeline;
        transient String from, to, timelineId;
        transient boolean read;
    }

    static final class Photo {
        String pid, owner, key;
        long time;
    }

    static final class Grant {
        String id;
        boolean granted;
        Set<String> seen = new HashSet<>();
    }

    static final class Order {
        String pid, owner, productId, name, price;
        int channel;
        long time;
        boolean reported;
    }

    static final class Msg {
        long seq;
        String msg_id, from, to, type, body;
        long time;
    }

    private static final String[][] PRODUCTS = {
            {"vip_1m", "VIP 1 month", "30.00"}, {"vip_3m", "VIP 3 months", "78.00"}, {"vip_12m", "VIP 12 months", "238.00"}};
    private static final int PAGE = 20, CHAT_QUOTA = 20, PHOTO_MAX = 5, PHOTO_MAX_VIP = 30, ENERGY_MAX = 10;

    static final Gson G = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Boolean.class, new BoolAdapter()).registerTypeAdapter(boolean.class, new BoolAdapter())
            .registerTypeAdapter(J.class, (JsonSerializer<J>) (j, type, c) -> c.serialize(j.map)).create();

    final String base;
    private final Map<String, U> users = new LinkedHashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> {uid, device}
    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final Map<String, Grant> grants = new HashMap<>(); // owner|viewer
    private final List<Timeline> timelines = new ArrayList<>();
    private final Map<String, Act> acts = new LinkedHashMap<>();
    private final List<Greet> greets = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(), mails = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Set<String> talked = new HashSet<>(); // "a|b" for each pair that chatted
    private final Map<String, int[]> voiceWaiting = new LinkedHashMap<>();
    private final Map<String, String> voiceMatched = new HashMap<>();
    private int nextUid = 10001, nextId = 1;
    private long seq;
    private String agent;
    /** The released version, "code" or "code:name" (system property swingers.release); unset, the installed one. */
    private final String release = System.getProperty("swingers.release");

    Api(String base) {
        this.base = base;
        U official = newUser("1");
        official.nickname = "Swingers";
        official.account = official.email = "official@swingers.app";
        official.pwd = UUID.randomUUID().toString();
        official.verify_lv = 1;
        official.verifyStatus = 2;
        official.vip_lv = 1;
        official.easemob_account = "1";
        official.easemob_pwd = UUID.randomUUID().toString();
    }

    // ---------------------------------------------------------------- dispatch

    Reply call(String m, String a, Map<String, String> p, String token, String userAgent) {
        agent = userAgent;
        String key = (m == null ? "" : m) + "/" + a;
        switch (key) {
            case "Account/login_v5": return login(p);
            case "Account/reg_v5": return register(p);
            case "Account/send_reset_email": return sendResetEmail(p);
            case "/update": return update();
            case "Account/login_with_token_v4": return loginWithToken(p, token);
        }
        String[] t = token == null ? null : tokens.get(token);
        U me = t == null ? null : users.get(t[0]);
        if (me == null || me.destroyed) return err(405, "Login expired, please log in again");
        me.active_time = now();
        switch (key) {
            case "Account/destroy_account": return destroy(me, p);
            case "Account/reset_email": return resetEmail(me, p);
            case "User/user_details_v4": return userDetails(me, p.get("uid"));
            case "User/search": return search(me, s(p, "key"));
            case "User/greet": return greet(me, p.get("uid"), s(p, "content"), i(p, "source_id"), p.get("timeline_id"), true);
            case "User/remove_black": me.blacks.remove(p.get("uid")); return ok();
            case "User/remove_friend": return removeFriend(me, p);
            case "User/greet_reply": return greetReply(me, p.get("uid"));
            case "User/conversation_user_v5": return conversationUser(me, p.get("uid"));
            case "User/users_db": return sameCity(me, p);
            case "Voice/check": return voice(me);
            case "Voice/access": return voiceAccess(me, i(p, "me_type"), i(p, "need_type"));
            case "Voice/quit": voiceQuit(me); return ok();
            case "Voice/say_hi": return greet(me, p.get("uid"), "Hi from voice match", 4, null, false);
            case "Grow/task_list": return m("task", tasks(me), "user", self(me)).ok();
            case "Grow/get_prize": return prize(me, s(p, "task_name"));
            case "Activity/near": return nearActs(me, p);
            case "Activity/details": return actDetails(me, p.get("act_id"));
            case "Activity/save": return saveAct(me, p);
            case "Activity/delete": return deleteAct(me, p.get("act_id"));
            case "Activity/visitors": return actVisitors(me, p);
            case "Sys/home_banner": return homeBanner(me);
            case "Sys/home_banner_v2": return homeBannerV2(me, s(p, "last_act_id"));
            case "Sys/vip_privilege": return privileges(true);
            case "Sys/verify_privilege": return privileges(false);
            case "Sys/report": return report(me, "user", p.get("reported_uid"), p.get("des"));
            case "Invite/info_v4": return invite(me);
            case "Invite/jump_qq": return jumpQq(me, p.get("uid"));
            case "Matching/remove_visitor": return removeVisitor(me, p.get("theyuid"));
            case "Me/my_friends": return friends(me, i(p, "page"));
            case "Me/user_info_v4": return m("user", self(me)).ok();
            case "Me/update_location": return updateLocation(me, d(p, "lat"), d(p, "lng"));
            case "Me/save_user_info_v4": return saveUserInfo(me, p);
            case "Me/save_partner_info": return savePartnerInfo(me, p);
            case "Me/partner_bind": return bindPartner(me, p);
            case "Me/partner_unbind": return unbindPartner(me);
            case "Me/greet_list": return greetList(me, p.get("cursor"));
            case "NearUsers/near_users": return nearUsers(me, p);
            case "NearUsers/clear_my_location": me.located = false; return ok();
            case "CPUser/talkless_users": return strangers(me, p);
            case "AccountVerify/verify_info_v4": return m("verify", m("verify_status", me.verify_lv > 0 ? 2 : me.verifyStatus, "verify_expire_date", me.verify_valid_day > 0 ? date(me.verify_valid_day * 1000) : "")).ok();
            case "AccountVerify/commit_verify_v4": return commitVerify(me, p);
            case "Photo/my_photos": return myPhotos(me);
            case "Photo/up_load": return addPhoto(me, s(p, "filename"));
            case "Photo/del_photo": return deletePhoto(me, p.get("pid"));
            case "Photo/get_photos_v4": return userPhotos(me, p.get("uid"));
            case "Photo/apply_see": return applySee(me, p.get("uid"));
            case "Photo/pass_apply": return answerApply(me, p.get("uid"), true);
            case "Photo/refuse_apply": return answerApply(me, p.get("uid"), false);
            case "Photo/get_photo_url": return photoUrl(me, p.get("pid"), p.get("see_id"), p.get("uid"));
            case "Photo/notice_upload_photo": return notice(me, p.get("t_uid"), me.nickname + " would like to see your photos: upload some to your album.");
            case "Photo/screenshot": return notice(me, p.get("t_uid"), nick(me) + " took a screenshot of your photo.");
            case "Photo/upload_photo_token_v4": return uploadToken(me, i(p, "type"));
            case "Easemob/regist": return easemob(me);
            case "Easemob/chat_num_use": return chatNum(me, i(p, "used_num"));
            case "Easemob/send_notify": return alive(p.get("uid")) ? ok() : err(411, "This user is no longer available");
            case "Timeline/send": return sendTimeline(me, p);
            case "Timeline/get_one_with_type": return timelineWalk(me, p.get("cursor"), i(p, "timeline_type"), null);
            case "Timeline/get_one_from_user": return timelineWalk(me, p.get("cursor"), 0, p.get("uid"));
            case "Timeline/my_send": return mySend(me, p.get("cursor"));
            case "Timeline/delete": return deleteTimeline(me, p.get("timeline_id"));
            case "Timeline/report": return report(me, "timeline", p.get("timeline_id"), p.get("content"));
            case "Timeline/large_pic": return largePic(me, p.get("timeline_id"), p.get("large_picture_key"));
            case "Purchase/item_list": return products();
            case "Purchase/get_purchase_code": return purchaseCode(me, p.get("product_id"), i(p, "type"));
            case "Purchase/purchase_success": return purchaseSuccess(me, p.get("pid"));
            case "Purchase/payments": return payments(me);
            default: return err(400, "Unknown request " + key);
        }
    }

    // ---------------------------------------------------------------- accounts

    private U newUser(String uid) {
        U u = new U();
        u.uid = uid;
        u.nickname = "";
        u.credit_point = 100;
        u.reg_date = date(now() * 1000);
        u.active_time = u.update_at = now();
        users.put(uid, u);
        return u;
    }

    private Reply register(Map<String, String> p) {
        String email = s(p, "email").trim(), pwd = s(p, "pwd");
        if (email.isEmpty() || pwd.isEmpty()) return err(403, "Enter an email and a password");
        if (byAccount(email) != null) return err(403, "This email is already registered");
        U u = newUser(String.valueOf(nextUid++));
        u.account = u.email = email;
        u.pwd = pwd;
        return session(u, s(p, "device_id"));
    }

    private Reply login(Map<String, String> p) {
        U u = byAccount(s(p, "account").trim());
        if (u == null || !u.pwd.equals(s(p, "pwd"))) return err(403, "Wrong account or password");
        return session(u, s(p, "device_id"));
    }

    /** A new token; the tokens that the user holds on other devices expire. */
    private Reply session(U u, String device) {
        tokens.values().removeIf(t -> t[0].equals(u.uid) && !t[1].equals(device));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{u.uid, device});
        return m("user", self(u), "token", token, "me_config", new Object[0]).ok();
    }

    private Reply loginWithToken(Map<String, String> p, String token) {
        String[] t = token == null ? null : tokens.get(token);
        U u = t == null ? null : users.get(t[0]);
        if (u == null || u.destroyed || !t[1].equals(s(p, "device_id"))) return err(405, "Login expired, please log in again");
        u.active_time = now();
        return m("user", self(u), "token", token, "me_config", new Object[0]).ok();
    }

    private U byAccount(String account) {
        for (U u : users.values()) if (!u.destroyed && account.equalsIgnoreCase(u.account)) return u;
        return null;
    }

    private Reply destroy(U me, Map<String, String> p) {
        if (!me.pwd.equals(s(p, "pwd"))) return err(403, "Wrong password");
        unbindPartner(me);
        voiceQuit(me);
        me.destroyed = true;
        me.located = false;
        tokens.values().removeIf(t -> t[0].equals(me.uid));
        return msgOk("Your account was closed");
    }

    private Reply resetEmail(U me, Map<String, String> p) {
        String email = s(p, "email").trim();
        if (email.isEmpty() && s(p, "pwd").isEmpty()) { // a verification mail to the current address
            mails.add(m("to", me.email, "type", "verify", "time", now()).map);
            return msgOk("A verification email was sent to " + me.email);
        }
        if (!me.pwd.equals(s(p, "pwd"))) return err(403, "Wrong password");
        U other = byAccount(email);
        if (email.isEmpty() || other != null && other != me) return err(403, "This email is already registered");
        me.account = me.email = email;
        me.email_verify = false;
        return msgOk("Your email is now " + email);
    }

    private Reply sendResetEmail(Map<String, String> p) {
        String value = s(p, "value").trim();
        if (byAccount(value) == null) return err(403, "No account uses this email");
        mails.add(m("to", value, "type", i(p, "type"), "device_id", s(p, "device_id"), "time", now()).map);
        return msgOk("An email was sent to " + value);
    }

    private Reply update() {
        int code = 0;
        String name = "", info = "This is the latest version";
        if (release != null) {
            String[] r = release.split(":", 2);
            code = Integer.parseInt(r[0].trim());
            name = r.length > 1 ? r[1] : r[0];
            info = "Version " + name + " is out";
        } else if (agent != null && agent.contains("ver_")) {
            String v = agent.substring(agent.indexOf("ver_") + 4);
            v = v.contains("/") ? v.substring(0, v.indexOf('/')) : v;
            try {
                code = Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                code = 0;
            }
        }
        return m("release_version_code", code, "version_code", code, "version_name", name,
                "update_url", "", "update_info", info).ok();
    }

    // ---------------------------------------------------------------- users

    /** The user as the user themselves sees it. */
    private U self(U u) {
        U v = view(u, u);
        v.email = u.email;
        v.account = u.account;
        v.qq = u.qq;
        v.wechat = u.wechat;
        v.easemob_pwd = u.easemob_pwd;
        return v;
    }

    /** The user as viewer sees it: derived fields filled, private ones left out. */
    private U view(U u, U viewer) {
        return view(u, viewer, true);
    }

    private U view(U u, U viewer, boolean withPartner) {
        long day = LocalDate.now().toEpochDay();
        if (u.energyDay != day) {
            u.energyDay = day;
            u.energy_cur = energyMax(u);
        }
        U v = texts(u.copy());
        v.m_age = age(u.m_born);
        v.lv = 1 + u.exp / 100;
        v.exp_cur = u.exp % 100;
        v.exp_need = 100;
        v.energy_max = energyMax(u);
        v.pt = u.vip_lv > 0 ? 10 : 5;
        v.photo_count = photosOf(u.uid).size();
        v.unread_greet_count = 0;
        for (Greet g : greets) if (g.to.equals(u.uid) && !g.read) v.unread_greet_count++;
        v.is_friend = viewer != null && viewer.friends.contains(u.uid);
        v.email = v.account = v.easemob_pwd = null;
        boolean vip = viewer != null && viewer.vip_lv > 0;
        v.qq = empty(u.qq) ? "-" : vip ? u.qq : "*";
        v.wechat = empty(u.wechat) ? "-" : vip ? u.wechat : "*";
        v.partner = null;
        U bound = u.partnerUid == null ? null : users.get(u.partnerUid);
        if (!withPartner) return v;
        if (bound != null) {
            v.partner = G.fromJson(G.toJsonTree(view(bound, viewer, false)), P.class);
            v.partner.account_type = 1;
            v.partner.relation = u.rel;
        } else if (u.partnerInfo != null) {
            v.partner = texts(G.fromJson(G.toJsonTree(u.partnerInfo), P.class));
            v.partner.m_age = age(u.partnerInfo.m_born);
        }
        if (v.partner != null) v.f_age = v.partner.m_age;
        return v;
    }

    /** Text fields whose null a screen reads as "not set"; the others, never set, travel as "" (the screens join them as sent). */
    private static final List<String> NULL_READ = Arrays.asList("uid", "nickname", "avatar", "m_born", "m_edu", "m_work",
            "province", "city", "area", "home_province");

    private static <T extends U> T texts(T u) {
        try {
            for (java.lang.reflect.Field f : U.class.getDeclaredFields()) {
                if (f.getType() == String.class && !java.lang.reflect.Modifier.isTransient(f.getModifiers())
                        && !NULL_READ.contains(f.getName()) && f.get(u) == null) f.set(u, "");
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    private int energyMax(U u) {
        return u.vip_lv > 0 ? 2 * ENERGY_MAX : ENERGY_MAX;
    }

    private boolean alive(String uid) {
        U u = uid == null ? null : users.get(uid);
        return u != null && !u.destroyed;
    }

    /** Either of the two has blacklisted the other. */
    private boolean blocked(U a, U b) {
        return a.blacks.contains(b.uid) || b.blacks.contains(a.uid);
    }

    private List<U> others(U me) {
        List<U> list = new ArrayList<>();
        for (U u : users.values()) if (u != me && !u.destroyed && !blocked(u, me) && !"1".equals(u.uid) && !empty(u.nickname)) list.add(u);
        return list;
    }

    private Reply userDetails(U me, String uid) {
        if (!alive(uid)) return err(400, "This user does not exist");
        U u = users.get(uid);
        if (me.blacks.contains(uid)) return err(403, "You have blocked this user");
        if (u.blacks.contains(me.uid)) return err(403, "This user has blocked you");
        U shown = u == me ? self(me) : view(u, me);
        // The profile screen reads an unset contact as "-", one's own as well.
        if (empty(shown.qq)) shown.qq = "-";
        if (empty(shown.wechat)) shown.wechat = "-";
        return m("user", shown,
                "chat_disable_reason", me.blacks.contains(uid) ? "You have blocked this user" : "").ok();
    }

    private Reply conversationUser(U me, String uid) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        return m("user", view(users.get(uid), me)).ok();
    }

    private Reply search(U me, String key) {
        List<U> list = new ArrayList<>();
        key = key.trim().toLowerCase();
        for (U u : others(me)) {
            if (!key.isEmpty() && (key.equals(u.uid) || u.nickname != null && u.nickname.toLowerCase().contains(key))) list.add(view(u, me));
        }
        return m("users", list).ok();
    }

    private Reply updateLocation(U me, double lat, double lng) {
        me.lat = lat;
        me.lng = lng;
        me.located = true;
        return m("user", self(me)).ok();
    }

    private Reply saveUserInfo(U me, Map<String, String> p) {
        setProfile(me, p);
        if (p.containsKey("nickname")) me.nickname = s(p, "nickname").trim();
        if (p.containsKey("avatar")) me.avatar = fileUrl(s(p, "avatar"));
        for (String k : new String[]{"province", "city", "area", "qq", "wechat"}) {
            if (p.containsKey(k)) set(me, k, s(p, k));
        }
        me.update_at = now();
        return ok();
    }

    private void setProfile(U u, Map<String, String> p) {
        for (String k : new String[]{"home_area", "home_city", "home_province", "language", "m_born", "m_edu", "m_tall", "m_weight", "m_work"}) {
            if (p.containsKey(k)) set(u, k, s(p, k));
        }
        if (p.containsKey("m_smoke")) u.m_smoke = i(p, "m_smoke") == 1;
        if (p.containsKey("sexual_ori")) u.sexual_ori = i(p, "sexual_ori");
        if (p.containsKey("type")) u.type = i(p, "type");
    }

    private static void set(U u, String field, String value) {
        try {
            U.class.getDeclaredField(field).set(u, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply savePartnerInfo(U me, Map<String, String> p) {
        U bound = me.partnerUid == null ? null : users.get(me.partnerUid);
        if (p.containsKey("relation")) {
            me.rel = i(p, "relation");
            if (bound != null) bound.rel = me.rel;
        }
        if (bound == null) {
            if (me.partnerInfo == null) me.partnerInfo = new P();
            setProfile(me.partnerInfo, p);
            me.partnerInfo.relation = me.rel;
        }
        return ok();
    }

    private Reply bindPartner(U me, Map<String, String> p) {
        U other = byAccount(s(p, "account").trim());
        if (other == null || !other.pwd.equals(s(p, "pwd"))) return err(403, "Wrong account or password");
        if (other == me) return err(403, "You cannot bind your own account");
        if (me.partnerUid != null || other.partnerUid != null) return err(403, "One of the accounts already has a partner");
        me.partnerUid = other.uid;
        other.partnerUid = me.uid;
        me.rel = other.rel = i(p, "relation");
        return ok();
    }

    private Reply unbindPartner(U me) {
        U bound = me.partnerUid == null ? null : users.get(me.partnerUid);
        if (bound != null) bound.partnerUid = null;
        me.partnerUid = null;
        me.partnerInfo = null;
        return ok();
    }

    // ---------------------------------------------------------------- lists of users

    private Reply nearUsers(U me, Map<String, String> p) {
        double lat = d(p, "lat"), lng = d(p, "lng");
        int sex = i(p, "sex_type"), last = i(p, "last_seconds"), count = i(p, "count");
        List<U> list = new ArrayList<>();
        for (U u : others(me)) {
            if (u.located && (sex == 0 || (u.type & sex) != 0) && (last <= 0 || now() - u.active_time <= last)) list.add(u);
        }
        list.sort(Comparator.comparingDouble(u -> km(lat, lng, u.lat, u.lng)));
        int from = cursor(p.get("cursor"));
        List<U> page = slice(list, from, count > 0 ? count : PAGE);
        if (page.isEmpty()) return err(401, "No more users nearby");
        return m("users", views(page, me, 1), "cursor", String.valueOf(from + page.size())).ok();
    }

    private Reply sameCity(U me, Map<String, String> p) {
        List<U> list = new ArrayList<>();
        for (U u : others(me)) if (matches(u, p)) list.add(u);
        list.sort(Comparator.comparingLong((U u) -> -u.active_time));
        int page = Math.max(1, i(p, "page"));
        List<U> part = slice(list, (page - 1) * PAGE, PAGE);
        if (part.isEmpty()) return err(401, "No more users");
        return m("users", views(part, me, 2), "total_page", (list.size() + PAGE - 1) / PAGE).ok();
    }

    /** The filters of the same-city and stranger lists: type bits, age range, province, city. */
    private boolean matches(U u, Map<String, String> p) {
        int type = i(p, "type"), min = i(p, "age_min"), max = i(p, "age_max"), age = age(u.m_born);
        return (type == 0 || (u.type & type) != 0) && (min <= 0 || age >= min) && (max <= 0 || age <= max)
                && (empty(p.get("province")) || p.get("province").equals(u.province))
                && (empty(p.get("city")) || p.get("city").equals(u.city));
    }

    private Reply strangers(U me, Map<String, String> p) {
        if (me.vip_lv <= 0) return err(403, "Inviting strangers is for VIP members");
        List<U> list = new ArrayList<>();
        for (U u : others(me)) {
            if (!me.friends.contains(u.uid) && !talked.contains(pair(me.uid, u.uid)) && matches(u, p)) list.add(u);
        }
        list.sort(Comparator.comparingLong((U u) -> -u.active_time));
        int from = cursor(p.get("cursor")), size = i(p, "size");
        List<U> part = slice(list, from, size > 0 ? size : PAGE);
        if (part.isEmpty()) return err(401, "No more users");
        List<Map<String, Object>> out = new ArrayList<>();
        for (U u : part) {
            U v = view(u, me);
            out.add(m("uid", u.uid, "nickname", u.nickname, "type", u.type, "age", v.m_age, "province", u.province,
                    "city", u.city, "area", u.area, "job", u.m_work, "qq", u.qq).map);
        }
        return m("users", out, "cursor", String.valueOf(from + part.size())).ok();
    }

    private Reply jumpQq(U me, String uid) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        talked.add(pair(me.uid, uid));
        return ok();
    }

    private Reply friends(U me, int page) {
        List<U> list = new ArrayList<>();
        for (String uid : me.friends) if (alive(uid)) list.add(users.get(uid));
        List<U> part = slice(list, (Math.max(1, page) - 1) * PAGE, PAGE);
        if (part.isEmpty()) return err(401, "No more friends");
        return m("users", views(part, me)).ok();
    }

    private Reply removeFriend(U me, Map<String, String> p) {
        String uid = p.get("uid");
        me.friends.remove(uid);
        if (alive(uid)) users.get(uid).friends.remove(me.uid);
        if (i(p, "black_list") == 1 && uid != null) me.blacks.add(uid);
        return ok();
    }

    // ---------------------------------------------------------------- greets

    private Reply greet(U me, String uid, String content, int sourceId, String timelineId, boolean useEnergy) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        U to = users.get(uid);
        if (to == me) return err(403, "You cannot greet yourself");
        if (blocked(me, to)) return err(403, "This user has blocked you");
        view(me, me); // refreshes today's energy
        if (useEnergy) {
            if (me.energy_cur <= 0) return err(407, "No energy left today");
            me.energy_cur--;
        }
        Greet g = new Greet();
        g.greet_id = String.valueOf(nextId++);
        g.content = content;
        g.ctime = now();
        g.source = new String[]{"From a timeline post", "From nearby", "From the same city", "From an activity", "From voice match"}[Math.max(0, Math.min(4, sourceId))];
        g.from = me.uid;
        g.to = uid;
        g.timelineId = empty(timelineId) ? null : timelineId;
        greets.add(g);
        me.exp += 1;
        return m("user", view(to, me)).ok();
    }

    private Reply greetList(U me, String cursor) {
        List<Greet> mine = new ArrayList<>();
        for (Greet g : greets) if (g.to.equals(me.uid) && alive(g.from) && !blocked(me, users.get(g.from))) mine.add(0, g);
        int from = cursor(cursor);
        List<Greet> part = slice(mine, from, PAGE);
        if (part.isEmpty()) return err(401, "No more greetings");
        List<Greet> out = new ArrayList<>();
        for (Greet g : part) {
            g.read = true;
            Greet o = new Greet();
            o.greet_id = g.greet_id;
            o.content = g.content;
            o.ctime = g.ctime;
            o.source = g.source;
            o.user = view(users.get(g.from), me);
            Timeline t = g.timelineId == null ? null : timeline(g.timelineId);
            o.timeline = t == null ? null : timelineView(t, me, false);
            out.add(o);
        }
        return m("list", out, "cursor", String.valueOf(from + part.size())).ok();
    }

    /** Answering a user's greeting makes the two friends. */
    private Reply greetReply(U me, String uid) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        boolean greeted = false;
        for (Greet g : greets) if (g.from.equals(uid) && g.to.equals(me.uid)) greeted = g.read = true;
        if (!greeted) return err(403, "This user has not greeted you");
        me.friends.add(uid);
        users.get(uid).friends.add(me.uid);
        return ok();
    }

    // ---------------------------------------------------------------- voice match

    private Reply voice(U me) {
        String other = voiceMatched.get(me.uid);
        return m("can_insert", other != null ? 1 : 0, "inserted", voiceMatched.size(), "waiting", voiceWaiting.size(), "uid", other).ok();
    }

    /** Matches me with a waiting user whose type I need and who needs mine, else I wait. */
    private Reply voiceAccess(U me, int meType, int needType) {
        if (!voiceMatched.containsKey(me.uid)) {
            voiceWaiting.remove(me.uid);
            for (Map.Entry<String, int[]> w : voiceWaiting.entrySet()) {
                int[] t = w.getValue();
                if ((t[0] & needType) != 0 && (meType & t[1]) != 0 && alive(w.getKey())) {
                    voiceMatched.put(me.uid, w.getKey());
                    voiceMatched.put(w.getKey(), me.uid);
                    voiceWaiting.remove(w.getKey());
                    break;
                }
            }
            if (!voiceMatched.containsKey(me.uid)) voiceWaiting.put(me.uid, new int[]{meType, needType});
        }
        return voice(me);
    }

    private void voiceQuit(U me) {
        voiceWaiting.remove(me.uid);
        String other = voiceMatched.remove(me.uid);
        if (other != null) voiceMatched.remove(other);
    }

    // ---------------------------------------------------------------- photos

    private List<Photo> photosOf(String uid) {
        List<Photo> list = new ArrayList<>();
        for (Photo ph : photos.values()) if (ph.owner.equals(uid)) list.add(ph);
        return list;
    }

    private Reply myPhotos(U me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Photo ph : photosOf(me.uid)) {
            out.add(m("pid", ph.pid, "url", fileUrl(ph.key), "mtime", date(ph.time * 1000), "status", 1, "info", "").map);
        }
        return m("photos", out, "max_photo_count", me.vip_lv > 0 ? PHOTO_MAX_VIP : PHOTO_MAX).ok();
    }

    private Reply uploadToken(U me, int type) {
        if (type == 5 && me.verify_lv <= 0) return err(409, "Verify your account to post");
        if (type == 2) {
            Reply full = albumFull(me);
            if (full != null) return full;
        }
        // This token is a random string that no code here checks. A Qiniu upload token, by
        // contrast, is an access key joined to a signed, encoded upload policy.
        String token = "up" + type + "-" + UUID.randomUUID();
        return m("upload_token", token).ok();
    }

    private Reply albumFull(U me) {
        int n = photosOf(me.uid).size();
        if (me.vip_lv > 0 ? n >= PHOTO_MAX_VIP : n >= PHOTO_MAX) {
            return me.vip_lv > 0 ? err(403, "Your album is full") : err(410, "Become a VIP to add more photos");
        }
        return null;
    }

    private Reply addPhoto(U me, String key) {
        if (key.isEmpty()) return err(403, "No file");
        Reply full = albumFull(me);
        if (full != null) return full;
        Photo ph = new Photo();
        ph.pid = String.valueOf(nextId++);
        ph.owner = me.uid;
        ph.key = key;
        ph.time = now();
        photos.put(ph.pid, ph);
        return ok();
    }

    private Reply deletePhoto(U me, String pid) {
        Photo ph = pid == null ? null : photos.get(pid);
        if (ph == null || !ph.owner.equals(me.uid)) return err(403, "No such photo");
        photos.remove(pid);
        return ok();
    }

    private Grant grant(String owner, String viewer) {
        return grants.get(owner + "|" + viewer);
    }

    private Reply userPhotos(U me, String uid) {
        if (!alive(uid)) return err(400, "This user does not exist");
        U owner = users.get(uid);
        if (owner.blacks.contains(me.uid)) return err(403, "This user has blocked you");
        Grant g = grant(uid, me.uid), back = grant(me.uid, uid);
        int status = g != null ? (g.granted ? 1 : 2) : back != null && !back.granted ? 3 : 0;
        int mine = photosOf(me.uid).size();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Photo ph : photosOf(uid)) {
            out.add(m("pid", ph.pid, "url", fileUrl(ph.key) + "?min=1", "info", "",
                    "destroyed", g != null && g.seen.contains(ph.pid)).map);
        }
        return m("user", view(owner, me), "photos", out, "apply_status", status,
                "my_photo_count", status == 1 ? Math.max(0, mine - g.seen.size()) : mine,
                "see_uid", status == 1 ? g.id : "").ok();
    }

    private Reply applySee(U me, String uid) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        if (uid.equals(me.uid)) return err(403, "These are your own photos");
        if (blocked(me, users.get(uid))) return err(403, "This user has blocked you");
        if (grant(uid, me.uid) == null) {
            Grant g = new Grant();
            g.id = String.valueOf(nextId++);
            grants.put(uid + "|" + me.uid, g);
            send("1", uid, nick(me) + " asks to see your photos.");
        }
        return ok();
    }

    private Reply answerApply(U me, String uid, boolean pass) {
        Grant g = grant(me.uid, uid);
        if (g == null) return err(403, "This user has not asked to see your photos");
        if (pass) {
            g.granted = true;
            send("1", uid, nick(me) + " lets you see the photos.");
        } else {
            grants.remove(me.uid + "|" + uid);
        }
        return ok();
    }

    /** A granted viewer sees each photo once, as many photos as their own album holds. */
    private Reply photoUrl(U me, String pid, String seeId, String uid) {
        Grant g = uid == null ? null : grant(uid, me.uid);
        if (g == null || !g.granted || !g.id.equals(seeId)) return err(403, "You may not see these photos");
        Photo ph = pid == null ? null : photos.get(pid);
        if (ph == null || !ph.owner.equals(uid)) return err(400, "No such photo");
        if (g.seen.contains(pid)) return m("url", "").ok();
        if (photosOf(me.uid).size() - g.seen.size() <= 0) return err(403, "Upload photos of your own to see more");
        g.seen.add(pid);
        return m("url", fileUrl(ph.key)).ok();
    }

    private Reply notice(U me, String uid, String text) {
        if (!alive(uid)) return err(411, "This user is no longer available");
        send("1", uid, text);
        return ok();
    }

    // ---------------------------------------------------------------- verification, grow tasks

    private Reply commitVerify(U me, Map<String, String> p) {
        if (me.verifyStatus == 1) return err(403, "Your verification is already in review");
        if (me.verify_lv > 0) return err(403, "You are already verified");
        if (empty(p.get("photo_name"))) return err(403, "No photo");
        me.verifyStatus = 1;
        return ok();
    }

    private List<Map<String, Object>> tasks(U me) {
        boolean posted = false;
        for (Timeline t : timelines) posted |= t.owner.equals(me.uid) && !t.deleted;
        Object[][] defs = {
                {"album", "Upload a photo", "Add one photo to your album", "album", !photosOf(me.uid).isEmpty()},
                {"post", "Post on the timeline", "Share one post", "post", posted},
                {"verify", "Verify your account", "Pass the verification", "verify", me.verify_lv > 0},
                {"vip", "Become a VIP", "Open a VIP membership", "vip", me.vip_lv > 0},
                {"invite", "Invite a friend", "A friend registers with your link", "invite", false}};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] d : defs) {
            int status = me.claimed.contains(d[0]) ? 0 : (Boolean) d[4] ? 1 : 2;
            out.add(m("task_name", d[0], "title", d[1], "sub_title", d[2] + ": +20 exp, +2 energy",
                    "button_title", status == 0 ? "Claimed" : status == 1 ? "Claim" : "Go", "task_action", d[3],
                    "status", status, "url", base + "?g=SWG&m=Html&a=help").map);
        }
        return out;
    }

    private Reply prize(U me, String name) {
        for (Map<String, Object> t : tasks(me)) {
            if (t.get("task_name").equals(name)) {
                if ((Integer) t.get("status") != 1) return err(403, (Integer) t.get("status") == 0 ? "The prize was already claimed" : "This task is not finished");
                me.claimed.add(name);
                me.exp += 20;
                view(me, me);
                me.energy_cur += 2;
                return m("user", self(me)).ok();
            }
        }
        return err(403, "No such task");
    }

    private Reply invite(U me) {
        return m("my_invite_url", base + "?g=SWG&m=Html&a=invite&uid=" + me.uid,
                "apply_seller_url", base + "?g=SWG&m=Html&a=apply_seller",
                "info", "Friends who registered with your link: 0").ok();
    }

    private Reply privileges(boolean vip) {
        String[][] list = vip ? new String[][]{
                {"Unlimited chat", "Non-VIP users send " + CHAT_QUOTA + " chat messages a day"},
                {"Bigger album", PHOTO_MAX_VIP + " photos instead of " + PHOTO_MAX},
                {"Large pictures", "Open the large pictures of timeline posts"},
                {"Contacts", "See the QQ and WeChat of other users"},
                {"More energy", 2 * ENERGY_MAX + " greetings a day instead of " + ENERGY_MAX},
                {"Activities", "Join activities that only VIP users may join"}} : new String[][]{
                {"Timeline", "Post on the timeline"},
                {"Activities", "Join activities that only verified users may join"}};
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] p : list) out.add(m("title", p[0], "details", p[1]).map);
        return m("privileges", out).ok();
    }

    private Reply report(U me, String kind, String id, String text) {
        reports.add(m("from", me.uid, "kind", kind, "id", id, "text", text, "time", now()).map);
        return msgOk("Thank you, the report was received");
    }

    // ---------------------------------------------------------------- timelines

    private Timeline timeline(String id) {
        for (Timeline t : timelines) if (t.timeline_id.equals(id) && !t.deleted) return t;
        return null;
    }

    private boolean visible(Timeline t, U me) {
        if (t.deleted || !alive(t.owner)) return false;
        return t.owner.equals(me.uid) || (t.allow & me.type) != 0 && !blocked(me, users.get(t.owner));
    }

    private Timeline timelineView(Timeline t, U me, boolean mine) {
        Timeline v = new Timeline();
        v.timeline_id = t.timeline_id;
        v.content = t.content;
        v.is_anonymous = t.is_anonymous;
        v.user = view(users.get(t.owner), me);
        if (t.is_anonymous && !t.owner.equals(me.uid)) {
            v.user.nickname = "Anonymous";
            v.user.avatar = null;
            v.user.partner = null;
        }
        if (t.key != null) {
            v.min_picture_urls = Collections.singletonList(fileUrl(t.key) + "?min=1");
            v.large_picture_keys = Collections.singletonList(t.key);
            if (mine) v.large_picture_urls = Collections.singletonList(fileUrl(t.key));
        }
        if (mine) {
            v.ctime = t.time;
            v.read_count = t.reads;
            int n = 0;
            for (Greet g : greets) if (t.timeline_id.equals(g.timelineId)) n++;
            v.comment_count = n;
        }
        return v;
    }

    private Reply sendTimeline(U me, Map<String, String> p) {
        if (me.verify_lv <= 0) return err(409, "Verify your account to post");
        if (empty(p.get("content")) && empty(p.get("file_name"))) return err(403, "Write something first");
        Timeline t = new Timeline();
        t.timeline_id = String.valueOf(nextId++);
        t.content = s(p, "content");
        t.owner = me.uid;
        t.circle = me.type;
        t.allow = i(p, "allow_see_type") == 0 ? 7 : i(p, "allow_see_type");
        t.is_anonymous = i(p, "is_anonymous") == 1;
        t.key = empty(p.get("file_name")) ? null : p.get("file_name");
        t.lat = d(p, "lat");
        t.lng = d(p, "lng");
        t.time = now();
        timelines.add(t);
        return ok();
    }

    /** One post at a time, newest first: of a circle (the poster's type), or of one user. */
    private Reply timelineWalk(U me, String cursor, int circle, String uid) {
        if (uid != null && !alive(uid)) return err(411, "This user is no longer available");
        List<Timeline> list = new ArrayList<>();
        for (int k = timelines.size() - 1; k >= 0; k--) {
            Timeline t = timelines.get(k);
            if (!visible(t, me)) continue;
            if (uid == null ? (circle == 0 || (t.circle & circle) != 0) && !t.owner.equals(me.uid)
                    : t.owner.equals(uid) && (!t.is_anonymous || uid.equals(me.uid))) list.add(t);
        }
        int at = cursor(cursor);
        if (at >= list.size()) return err(401, "No more posts");
        Timeline t = list.get(at);
        t.reads++;
        return m("timeline", timelineView(t, me, false), "cursor", String.valueOf(at + 1)).ok();
    }

    private Reply mySend(U me, String cursor) {
        List<Timeline> mine = new ArrayList<>();
        for (int k = timelines.size() - 1; k >= 0; k--) {
            Timeline t = timelines.get(k);
            if (!t.deleted && t.owner.equals(me.uid)) mine.add(timelineView(t, me, true));
        }
        int from = cursor(cursor);
        List<Timeline> part = slice(mine, from, PAGE);
        if (part.isEmpty()) return err(401, "No more posts");
        return m("list", part, "cursor", String.valueOf(from + part.size())).ok();
    }

    private Reply deleteTimeline(U me, String id) {
        Timeline t = id == null ? null : timeline(id);
        if (t == null || !t.owner.equals(me.uid)) return err(403, "No such post");
        t.deleted = true;
        return ok();
    }

    private Reply largePic(U me, String id, String key) {
        Timeline t = id == null ? null : timeline(id);
        if (t == null || !visible(t, me) || t.key == null || !t.key.equals(key)) return err(403, "No such picture");
        if (!t.owner.equals(me.uid) && me.vip_lv <= 0) return err(410, "Become a VIP to open large pictures");
        return m("large_pic_url", fileUrl(t.key)).ok();
    }

    // ---------------------------------------------------------------- activities

    private Act myAct(U me) {
        for (Act a : acts.values()) if (a.owner.equals(me.uid) && live(a)) return a;
        return null;
    }

    private boolean live(Act a) {
        return !a.deleted && a.end_time > now() && alive(a.owner);
    }

    private Act actView(Act a, U me) {
        try {
            Act v = a.copy();
            v.sponsor = view(users.get(a.owner), me);
            return v;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply saveAct(U me, Map<String, String> p) {
        Act a;
        if (!empty(p.get("act_id"))) {
            a = acts.get(p.get("act_id"));
            if (a == null || a.deleted || !a.owner.equals(me.uid)) return err(403, "No such activity");
        } else {
            // A new activity needs VIP or verification (the client's own check: NearbyFragment.onPublishActClick).
            if (me.vip_lv <= 0 && me.verify_lv <= 0) return err(410, "Only VIP or verified users may publish activities");
            if (myAct(me) != null) return err(403, "You already have an activity running");
            if (l(p, "valid_seconds") <= 0) return err(403, "Choose how long the activity runs");
            a = new Act();
            a.act_id = String.valueOf(nextId++);
            a.owner = me.uid;
        }
        if (p.containsKey("title")) a.title = s(p, "title");
        if (empty(a.title)) return err(403, "Enter a title");
        if (!empty(p.get("picture"))) a.picture = fileUrl(p.get("picture"));
        a.lat = d(p, "lat");
        a.lng = d(p, "lng");
        if (l(p, "valid_seconds") > 0) {
            a.valid_seconds = l(p, "valid_seconds");
            a.end_time = now() + a.valid_seconds;
        }
        a.cond_couple_m_age_min = i(p, "cond_couple_m_age_min");
        a.cond_couple_m_age_max = i(p, "cond_couple_m_age_max");
        a.cond_couple_f_age_min = i(p, "cond_couple_f_age_min");
        a.cond_couple_f_age_max = i(p, "cond_couple_f_age_max");
        a.cond_m_age_min = i(p, "cond_m_age_min");
        a.cond_m_age_max = i(p, "cond_m_age_max");
        a.cond_f_age_min = i(p, "cond_f_age_min");
        a.cond_f_age_max = i(p, "cond_f_age_max");
        a.option_partner = i(p, "option_partner");
        a.option_refuse_no_verify = i(p, "option_refuse_no_verify");
        a.option_refuse_no_pay = i(p, "option_refuse_no_pay");
        a.option_push = i(p, "option_push");
        acts.put(a.act_id, a);
        return ok();
    }

    private Reply nearActs(U me, Map<String, String> p) {
        double lat = d(p, "lat"), lng = d(p, "lng");
        int dist = i(p, "distance"), sex = i(p, "sex_type");
        List<Act> list = new ArrayList<>();
        String last = "";
        for (Act a : acts.values()) {
            if (!live(a)) continue;
            last = a.act_id;
            U s = users.get(a.owner);
            if ((dist <= 0 || km(lat, lng, a.lat, a.lng) <= dist) && (sex == 0 || (s.type & sex) != 0 || s == me)
                    && (s == me || !blocked(me, s))) list.add(a);
        }
        list.sort(Comparator.comparingDouble(a -> km(lat, lng, a.lat, a.lng)));
        List<Act> out = new ArrayList<>();
        int from = cursor(p.get("cursor"));
        for (Act a : slice(list, from, PAGE)) out.add(actView(a, me));
        if (out.isEmpty()) return err(401, "No activities nearby");
        Act mine = myAct(me);
        return m("acts", out, "my_act_id", mine == null ? "" : mine.act_id, "last_act_id", last,
                "cursor", String.valueOf(from + out.size())).ok();
    }

    private Reply actDetails(U me, String id) {
        Act a = id == null ? null : acts.get(id);
        if (a == null || a.deleted || !alive(a.owner)) return err(400, "This activity does not exist");
        if (!a.owner.equals(me.uid)) {
            if (blocked(me, users.get(a.owner))) return err(403, "The sponsor has blocked you");
            if (a.option_refuse_no_verify == 1 && me.verify_lv <= 0) return err(409, "Only verified users may join this activity");
            if (a.option_refuse_no_pay == 1 && me.vip_lv <= 0) return err(410, "Only VIP users may join this activity");
            a.visitors.remove(me.uid);
            a.visitors.add(0, me.uid);
        }
        return m("act", actView(a, me)).ok();
    }

    private Reply actVisitors(U me, Map<String, String> p) {
        Act a = acts.get(s(p, "act_id"));
        if (a == null || a.deleted || !a.owner.equals(me.uid)) return err(403, "Only the sponsor sees the visitors");
        List<U> list = new ArrayList<>();
        for (String uid : a.visitors) if (alive(uid)) list.add(users.get(uid));
        int from = cursor(p.get("cursor"));
        List<U> part = slice(list, from, PAGE);
        if (part.isEmpty()) return err(401, "No more visitors");
        return m("visitors", views(part, me), "cursor", String.valueOf(from + part.size())).ok();
    }

    private Reply deleteAct(U me, String id) {
        Act a = id == null ? null : acts.get(id);
        if (a == null || a.deleted || !a.owner.equals(me.uid)) return err(403, "No such activity");
        a.deleted = true;
        return ok();
    }

    private Reply removeVisitor(U me, String uid) {
        for (Act a : acts.values()) if (a.owner.equals(me.uid)) a.visitors.remove(uid);
        return ok();
    }

    // ---------------------------------------------------------------- banners

    private Reply homeBanner(U me) {
        List<Map<String, Object>> out = new ArrayList<>();
        Act newest = null;
        for (Act a : acts.values()) if (live(a)) newest = a;
        if (newest != null) {
            out.add(banner(4, newest.title, newest.picture != null ? newest.picture : art("acts", 0xE0803A, "Activities"), "", 0, 0));
        }
        out.add(banner(2, "Voice match", art("voice", 0x3A7BE0, "Voice match"), "", 0, voiceWaiting.size()));
        out.add(banner(0, "Help", art("help", 0x5A9E4B, "Help"), base + "?g=SWG&m=Html&a=help", 0, 0));
        return m("banners", out).ok();
    }

    private Reply homeBannerV2(U me, String lastActId) {
        List<Map<String, Object>> out = new ArrayList<>();
        int newActs = 0;
        String picture = null;
        long last = lastActId.matches("\\d+") ? Long.parseLong(lastActId) : 0;
        for (Act a : acts.values()) {
            if (!live(a)) continue;
            if (Long.parseLong(a.act_id) > last) newActs++;
            if (a.picture != null) picture = a.picture;
        }
        out.add(banner(4, "Activities nearby", picture != null ? picture : art("acts", 0xE0803A, "Activities"), "", 0, newActs));
        int located = 0;
        String avatar = null;
        for (U u : others(me)) {
            if (!u.located) continue;
            located++;
            if (u.avatar != null) avatar = u.avatar;
        }
        out.add(banner(1, "People nearby", avatar != null ? avatar : art("people", 0xC0407A, "People nearby"), "", 0, located));
        String[] circles = {"Couples", "Single men", "Single women"};
        for (int k = 0; k < 3; k++) {
            int circle = 1 << k, n = 0;
            for (Timeline t : timelines) if ((t.circle & circle) != 0 && visible(t, me) && !t.owner.equals(me.uid)) n++;
            out.add(banner(3, circles[k], art("circle" + circle, 0x7A50C0, circles[k]), "", circle, n));
        }
        out.add(banner(2, "Voice match", art("voice", 0x3A7BE0, "Voice match"), "", 0, voiceWaiting.size()));
        out.add(banner(0, "Help", art("help", 0x5A9E4B, "Help"), base + "?g=SWG&m=Html&a=help", 0, 0));
        return m("banners", out).ok();
    }

    private Map<String, Object> banner(int type, String title, String image, String url, int timelineType, int badge) {
        return m("type", type, "title", title, "image_url", image, "url", url, "timeline_type", timelineType, "badge", badge).map;
    }

    /** A plain generated banner picture with its label, stored once as a file. */
    private String art(String name, int rgb, String label) {
        String key = "banner_" + name + ".png";
        if (!files.containsKey(key)) {
            BufferedImage img = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 720, 240);
            try {
                g.setColor(Color.WHITE);
                g.setFont(g.getFont().deriveFont(48f));
                g.drawString(label, 40, 140);
            } catch (RuntimeException | Error e) {
                // a host without fonts gets the plain colour
            }
            g.dispose();
            files.put(key, png(img));
        }
        return fileUrl(key);
    }

    // ---------------------------------------------------------------- purchases (always unpaid)

    private Reply products() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] p : PRODUCTS) out.add(m("product_id", p[0], "product_name", p[1], "product_price", p[2], "alipay", p[2], "wechat", p[2]).map);
        return m("products", out, "tips", "Pay by scanning the QR code; the order is confirmed after the payment is checked").ok();
    }

    private Reply purchaseCode(U me, String productId, int channel) {
        String[] product = null;
        for (String[] p : PRODUCTS) if (p[0].equals(productId)) product = p;
        if (product == null) return err(403, "No such product");
        Order o = new Order();
        o.pid = "SWG" + System.currentTimeMillis() + (nextId++);
        o.owner = me.uid;
        o.productId = product[0];
        o.name = product[1];
        o.price = product[2];
        o.channel = channel;
        o.time = now();
        orders.put(o.pid, o);
        // The QR code holds only a plain text describing the order. It is not a payment code
        // issued by Alipay or WeChat Pay, so scanning it cannot pay the order.
        files.put("qr_" + o.pid + ".png", qr("swingers-pay:" + o.pid + ":" + o.productId + ":" + o.price + ":" + (channel == 2 ? "wechat" : "alipay")));
        return m("payment", m("pid", o.pid, "code_url", fileUrl("qr_" + o.pid + ".png"), "product_price", o.price).map).ok();
    }

    /** The client reports a payment: the order keeps waiting (status 1), nothing is granted. */
    private Reply purchaseSuccess(U me, String pid) {
        Order o = pid == null ? null : orders.get(pid);
        if (o == null || !o.owner.equals(me.uid)) return err(403, "No such order");
        o.reported = true;
        return msgOk("The order waits for the payment to be confirmed");
    }

    private Reply payments(U me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.owner.equals(me.uid)) continue;
            out.add(0, m("product_name", o.name, "product_price", o.price, "ctime", date(o.time * 1000),
                    "des", (o.channel == 2 ? "WeChat" : "Alipay") + (o.reported ? ", payment reported, waiting for confirmation" : ", waiting for payment"),
                    "status", 1).map);
        }
        return m("payments", out).ok();
    }

    private static byte[] qr(String text) {
        try {
            BitMatrix mx = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(mx.getWidth(), mx.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < mx.getWidth(); x++) {
                for (int y = 0; y < mx.getHeight(); y++) img.setRGB(x, y, mx.get(x, y) ? 0 : 0xFFFFFF);
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- chat

    private Reply easemob(U me) {
        if (me.easemob_pwd == null) me.easemob_pwd = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        me.easemob_account = me.uid;
        return m("easemob_account", me.easemob_account, "easemob_pwd", me.easemob_pwd).ok();
    }

    private Reply chatNum(U me, int used) {
        long day = LocalDate.now().toEpochDay();
        if (me.chatDay != day) {
            me.chatDay = day;
            me.chatUsed = 0;
        }
        if (me.vip_lv > 0) return m("enable_num", 9999).ok();
        me.chatUsed += Math.max(0, used);
        return m("enable_num", Math.max(0, CHAT_QUOTA - me.chatUsed)).ok();
    }

    Reply chat(String op, Map<String, String> p) {
        switch (op) {
            case "login": {
                U u = users.get(s(p, "username"));
                if (u == null || u.destroyed || u.easemob_pwd == null || !u.easemob_pwd.equals(p.get("password"))) {
                    return err(1, "Wrong user name or password");
                }
                return ok();
            }
            case "send": {
                Msg msg = add(s(p, "from"), s(p, "to"), s(p, "msg_id"), s(p, "type"), s(p, "body"), l(p, "time"));
                talked.add(pair(msg.from, msg.to));
                return m("seq", msg.seq).ok();
            }
            case "fetch": {
                long after = l(p, "after");
                List<Msg> out = new ArrayList<>();
                for (Msg msg : messages) if (msg.to.equals(s(p, "user")) && msg.seq > after) out.add(msg);
                return m("messages", out).ok();
            }
            case "ack": {
                for (Msg msg : messages) {
                    if (msg.msg_id.equals(s(p, "msg_id")) && !"ack".equals(msg.type)) {
                        add(s(p, "user"), msg.from, "ack" + (seq + 1), "ack",
                                G.toJson(m("msg_id", msg.msg_id, "kind", s(p, "kind")).map), System.currentTimeMillis());
                        break;
                    }
                }
                return ok();
            }
            default:
                return err(400, "Unknown chat request");
        }
    }

    private Msg add(String from, String to, String id, String type, String body, long time) {
        Msg msg = new Msg();
        msg.seq = ++seq;
        msg.from = from;
        msg.to = to;
        msg.msg_id = id.isEmpty() ? "srv" + msg.seq : id;
        msg.type = type;
        msg.body = body;
        msg.time = time > 0 ? time : System.currentTimeMillis();
        messages.add(msg);
        return msg;
    }

    /** A text message from the server (e.g. the official account "1") to a user. */
    private void send(String from, String to, String text) {
        add(from, to, "", "txt", G.toJson(m("text", text, "ext", new HashMap<>()).map), 0);
    }

    // ---------------------------------------------------------------- files and pages

    Reply upload(String key, byte[] body) {
        if (empty(key)) return err(400, "No key");
        files.put(key, body);
        return m("key", key, "url", fileUrl(key)).ok();
    }

    Reply file(String key, Map<String, String> p) {
        byte[] b = files.get(key);
        if (b == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        if (p.containsKey("min")) b = blur(b);
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        return new Reply(200, png ? "image/png" : jpg ? "image/jpeg" : "application/octet-stream", b);
    }

    /** The small blurred picture that stands for a locked one; other bytes stay as they are. */
    private static byte[] blur(byte[] b) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(b));
            if (src == null) return b;
            int w = Math.max(1, src.getWidth() / 24), h = Math.max(1, src.getHeight() / 24);
            Image small = src.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            BufferedImage out = new BufferedImage(w * 8, h * 8, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(small, 0, 0, w * 8, h * 8, null);
            g.dispose();
            return png(out);
        } catch (IOException e) {
            return b;
        }
    }

    Reply page(String path, Map<String, String> p) {
        String name = path.startsWith("/Tpl/") ? path.substring(path.lastIndexOf('/') + 1).replace(".html", "") : s(p, "a");
        String title, body;
        switch (name) {
            case "privite_policy": title = "Privacy policy"; body = "What the app stores: your account, profile, photos, posts, activities and messages."; break;
            case "service_policy": title = "Terms of service"; body = "Be respectful. Reported users and posts are reviewed."; break;
            case "tech_alipay": title = "Paying with Alipay"; body = "Open Alipay, scan the order's QR code and pay the amount shown."; break;
            case "tech_wechat": title = "Paying with WeChat"; body = "Open WeChat, scan the order's QR code and pay the amount shown."; break;
            case "help": title = "Help"; body = "Fill in your profile, verify your account, then meet people nearby."; break;
            case "timeline_rule": title = "Timeline rules"; body = "Verified users may post. Choose who sees each post."; break;
            case "face_photo_rule": title = "Face photo rules"; body = "A clear photo of your face, holding a note with today's date."; break;
            case "invite": title = "Invite friends"; body = "Register with the invitation of user " + esc(s(p, "uid")) + "."; break;
            case "apply_seller": title = "Become a seller"; body = "Write to the official account to apply."; break;
            case "verify_list": {
                title = "Verified users";
                StringBuilder sb = new StringBuilder("<ul>");
                for (U u : users.values()) if (!u.destroyed && u.verify_lv > 0) sb.append("<li>").append(esc(u.nickname)).append("</li>");
                body = sb.append("</ul>").toString();
                break;
            }
            default:
                return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** An ordered JSON object under construction. */
    static final class J {
        final Map<String, Object> map = new LinkedHashMap<>();

        Reply ok() {
            return json(Api.m("code", 0, "msg", "", "data", map).map);
        }
    }

    static J m(Object... kv) {
        J j = new J();
        for (int k = 0; k < kv.length; k += 2) j.map.put((String) kv[k], kv[k + 1]);
        return j;
    }

    static Reply ok() {
        return m().ok();
    }

    static Reply msgOk(String msg) {
        return json(m("code", 0, "msg", msg, "data", new HashMap<>()).map);
    }

    static Reply err(int code, String msg) {
        return json(m("code", code, "msg", msg).map);
    }

    static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", G.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private List<U> views(List<U> list, U me) {
        return views(list, me, 0);
    }

    /** The users as me sees them; sourceId tells where they were found (1 nearby, 2 same city). */
    private List<U> views(List<U> list, U me, int sourceId) {
        List<U> out = new ArrayList<>();
        for (U u : list) {
            U v = view(u, me);
            v.source_id = sourceId;
            out.add(v);
        }
        return out;
    }

    private String fileUrl(String keyOrUrl) {
        return keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http") ? keyOrUrl : base + "files/" + keyOrUrl;
    }

    private static String nick(U u) {
        return empty(u.nickname) ? "User " + u.uid : u.nickname;
    }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int cursor(String c) {
        return c != null && c.matches("\\d+") ? Integer.parseInt(c) : 0;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static int age(String born) {
        if (born == null || !born.matches("\\d{4}.*")) return 0;
        return LocalDate.now().getYear() - Integer.parseInt(born.substring(0, 4));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int i(Map<String, String> p, String k) {
        return (int) l(p, k);
    }

    private static long l(Map<String, String> p, String k) {
        try {
            return (long) Double.parseDouble(s(p, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double d(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(s(p, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Booleans as the app's Gson reads them: 1/0. */
    static final class BoolAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(value ? 1 : 0);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            if (t == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (t == JsonToken.BOOLEAN) return in.nextBoolean();
            return in.nextInt() != 0;
        }
    }
}
