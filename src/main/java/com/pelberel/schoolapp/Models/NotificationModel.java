/*
 * Holds a single message string behind a plain getter and setter.
 */
package com.pelberel.schoolapp.Models;

public class NotificationModel {
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
