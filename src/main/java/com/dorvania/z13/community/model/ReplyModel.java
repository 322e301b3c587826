package com.dorvania.z13.community.model;

/**
 * Element type of IndexModel.commentResList, filled by fastjson with the item; it has
 * MessageModel's fields without isv.
 */
public class ReplyModel extends BaseModel {
    public String replyTo;
    public String replyToName;
    public String authorId;
    public String commentId;
    public String mediaId;
    public String authorIcon;
    public String authorName;
    public String createdTime;
    public String content;
}
