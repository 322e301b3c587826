/*
 * Loads sticker categories and sticker items from three sources: the server, a preference cache of
 * earlier server responses, and bundled asset files. Each source parses a JSON object's "result"
 * array into ItemInfo entries whose cover and summary paths are derived from the item id. On
 * network success the raw text is cached, missing summary images are downloaded on a thread pool,
 * and the list is then reported through onItemsLoaded. On network failure the loader falls back to
 * the cache and reports through onClassifiesLoaded. Cache and asset loads write the shared
 * stickers field that the getters return, and each network load replaces the shared listener.
 */
package com.belterex.pic.sticker;

import android.content.Context;
import android.os.AsyncTask;

import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.AssetFileUtils;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;
import com.belterex.pic.util.ItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerLoader {

    /**
     * Shared result of the latest cache or asset load; the public getters return it directly, and
     * a cache load with no cache sets it to null.
     */
    private List<ItemInfo> stickers = new ArrayList<ItemInfo>();
    private Context context;
    private StickerCallback listener;
    /**
     * Cached pool passed to executeOnExecutor, so image-download tasks run on their own threads
     * instead of AsyncTask's default executor.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    public static final String TAG = StickerLoader.class.getName();
    public StickerLoader(Context context){
        this.context = context;
    }

    private List<ItemInfo> parseStickers(JSONObject jo){
        List<ItemInfo> stickers = new ArrayList<ItemInfo>();
        // A missing "result" array yields an empty list, and elements that are not objects are
        // skipped.
        JSONArray array = jo.optJSONArray("result");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    ItemInfo info = new ItemInfo();
                    // Example: {"id":"12","categoryId":"","name":"cat","clip_url":"u"} gives type
                    // 12, index -1 for the empty categoryId, title cat, artist and link both u,
                    // and cover and summary at the cover and summary directories plus /12_v.png.
                    info.type = Integer.parseInt(obj.optString("id"));
                    info.index = Integer
                            .parseInt(StringUtils.isEmpty(obj
                            		.optString("categoryId")) ? "-1"
                                    : obj.optString("categoryId"));
                    info.title = obj.optString("name");
                    info.artist = obj.optString("clip_url");
                    info.link = obj.optString("clip_url");
                    info.cover = FileUtil.getCoverDir(context)
                            .getAbsolutePath()
                            + "/" + info.type + "_v.png";
                    info.summary = FileUtil.getSummaryDir(context)
                            .getAbsolutePath()
                            + "/"
                            + info.type
                            + "_v.png";

                    stickers.add(info);
                }
            }
        }
        return stickers;
    }
    
    private List<ItemInfo> parseClassifies(JSONObject jo){
        List<ItemInfo> classifies = new ArrayList<ItemInfo>();
        JSONArray array = jo.optJSONArray("result");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    ItemInfo info = new ItemInfo();
                    // Categories use the same id-based image paths as items but take the link from
                    // androidImg and set no index.
                    info.type = Integer.parseInt(obj.optString("id"));
                    info.title = obj.optString("name");
                    info.link = obj.optString("androidImg");
                    info.cover = FileUtil.getCoverDir(context)
                            .getAbsolutePath() + "/" + info.type
                            + "_v.png";
                    info.summary = FileUtil.getSummaryDir(context)
                            .getAbsolutePath() + "/" + info.type
                            + "_v.png";

                    classifies.add(info);
                }
            }
        }
        return classifies;
    }
        
    private class ImageDownloadTask extends AsyncTask {

        private List<ItemInfo> stickers;

        /**
         * A summary file is requested only if it does not exist yet; the download callbacks do
         * nothing, so a failed download is not reported.
         */
        private void downloadImage(final ItemInfo stickerInfo) {
            File summary = new File(stickerInfo.summary);
            if (!summary.exists()) {
                StickerApi.getInstance().download(
                        (stickerInfo.link),
                        (stickerInfo.summary),
                        new HttpCallback() {

                            @Override
                            public void onFailure(String message) {

                            }

                            @Override
                            public void onSuccess(Object t) {
                                onImageDownloaded((String) t);

                            }

                            public void onImageDownloaded(String path) {
                            }
                        });
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The list arrives as the first execute argument and is kept so that onPostExecute can
            // hand the same list to the listener on the main thread.
            stickers = (List<ItemInfo>) params[0];
            for (int i = 0; i < stickers.size(); i++) {
                downloadImage(stickers.get(i));
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Notifies once the loop has issued a request for every missing image.
            notifyDataChanged(stickers);
        }
    }
    
    private void clearCache(String response) {
        // Stores the raw category response as the category cache that getClassifyCache reads.
        AppPrefs.getInstance().updateClassifyCache(response);

    }

    private void saveCache(String type, String rawResult) {
        AppPrefs.getInstance().saveItemsCache(type, rawResult);
    }

    private boolean hasClassifyCache() {
        return !StringUtils.isEmpty(AppPrefs.getInstance().getString(
                "pic_sticker_classify"));
    }
    
    private boolean hasItemsCache(String type) {
        // Item caches are keyed per category id, so each category's list is cached separately.
        return !StringUtils.isEmpty(AppPrefs.getInstance().getString(
                "pic_sticker_items_" + type));
    }

    private String getClassifyCache() {
        return AppPrefs.getInstance()
                .getClassifyCache("pic_sticker_classify");
    }
    
    private String getItemsCache(String type) {
        return AppPrefs.getInstance()
                .getItemsCache("pic_sticker_items_" + type);
    }
    
    private void loadClassifiesFromCache(){
    	if (hasClassifyCache()) {
            String data = getClassifyCache();
            Logger.debug(TAG,"StickerClassify_CACHE_DATA: " + data);
            try {
                // On a parse error the previous list stays in place, unlike loadItemsFromCache,
                // which sets it to null.
                stickers = parseClassifies(new JSONObject(data));
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            stickers = null;
        }
    }
    
    private void loadLocalClassifies() {
        String raw = AssetFileUtils.readAsset(
                context, "edit_sticker_preview/classify.txt");
        Logger.debug(TAG, "LocalClassifyData: " + raw);
        // An empty asset leaves the shared list untouched, so getLocalClassifies then returns
        // whatever the last load left.
        if (!StringUtils.isEmpty(raw)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(raw);
                stickers = parseClassifies(obj);
                for (ItemInfo info : stickers) {
                    File image = new File(info.summary);
                    if (!image.exists()) {
                        // Seeds the summary path from a bundled PNG named after the title, so
                        // local entries have preview images without any download.
                        AssetFileUtils.copyAsset(
                                        context, String.format(
                                                "edit_sticker_preview/%s.png",
                                                info.title),
                                        info.summary);
                    }
                }
                // Reports synchronously through onItemsLoaded, if a listener is set, before the
                // getter returns.
                notifyDataChanged(stickers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadItemsFromCache(String type){
    	if (hasItemsCache(type)) {
            String data = getItemsCache(type);
            Logger.debug(TAG,"StickerItems_CACHE_DATA: " + data);
            try {
            	stickers = parseStickers(new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
                stickers = null;
            }
        } else {
        	stickers = null;
        }
    }

    private void loadLocalItems() {
        String raw = AssetFileUtils.readAsset(
                context, "edit_sticker_preview/stickeritem.txt");
        Logger.debug(TAG, "LocalItemsData: " + raw);
        if (!StringUtils.isEmpty(raw)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(raw);
                stickers = parseStickers(obj);
                for (ItemInfo info : stickers) {
                    File image = new File(info.summary);
                    if (!image.exists()) {
                        AssetFileUtils.copyAsset(
                                        context, String.format(
                                                "edit_sticker_preview/%s.png",
                                                info.title),
                                        info.summary);
                    }
                    // Items also need a cover image, so the same titled PNG is copied there.
                    image = new File(info.cover);
                    if (!image.exists()) {
                        AssetFileUtils.copyAsset(
                                        context, String.format(
                                                "edit_sticker_preview/%s.png",
                                                info.title),
                                        info.cover);
                    }
                }
                notifyDataChanged(stickers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void loadItemsFromNetwork(final String type) {
    	StickerApi.getInstance().fetchPics(type,
        new HttpCallback() {
            @Override
            public void onFailure(String s) {
            	// On failure, including a response that is not JSON, the cached list or null goes
            	// to onClassifiesLoaded, even though this is an items request.
            	loadItemsFromCache(type);//加载缓存数据
                if (listener != null) {
                    listener.onClassifiesLoaded(stickers);
                }
            }

            @Override
            public void onSuccess(Object t) {
            	parseItemsResponse((String) t);
            }

            public void parseItemsResponse(String rawResult) {
                // The raw response is cached only once it parses as JSON. On success, the listener
                // hears only after ImageDownloadTask finishes.
                Logger.debug(TAG, "Load Onlien sticker item datas : "
                        + rawResult);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(rawResult);
                    // The raw text, not the parsed list, is what gets cached, so later cache reads
                    // reparse it with parseStickers.
                    saveCache(type, rawResult);
                    downloadImages(parseStickers(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e.getMessage());
                }
            }
        });
    }

    private void loadClassifiesFromNetwork() {
    	StickerApi.getInstance().fetchCategories(
        new HttpCallback() {
            @Override
            public void onFailure(String s) {
                // Same fallback as for items: the cached categories, or null, go through
                // onClassifiesLoaded.
                loadClassifiesFromCache();//加载缓存数据
                if (listener != null) {
                    listener.onClassifiesLoaded(stickers);
                }
            }

            @Override
            public void onSuccess(Object t) {
                parseClassifyResponse((String) t);
            }

            public void parseClassifyResponse(String rawResult) {
                Logger.debug(TAG, "REQUEST_ClassifyData: "
                        + rawResult);
                // The cache is updated only once the response parses as JSON.
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    clearCache(rawResult);
                    downloadImages(parseClassifies(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e.getMessage());
                }
            }
        });
    }

    private void notifyDataChanged(List<ItemInfo> datas) {
        Logger.debug(TAG, "notifyStcikerDataSetChange");
        // Both categories and items report through onItemsLoaded here; nothing happens if no
        // listener is set.
        if (listener != null) {
            listener.onItemsLoaded(datas);
        }
    }

    private void downloadImages(List<ItemInfo> classifies) {
        // A null or empty list starts no task and is handed to the listener directly.
        if (classifies != null && classifies.size() > 0) {
            new ImageDownloadTask().executeOnExecutor(executor, classifies);
        } else {
            notifyDataChanged(classifies);
        }
    }
    
    /**
     * 返回缓存数据
     */
	public List<ItemInfo> getClassifies(){
    	// Reads only the cache and makes no request; null means no category cache exists.
    	loadClassifiesFromCache();
		return stickers;
    }
	
    /**
     * 返回缓存数据
     */
	public List<ItemInfo> getItems(String type){
		// Returns null if no cache exists for this category id or the cached text fails to parse.
		loadItemsFromCache(type);
		return stickers;
	}
	
	
	/**
     * 通过网络请求加载数据
     */
    public void loadClassifies(StickerCallback listener) {
    	// Replaces any earlier listener, so results of a still-running earlier load go to this
    	// one.
    	this.listener = listener;
    	loadClassifiesFromNetwork();
    }

    /**
     * 通过网络请求加载数据
     */
	public void loadItems(final String type,StickerCallback listener){
		// Results arrive later through the listener, never as a return value.
		this.listener = listener;
		loadItemsFromNetwork(type);
	}

    /**
     * 返回本地预设数据
     */
    public List<ItemInfo> getLocalClassifies(){
    	// Returns the parsed asset list after copying its images; a listener set earlier is also
    	// notified.
    	loadLocalClassifies();
		return stickers;
    }
	
    
    public List<ItemInfo> getLocalItems(){
    	// Same as getLocalClassifies but for the bundled item list, seeding both summary and cover
    	// images.
    	loadLocalItems();
		return stickers;
	}
    
    
    /**
     * onClassifiesLoaded receives only the cache fallbacks after network failures; successful
     * network loads and asset loads use onItemsLoaded.
     */
    public interface StickerCallback{
    	void onClassifiesLoaded(List<ItemInfo> datas);
    	void onItemsLoaded(List<ItemInfo> datas);
    }
}
