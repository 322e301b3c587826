package com.syvolin.camera.event;

/** The camera's command socket closed while the app was joining it. */
public class SocketDisconnectEvent {
}
