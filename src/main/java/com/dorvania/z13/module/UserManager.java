package com.dorvania.z13.module;

/**
 * Holds the signed-in account of the older screens: one User, whose values live in the app's
 * preferences.
 */
public class UserManager {
    private static UserManager instance;
    private final User user = new User();

    public static synchronized UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    public User getUser() {
        return user;
    }
}
