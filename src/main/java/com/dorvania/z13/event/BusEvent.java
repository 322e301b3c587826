package com.dorvania.z13.event;

/** A general EventBus message. */
public class BusEvent {
}
