/*
 * Represents one notification item from the community service and builds lists of them from a JSON
 * response. parseList walks result.items and creates a fresh instance for each entry. It fills
 * each one through the setters, including the sender id, name and icon that live in BaseModel,
 * plus a list of Tags read from the entry's tag array. writeToParcel flattens an instance in a
 * fixed field order, and CREATOR hands rebuilding to NotifiModelCreator, which has to read that
 * same order back.
 */
package com.dorvania.z13.community.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifiModel extends BaseModel implements Parcelable{

	String id;
	String createdTime;
	String mediaId;
	String thumbUrl;
	String mediaUrl;
	int likeCount;
	int commentCount;
	String subject;
	int type;
	private String mediaMemo;
	/**
	 * Starts as an empty list, so an instance that never went through parseList or setTags still
	 * has a non-null list to write.
	 */
	public ArrayList<Tags> tags = new ArrayList<Tags>();

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setMediaMemo(String mediaMemo) {
		this.mediaMemo = mediaMemo;
	}

	public void setTags(ArrayList<Tags> tags) {
		this.tags = tags;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * fromId, fromName and fromIcon are not declared in this class; they are inherited from
	 * BaseModel.
	 */
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setFromIcon(String fromIcon) {
		this.fromIcon = fromIcon;
	}

	/**
	 * Key names that parseList looks up in each item object.
	 */
	public static String ID = "id";

	public static String CREATED_TIME = "created_time";

	public static String MEDIA_CREATED_BY = "media_created_by";

	public static String FROM_ID = "from_id";

	public static String FROM_ICON = "from_icon";

	public static String FROM_NAME = "from_name";

	public static String TO_ID = "toId";

	public static String MEDIA_ID = "media_id";

	public static String MEDIA_URL = "media_url";

	public static String THUMB_URL = "thumb_url";

	public static String LIKE_COUNT = "like_count";

	public static String COMMENT_COUNT = "comment_count";

	public static String SUBJECT = "subject";

	public static String TYPE = "type";

	public NotifiModel(){
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Returns an empty list, never null, for null or empty input. It expects
	 * {"result":{"items":[...]}}, and getString, getInt, getJSONObject and getJSONArray throw on a
	 * missing key. So if the third of five items lacks like_count, the catch is reached and only
	 * the first two items are returned.
	 */
	public List<NotifiModel> parseList(String string) {
		List<NotifiModel> items = new ArrayList<NotifiModel>();
		if (string != null && string.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null) {
					jsonObject = jsonObject.getJSONObject("result");
					if (jsonObject != null) {
						JSONArray jsonArray = jsonObject.getJSONArray("items");
						if (jsonArray != null && jsonArray.length()>0) {
							JSONObject jObj;
							NotifiModel model;
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								jObj = jsonArray.getJSONObject(i);
								model = new NotifiModel();
								model.setFromId(jObj.getString(FROM_ID));
								model.setFromName(jObj.getString(FROM_NAME));
								model.setFromIcon(jObj.getString(FROM_ICON));
								model.setId(jObj.getString(ID));
								model.setCreatedTime(jObj.getString(CREATED_TIME));
								model.setMediaId(jObj.getString(MEDIA_ID));
								model.setThumbUrl(jObj.getString(THUMB_URL));
								model.setMediaUrl(jObj.getString(MEDIA_URL));
								model.setLikeCount(jObj.getInt(LIKE_COUNT));
								model.setCommentCount(jObj.getInt(COMMENT_COUNT));
								model.setSubject(jObj.getString(SUBJECT));
								model.setType(jObj.getInt(TYPE));
								// optString yields an empty string when mediaMemo is absent, so
								// this field is optional while the getString and getInt keys above
								// are required.
								model.setMediaMemo(jObj.optString("mediaMemo"));
								JSONArray tagsArray = jObj.optJSONArray(CommunityModel.TAGS);
								ArrayList<Tags> tags = new ArrayList<Tags>();
								for (int j = 0; j < tagsArray.length(); j++) {
									JSONObject tagObj = tagsArray.optJSONObject(j);
									Tags tag = new Tags();
									tag.setTagId(tagObj.optInt("tag_id"));
									tag.setTagName(tagObj.optString("tag_name"));
									tags.add(tag);
								}
								// Each pass replaces this instance's own tags, so after the loop
								// the receiver holds the same list object as the last parsed item.
								this.tags = tags;
								model.setTags(tags);
								items.add(model);
							}

						}
					}
				}
			} catch (Exception e) {
				// The error is only printed; callers get whatever was added before it, with no
				// signal that parsing stopped.
				e.printStackTrace();
			}
		}
		return items;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so the reader must take these back in exactly this
		// order: eight strings, two ints, a string, an int, then the typed tag list.
		dest.writeString(this.fromId);
		dest.writeString(this.fromName);
		dest.writeString(this.fromIcon);
		dest.writeString(this.id);
		dest.writeString(this.createdTime);
		dest.writeString(this.mediaId);
		dest.writeString(this.thumbUrl);
		dest.writeString(this.mediaUrl);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.commentCount);
		dest.writeString(this.subject);
		dest.writeInt(this.type);
		dest.writeTypedList(this.tags);
	}

	public static final Parcelable.Creator<NotifiModel> CREATOR = new NotifiModelCreator(new NotifiModel());
}
