package com.evmerel.appstore.downloadui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用版本信息, 用于将JSON包装成对象
 * 
 */
final class AppVersionInfo {
    /**
     * 状态
     */
    private int stat;

    /**
     * 应用名
     */
    private String appName;

    /**
     * 版本名
     */
    private String verName;

    /**
     * 版本号
     */
    private int verCode;

    /**
     * 指导说明
     */
    private String instruction;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 所属的检测对象
     */
    final AppVerDetectingTask owner;

    /**
     * 构造一个应用版本信息
     * 
     * @param owner 所属的检测对象
     * @param json JSON字符串
     */
    public AppVersionInfo(AppVerDetectingTask owner, String json) {
        this.owner = owner;
        // Unlike UpdateInfo, absent or invalid ints default to 0, so a real 0 in the JSON looks
        // the same as a missing stat.
        stat = 0;
        appName = null;
        verName = null;
        verCode = 0;
        instruction = null;
        url = null;

        // Blank input keeps the defaults above without throwing.
        if (AppVerDetectingTask.isBlank(json)) {
            return;
        }

        // Only the JSONObject constructor can throw. Malformed text leaves all fields at their
        // defaults.
        try {
            JSONObject j = new JSONObject(json);
            stat = optInt("stat", j);
            appName = optString("appName", j);
            verName = optString("verName", j);
            verCode = optInt("verCode", j);
            instruction = optString("instruction", j);
            url = optString("url", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 字符串转数字.
     * <p>
     * 如果传入字符串为"" 或 null, 或者数字非法, 都将返回0, 而不抛出异常
     * </p>
     * 
     * @param I 需要转化的对象
     * @return 转化成数字后的初始值为0的整数
     */
    private static int parseInt(String I) {
        int result = 0;

        // Empty text, null and the literal "null" all map to 0. Text like "7a" or "3.0" fails
        // parsing and also gives 0.
        if (I != null && !"".equals(I) && !"null".equals(I)) {
            try {
                result = Integer.valueOf(I);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * 取字符串.
     * <p>
     * 如果json字符串中key不存在, 将返回null, 而不抛出异常.
     * </p>
     * 
     * @param key 配置项
     * @param json json数据
     * @return key对应的string
     */
    private static String optString(String key, JSONObject json) {
        String result = null;

        try {
            if (json.isNull(key)) {
                result = null;
            } else {
                result = json.getString(key);
            }
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * 取整型.
     * <p>
     * 如果key不存在或者非法, 将返回0, 而不抛出异常.
     * </p>
     * 
     * @param key 配置项
     * @param json json数据
     * @return key对应的int
     */
    private static int optInt(String key, JSONObject json) {
        return parseInt(optString(key, json));
    }

    /**
     * 获取指导说明
     * @return 指导说明
     */
    public final String getInstruction() {
        return instruction;
    }

    /**
     * 获取下载地址
     * @return 下载地址
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 获取状态
     * @return stat 状态
     */
    public final int getStat() {
        return stat;
    }
}
