// Stand-in for Firebase Instance ID (not served by any registry here): one random push token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // The token is never null here, unlike Firebase, which returns null until a token has been
        // generated.
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}
