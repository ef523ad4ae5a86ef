// Stand-in for Firebase Realtime Database (not served by any registry here): told of the children of one
// node of the in-process tree as they are added, changed or removed.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called: children keep their key order. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    /** Never called: the in-process tree refuses no one. */
    void onCancelled(DatabaseError error);
}
