/*
 * Static helpers that persist small values in app-private SharedPreferences. Search history goes
 * in two separate files, "outdoor_history" and "indoor_history", as one comma-terminated string
 * each. Login, user and cached-data values share the "config" file, whose "userCode" entry
 * CollaborationHeart reads to build the user scope. Every call looks the preferences up again; all
 * but one setter write with commit, which blocks until written. Missing keys read back as "",
 * false or 0, except isFirstStart, which defaults to true.
 */
package mm.core.config;

import android.common.Guid;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class NPDirectoryConfiguration {

    /**
     * Returns the raw comma-terminated list, e.g. "a,b,", or "" when nothing was saved. Splitting
     * is up to the caller.
     */
    public static String getOutdoorHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("outdoor_history",
                Context.MODE_PRIVATE);
        return sp.getString("history", "");
    }

    /**
     * Appends m plus a trailing comma only when m is not already an entry, so the string stays a
     * duplicate-free list in insertion order.
     */
    public static void saveOutdoorHistory(Context context, String m) {

        SharedPreferences sp = context.getSharedPreferences("outdoor_history",
                Context.MODE_PRIVATE);
        String history = sp.getString("history", "");
        StringBuilder sb = new StringBuilder(history);

        sb.append(m + ",");

        // Prefixing a comma lets the first entry match too. With history "a,b," and m "b", ",a,b,"
        // contains ",b," so nothing is written; with m "c" the stored value becomes "a,b,c,".
        if (!("," + history).contains("," + m + ",")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("history", sb.toString());
            editor.commit();
        }
    }

    /**
     * clear removes every key in the outdoor history file, not just the history entry.
     */
    public static void cleanOutdoorHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("outdoor_history",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static String getIndoorHistory(Context context) {

        SharedPreferences sp = context.getSharedPreferences("indoor_history",
                Context.MODE_PRIVATE);
        return sp.getString("history", "");
    }

    /**
     * Same duplicate-free, comma-terminated append as saveOutdoorHistory, but against the indoor
     * history file.
     */
    public static void saveIndoorHistory(Context context, String m) {
        SharedPreferences sp = context.getSharedPreferences("indoor_history",
                Context.MODE_PRIVATE);

        String history = sp.getString("history", "");

        StringBuilder sb = new StringBuilder(history);

        sb.append(m + ",");

        // Example: history "x," and m "x" gives ",x," containing ",x,", so the write is skipped.
        if (!("," + history).contains("," + m + ",")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("history", sb.toString());
            editor.commit();
        }
    }

    /**
     * Empties the whole indoor history file; the outdoor file is not touched.
     */
    public static void cleanIndoorHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("indoor_history",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns Guid.empty both for a null context and for a missing or empty stored code; otherwise
     * the stored text is parsed as a Guid.
     */
    public static Guid getUserCodeGuid(Context context) {
        Guid guid;
        if (context == null) {
            guid = Guid.empty;
        } else {
            String userCode;
            userCode = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userCode", "");

            if (TextUtils.isEmpty(userCode)) {
                guid = Guid.empty;

            } else {

                guid = Guid.parse(userCode);
            }
        }
        return guid;
    }

    /**
     * Unlike getUserCodeGuid this has no null-context check and returns "" when no code is stored.
     * CollaborationHeart treats "" as no user and skips building user objects.
     */
    public static String getUserCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("userCode", "");
    }

    /**
     * Only persists the code; CollaborationHeart's user objects change only when
     * initializeUserInternal or initializeUser runs afterwards.
     */
    public static void setUserCode(Context context, String userCode) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userCode", userCode);
        editor.commit();
    }

    public static void setUserMobilePhone(Context context, String phoneNum) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mobilePhone", phoneNum);
        editor.commit();
    }

    public static String getUserMobilePhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("mobilePhone", "");
    }

    public static String getOnWorkTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("workTime", "");
    }

    public static void setOnWorkTime(Context context, String onWorkTime) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("workTime", onWorkTime);
        editor.commit();
    }

    public static String getAffterWorkTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("affterTime", "");
    }

    public static void setAffterWorkTime(Context context, String workTime) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("affterTime", workTime);
        editor.commit();
    }

    public static String getBuildingId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("buildingId", "");
    }

    public static void setBuildingId(Context context, String buildingId) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("buildingId", buildingId);
        editor.commit();
    }

    public static String getCompanyId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("companyId", "");
    }

    public static void setCompanyId(Context context, String companyId) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("companyId", companyId);
        editor.commit();
    }

    public static String getUserGender(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("gender", "");
    }

    public static void setUserGender(Context context, String gender) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gender", gender);
        editor.commit();
    }

    /**
     * 判断用户是否登录过
     *
     * @param context
     * @return
     */
    public static boolean isLoginIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as never logged in.
        return sp.getBoolean("loginIn", false);
    }

    /**
     * 设置用户是否登录过
     *
     * @param context
     * @param isLoginIn
     */
    public static void setLoginIn(Context context, boolean isLoginIn) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("loginIn", isLoginIn);
        editor.commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("password", "");
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isRememberPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean("isRemember", false);
    }

    public static void setRememberPassword(Context context, boolean isRemember) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isRemember", isRemember);
        editor.commit();
    }

    public static String getAccountName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("accountName", "");
    }

    public static void setAccountName(Context context, String accountName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("accountName", accountName);
        editor.commit();
    }

    public static String getUserAlias(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("userAlias", "");
    }

    public static void setUserAlias(Context context, String userAlias) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userAlias", userAlias);
        editor.commit();
    }

    public static String getCity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("city", "");
    }

    public static void setCity(Context context, String cityName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", cityName);
        editor.commit();
    }

    public static void setBuildingName(Context context, String buildingName) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("buildingName", buildingName);
        editor.commit();
    }

    public static String getBuildingName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString("buildingName", "");
    }

    /**
     * Stored under "isFirstStart" in the same "config" file as the login data.
     */
    public static void setFirstStart(Context context, boolean flag) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("isFirstStart", flag);
        editor.commit();
    }

    public static boolean isFirstStart(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to true, so the first read on a fresh install reports a first start until
        // setFirstStart writes false.
        return spf.getBoolean("isFirstStart", true);
    }

    //设置服务flag
    public static void setServiceFlag(Context context, int flag) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("flag", flag);
        editor.commit();
    }

    public static int getServiceFlag(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns 0 when no flag has been stored.
        return spf.getInt("flag", 0);
    }

    public static void setCId(Context context, String CId) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("cid", CId);
        editor.commit();
    }

    public static String getCId(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return spf.getString("cid", "");
    }

    /**
     * 设置缓存的门信息
     *
     * @param context
     * @param data
     */
    public static void setDoorCache(Context context, String data) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("doorCache", data);
        editor.commit();
    }

    /**
     * 获取缓存的门信息
     *
     * @param context
     * @return
     */
    public static String getDoorCache(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return spf.getString("doorCache", "");
    }

    /**
     * 设置缓存的周边设施信息
     *
     * @param context
     * @param data
     */
    public static void setFacilityByLocatedAroundCache(Context context, String data) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("facilityByLocatedAround", data);
        editor.commit();
    }

    /**
     * 获取缓存的周边设施信息
     *
     * @param context
     * @return
     */
    public static String GetFacilityByLocatedAround(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return spf.getString("facilityByLocatedAround", "");
    }

    /**
     * Overwrites any earlier value for "tags" as one string.
     */
    public static void setTags(Context context, String data) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("tags", data);
        editor.commit();
    }

    public static String getTags(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return spf.getString("tags", "");
    }

    public static void setIsAuthed(Context context, boolean data) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("isAuthed", data);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isAuthed in the same process sees the new value right away, unlike the other setters,
        // which commit synchronously.
        editor.apply();
    }

    public static boolean isAuthed(Context context) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return spf.getBoolean("isAuthed", false);
    }

}
