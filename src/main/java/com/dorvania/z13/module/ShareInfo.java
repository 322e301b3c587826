/*
 * Mutable holder for one share request. It carries the kind of resource, fixed by the constructor;
 * a source type that defaults to URL and chooses between URL fields and local file paths; a title,
 * description and page URL; and a separate text for each of three social services.
 */
package com.dorvania.z13.module;

public class ShareInfo {
	public enum Type {
		LOCALPATH,// 指定图片和视频的分享来源为文件
		URL// 指定图片和视频的分享来源为网络资源
	}

	/**
	 * Stays URL until setType is called with LOCALPATH.
	 */
	private Type type=Type.URL;

	private String videoUrl;// 视频URL
	private String localVideoPath;

	/**
	 * There is no setter, so the constructor's argument stays for the life of the object and
	 * replaces this NONE default.
	 */
	private ResourceType resourceType=ResourceType.NONE;

	private String title;
	private String description;
	private String shareUrl;// 网页URL

	private String imageUrl;
	private String localImagePath;

	private String weiboText;// 微博分享携带的文本
	private String wechatText;// 微信分享携带的文本
	private String qqText;// QQ分享携带文本

	public enum ResourceType {
		NONE,// 无资源或资源无法识别
		IMAGE,//携带图片资源
		VIDEO//携带视屏资源
	}

	/**
	 * The resource kind is the only required input; every other field starts null until its setter
	 * is called.
	 */
	public ShareInfo(ResourceType resourceType) {
		super();
		this.resourceType = resourceType;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setLocalVideoPath(String localVideoPath) {
		this.localVideoPath = localVideoPath;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setWechatText(String wechatText) {
		this.wechatText = wechatText;
	}

	public String getWeiboText() {
		return weiboText;
	}

	public void setQqText(String qqText) {
		this.qqText = qqText;
	}

	public String getWechatText() {
		return wechatText;
	}

	public String getQqText() {
		return qqText;
	}

}
