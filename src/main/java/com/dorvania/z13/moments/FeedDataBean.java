/*
 * Holds one feed entry (author text, tag text, fallback image URL, display status and like count)
 * and can carry an optional PicInfo or Video that takes over the image, share and author values.
 * The getters resolve each display value by checking the picture first, then the video, then the
 * plain fields. getTitle then chooses between the tag text and that resolved author according to
 * mShowStatus. The static generate methods build ready-made lists from hard-coded arrays, embedded
 * JSON and an unseeded Random, so the statuses and like counts change on every call. Several lists
 * share a header-first, footer-last layout with an even number of entries in between.
 */
package com.dorvania.z13.moments;

import com.dorvania.z13.sns.bean.PicInfo;
import com.dorvania.z13.sns.bean.Video;
import com.dorvania.z13.util.UserPrefsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements Serializable, so any change to the fields changes the serialized form of the entries
 * passed around as a whole.
 */
public class FeedDataBean implements Serializable {
    /**
     * Values kept in mShowStatus; within this class only getTitle reads them, and it only compares
     * against STATUS_SHOW_AUTHOR, so any other value behaves like STATUS_SHOW_TAG there.
     */
    public static final int STATUS_SHOW_TAG = 0;
    public static final int STATUS_SHOW_AUTHOR = 1;
    public static final int STATUS_SHOW_NOT_LOGIN = 2;
    /**
     * Plain author text; getAuthor returns it only for entries without a video.
     */
    private String mAuthor;
    private String mTags;
    /**
     * Fallback image URL, returned by the image getters only when neither picInfo nor video is
     * set.
     */
    private String mImageUrl;
    /**
     * Public and mutable, so callers can change how getTitle renders an entry after it is built.
     */
    public int mShowStatus;
    private int mLikeCount;
    /**
     * At most one of picInfo and video is set by the factories here, but the constructor accepts
     * both; the image getters then prefer picInfo and getShareUrl prefers video.
     */
    private PicInfo picInfo = null;
    private Video video = null;

    /**
     * Builds a plain entry with neither picture nor video, so every URL getter falls back to
     * imageUrl and the author comes from author.
     */
    public FeedDataBean(String author, String tags, String imageUrl, int showStatus, int likeCount) {
        this(author, tags, imageUrl, showStatus, likeCount, null, null);
    }

    /**
     * Stores all arguments as given with no validation; a null tags value later breaks getTitle,
     * which calls length() on it.
     */
    public FeedDataBean(String author, String tags, String imageUrl, int showStatus, int likeCount, PicInfo picInfo, Video video) {
        this.mAuthor = author;
        this.mTags = tags;
        this.mImageUrl = imageUrl;
        this.mShowStatus = showStatus;
        this.mLikeCount = likeCount;
        this.picInfo = picInfo;
        this.video = video;
    }
    /**
     * Resolves the full-size image: the picture's URL first, then the video's thumbnail, then
     * mImageUrl. For a video entry, the raw and thumbnail URLs are therefore the same string.
     */
    public String getRawImageUrl() {
        if (picInfo != null) {
            return picInfo.getPicUrl();
        } else if (video != null) {
            return video.getThumbnailUrl();
        }
        return mImageUrl;
    }

    /**
     * Uses the same priority as getRawImageUrl, but returns the picture's thumbnail URL rather
     * than its full URL when a picture is present.
     */
    public String getThumbImageUrl() {
        if (picInfo != null) {
            return picInfo.getThumbnailUrl();
        } else if (video != null) {
            return video.getThumbnailUrl();
        }
        return mImageUrl;
    }

    /**
     * Video entries share the video's own share URL; every other entry shares the raw image URL,
     * so a picture entry shares the picture's full URL and a plain entry shares mImageUrl.
     */
    public String getShareUrl() {
        if (video != null) {
            return video.getShareUrl();
        }
        return getRawImageUrl();
    }

    /**
     * A video's author overrides mAuthor. In generateFeedData the round-robin author passed for a
     * video entry is therefore never shown.
     */
    public String getAuthor() {
        if(video != null) {
            return video.getVideoAuthor();
        }
        return mAuthor;
    }

