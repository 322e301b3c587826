/*
 * Loads sticker categories and per-category sticker lists for the video editor. When a cached JSON
 * response is stored, each request is answered from it first and then refreshed from the network.
 * requestCategory and requestList choose the cached or online path by whether the matching
 * preference string is empty. The cached path calls into the online path after both success and
 * failure, so a callback can be called twice. Online responses come through Observables that wrap
 * StickerApi callbacks and are parsed on an io thread into MediaFileInfo lists. They are written
 * back to the cache only after they parse, and results and errors are delivered on the main
 * thread.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.content.Context;
import android.util.Log;

import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.HashUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;
import com.priberex.videoeditorui.videoClip.dao.RequestCallback;
import com.priberex.videoeditorui.videoClip.dao.VEDataHelper;
import com.priberex.videoeditorui.videoClip.model.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 视频编辑器贴纸
 */
public class VEStickerDataHelper implements VEDataHelper<List<MediaFileInfo>> {
    /**
     * Static and reassigned by every constructor call, so the StickerApi from the most recently
     * created instance serves the requests of all instances.
     */
    private static StickerApi httpClient;
    /**
     * Log tag used with both Log and Logger in this class.
     */
    public static final String TAG=VEStickerDataHelper.class.getName();
    public VEStickerDataHelper() {
        httpClient = new StickerApi();
    }

    /**
     * Empty body, so the callback passed here is never called.
     */
    @Override
    public void requestNativeData(Context context,RequestCallback<List<MediaFileInfo>> callback) {

    }

    /**
     * Local thumbnail paths are built under the context's sticker directory. The cached path is
     * taken only when a non-empty classify string is stored; otherwise only the network is asked.
     */
    @Override
    public void requestCategory(Context context,RequestCallback<List<MediaFileInfo>> callback) {
        String dir = FileUtil.getStickerDir(context).getAbsolutePath();
        if (checkRequestClassifyCache()){
            requestNativeCategoryData(dir, callback);
        }else {
            requestOnlineCategoryData(dir, callback);
        }

    }

    /**
     * Same cached-then-online choice as requestCategory, but each categoryId has its own cache
     * entry, "video_sticker_items_" followed by the id.
     */
    @Override
    public void requestList(Context context,final String categoryId,final RequestCallback<List<MediaFileInfo>> callback) {
        final String dir = FileUtil.getStickerDir(context).getAbsolutePath();
        if (checkRequestItemsCache(categoryId)){
            requestNativeItemsData(categoryId, dir, callback);
        }else {
            requestOnlineItemsData(categoryId, dir, callback);
        }
    }

    /**
     * Empty body, so the callback passed here is never called.
     */
    @Override
    public void downloadList(Context context, List<MediaFileInfo> list, RequestCallback<List<MediaFileInfo>> callback) {

    }

    /**
     * The callback can get onSuccess twice: once with the cached list, then again with the online
     * list. If the cached data fails to parse, onError fires and the online refresh still
     * starts.
     */
    private void requestNativeCategoryData(final String dir,final RequestCallback<List<MediaFileInfo>> callback){
        // Observable.just reads the cache on the calling thread while the chain is being built;
        // only the parsing in map runs on the io thread.
        Observable.just(getClassifyRequestCacheData())
                .map(parserCategoryData(dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpeedSubscriber<List<MediaFileInfo>>() {
                    @Override
                    public void onNext(List<MediaFileInfo> mediaFileInfos) {
                        callback.onSuccess(mediaFileInfos);
                        // The refresh starts only after the cached list has been delivered, so the
                        // cached result always reaches the callback before the online one.
                        requestOnlineCategoryData(dir, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.getMessage());
                        requestOnlineCategoryData(dir, callback);
                    }
                });
    }

    /**
     * The raw response is written to the cache once it parses. Parsing runs on an io thread, and
     * the result or error is delivered on the main thread.
     */
    private void requestOnlineCategoryData(final String dir,final RequestCallback<List<MediaFileInfo>> callback){
        // subscribeOn the main thread makes the StickerApi request start from the main thread. The
        // raw string is then parsed in a nested chain so that parsing moves to an io thread.
        getOnlineCategoryData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpeedSubscriber<String>() {
                           @Override
                           public void onError(Throwable e) {
                               callback.onFailure (e.getMessage());
                           }

                           @Override
                           public void onNext(final String s) {
                               Observable.just(s)
                                       .map(parserCategoryData(dir))
                                       .subscribeOn(Schedulers.io())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(new SpeedSubscriber<List<MediaFileInfo>>() {
                                           @Override
                                           public void onNext(List<MediaFileInfo> mediaFileInfos) {
                                               // The cache is written before onSuccess and only
                                               // when parsing succeeded, so a response that does
                                               // not parse never replaces the stored one.
                                               updateClassifyRequestCache(s);
                                               callback.onSuccess(mediaFileInfos);
                                           }

                                           @Override
                                           public void onError(Throwable e) {
                                               callback.onFailure(e.getMessage());
                                           }

                                       });
                           }}
                );
    }

