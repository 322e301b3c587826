/*
 * Lists the two capture kinds a camera can offer: video and photo.
 */
package com.yi.libcamera;

public enum CameraAbility {

    Video,
    Photo
}
