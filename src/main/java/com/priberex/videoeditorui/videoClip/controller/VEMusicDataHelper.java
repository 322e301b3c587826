/*
 * Supplies music data to the video editor UI through VEDataHelper: the category list, per-category
 * track lists, the download of one track, and a local list that joins downloaded tracks with
 * tracks bundled in assets. When a category or track-list request has JSON cached in AppPrefs, the
 * caller gets the parsed cache first and then the online result, so a callback can fire more than
 * once. The online result is fetched through MusicApi, parsed on the RxJava io scheduler, written
 * to the cache only after it parses, and delivered on the Android main thread. Downloaded audio
 * goes to a file named from a hash of its URL, and the track is appended to the JSON array under
 * "VE_DOWNLOAD_MUSIC_LIST". The constructor seeds that array so later reads find a list.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.AssetFileUtils;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.HashUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;
import com.priberex.videoeditorui.videoClip.util.PreferenceStore;
import com.priberex.videoeditorui.videoClip.dao.RequestCallback;
import com.priberex.videoeditorui.videoClip.dao.VEDataHelper;
import com.priberex.videoeditorui.videoClip.model.MusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Instances have no fields of their own; all shared state is the static client plus the AppPrefs
 * and PreferenceStore entries.
 */
public class VEMusicDataHelper implements VEDataHelper<List<MusicItem>> {
	private static final String TAG = VEMusicDataHelper.class.getName();
	/**
	 * Static, so each new helper replaces the client for every instance; requests subscribed later
	 * use the newest one.
	 */
	private static MusicApi httpClient ;

	public VEMusicDataHelper() {
		httpClient = new MusicApi();
		// The seeding must run before cacheMusicItem or requestNativeData parse the download list,
		// because both expect a JSON array there.
		initNativeData();
	}

	/**
	 * 初始化本地数据的内容
	 * 其目的是方式本地数据为空的情况出现
	 */
	private void initNativeData() {
		// Only an absent or empty value is replaced, with fastjson's "[]"; an existing list is
		// kept.
		if (StringUtils.isEmpty(AppPrefs.getInstance().getString("VE_DOWNLOAD_MUSIC_LIST"))){
			String init = JSON.toJSONString(new ArrayList<MusicItem>());
			Logger.log(TAG, "INIT CACHE MUSIC LIST : " + init);
			AppPrefs.getInstance().putString("VE_DOWNLOAD_MUSIC_LIST", init);
		}
	}



	/*
		 * 检查是否存在了本地的缓存
		 * true : 表示已经存在了分类的网络请求缓存，可以直接使用
		 * false : 表示不存在网络请求缓存的数据，调用网络请求获取
		 */
	private boolean checkRequestClassifyCache() {
		// Only presence is tested here; cached content that no longer parses is handled by the
		// subscriber's onError path.
		return !StringUtils.isEmpty(AppPrefs.getInstance().getString("video_music_classify"));
	}

	/*
	 * 缓存一个音乐素材到本地已下载的音乐素材列表
	 *
	 * @param MusicItem musicItem
	 */
	private void cacheMusicItem(MusicItem musicItem) {
		// Locking on the class serializes this read-modify-write across all instances and the io
		// threads cacheData runs on, so two downloads that finish together do not drop each
		// other's entry.
		synchronized (VEMusicDataHelper.class) {
			String json = AppPrefs.getInstance().getString("VE_DOWNLOAD_MUSIC_LIST");
			Logger.log(TAG, "cacheMusicList pre: " + json);
			JSONArray jsonObj = JSONArray.parseArray(json);
			// There is no duplicate check, so an item already in the list is appended again.
			jsonObj.add(musicItem);
			AppPrefs.getInstance().putString("VE_DOWNLOAD_MUSIC_LIST", jsonObj.toJSONString());
			Logger.log(TAG, "cacheMusicList done: " + jsonObj.toJSONString());
		}
	}

	// 获取分类缓存的内容
	private String getRequestClassifyCache() {
		return AppPrefs.getInstance().getClassifyCache("video_music_classify");
	}
	/*
	 * 更新或者缓存网络获取的音乐分类数据
	 *
	 * @param String cacheStr
	 */
	private void updateRequestClassifyCache(String cacheStr) {
		AppPrefs.getInstance().putString("video_music_classify", cacheStr);
	}


