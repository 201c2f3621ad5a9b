/*
 * Stand-in for Firebase Realtime Database (the real SDK is not served here): one in-memory tree
 * of nodes for the life of the process. A node is a String, Long, Double or Boolean leaf, or a
 * map of child names to nodes. See README.md, "Stand-ins".
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
