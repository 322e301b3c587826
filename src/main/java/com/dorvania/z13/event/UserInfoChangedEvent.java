package com.dorvania.z13.event;

/**
 * The signed-in user's profile was edited.
 */
public class UserInfoChangedEvent {
}
