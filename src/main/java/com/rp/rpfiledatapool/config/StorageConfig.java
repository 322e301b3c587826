/*
 * Shared static settings for the external SD root and database name.
 */
package com.rp.rpfiledatapool.config;

public class StorageConfig {
    public static String extSdDir = "/mnt/extsd/";

    public static String dbName = "sunix.db";
}
