/*
 * Coordinates one share: a PublishTask chosen by the argument's file type uploads and publishes
 * the media, and a Shareable chosen by the platform code then hands the result to that platform.
 * The constructor registers this object on the default EventBus. A SearchParams event, which
 * PublishTask.broadcastBuildSucceed posts on the main thread, tells the listener the upload
 * finished and then starts the platform share. start calls the callback directly when there is no
 * network, and the listener reaches the task and the uploader only through setCallback, so
 * setCallback comes before start.
 */
package com.dorvania.z13.share;

import android.content.Context;

import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.SearchParams;
import com.dorvania.z13.util.StatisticHelper;
import com.syvolin.camera.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class PublishManager {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 分享目标介质
     */
    private Shareable uploader;

    /**
     * 传输参数
     */
    private Argument argument;

    /**
     * 消息回调
     */
    private PublishListener callback;

    /**
     * 上传任务
     */
    private PublishTask task;


    public PublishManager(Context context, Argument argument) {
        this.context = context;
        this.argument = argument;
        // Registration comes before initComponents, and events reach onEvent until unregister is
        // called; the bus keeps a reference to this object until then.
        EventBus.getDefault().register(this);
        initComponents();
    }

    private void initComponents() {
        // The task is built before the uploader, and both read only the argument. An unknown file
        // type or platform code leaves that field null, and the later null checks skip it.
        createTaskByFileType();
        createPlatformUploader();
    }

    private void createPlatformUploader() {
        switch (argument.getPlatform()) {
            case 1:
                uploader = new WeChatSessionShare(context);
                break;
            case 2:
                uploader = new WeChatTimelineShare(context);
                break;
            case 3:
                uploader = new QqShare(context);
                break;
            case 4:
                uploader = new WeiboShare(context);
                break;
            case 5:
                uploader = new FacebookShare(context);
                break;
            case 6:
                uploader = new TwitterShare(context);
                break;
            case 7:
                uploader = new InstagramShare(context);
                break;
            case 8:
                uploader = new LineShare(context);
                break;
            default:
                break;
        }
    }

    private void createTaskByFileType() {
        //上传目标文件
        switch (argument.getFileType()) {
            case 1:
                task = new PreloadedImageShare(context, argument);
                break;
            case 2:
                task = new LogoWatermarkTask(context, argument);
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(context);
    }

    /**
     * 分享的入口.
     */
    public void start() {
        if (argument != null) {
            // With no connection the task is not started, and the listener gets status 1002, the
            // same code PublishTask sends for a failed upload.
            if (isNetworkAvailable()) {
                //开始检测上传
                if (task != null) {
                    task.start();
                }
            } else {
                callback.onStatus(1002);
            }

            // The statistic is sent whether or not the task started. File type 2 counts as a
            // picture share and every other type as a video share.
            if (argument.getFileType() == 2) {
                StatisticHelper.reportSharePicture();
            } else {
                StatisticHelper.reportShareVideo();
            }
        }
    }

    /**
     * 设置回调
     */
    public void setCallback(PublishListener listener) {
        callback = listener;
        if (callback != null) {
            if (task != null) {
                task.setListener(callback);
            }
            if (uploader != null) {
                uploader.setListener(callback);
            }
        }
    }

    public void updateArgument(Argument args) {
        this.argument = args;
        // The platform may have changed, so the uploader is rebuilt; the new instance gets the
        // listener only if setCallback runs again. The task keeps its object and only copies the
        // new fields into its media.
        createPlatformUploader();
        if (task != null) {
            task.updateArgument(args);
        }
    }

    /**
     * 取消分享
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 注销事件订阅
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 社区上传完毕
     */
    public void onEvent(SearchParams media) {
        // EventBus calls this for each SearchParams a task posts. The listener hears onFinish
        // before the uploader shares that same media object.
        if (callback != null) {
            callback.onFinish();
        }
        if (uploader != null) {
            uploader.share(media);
        }
    }

    public interface PublishListener {
        /**
         * task的状态码
         */
        void onStatus(int type);

        /**
         * 进度条更新
         */
        void onProgress(int progress);

        /**
         * 分享完毕调用此方法
         */
        void onFinish();
    }

}
