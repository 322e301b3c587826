/*
 * Holds one equipment post with tags and attached notes; Java serialization of it also needs each
 * TagModel and NoteModel in those lists to be serializable.
 */
package com.dorvania.z13.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquipmentModel extends BaseModel implements Serializable {
    public int id;
    /**
     * Strings start empty and lists start empty, so these fields are non-null until a caller
     * overwrites them.
     */
    public String title = "";
    public String introduction = "";
    public String mediaUrl = "";
    public List<TagModel> tagList = new ArrayList<>();
    public List<NoteModel> extraList = new ArrayList<>();
    public String fileId = "";

    public int admin;
    public int clubId;
}
