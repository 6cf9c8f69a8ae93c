/*
 * Collects POST parameters into two insertion-ordered maps, one for text values and one for files.
 * HttpUtils reads them to choose a form or a multipart body. addParameter sorts each value into
 * one of the two maps.
 */
package com.pritelor.common.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body parameters of a POST. Values are sent as their String.valueOf text, File values as file
 * parts (the body is then multipart), and null values are left out.
 */
public class HttpRequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addParameter(String key, Object value) {
        // A null key or value is dropped silently, so an unset optional field never reaches the
        // body.
        if (key == null || value == null) {
            return;
        }
        if (value instanceof File) {
            files.put(key, (File) value);
        } else {
            // A repeated key replaces the earlier value but keeps its first position. For example,
            // page=1 and then page=2 sends page=2 once.
            params.put(key, String.valueOf(value));
        }
    }

    public void addParameters(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                addParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The live map is returned, so the caller's changes go into the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Text pairs come first, then files as name only, for example avatar=file:a.jpg.
            sb.append(entry.getKey()).append("=file:").append(entry.getValue().getName());
        }
        return sb.toString();
    }
}
