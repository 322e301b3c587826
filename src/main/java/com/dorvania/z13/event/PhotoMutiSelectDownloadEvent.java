/*
 * Empty marker event with no fields; only its type carries meaning for receivers.
 */
package com.dorvania.z13.event;

public class PhotoMutiSelectDownloadEvent {
}
