package com.dorvania.z13.module;

/**
 * The signed-in SNS user of the older screens. The User keeps its values in preferences, so one
 * instance serves the whole app.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final User user = new User();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }
}