	@Override
	public void requestCategory(Context context, RequestCallback<List<MusicItem>> feedBack) {
		final String cacheDir = FileUtil.getImageDir(context).getAbsolutePath();
		// With a cache the caller first receives the cached list and then the online one; without
		// a cache it receives only the online one.
		if(checkRequestClassifyCache()) {
			requestNativeClassifyData(cacheDir, feedBack);
		}else {
			requestOnlineClassifyData(cacheDir, feedBack);
		}
	}

	private void requestNativeClassifyData(final String cacheDir, final RequestCallback<List<MusicItem>> feedBack) {
		// Observable.just reads the cache right away on the calling thread; only the parsing map
		// runs on io, since subscribeOn applies to the whole chain wherever it is placed.
		Observable.just(getRequestClassifyCache())
			.map(parserClassifyData(cacheDir))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(new SpeedSubscriber(){

				public void handleList(List<MusicItem> musicSortBeanList) {
					feedBack.onSuccess(musicSortBeanList);
					// The online refresh starts after the cached list was delivered, or after the
					// cached data failed to parse.
					requestOnlineClassifyData(cacheDir, feedBack);
				}

				@Override
				public void onError(Throwable e) {
					feedBack.onFailure(e.getMessage());
					// A cached string that fails to parse is reported as onFailure, but the online
					// request still follows, so a caller can see a failure and then a success.
					requestOnlineClassifyData(cacheDir, feedBack);
				}

				@Override
				public void onNext(Object o) {
					handleList((List<MusicItem>) o);
				}

			});
	}


