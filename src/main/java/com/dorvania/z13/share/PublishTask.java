/*
 * Runs the upload pipeline behind a share as a chain of asynchronous HTTP callbacks, where each
 * stage's success handler starts the next stage. runNextTask picks a route from the task type and
 * the region. Type 2 requests an upload URL, uploads the file (and its thumbnail outside China)
 * and publishes to the community server. Other types in China go through a token, a metadata call,
 * a chunked upload and a finish call before publishing, while other types elsewhere upload the
 * video, then the thumbnail, then publish. Most success handlers check the shared cancelled flag,
 * and failure handlers put shareStatus back to idle and send the listener a status code;
 * subclasses fill media in prepare, begin work in start, and receive the outcome through
 * onShareResult.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvania.z13.community.model.SearchLocationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.SearchParams;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.UrlBuilder;
import com.dorvania.z13.util.ChunkedFileUploader;
import com.dorvania.z13.util.MediaUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ThumbnailUtil;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.AppFlags;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.UploadCallback;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public abstract class PublishTask {
    public static final String TAG = PublishTask.class.getName();
    /**
     * notifyResult and notifyLoginRequired call this listener directly, so setListener has to run
     * before a stage can fail.
     */
    public PublishManager.PublishListener listener;
    //base context
    public Context context;
    public Argument argument;
    /**
     * initMedia builds this from the argument. headUrl holds the local media path and nickName
     * holds the thumbnail path; both are opened as files during upload, and broadcastBuildSucceed
     * posts this same object.
     */
    public SearchParams media;
    //是否取消上传
    private boolean cancelled = false;
    //任务是否在运行中
    protected boolean running = false;
    //分享状态
    private int shareStatus;
    /**
     * These are the only two values shareStatus takes. addTask starts work only while the status
     * is STATUS_IDLE, so a task added during a busy run is only queued.
     */
    private static int STATUS_IDLE = 1000;
    private static int STATUS_BUSY = 1002;
    //任务列队
    private List<Integer> taskQueue = new ArrayList<>();

    // 上传的视频/图片url
    private String mediaUrl;
    // 上传的缩略图url
    private String thumbUrl;
    // 返回视频/图片的url id
    private String urlId;
    // 视频/图片 上传成功 后 返回到yi服务器的结果码
    int resultCode = -1;
    // yi服务器 返回的媒体id
    int resultId = -1;

    /**
     * requestIqiyiUploadUrl fills these from the token response, and setIqiyiMeta reads them back
     * on success to start the chunked upload.
     */
    private String iqiyiFileId;
    private String iqiyiUploadUrl;
    private String iqiyiAccessToken;

    // 开始时间跟结束时间
    public long startTime;
    /**
     * runNextTask stamps startTime, and each success path stamps endTime; the difference is the
     * reported share duration. The upload methods keep their own local start times for per-file
     * timings.
     */
    public long endTime;

    public static int uploadTimeout = 1200;
    public static int retryDelay = 600;
    protected static long pollInterval = 10000;

    /**
     * initMedia runs before prepare, so a subclass sees media already filled from the argument.
     */
    public PublishTask(Context context, Argument argument) {
        shareStatus = STATUS_IDLE;
        this.context = context;
        this.argument = argument;
        initMedia();
        prepare();
    }

    /**
     * 初始化要分享的媒体文件，及相应的元数据
     */
    protected abstract void prepare();

    private void initMedia() {
        // The file type becomes the media type, which later statistics calls compare with 1. Extra
        // first holds the origin code, and updateArgument later replaces it with the club id.
        media = new SearchParams(argument.getFileType());
        media.setExtra(String.valueOf(argument.getOrigin()));
        media.setCoverUrl(argument.getFilePath());
        media.setHeadUrl(argument.getFilePath());
        media.setPicture(argument.getTag());
        media.setAvatar(argument.getRemindUsers());
        media.setKeyword(argument.getTitle());
        media.setDesc(argument.getContent());
        media.setNickName(argument.getThumb());
        media.setTitle(argument.getExifInfo());
        media.setPicture(argument.getTag());
    }

    /**
     * Only the newest request is kept: with id 1 pending, addTask(2) leaves just [2]. Work starts
     * at once only when the task is idle.
     */
    protected void addTask(int fileId) {
        // 只保留最新的任务
        if (taskQueue.size() > 0) {
            taskQueue.clear();
        }
        taskQueue.add(fileId);
        Logger.logWithTag(TAG, "NEW TASK Type : " + fileId + " shareStatus = " + shareStatus);
        if (shareStatus == STATUS_IDLE) {
            runNextTask();
        }
    }

    /**
     * This method is also the exit from a cancelled stage. After cancel the queue is empty, so the
     * call only resets shareStatus to idle.
     */
    private void runNextTask() {
        Logger.logWithTag(TAG, "checkDoTask : size = " + taskQueue.size());
        if (taskQueue.size() <= 0) {
            shareStatus = STATUS_IDLE;
            return;
        }
        int type = taskQueue.get(0);
        taskQueue.clear();

        // Clearing cancelled here lets a new run go ahead after an earlier cancel.
        startTime = System.currentTimeMillis();
        shareStatus = STATUS_BUSY;
        cancelled = false;
        // Type 2 always uses the URL-then-upload route. Other types use the chunked route while
        // the session is in China and requestUploadUrl everywhere else.
        if (2 == type) {
            requestXiaomiUploadUrl(type);
        } else if (UserSession.getInstance().isChina()) {
            requestIqiyiUploadUrl(type);
        } else {
            requestUploadUrl(type);
        }
    }

    public void setListener(PublishManager.PublishListener listener) {
        this.listener = listener;
    }

    /**
     * Status 1002 means failure and 1004 means success. Both forms return to idle before
     * notifying, so a listener that calls addTask from inside onStatus starts the new work at
     * once.
     */
    private void notifyResult(boolean failure) {
        shareStatus = STATUS_IDLE;
        if (failure) {
            listener.onStatus(1002);
        } else {
            listener.onStatus(1004);
        }
    }

    /**
     * Status 1007 is sent when the upload URL request fails with body code -500399.
     */
    private void notifyLoginRequired() {
        shareStatus = STATUS_IDLE;
        listener.onStatus(1007);
    }

    private void onProgress(int progress) {
        // Progress is dropped when no listener is set.
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected abstract void onShareResult(UrlBuilder urlBuilder);

    public void updateArgument(Argument args) {
        // Only the editable fields of the existing media are refreshed. An empty location
        // description keeps whatever location was set before.
        media.setPicture(args.getTag());
        media.setAvatar(args.getRemindUsers());
        media.setKeyword(args.getTitle());
        media.setDesc(args.getContent());
        if (!TextUtils.isEmpty(args.getLocationDesc())) {
            SearchLocationModel location = new SearchLocationModel();
            location.longitude = args.getLongitude();
            location.latitude = args.getLatitude();
            location.title = args.getLocationDesc();
            media.setLocation(location);
        }
        // Extra is overwritten with the club id, replacing the origin code set by initMedia.
        media.setExtra(args.getClubId());
        media.setTitle(args.getExifInfo());
    }

    /**
     * 转换为jpg
     */
    protected void saveAsJpeg(String rawUrl, ThumbnailUtil.ThumbnailCallback callback) {
        ThumbnailUtil.loadThumbnail(context, rawUrl, ".jpg", callback);
    }


    public void cancel() {
        // Requests already in flight are not aborted. The next success handler sees the flag and
        // calls runNextTask, which finds the queue empty and returns to idle, while progress
        // updates stop at once.
        cancelled = true;
        taskQueue.clear();
    }

    public abstract void start();

    /**
     * 请求小米上传地址，然后上传媒体文件
     *
     * @param fileIndex 媒体类别(图片或视频)
     */
    protected void requestXiaomiUploadUrl(final int fileIndex) {
        CommunityApi.getInstance().fetchMediaUrl(fileIndex, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                Logger.log("error string = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    Logger.log("error json = " + object.toString());
                    Logger.log("code = " + object.getInt("code"));
                    // Code -500399 in the error body is treated as a login required. Any other
                    // code, or a body that cannot be parsed, counts as a plain failure.
                    if (object.getInt("code") == -500399) {
                        notifyLoginRequired();
                    } else {
                        notifyResult(true);
                    }
                } catch (Exception e) {
                    Logger.log("error message " + e.toString());
                    notifyResult(true);
                }
                StatisticHelper.reportShareEvent(fileIndex == 1, "request_xiaomi_upload_url");
            }

            public void onResponse(String result) {
                // Cancellation is checked before parsing, so a cancelled run stores no URLs.
                if (cancelled) {
                    runNextTask();
                    return;
                }
                // A null or empty body triggers no callback, and shareStatus stays busy.
                if (result != null && result.length() > 0) {
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        // getJSONObject and getString throw when a key is absent, so a missing
                        // result, mediaUrl, thumbUrl or urlId ends in the catch and reports
                        // failure.
                        object = object.getJSONObject("result");
                        if (object != null) {
                            //mediaUrl是real media url(图片或视频)
                            mediaUrl = object.getString("mediaUrl");
                            thumbUrl = object.getString("thumbUrl");
                            //返回的媒体id 视频/图片
                            urlId = object.getString("urlId");
                            // The server's urlId is stored back into the argument. It is later
                            // sent as the media id in reportToYiServer and checkFile.
                            argument.realmSet$fileId(urlId);
                            uploadMedia(fileIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(true);
                    }
                }
            }
        });
    }

    /**
     * 请求得到爱奇艺上传url
     *
     * @param fileIndex 媒体类别(图片或视频)
     */
    protected void requestIqiyiUploadUrl(final int fileIndex) {
        File file = new File(media.getHeadUrl());
        // The token request carries the local file size, and File.length gives 0 for a file that
        // does not exist.
        long fileSize = file.length();
        CommunityApi.getInstance().requestFileUploadToken(fileIndex, fileSize, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                StatisticHelper.reportShareEvent(true, "request_iqiyi_upload_url");
                notifyResult(true);
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                try {
                    // optJSONObject returns null instead of throwing, so a body without result is
                    // a failure. Missing fields inside it become empty strings through optString.
                    JSONObject object = new JSONObject(result).optJSONObject("result");
                    if (object != null) {
                        iqiyiFileId = object.optString("file_id");
                        iqiyiUploadUrl = object.optString("upload_url");
                        iqiyiAccessToken = object.optString("access_token");
                        setIqiyiMeta(iqiyiFileId, iqiyiAccessToken, fileIndex);
                    } else {
                        notifyResult(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyResult(true);
                }
            }
        });
    }

    /**
     * 上传媒体文件
     */
    private void uploadMediaFile(final int fileIndex) {
        File file = new File(media.getHeadUrl());
        final long currSize = file.length();
        // localCount is the size in whole KiB, sent later as the count field. For example,
        // 5,000,000 bytes / 1024 gives 4882.
        final int localCount = (int) (currSize / 1024);
        media.setCount(localCount);
        File thumb = new File(media.getNickName());

        final long thumbSize = thumb.length();


        Logger.logWithTag(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + currSize + " thumbSize = " + thumbSize);
        // The thumbnail is left out of the total only for fileIndex 2 in China, the one case where
        // no thumbnail is uploaded. For example, an 800,000-byte picture with a 200,000-byte
        // thumbnail outside China gives 1,000,000, so the picture alone reaches 80% and
        // uploadThumb carries progress to 100%.
        final long totalSize = currSize + (2 == fileIndex && UserSession.getInstance().isChina() ? 0 : thumbSize);
        // This local start time feeds only the upload-time statistic and hides the startTime field
        // used for the share duration.
        final long startTime = System.currentTimeMillis();
        HttpUploader.getInstance().upload(mediaUrl, file, new UploadCallback() {
            @Override
            public void onUploadProgress(long currSize, long totalSize1, boolean isCancel) {
                Logger.logWithTag(TAG, " uploadMedia  currSize = " + currSize + "isCancel = " + cancelled);
                if (!cancelled) {
                    // Progress is computed against the total above, not the uploader's totalSize1,
                    // so the bar keeps moving through the thumbnail upload.
                    PublishTask.this.onProgress((int) ((currSize * 100.0) / totalSize));
                }
            }

            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                StatisticHelper.reportShareEvent(fileIndex == 1, "upload_media");
                notifyResult(true);
            }

            public void onResponse(String result) {
                // Picture uploads always record their upload time. Other types record it only when
                // AppFlags.enabled is false, and the record is sent even for a cancelled run.
                if (fileIndex == 2) {
                    StatisticHelper.reportPictureUploadTime(System.currentTimeMillis() - startTime);
                } else if (!AppFlags.enabled) {
                    StatisticHelper.reportVideoUploadTime(System.currentTimeMillis() - startTime);
                }
                if (cancelled) {
                    runNextTask();
                    return;
                }

                // For fileIndex 2 this matches the total above. In China the media is published
                // directly; otherwise the thumbnail follows, offset by the media bytes already
                // counted.
                if (1 != fileIndex && UserSession.getInstance().isChina()) {
                    reportToYiServer(fileIndex);
                } else {
                    uploadThumb(fileIndex, thumb, currSize, totalSize);
                }
            }
        });
    }

    /**
     * 上传媒体文件
     */
    private void uploadMedia(final int fileIndex) {
        uploadMediaFile(fileIndex);
    }

    /**
     * 上报到yi服务器
     *
     * @param fileIndex 媒体类别(图片或视频)
     */
    private void reportToYiServer(final int fileIndex) {
        // Publishes the uploaded urlId with its metadata. Address and city carry the width and
        // height set by fillMediaSize, the keyword falls back to "YI Action" when null, and count
        // is the size in KiB.
        CommunityApi.getInstance().publishMedia(fileIndex, media.getRegion(), media.getKeyword() == null ? "YI Action" : media.getKeyword(), media.getPicture(), String.valueOf(argument.getPlatform()), urlId, media.getAddress(), media.getCity(), media.getTitle(), media.getLocation(), media.getExtra(), "" + media.getCount(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                // When publishing fails, checkFile on the same urlId decides the outcome. If it
                // succeeds, the share counts as done with the resultCode and resultId left from
                // earlier; these start at -1, so a first run yields UrlBuilder("-1", "-1").
                CommunityApi.getInstance().checkFile(urlId, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onResponse((String) result);
                    }

                    @Override
                    public void onFailure(String result) {
                        StatisticHelper.reportShareEvent(fileIndex == 1, "report_yi_server");
                        Logger.logWithTag(TAG, "Request data error : code = " + resultCode + "  result = " + resultId);
                        shareStatus = STATUS_IDLE;
                        notifyResult(true);
                    }

                    public void onResponse(String result) {
                        onShareResult(new UrlBuilder(String.valueOf(resultCode), String.valueOf(resultId)));
                        StatisticHelper.reportShareEvent(fileIndex == 1, "share_success");
                        endTime = System.currentTimeMillis();
                        StatisticHelper.reportShareDuration(media.getType() == 1, endTime - startTime);
                        shareStatus = STATUS_IDLE;
                    }
                });
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }

                JSONObject jsonObject;
                try {
                    // A body that is not JSON leaves resultCode and resultId at their previous
                    // values, because runNextTask does not reset them. optInt gives 0 for a
                    // missing key, so a JSON body without a code fails the check below.
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    jsonObject = null;
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    resultCode = jsonObject.optInt("code");
                    resultId = jsonObject.optInt("result");
                }
                Logger.log("media id = " + resultId);
                // Code 1 is the only accepted success. The listener gets no status here; the
                // subclass handles the result in onShareResult.
                if (resultCode == 1) {
                    onShareResult(new UrlBuilder(String.valueOf(resultCode), String.valueOf(resultId)));
                    StatisticHelper.reportShareEvent(fileIndex == 1, "share_success");
                    endTime = System.currentTimeMillis();
                    StatisticHelper.reportShareDuration(media.getType() == 1, endTime - startTime);
                    shareStatus = STATUS_IDLE;
                    // The publish id is reported only when page is 1, by parsing the region as a
                    // long. A null or non-numeric region throws NumberFormatException, which is
                    // logged and ignored.
                    if (media.getPage() == 1) {
                        try {
                            StatisticHelper.reportPublishId(Long.parseLong(media.getRegion()));
                        } catch (Exception e) {
                            Logger.log(e.toString());
                        }
                    }
                } else {
                    // Any other code also falls back to checkFile. If the file is found, the same
                    // success steps run as above.
                    CommunityApi.getInstance().checkFile(urlId, new HttpCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onResponse((String) result);
                        }

                        @Override
                        public void onFailure(String result) {
                            StatisticHelper.reportShareEvent(fileIndex == 1, "report_yi_server");
                            Logger.logWithTag(TAG, "Request data error : code = " + resultCode + "  result = " + resultId);
                            shareStatus = STATUS_IDLE;
                            notifyResult(true);
                        }

                        public void onResponse(String result) {
                            onShareResult(new UrlBuilder(String.valueOf(resultCode), String.valueOf(resultId)));
                            StatisticHelper.reportShareEvent(fileIndex == 1, "share_success");
                            endTime = System.currentTimeMillis();
                            StatisticHelper.reportShareDuration(media.getType() == 1, endTime - startTime);
                            shareStatus = STATUS_IDLE;
                            if (media.getPage() == 1) {
                                try {
                                    StatisticHelper.reportPublishId(Long.parseLong(media.getRegion()));
                                } catch (Exception e) {
                                    Logger.log(e.toString());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求上传url，然后上传视频及缩略图
     *
     * @param fileIndex 媒体类别(图片或视频)
     */
    private void requestUploadUrl(final int fileIndex) {
        final File mediaFile = new File(media.getHeadUrl());
        final long mediaSize = mediaFile.length();
        final File thumbFile = new File(media.getNickName());
        final long thumbSize = thumbFile.length();
        Logger.logWithTag(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + mediaSize + " thumbSize = " + thumbSize);
        long totalSize = (2 == fileIndex ? 0 : thumbSize) + mediaSize;

        // The upload URL is always requested with type 1, whatever fileIndex is.
        CommunityApi.getInstance().fetchMediaUrl(1, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                Logger.log("get video upload url failed");
                StatisticHelper.reportShareEvent(media.getType() == 1, "upload_media");
                notifyResult(true);
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                if (result != null && result.length() > 0) {
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        object = object.getJSONObject("result");
                        if (object != null) {
                            mediaUrl = object.getString("mediaUrl");
                            thumbUrl = object.getString("thumbUrl");
                            urlId = object.getString("urlId");
                            // As on the type 2 route, urlId becomes the argument's file id and the
                            // id reported to the server.
                            argument.realmSet$fileId(urlId);
                            uploadVideo(mediaFile, thumbFile, mediaSize, thumbSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(true);
                    }
                }
            }
        });
    }

    /**
     * 上传视频，完成后上传缩略图
     */
    private void uploadVideo(final File videoFile, final File thumbFile, final long videoSize, final long thumbSize) {
        HttpUploader.getInstance().upload(mediaUrl, videoFile, new UploadCallback() {
            @Override
            public void onUploadProgress(long currSize, long totalSize, boolean isCancel) {
                if (!cancelled) {
                    // For example, a 9,000,000-byte video with a 1,000,000-byte thumbnail reports
                    // 45% after 4,500,000 bytes and 90% when the video finishes. uploadThumb
                    // continues from that offset.
                    PublishTask.this.onProgress((int) ((currSize * 100.0) / (videoSize + thumbSize)));
                }
            }

            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                StatisticHelper.reportShareEvent(media.getType() == 1, "upload_media");
                notifyResult(true);
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                Logger.log("video upload success, upload thumb");
                // fileIndex 1 is passed on, so reportToYiServer publishes this upload as type 1.
                uploadThumb(1, thumbFile, videoSize, videoSize + thumbSize);
            }
        });
    }

    /**
     * 上传iqiyi视频
     */
    private void uploadIqiyiVideo(final String fileId, String fileUrl, final String accessToken, final int fileIndex) {
        File file = new File(media.getHeadUrl());
        final long currSize = file.length();
        // 取int最大值,超过2G暂不支持上传;
        if (currSize <= Integer.MAX_VALUE) {
            final int localCount = (int) (currSize / 1024);
            media.setCount(localCount);
            final long startTime = System.currentTimeMillis();
            // The chunked uploader reads the file from the local path and sends it to the upload
            // URL taken from the token response.
            new ChunkedFileUploader(fileId, media.getHeadUrl(), fileUrl, new ChunkedFileUploader.UploadListener() {
                @Override
                public void onProgress(long progress) {
                    Logger.logWithTag(TAG, " video upload progress = " + progress);
                    if (!cancelled) {
                        // The uploader's progress value is forwarded as is, with none of the
                        // byte-to-percent scaling used on the other routes.
                        PublishTask.this.onProgress((int) progress);
                    }
                }

                @Override
                public void onComplete(String status) {
                    StatisticHelper.reportVideoUploadTime(System.currentTimeMillis() - startTime);
                    if (cancelled) {
                        runNextTask();
                        return;
                    }
                    Logger.logWithTag(TAG, "uploadIqiyiVideo ------- Success -------- status;" + status);
                    // The same fileId and accessToken are passed on at each step, so the finish
                    // call and the publish call refer to the file the token was issued for.
                    confirmIqiyiUpload(fileId, accessToken, fileIndex);
                }

                @Override
                public void onError(String error) {
                    StatisticHelper.reportShareEvent(true, "upload_video_to_iqiyi");
                    notifyResult(true);
                    Logger.logWithTag(TAG, "uploadIqiyiVideo ------- Failure ------ error:" + error);
                }
            }).upload();
        } else {
            notifyResult(true);
        }
    }

    /**
     * 通知iqiyi视频上传完成
     */
    private void confirmIqiyiUpload(final String fileId, String accessToken, final int fileIndex) {
        CommunityApi.getInstance().finishFileUpload(fileId, accessToken, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                // A failure whose body still carries code A00000 is treated as success and sent to
                // onResponse. Any other body, or a parse error, reports failure.
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (code != null && code.equals("A00000")) {
                        Logger.log("result success ");
                        onResponse(result);
                        return;
                    }
                    Logger.log("result fail ");
                } catch (Exception e) {
                    Logger.log("parse fail " + e.toString());
                }
                notifyResult(true);
                StatisticHelper.reportShareEvent(true, "upload_iqiyi_upload_finish");
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // Any code other than "A00000" is reported to the listener as a failure.
                    if (code != null && code.equals("A00000")) {
                        reportShare(fileId, fileIndex);
                    } else {
                        notifyResult(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyResult(true);
                }
            }
        });
    }

    /**
     * 分享到社区
     */
    private void reportShare(final String fileId, final int fileIndex) {
        // Unlike reportToYiServer, the platform field is "0" and the id is the iqiyi file id. The
        // response body is not inspected, so any onSuccess counts as shared.
        CommunityApi.getInstance().publishMedia(fileIndex, media.getRegion(), media.getKeyword() == null ? "YI Action" : media.getKeyword(), media.getPicture(), "0", fileId, media.getAddress(), media.getCity(), media.getTitle(), media.getLocation(), media.getExtra(), "" + media.getCount(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                StatisticHelper.reportShareEvent(true, "share_iqiyi_link");
                notifyResult(true);
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                try {
                    // The publish id is reported here for every page value, while reportToYiServer
                    // reports it only for page 1.
                    StatisticHelper.reportPublishId(Long.parseLong(media.getRegion()));
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                // On this route the subclass receives null instead of a UrlBuilder.
                onShareResult(null);
                StatisticHelper.reportShareEvent(true, "share_success");
                endTime = System.currentTimeMillis();
                StatisticHelper.reportShareDuration(media.getType() == 1, endTime - startTime);
                shareStatus = STATUS_IDLE;
            }
        });
    }

    /**
     * 设置iqiyi视频的标题和描述，然后上传视频
     */
    private void setIqiyiMeta(final String fileId, final String accessToken, final int fileIndex) {
        // The title is the user's name followed by a string resource, and an empty description
        // falls back to another resource.
        String title = UserSession.getInstance().getUserInfo().realmGet$name() + context.getString(R.string.ant_user_send_video);
        String tmp = media.getDesc();
        String description = StringUtils.isEmpty(tmp) ? context.getString(R.string.ant_sns_send_video) : media.getDesc();
        CommunityApi.getInstance().submitFileInfo(fileId, accessToken, description, title, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onResponse((String) result);
            }

            @Override
            public void onFailure(String result) {
                Logger.log("result string = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // As in confirmIqiyiUpload, a failure whose body has code A00000 is handled as
                    // success.
                    if (code != null && code.equals("A00000")) {
                        Logger.log("result success ");
                        onResponse(result);
                        return;
                    }
                    Logger.log("result fail ");
                } catch (Exception e) {
                    Logger.log("parse fail " + e.toString());
                }
                StatisticHelper.reportShareEvent(true, "set_iqiyi_meta_info");
                notifyResult(true);
            }

            public void onResponse(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                // The upload uses the fields stored from the token response, not this method's
                // parameters. The two hold the same values when this is reached from
                // requestIqiyiUploadUrl.
                uploadIqiyiVideo(iqiyiFileId, iqiyiUploadUrl, iqiyiAccessToken, fileIndex);
            }
        });
    }

    /**
     * 上传缩略图
     */
    private void uploadThumb(final int fileIndex, final File f, final long offset, final long totalSize) {
        Logger.log("thumb url = " + thumbUrl);
        HttpUploader.getInstance().upload(thumbUrl, f, new UploadCallback() {
            @Override
            public void onUploadProgress(long currSize, long totalSize1, boolean isCancel) {
                if (!cancelled) {
                    // offset is the number of bytes already counted toward totalSize, so progress
                    // is (offset + sent) * 100 / totalSize.
                    PublishTask.this.onProgress((int) (((offset + currSize) * 100.0) / totalSize));
                }
            }

            @Override
            public void onSuccess(Object result) {
                onUploaded((String) result);
            }

            @Override
            public void onFailure(String result) {
                StatisticHelper.reportShareEvent(false, "upload_media");
                notifyResult(true);
            }

            public void onUploaded(String result) {
                if (cancelled) {
                    runNextTask();
                    return;
                }
                Logger.log("upload thumb success, report yi server " + result);
                // The media is published only after the thumbnail is stored.
                reportToYiServer(fileIndex);
            }
        });
    }

    public String getDescription() {
        String description = null;
        // Every platform value takes the default branch and returns the media description.
        switch (argument.getPlatform()) {
            default:
                description = media.getDesc();
                Logger.logWithTag(TAG, "request default content :" + description);
                break;
        }

        return description;
    }

    public String getWidth() {
        String width = null;
        // Page 1 yields an empty string. For type 1 the rotation decides whether width and height
        // swap: a file with height 1080 and rotation 90 reports width "1080". An empty rotation
        // returns null, which makes fillMediaSize fail, and other types use
        // MediaUtil.getDurationFromPath on the path.
        if (media.getPage() == 1) {
            width = "";
        } else {
            if (media.getType() == 1) {
                String rotation = MediaUtil.getVideoRotation(context, media.getHeadUrl());
                if (!StringUtils.isEmpty(rotation)) {
                    if (rotation.equals("90") || rotation.equals("270")) {
                        width = String.valueOf((int) MediaUtil.getVideoHeight(null, media.getHeadUrl()));
                    } else {
                        width = String.valueOf((int) MediaUtil.getVideoWidth(null, media.getHeadUrl()));
                    }
                }
            } else {
                width = String.valueOf(MediaUtil.getDurationFromPath(media.getHeadUrl()));
            }
        }
        return width;
    }

    public String getHeight() {
        String height = null;
        // This mirrors getWidth: rotation 90 or 270 takes the video width as the height. Types
        // other than 1 use MediaUtil.getWidthFromPath.
        if (media.getPage() == 1) {
            height = "";
        } else {
            if (media.getType() == 1) {
                String rotation = MediaUtil.getVideoRotation(context, media.getHeadUrl());
                if (!StringUtils.isEmpty(rotation)) {
                    if (rotation.equals("90") || rotation.equals("270")) {
                        height = String.valueOf((int) MediaUtil.getVideoWidth(null, media.getHeadUrl()));
                    } else {
                        height = String.valueOf((int) MediaUtil.getVideoHeight(null, media.getHeadUrl()));
                    }
                }
            } else {
                height = String.valueOf(MediaUtil.getWidthFromPath(media.getHeadUrl()));
            }
        }
        return height;
    }

    public String getDuration() {
        String duration = "0";
        // Page 1 always gives "0". Otherwise the result is the video duration read from the local
        // path.
        if (media.getPage() == 1) {
            duration = "0";
        } else {
            duration = String.valueOf(MediaUtil.getVideoDuration(null, media.getHeadUrl()));
        }
        return duration;
    }

    /**
     * 准备base media数据
     */
    protected boolean fillMediaSize() {
        // This returns false only when a type 1 video has no readable rotation. Otherwise width
        // and height are stored in address and city, and both publish calls send them from there.
        String width = getWidth();
        String height = getHeight();
        if (width == null || height == null) {
            return false;
        }
        media.setAddress(width);
        media.setCity(height);
        return true;
    }

    public void broadcastBuildSucceed() {
        Logger.logWithTag(TAG, "notifyBuildSucceed TYPE = " + argument.getFileType());
        // media is posted through a main-looper Handler, so greenrobot EventBus delivers
        // PublishManager.onEvent, which runs on the posting thread, on the main thread. That
        // handler then starts the platform share.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(media);
            }
        });
    }

}
