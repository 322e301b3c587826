/*
 * Drives a horizontal strip of server-provided styles in the picture editor and produces a styled
 * bitmap for the item the user taps. Setup scales and saves the editor's original bitmap, fetches
 * the style list (falling back to cached JSON) and fills parallel lists that the adapter reads by
 * position. A tap first looks for a cached result in the style directory; otherwise the scaled
 * photo is uploaded, or an earlier upload's signed fields are reused, and the server's result is
 * downloaded, copied into the style directory and handed to the listener. Tapping the same style
 * again opens an adjustment panel whose callback blends the result on a worker thread. Worker and
 * network callbacks report back by posting numbered messages to a Handler, which hides the loading
 * overlay and notifies the listener.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priberex.common.AppFlags;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.TimeFormatUtil;
import com.belterex.pic.R;
import com.belterex.pic.activity.GPUView;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.adapter.ItemClickAdapter;
import com.belterex.pic.filter.ImageMixFilter;
import com.belterex.pic.plugin.PluginRegistry;
import com.belterex.pic.sticker.StickerApi;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.HttpRequester;
import com.belterex.pic.util.ItemInfo;
import com.belterex.pic.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from newInstance and are usable after init; most fields are shared by the
 * click handlers, the worker thread started in the render listener and the HTTP callbacks.
 */
public class FilterPanel implements View.OnClickListener {

	/**
	 * Adapter position of the tapped style, -1 while nothing is selected; the adapter reads it to
	 * highlight a row, and the message handler and worker thread read it to pick the model.
	 */
	private int currentIndex = -1; 
    
    private Activity            activity;
    private ViewGroup			container;
    /**
     * panelOne and panelTwo are handed to the adjustment panel on a repeated tap; panelThree is
     * only stored.
     */
    private ViewGroup           panelOne, panelTwo, panelThree;

    private GPUView             gpuView;
    private RelativeLayout      loadingLayout;

    /**
     * A new adjustment panel is created on each repeated tap of the same style.
     */
    private FilterAdjustPanel   renderer;

    private FilterListener      listener;

    /**
     * Position whose style was last requested; a tap on this position while its result file exists
     * opens the adjustment panel instead of loading again. Reset to -1 in initPasterView.
     */
    private int                 lastSelected;

    private ArrayList<Bitmap>    bitmaps;
    /**
     * sourceBitmap is the decoded scaled copy written by saveScaledBitmap; selectedIcon is the
     * badge drawn on the highlighted row.
     */
    private Bitmap               sourceBitmap, selectedIcon;
    /**
     * 160x160 centre square cut from sourceBitmap, passed as the first of the two inputs to the
     * mix filter.
     */
    private Bitmap 				 thumbBitmap;   
    
    private ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();

    
    /**
     * titles, models, thumbUrls and localPaths are parallel lists filled by parseStyles; index i
     * in each describes the style at adapter position i, and models.get(i) names its cached result
     * file stylePath + model + ".jpg".
     */
    private ArrayList<String>	titles = new ArrayList<String>();		
    private ArrayList<String>   models = new ArrayList<String>();
    private ArrayList<String>   thumbUrls = new ArrayList<String>();
    private ArrayList<String>   localPaths = new ArrayList<String>();

    private List<Pair<Integer, String>> pairList = new ArrayList<Pair<Integer, String>>();
    private List<String> stringList = new ArrayList<String>();
    
    private PicEditProcessor    processor;
    /**
     * Forwarded to each FilterAdjustPanel created on a repeated tap.
     */
    LocalPicEditActivity.PanelVisibilityListener callback;
    /**
     * Editor state taken from the hosting activity in init; its filterIndex decides between
     * uploading and posting saved signed fields in loadStyle.
     */
    private EditSession         editor;
    private RecyclerView        recyclerView;
    private FilterAdapter       adapter;
    
    private View pasterView;
    
    private Bitmap lastBitmap;
    String styleName;
    /**
     * Set to -1 when a style load starts and to 0 on most request failures.
     */
    int uploadState;
    private String stylePath;
    
    private FilterPanel() {

    }

    /**
     * The constructor is private, so this factory is the way to get a panel; init must follow
     * before anything else is used.
     */
    public static FilterPanel newInstance() {
        return new FilterPanel();
    }

    /**
     * Builds everything a style tap needs and requires activity, editor and pasterView from init.
     * When the scaled copy cannot be saved or decoded, nothing past the layout manager is set up
     * and the list gets no adapter.
     */
    private void initPasterView() { 
    	currentIndex = -1;  
    	
    	recyclerView = (RecyclerView) pasterView.findViewById(R.id.rvPaster);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager); 
        
        // Works from the downscaled JPEG rather than the original bitmap; picPath is also the file
        // later uploaded.
        picPath = saveScaledBitmap(editor.getOriginalBitmap()); 
    
        if (picPath != null) {
            sourceBitmap = BitmapFactory.decodeFile(picPath);
            
            if (sourceBitmap != null) {
            	int iW = sourceBitmap.getWidth();
            	int iH = sourceBitmap.getHeight();
            	// Centre crop to a square: for 1200x800 the side is 800, startX is 200 and startY
            	// is 0, so the middle 800x800 is taken before scaling to 160x160.
            	int side = 0;
            	if (iW > iH) {
            		side = iH;
            	} else {
            		side = iW;
            	}
            	int startX = (iW - side) / 2;
            	int startY = (iH - side) / 2;
            	Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, side, side);
                thumbBitmap = Bitmap.createScaledBitmap(newBitmap, 160, 160, false);
            	
                lastSelected = -1;
                selectedIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_bt);
                
