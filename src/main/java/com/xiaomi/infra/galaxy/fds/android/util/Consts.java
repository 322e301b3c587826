package com.xiaomi.infra.galaxy.fds.android.util;

/**
 * Header and parameter names used when building requests. ESTIMATED_OBJECT_SIZE is built from
 * XIAOMI_HEADER_PREFIX, so changing the prefix also changes that header name.
 */
public final class Consts {

    /**
     * Prefix of Xiaomi specific headers.
     */
    public static final String XIAOMI_HEADER_PREFIX = "x-xiaomi-";

    /**
     * Object user specified meta data headers prefix.
     */
    public static final String XIAOMI_META_HEADER_PREFIX = "x-xiaomi-meta-";

    /**
     * Parameter name for request expiration time
     */
    public static final String EXPIRES = "Expires";

    /**
     * Header name for object size estimation
     */
    public static final String ESTIMATED_OBJECT_SIZE = XIAOMI_HEADER_PREFIX + "estimated-object-size";

    /**
     * Parameter name for user assigned access key id
     */
    public static final String GALAXY_ACCESS_KEY_ID = "GalaxyAccessKeyId";

    /**
     * Parameter name for signed request signature
     */
    public static final String SIGNATURE = "Signature";

    public static String APPLICATION_OCTET_STREAM = "application/octet-stream";
}