    /**
     * Mirrors requestNativeCategoryData for one category. Results and errors go through the notify
     * helpers, which skip a null callback.
     */
    private void requestNativeItemsData(final String categoryId,final String dir,final RequestCallback callback){
        Observable.just(getItemsRequestCache(categoryId))
                .map(parserItemData(dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpeedSubscriber<List<MediaFileInfo>>() {
                    @Override
                    public void onNext(List<MediaFileInfo> mediaFileInfos) {
                        Log.d(TAG, "After requestNativeItemsData to request online data");
                        notifyStickerDataSetChange(mediaFileInfos, callback);
                        requestOnlineItemsData(categoryId, dir, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyRequestError(callback, e.getMessage());
                        requestOnlineItemsData(categoryId, dir, callback);
                    }
                });
    }

    /**
     * Mirrors requestOnlineCategoryData for one category's items, with the same main-thread
     * request and io-thread parsing.
     */
    private void requestOnlineItemsData(final String categoryId,final String dir,final RequestCallback callback){
        getOnlineItemsData(categoryId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpeedSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        notifyRequestError(callback, e.getMessage());
                    }

                    @Override
                    public void onNext(final String s) {
                        Observable.just(s)
                                .map(parserItemData(dir))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SpeedSubscriber<List<MediaFileInfo>>() {
                                    @Override
                                    public void onNext(List<MediaFileInfo> mediaFileInfos) {
                                        // Keyed by categoryId, so storing one category's list
                                        // leaves the other categories' cached lists untouched.
                                        updateItemsRequestCache(categoryId, s);
                                        notifyStickerDataSetChange(mediaFileInfos, callback);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        notifyRequestError(callback, e.getMessage());
                                    }

                                });
                    }
                });
    }

    /**
     * Throws a RuntimeException if the string is not a JSON object, so it reaches onError. Returns
     * an empty list if "result" is absent. Non-object array entries are skipped.
     */
    public Func1<String, List<MediaFileInfo>> parserCategoryData(final String dir) {
        // Each entry's url and md5 both get the same local path: dir, a slash, the hash of
        // androidImg and ".png". For example, dir "/s" gives "/s/" + hash + ".png", while the
        // remote image address stays in thumbnailPath.
        return new Func1<String, List<MediaFileInfo>>() {
            @Override
            public List<MediaFileInfo> call(String s) {
                List<MediaFileInfo> result=null;
                try {
                    JSONObject response = new JSONObject(s);

                    result= new ArrayList<>();
                    JSONArray jArray = response.optJSONArray("result");
                    if (jArray!=null){
                        for (int i=0;i<jArray.length();i++){
                            JSONObject jObject = jArray.optJSONObject(i);
                            if (jObject!=null){
                                MediaFileInfo info = new MediaFileInfo();
                                // An absent or non-numeric id makes parseInt throw
                                // NumberFormatException, which is not caught here and also ends in
                                // onError.
                                info.trackIndex= Integer.parseInt(jObject.optString("id"));
                                info.name = jObject.optString("name");
                                info.thumbnailPath =jObject.optString("androidImg");
                                info.url = dir + "/" + HashUtil.hash(info.thumbnailPath) + ".png";
                                info.md5 = dir + "/" + HashUtil.hash(info.thumbnailPath) + ".png";
                                result.add(info);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Func1.call cannot throw checked exceptions, so the JSONException is wrapped;
                    // RxJava then routes it to the subscriber's onError.
                    throw new RuntimeException(e);
                }
                return result;
            }
        };
    }

    /**
     * Same shape as parserCategoryData, but the hashed local path comes from clip_url, which is
     * stored as both path and thumbnailPath.
     */
    Func1<String, List<MediaFileInfo>> parserItemData(final String dir) {
        return new Func1<String, List<MediaFileInfo>>() {
            @Override
            public List<MediaFileInfo> call(String s) {
                List<MediaFileInfo> result=null;
                try {
                    JSONObject response = new JSONObject(s);

                    result= new ArrayList<>();
                    JSONArray jArray = response.optJSONArray("result");
                    if (jArray!=null){
                        for (int i=0;i<jArray.length();i++){
                            JSONObject jObject = jArray.optJSONObject(i);
                            if (jObject!=null){
                                MediaFileInfo info = new MediaFileInfo ();
                                info.trackIndex= Integer.parseInt (jObject.optString("id"));
                                // An empty or absent categoryId becomes sourceId -1 instead of
                                // throwing; a non-empty, non-numeric value still throws
                                // NumberFormatException.
                                info.sourceId= Integer.parseInt(StringUtils.isEmpty(jObject.optString("categoryId"))
                                        ?"-1":jObject.optString("categoryId"));
                                info.name = jObject.optString("name");
                                info.path = jObject.optString("clip_url");
                                info.thumbnailPath =jObject.optString("clip_url");
                                info.url = dir + "/" + HashUtil.hash(info.path) + ".png";
                                info.md5 = dir + "/" + HashUtil.hash(info.path) + ".png";
                                result.add(info);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return result;
            }
        };
    }

    /**
     * Each subscription sends a new category request. The response string is emitted once and
     * onCompleted is never called.
     */
    public Observable<String> getOnlineCategoryData(){
        return Observable.create(new Observable.OnSubscribe<String> () {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                httpClient.getStickerCategories(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        subscriber.onNext(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.log(TAG, "加载在线贴纸分类数据失败，返回数据格式出错");
                        // The failure message becomes the Throwable's message, which the request
                        // methods pass on to onFailure.
                        subscriber.onError(new Throwable(msg));
                    }
                });
            }
        });
    }

    /**
     * Same as getOnlineCategoryData but for one category's stickers; each subscription sends its
     * own request.
     */
    public Observable<String> getOnlineItemsData(final String categoryId){
        return Observable.create(new Observable.OnSubscribe<String> () {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                httpClient.getStickersByCategory(categoryId, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        subscriber.onNext(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.log(TAG, "加载在线贴纸分类-列表数据失败，返回数据格式出错");
                        subscriber.onError(new Throwable(msg));
                    }
                });
            }
        });
    }

    private boolean checkRequestClassifyCache(){
        // True only when a non-empty classify response is stored.
        return StringUtils.isEmpty(AppPrefs.getInstance().getString("video_sticker_classify")) ? false : true;
    }

    private boolean checkRequestItemsCache(String categoryId){
        // Checked per category, so a cached list for one category does not make another category
        // use the cached path.
        return StringUtils.isEmpty(AppPrefs.getInstance().getString("video_sticker_items_" + categoryId)) ? false : true;
    }

    private String getClassifyRequestCacheData(){
        return AppPrefs.getInstance().getClassifyCache("video_sticker_classify");
    }

    private String getItemsRequestCache(String categoryId){
        return AppPrefs.getInstance().getItemsCache("video_sticker_items_" + categoryId);
    }

    private void updateClassifyRequestCache(String response){
        AppPrefs.getInstance().putString("video_sticker_classify", response);
    }

    private void updateItemsRequestCache(String categoryId,String response){
        // Saves under the same per-category key that getItemsRequestCache reads.
        AppPrefs.getInstance().saveItemsCache("video_sticker_items_" + categoryId, response);
    }

    /**
     * Null-safe wrapper that lets the item request paths run with a null callback.
     */
    private void notifyRequestError(RequestCallback callback,String msg){
        if (callback!=null)
            callback.onFailure(msg);
    }

    /**
     * Null-safe success delivery for the item paths, logging each delivery.
     */
    private void notifyStickerDataSetChange(List<MediaFileInfo> list,RequestCallback<List<MediaFileInfo>> callback){
        Logger.log(TAG, "notifyStickerDataSetChange");

        if (callback!=null)
            callback.onSuccess(list);
    }
}
