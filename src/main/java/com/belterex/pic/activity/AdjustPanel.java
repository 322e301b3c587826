/*
 * Shows a one-slider adjustment panel over the editor and previews a GPU filter live on a GPUView
 * for effect types 4, 6, 7 and 8. show stores the views and the edit session, hides the host
 * panel, and then setupPanel inflates the layout, seeds the slider and builds the filter. Type 4
 * builds its blend filter on a worker thread and the other types build theirs at once, but every
 * path finishes in the handler, which binds the filter to the view. Slider moves re-apply the
 * mapped strength and request a render. Either button passes a cancel or the final value to the
 * callbacks, reports the effect on save, and tears the panel down so the editor shows again.
 */
package com.belterex.pic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belterex.pic.R;
import com.belterex.pic.picedit.FilterPanelController.FilterListener;
import com.belterex.pic.picedit.FilterPanelController.ResultListener;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class AdjustPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	private Activity activity;
    private ViewGroup container;
    private View panelView;
    private ViewGroup editorLayout;
    private RelativeLayout progressLayout;
    
    private int maxProgress=100;
    private int progressValue=0;
    
    private int filterType;
    
    private Bitmap sourceBitmap;
    private GPUImageFilter filter;
    
    private SeekBar seekBar;
    private TextView valueLabel;
    private GPUView gpuView;
    private int pendingType = -1;
    
    /**
     * No looper is passed, so this runs on the looper of the thread that constructs the panel.
     * Message 1 is its only case and signals that the filter exists, whichever thread built it.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what) {
    		case 1: {
	            progressLayout.setVisibility(View.GONE);
                if(filter != null) {
					// Wraps the filter so its parameter can be set by value. For types 6 to 8 the
					// raw slider value is applied first and is then replaced by the mapped
					// strength in applyStrength. For type 4 only the raw value is applied.
					filterRenderer =
						new GPUImageFilterTools.FilterParamSetter(filter);
					
					if(filterRenderer != null) {
						gpuView.setFilter(filter);
						
						// set to the middle of the seekbar
						filterRenderer.apply(progressValue, 0);
						applyStrength(progressValue);
					}
                }
				
				break;
			}
    		default:
    			break;
    		}
    	}
    };
    
    /**
     * Set only by the handler once a filter exists; until then, slider moves change nothing.
     */
    private GPUImageFilterTools.FilterParamSetter filterRenderer;
    
    public void setupPanel() {
		panelView = activity.getLayoutInflater().inflate(R.layout.adjustview, null);
        container.addView(panelView);
        
        ((ImageButton) panelView.findViewById(R.id.adjust_cal)).setOnClickListener(this);
        ((ImageButton) panelView.findViewById(R.id.adjust_save)).setOnClickListener(this);        

        valueLabel = (TextView) panelView.findViewById(R.id.seekbarrecord);
        seekBar = (SeekBar) panelView.findViewById(R.id.adjust_seekbar);
        
        // Only types 4, 6, 7 and 8 get a label, a start value of 50 and a range of 100. Any other
        // type keeps 0 and 100 and, further down, gets no filter, no listener and no visible
        // container.
        switch(filterType) {
	        case 4:
	        	progressValue = 50;
	        	maxProgress = 100;
	        	editState.setText(activity.getString(R.string.effect_show_hdr));
	        	
	        	break;
	        case 6:
	        	progressValue = 50;
	        	maxProgress = 100;
	        	editState.setText(activity.getString(R.string.pic_edit_filter_star_a));
	        	
	        	break;
	        case 7:
	        	editState.setText(activity.getString(R.string.pic_edit_filter_star_b));
	        	
	        	progressValue = 50;
	        	maxProgress = 100;
	        	
	        	break;
	        case 8:
	        	editState.setText(activity.getString(R.string.effect_show_roate));
	        	
	        	progressValue = 50;
	        	maxProgress = 100;
	        	
	        	break;
	        default:
	        	break;
        }

        seekBar.setProgress(progressValue);
        seekBar.setMax(maxProgress);
        
        if(filterType == 8 || 
				filterType == 7 || 
				filterType == 6 || 
				filterType == 4) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
    		
			if(filterType == 8) 
				filter = GPUImageFilterTools.createFilterWithParam(
					activity, 
					GPUImageFilterTools.FilterType.SMALL_GLASS_SPHERE, 
					width, height, progressValue
				);
				
			if(filterType == 6) 
				filter = GPUImageFilterTools.createFilterWithParam(
					activity, 
					GPUImageFilterTools.FilterType.VERY_SMALL_GLASS_SPHERE, 
					width, height, progressValue
				);
				
			if(filterType == 7) 
				filter = GPUImageFilterTools.createFilterWithParam(
					activity, 
					GPUImageFilterTools.FilterType.HALF_GLASS_SPHERE, 
					width, height, progressValue
				);	
        	
        	// The HDR blend reads the original bitmap and is built off the UI thread while the
        	// loading panel shows; the handler message then applies it. The other types post the
        	// same message at once, so every path reaches the view through the handler.
        	if(filterType == 4) {
        		progressLayout.setVisibility(View.VISIBLE);        		
        		new Thread(new Runnable() {

					@Override
					public void run() {
						filter = GPUImageFilterTools.createBlendFilter(
								activity,
								GPUImageFilterTools.FilterType.HDR, editState.getOriginalBitmap());
						handler.sendEmptyMessage(1);
					}
				}
        		).start();
        	}
        	else {
        		handler.sendEmptyMessage(1);
        	}
			
			seekBar.setOnSeekBarChangeListener(this);
			container.setVisibility(View.VISIBLE);
			editorLayout.setVisibility(View.INVISIBLE);
        }
	}
    
    /**
     * Maps a slider value to a filter strength as (value + 20) / 10, truncated: 50 gives 7, 0
     * gives 2 and 100 gives 12. Only types 6 to 8 apply it; for type 4 this call only re-renders.
     */
    public void applyStrength(int value) {
		int result;
		
		result = (int) (((float) value + 20) * 1F / 10F);
		
		if(
			filterType == 8 || 
			filterType == 7 || 
			filterType == 6
		) {
				if(filterRenderer != null) {
					filterRenderer.apply(result, 0);
				}
		}
		
		gpuView.requestRender();
	}
    
    private FilterListener filterCallback;
    private ResultListener cancelCallback;
    
    /**
     * Entry point. setPanelListener must have been called first, because onHide is invoked here,
     * and the activity must be a LocalPicEditActivity. With no original bitmap, the panel is not
     * built and nothing is shown.
     */
    public void show(
		Activity mActivity, ViewGroup mContainer, 
		ViewGroup mEditorLayout, GPUView mGPUView, 
		Bitmap picture, ResultListener cancelCallback,
		int type, RelativeLayout loadPanel
	) {
        container = mContainer;
        gpuView = mGPUView;
        activity = mActivity;
        editorLayout = mEditorLayout;
        this.cancelCallback = cancelCallback;
        pendingType = -1;
        filterType = type;
        panelListener.onHide(0);
        editState = ((LocalPicEditActivity) mActivity).getPicEditor();
        sourceBitmap = editState.getOriginalBitmap();
        if(sourceBitmap != null) {
			progressLayout = loadPanel;
			setupPanel();
        }
    }
    
    private LocalPicEditActivity.PanelVisibilityListener panelListener;
    
    public void setPanelListener(LocalPicEditActivity.PanelVisibilityListener listener){
		panelListener = listener;
    }
    
    public void setFilterCallback(FilterListener callback){
		filterCallback = callback;
    }
    
    private EditSession editState;
    
    @Override
    public void onClick(View v) {
    	// Clicks are ignored while the session's layout is visible. Cancel undoes the preview
    	// through cancelCallback for types 6 to 8 and through filterCallback.onReset for type 4,
    	// while save sends the final value.
    	if(editState.getLayout().getVisibility() == View.VISIBLE) return;
        int id = v.getId();
        
        if(id == R.id.adjust_cal) {
			if(
				filterType == 8 || 
					filterType == 7 || 
					filterType == 6
			) {
				cancelCallback.onCancel();
			}
			if(filterType == 4) {
				filterCallback.onReset();
			}
			
			panelListener.onShow(0);
        }
        
        if(id == R.id.adjust_save) {
			if(
					filterType == 8 || 
					filterType == 7 || 
					filterType == 6
				) {
					// Uses the same mapping as applyStrength, with a floor of 1; a slider value of
					// 30 commits 5.
					int progress = seekBar.getProgress();
					int result;
	
					result = (int) (((float) progress + 20) * 1F / 10F);
					if(result < 1) result = 1;
	
					filterCallback.onParamChanged(filterType, result);
					
	        		if(filterType == 8) {
	        			EditSession.reportEffect(4);
	        		}
	        		else if(filterType == 7) {
	        			EditSession.reportEffect(3);
	        		}
	        		else if(filterType == 6) {
	        			EditSession.reportEffect(2);
	        		} 
			}
			// HDR commits the raw slider value floored at 1, so a slider value of 0 commits 1.
			if(filterType == 4) {
				int progress = seekBar.getProgress();
				int result = progress;
				if(result < 1) result = 1;
				
				filterCallback.onParamChanged(filterType, result);
        		EditSession.reportEffect(1);
			}
	        
	        panelListener.onShow(0);
        }
        // Runs after either button: clears the session's selection and label, removes the panel
        // views and brings back the editor layout.
        editState.setLastIndex(-1); 
        editState.setText(" ");
        container.removeAllViews();
        container.setVisibility(View.GONE);
        editorLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    	if(editState.getLayout().getVisibility() == View.VISIBLE) return;
		if(
			filterType == 8 || 
			filterType == 7 || 
			filterType == 6 || 
			filterType == 4
		) {
				int result;
	
				// Type 4 previews the raw progress. Types 6 to 8 use the (progress + 20) / 10
				// mapping floored at 1, so 80 gives 10.
				if(filterType == 4) result = progress;
				else {
					result = (int) (((float) bar.getProgress() + 20) * 1F / 10F);
					if(result < 1) result = 1;
				}
				
				if(filterRenderer != null) {
					filterRenderer.apply(result, 0);
					gpuView.requestRender();
				}
		}
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	
    }
}
