// Stand-in for the app's BOSS backend (mm/core/config/Urls.java): the in-memory state and the
// answers of every endpoint the app calls. Seeded from stubs/server/seed.json; everything else is
// computed from what the app sends. BossServer carries the HTTP side.
package boss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class BossState {
    /** The SMS-code side is a plain stand-in: no SMS is sent, and this code is always the valid one. */
    static final String SMS_CODE = "123456";
    static final String SEED = "stubs/server/seed.json";
    /** receiverUserType / applyUserType of an owner (业主). */
    private static final int OWNER = 11;

    /** The endpoints by name (the path after /BOSS/services/). */
    private final Map<String, Function<JSONObject, JSONObject>> api = new HashMap<>();
    private final JSONArray cities, communities, buildings, rooms, doors, notices, banners, openPages;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> keys = new ArrayList<>();
    private final List<JSONObject> applies = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    /** userCode -> rid of the device of the last login. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private long nextKeyId = 1;
    private int nextUser = 10001, nextApply = 1, nextImage = 1;

    BossState() {
        endpoints();
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cities = seed.getJSONArray("cities");
        communities = seed.getJSONArray("communities");
        buildings = seed.getJSONArray("buildings");
        rooms = seed.getJSONArray("rooms");
        doors = seed.getJSONArray("doors");
        notices = seed.getJSONArray("notices");
        banners = seed.getJSONArray("banners");
        openPages = seed.getJSONArray("openPages");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("birthday", toMillisText(u.getString("birthday")));
            users.add(u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.getString("userCode").substring(1)) + 1);
        }
        for (Object o : seed.getJSONArray("keys")) {
            JSONObject k = (JSONObject) o;
            keys.add(k);
            nextKeyId = Math.max(nextKeyId, k.getLongValue("keyId") + 1);
        }
        for (Object o : seed.getJSONArray("images")) {
            JSONObject i = (JSONObject) o;
            images.put(i.getString("imageId"), png(i.getIntValue("width"), i.getIntValue("height"),
                    Integer.parseInt(i.getString("color").substring(1), 16)));
        }
    }

    private void endpoints() {
        api.put("UserLoginForLock", this::login);
        api.put("CheckLoginStatus", this::checkLoginStatus);
        api.put("UserRegistration", this::register);
        api.put("GetUserInfo", this::getUserInfo);
        api.put("ModifyUserInfo", this::modifyUserInfo);
        api.put("ModifyPassword", this::modifyPassword);
        api.put("RecoverPassword", this::recoverPassword);
        api.put("ServiceSendFeedback", this::feedback);
        api.put("GetCityInfo", req -> data(cities));
        api.put("GetCommunities", req -> communities(req.getString("cityId")));
        api.put("GetBuildingsByCommunity", req -> data(pick(where(buildings, "projectId", req.getString("projectId")),
                "buildingId", "buildingName")));
        api.put("GetRoomsByBuilding", req -> data(pick(where(rooms, "buildingId", req.getString("buildingId")),
                "roomId", "roomName", "floorIndex", "floorName")));
        api.put("lock/applyKeyForOwner", this::applyKey);
        api.put("lock/getKeyApplyList", req -> keyApplyList(req.getString("applyUserCode")));
        api.put("lock/cancelKeyApply", req -> cancelKeyApply(req.getString("applyId")));
        api.put("lock/getOwnerAllKeys", req -> data(keysOf(req.getString("userCode"), true)));
        api.put("lock/getOwnerKeyUsers", req -> data(grantsBy(req.getString("userCode"))));
        api.put("lock/sendKeyOwnerForUser", this::sendKey);
        api.put("lock/cancelKeyAssigned", req -> cancelGrant(req.getLongValue("keyId")));
        api.put("lock/checkAuthCode", req -> checkAuthCode(req.getString("mobilePhone"), req.getString("authorizedCode")));
        api.put("lock/queryKeysForUser", req -> data(keysOf(req.getString("userCode"), false)));
        api.put("lock/lockTopPageBanner", req -> data(ofProjects(banners, projectsOf(req.getString("userCode")))));
        api.put("lock/selectLockOpenPage", req -> openPage(req.getString("projectId")));
        api.put("lock/saveOpenLockLogForOwner", this::saveLog);
        api.put("lock/queryOpenLockLog", req -> queryLog(req.getString("userCode"), req.getString("openDateQry")));
        api.put("lock/selectCommunityTop5", req -> top5(req.getString("userCode")));
        api.put("lock/selectCommunityByPhone", this::noticePage);
    }

    boolean knows(String name) {
        return api.containsKey(name);
    }

    JSONObject call(String name, JSONObject req) {
        return api.get(name).apply(req);
    }

    // ---- reply envelope: {"success", "reCode", "context"}; context is a string --------------------

    static JSONObject reply(boolean success, String reCode, String context) {
        JSONObject r = new JSONObject();
        r.put("success", success);
        r.put("reCode", reCode);
        r.put("context", context);
        return r;
    }

    /** Data replies carry no reCode, so the app toasts nothing. */
    private static JSONObject data(Object value) {
        return reply(true, "", JSON.toJSONString(value));
    }

    /** Account-side refusal: AUTH031 = the context is a prompt for the user (LoginInResult.deserialize). */
    static JSONObject prompt(String message) {
        return reply(false, "AUTH031", message);
    }

    /** Lock-side refusal: LOCK999 is the app's generic failure code (toasted as "操作失败" where error codes are cared for). */
    private static JSONObject lockFail(String message) {
        return reply(false, "LOCK999", message);
    }

    // ---- accounts ---------------------------------------------------------------------------------

    private JSONObject login(JSONObject req) {
        JSONObject u = userByPhone(req.getString("mobilePhone"));
        if (u == null) {
            return prompt("该手机号尚未注册");
        }
        if (!u.getString("userPwd").equals(req.getString("userPwd"))) {
            return prompt("密码错误，请重新输入");
        }
        sessions.put(u.getString("userCode"), req.getString("rid"));
        JSONObject c = pick(u, "userCode", "userAlias", "gender", "mobilePhone");
        c.put("handlerBusiStatus", !keysOf(u.getString("userCode"), false).isEmpty());
        return reply(true, "AUTH001", c.toJSONString());
    }

    private JSONObject checkLoginStatus(JSONObject req) {
        String rid = sessions.get(req.getString("userCode"));
        if (rid != null && !rid.equals(req.getString("rid"))) {
            return reply(false, "AUTH051", "您的账号已在其他设备登录，请重新登录");
        }
        return reply(true, "", "登录状态正常");
    }

    private JSONObject register(JSONObject req) {
        String phone = req.getString("mobilePhone");
        String pwd = req.getString("userPwd");
        String code = req.getString("authorizedCode");
        if (isEmpty(phone) || isEmpty(pwd)) {
            return prompt("请填写手机号和密码");
        }
        if (userByPhone(phone) != null) {
            return prompt("该手机号已注册，请直接登录");
        }
        if (!SMS_CODE.equals(req.getString("validationCode"))) {
            return prompt("验证码错误");
        }
        JSONObject grant = isEmpty(code) ? null : pendingGrant(phone, code);
        if (!isEmpty(code) && grant == null) {
            return prompt("授权码无效");
        }
        JSONObject u = new JSONObject();
        u.put("userCode", "U" + nextUser++);
        u.put("mobilePhone", phone);
        u.put("userPwd", pwd);
        u.put("userAlias", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.put("gender", "1");
        u.put("createDate", String.valueOf(System.currentTimeMillis()));
        u.put("updateDate", u.getString("createDate"));
        users.add(u);
        if (grant != null) {
            redeem(grant, u);
        }
        return reply(true, "", "注册成功");
    }

    private static final String[] PROFILE = {"userCode", "userAlias", "realName", "cardType", "cardNumber", "gender",
            "birthday", "email", "mobilePhone", "hobby", "imageId", "backGround", "sign", "createDate", "updateDate",
            "organizationId"};
    /** What ModifyUserInfo may change, with the push client id: the phone (the login name) and createDate stay the server's. */
    private static final String[] EDITABLE = {"userAlias", "realName", "cardType", "cardNumber", "gender", "birthday",
            "email", "hobby", "imageId", "backGround", "sign", "updateDate", "organizationId", "cid"};

    private JSONObject getUserInfo(JSONObject req) {
        // GetUserDetail sends a phone number as userCode.
        String id = req.getString("userCode");
        JSONObject u = find(users, "userCode", id);
        if (u == null) {
            u = userByPhone(id);
        }
        return u == null ? reply(false, "", "用户不存在") : data(pick(u, PROFILE));
    }

    private JSONObject modifyUserInfo(JSONObject req) {
        JSONObject u = find(users, "userCode", req.getString("userCode"));
        if (u == null) {
            return prompt("用户不存在");
        }
        for (String f : EDITABLE) {
            if (req.containsKey(f)) {
                u.put(f, "birthday".equals(f) ? toMillisText(req.getString(f)) : req.getString(f));
            }
        }
        return reply(true, "AUTH400", "保存成功");
    }

    private JSONObject modifyPassword(JSONObject req) {
        JSONObject u = find(users, "userCode", req.getString("userCode"));
        if (u == null) {
            return prompt("用户不存在");
        }
        if (!u.getString("userPwd").equals(req.getString("password"))) {
            return prompt("原密码错误");
        }
        if (isEmpty(req.getString("newPassword"))) {
            return prompt("请输入新密码");
        }
        u.put("userPwd", req.getString("newPassword"));
        // AUTH300 = password saved (ModifyPassword and RecoverPassword); the context is the toast.
        return reply(true, "AUTH300", "密码修改成功");
    }

    /** OAccountVO {mobilePhone, validationCode, userPwd}. */
    private JSONObject recoverPassword(JSONObject req) {
        JSONObject u = userByPhone(req.getString("mobilePhone"));
        if (u == null) {
            return prompt("该手机号尚未注册");
        }
        if (!SMS_CODE.equals(req.getString("validationCode"))) {
            return prompt("验证码错误");
        }
        if (isEmpty(req.getString("userPwd"))) {
            return prompt("请输入新密码");
        }
        u.put("userPwd", req.getString("userPwd"));
        return reply(true, "AUTH300", "密码已重置，请重新登录");
    }

    /** FeedbackActivity toasts the context itself, so no reCode (it would toast twice). */
    private JSONObject feedback(JSONObject req) {
        if (isEmpty(req.getString("description"))) {
            return reply(false, "", "请填写反馈内容");
        }
        feedbacks.add(pick(req, "userCode", "description", "contact"));
        return reply(true, "", "提交成功，感谢您的反馈");
    }

    // ---- places -----------------------------------------------------------------------------------

    private JSONObject communities(String cityId) {
        JSONArray out = new JSONArray();
        for (Object o : isEmpty(cityId) ? communities : where(communities, "cityId", cityId)) {
            JSONObject p = pick((JSONObject) o, "projectId", "projectName");
            p.put("city", ((JSONObject) o).getString("cityId"));
            p.put("cityName", find(cities, "cityId", p.getString("city")).getString("cityName"));
            out.add(p);
        }
        return data(out);
    }

    /** projectId, projectName, buildingName, roomName of a room. */
    private JSONObject place(String roomId) {
        JSONObject room = find(rooms, "roomId", roomId);
        JSONObject building = find(buildings, "buildingId", room.getString("buildingId"));
        JSONObject project = find(communities, "projectId", building.getString("projectId"));
        JSONObject p = pick(project, "projectId", "projectName");
        p.put("buildingId", building.getString("buildingId"));
        p.put("buildingName", building.getString("buildingName"));
        p.put("roomName", room.getString("roomName"));
        return p;
    }

    // ---- key applications (ONCPKeyApplyVO) -------------------------------------------------------

    private static final String[] APPLY = {"applyUserCode", "applyUserName", "applyUserMobile", "applyUserType",
            "ownerUserName", "ownerUserMobile", "message", "projectId", "buildingId", "roomId"};

    private JSONObject applyKey(JSONObject req) {
        JSONObject room = find(rooms, "roomId", req.getString("roomId"));
        if (find(users, "userCode", req.getString("applyUserCode")) == null) {
            return lockFail("请先登录");
        }
        if (room == null || !room.getString("buildingId").equals(req.getString("buildingId"))
                || !place(room.getString("roomId")).getString("projectId").equals(req.getString("projectId"))) {
            return lockFail("请选择正确的房间");
        }
        JSONObject a = pick(req, APPLY);
        a.putAll(place(room.getString("roomId")));
        a.put("applyId", "AP" + nextApply++);
        a.put("status", 0);
        a.put("applyDate", String.valueOf(System.currentTimeMillis()));
        applies.add(a);
        return reply(true, "LOCK100", "申请已提交，请等待物业审核");
    }

    private JSONObject keyApplyList(String applyUserCode) {
        List<Object> list = new ArrayList<>(where(applies, "applyUserCode", applyUserCode));
        Collections.reverse(list);
        return data(list);
    }

    private JSONObject cancelKeyApply(String applyId) {
        JSONObject a = find(applies, "applyId", applyId);
        if (a == null) {
            return lockFail("申请不存在");
        }
        applies.remove(a);
        return reply(true, "LOCK400", "申请已撤回");
    }

    // ---- keys and grants (ONCPAccessKeyVO) --------------------------------------------------------

    /** The key as the app reads it: the stored key plus its door, room and receiver. */
    private JSONObject keyView(JSONObject k) {
        JSONObject v = pick(k, "keyId", "lockId", "receiverUserCode", "receiverUserMobile", "receiverUserType",
                "authorizedType", "authorizedCode", "assignedType", "startDate", "endDate", "useNum");
        JSONObject door = find(doors, "lockId", k.getString("lockId"));
        v.putAll(pick(door, "lockMac", "lockName", "geoName", "model", "aseKey", "lockVersion", "password"));
        JSONObject place = place(door.getString("roomId"));
        place.remove("buildingId");
        v.putAll(place);
        JSONObject receiver = find(users, "userCode", k.getString("receiverUserCode"));
        if (receiver != null) {
            v.put("receiverUserName", receiver.getString("userAlias"));
            v.put("receiverUserMobile", receiver.getString("mobilePhone"));
        }
        return v;
    }

    /** Keys the user holds (only those held as owner if ownerOnly). */
    private List<JSONObject> keysOf(String userCode, boolean ownerOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : keys) {
            if (!isEmpty(userCode) && userCode.equals(k.getString("receiverUserCode"))
                    && (!ownerOnly || k.getIntValue("receiverUserType") == OWNER)) {
                out.add(keyView(k));
            }
        }
        return out;
    }

    private List<JSONObject> grantsBy(String userCode) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : keys) {
            if (!isEmpty(userCode) && userCode.equals(k.getString("senderUserCode"))) {
                out.add(keyView(k));
            }
        }
        return out;
    }

    /** The body is the owner's key (from the picker) with the receiver and the limits filled in. */
    private JSONObject sendKey(JSONObject req) {
        String sender = req.getString("senderUserCode");
        String phone = req.getString("receiverUserMobile");
        JSONObject ownerKey = find(keys, "keyId", req.getLongValue("keyId"));
        if (ownerKey == null || isEmpty(sender) || !sender.equals(ownerKey.getString("receiverUserCode"))
                || ownerKey.getIntValue("receiverUserType") != OWNER) {
            return lockFail("您不是该门的业主，无法授权");
        }
        if (isEmpty(phone)) {
            return lockFail("请填写被授权人手机号");
        }
        if (phone.equals(find(users, "userCode", sender).getString("mobilePhone"))) {
            return lockFail("不能授权给自己");
        }
        int type = req.getIntValue("authorizedType");
        if (type < 1 || type > 3) {
            return lockFail("请选择授权方式");
        }
        JSONObject g = new JSONObject();
        g.put("keyId", nextKeyId++);
        g.put("lockId", ownerKey.getString("lockId"));
        g.put("senderUserCode", sender);
        g.put("receiverUserMobile", phone);
        g.put("receiverUserType", req.getIntValue("receiverUserType"));
        g.put("authorizedType", type);
        if (type == 2) {
            g.put("startDate", req.getString("startDate"));
            g.put("endDate", req.getString("endDate"));
        } else if (type == 3) {
            g.put("useNum", req.getIntValue("useNum"));
        }
        keys.add(g);
        JSONObject receiver = userByPhone(phone);
        if (receiver != null) {
            g.put("receiverUserCode", receiver.getString("userCode"));
            g.put("assignedType", 0);
            return reply(true, "LOCK200", "授权成功，已发送给" + phone);
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (find(keys, "authorizedCode", code) != null);
        g.put("assignedType", 1);
        g.put("authorizedCode", code);
        return reply(true, "LOCK209", code);
    }

    private JSONObject cancelGrant(long keyId) {
        JSONObject g = find(keys, "keyId", keyId);
        if (g == null || isEmpty(g.getString("senderUserCode"))) {
            return lockFail("授权不存在");
        }
        keys.remove(g);
        return reply(true, "LOCK300", "授权已取消");
    }

    /** A grant issued as an authorisation code for this phone and not yet redeemed. */
    private JSONObject pendingGrant(String phone, String code) {
        for (JSONObject k : keys) {
            if (k.getIntValue("assignedType") == 1 && code != null && code.equals(k.getString("authorizedCode"))
                    && k.getString("receiverUserMobile").equals(phone) && isEmpty(k.getString("receiverUserCode"))) {
                return k;
            }
        }
        return null;
    }

    private static void redeem(JSONObject grant, JSONObject user) {
        grant.put("receiverUserCode", user.getString("userCode"));
        grant.put("assignedType", 0);
    }

    private JSONObject checkAuthCode(String phone, String code) {
        JSONObject u = userByPhone(phone);
        JSONObject g = pendingGrant(phone, code);
        if (u == null || g == null) {
            return prompt("授权码无效");
        }
        redeem(g, u);
        return reply(true, "LOCK500", "验证成功");
    }

    // ---- banners, open pages, notices ------------------------------------------------------------

    /** Projects of the doors the user holds keys to, in key order. */
    private Set<String> projectsOf(String userCode) {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject k : keysOf(userCode, false)) {
            out.add(k.getString("projectId"));
        }
        return out;
    }

    private static List<JSONObject> ofProjects(JSONArray items, Set<String> projects) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items) {
            if (projects.contains(((JSONObject) o).getString("projectId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private JSONObject openPage(String projectId) {
        JSONObject p = find(openPages, "projectId", projectId);
        return p == null ? reply(false, "", "") : data(p);
    }

    /** The notices of the user's communities, newest first. */
    private List<JSONObject> noticesOf(String userCode) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : ofProjects(notices, projectsOf(userCode))) {
            list.add(pick(n, "title", "summary", "publishingDateStr", "imageId", "uri"));
        }
        list.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("publishingDateStr").compareTo(a.getString("publishingDateStr"));
            }
        });
        return list;
    }

    private JSONObject top5(String userCode) {
        List<JSONObject> list = noticesOf(userCode);
        return data(list.subList(0, Math.min(5, list.size())));
    }

    /** {"showPages": [1..pages], "data": "<JSON array text of the page>"} (GetPropertyNotificationItem). */
    private JSONObject noticePage(JSONObject req) {
        List<JSONObject> list = noticesOf(req.getString("userCode"));
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 15;
        int from = Math.min(list.size(), (Math.max(1, req.getIntValue("pageNo")) - 1) * size);
        JSONArray pages = new JSONArray();
        for (int i = 1; i <= (list.size() + size - 1) / size; i++) {
            pages.add(i);
        }
        JSONObject page = new JSONObject();
        page.put("showPages", pages);
        page.put("data", JSON.toJSONString(list.subList(from, Math.min(list.size(), from + size))));
        return data(page);
    }

    // ---- door-opening log ------------------------------------------------------------------------

    private JSONObject saveLog(JSONObject req) {
        JSONObject row = pick(req, "userCode", "lockId", "keyId", "lockName", "geoName", "openLockDate");
        logs.add(row);
        JSONObject k = find(keys, "keyId", req.getLongValue("keyId"));
        if (k != null && k.getIntValue("authorizedType") == 3 && k.getIntValue("useNum") > 0
                && req.getString("userCode") != null && req.getString("userCode").equals(k.getString("receiverUserCode"))) {
            k.put("useNum", k.getIntValue("useNum") - 1);
        }
        return data(logRow(row));
    }

    private static JSONObject logRow(JSONObject row) {
        JSONObject r = pick(row, "geoName", "lockName");
        try {
            r.put("openDate", String.valueOf(format().parse(row.getString("openLockDate")).getTime()));
        } catch (ParseException | NullPointerException e) {
            r.put("openDate", "");
        }
        return r;
    }

    /** The user's opens on one day ("yyyy-MM-dd"), newest first. */
    private JSONObject queryLog(String userCode, String day) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : logs) {
            String date = row.getString("openLockDate");
            if (userCode != null && userCode.equals(row.getString("userCode")) && date != null && day != null
                    && date.startsWith(day)) {
                out.add(0, logRow(row));
            }
        }
        return data(out);
    }

    // ---- images ------------------------------------------------------------------------------------

    String storeImage(byte[] bytes) {
        String id = "img-up-" + nextImage++;
        images.put(id, bytes);
        return id;
    }

    byte[] image(String imageId) {
        return imageId == null ? null : images.get(imageId);
    }

    /** A solid-colour RGB PNG (placeholder art for the seeded image ids). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---- helpers -----------------------------------------------------------------------------------

    private JSONObject userByPhone(String phone) {
        return find(users, "mobilePhone", phone);
    }

    private static JSONObject find(Iterable<?> items, String field, Object value) {
        for (Object o : items) {
            Object v = ((JSONObject) o).get(field);
            if (v != null && value != null && v.toString().equals(value.toString())) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static List<JSONObject> where(Iterable<?> items, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject pick(JSONObject src, String... fields) {
        JSONObject out = new JSONObject();
        for (String f : fields) {
            if (src.get(f) != null) {
                out.put(f, src.get(f));
            }
        }
        return out;
    }

    private static List<JSONObject> pick(List<JSONObject> items, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            out.add(pick(o, fields));
        }
        return out;
    }

    /** Birthday arrives as "y-M-d" (MyProfileActivity) and is kept as epoch ms text, as it is read back. */
    private static String toMillisText(String date) {
        if (isEmpty(date) || date.matches("\\d+")) {
            return date;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("y-M-d");
            f.setLenient(false);
            return String.valueOf(f.parse(date).getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
