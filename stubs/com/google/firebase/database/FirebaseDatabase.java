// Stand-in for Firebase Realtime Database (not served by any registry here): an in-process tree database,
// one root per process, with the listeners the chat uses; callbacks arrive later on the main thread.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