                // Used as the adjustment panel's callback; the int it receives is applied as the
                // mix intensity, not as a list position, and the style itself is read from
                // currentIndex.
                renderListener = new FilterListener() {
                    @Override
                    public void onResult(Bitmap bitmap, final int index) {
							showLoading();
							
							// Blending runs off the UI thread; the result is left in resultBitmap
							// and picked up when message 1 is handled.
							Thread t = new Thread(new Runnable() {
								
								@Override
								public void run() {
									int adjust = index;
									ImageMixFilter mixFilter = new ImageMixFilter(sourceBitmap.getWidth(),sourceBitmap.getHeight());
									ArrayList<Bitmap> arraybitmap = new ArrayList<Bitmap>();
									arraybitmap.add(thumbBitmap);
									arraybitmap.add(sourceBitmap);
									mixFilter.setBitmaps(arraybitmap);
									mixFilter.setIntensity(adjust);
									GPUImage mGPUImage = new GPUImage(activity.getApplicationContext());
									mGPUImage.setFilter(mixFilter);
									
									// Re-reads the cached server result for the current style from
									// disk instead of reusing an earlier decoded bitmap.
									String styleModel = models.get(currentIndex); 
									String fileName = styleModel + ".jpg";
									String savePath = stylePath + fileName;
									
									// Each render decodes a fresh copy, so the previous one is
									// recycled before being replaced.
									if (renderedBitmap != null) {
										renderedBitmap.recycle();
										renderedBitmap = null;
									}
									
									renderedBitmap = BitmapFactory.decodeFile(savePath);
									// When the file cannot be decoded, resultBitmap keeps its
									// earlier value and message 1 is sent all the same.
									if (renderedBitmap != null) {
										resultBitmap =  mGPUImage.getBitmapWithFilterApplied(renderedBitmap);
									}
									
									uiHandler.sendEmptyMessage(1);
								}
							});
							
							t.start(); 
                    }

                    @Override
                    public void onFailed() {
                    	// Failure goes through the handler so the overlay is hidden on the
                    	// handler's thread.
                    	uiHandler.sendEmptyMessage(2);
                    }
                };
                
                if (renderListener != null) { 
                	
                	adapter = new FilterAdapter();
                	
                	if (adapter != null) { 
                		// Taps are ignored while the loading overlay is visible, so no second
                		// request starts until the handler hides it, and also while no source
                		// bitmap exists.
                		adapter.setClickListener(new ItemClickAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        	
                        	if (loadingLayout.getVisibility() == View.VISIBLE
                        			|| null == sourceBitmap) {
                        		return;
                        	}
                        	
                        	// The plugin check runs on every tap as well as at setup; when
                        	// unsupported, message 7 shows a toast and no selection happens.
                        	boolean isVRavailable = PluginRegistry.instance.isSupported(activity.getApplicationContext());
                        	if (false == isVRavailable) {
            					uiHandler.sendEmptyMessage(7);
            					return;
            				}
                            onItemSelected(view, position);
                            
                        }
	                    });
	                    
	                    // The adapter is attached before any styles are loaded, so it shows zero
	                    // items until fetchStyles fills the lists and message 6 rebinds it.
	                    recyclerView.setAdapter(adapter);
	                    adapter.notifyDataSetChanged();
                    
	                    boolean isVRavailable = PluginRegistry.instance.isSupported(activity.getApplicationContext());
	    				
