/*
 * Event with one public, mutable success flag that stays false until a sender sets it.
 */
package com.dorvania.z13.event;

public class FileDownLoadEvent {
    public boolean isDownLoadSucess;
}
