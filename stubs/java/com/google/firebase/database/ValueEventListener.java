/*
 * Stand-in for Firebase Realtime Database's ValueEventListener. See README.md, "Stand-ins".
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
