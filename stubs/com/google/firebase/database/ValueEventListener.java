// Stand-in for Firebase Realtime Database (not served by any registry here): receives a node of the
// in-process tree.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /** Never called: the in-process tree refuses no one. */
    void onCancelled(DatabaseError error);
}
