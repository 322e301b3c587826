/*
 * Shows a row of four image buttons with labels for picking an edit function, and turns each
 * finished tap into a ChangeFragmentEvent posted on the default EventBus. onCreateView fills
 * parallel arrays of buttons, labels and drawable ids, all indexed by the constants 0 to 3, and
 * makes this fragment the touch listener of every button. onTouch maps the touched view back to
 * its index, switches between the pressed and normal look, and posts only on release, carrying
 * that index as the target.
 */
package com.dorvania.z13.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvania.z13.event.ChangeFragmentEvent;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

public class EditVideoFunctionFragment extends Fragment implements View.OnTouchListener{
	
	/**
	 * These indexes are shared by mib_arr, mtv_arr, bgnormal and bgpressed, and each also becomes
	 * the "to" value of the posted event, so reordering them changes the target a button requests.
	 */
	private final int TEMPLATE=0;//模板
	private final int FLITER=1;//滤镜
	private final int MUSIC=2;//音乐
	private final int TRANSITION=3;//转场
	
	private int[] bgpressed;
	private int[] bgnormal;
	private FragmentManager fragmentMgr;
	private ImageButton[] mib_arr=new ImageButton[4];
	private TextView[] mtv_arr=new TextView[4];
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View functions = inflater.inflate(R.layout.fragment_edit_function, container,
				false);
		mib_arr[TEMPLATE]=(ImageButton)functions.findViewById(R.id.ib_template);
		mib_arr[FLITER]=(ImageButton)functions.findViewById(R.id.ib_fliter);
		mib_arr[MUSIC]=(ImageButton)functions.findViewById(R.id.ib_music);
		mib_arr[TRANSITION]=(ImageButton)functions.findViewById(R.id.ib_transiton);;
		
		mtv_arr[TEMPLATE]=(TextView)functions.findViewById(R.id.tv_template);
		mtv_arr[FLITER]=(TextView)functions.findViewById(R.id.tv_fliter);
		mtv_arr[MUSIC]=(TextView)functions.findViewById(R.id.tv_music);
		mtv_arr[TRANSITION]=(TextView)functions.findViewById(R.id.tv_transiton);
		
		// The loop runs up to and including TRANSITION, so all four buttons, indexes 0 to 3, get
		// this fragment as their touch listener.
		for(int i=0;i<=TRANSITION;i++) {
			mib_arr[i].setOnTouchListener(this);
			Log.e("setOnTouchListener", "btnIndex"+i);
		}
		bgnormal = new int[4];
		bgnormal[TEMPLATE] = R.drawable.temp_nor;
		bgnormal[FLITER] = R.drawable.fliter_nor;
		bgnormal[MUSIC] = R.drawable.music_nor;
		bgnormal[TRANSITION] = R.drawable.transition_nor;

		bgpressed = new int[4];
		bgpressed[TEMPLATE] = R.drawable.temp_pre;
		bgpressed[FLITER] = R.drawable.fliter_pre;
		bgpressed[MUSIC] = R.drawable.music_pre;
		bgpressed[TRANSITION] = R.drawable.transition_pre;
	
		
		
		return functions;
	}

	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Look for the button whose id matches the touched view; if none matches, the index stays
		// -1 and the guard below consumes the event without changing anything.
		int btnIndex=-1;
		int btnId=view.getId();
		for(int i=0;i<=TRANSITION;i++) {
			if(btnId==mib_arr[i].getId()) {
				btnIndex=i;
			}
		}
		Log.e("onTouch", "btnIndex"+btnIndex);
		if(btnIndex<0||btnIndex>TRANSITION) {
			return true;
		}
		
		int action = event.getAction();
		switch (action) {
		// A press shows the pressed drawable and the highlight text color; the cancel and release
		// cases below put both back.
		case MotionEvent.ACTION_DOWN:
			mib_arr[btnIndex].setBackgroundResource(bgpressed[btnIndex]);
			mtv_arr[btnIndex].setTextColor(Color.parseColor("#CE442B"));
			break;
		// A cancelled gesture restores the normal look without posting; only a real release
		// posts the event.
		case MotionEvent.ACTION_CANCEL:
			mtv_arr[btnIndex].setTextColor(Color.parseColor("#AAAAAA"));
			mib_arr[btnIndex].setBackgroundResource(bgnormal[btnIndex]);
			break;
		case MotionEvent.ACTION_UP:
			
			mtv_arr[btnIndex].setTextColor(Color.parseColor("#AAAAAA"));
			mib_arr[btnIndex].setBackgroundResource(bgnormal[btnIndex]);
			
			// The event is posted with from set to 4 and to set to the button index, so releasing
			// the music button (index 2) posts to = 2.
			ChangeFragmentEvent buse =new ChangeFragmentEvent();
			buse.setFrom(4);
			buse.setTo(btnIndex);
			
			EventBus.getDefault().post(buse);
			break;
			
		default:
			break;
		}

		// Returning true consumes every event, which keeps later events of the same gesture,
		// including the release, coming to this listener after ACTION_DOWN.
		return true;
	}

}
