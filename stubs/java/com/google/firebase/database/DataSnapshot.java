/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory
 * tree, read back as the database gives it (a HashMap for children, an ArrayList when they are
 * 0..n-1, a Long, Double, String or Boolean leaf). See README.md, "Stand-ins".
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        boolean indexed = true;
        for (int i = 0; i < children.size() && indexed; i++) {
            indexed = children.containsKey(Integer.toString(i));
        }
        if (indexed) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                list.add(toValue(children.get(Integer.toString(i))));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put(entry.getKey().toString(), toValue(entry.getValue()));
        }
        return map;
    }
}
