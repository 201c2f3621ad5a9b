/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in FirebaseDatabase's
 * in-memory tree. setValue stores what the database would (a bean by its getters, a List as
 * children "0", "1", ..., whole numbers as Long); listeners are called on the main thread.
 * See README.md, "Stand-ins".
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                this.path.add(part);
            }
        }
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, String.join("/", path) + "/" + name);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object node = toNode(value);
        synchronized (database) {
            Map<String, Object> parent = database.root;
            for (String part : path.subList(0, path.size() - 1)) {
                Object next = parent.get(part);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    parent.put(part, next);
                }
                parent = (Map<String, Object>) next;
            }
            String key = path.get(path.size() - 1);
            if (node == null) {
                parent.remove(key);
            } else {
                parent.put(key, node);
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                synchronized (database) {
                    node = database.root;
                    for (String part : path) {
                        node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                    }
                    node = DataSnapshot.toValue(node);
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }

    /** Converts a Java value to a stored node; null for one that holds nothing. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> children = new HashMap<>();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(children, Integer.toString(i), list.get(i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, entry.getKey().toString(), entry.getValue());
            }
        } else {
            // Only public getters named get... are read here. The Firebase SDK's bean mapping also
            // reads is... getters and public fields, and honours @Exclude and @PropertyName, which
            // this stub ignores.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        && method.getParameterCount() == 0 && !Modifier.isStatic(method.getModifiers())) {
                    try {
                        putChild(children, Character.toLowerCase(name.charAt(3)) + name.substring(4),
                                method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name, e);
                    }
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            children.put(key, node);
        }
    }
}
