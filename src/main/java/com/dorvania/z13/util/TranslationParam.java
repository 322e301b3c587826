/*
 * Turns raw camera setting values into display text from the app's string resources. The single
 * static method checks the value against a fixed chain of names and takes the first match. A value
 * that matches nothing is returned unchanged.
 */
package com.dorvania.z13.util;

import android.content.Context;

import com.xiaomi.xy.sportscamera.R;

public class TranslationParam {
	
	
	/**
	 * Most names are compared ignoring case, but the last five (auto_low_light to capture) use
	 * equals and must match case exactly. A null value fails every equalsIgnoreCase test and then
	 * throws NullPointerException at the contains("sec") check.
	 */
	public static String getTanslationParamValue(Context context,String value) {
		String result = value;
		if ("auto".equalsIgnoreCase(value)) {
			result = context.getString(R.string.set_auto);
		} else if ("off".equalsIgnoreCase(value)) {
			result = context.getString(R.string.set_off);
		} else if ("on".equalsIgnoreCase(value)) {
			result = context.getString(R.string.set_on);
		} else if ("date".equalsIgnoreCase(value)) {
			result = context.getString(R.string.date);
		} else if ("date/time".equalsIgnoreCase(value)) {
			result = context.getString(R.string.date_and_time);
		} else if ("time".equalsIgnoreCase(value)) {
			result = context.getString(R.string.time);
		} else if ("high".equalsIgnoreCase(value)) {
			result = context.getString(R.string.buzzer_volume_high);
		} else if ("low".equalsIgnoreCase(value)) {
			result = context.getString(R.string.buzzer_volume_low);
		} else if ("mute".equalsIgnoreCase(value)) {
			result = context.getString(R.string.buzzer_volume_mute);
		} else if ("precise quality".equalsIgnoreCase(value)) {
			result = context.getString(R.string.single_pic);
		} else if ("precise self quality".equalsIgnoreCase(value)) {
			result = context.getString(R.string.tv_timer);
		} else if ("precise quality cont.".equalsIgnoreCase(value)) {
			result = context.getString(R.string.time_lapse_pic);
		} else if ("burst quality cont.".equalsIgnoreCase(value)) {
			result = context.getString(R.string.keep_cont_pic);
		} else if ("burst quality".equalsIgnoreCase(value)) {
			result = context.getString(R.string.cont_pic);
		} else if ("center".equalsIgnoreCase(value)) {
			result = context.getString(R.string.meter_center);
		} else if ("average".equalsIgnoreCase(value)) {
			result = context.getString(R.string.meter_average);
		} else if ("spot".equalsIgnoreCase(value)) {
			result = context.getString(R.string.meter_spot);
		} else if ("manual".equalsIgnoreCase(value)) {
			result = context.getString(R.string.meter_manual);
		} else if ("all enable".equalsIgnoreCase(value)) {
			result = context.getString(R.string.led_all_enable);
		} else if ("all disable".equalsIgnoreCase(value)) {
			result = context.getString(R.string.led_all_disable);
		} else if ("status enable".equalsIgnoreCase(value)) {
			result = context.getString(R.string.led_status_enable);
		}
		else if ("sd_hc".equalsIgnoreCase(value)) {
			result = context.getString(R.string.sd_hc);
		}
		else if ("sd_xc".equalsIgnoreCase(value)) {
			result = context.getString(R.string.sd_xc);
		}
		else if ("none".equalsIgnoreCase(value)) {
			result = context.getString(R.string.none);
		}
		else if ("sd_error".equalsIgnoreCase(value)) {
			result = context.getString(R.string.sd_error);
		}
		else if("fine".equalsIgnoreCase(value)){
			result = context.getString(R.string.videoquality_fine);
		}
		else if("normal".equalsIgnoreCase(value)){
			result = context.getString(R.string.videoquality_normal);
		}
		else if("S.Fine".equalsIgnoreCase(value)){
			result = context.getString(R.string.videoquality_superfine);
		}else if(value.contains("sec")){
			// Every ".0" is removed before the unit is translated: "10.0 sec" becomes "10 sec",
			// then "10 " followed by the localized second string.
			String result1 = value.replace(".0","");
			result = result1.replace("sec",context.getString(R.string.second));
		} else if (value.contains("p / s")) {
			// For example "2p / s" becomes "2" followed by the pic_second string. "p / 2s" does
			// not contain "p / s", so it reaches the next branch.
			result = value.replace("p / s", context.getString(R.string.pic_second));
		} else if (value.contains("p / 2s")) {
			result = value.replace("p / 2s", context.getString(R.string.pic_two_second));
		} else if ("auto_low_light".equals(value)) {
			result = context.getString(R.string.auto_low_light);
		} else if ("loop_record".equals(value)) {
			result = context.getString(R.string.loop_record);
		} else if ("warp_enable".equals(value)) {
			result = context.getString(R.string.wrap_enable);
		} else if ("record".equals(value)) {
			result = context.getString(R.string.record);
		} else if ("capture".equals(value)) {
			result = context.getString(R.string.capture);
		}
		return result;
	}

}
