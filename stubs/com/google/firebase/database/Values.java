/*
 * Part of the stand-in for the Firebase Realtime Database (com.google.firebase.database, not served
 * by Maven Central and not usable without Google's servers). Not a class of the real library.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stored form of values. A node is null (absent), a String, Boolean, Long, Double, or a TreeMap of
 * child key to node in key order; an empty map is absent. Objects are written and read through Gson
 * (fields by name), lists are stored as maps keyed "0", "1", ...
 */
final class Values {
    /** Keys that are 32-bit integers come first in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Gson GSON = new Gson();

    private Values() {
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<String, Object>(KEY_ORDER);
    }

    /** The stored form of a value the app writes. */
    static Object toStored(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return fromJson(GSON.toJsonTree(value));
    }

    /** A deep copy of a stored node. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> out = newNode();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** A stored node as the app gets it from DataSnapshot.getValue(): maps, lists and scalars. */
    @SuppressWarnings("unchecked")
    static Object toPublic(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        if (isList(map)) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                int index = asIndex(e.getKey());
                while (list.size() < index) {
                    list.add(null);
                }
                list.add(toPublic(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toPublic(e.getValue()));
        }
        return out;
    }

    /** Reads a stored node as an object of type cls (null when absent). */
    static <T> T read(Object node, Class<T> cls) {
        if (node == null) {
            return null;
        }
        return GSON.fromJson(toJson(node), cls);
    }

    @SuppressWarnings("unchecked")
    private static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            if (isList(map)) {
                JsonArray array = new JsonArray();
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    while (array.size() < asIndex(e.getKey())) {
                        array.add((JsonElement) null);
                    }
                    array.add(toJson(e.getValue()));
                }
                return array;
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                object.add(e.getKey(), toJson(e.getValue()));
            }
            return object;
        }
        if (node instanceof String) {
            return new JsonPrimitive((String) node);
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        return new JsonPrimitive((Number) node);
    }

    static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                return number(p.getAsNumber());
            }
            return p.getAsString();
        }
        TreeMap<String, Object> node = newNode();
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) {
                    node.put(e.getKey(), child);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Whole numbers are stored as Long, others as Double. */
    private static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        double d = n instanceof BigDecimal ? n.doubleValue() : Double.parseDouble(n.toString());
        if (d == Math.rint(d) && Math.abs(d) <= (double) (1L << 53)) {
            return (long) d;
        }
        return d;
    }

    /** A map read back as a list: all keys indexes, and at least half the slots filled. */
    private static boolean isList(Map<String, Object> map) {
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = asIndex(key);
            if (index == null || index < 0) {
                return false;
            }
            max = Math.max(max, index);
        }
        return max >= 0 && max < 2 * map.size();
    }

    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 11 || (key.length() > 1 && key.charAt(0) == '0')
                || key.equals("-") || key.startsWith("-0")) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!(c >= '0' && c <= '9') && !(i == 0 && c == '-')) {
                return null;
            }
        }
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }
}
