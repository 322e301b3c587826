/*
 * Drives a tilt-shift editor. A transparent SurfaceView on top of an ImageView draws a circle or
 * linear focus guide, while a ShiftFilter run through GPUImage renders the blurred preview of the
 * session's original bitmap. show inflates the layout and registers the surface callback;
 * surfaceChanged then builds the paints, the filter and the on-screen image rectangle and starts a
 * background render in circle mode. Mode buttons re-center the guide and render on a new thread,
 * touch gestures drag, pinch and rotate the guide and re-render on release, and save hands the
 * last bitmap to the callback. The session's position works as a busy flag: it is 1 while a render
 * runs, which blocks clicks and touch renders, and 0 once the result is shown.
 */
package com.belterex.pic.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterex.pic.R;
import com.belterex.pic.filter.ShiftFilter;
import com.belterex.pic.picedit.FilterPanelController.FilterListener;
import com.belterex.pic.util.EditSession;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class TiltShiftEditor implements SurfaceHolder.Callback, View.OnClickListener, Runnable
{
    Activity activity;

    private View panelView;
    private ViewGroup container;
    
    private RelativeLayout progressLayout;
    
    private Button linearButton;
    private Button circleButton;
    
    private Drawable linearPreDrawable;
    private Drawable linearDrawable;
    private Drawable circlePreDrawable;
    private Drawable circleDrawable;
    
    private ImageView imageView;
    
    private SurfaceView surfaceView; 
    
    private Bitmap resultBitmap;
    
    private EditSession editState;
    
    private int renderState;
    private int pendingMode = -1;

    private ShiftTouchListener touchListener;

    private GPUImage gpuImage;
	private ShiftFilter filter;
	/**
	 * Normalized focus center reused for every filter call; created in surfaceChanged.
	 */
	private float[] filterCenter;
	private int bitmapSize;
	
	/**
	 * Screen rectangle that the fitted image occupies inside the surface, computed in
	 * surfaceChanged. Overlays are clipped to it, and the center can only be dragged inside it.
	 */
	private float boundLeft, boundRight, boundTop, boundBottom;
	private float viewWidth, viewHeight;
	
	private Paint strokePaint;
	private Paint greenPaint;
	private Paint grayPaint;
	private Paint clearPaint;
	
	private Rect drawRect;
	
	private TextView shiftLabel;
	
	private int surfaceWidth, surfaceHeight;
	
	/**
	 * Pinch limits in pixels, set by resetState. maxRadius also normalizes the radius handed to
	 * the filter.
	 */
	private int minRadius, maxRadius;
	
    /**
     * While this is 1, the green dot and the radius guides are drawn and gestures change the
     * guide. At 0 only the gray dot and the ring are drawn. A tap toggles it.
     */
    private int showControls;
	
    /**
     * Guide state in surface pixels. lastDistance and lastAngle hold the previous two-finger
     * sample, and downX and downY hold the touch-down point used for tap detection.
     */
    private float centerX, centerY, lastDistance, lastAngle, downX, downY;
    private float rotation;
    private int radius, mode; // 0 = circle, 1 = linear
	
	/**
	 * minRadius becomes a quarter of the shorter image side and maxRadius the longer side, the
	 * same way in both modes; the compound *= truncates back to int. For a 720 x 540 image this
	 * gives minRadius 135 and maxRadius 720. The guide returns to the surface center, unrotated,
	 * at minRadius, with controls shown.
	 */
	public void resetState() { 
		minRadius = (int) viewWidth;
		maxRadius = (int) viewWidth;
		
		if(minRadius > viewHeight) {
			minRadius = (int) viewHeight;
		}
		
		if(maxRadius < viewHeight) {
			maxRadius = (int) viewHeight;
		}
		
		if(mode == 0) {
			maxRadius *= 1F;
			minRadius *= 1F/4F;			
		}
		
		else if(mode == 1) {
			maxRadius *= 1F;
			minRadius *= 1F/4F;						
		}
		
		centerX = surfaceWidth / 2;
		centerY = surfaceHeight / 2;
		rotation = 0;
		radius = minRadius;
		showControls = 1;
	}
    
    /**
     * Renders synchronously and puts the result into the image view, so it runs on the UI thread.
     * renderPreview is the same render without the view update.
     */
    void applyFilter(float centerX, float centerY, float radius, float type, float rotation) {
    	filterCenter[0] = centerX; 
    	filterCenter[1] = centerY; 
    	
    	filter.setCenter(filterCenter);
    	filter.setRotation(rotation);
    	filter.setType(type);
    	filter.setRadius(radius); 
    	
    	gpuImage.setFilter(filter);
    	resultBitmap = gpuImage.getBitmapWithFilterApplied(editState.getOriginalBitmap());
    	imageView.setImageBitmap(resultBitmap);
	}
	
    /**
     * Locks only the image rectangle and clears it with the CLEAR paint before drawing. If
     * lockCanvas returns null, for example before the surface exists, nothing is drawn. The guide
     * circles at radius and radius / 2 appear only while controls are shown.
     */
    public void drawCircleOverlay(float x, float y, int radius) {
    	drawRect = new Rect(
    		(int)boundLeft,
    		(int)boundTop,
    		(int)boundRight,
    		(int)boundBottom
    	);
    	
    	Canvas overlaySurface = surfaceView.getHolder().lockCanvas(drawRect);
    	
    	if (overlaySurface != null)
    	{
            overlaySurface.drawPaint(clearPaint);
            
            // draw center dot
            if (showControls == 1) overlaySurface.drawCircle(
				x, y, 28, greenPaint
			);
			else overlaySurface.drawCircle(x, y, 28, grayPaint);
            
            // draw radius guide circles
            if (showControls == 1)
            {	
				overlaySurface.drawCircle(
					x, y, radius, strokePaint
				);
				overlaySurface.drawCircle(
					x, y, radius / 2, strokePaint
				);
			}
			
            // draw outer ring
   			overlaySurface.drawCircle(x, y, 35, strokePaint);            
             
			surfaceView.getHolder().unlockCanvasAndPost(overlaySurface);    	
    	}
    }
	
    /**
     * Draws four lines at y ± radius and y ± radius / 2. Each runs from x = -10240 to 10240 so it
     * crosses the whole screen, and each is turned about (x, y) by the given rotation in radians.
     */
    public void drawLinearOverlay(float x, float y, int radius, float rotation, int fade) {
    	float offset = ((float) radius / (float) 2); 

		float xA, yA, xB, yB, rXA, rYA, rXB, rYB, r;
    	
    	drawRect = new Rect(
    		(int)boundLeft,
    		(int)boundTop,
    		(int)boundRight,
    		(int)boundBottom
    	);
    	
    	Canvas overlaySurface = surfaceView.getHolder().lockCanvas(drawRect);
    	    	
        if (overlaySurface != null)
    	{
            overlaySurface.drawPaint(clearPaint);
            float yAxis[] = { y - radius, y - offset, y + offset, y + radius };
            
            // draw radius control lines
            if (showControls == 1)
            {	
				for (int i = 0; i < 4; i++)
				{
					// Endpoints are taken relative to the center, rotated, and then shifted back
					// by x and y.
					xA = -10240 - x;
					yA = yAxis[i] - y;
					xB = 10240 - x;
					yB = yAxis[i] - y;
					
					r = rotation;
					float cos = (float) Math.cos(r);
					float sin = (float) Math.sin(r);
					
					rXA = xA * cos + yA * sin;
					rYA = -xA * sin + yA * cos;
					rXB = xB * cos + yB * sin;
					rYB = -xB * sin + yB * cos;	
					
					rXA += x;
					rYA += y;
					rXB += x;
					rYB += y;
					
					overlaySurface.drawLine(
						rXA, rYA, rXB, rYB, strokePaint
					);
                }	 
			}
				
			// draw center dot
            if (showControls == 1) overlaySurface.drawCircle(
				x, y, 28, greenPaint
			);
			else overlaySurface.drawCircle(x, y, 28, grayPaint);
   			
            // draw outer ring
   			overlaySurface.drawCircle(x, y, 35, strokePaint); 
   			
   			surfaceView.getHolder().unlockCanvasAndPost(overlaySurface);
    	}
	}
	
	/**
	 * Only inflates and wires the views. The filter, paints, bounds and first render wait for
	 * surfaceChanged, which is where the surface size becomes known.
	 */
	public void show(Activity mActivity, ViewGroup mContainer, final Bitmap bmp){
        activity = mActivity;
        container = mContainer;
		renderState = 0;
		pendingMode = -1; 
        
        renderState = 1;
        resultBitmap = null;
        editState = ((LocalPicEditActivity)mActivity).getPicEditor();
        editState.setPosition(0);
        
        panelView = activity.getLayoutInflater().inflate(R.layout.shiftxml, null);
        container.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
        
        progressLayout = (RelativeLayout) panelView.findViewById(R.id.rlprogress);
        
        linearButton = (Button) panelView.findViewById(R.id.btn_linear);
        circleButton = (Button) panelView.findViewById(R.id.btn_circle);
        
        shiftLabel = (TextView) panelView.findViewById(R.id.tvshow);
        
        surfaceView = (SurfaceView) panelView.findViewById(R.id.gv0);
        imageView = (ImageView) panelView.findViewById(R.id.gv1);
        
        imageView.setImageBitmap(editState.getOriginalBitmap());        
        surfaceView.getHolder().addCallback(this);
        // Keeps the overlay surface above the image view so the guide stays visible over the
        // preview.
        surfaceView.setZOrderOnTop(true);
    	
        shiftLabel.setText(mActivity.getString(R.string.pic_edit_filter_Shift));
        
    	// The _pre drawables mark the selected mode's button and the plain ones mark the other
    	// button; onClick and surfaceChanged swap them.
    	linearPreDrawable = activity.getResources().getDrawable(R.drawable.linear_pre);
    	linearDrawable = activity.getResources().getDrawable(R.drawable.linear);
    	
    	circlePreDrawable = activity.getResources().getDrawable(R.drawable.circle_pre);
    	circleDrawable = activity.getResources().getDrawable(R.drawable.circle);
    }
    
    private FilterListener resultCallback;
    
    public void setCallback(FilterListener callback){
    	resultCallback = callback;
    }
	
	/**
	 * Touches no view, so run and RenderTask call it from worker threads. It leaves the bitmap in
	 * resultBitmap for the UI thread to show.
	 */
	void renderPreview(float centerX, float centerY, float radius, float type, float rotation) {
    	filterCenter[0] = centerX; 
    	filterCenter[1] = centerY; 
    	
    	filter.setCenter(filterCenter);
    	filter.setRotation(rotation);
    	filter.setType(type);
    	filter.setRadius(radius); 
    	
    	gpuImage.setFilter(filter);
    	resultBitmap = gpuImage.getBitmapWithFilterApplied(editState.getOriginalBitmap());
	}
    
	@Override
	public void onClick(View v) {
		// Every button is ignored while a render runs (position 1). Choosing a mode marks the
		// session busy, resets and redraws the guide, highlights the button, shows the loading
		// panel and renders on a new thread through run.
		if(editState.getPosition() == 1) return;
    	int id = v.getId();
    	if(id == R.id.btn_circle && editState.getPosition() == 0){
			editState.setPosition(1);
    		
			mode = 0;
			resetState();
		    drawCircleOverlay(centerX, centerY, radius);  
		    
	    	circleButton.setTextColor(0xff00ff00);
	    	linearButton.setTextColor(0xff898e93);
	    	circleButton.setCompoundDrawablesWithIntrinsicBounds(null, circlePreDrawable, null, null);
	    	linearButton.setCompoundDrawablesWithIntrinsicBounds(null, linearDrawable, null, null); 
	    	progressLayout.setVisibility(View.VISIBLE);
	    	
	    	new Thread(this).start();
	    } 
    	if(id == R.id.btn_linear && editState.getPosition() == 0){
    		editState.setPosition(1);
    		
			mode = 1;
			resetState();
		    drawLinearOverlay(centerX, centerY, radius, 0, 100);
		    
	    	linearButton.setTextColor(0xff00ff00);
	    	circleButton.setTextColor(0xff898e93);
	    	
	    	circleButton.setCompoundDrawablesWithIntrinsicBounds(null, circleDrawable, null, null);
	    	linearButton.setCompoundDrawablesWithIntrinsicBounds(null, linearPreDrawable, null, null); 
	    	progressLayout.setVisibility(View.VISIBLE);
	    	
	    	new Thread(this).start();
		} 
    	// Cancel discards the preview without calling back. Save passes the last rendered bitmap
    	// to the callback and reports the effect. Both detach the panel and return the session to
    	// idle.
    	if(id == R.id.btn_cal){
    		container.removeView(panelView);
    		editState.setLastIndex(-1);
    		editState.setPosition(0); 
    	}
    	if(id == R.id.btn_save){
    		resultCallback.onBitmapReady(resultBitmap);
    		container.removeView(panelView);
    		EditSession.reportEffect(6);
    		editState.setLastIndex(-1);
    		editState.setPosition(0); 
    	}
	}
	/**
	 * Created without a looper, so it runs on the thread that constructs the editor. Message 1
	 * from run shows the new bitmap, hides the loading panel and clears the busy flag.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				imageView.setImageBitmap(resultBitmap);
				renderState = 0;
				editState.setPosition(0); 
				progressLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	public void run() {
		// Renders at the image center with no rotation, which matches the state resetState just
		// set. The radius is normalized by maxRadius, so 135 over 720 gives 0.1875. Type 0 is
		// circle and type 1 is linear.
		if(mode == 0) {
    			renderPreview(0.5F, 0.5F, (float) radius * 1F / maxRadius, 0, 0);    			
    	}
    	else if(mode == 1) {
    			renderPreview(0.5F, 0.5F, (float) radius * 1F / maxRadius, 1, 0);    
    	}
    	
    	Message message = new Message();
    	message.what = 1;
    	handler.sendMessage(message);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// All editor state is built here because this is where the surface size is first known.
		touchListener = new ShiftTouchListener();
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setOnTouchListener(touchListener);   
        
        // create paint objects to draw the overlay GUI
        strokePaint = new Paint();
        greenPaint = new Paint();
        grayPaint = new Paint();
        clearPaint = new Paint();
	    
        // setup styles and colors for the overlay GUI
        greenPaint.setStyle(Paint.Style.FILL);
        grayPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
 
        strokePaint.setARGB(255, 200, 200, 200);
        greenPaint.setARGB(255, 0, 180, 0);
        grayPaint.setARGB(255, 200, 200, 200);
        
        surfaceWidth = width;
        surfaceHeight = height;
        bitmapSize = 200;

		// create filter and GPUImage objects
		filterCenter = new float[2];
		filterCenter[0] = 0.5F;
		filterCenter[1] = 0.5F;
		
    	float sizeX = (float) editState.getOriginalBitmap().getWidth();
    	float sizeY = (float) editState.getOriginalBitmap().getHeight();
		
        float ratio = editState.getOriginalBitmap().getWidth() * 1F / 
   		editState.getOriginalBitmap().getHeight();
        
   		// The filter receives the bitmap's aspect ratio, the center, and 5 pixels expressed as
   		// fractions of the bitmap width and height.
   		filter = new ShiftFilter(ratio, filterCenter, 5F / sizeX, 5F / sizeY, 1F);
    	gpuImage = new GPUImage(activity.getBaseContext());
    	gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        // Mode stays -1 until RenderTask switches to circle mode, so touches before then draw no
        // guide and start no render.
        mode = -1;

		// set bound and view spaces
    	float aspectMatrixView = (float) surfaceWidth * 1F / sizeX;
    	float aspectMatrixPicture = (float) surfaceHeight * 1F / sizeY;
    	float maximumAspect = Math.max(aspectMatrixView, aspectMatrixPicture);
		
		int maxWidth = (int) Math.round(sizeX * maximumAspect);
		int maxHeight = (int) Math.round(sizeY * maximumAspect);
		
		viewWidth = (float) surfaceWidth * 1F / 
			((float) maxHeight / (float) surfaceHeight);
		viewHeight = (float) surfaceHeight * 1F / 
			((float) maxWidth / (float) surfaceWidth);
		
		boundLeft = ((float) surfaceWidth - viewWidth) / 2;
		boundTop = ((float) surfaceHeight - viewHeight) / 2;
		boundRight = boundLeft + viewWidth;
		boundBottom = boundTop + viewHeight;
		
		circleButton.setTextColor(0xff00ff00);
		linearButton.setTextColor(0xff898e93);
    	
		circleButton.setCompoundDrawablesWithIntrinsicBounds(null, circlePreDrawable, null, null);
    	linearButton.setCompoundDrawablesWithIntrinsicBounds(null, linearDrawable, null, null); 
    	
    	progressLayout.setVisibility(View.VISIBLE);
    	
    	// Marks the session busy before the first render, so button clicks and touch-up renders
    	// wait for it. Click listeners are attached only after the task has started.
    	editState.setPosition(1);
    	new RenderTask(activity.getApplicationContext()).execute(new Void[0]);
    	
    	((ImageButton) panelView.findViewById(R.id.btn_cal)).setOnClickListener(this);
        ((ImageButton) panelView.findViewById(R.id.btn_save)).setOnClickListener(this);        
        circleButton.setOnClickListener(this);        
        linearButton.setOnClickListener(this);   	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	private class ShiftTouchListener implements View.OnTouchListener {
        public float distance(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;

            return (float) Math.sqrt(x * x + y * y);
        }

    	/**
    	 * Returns the angle of the vector from the second finger to the first, in radians. acos
    	 * gives 0 to π from the x difference, and when the first finger sits below the midpoint
    	 * (larger screen y) the result is mirrored to 2π minus it. An x difference under 0.0001
    	 * returns π/2 directly, which avoids dividing by a zero length. Fingers at (0, 0) and
    	 * (100, 0) give π.
    	 */
    	public float angle(float x1, float y1, float x2, float y2) {
    		float cX = (x2 + x1) / 2;
    		float cY = (y2 + y1) / 2;
    		
    		float xA, yA, xB, yB;
    		    		
    		xA = x1 - cX;
    		yA = y1 - cY;
    		xB = x2 - cX;
    		yB = y2 - cY;
    		
    		float atanA = xA - xB;
    		float atanB = xB - xA;
    		float s = (yA - yB);
    		s *= s;
    		
    		if(xB - xA > -0.0001 && xB - xA < 0.0001) return 1.5707963F;
    		
    		float rAngle = (float) Math.acos((atanA) / (Math.sqrt(atanB * atanB + s)));

    		if(yA > 0) {
    			rAngle = 6.283185F - rAngle;
    		}
    		return rAngle;
    	}
    	
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is not masked, so a second finger landing arrives as the combined value
            // matched below rather than as ACTION_DOWN. Index 0 is always the first pointer.
            int action = event.getAction();
            int fingers = event.getPointerCount();

            float x1 = event.getX(0);
            float y1 = event.getY(0);
            
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                	if(fingers == 1) {
                		downX = x1;
                		downY = y1;
                	}
                	
                    break;
                  
                case MotionEvent.ACTION_MOVE:
                	// Pinch: the radius changes by the change in finger distance and is kept only
                	// if it lies strictly between minRadius and maxRadius. A radius of 135 with
                	// the distance going from 300 to 320 becomes 155. In linear mode, the change
                	// in finger angle is added to the rotation.
                	if(fingers == 2) {
                		if(showControls == 1) {
                	   	float x2 = event.getX(1);
	                    float y2 = event.getY(1);
                		
                		float distance = distance(x2, y2, x1, y1);
                		float d = distance - lastDistance;
                		lastDistance = distance;
                		
						float distanceThrottle = radius + d;
						if(distanceThrottle > minRadius && distanceThrottle < maxRadius) {
                        	radius = (int) distanceThrottle;
						}
                    	
                		// linear mode rotation
                		if(mode == 1) {
	                		float theta = angle(x1, y1, x2, y2);
	                		float da = theta - lastAngle;
							rotation += da;
							 
		                    lastAngle = theta;
                    	}
						
					}  
					}
                   
                    // move circle center
					if(fingers == 1) {
						if(showControls == 1) {
		                    float cM = 100;
	                		float xA = centerX - x1;
	                		float yA = centerY - y1;
	                		
	                		if(Math.sqrt(xA * xA + yA * yA) < cM) {
	                			if(x1 > boundLeft && x1 < boundRight) {
	                				if(y1 > boundTop && y1 < boundBottom) {
	                					centerX = x1;
	                					centerY = y1;
	                				}
	                			}
	                		}
						}
					}
                    
                    break;
                
                // ACTION_POINTER_2_DOWN (261) is ACTION_POINTER_DOWN (5) with pointer index 1 (1 << 8), i.e. the second
                // finger landing. Seeding lastDistance and lastAngle here keeps the first MOVE
                // from making a jump.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                	if(fingers == 2) {
                		if(showControls == 1) {
                    	   	float x2 = event.getX(1);
                        	float y2 = event.getY(1);
                		
                    		lastDistance = distance(x2, y2, x1, y1);
                    		lastAngle = angle(x1, y1, x2, y2);
                    	}
                	}
                    
                    break;

                case MotionEvent.ACTION_UP:
                	// A release within 40 pixels of the touch-down point counts as a tap and
                	// toggles the controls.
                	if(fingers == 1) {
	                	if(
							mode == 0 || 
							mode == 1
						) {
							float distance = distance(x1, y1, downX, downY);
							if(distance < 40) {
								if(showControls == 1) showControls = 0;
								else showControls = 1;
							}
	        			}
                	}

                	if(
						editState.getPosition() != 1 && (
						mode == 0 || 
						mode == 1)
					) {
						// Converts the center from surface pixels to a 0 to 1 fraction of the
						// image rectangle; with boundLeft 0 and viewWidth 1080, a centerX of 540
						// gives 0.5.
						float x = centerX - boundLeft;
						float y = centerY - boundTop;
						x /= viewWidth;
						y /= viewHeight;

	                	// Every touch-up outside a running render re-renders synchronously on the UI thread.
	                	applyFilter(x, y, (float) radius * 1F / maxRadius, mode, rotation);		        					
					}
                	
                    break;
                	
                default:
                    break;
            }
            
    		// Redraws the guide after every event, so moves show at once even when no render runs.
    		if(mode == 0) {
    			drawCircleOverlay(centerX, centerY, radius);    			
    		}
    		else if(mode == 1) {
    			drawLinearOverlay(centerX, centerY, radius, rotation, 100);    			
    		}
    		
            return true;
        }
    }
	
	/**
	 * Runs the first preview in circle mode. The reset and render happen on a worker thread, and
	 * publishProgress hands over to onRenderProgress on the UI thread to show the result. The task
	 * returns null, so onPostExecute passes null to the empty onRenderDone.
	 */
	class RenderTask extends AsyncTask {
		private Context context;

        RenderTask(Context mContext) {
			 context = mContext;
		}

        protected Integer renderInBackground(Void... params) {
			mode = 0;
            resetState();
            renderPreview(0.5F, 0.5F, (float) radius * 1F / maxRadius, 0, 0);
			
			publishProgress(new Integer[]{1});
			
			return null;
        }

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return renderInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRenderDone((Integer) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			onRenderProgress((Integer[]) values);
		}
		protected void onRenderDone(Integer result) {

		}
		/**
		 * Hides the loading panel, draws the initial circle guide, shows the rendered bitmap and
		 * clears the busy flag set in surfaceChanged.
		 */
		protected void onRenderProgress(Integer... progress) {
			progressLayout.setVisibility(View.GONE);
			drawCircleOverlay(centerX, centerY, radius);
			imageView.setImageBitmap(resultBitmap);
			
			renderState = 0;
			editState.setPosition(0); 
		}
	}	
}
