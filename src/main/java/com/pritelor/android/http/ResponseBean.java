package com.pritelor.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The answer of every API request: {"code": ..., "msg": ..., "info": ...}. code "0000" is
 * success; msg is the text shown on failure; info is the payload, kept as JSON text (or the plain
 * value, such as a timestamp) and parsed on demand. url is the request it answers, set by the
 * client.
 */
public class ResponseBean {
    public static final String SUCCESS_CODE = "0000";

    private String code;
    private String msg;
    private String info;
    private String url;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    /**
     * info as a JSON object, or null when there is none.
     */
    public JSONObject parseInfoToObject() {
        return JSON.parseObject(info);
    }

    public <T> T parseInfoToObject(Class<T> clazz) {
        return JSON.parseObject(info, clazz);
    }

    public <T> List<T> parseInfoToArray(Class<T> clazz) {
        return JSON.parseArray(info, clazz);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
