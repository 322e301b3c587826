package com.dorvania.z13.moments;

/** Which feed a list shows: the public feed, my posts, or the posts of a tag. */
public enum FeedType {
    TYPE_INVALID, TYPE_PUBLIC_FEED, TYPE_MINE_FEED, TYPE_MEDIA_TAG
}
