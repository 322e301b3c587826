package com.dorvania.z13.community.model;

/**
 * Plain holder of a media id, thumbnail URL and media type.
 */
public class TagDetailModel extends BaseModel {
    public String mediaId;
    public String thumbnailUrl;
    public int mediaType;
}
