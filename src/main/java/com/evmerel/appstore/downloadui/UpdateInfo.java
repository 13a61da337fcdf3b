/*
 * Turns an update-check JSON reply into a read-only object. The constructor first sets defaults,
 * then parses the text unless AppVerDetectingTask.isBlank rejects it. Each known key is copied
 * through optString and optInt, which map missing, null or unparsable values to null or -1 instead
 * of throwing. Only new JSONObject can throw, so malformed text leaves every default in place.
 */
package com.evmerel.appstore.downloadui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息, 用于将JSON包装成对象
 * 
 */
final class UpdateInfo {
    private int stat;

    private int size;

    private String msg;

    private String md5;

    private String version;

    private int vercode;

    private String filename;

    private String addTime;

    private String description;

    private String durl;

    private int level;

    private String lowMd5;

    private int mode;

    private String patchMd5;

    private int patchSize;

    private String patchUrl;

    private String patchFilename;

    /**
     * 日志开关
     */
    private int logswitch;

    /**
     * 所属的检测对象
     */
    final AppVerDetectingTask owner;

    /**
     * 构造一个更新信息对象
     * 
     * @param owner 所属的检测对象
     * @param jsonstr JSON字符串
     */
    public UpdateInfo(AppVerDetectingTask owner, String jsonstr) {
        this.owner = owner;

        // Defaults meaning "not given" are -1 for numbers and null for strings, except vercode at
        // 0; durl and lowMd5 keep the field default null.
        stat = -1;
        size = -1;
        msg = null;
        md5 = null;
        version = null;
        // After a successful parse, a missing vercode becomes -1, not 0, because optInt returns
        // -1.
        vercode = 0;
        filename = null;
        addTime = null;
        description = null;
        level = -1;
        mode = -1;
        patchFilename = null;
        patchMd5 = null;
        patchSize = -1;
        patchUrl = null;
        logswitch = -1;

        // Blank input keeps all the defaults above.
        if (AppVerDetectingTask.isBlank(jsonstr))
            return;

        try {
            JSONObject json = new JSONObject(jsonstr);
            // stat is -1 here when the reply omits it, the same as the blank-input default.
            stat = optInt("stat", json);
            size = optInt("size", json);
            msg = optString("msg", json);
            md5 = optString("md5", json);
            version = optString("version", json);
            vercode = optInt("vercode", json);
            filename = optString("filename", json);
            addTime = optString("addTime", json);
            description = optString("description", json);
            durl = optString("durl", json);
            level = optInt("level", json);
            // A missing or non-numeric level arrives as -1 and is treated as level 1; an explicit
            // -1 in the JSON is turned into 1 as well.
            if (-1 == level) {
                level = 1;
            }
            lowMd5 = optString("lowMd5", json);
            mode = optInt("mode", json);
            patchMd5 = optString("patchMd5", json);
            // Like size, patchSize is -1 when absent, so a stated -1 cannot be told apart from a
            // missing value.
            patchSize = optInt("patchSize", json);
            patchUrl = optString("patchUrl", json);
            patchFilename = optString("patchFilename", json);
            logswitch = optInt("logswitch", json);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将字符串转换为数字
     * 
     * @param integer 需要转换的字符串
     * @return 转换结果，如果传入为null、空、“null”或者不可转换，则返回-1
     */
    private static int parseInt(String integer) {
        int r = -1;
        // For example, "12" gives 12, while null, "", the text null, "1.5", "abc" or an
        // out-of-int-range value such as "3000000000" all give -1. A real -1 in the data therefore
        // looks the same as a missing one.
        if (integer != null && !"".equals(integer) && !"null".equals(integer)) {
            try {
                r = Integer.valueOf(integer).intValue();
            } catch (NumberFormatException ex) {
                // do nothing
            }
        }
        return r;
    }

    /**
     * 取JSON中的key, 如果值为空, 或者key值不存在, 将返回null, 而不抛出异常
     * 
     * @param key 要取的key
     * @param json JSON对象
     * @return 指定key的值
     */
    private static String optString(String key, JSONObject json) {
        String r = null;
        try {
            // isNull is true both for an absent key and for a JSON null; getString turns a number
            // such as 5 into "5", which optInt then parses.
            if (!json.isNull(key))
                r = json.getString(key);
        } catch (JSONException ex) {
            // do nothing
        }
        return r;
    }

    /**
     * 取JSON中的key的整数值, 如果不可转换或者key值不存在, 将返回-1, 而不抛出异常
     * 
     * @param key 要取的key
     * @param json JSON对象
     * @return 指定key的整数值
     */
    private static int optInt(String key, JSONObject json) {
        return parseInt(optString(key, json));
    }

    /**
     * 取mode
     * 
     * @return the mode
     */
    public final int getMode() {
        return mode;
    }

    /**
     * 取durl
     * 
     * @return the durl
     */
    public final String getDurl() {
        return durl;
    }

    /**
     * 取jason信息状态
     * 
     * @return stat
     */
    public final int getStat() {
        return stat;
    }

    /**
     * 取升级等级
     * 
     * @return the level
     */
    public final int getLevel() {
        return level;
    }

    /**
     * @return the size
     */
    public final int getSize() {
        return size;
    }

    /**
     * @return the md5
     */
    public final String getMd5() {
        return md5;
    }

    /**
     * @return the lowMd5
     */
    public final String getLowMd5() {
        return lowMd5;
    }

    /**
     * @return the version
     */
    public final String getVersion() {
        return version;
    }

    /**
     * @return the description
     */
    public final String getMessage() {
        // Returns the msg key; the description key is returned by getDescription.
        return msg;
    }

    /**
     * Null when the key was absent or JSON null, or when the input was blank or malformed.
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @return the vercode
     */
    public final int getVercode() {
        return vercode;
    }

    /**
     * @return the filename
     */
    public final String getFilename() {
        return filename;
    }

    /**
     * @return the patchFilename
     */
    public final String getPatchFilename() {
        return patchFilename;
    }

    /**
     * @return the patchMd5
     */
    public final String getPatchMd5() {
        return patchMd5;
    }

    /**
     * @return the patchSize
     */
    public final int getPatchSize() {
        return patchSize;
    }

    /**
     * @return the patchUrl
     */
    public final String getPatchUrl() {
        return patchUrl;
    }

    /**
     * @return the logswitch
     */
    public final int getLogswitch() {
        return logswitch;
    }
}