	/*
	 * 真正和远程服务器交互的类别网络请求
	 * 请求完成之后会自动更新到本地缓存
	 *
	 */
	private void requestOnlineClassifyData(final String cacheDir, final RequestCallback<List<MusicItem>> feedBack) {
		// This outer chain only relays the HTTP result: the MusicApi call starts on the main
		// thread, and the string is observed on the main thread whatever thread its callback uses.
		getOnlineClassifyData()
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SpeedSubscriber() {
					public void handleString(final String json) {
						// Parsing moves to io in a nested chain, and the cache is written only
						// after parsing succeeds, so a malformed response never replaces a
						// readable cache.
						Observable.just(json)
							.map(parserClassifyData(cacheDir))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SpeedSubscriber(){

								public void handleList(List<MusicItem> musicSortBeanList) {
										//更新本地缓存
										updateRequestClassifyCache(json);
										feedBack.onSuccess(musicSortBeanList);
								}
								@Override
								public void onError(Throwable e) {
									feedBack.onFailure(e.getMessage());
								}
								@Override
								public void onNext(Object o) {
									handleList((List<MusicItem>) o);
								}

							});
					}
					@Override
					public void onError(Throwable e) {
						feedBack.onFailure(e.getMessage());
					}
					@Override
					public void onNext(Object o) {
						handleString((String) o);
					}
				});
	}

	Observable<String> getOnlineClassifyData()
	{
		// Each subscription sends a new request; a failure becomes onError with the error text as
		// its message.
		return Observable.create(new Observable.OnSubscribe<String>() {
			public void call(final Subscriber<? super String> subscriber) {
				httpClient.getMusicCategories(new HttpCallback<String>(){
					@Override
					public void onSuccess(String json) {
						handleResult(json);
					}
					@Override
					public void onFailure(String error) {
						Logger.log(TAG, "加载在线音乐分类数据失败，返回数据格式出错");
						subscriber.onError(new Throwable(error));
					}

					public void handleResult(String json){
						Logger.log(TAG, "requestOnlineClassifyData: " + json);
						subscriber.onNext(json);
					}
				});
			}
		});
	}

	/**
	 * Builds a parser bound to the icon directory. It reads the "result" array and skips entries
	 * that are not objects. A missing "result" gives an empty list, not an error. For example,
	 * androidImg "u" gives imgPath cacheDir + "/" + HashUtil.hash("u") + ".png", so categories
	 * with the same image URL share one file.
	 */
	Func1<String,List<MusicItem>> parserClassifyData(final String cacheDir) {
		return new Func1<String, List<MusicItem>>() {
			@Override
			public List<MusicItem> call(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					List<MusicItem> musicSortBeanList = new ArrayList<>();
					org.json.JSONArray ja = jo.optJSONArray("result");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject item = ja.optJSONObject(i);
							if (item != null) {
								MusicItem musicItem = new MusicItem();
								// optString returns "" for a missing id, and Integer.parseInt then
								// throws NumberFormatException; this is not caught here and
								// reaches onError, as the wrapped JSONException does.
								musicItem.id = Integer.parseInt(item.optString("id"));
								musicItem.name = item.optString("name");
								musicItem.imgUrl = item.optString("androidImg");
								musicItem.imgPath = cacheDir + "/"
										+ HashUtil.hash(musicItem.imgUrl)
										+ ".png";
								musicSortBeanList.add(musicItem);
							}
						}
					}
					return musicSortBeanList;
				}catch (JSONException e) {
					// Rethrowing unchecked lets the Rx map report the failure through the
					// subscriber's onError.
					throw new RuntimeException("parser classify data error,maybe the data format error callback to server");
				}
			}
		};
	}

	@Override
	public void requestList(Context context, final String category, final RequestCallback<List<MusicItem>> feedBack) {
		// Track icons and audio files both go in the audio directory, while category icons go in
		// the image directory.
		final String cacheDir = FileUtil.getAudioDir(context).getAbsolutePath();
		// Each category has its own cache key; category "3" uses "video_music_items_3".
		if(checkRequestListCache(category)) {
			requestNativeItemsData(category, cacheDir, feedBack);
		}else {
			requestOnlineItemsData(category, cacheDir, feedBack);
		}
	}

	/*
 * 检查是否存在了本地的音乐素材列表的缓存
 * true : 表示已经存在了素材列表的网络请求缓存，可以直接使用
 * false : 表示不存在网络请求缓存的数据，调用网络请求获取
 * @param String category 音乐分类id
 * @return boolean
 */
	private boolean checkRequestListCache(String category) {
		return !StringUtils.isEmpty(AppPrefs.getInstance().getString("video_music_items_" + category));
	}

	//根据音乐分类的id获取列表缓存的内容
	private String getRequestListCache(String category) {
		return AppPrefs.getInstance().getItemsCache("video_music_items_" + category);
	}

	private void requestNativeItemsData(final String category, final String cacheDir, final RequestCallback<List<MusicItem>> feedBack) {
		// Same pattern as the category request: the parsed cache is delivered first, and the
		// online request always follows, whether parsing succeeded or failed.
		Observable.just(getRequestListCache(category))
			.map(parserItemsData(cacheDir))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SpeedSubscriber(){

				public void handleList(List<MusicItem> musicSortBeanList) {
					feedBack.onSuccess(musicSortBeanList);
					requestOnlineItemsData(category, cacheDir, feedBack);
				}

				@Override
				public void onError(Throwable e) {
					feedBack.onFailure(e.getMessage());
					requestOnlineItemsData(category, cacheDir, feedBack);
				}

				@Override
				public void onNext(Object o) {
					handleList((List<MusicItem>) o);
				}

			});
	}

	/*
* 在线请求音乐素材列表：
* 第一、 网络请求获取数据，并更新本地缓存
* 第二、 使用parserItemsData(cacheDir)解析完成网络字符串数据之后
* 获取到需要的数据的列表，
* 第三、 最后调用回调方法返回给ui层显示
* 	onFailure 是失败的回调，用于异常情况的处理
* @param category 音乐的分类
* @param cacheDir
* @param feedBack 上层UI层进行返回到数据方法的回调
*/
	private void requestOnlineItemsData(final String category, final String cacheDir, final RequestCallback feedBack) {
		// Relays the HTTP result on the main thread, parses on io, then caches and delivers on the
		// main thread.
		getOnlineItemsData(category)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SpeedSubscriber() {
					public void handleString(final String json) {
						Observable.just(json)
							.map(parserItemsData(cacheDir))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SpeedSubscriber(){

								public void handleList(List<MusicItem> musicSortBeanList) {
									//更新本地缓存
									updateRequestItemsCache(category, json);
									feedBack.onSuccess(musicSortBeanList);
								}
								@Override
								public void onError(Throwable e) {
									feedBack.onFailure(e.getMessage());
								}
								@Override
								public void onNext(Object o) {
									handleList((List<MusicItem>) o);
								}

							});
					}
					@Override
					public void onError(Throwable e) {
						feedBack.onFailure(e.getMessage());
					}
					@Override
					public void onNext(Object o) {
						handleString((String) o);
					}
				});
	}

	//	获取到音乐分类对应的items列表
	Observable<String> getOnlineItemsData(final String category)
	{
		// The category string goes into the request unchanged, and each subscription sends a new
		// request.
		return Observable.create(new Observable.OnSubscribe<String>() {
			public void call(final Subscriber<? super String> subscriber) {
				httpClient.getMusicsByCategory(category, new HttpCallback<String>(){
					@Override
					public void onSuccess(String json) {
						handleResult(json);
					}
					@Override
					public void onFailure(String error) {
						Logger.log(TAG, "加载在线音乐分类-列表数据失败，返回数据格式出错");
						subscriber.onError(new Throwable(error));
					}

					public void handleResult(String json){
						Logger.log(TAG, "requestOnlineItemsData: " + json);
						subscriber.onNext(json);
					}
				});
			}
		});
	}


	/*
* 更新或者缓存网络获取的音乐素材列表数据
*
* @param category 音乐分类
* @param String cacheStr 音乐列表的内容
*/
	private void updateRequestItemsCache(final String category, String cacheStr) {
		AppPrefs.getInstance().saveItemsCache("video_music_items_" + category, cacheStr);
	}



	/*
* 解析获取到的音乐列表的网络请求结果
*
* @return 将网络请求结果解析为音乐素材列表的函数
*/
	Func1<String,List<MusicItem>> parserItemsData(final String cacheDir) {
		// Like the category parser, but filePath is cacheDir + "/" + hash of url + ".aac".
		// downloadList checks that path for existence and cacheData writes to it, so the same URL
		// always maps to the same file.
		return new Func1<String, List<MusicItem>>() {
			@Override
			public List<MusicItem> call(String json) {
				try {
					List<MusicItem> musicItems = new ArrayList<>();
					JSONObject jo = new JSONObject(json);
					org.json.JSONArray ja = jo.optJSONArray("result");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject item = ja.optJSONObject(i);
							if (item != null) {
								MusicItem musicItem = new MusicItem();
								musicItem.id = Integer.parseInt(item.optString("id"));
								// categoryId is read from each entry, not taken from the requested
								// category, and a missing value throws NumberFormatException as id
								// does.
								musicItem.categoryId = Integer.parseInt(item.optString("categoryId"));
								musicItem.name = item.optString("name");
								musicItem.author = item.optString("author");
								musicItem.imgUrl = item.optString("img");
								musicItem.url = item.optString("url");
								musicItem.genre = item.optString("genre");
								musicItem.imgPath = cacheDir + "/"
										+ HashUtil.hash(musicItem.imgUrl)
										+ ".png";
								musicItem.filePath = cacheDir + "/"
										+ HashUtil.hash(musicItem.url)
										+ ".aac";
								musicItems.add(musicItem);
							}
						}
					}
					return musicItems;
				}catch (JSONException e) {
					throw new RuntimeException("parser music item data error,maybe the data format error callback to server");
				}
			}
		};
	}

	@Override
	public void downloadList(Context context, final List<MusicItem> items, final RequestCallback<List<MusicItem>> callbacks) {
		// Only the first item is downloaded. An empty list makes get(0) throw
		// IndexOutOfBoundsException, and a null first element gives onFailure with an empty
		// message.
		final MusicItem item = items.get(0);
		if (item == null) {
			callbacks.onFailure("");
			return;
		}
		Logger.log(TAG, "downloadMusic: url = " + item.url);
		File file = new File(item.filePath);
		// An existing file counts as downloaded: the whole input list is returned and the stored
		// download list is left unchanged. After a download, the callback gets a new one-item list
		// instead.
		if (file.exists()) {
			callbacks.onSuccess(items);
		} else {
			getDownloadResult(item.url)
				.map(cacheData(item))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SpeedSubscriber() {
					public void handleList(List<MusicItem> musicItems) {
						callbacks.onSuccess(musicItems);
					}
					@Override
					public void onError(Throwable e) {
						callbacks.onFailure(e.getMessage());
					}
					@Override
					public void onNext(Object o) {
						handleList((List<MusicItem>) o);
					}
				});
		}
	}

	/**
	 * The whole response body arrives as one byte array, so the full file is in memory before it
	 * is written.
	 */
	public Observable<byte[]> getDownloadResult(final String url)
	{
		return Observable.create(new Observable.OnSubscribe<byte[]>() {
			public void call(final Subscriber<? super byte[]> subscriber) {
				httpClient.downloadMusic(url, new HttpCallback<byte[]>() {
					@Override
					public void onFailure(String error) {
						Logger.log(TAG, "downloadMusic: onFailure ");
						subscriber.onError(new Throwable(error));
					}

					@Override
					public void onSuccess(byte[] bytes) {
						subscriber.onNext(bytes);
					}
				});
			}
		});
	}


	/**
	 * Runs on io as downloadList's map step and overwrites any file at filePath. The item is
	 * appended to the download list only after the write succeeds, so an item whose write failed
	 * is never listed.
	 */
	Func1<byte[], List<MusicItem>> cacheData(final MusicItem musicItem) {
		return new Func1<byte[], List<MusicItem>>() {
			@Override
			public List<MusicItem> call(byte[] response) {
				OutputStream os = null;
				try {
					// An IOException here removes the partial file and is reported as an error.
					os = new FileOutputStream(musicItem.filePath);
					os.write(response);
				} catch (IOException e) {
					e.printStackTrace();
					new File(musicItem.filePath).delete();
					throw new RuntimeException(e);
				} finally {
					if (os != null) {
						try {
							// A failed close is only logged; the item is still cached and
							// returned.
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				cacheMusicItem(musicItem);
				List<MusicItem> items = new ArrayList<MusicItem>();
				items.add(musicItem);
				return items;
			}
		};
	}

	// 默认音乐列表为空时从assets加载并缓存，再与已下载的音乐列表合并返回
	@Override
	public void requestNativeData(final Context context, final RequestCallback<List<MusicItem>> callback) {
		// Runs on the calling thread, including asset copies on the first call; PreferenceStore is
		// initialized before its first read.
		PreferenceStore.getInstance().init(context);
		String defaultListInfo = PreferenceStore.getInstance().getString("DEFAULT_MUSIC_LIST");
		Log.d(TAG, "cacheDefaultList : " + defaultListInfo);
		List<MusicItem> list = new ArrayList<>();
		// On the first call, every edit_audio/<genre>/<name>.aac asset is listed, saved as JSON,
		// and copied to its filePath if that file is missing. Later calls read the saved list and
		// copy nothing, so a deleted audio file is not restored here.
		if (StringUtils.isEmpty(defaultListInfo)) {
			list.addAll(loadLocalMusic(context));
			JSONArray ja = new JSONArray();
			ja.addAll(list);
			PreferenceStore.getInstance().putString("DEFAULT_MUSIC_LIST", ja.toJSONString());
			for(MusicItem item : list) {
				if (!new File(item.filePath).exists()){
					AssetFileUtils.copyAsset(context, String.format("edit_audio/%s/%s.aac",
							item.genre, item.name), item.filePath);
				}
			}
		} else {
			list.addAll(JSON.parseArray(PreferenceStore.getInstance().getString("DEFAULT_MUSIC_LIST"),
					MusicItem.class));
		}
		List<MusicItem> musicItems = new ArrayList<>();
		// Depends on the constructor having stored an array under this key.
		musicItems.addAll(JSON.parseArray(AppPrefs.getInstance().getString("VE_DOWNLOAD_MUSIC_LIST"), MusicItem.class));
		// Downloaded tracks come before bundled ones; two downloads and three assets give five
		// items in that order.
		musicItems.addAll(list);
		callback.onSuccess(musicItems);
	}

	/**
	 * Picks the default list the same way as requestNativeData, but only at subscription time, and
	 * it neither saves the list nor copies assets.
	 */
	Observable<List<MusicItem>> nativeDefaultItemsData(final Context context) {
		return Observable.create(new Observable.OnSubscribe<List<MusicItem>>() {
			public void call(final Subscriber<? super List<MusicItem>> subscriber) {
				String defaultListInfo = PreferenceStore.getInstance().getString("DEFAULT_MUSIC_LIST");
				Log.d(TAG, "cacheDefaultList : " + defaultListInfo);
				List<MusicItem> list = new ArrayList<>();
				if (StringUtils.isEmpty(defaultListInfo)) {
					list.addAll(loadLocalMusic(context));
				} else {
					list.addAll(JSON.parseArray(PreferenceStore.getInstance().getString("DEFAULT_MUSIC_LIST"),
							MusicItem.class));
				}
				subscriber.onNext(list);
			}
		});
	}

	private List<MusicItem> loadLocalMusic(Context context) {
		// Each entry directly under edit_audio is treated as a genre folder; a null listing gives
		// an empty list.
		String[] genreList = AssetFileUtils.listAssets(context, "edit_audio");
		List<MusicItem> list = new ArrayList<MusicItem>();
		if (null != genreList) {
			for(String genre : genreList) {
				List<MusicItem> items = filterMusicItems(context, genre, ".aac");
				list.addAll(items);
			}
		}
		return list;
	}

	private List<MusicItem> filterMusicItems(Context context, String genre, String ext) {
		List<String> names = filterLocalMusicName(context, String.format("edit_audio/%s", genre), ext);
		List<MusicItem> items = new ArrayList<MusicItem>();
		for(String name: names) {
			MusicItem item = new MusicItem();
			item.genre = genre;
			// Drops the extension, so "song.aac" with ext ".aac" becomes "song", which is then
			// used to rebuild the asset path when copying.
			item.name = name.substring(0, name.length() - ext.length());
			// The icon path uses the hash of the name and the audio path the hash of genre and
			// name, instead of a URL. A track in two genre folders with the same name shares the icon path.
			item.imgPath = FileUtil.getImageDir(context).getAbsolutePath() + "/"
					+ HashUtil.hash(item.name) + ".png";
			item.filePath = FileUtil.getAudioDir(context).getAbsolutePath() + "/"
					+ HashUtil.hash(item.genre + "/" + item.name) + ".aac";
			items.add(item);
		}
		return items;
	}

	private List<String> filterLocalMusicName(Context context, String src, String suffix) {
		String[] list = AssetFileUtils.listAssets(context, src);
		List<String> nameList = new ArrayList<String>();
		if (null != list && list.length > 0) {
			for(String item : list) {
				// endsWith is case-sensitive, so "a.AAC" is skipped; a null or empty listing gives
				// an empty list.
				if (item.endsWith(suffix)) {
					nameList.add(item);
				}
			}
		}
		return nameList;
	}

	/**
	 * Puts the stored downloads in front of the incoming tracks, the same order requestNativeData
	 * uses, in a new list that leaves the input unchanged.
	 */
	public Func1<List<MusicItem>, List<MusicItem>> nativeDownloadData() {
		return new Func1<List<MusicItem>, List<MusicItem>>() {
			@Override
			public List<MusicItem> call(List<MusicItem> musicItems) {
				List<MusicItem> list = new ArrayList<>();
				list.addAll(JSON.parseArray(AppPrefs.getInstance().getString("VE_DOWNLOAD_MUSIC_LIST"), MusicItem.class));
				list.addAll(musicItems);
				return list;
			}
		};
	}

	/**
	 * Returns its input at once and starts a separate io job that saves the default list and
	 * copies missing asset files, so the caller can continue before the copies finish.
	 */
	Func1<List<MusicItem>, List<MusicItem>> cacheAssertData(final Context context) {
		return new Func1<List<MusicItem>, List<MusicItem>>() {
			@Override
			public List<MusicItem> call(List<MusicItem> musicItemList) {
				Observable.just(musicItemList)
					.subscribeOn(Schedulers.io())
					.subscribe(new Action1<List<MusicItem>>() {
						@Override
						public void call(List<MusicItem> musicItems) {
							JSONArray ja = new JSONArray();
							ja.addAll(musicItems);
							String refinedJson = ja.toJSONString();
							PreferenceStore.getInstance().putString("DEFAULT_MUSIC_LIST", refinedJson);
							for(MusicItem item : musicItems) {
								if (!new File(item.filePath).exists()) {
									AssetFileUtils.copyAsset(context, String.format("edit_audio/%s/%s.aac",
											item.genre, item.name),	item.filePath);
								}
							}
						}
					});
				return musicItemList;
			}
		};
	}
}
