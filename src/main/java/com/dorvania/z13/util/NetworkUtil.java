package com.dorvania.z13.util;

/** Connectivity checks under an older name: the player's com.yi.player.util.NetworkUtil2. */
public class NetworkUtil extends com.yi.player.util.NetworkUtil2 {
}
