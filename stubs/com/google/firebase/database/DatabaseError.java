// Stand-in for Firebase Realtime Database (not served by any registry here): the reason a listener was
// cancelled; the in-process tree never cancels one, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
