/*
 * Plain holder of one media item's id, thumbnail URL and type.
 */
package com.dorvania.z13.community.model;

public class Medias extends BaseModel {
    public String mediaId;
    public String thumbnailUrl;
    public int mediaType;
}