	    				if (isVRavailable) {
	    					fetchStyles();
	    				} else {
	    					uiHandler.sendEmptyMessage(7);
	    				} 
                    }
                    
                }
            }
        } 
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FilterPanel setListener(FilterListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Scales the bitmap so that its longer side is at most 800 px (both sides
     * rounded down to a multiple of 4) and stores it as a JPEG in the "rec_pic"
     * directory, whose previous content is deleted first.
     */
    public String saveScaledBitmap(Bitmap bitmap) {
    	String savePath = null;
    	
    	if (bitmap != null) {
    		int width = bitmap.getWidth();
    		int height = bitmap.getHeight();
    		
    		// Example: 1000x603 is wider than 800, so height becomes (int)(603 * 0.8) = 482 and
    		// width 800; trimming to multiples of 4 then gives 800x480. A square image takes the
    		// else branch and is scaled by its height.
    		if (width > height) {
    			if (width > 800.0f) {
    				height = (int) (height * (800.0f / width));
    				width = 800;
    			}
    		} else if (height > 800.0f) {
    			width = (int) (800.0f / height * width);
    			height = 800;
    		}
    		
    		// Sizes at or under 800 are not scaled but are still trimmed: 500x302 becomes 500x300.
    		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width - width % 4, height - height % 4, false);
    		if (scaledBitmap == null) {
    			return null;
    		}
    		
    		try {
    			File cacheDir = FileUtil.getDirectory(activity.getApplicationContext(), "rec_pic");
    			if (!cacheDir.exists()) {
    				cacheDir.mkdir();
    			}
    			
    			// Every earlier file in the directory is deleted, so only the newest scaled copy
    			// remains under its timestamped name.
    			File[] files = cacheDir.listFiles();
    			if (files != null) {
    				for (int i = 0; i < files.length; i++) {
    					files[i].delete();
    				}
    			}
    			
    			savePath = cacheDir.getAbsolutePath() 
    					+ "/pic_edit_crop_rec_"
    					+ TimeFormatUtil.formatTimestamp(System.currentTimeMillis()) + ".jpg";
    			
    			FileOutputStream fOut = new FileOutputStream(savePath);
    			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
    			fOut.close();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return savePath;
    }

    /**
     * Chooses how adapter rows get their image: 0 shows the placeholder, 1 loads thumbUrls through
     * Glide. Set to 1 when the style list request finishes, whether it succeeded or not.
     */
    int thumbMode = 0; //0 local 1 online
    
    private FilterListener renderListener;
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the panel; worker threads and HTTP callbacks post codes here instead of touching
     * views. Codes: 1 result ready, 2 failure, 4 network failure with toast, 5 list fetch failed,
     * 6 list fetched, 7 plugin unsupported.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1: { 
                    hideLoading();
                    
                    // Marks the session as having an uploaded image, so the next loadStyle for an
                    // uncached style posts the saved signed fields instead of uploading again.
                    editor.filterIndex = 1;
                    editor.activate();
                    editor.sessionId = currentIndex;
                    if (listener != null) {
                        // Delivers whatever resultBitmap holds at this moment, as set by
                        // loadStyle, a download callback or the blending thread.
                        listener.onResult(resultBitmap, currentIndex);
                    }

                    
                    break;
                }
                case 2: {
                    hideLoading();

                    if (listener != null) {
                        listener.onFailed();
                    }

                    break;
                }
                case 4: {
                	hideLoading(); 
                	
                	if (listener != null) {
                        listener.onFailed();
                    }
                	
                	Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_edit_net),
                            Toast.LENGTH_SHORT).show();
                	break;
                }
                case 5: {
                	hideLoading();  
                	
                	// Cached style data may have been loaded by the failing callback, so
                	// thumbnails switch to remote URLs and the list is rebound even though the
                	// request failed.
                	thumbMode = 1;
                	if (adapter != null) { 
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                	
                	Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_edit_net),
                            Toast.LENGTH_SHORT).show();
                	break;
                }
                case 6: {
                	hideLoading();  
                	
                	thumbMode = 1;
                	if (adapter != null) { 
                		recyclerView.setAdapter(adapter);
                		adapter.notifyDataSetChanged();
                	}
                	
                	break;
                }
                
                case 7: {
                	hideLoading();
                	
                	Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_edit_linknet),
                            Toast.LENGTH_SHORT).show();
                	
                	break;
                }

            }
        }

    };

   
    

    
    /**
     * Requires activity to be a LocalPicEditActivity, since the editor is taken from it. When the
     * editor has no original bitmap only the references are stored. panelTow is stored as
     * panelTwo.
     */
    public void init(Activity activity, ViewGroup bottom, GPUView gpuView, RelativeLayout loadingLayout, ViewGroup panelTow, ViewGroup panelOne, ViewGroup panelThree) {
        this.activity = activity;
        this.container = bottom;
        this.gpuView = gpuView;
        this.loadingLayout = loadingLayout;

        this.panelOne = panelOne;
        this.panelTwo = panelTow;
        this.panelThree = panelThree;
        
        this.editor = ((LocalPicEditActivity)activity).getPicEditor();
        
        if (editor.getOriginalBitmap() != null) {
            pasterView = LayoutInflater.from(activity).inflate(R.layout.view_paster_bottom, null);

            // Replaces whatever the bottom container held with this panel's view; release removes
            // it again.
            bottom.removeAllViews();
            bottom.addView(pasterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            // Clears the editor's last index and shows placeholders until the style list arrives.
            this.editor.setLastIndex(-1);
            thumbMode = 0;
            initPasterView();
            
            // The processor reports through processorCallback, which forwards results paired with
            // currentIndex.
            processor = PicEditProcessor.create().init(processorCallback, false);
        }
    	
    }
 
   /**
    * Rebuilds the style lists from the JSON saved by requestStyleList; the adapter is not notified
    * here, so the caller has to refresh the list.
    */
   public void loadCachedStyles(Context context) {
	   thumbMode = 0;
	   String lastStyleJson = AppPrefs.getInstance().getString("jsonstyle");
	   if (lastStyleJson != null) {
		   parseStyles(lastStyleJson, context);
	   }
   }
   
    /**
     * A first tap on a style, or a tap whose cached result file is missing, loads that style. A
     * repeated tap on the same style with its file present opens a FilterAdjustPanel over the
     * cached result. Negative positions only refresh the list.
     */
    public void onItemSelected(View view, final int position) {
    	currentIndex = position; 
    	
    	if (position >= 0) {
    		// Example: tapping item 3 and then item 3 again gives a load and then the adjustment
    		// panel; tapping 3, 5, 3 loads every time, because lastSelected has moved on.
    		if (position != lastSelected || !new File(stylePath + models.get(position) + ".jpg").exists()) {
    			lastSelected = position;
    			loadingLayout.setVisibility(View.VISIBLE);
    			loadStyle(models.get(position));
    			
    		} else if (position == lastSelected) {
    			
    			// The mix filter is sized to the source bitmap and given the thumbnail and source
    			// as its two inputs, the same pair the render listener uses.
    			ImageMixFilter mixFilter = new ImageMixFilter(sourceBitmap.getWidth(),sourceBitmap.getHeight());
    			
    			renderer = new FilterAdjustPanel();
    			if (renderer == null) {
    				return;
    			}
    			
    	        renderer.setActivityCallback(callback);
    	        
    			if (mixFilter != null) {
    				// Shows the style title in the editor before the adjustment panel opens.
    				editor.setText(titles.get(position));
    				ArrayList<Bitmap> arraybitmap = new ArrayList<Bitmap>();
    				
    				arraybitmap.add(thumbBitmap);
    				arraybitmap.add(sourceBitmap);
    				
    				mixFilter.setBitmaps(arraybitmap);
    				
    				String styleModel = models.get(position); 
    				String fileName = styleModel + ".jpg";
    				String savePath = stylePath + fileName;
    				
    				if (renderedBitmap != null) {
    					renderedBitmap.recycle();
    					renderedBitmap = null;
    				}
    				renderedBitmap = BitmapFactory.decodeFile(savePath);
    				
    				// Without a decodable cached file no adjustment panel is shown and no message
    				// is sent.
    				if (renderedBitmap != null) {
    					renderer.init(activity, panelOne, panelTwo, gpuView, renderedBitmap, renderListener, mixFilter, position);
    				} 
    			}
    			 
    		}  
    	}
    	
    	// Rebinds every row so the highlight moves to currentIndex; needs the adapter created in
    	// initPasterView.
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Latest styled image; written by loadStyle, the download callbacks and the blending thread,
     * and read when message 1 is handled.
     */
    Bitmap 						resultBitmap = null;
	private int                 pendingIndex = -1;

    /**
     * Callbacks from the PicEditProcessor; a failure hides the overlay without notifying the
     * listener.
     */
    private PicEditProcessor.Listener processorCallback = new PicEditProcessor.Listener() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onResult(Bitmap bitmap) {
            hideLoading();
            if (listener != null) {
                listener.onResult(bitmap, currentIndex);
            }
        }

        @Override
        public void onFailure() {
        	hideLoading();
           
        }

        @Override
        public void onIdle() {
        }
    };

    public void setCallback(LocalPicEditActivity.PanelVisibilityListener callback) { 
        this.callback = callback;
    }
    
    /**
     * Checks the on-disk cache first and falls back to the server. The device's Android ID is
     * appended to the upload address as the did query parameter.
     */
    public void loadStyle (String model) { 
    	try {  
    		showLoading();
    		
    		styleName = "";
    		uploadState = -1;
    		
    		String fileName = model + ".jpg";
    		// A result cached by an earlier download for this model is used directly, posting
    		// message 1 without any network call.
    		Bitmap resultBitmap = BitmapFactory.decodeFile(stylePath + fileName);
    		if (resultBitmap != null) { 
    			this.resultBitmap = resultBitmap;
				if (uiHandler != null) { //success
                  	uiHandler.sendEmptyMessage(1);
  				}
    		} else {
    			String android_id = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
    			
            	if (sourceBitmap == null) {
            		if (uiHandler != null) {
                      	uiHandler.sendEmptyMessage(2);
      				}
            		return;
            	} 

            	if (picPath != null) { 
            		// filterIndex 0 means no image has been uploaded in this session, so the
            		// scaled picture is uploaded first; 1, set when message 1 is handled, reuses
            		// objectName, signature and expires from the earlier upload. Any other value
            		// issues no request. AppFlags.enabled picks which of the two services and
            		// flows is used.
            		if (editor.filterIndex == 0) { 
            			if (AppFlags.enabled) {
            				String uploadUrl = "https://cloudml.example/api/uploadUrl?did=" + android_id;
            				uploadImageAlt(picPath, uploadUrl, model);
            			}
            			else {
            				String uploadUrl = "https://cloudmlus.example/api/uploadURL?did=" + android_id;
            				uploadImageFile(picPath, uploadUrl, model);
            			}
            			
            		} else if (editor.filterIndex == 1) {
            			if (AppFlags.enabled) {
            				postSignedRequest("https://cloudml.example/api", objectName,
            					signature, expires, model);
            			}
            			else {
            				postSignedRequest("https://cloudmlus.example/api", objectName,
            					signature, expires,  model);
            			}
            			
            		}
            		
            	}
    		}
    		
    	} catch (Exception e) {
			e.printStackTrace();
		}
       
    }
    
    /**
     * Path of the scaled JPEG written during setup; both upload methods send this file, and
     * loadStyle makes no request while it is null.
     */
    String 		picPath = null;
    
    /**
     * Decoded cached style image; onItemSelected and the blending thread recycle it before each
     * replacement.
     */
    private Bitmap 				renderedBitmap = null;
    
    /**
     * Filled from upload replies; objectName, signature and expires feed postSignedRequest and are
     * reused for later styles once filterIndex is 1.
     */
    String accessKey = null;
    String bucketName = null;
    String expires = null;
    String objectName = null;
    String signature = null;
    String uploadUrl = null;
    
    /**
     * Expects an object whose "data" array holds items with string fields model, title and img. A
     * missing field throws JSONException, which is caught and leaves the entries parsed before it
     * in place. All five lists are cleared first, and the adds come only after all three fields
     * are read, so the lists stay equal in length even when parsing stops partway.
     */
    public void parseStyles(String response, Context context) { 
    	try { 
    		
    		models.clear();
            titles.clear();
            thumbUrls.clear();
            localPaths.clear();
            
            listitems.clear();
    		
    		JSONObject jsonObject = new JSONObject(response); 
    		if (jsonObject != null) {
    			JSONArray jsonArray = jsonObject.getJSONArray("data");
    			if (jsonArray != null) { 
           	    	 for (int i=0; i<jsonArray.length(); ++i) {
           	  			 
           	    		 JSONObject obj = jsonArray.getJSONObject(i);
           	    		 ItemInfo item = new ItemInfo(); 
           	    		 
           	    		 String model = obj.getString("model");
           	    		 String title = obj.getString("title"); 
           	    		 String img = obj.getString("img"); 
           	    		 
           	    		 // Per-model thumbnail cache path, kept in localPaths and on the ItemInfo.
           	    		 String thumbPath = context.getCacheDir().getAbsolutePath() + "/" + model + ".png"; 
           	    		 item.artist = img;
           	    		 item.summary = thumbPath; 
           	    		 
           	    		 // Only the first "https:" is rewritten to "http:" before the URL is
           	    		 // stored for thumbnail loading.
           	    		 String modImg = img.replaceFirst("https:", "http:");
           	    		 
           	    		 models.add(model);
           	    		 titles.add(title);
           	    		 thumbUrls.add(modImg);
           	    		 localPaths.add(thumbPath);
           	    		 
           	    		 listitems.add(item);
           	    	 }
        	    }  
            } 
    		
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    
    private ArrayList<ItemInfo> listitems = new ArrayList<ItemInfo>(); 
    
    /**
     * Chain of three steps: a GET with the model as type returns an upload address, the file is
     * uploaded there, and the signed fields in the reply are posted through postSignedRequest to
     * obtain the styled image. Failures post message 4, which hides the overlay, notifies the
     * listener and shows a toast.
     */
    public void uploadImageFile(String picPath, String addr, final String model) { 

    	final File toupload = new File(picPath);  

    	// An absent or empty scaled file fails at once, without any request.
    	if (toupload == null || toupload.exists() == false 
    		|| toupload.length() <= 0) {
    		uiHandler.sendEmptyMessage(4);
    		return;
    	} 
    	
    	
    	// addr already carries the did query parameter, so the model is appended with &.
    	final String url = addr + "&type=" + model;
    	
    	LogUtil.logInfo("send America first:" + addr);
    	
    	HttpRequester hr = new HttpRequester();
    	hr.get(url, new HttpCallback() {

    		@Override
    		public void onSuccess(Object result) {
    			handleResponse((String) result);
    		}
    		
    		@Override
    		public void onError(String error) {  
    			LogUtil.logInfo("get America first fail:" + error);
    			
    			uploadState = 0;
    			uiHandler.sendEmptyMessage(4);
    		}

    		public void handleResponse(String data) {
    			String response = new String(data);
    			
    			try {
    				JSONObject jsonObject = new JSONObject(response);
    				String upload_url = jsonObject.getString("uploadurl");
    				
    				LogUtil.logInfo("get America first sucess:" + upload_url);
    				
    				if (upload_url == null) {
    					uiHandler.sendEmptyMessage(4);
    					return;
    				} 
    				
    				if (upload_url != null && toupload != null
    					&& toupload.exists()) {
    					LogUtil.logInfo("send America second:" + upload_url);
    					
    					HttpRequester  hr = new HttpRequester();
    					hr.upload(upload_url,toupload,
    							new HttpCallback() {

    								@Override
    								public void onSuccess(Object result) {
    									handleResponse((String) result);
    								}

    								@Override
    								public void onError(String error) { 
    									LogUtil.logInfo("get America second fail:");
    									
    									// A failed upload deletes the local scaled file, so later
    									// uploads fail the existence check until init writes a new
    									// one.
    									toupload.delete();
    									
    									uiHandler.sendEmptyMessage(4);
    									uploadState = 0;
    									
    								} 

    								public void handleResponse(String data) {
    									String response = new String(data);
    									
    									LogUtil.logInfo("get America second sucess:" + response);
    									
    									try {
    					        			JSONObject jsonObject = new JSONObject(response);
    					        			accessKey = jsonObject.getString("accessKeyId");
    					        			bucketName= jsonObject.getString("bucketName");
    					        			expires = jsonObject.getString("expires");
    					        			objectName = jsonObject.getString("objectName");
    					        			// These fields outlive this request and are read again
    					        			// by loadStyle once filterIndex is 1.
    					        			signature = jsonObject.getString("signature");
    					        			
    					        		} catch (JSONException e) {
    					        			e.printStackTrace(); 
    					        			
    					        			uiHandler.sendEmptyMessage(4);
    					        			uploadState = 0;
    					        			return;
    					        		} 
    									
    									if (signature == null || objectName == null
    		        							|| expires == null) {
    		        						uiHandler.sendEmptyMessage(4);
    		        						return;
    		        					} 
    		    		    			
    		    		    			// The post goes to the same service that loadStyle chose
    		    		    			// this flow for.
    		    		    			postSignedRequest("https://cloudmlus.example/api", objectName,
    	                    					signature, expires, model); 
    								}

    							});

    				}
    				
    				
    			} catch (JSONException e) {
    				e.printStackTrace(); 
    				
    				uiHandler.sendEmptyMessage(4);
    				uploadState = 0;
    			}

    		} 
    	});
    
    }
    
    /**
     * Posts the signed object reference together with the model and receives a download URL. The
     * styled image is downloaded into a fresh file under rec_picsave, then copied into the style
     * directory as model.jpg so later taps find it in the cache.
     */
    public void postSignedRequest(String addr, String aname, String asignature,
    		String aexpires, final String model) { 
    	HashMap<String,String> params = new HashMap<String,String>();
		params.put("objectName", aname);
		params.put("signature", asignature);
		params.put("expires", aexpires);
		params.put("type", model);
		
		// The model is appended as the bare query string as well as being sent in the type form
		// field.
		String url = addr+"?"+model;
		
		LogUtil.logInfo("post first:" + url + aname);
		
		HttpRequester  hr = new HttpRequester();
		hr.post(url, params,
				new HttpCallback() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((String) result);
					}
					
					@Override
					public void onError(String error) {
						LogUtil.logInfo("post first fail:");
						uploadState = 0;
						uiHandler.sendEmptyMessage(4);
					}

					public void handleResponse(String data) {
						String response = new String(data);
						
						try {
							JSONObject jsonObject = new JSONObject(response); 
							
							String url = jsonObject.getString("url");
							
							LogUtil.logInfo("post first sucess:" + url);
							
							if (url == null) {
								uiHandler.sendEmptyMessage(4);
								return;
							}
							
							if (url != null) {
								// The download directory is emptied first, so earlier downloads do
								// not accumulate.
								File cacheDir = FileUtil.getDirectory(activity.getApplicationContext(), "rec_picsave");
	   				    		if (!cacheDir.exists()) {
	   				    			cacheDir.mkdir();
	   				    		} 
	   				    		
	   				    		File[] files = cacheDir.listFiles();
								
								if (files != null) {
									for(int i = 0; i < files.length; i++) {
										files[i].delete();
									}
								}
							
								final String savePath = cacheDir.getAbsolutePath() 
                						+ "/pic_edit_crop_rec_save_"
                						+ TimeFormatUtil.formatTimestamp(System.currentTimeMillis()) + ".jpg";
								
								LogUtil.logInfo("post second:");
								
								StickerApi.getInstance().download(url, savePath,  
										new HttpCallback() {

											@Override
											public void onSuccess(Object result) {
												handleResponse((String) result);
											}

											@Override
											public void onError(String error) {
												LogUtil.logInfo("post second fail:" + error);
												uiHandler.sendEmptyMessage(4);
											} 

											// Success is judged by decoding the saved file, not by
											// the callback's data argument.
											public void handleResponse(String data) {
												Bitmap bitmap = BitmapFactory.decodeFile(savePath);
												if (bitmap == null) { 
													uiHandler.sendEmptyMessage(4);
													return;
												}
												
												resultBitmap = bitmap;
												if (resultBitmap != null) {
													String fileName = model + ".jpg";
													String savePath = stylePath + fileName;
													
													// Model names come from the style list JSON; the
													// path must resolve inside the style directory, so a
													// name such as "../x" is refused with message 4 and
													// nothing is written.
													if (!isInStyleDir(savePath)) {
														uiHandler.sendEmptyMessage(4);
														return;
													}
													
													FileOutputStream fOut = null;
													try {
														fOut = new FileOutputStream(savePath);
													} catch (FileNotFoundException e1) {
														e1.printStackTrace();
														uiHandler.sendEmptyMessage(4);
														return;
													}
													// Re-encodes the download at quality 100 into the
													// cache file that loadStyle and onItemSelected look
													// up.
													resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
													try {
														fOut.flush();
														fOut.close();
														
														// Message 1 is sent only after the copy is flushed
														// and closed, so the next tap on this style finds a
														// complete file.
														uiHandler.sendEmptyMessage(1);
														LogUtil.logInfo("post second sucess:");
													} catch (IOException e) {
														uiHandler.sendEmptyMessage(4);
														e.printStackTrace();
													} finally {
														try {
															fOut.close();
														} catch (IOException e2) {
															e2.printStackTrace();
														}
													}
												}
												
												
											}
										});
								
							} 
							
						} catch (JSONException e) { 
							e.printStackTrace(); 
							uiHandler.sendEmptyMessage(4);
							uploadState = 0;
						} 

					} 
				});
    }
    
    /**
     * The list handed in here is recycled and emptied by release.
     */
    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    //http request
    public void fetchStyles() {
    	// Empties the style result cache before requesting the list, so results from an earlier
    	// session are not reused; the flag selects which service supplies the list.
    	stylePath = prepareStyleDir();
    	showLoading();
    	
    	try {
    		if (AppFlags.enabled) {
	    		String url = "https://cloudml.example/api/getStyles"; 
	    		requestStyleList(url);
    		} 
    		else {
    			String url = "https://cloudmlus.example/api/getStyles"; 
        		requestStyleList(url);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * On success the JSON is saved under "jsonstyle" in AppPrefs before parsing, so a later
     * failure or loadCachedStyles can rebuild the list offline.
     */
    public void requestStyleList(String url) {
    	HttpRequester  hr = new HttpRequester();
    	
    	hr.get(url, new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				handleResponse((String) result);
			}
			
			@Override
			public void onError(String error) { 
				LogUtil.logInfo("get piclist fail:" + error);
				// A network failure falls back to the last saved JSON; with none saved the lists
				// stay as they were, and message 5 still rebinds them.
				String jsonstyle = AppPrefs.getInstance().getString("jsonstyle");
				if (jsonstyle != null) {
					parseStyles(jsonstyle, activity);
				}
				
				if (uiHandler != null) {
                  	uiHandler.sendEmptyMessage(5);
				}
			}

			public void handleResponse(String data) {
				String response = new String(data);
				
				try {
					JSONObject obj = new JSONObject(response);
					// Parsing into a JSONObject first means only well-formed JSON is stored;
					// malformed text leads to message 4 instead.
					String jsonstyle = obj.toString();
					AppPrefs.getInstance().putString("jsonstyle", jsonstyle);
					
					
					// parseStyles catches its own JSON errors, so message 6 follows even when the
					// "data" array is missing.
					parseStyles(data, activity); 
					
					if (uiHandler != null) { //success
	                  	uiHandler.sendEmptyMessage(6);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (uiHandler != null) {
						thumbMode = 1;
	                  	uiHandler.sendEmptyMessage(4);
					}
				} 
				
			} 
		});
    }
    
    /**
     * Variant for the other service: the upload reply already carries the result URL with its
     * signed fields, so the image is downloaded directly without a post step. The fields are still
     * stored so a later style can use postSignedRequest.
     */
    public void uploadImageAlt(String picPath, String addr, final String model) { 

    	final File toupload = new File(picPath);  
    	
    	
    	if (toupload == null || toupload.exists() == false 
    		|| toupload.length() <= 0) {
    		uiHandler.sendEmptyMessage(4);
    		return;
    	} 
    	
    	 
    	// As in uploadImageFile, addr already holds a query parameter, so type is appended with &.
    	final String url = addr + "&type=" + model;
    	
    	LogUtil.logInfo("send Hangzhou first:" + url);
    	
    	HttpRequester  hr = new HttpRequester();
    	hr.get(url, new HttpCallback() {

    		@Override
    		public void onSuccess(Object result) {
    			handleResponse((String) result);
    		}
    		
    		@Override
    		public void onError(String error) { 
    			LogUtil.logInfo("get Hangzhou first fail:" + error);
    			
    			uploadState = 0;
    			uiHandler.sendEmptyMessage(4);
    		}

    		public void handleResponse(String requrl) {
    			String response = new String(requrl);
    			
    			try {
    				JSONObject jsonObject = new JSONObject(response);
    				final String upload_url = jsonObject.getString("uploadurl");
    				
    				LogUtil.logInfo("get Hangzhou first sucess:" + upload_url);
    				
    				if (upload_url == null) {
    					uiHandler.sendEmptyMessage(4);
    					return;
    				} 
    				
    				if (upload_url != null && toupload != null
    					&& toupload.exists()) {
    					LogUtil.logInfo("send Hangzhou second:" + upload_url);
    					
    					HttpRequester  hr = new HttpRequester();
    					hr.upload(upload_url,toupload,
    							new HttpCallback() {

    								@Override
    								public void onSuccess(Object result) {
    									handleResponse((String) result);
    								}

    								@Override
    								public void onError(String error) {
    									// Deletes the scaled file on upload failure, as
    									// uploadImageFile does.
    									toupload.delete();
    									LogUtil.logInfo("get Hangzhou second fail:" + error);
    									uploadState = 0;

    									if (uiHandler != null) {
                                        	uiHandler.sendEmptyMessage(4);
                                        } 
    								} 

    								public void handleResponse(String data) {
    									String response = new String(data);
    									
    									String imagepath = null;
    									
    									try {
    					        			JSONObject jsonObject = new JSONObject(response); 
    					        			imagepath = jsonObject.getString("url");
    					        			// uploadUrl keeps the result URL from this reply.
    					        			uploadUrl = imagepath;
    					        			expires = jsonObject.getString("expires");
    					        			objectName = jsonObject.getString("objectName");
    					        			signature = jsonObject.getString("signature");

    					        		} catch (JSONException e) {
    					        			e.printStackTrace(); 
    					        			uiHandler.sendEmptyMessage(4);
    					        			uploadState = 0;
    					        			return;
    					        		}   
    									
    									
    									
    									LogUtil.logInfo("send Hangzhou second sucess:" + objectName);
    		        					
    		        					// All four values are required before downloading; any
    		        					// missing one ends the flow with message 4.
    		        					if (imagepath == null || expires == null
    		        						|| objectName == null || signature == null) {
    		        						uiHandler.sendEmptyMessage(4);
    		        						return;
    		        					} 
    		        					
    		        					if (imagepath != null) {
    		        						File cacheDir = FileUtil.getDirectory(activity.getApplicationContext(), "rec_picsave");
    		   				    		
    		   				    			if (!cacheDir.exists()) {
    		   				    				cacheDir.mkdir();
    		   				    			} 
    		   				    		
    		   				    		File[] files = cacheDir.listFiles();
    									
    		   				    		if (files != null) {
    		   				    			for(int i = 0; i < files.length; i++) {
    		   				    				files[i].delete();
    		   				    			}
    		   				    		}
    									
    		   				    		final String savePath = cacheDir.getAbsolutePath() 
                							+ "/pic_edit_crop_rec_save_"
                							+ TimeFormatUtil.formatTimestamp(System.currentTimeMillis()) + ".jpg";
    	        					
    		   				    		LogUtil.logInfo("send Hangzhou third:" + imagepath);
    		   				    		StickerApi.getInstance().download(imagepath, savePath, 
    		   				    			new HttpCallback() {

    											@Override
    											public void onSuccess(Object result) {
    												handleResponse((String) result);
    											}

    											@Override
    											public void onError(String error) {
    												LogUtil.logInfo("send Hangzhou third fail:" + error);
    												uiHandler.sendEmptyMessage(4);
    											}

    											public void handleResponse(String data) {
    												Bitmap bitmap = BitmapFactory.decodeFile(savePath);
    												if (bitmap == null) { 
    													uiHandler.sendEmptyMessage(4);
    													return;
    												}
    												
    												resultBitmap = bitmap;
    												
    												if (resultBitmap != null) {
    													String fileName = model + ".jpg";
    													String savePath = stylePath + fileName;
    													
    													// Same containment check as in postSignedRequest,
    													// applied before anything is written.
    													if (!isInStyleDir(savePath)) {
    														uiHandler.sendEmptyMessage(4);
    														return;
    													}
    													
    													FileOutputStream fOut = null;
    													try {
    														fOut = new FileOutputStream(savePath);
    														resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
    				    										fOut.flush();
    				    										fOut.close();
    				    										
    				    										uiHandler.sendEmptyMessage(1);
    				    										LogUtil.logInfo("send Hangzhou third sucess:");
    														} catch (IOException e) {
    															e.printStackTrace();
    															uiHandler.sendEmptyMessage(4);
    														} catch (Exception e) { 
    															e.printStackTrace();
    															uiHandler.sendEmptyMessage(4);
    														} finally {
    															if (fOut != null) {
    																try {
    																	fOut.close();
    																} catch (IOException e2) {
    																	e2.printStackTrace();
    																}
    															}
    														}
    						        		
    													}
    												
    											} 
    		   				    		});
    		        					} 
    									
    								} 

    							});

    				}
    				
    				
    			} catch (JSONException e) {
    				e.printStackTrace(); 
    				
    				uiHandler.sendEmptyMessage(4);
    				uploadState = 0;
    			}

    		} 
    	});
    
    }
    
   
    /**
     * Resolves both paths canonically, following .. segments, and then requires the target to lie
     * strictly below the style directory. stylePath ends in a slash, which the canonical form
     * drops, so the separator is added back; it also stops a sibling matching: with base
     * /c/stylepath, /c/stylepath/a.jpg passes and /c/stylepathX/a.jpg fails. A null stylePath or
     * an IOException gives false.
     */
    private boolean isInStyleDir(String path) {
    	if (stylePath == null || path == null) {
    		return false;
    	}
    	try {
    		String base = new File(stylePath).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * Returns the path with a trailing slash, so callers append model + ".jpg" directly, and
     * returns null when no activity is set. Plain files inside are removed; File.delete fails on a
     * subdirectory that is not empty.
     */
    public String prepareStyleDir(){
    	String styleDir = null;
    	
    	if (activity != null) { 
    		
    		styleDir = activity.getCacheDir().toString() + "/" + "stylepath" + "/";
    		
    		File dir = new File(styleDir);
    		if (dir != null) {
    			if (!dir.exists()) {
        			dir.mkdir();
        		} 
    		}
    		
    		
    		File[] files = dir.listFiles();
			
    		if (files != null) {
    			for(int i = 0; i < files.length; i++) {
    				files[i].delete();
    			}
    		} 
    	}
    	
    	return styleDir;
    	
    }
    
    /**
     * Requires init and setListener to have run: removes the panel view from the container and
     * calls onFailed on the listener.
     */
    public void release() {
        recycleBitmaps();
        container.removeView(pasterView);

        listener.onFailed();
        
        if (lastBitmap != null) {
        	lastBitmap.recycle();
        }
        
    }

    /**
     * Walks from the end so that removing index i never shifts an element not yet visited; the
     * list reference is then dropped.
     */
    void recycleBitmaps() {
        if (bitmaps != null) {
            for (int i = bitmaps.size() - 1; i >= 0; i--) {
                Bitmap bmp = bitmaps.get(i);
                if (bmp != null) {
                    bmp.recycle();
                }
                bitmaps.remove(i);
            }

            bitmaps = null;
        }
    }

    /**
     * The cancel button is the only id handled; it tears the panel down through release.
     */
    @Override
    public void onClick(View itemView) {

        switch (itemView.getId()) { 
            case R.id.ivCancel: {
                release();
                break;
            }

        }
    }

    /**
     * From the handler and the processor the int is currentIndex; renderListener instead treats
     * its int as the mix intensity.
     */
    public interface FilterListener {
        void onResult(Bitmap bitmap, int position);

        void onFailed();
    }

    /**
     * Reads the panel's parallel lists by position, so rows are bound only from lists that
     * parseStyles keeps equal in length.
     */
    public class FilterAdapter extends ItemClickAdapter {

        public FilterAdapter() {
            super(R.layout.picedit_view_filter_item_btn);  
        }

        @Override
        public int getItemCount() {
        	// models is never null here, so the count is the number of parsed styles.
        	return models != null ? models.size() : 0;
        }

        @Override
        public void bind(ViewHolder holder, int position) { 
        	String titleStr = titles.get(position);
           
        	// While thumbMode is 0 only the placeholder is shown; with 1 Glide loads the thumbnail
        	// URL and shows the same placeholder until it arrives.
        	if (thumbMode == 0) { 
        		holder.findImageView(R.id.image).setImageResource(R.drawable.sticker_store_load_new);
        	} else {
        		GlideImageLoader.displayImageSimple(activity, thumbUrls.get(position), holder.findImageView(R.id.image), R.drawable.sticker_store_load_new);
        	}
        	
            // Every attribute that the selected state changes is reset first, because recycled
            // holders may still carry a previous highlight.
            holder.findTextView(R.id.text).setText(titleStr);
            holder.findTextView(R.id.text).setTextColor(0xff898e93);
            holder.findRelativeLayout(R.id.showbt).setVisibility(View.GONE);
            holder.findView(R.id.llviewitem).setBackgroundResource(R.color.pic_edit_background_panel);
            holder.findTextView(R.id.text).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            
            String key = models.get(position);
            
            String value = AppPrefs.getInstance().getString(key);
            
            // A style counts as new until AppPrefs holds the model name under its own key; new
            // styles get a dot beside the title.
            if (value == null || (value != null && value.equals(key) == false)) {
            	
            	holder.findTextView(R.id.text).setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.picedit_dot),null,null,null);
            }
            
            if (currentIndex == position) {
                holder.findRelativeLayout(R.id.showbt).setVisibility(View.VISIBLE);
                holder.findImageView(R.id.imagebt).setImageBitmap(selectedIcon);
                holder.findTextView(R.id.text).setTextColor(0xff00d456);
                holder.findView(R.id.llviewitem).setBackgroundColor(0xff00d456);
                
                // Selecting a new style clears its dot now and stores the key under itself, so
                // later binds treat the style as seen.
                if (value == null || (value != null && value.equals(key) == false)) {
                   holder.findTextView(R.id.text).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	
                   AppPrefs.getInstance().putString(key, key);
                }
            }
        }
    }
}