    public String getTags() {
        return mTags;
    }

    // Shows the tags unless the author is requested or there are no tags
    public String getTitle() {
        // The tags are returned only if the status is not STATUS_SHOW_AUTHOR and the tags are
        // non-empty. Example: an entry with STATUS_SHOW_TAG and tags "" falls through to
        // getAuthor, which is how the header and not-logged-in entries, whose tags are all "",
        // show their author text.
        if (mShowStatus != STATUS_SHOW_AUTHOR && mTags.length() != 0) {
            return getTags();
        }
        return getAuthor();
    }

    /**
     * True only when a Video was supplied; a picture entry and a plain entry both report false.
     */
    public boolean getIsVideo(){
        return video != null;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public Video getVideo() {
        return video;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    /**
     * Overwrites the stored count with no range check; the factories only ever seed values from 0
     * to 99 (or fixed 0 and 1).
     */
    public void setLikeCount(int count) {
        this.mLikeCount = count;
    }

    /**
     * Builds the main feed: a header entry, one entry per parsed video in JSON order, pictures
     * inserted at random positions among those videos, and a footer entry. Each call parses the
     * JSON again and draws new random statuses, like counts and picture positions.
     */
    public static ArrayList<FeedDataBean> generateFeedData() {
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>();

        // Gson maps the JSON keys picId, picUrl, thumbnailUrl and so on onto PicInfo and Video by
        // field name, so renaming those fields would leave the parsed values null.
        Gson gson = new Gson();
        // The TypeToken subclass carries the generic List<PicInfo> type to Gson at runtime;
        // passing List.class instead would leave the element type unknown because of erasure.
        List<PicInfo> listPic = gson.fromJson("[{\"picId\":447,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825601023_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444801389&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825601023_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444801389&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":446,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825585273_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444785594&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825585273_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444785594&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":445,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825569058_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444769434&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825569058_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444769434&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":444,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825553020_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444753286&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825553020_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444753286&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":443,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825512221_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444712547&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825512221_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444712547&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":442,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825470442_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444670776&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825470442_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444670776&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":439,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825208038_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444408378&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825208038_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444408378&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":438,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825189501_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444389831&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825189501_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444389831&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":441,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825368223_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444568551&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825368223_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444568551&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":440,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825348996_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444549366&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825348996_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444549366&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":437,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825163662_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444363990&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825163662_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444363990&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":436,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825067055_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444267423&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442825067055_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444267423&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":435,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824952011_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444152348&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824952011_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444152348&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":434,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824927292_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444127601&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824927292_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444127601&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":433,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824910382_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444110756&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824910382_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444110756&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":432,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824876191_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444076484&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824876191_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444076484&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":431,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824860703_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444061071&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824860703_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444061071&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":430,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824838130_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444038508&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824838130_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444038508&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":429,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824777274_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758443977651&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442824777274_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758443977651&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"},{\"picId\":428,\"picUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442822984006_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758442184428&Signature=YOUR_SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442822984006_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758442184428&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350\"}]"
                , new PicInfoListType().getType());
        // Parsed the same way as the pictures, but into a List<Video> through VideoListType.
        List<Video> listVideo = gson.fromJson("[{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4499\",\"videoName\":\"逗比三人行\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442575640500_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758194881017&Signature=YOUR_SIGNATURE\",\"videoId\":4499,\"videoAuthor\":\"作者@user01\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442575681018_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758194881217&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4480\",\"videoName\":\"奇趣狂欢节\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442457176914_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758076405819&Signature=YOUR_SIGNATURE\",\"videoId\":4480,\"videoAuthor\":\"作者@user02\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442457205820_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758076406195&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4465\",\"videoName\":\"巽寮湾之旅\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442312257351_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757931502801&Signature=YOUR_SIGNATURE\",\"videoId\":4465,\"videoAuthor\":\"作者@user03\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442312302804_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757931503076&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4464\",\"videoName\":\"甘南暑假行\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442312122964_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757931346169&Signature=YOUR_SIGNATURE\",\"videoId\":4464,\"videoAuthor\":\"作者@user04\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1442312146170_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757931346451&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4402\",\"videoName\":\"ZERO街舞社\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441783844256_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757403107116&Signature=YOUR_SIGNATURE\",\"videoId\":4402,\"videoAuthor\":\"作者@user05\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441783907122_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757403107322&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4372\",\"videoName\":\"Walking China 360°\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441615522879_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757234756563&Signature=YOUR_SIGNATURE\",\"videoId\":4372,\"videoAuthor\":\"作者@user06\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441615556564_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757234756770&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4370\",\"videoName\":\"西行平妖\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441604339359_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757223622694&Signature=YOUR_SIGNATURE\",\"videoId\":4370,\"videoAuthor\":\"作者@user07\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441604422694_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757223622938&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4369\",\"videoName\":\"逗比日本行\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441603073325_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757222291463&Signature=YOUR_SIGNATURE\",\"videoId\":4369,\"videoAuthor\":\"作者@user08\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441603091464_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757222291718&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4368\",\"videoName\":\"夏日狂欢\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441602695782_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757221941002&Signature=YOUR_SIGNATURE\",\"videoId\":4368,\"videoAuthor\":\"作者@user09\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441602741003_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757221941313&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4367\",\"videoName\":\"汤河假日水上乐园\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441602536625_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757221768038&Signature=YOUR_SIGNATURE\",\"videoId\":4367,\"videoAuthor\":\"作者@user10\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441602568039_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757221768235&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4363\",\"videoName\":\"夏日泳池跳水\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441595020206_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757214236663&Signature=YOUR_SIGNATURE\",\"videoId\":4363,\"videoAuthor\":\"作者@user11\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441595036664_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1757214236850&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4323\",\"videoName\":\"户外攀岩\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441182999170_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756802234503&Signature=YOUR_SIGNATURE\",\"videoId\":4323,\"videoAuthor\":\"@user12\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441183034504_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756802234747&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4314\",\"videoName\":\"疯狂夏日 湖南站\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441076521752_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756695776459&Signature=YOUR_SIGNATURE\",\"videoId\":4314,\"videoAuthor\":\"官方\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1441076576460_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756695776673&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4273\",\"videoName\":\"南京大暴走\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440658948564_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756278168193&Signature=YOUR_SIGNATURE\",\"videoId\":4273,\"videoAuthor\":\"作者@user13\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440658968194_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756278168422&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4270\",\"videoName\":\"茂名市罗坑镇清湾\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440641900407_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756261113628&Signature=YOUR_SIGNATURE\",\"videoId\":4270,\"videoAuthor\":\"作者@user14\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440641913629_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756261113859&Signature=YOUR_SIGNATURE\"},{\"shareUrl\":\"http:\\/\\/v.example\\/?id=4236\",\"videoName\":\"疯狂YI夏 北京站\",\"videoUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440479453922_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756098708167&Signature=YOUR_SIGNATURE\",\"videoId\":4236,\"videoAuthor\":\"官方\",\"thumbnailUrl\":\"https:\\/\\/cdn.example\\/sportscamera\\/1440479508168_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1756098708399&Signature=YOUR_SIGNATURE\"}]"
                , new VideoListType().getType());
        // Both counts drive the layout below; the video count also bounds the random insert
        // positions for the pictures.
        int picCont = listPic.size();
        int videoCont = listVideo.size();

        // The tags, authors and fallback URLs are chosen by index modulo array length. Example:
        // with six tags and three URLs, entry 7 gets tags[1] and mImageUrls[1].
        String[] mTags = {
                "#Diving",
                "#VMAS",
                "#SKINNING",
                "#好日子",
                "#散步",
                "#爬山"
        };
        String[] mAuthors = {
                "@Ann",
                "@Bob",
                "@Cara",
                "@Dave",
                "@Eli",
                "@Fay"
        };
        String[] mImageUrls = {
                "http://img1.gtimg.com/auto/pics/hv1/30/49/1914/124470375.jpg",
                "http://img0.imgtn.bdimg.com/it/u=503837256,2980918302&fm=21&gp=0.jpg",
                "http://f3.topit.me/3/2c/11/11984307263b8112c3o.jpg"
        };
        // Unseeded, so two calls give different statuses, like counts and picture positions.
        Random randomGen = new Random();
        // Picking statuses[nextInt(2)] gives each entry STATUS_SHOW_TAG or STATUS_SHOW_AUTHOR with
        // equal odds; STATUS_SHOW_NOT_LOGIN is never picked here.
        int[] statuses = {STATUS_SHOW_TAG,STATUS_SHOW_AUTHOR};
        // The header goes in at index 0 before any other entry. The insert positions below start
        // at 1, so it stays first.
        list.add(new FeedDataBean("我","","",STATUS_SHOW_AUTHOR,0));
        // The videos are appended in JSON order, so just before the pictures go in, the videos sit
        // at indexes 1 to videoCont.
        for(int i = 0; i < videoCont; i++){
            FeedDataBean fo = new FeedDataBean(mAuthors[i % mAuthors.length],
                    mTags[i % mTags.length],
                    mImageUrls[i % mImageUrls.length],
                    statuses[randomGen.nextInt(statuses.length)],
                    randomGen.nextInt(100), null, listVideo.get(i));
            list.add(fo);
        }
        // Keep the total item count even; pictures are scattered between the videos, after the header
        int photoCnt = ((picCont + videoCont) % 2 != 0) ? (picCont - 1) : (picCont);
        // Example: the 16 videos and 20 pictures parsed above sum to 36, which is even, so all 20
        // pictures are used; the list then holds 1 + 16 + 20 + 1 = 38 entries. With 21 pictures,
        // only 20 would be used.
        for(int i = 0; i < photoCnt; i++) {
            FeedDataBean fo = new FeedDataBean(mAuthors[i % mAuthors.length],
                    mTags[i % mTags.length],
                    mImageUrls[i % mImageUrls.length],
                    statuses[randomGen.nextInt(statuses.length)],
                    randomGen.nextInt(100), listPic.get(i), null);
            // The index is drawn from 1 to videoCont - 1 (1 to 15 with 16 videos) and does not
            // grow as the list grows. Pictures therefore cluster toward the front, and the last
            // video always stays after every picture. Random.nextInt needs a positive bound, so
            // this relies on at least two videos.
            list.add(randomGen.nextInt(videoCont - 1) + 1,fo);
        }
        // The footer is appended after all inserts, so it is always the last entry; its status is
        // STATUS_SHOW_AUTHOR, so its title is the multi-line author text.
        list.add(new FeedDataBean("FEATURED\nUSERS\nHAVE A LOOK","","",STATUS_SHOW_AUTHOR,randomGen.nextInt(100)));
        return list;
    }

    /**
     * Builds the same header, body and footer layout as generateFeedData, but with plain entries
     * only (no pictures or videos). Example: count 7 becomes 6, giving 8 entries in all; count 0
     * gives just the header and footer.
     */
    public static ArrayList<FeedDataBean> generateFeedData2(int count) {
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>();
        Random randomGen = new Random();
        String[] mTags = {
                "#Diving",
                "#VMAS",
                "#SKINNING",
                "#好日子",
                "#散步",
                "#爬山"
        };
        String[] mAuthors = {
                "@Ann",
                "@Bob",
                "@Cara",
                "@Dave",
                "@Eli",
                "@Fay"
        };
        String[] mImageUrls = {
                "http://img1.gtimg.com/auto/pics/hv1/30/49/1914/124470375.jpg",
                "http://img0.imgtn.bdimg.com/it/u=503837256,2980918302&fm=21&gp=0.jpg",
                "http://f3.topit.me/3/2c/11/11984307263b8112c3o.jpg",
                "http://img4.imgtn.bdimg.com/it/u=97227589,1237795377&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3674394011,2814701456&fm=21&gp=0.jpg",
                "http://img2.imgtn.bdimg.com/it/u=1790112157,3166489157&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=1845565080,146841491&fm=21&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=21302897,1478090090&fm=21&gp=0.jpg"
        };
        // The header is added before count is adjusted, so it is present even when no body entries
        // are produced.
        list.add(new FeedDataBean("我","","",STATUS_SHOW_AUTHOR,0));
        // Java's % keeps the sign, so a negative odd count such as -3 gives -1 and is lowered to
        // -4; the loop then never runs.
        if(count % 2 != 0){
            count--;
        }
        int[] statuses = {STATUS_SHOW_TAG,STATUS_SHOW_AUTHOR};
        // The eight fallback URLs cycle independently of the six tags and authors, so tag/URL
        // pairs only repeat every 24 entries.
        for(int i = 0; i < count; i++) {
            FeedDataBean fo = new FeedDataBean(mAuthors[i % mAuthors.length],
                    mTags[i % mTags.length],
                    mImageUrls[i % mImageUrls.length],
                    statuses[randomGen.nextInt(statuses.length)],
                    randomGen.nextInt(100));
            list.add(fo);
        }
        // Same footer as generateFeedData, so the two feed builders end their lists the same way.
        list.add(new FeedDataBean("FEATURED\nUSERS\nHAVE A LOOK","","",STATUS_SHOW_AUTHOR,randomGen.nextInt(100)));
        return list;
    }

    /**
     * Returns six fixed entries, all STATUS_SHOW_NOT_LOGIN with a like count of 1 and empty tags
     * and URLs. getTitle therefore returns each entry's author text, and the image getters return
     * an empty string.
     */
    public static ArrayList<FeedDataBean> generateFeedData_forNotLogin() {
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>();
        list.add(new FeedDataBean("未登录", "", "", STATUS_SHOW_NOT_LOGIN, 1));
        list.add(new FeedDataBean("推荐的用户", "", "", STATUS_SHOW_NOT_LOGIN, 1));
        list.add(new FeedDataBean("推荐的标签", "", "", STATUS_SHOW_NOT_LOGIN, 1));
        list.add(new FeedDataBean("推荐的图片", "", "", STATUS_SHOW_NOT_LOGIN, 1));
        list.add(new FeedDataBean("推荐的视频", "", "", STATUS_SHOW_NOT_LOGIN, 1));
        list.add(new FeedDataBean("Featured Users", "", "", STATUS_SHOW_NOT_LOGIN, 1));

        return list;
    }

    /**
     * Builds a list without a header or footer: the first entries of the round-robin sequence used
     * in generateFeedData2, trimmed to an even count. Example: count 5 yields 4 entries.
     */
    public static ArrayList<FeedDataBean> generateListOfTag(int count) {
        // The initial capacity takes count before it is made even; a negative count makes the
        // ArrayList constructor throw IllegalArgumentException before any other work.
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>(count);

        Random randomGen = new Random();
        String[] mTags = {
                "#Diving",
                "#VMAS",
                "#SKINNING",
                "#好日子",
                "#散步",
                "#爬山"
        };
        String[] mAuthors = {
                "@Ann",
                "@Bob",
                "@Cara",
                "@Dave",
                "@Eli",
                "@Fay"
        };
        String[] mImageUrls = {
                "http://img1.gtimg.com/auto/pics/hv1/30/49/1914/124470375.jpg",
                "http://img0.imgtn.bdimg.com/it/u=503837256,2980918302&fm=21&gp=0.jpg",
                "http://f3.topit.me/3/2c/11/11984307263b8112c3o.jpg",
                "http://img4.imgtn.bdimg.com/it/u=97227589,1237795377&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3674394011,2814701456&fm=21&gp=0.jpg",
                "http://img2.imgtn.bdimg.com/it/u=1790112157,3166489157&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=1845565080,146841491&fm=21&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=21302897,1478090090&fm=21&gp=0.jpg"
        };

        // Same even-count rule as generateFeedData2; here no header or footer is added around the
        // result.
        if(count % 2 != 0){
            count--;
        }
        int[] statuses = {STATUS_SHOW_TAG,STATUS_SHOW_AUTHOR};
        // Each entry gets a random status and a like count from 0 to 99, as in the feed builders.
        for(int i = 0; i < count; i++) {
            FeedDataBean fo = new FeedDataBean(mAuthors[i % mAuthors.length],
                    mTags[i % mTags.length],
                    mImageUrls[i % mImageUrls.length],
                    statuses[randomGen.nextInt(statuses.length)],
                    randomGen.nextInt(100));
            list.add(fo);
        }

        return list;
    }

    /**
     * Builds count entries that all share the author read from UserPrefsHelper under "nickname".
     * The count is not trimmed to an even number, and no header or footer is added.
     */
    public static ArrayList<FeedDataBean> generateMyPostList(int count) {
        // Sized to count up front; a negative count throws IllegalArgumentException from the
        // ArrayList constructor.
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>(count);

        Random randomGen = new Random();
        String[] mTags = {"#千岛湖","#旅游","#潜水","#骑行","#滑雪","#游泳"};
        String[] mImageUrls = {
                "http://img1.gtimg.com/auto/pics/hv1/30/49/1914/124470375.jpg",
                "http://img0.imgtn.bdimg.com/it/u=503837256,2980918302&fm=21&gp=0.jpg",
                "http://f3.topit.me/3/2c/11/11984307263b8112c3o.jpg",
                "http://img4.imgtn.bdimg.com/it/u=97227589,1237795377&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3674394011,2814701456&fm=21&gp=0.jpg",
                "http://img2.imgtn.bdimg.com/it/u=1790112157,3166489157&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=1845565080,146841491&fm=21&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=21302897,1478090090&fm=21&gp=0.jpg"
        };
        // Read once before the loop, so every entry in this list carries the same author value.
        String author = UserPrefsHelper.getInstance().getString("nickname");
        // Every entry uses STATUS_SHOW_TAG, so getTitle returns the tag unless it is empty; only
        // the like counts are random.
        for (int i = 0; i < count; i++) {
            FeedDataBean fo = new FeedDataBean(author,
                    mTags[i % mTags.length],
                    mImageUrls[i % mImageUrls.length],
                    STATUS_SHOW_TAG,
                    randomGen.nextInt(100));
            list.add(fo);
        }

        return list;
    }

    /**
     * Builds a fixed six-entry list: a header, then picture, video, picture, picture, video. The
     * media are built directly from constructors rather than JSON; only the statuses and like
     * counts vary between calls.
     */
    public static ArrayList<FeedDataBean> generateRecommendData() {
        ArrayList<FeedDataBean> list = new ArrayList<FeedDataBean>();
        Random randomGen = new Random();

        String[] mTags = {
                "#Diving",
                "#VMAS",
                "#SKINNING",
                "#好日子",
                "#散步",
                "#爬山"
        };
        String[] mAuthors = {
                "@Ann",
                "@Bob",
                "@Cara",
                "@Dave",
                "@Eli",
                "@Fay"
        };
        String[] mImageUrls = {
                "http://img1.gtimg.com/auto/pics/hv1/30/49/1914/124470375.jpg",
                "http://img0.imgtn.bdimg.com/it/u=503837256,2980918302&fm=21&gp=0.jpg",
                "http://f3.topit.me/3/2c/11/11984307263b8112c3o.jpg",
                "http://img4.imgtn.bdimg.com/it/u=97227589,1237795377&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3674394011,2814701456&fm=21&gp=0.jpg",
                "http://img2.imgtn.bdimg.com/it/u=1790112157,3166489157&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=1845565080,146841491&fm=21&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=21302897,1478090090&fm=21&gp=0.jpg"
        };

        // The header has empty tags, so even with STATUS_SHOW_TAG its title falls back to the
        // author text.
        list.add(new FeedDataBean("推荐", "", "", STATUS_SHOW_TAG, randomGen.nextInt(100)));

        int[] statuses = {STATUS_SHOW_TAG, STATUS_SHOW_AUTHOR};

        // The arguments match the first picture entry of the JSON in generateFeedData: an id, then
        // a full URL, then a thumbnail URL with size parameters.
        PicInfo pic1 = new PicInfo(447L,"https://cdn.example/sportscamera/1442825601023_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444801389&Signature=YOUR_SIGNATURE",
                "https://cdn.example/sportscamera/1442825601023_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444801389&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350");
        // The fixed indexes 0 to 4 are each below the array lengths, so the modulo leaves them
        // unchanged and each of these entries takes the matching array element.
        FeedDataBean fo = new FeedDataBean(mAuthors[0 % mAuthors.length],
                mTags[0 % mTags.length],
                mImageUrls[0 % mImageUrls.length],
                statuses[randomGen.nextInt(statuses.length)],
                randomGen.nextInt(100),pic1,null);
        list.add(fo);

        // The constructor takes the video URL, thumbnail URL, author, name and id in that order.
        // The share URL is not among them and is set separately.
        Video video1 = new Video("https://cdn.example/sportscamera/1442575640500_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758194881017&Signature=YOUR_SIGNATURE",
                "https://cdn.example/sportscamera/1442575681018_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758194881217&Signature=YOUR_SIGNATURE",
                "作者@user01","逗比三人行",4499L);
        // Without this call, getShareUrl for this entry would return whatever Video holds by
        // default instead of the share URL.
        video1.setShareUrl("http://v.example/?id=4499");
        // Because a video is attached, this entry's author and images come from video1, not from
        // mAuthors[1] or mImageUrls[1].
        FeedDataBean fo2 = new FeedDataBean(mAuthors[1 % mAuthors.length],
                mTags[1 % mTags.length],
                mImageUrls[1 % mImageUrls.length],
                statuses[randomGen.nextInt(statuses.length)],
                randomGen.nextInt(100),null,video1);
        list.add(fo2);

        PicInfo pic2 = new PicInfo(446L,"https://cdn.example/sportscamera/1442825585273_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444785594&Signature=YOUR_SIGNATURE",
                "https://cdn.example/sportscamera/1442825585273_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444785594&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350");
        FeedDataBean fo3 = new FeedDataBean(mAuthors[2 % mAuthors.length],
                mTags[2 % mTags.length],
                mImageUrls[2 % mImageUrls.length],
                statuses[randomGen.nextInt(statuses.length)],
                randomGen.nextInt(100),pic2,null);
        list.add(fo3);

        PicInfo pic3 = new PicInfo(445L,"https://cdn.example/sportscamera/1442825569058_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444769434&Signature=YOUR_SIGNATURE",
                "https://cdn.example/sportscamera/1442825569058_5.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758444769434&Signature=YOUR_SIGNATURE&thumb=1&w=350&h=350");
        FeedDataBean fo4 = new FeedDataBean(mAuthors[3 % mAuthors.length],
                mTags[3 % mTags.length],
                mImageUrls[3 % mImageUrls.length],
                statuses[randomGen.nextInt(statuses.length)],
                randomGen.nextInt(100),pic3,null);
        list.add(fo4);

        Video video2 = new Video("https://cdn.example/sportscamera/1442457176914_15.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758076405819&Signature=YOUR_SIGNATURE",
                "https://cdn.example/sportscamera/1442457205820_15.jpg?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1758076406195&Signature=YOUR_SIGNATURE",
                "作者@user02","奇趣狂欢节",4480L);
        video2.setShareUrl("http://v.example/?id=4480");
        // The second video gets its share URL set the same way as the first, so both video entries
        // can be shared.
        FeedDataBean fo5 = new FeedDataBean(mAuthors[4 % mAuthors.length],
                mTags[4 % mTags.length],
                mImageUrls[4 % mImageUrls.length],
                statuses[randomGen.nextInt(statuses.length)],
                randomGen.nextInt(100),null,video2);
        list.add(fo5);

        // The result always holds six entries, with the header at index 0.
        return list;
    }

    /**
     * Exists only to capture the generic List<PicInfo> type for Gson through TypeToken's
     * superclass type.
     */
    private static class PicInfoListType extends TypeToken<List<PicInfo>> {
    }

    /**
     * Same role as PicInfoListType, but for List<Video>.
     */
    private static class VideoListType extends TypeToken<List<Video>> {
    }
}
