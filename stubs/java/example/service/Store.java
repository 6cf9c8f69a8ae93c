/*
 * Replacement for the app's backend (not reachable): the in-memory store of BackendServer. It is
 * loaded from the seed file backend/seed.json on the class path (one JSON object: "settings" and
 * one array of rows per table) and changed by the write actions. Callers hold its lock.
 */
package example.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    final JSONObject db;
    /** Uploaded files by id, beside the seed's files under backend/files/. */
    final Map<String, byte[]> files = new HashMap<>();

    Store(InputStream seed) throws IOException {
        db = JSON.parseObject(new String(read(seed), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** Adds a further seed: its tables' rows are appended, its other values set. */
    void merge(InputStream seed) throws IOException {
        JSONObject more = JSON.parseObject(new String(read(seed), StandardCharsets.UTF_8), Feature.OrderedField);
        for (Map.Entry<String, Object> e : more.entrySet()) {
            Object rows = db.get(e.getKey());
            if (rows instanceof JSONArray && e.getValue() instanceof JSONArray) {
                ((JSONArray) rows).addAll((JSONArray) e.getValue());
            } else if (db.get(e.getKey()) instanceof JSONObject && e.getValue() instanceof JSONObject) {
                db.getJSONObject(e.getKey()).putAll((JSONObject) e.getValue());
            } else {
                db.put(e.getKey(), e.getValue());
            }
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    public JSONObject settings() {
        return db.getJSONObject("settings");
    }

    /** The rows of a table; an unknown table is created empty. */
    public synchronized List<JSONObject> rows(String table) {
        JSONArray a = db.getJSONArray(table);
        if (a == null) db.put(table, a = new JSONArray());
        return a.toJavaList(JSONObject.class);
    }

    /** Rows whose field equals the value (compared as strings). */
    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows(table)) {
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    public synchronized JSONObject first(String table, String field, Object value) {
        List<JSONObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a row with the next free id and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        int max = 0;
        for (JSONObject r : rows(table)) max = Math.max(max, r.getIntValue("id"));
        row.put("id", max + 1);
        db.getJSONArray(table).add(row);
        return row;
    }

    public synchronized void delete(String table, JSONObject row) {
        db.getJSONArray(table).remove(row);
    }

    /** The pageNum'th (from 1) slice of pageSize rows; pageNum 0 or less reads as 1, pageSize 0 or less gives all. */
    static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = Math.max(pageNum - 1, 0) * pageSize;
        if (pageSize <= 0) return list;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /** Distance in metres between two coordinates (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }
}
