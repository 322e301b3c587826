/*
 * Common base that marks community models as FastJsonModel and holds shared codes for media type
 * and liked state.
 */
package com.dorvania.z13.community.model;

import com.dorvania.z13.module.FastJsonModel;

public abstract class BaseModel implements FastJsonModel {
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_PIC = 2;
    public static final int COMMUNITY_LIKED_FALSE = 0;
    public static final int COMMUNITY_LIKED_TRUE = 1;
}
