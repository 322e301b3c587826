/*
 * Plain holder of a note's title and text content.
 */
package com.dorvania.z13.community.model;

public class NoteModel extends BaseModel {
    public String title;
    public String content;
}
