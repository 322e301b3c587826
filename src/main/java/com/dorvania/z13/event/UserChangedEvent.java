package com.dorvania.z13.event;

/**
 * The signed-in user changed (null user id: signed out).
 */
public class UserChangedEvent {
    private final String userId;

    public UserChangedEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
