/*
 * Turns raw camera setting values into localized display text. The option name picks a group of
 * known values, and a value matching one of them is replaced by its string resource; anything else
 * passes through unchanged. Options outside every group fall to a shared list of generic values
 * and to two text rewrites, one for seconds and one for minutes.
 */
package com.dorvania.z13.util;

import android.content.Context;

import com.xiaomi.xy.sportscamera.R;

public class SettingValueTranslator {

    /**
     * Resolves the pair in one chain of string comparisons and makes at most one getString call,
     * only on a match. For example, ("fov", "ultra") returns "ultra" without touching resources.
     */
    public static String translateValue(Context context, String option, String value) {
        String result = value;
        // A null option returns the value untouched and a null value returns null, which also
        // protects the value.contains calls near the end.
        if (value == null || option == null) {
            return value;
        }
        // Sharpness borrows labels from other groups: "high" shows the super-fine quality label,
        // "medium" the field-of-view medium label and "low" the normal quality label, all compared
        // ignoring case.
        if ("photo_sharpness".equals(option) || "video_sharpness".equals(option)) {
            if ("high".equalsIgnoreCase(value)) {
                result = context.getString(R.string.videoquality_superfine);
            } else if ("medium".equalsIgnoreCase(value)) {
                result = context.getString(R.string.fov_medium);
            } else if ("low".equalsIgnoreCase(value)) {
                result = context.getString(R.string.videoquality_normal);
            }
        } else if ("buzzer_volume".equals(option) || "mic_level".equals(option)
                || "video_volume_set".equals(option)) {
            // The three audio options share one table. Besides levels it accepts on and off, which
            // must be handled here because the generic on/off checks below are never reached once
            // an option has matched a group.
            if ("high".equalsIgnoreCase(value)) {
                result = context.getString(R.string.buzzer_volume_high);
            } else if ("low".equalsIgnoreCase(value)) {
                result = context.getString(R.string.buzzer_volume_low);
            } else if ("mute".equalsIgnoreCase(value)) {
                result = context.getString(R.string.buzzer_volume_mute);
            } else if ("off".equalsIgnoreCase(value)){
                result = context.getString(R.string.set_off);
            }else if ("on".equalsIgnoreCase(value)){
                result = context.getString(R.string.set_on);
            }
        } else if ("video_quality".equals(option)) {
            // "S.Fine" is compared ignoring case like the rest, so "s.fine" also maps to the
            // super-fine label.
            if ("fine".equalsIgnoreCase(value)) {
                result = context.getString(R.string.videoquality_fine);
            } else if ("normal".equalsIgnoreCase(value)) {
                result = context.getString(R.string.videoquality_normal);
            } else if ("S.Fine".equalsIgnoreCase(value)) {
                result = context.getString(R.string.videoquality_superfine);
            }
        } else if ("meter_mode".equals(option)) {
            if ("center".equalsIgnoreCase(value)) {
                result = context.getString(R.string.meter_center);
            } else if ("average".equalsIgnoreCase(value)) {
                result = context.getString(R.string.meter_average);
            } else if ("spot".equalsIgnoreCase(value)) {
                result = context.getString(R.string.meter_spot);
            } else if ("manual".equalsIgnoreCase(value)) {
                result = context.getString(R.string.meter_manual);
            }
        } else if ("photo_stamp".equals(option) || "video_stamp".equals(option)) {
            // "date/time" has to match as one whole value including the slash; "date" alone maps
            // only to the date label.
            if ("off".equalsIgnoreCase(value)) {
                result = context.getString(R.string.set_off);
            } else if ("date".equalsIgnoreCase(value)) {
                result = context.getString(R.string.date);
            } else if ("date/time".equalsIgnoreCase(value)) {
                result = context.getString(R.string.date_and_time);
            } else if ("time".equalsIgnoreCase(value)) {
                result = context.getString(R.string.time);
            }
        } else if ("fov".equals(option)) {
            // Only the three named widths translate. Because this group matches first, a value
            // such as "off" for fov is returned raw instead of reaching the generic branch.
            if ("medium".equalsIgnoreCase(value)) {
                result = context.getString(R.string.fov_medium);
            } else if ("wide".equalsIgnoreCase(value)) {
                result = context.getString(R.string.fov_wide);
            } else if ("narrow".equalsIgnoreCase(value)) {
                result = context.getString(R.string.fov_narrow);
            }
        } else if ("led_mode".equals(option)) {
            // LED values contain spaces and must match whole: "All Enable" matches ignoring case,
            // while "all_enable" is returned unchanged.
            if ("all enable".equalsIgnoreCase(value)) {
                result = context.getString(R.string.led_all_enable);
            } else if ("all disable".equalsIgnoreCase(value)) {
                result = context.getString(R.string.led_all_disable);
            } else if ("status enable".equalsIgnoreCase(value)) {
                result = context.getString(R.string.led_status_enable);
            } else if ("off".equalsIgnoreCase(value)) {
                result = context.getString(R.string.set_off);
            } else if ("on".equalsIgnoreCase(value)) {
                result = context.getString(R.string.set_on);
            }
        } else if ("iq_video_wb".equals(option) || "iq_photo_wb".equals(option)) {
            // Temperatures match ignoring case, so "3000K" and "3000k" both map, while unlisted
            // ones such as "4000k" pass through unchanged.
            if ("auto".equalsIgnoreCase(value)) {
                result = context.getString(R.string.set_auto);
            } else if ("native".equalsIgnoreCase(value)) {
                result = context.getString(R.string.white_balance_native);
            } else if ("3000k".equalsIgnoreCase(value)) {
                result = context.getString(R.string.white_balance_3000K);
            } else if ("5500k".equalsIgnoreCase(value)) {
                result = context.getString(R.string.white_balance_5500K);
            } else if ("6500k".equalsIgnoreCase(value)) {
                result = context.getString(R.string.white_balance_6500K);
            }
        } else if ("long_shutter_define".equals(option)) {
            // This group and the next two use case-sensitive equals, so "Power_Off" or "Wind" is
            // returned exactly as received.
            if ("power_off".equals(value)) {
                result = context.getString(R.string.long_shutter_power_off);
            } else if ("switch_mode".equals(value)) {
                result = context.getString(R.string.long_shutter_switch_mode);
            }
        } else if ("sound_effect".equals(option)) {
            if ("wind".equals(value)) {
                result = context.getString(R.string.sound_effect_wind);
            } else if ("stereo".equals(value)) {
                result = context.getString(R.string.sound_effect_stereo);
            }
        } else if ("photo_flat_color".equals(option) || "video_flat_color".equals(option)) {
            if ("yi".equals(value)) {
                result = context.getString(R.string.camera_color_yi);
            } else if ("flat".equals(value)) {
                result = context.getString(R.string.camera_color_flat);
            }
        }else if ("system_default_mode".equals(option) || "capture_default_mode".equals(option)) {
            // Mode names mostly match ignoring case, but "record" and "capture" need exact
            // lowercase. Each pattern is a whole-string comparison, so the order of the checks
            // does not change which one matches.
            if ("precise quality".equalsIgnoreCase(value)) {
                result = context.getString(R.string.single_pic);
            } else if ("precise self quality".equalsIgnoreCase(value)) {
                result = context.getString(R.string.tv_timer);
            } else if ("precise quality cont.".equalsIgnoreCase(value)) {
                result = context.getString(R.string.time_lapse_pic);
            } else if ("burst quality cont.".equalsIgnoreCase(value)) {
                result = context.getString(R.string.keep_cont_pic);
            } else if ("burst quality".equalsIgnoreCase(value)) {
                result = context.getString(R.string.cont_pic);
            } else if ("Video".equalsIgnoreCase(value)) {
                result = context.getString(R.string.tv_normal_record);
            } else if ("record_timelapse".equalsIgnoreCase(value)) {
                result = context.getString(R.string.tv_timlapse_record);
            } else if ("record_loop".equalsIgnoreCase(value)) {
                result = context.getString(R.string.loop_record);
            } else if ("record_slow_motion".equalsIgnoreCase(value)) {
                result = context.getString(R.string.slow_motion);
            } else if ("record_photo".equalsIgnoreCase(value)) {
                result = context.getString(R.string.tv_record_photo);
            }else if ("last used mode".equalsIgnoreCase(value)) {
                result = context.getString(R.string.last_used_mode);
            }else if ("record".equals(value)) {
                result = context.getString(R.string.record);
            }else if ("capture".equals(value)) {
                result = context.getString(R.string.capture);
            }
        } else if ("auto".equalsIgnoreCase(value)) {
            // Reached only when the option fits no group above. Generic values such as "auto"
            // therefore translate only for unlisted options, while a listed option with an
            // unmatched value stays raw.
            result = context.getString(R.string.set_auto);
        } else if ("off".equalsIgnoreCase(value)) {
            result = context.getString(R.string.set_off);
        } else if ("on".equalsIgnoreCase(value)) {
            result = context.getString(R.string.set_on);
        } else if ("sd_hc".equalsIgnoreCase(value)) {
            result = context.getString(R.string.sd_hc);
        } else if ("sd_xc".equalsIgnoreCase(value)) {
            result = context.getString(R.string.sd_xc);
        } else if ("none".equalsIgnoreCase(value)) {
            result = context.getString(R.string.none);
        } else if ("sd_error".equalsIgnoreCase(value)) {
            result = context.getString(R.string.sd_error);
        }else if (value.contains("sec")){
            result = value.replace(".0", "").replace("sec", "s");
        }else if ("auto_low_light".equals(value)){
            result = context.getString(R.string.auto_low_light);
        }else if ("loop_record".equals(value)){
            result = context.getString(R.string.loop_record);
        }else if ("warp_enable".equals(value)){
            result = context.getString(R.string.wrap_enable);
        }else if(value.contains("minutes")){
            result = value.replace("minutes" , context.getString(R.string.minute) );
        }
        // result starts as the raw value, so every path without a match returns the input
        // unchanged.
        return result;
    }

}
