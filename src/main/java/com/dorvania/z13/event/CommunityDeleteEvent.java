package com.dorvania.z13.event;

/**
 * A community post was deleted; lists drop the entry with this id.
 */
public class CommunityDeleteEvent {
    private final String id;

    public CommunityDeleteEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
