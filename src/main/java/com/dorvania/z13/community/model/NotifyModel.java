/*
 * Builds NotifyModel objects field by field from two response shapes. The first is notice items,
 * whose nested media, user and attribute objects and Base64-encoded action JSON are flattened into
 * one object. The second is the user's own comments together with their media. Each parser returns
 * a fresh list and catches every exception, so a bad item ends the loop but keeps the items
 * already added.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;
import android.util.Base64;

import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyModel extends BaseModel {
	public static final int NOTIFY_ATTENTION = 4;
	public static final int NOTIFY_LIKE = 5;
	public static final int NOTIFY_COMMENT = 2;
	public static final int NOTIFY_REPLAY = 3;
	public static final int NOTIFY_REMIND = 1;
	public static final int NOTIFY_PUBLIC_MSG = -1;
	public static final int NOTIFY_CHECK_NO_PASS = 7;
	public static final int NOTIFY_CHECK_PASS = 6;
	public static final int NOTIFY_SYSTEM = 8;
	
	public int id;
	public String description;
	public String key;
	public String title;
	public long createdTime;
	public int status;
	public String action;
	public String linkUrl;
	public String systemTitle;
	public String info;
	public String commentContent;
	public int pushType;
	public String writer;
	public int type;
	public long time;
	public String mediaId;
	public int mediaType;
	public String thumbnail;
	public long userId;
	public String userIcon;
	public String userName;
	public String mediaUrl;
	public long commentId;

	public static List<NotifyModel> parseJson(String jsonStr) {
		List<NotifyModel> list = new ArrayList<NotifyModel>();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject jsonObj = json.optJSONObject("result");
				if (jsonObj != null) {
					JSONArray noticeArray = jsonObj.optJSONArray("items");
					if (noticeArray != null && noticeArray.length() > 0) {
						for (int i = 0; i < noticeArray.length(); i++) {
							NotifyModel notifyModel = new NotifyModel();
							JSONObject item = noticeArray.optJSONObject(i);
							JSONObject mediaInfo = item.optJSONObject("mediaInfoRes");
							JSONObject userInfo = item.optJSONObject("userInfoRes");
							JSONObject attribute = item.optJSONObject("attribute");

							notifyModel.id = item.optInt("id");
							notifyModel.createdTime = item.optLong("createdTime");// 通知创建时间
							notifyModel.description = item.optString("description");// 通知描述
							notifyModel.title = item.optString("title");
							notifyModel.status = item.optInt("status");
							// The action field is Base64 text whose decoded form is JSON: an
							// action string plus a data object holding url and mediaIds arrays.
							// Only the first element of each array is kept.
							String actionStr = new String(Base64.decode(item.optString("action"), Base64.DEFAULT));
							// When the decoded text is empty, action, linkUrl and mediaId stay
							// unset at this step.
							if (!TextUtils.isEmpty(actionStr)) {
								JSONObject actionJson = new JSONObject(actionStr);
								notifyModel.action = actionJson.optString("action");
								JSONObject dataJson = actionJson.optJSONObject("data");
								JSONArray urlArray = dataJson.optJSONArray("url");
								if (urlArray != null){
									notifyModel.linkUrl = urlArray.getString(0);
								}
								JSONArray mediaIdArrary = dataJson.optJSONArray("mediaIds");
								if (mediaIdArrary != null){
									notifyModel.mediaId = mediaIdArrary.getString(0);
								}
							}
							if (attribute != null) {
								notifyModel.systemTitle = attribute.optString("title");
								notifyModel.info = attribute.optString("info");
								notifyModel.commentContent = attribute.optString("commentContent");
								// attribute's mediaType goes into pushType with a default of 0,
								// separate from the mediaType field set from mediaInfoRes.
								notifyModel.pushType = attribute.optInt("mediaType", 0);
							}
							notifyModel.writer = item.optString("writer");
							notifyModel.key = item.optString("key");
							// A missing type gives -1, the same value as NOTIFY_PUBLIC_MSG.
							notifyModel.type = item.optInt("type", -1);
							// time comes from noticeDate, while createdTime above comes from
							// createdTime.
							notifyModel.time = item.optLong("noticeDate");
							if (mediaInfo != null) {
								Logger.log("mediaInfor not null");
								notifyModel.thumbnail = mediaInfo.optString("thumbnailUrl");
								// This runs after the action block, so a mediaId from mediaInfoRes
								// replaces one taken from the action's mediaIds.
								notifyModel.mediaId= mediaInfo.optString("mediaId");
								// mediaType defaults to 1 when the key is absent.
								notifyModel.mediaType= mediaInfo.optInt("mediaType",1);
							}
							if (userInfo != null) {
								// userId stays 0 when either userInfoRes or its userId key is
								// missing.
								notifyModel.userId= userInfo.optLong("userId",0);
								notifyModel.userIcon= userInfo.optString("icon");
								notifyModel.userName= userInfo.optString("name");
							}
							list.add(notifyModel);
						}
					}
				}
			} catch (Exception e) {
				Logger.log(e.toString());
			}
		}
		return list;
	}

	/**
	 * Reads result.items of the user's comment list, using keys that differ from parseJson
	 * (content, createTime, mediaInfo). getJSONArray throws when items is absent, and the catch
	 * turns that into an empty list.
	 */
	public static List<NotifyModel> parseMyComment(String jsonStr) {
		List<NotifyModel> mData = new ArrayList<NotifyModel>();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONObject result = jsonObject.optJSONObject("result");
				if (result != null) {
					JSONArray items = result.getJSONArray("items");
					if (items != null && items.length() > 0) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = items.optJSONObject(i);
							JSONObject mediaInfo = item.optJSONObject("mediaInfo");

							NotifyModel myNotifyModel = new NotifyModel();
							// commentId is read with optInt and stored in the long field; a
							// missing key gives 0.
							myNotifyModel.commentId = item.optInt("commentId");
							myNotifyModel.commentContent = item.optString("content");
							myNotifyModel.createdTime = item.optLong("createTime");
							if (mediaInfo != null) {
								// mediaId is read as a number and turned into text: 42 becomes
								// "42", and a missing key becomes "0".
								myNotifyModel.mediaId = mediaInfo.optInt("mediaId")+"";
								myNotifyModel.mediaType = mediaInfo.optInt("mediaType");
								myNotifyModel.mediaUrl= mediaInfo.optString("mediaUrl");
								myNotifyModel.thumbnail= mediaInfo.optString("thumbnailUrl");
							}
							mData.add(myNotifyModel);
						}
					}
				}
			} catch (Exception e) {
				Logger.log(e.toString());
			}
		}
		return mData;
	}
}
