/*
 * One shared community post: it extends a user account record with the author's name, account and
 * icon and adds media, counters, tags and comments. parseJson reads result.items from a feed
 * response and builds a new CommunityModel per item through the setters, attaching tag and comment
 * lists built from nested arrays. The static String keys name the JSON fields the parser reads,
 * and the int constants give names to codes such as the liked flag it stores.
 */
package com.dorvania.z13.community.model;

import com.dorvania.z13.module.FastJsonModel;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityModel extends UserAccountInfo implements FastJsonModel {

    public static final int COMMUNITY_LIKED_FALSE = 0;
    public static final int COMMUNITY_LIKED_TRUE = 1;

    public static final int LIKE_TYPE_WORKS = 0;
    public static final int LIKE_TYPE_USER = 1;

    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_PIC = 2;

    public static final String UPLOAD_URL_ID = "url_id";
    public static final String UPLOAD_THUMB_URL = "thumb_url";
    public static final String UPLOAD_MEDIA_URL = "media_url";


    /**
     * Also serves as the log tag when parseJson fails.
     */
    public static final String COMMUNITY_MODEL = "CommunityModel";


    /**
     * These keys are not final, so reassigning one anywhere changes which JSON key every later
     * parseJson call reads.
     */
    public static String COMMUNITY_ID = "id";

    public static String COMMUNITY_MEDIA_TYPE = "media_type";

    public static String COMMUNITY_MEDIA_URL = "media_url";

    public static String COMMUNITY_MEDIA_DESC = "media_desc";
    public static String COMMUNITY_MEDIA_LENGTH = "length";
    public static String COMMUNITY_THUMBNAIL = "thumbnail";
    public static String COMMUNITY_LIKES = "likes";

    public static String COMMUNITY_VISITS = "visits";
    public static String COMMUNITY_COMMENTS = "comments";
    public static String COMMUNITY_CREATED_TIME = "created_time";
    public static String COMMUNITY_AUTHOR_NAME = "author_name";
    public static String COMMUNITY_AUTHOR_ID = "author_id";
    public static String COMMUNITY_AUTHOR_ICON = "author_icon";
    public static String COMMUNITY_LIKED = "liked";
    public static String COMMUNITY_TAGS = "tagList";

    public static String COMMUNITY_FILE_ID = "fileId";
    public static String COMMUNITY_STATUS = "status";
    public static String COMMUNITY_ISFOLLOW = "isFollow";
    public static String COMMUNITY_ISIQIYI = "isIqiyi";

    public static final int COMMUNITY_LIST_NEWEST = 0;
    public static final int COMMUNITY_LIST_RECOMMEND = 1;

    /**
     * Set from the post's "id" key.
     */
    private String communityId;
    /**
     * Holds the raw media_type value; MEDIA_TYPE_VIDEO (1) and MEDIA_TYPE_PIC (2) name its codes.
     */
    private int shareType;
    /**
     * Thumbnail URL, from the "thumbnail" key.
     */
    private String shareImageUrl;
    private String shareDesc;
    /**
     * The post's created_time, kept as the string the server sent.
     */
    private String shareTime;
    private String videoUrl;
    /**
     * True only when the response's isIqiyi value is exactly 1.
     */
    private boolean isIqiyi;
    private String communityFileId;
    private int likeCount;
    private int commentCount;
    /**
     * -1 until parsed; parseJson sets it with optInt, which returns 0 for a missing key, so a
     * parsed model never keeps -1 unless the JSON sends it.
     */
    private int status = -1;
    /**
     * The post's liked flag as COMMUNITY_LIKED_TRUE or COMMUNITY_LIKED_FALSE; see parseJson.
     */
    private int commentLiked;
    private int videoLength;

    /**
     * Media size from the "width" and "height" keys, 0 when they are missing.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Raw string from the "isv" key.
     */
    private String isV;

    /**
     * Both lists start empty, and parseJson replaces them only with non-empty lists, so a post
     * without tags or comments returns an empty list, not null.
     */
    private ArrayList<ReplyModel> replyModel = new ArrayList<ReplyModel>();
    private ArrayList<TagModel> communityTags = new ArrayList<TagModel>();

    /**
     * -2 until set; parseJson always overwrites it using optInt, which gives 0 when isFollow is
     * missing.
     */
    private int isFollow = -2;

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommunityFileId() {
        return communityFileId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getIsV() {
        return isV;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public ArrayList<ReplyModel> getReplyModel() {
        return replyModel;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareTime() {
        return shareTime;
    }

    public int getShareType() {
        return shareType;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<TagModel> getTags() {
        return communityTags;
    }

    /**
     * Author account, icon and name come from inherited fields, which the setters further down
     * write.
     */
    public String getUserAccount() {
        return userAccount;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmWidth() {
        return mWidth;
    }

    /**
     * Returns the int code, not a boolean: 1 if the post is liked, 0 if it is not.
     */
    public int isCommentLiked() {
        return commentLiked;
    }

    public boolean isIqiyi() {
        return isIqiyi;
    }

    /**
     * Returns newly built models, one per element of result.items, in array order; null or empty
     * input gives an empty list.
     */
    public List<CommunityModel> parseJson(String jsonStr) {

        List<CommunityModel> mCommentModel = new ArrayList<CommunityModel>();
        if (null != jsonStr && jsonStr.length() > 0) {
            try {

                JSONObject jsonObject = new JSONObject(jsonStr);
                if (null != jsonObject) {
                    // getJSONObject and getJSONArray throw when "result" or "items" is missing, so
                    // such a response ends in the catch below with an empty list.
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (result != null) {
                        JSONArray array = result.getJSONArray("items");
                        if (array != null && array.length() > 0) {
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                // An element that is not an object throws here, which stops the
                                // loop and keeps only the posts before it.
                                JSONObject object = array.getJSONObject(i);

                                CommunityModel model = new CommunityModel();

                                // optString returns an empty string for a missing key.
                                model.setUserName(object.optString(COMMUNITY_AUTHOR_NAME));
                                model.setUserAccount(object.optString(COMMUNITY_AUTHOR_ID));
                                model.setUserIcon(object.optString(COMMUNITY_AUTHOR_ICON));
                                model.setCommunityId(object.optString(COMMUNITY_ID));

                                model.setShareImageUrl(object.optString(COMMUNITY_THUMBNAIL));
                                model.setVideoUrl(object.optString(COMMUNITY_MEDIA_URL));
                                model.setShareType(object.optInt(COMMUNITY_MEDIA_TYPE));

                                model.setVideoLength(object.optInt(COMMUNITY_MEDIA_LENGTH));
                                // The isNull check leaves shareDesc null when media_desc is absent
                                // or JSON null, instead of converting that value to a string.
                                if (!object.isNull(COMMUNITY_MEDIA_DESC)) {
                                    model.setShareDesc(object.optString(COMMUNITY_MEDIA_DESC));
                                }

                                model.setLikeCount(object.optInt(COMMUNITY_LIKES));

                                model.setCommentCount(object.optInt(COMMUNITY_COMMENTS));
                                model.setShareTime(object.optString(COMMUNITY_CREATED_TIME));

                                model.setIsFollow(object.optInt(COMMUNITY_ISFOLLOW));
                                // Only 1 counts as true; 0, 2 or a missing key all give false.
                                model.setIsIqiyi(object.optInt(COMMUNITY_ISIQIYI) == 1 ? true : false);
                                model.setCommunityFileId(object.optString(COMMUNITY_FILE_ID));

                                model.setmWidth(object.optInt("width"));
                                model.setmHeight(object.optInt("height"));
                                model.setIsV(object.optString("isv"));

                                // Each tag object supplies tag_id and tag_name; the tag list is
                                // set on the model only when the array has entries.
                                JSONArray tagListArr = object.optJSONArray(COMMUNITY_TAGS);
                                ArrayList<TagModel> tags = new ArrayList<TagModel>();
                                if (null != tagListArr && tagListArr.length() > 0) {

                                    for (int j = 0; j < tagListArr.length(); j++) {
                                        JSONObject tagListObj = tagListArr.optJSONObject(j);
                                        TagModel tag = new TagModel();
                                        tag.id = tagListObj.optInt("tag_id");
                                        tag.name = tagListObj.optString("tag_name");

                                        tags.add(tag);
                                    }

                                    communityTags = tags;
                                    model.setTags(tags);
                                }

                                // Each comment keeps author_name, content, reply_to and
                                // reply_to_name; as with tags, the list is set only when the array
                                // has entries.
                                JSONArray commentArr = object.optJSONArray("commmentInfoList");
                                ArrayList<ReplyModel> commentModels = new ArrayList<ReplyModel>();
                                if (null != commentArr && commentArr.length() > 0) {

                                    for (int k = 0; k < commentArr.length(); k++) {
                                        JSONObject commentObj = commentArr.optJSONObject(k);
                                        ReplyModel comment = new ReplyModel();
                                        comment.authorName = commentObj.optString("author_name");
                                        comment.content = commentObj.optString("content");
                                        comment.replyTo = commentObj.optString("reply_to");
                                        comment.replyToName = commentObj.optString("reply_to_name");

                                        commentModels.add(comment);
                                    }

                                    replyModel = commentModels;
                                    model.setReplyModel(commentModels);
                                }


                                // getBoolean needs the liked key: if it is missing, this throws
                                // and the catch returns only the earlier posts. The result is
                                // stored as the int code 1 or 0.
                                boolean liked = object.getBoolean(COMMUNITY_LIKED);
                                if (liked) {
                                    model.setCommentLiked(COMMUNITY_LIKED_TRUE);
                                } else {
                                    model.setCommentLiked(COMMUNITY_LIKED_FALSE);
                                }

                                // optInt gives 0 for a missing status, replacing the -1 default.
                                model.setStatus(object.optInt(COMMUNITY_STATUS));

                                mCommentModel.add(model);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is logged under the CommunityModel tag and swallowed; the list keeps
                // every post completed before it.
                Logger.logWithTag(COMMUNITY_MODEL, e.toString());
            }
        }

        return mCommentModel;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public void setCommentLiked(int liked) {
        this.commentLiked = liked;
    }

    public void setCommunityFileId(String fileId) {
        this.communityFileId = fileId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsIqiyi(boolean isIqiyi) {
        this.isIqiyi = isIqiyi;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public void setLikeCount(int count) {
        this.likeCount = count;
    }

    public void setReplyModel(ArrayList<ReplyModel> replyModel) {
        this.replyModel = replyModel;
    }

    public void setShareDesc(String desc) {
        this.shareDesc = desc;
    }

    public void setShareImageUrl(String url) {
        this.shareImageUrl = url;
    }

    public void setShareTime(String time) {
        this.shareTime = time;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(ArrayList<TagModel> tags) {
        this.communityTags = tags;
    }

    /**
     * These three setters write inherited fields, the same ones getUserAccount, getUserIcon and
     * getUserName read.
     */
    public void setUserAccount(String account) {
        this.userAccount = account;
    }

    public void setUserIcon(String icon) {
        this.userIcon = icon;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setVideoLength(int length) {
        this.videoLength = length;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setmHeight(int height) {
        this.mHeight = height;
    }

    public void setmWidth(int width) {
        this.mWidth = width;
    }
}
