package com.dorvania.z13.community.model;

/**
 * Plain holder of a tutorial entry's id, title and icon URL.
 */
public class TutorialModel extends BaseModel {
    public int id;
    public String title;
    public String iconUrl;
}
