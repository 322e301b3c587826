/*
 * Lets the user pick a value for one camera setting on a scrolling wheel, then publishes the
 * choice. onCreateView reads the CameraSettingItem and its option list from the arguments, finds
 * the position of the current value and opens the wheel there. WheelOptionAdapter renders each
 * option through SettingValueTranslator, with extra reformatting for video resolution. Tapping a
 * wheel item only scrolls to it. The right-hand button writes the raw option at the wheel's
 * current position into the setting item, posts a SettingItemChangedEvent on the default EventBus
 * and closes the panel.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.event.SettingItemChangedEvent;
import com.dorvania.z13.util.SettingValueTranslator;
import com.xiaomi.xy.sportscamera.R;
import com.dorvania.z13.controller.CameraMainController;
import com.syvolin.camera.module.CameraSettingItem;
import com.priberex.common.util.Logger;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelPickerFragment extends DimPanelFragment implements OnWheelClickedListener {
    private WheelView wheelView;
    private CameraSettingItem settingItem;
    private ArrayList<String> options;
    private int currentIndex = 0;
    private String settingName;

    /**
     * Returns the first option equal to the item's current value; if none matches, the wheel
     * starts at 0.
     */
    private int findCurrentIndex() {
        int index = 0;
        String currentValue = settingItem.optionValue;
        int size = options.size();
        for (int i = 0; i < size; i++) {
            if (options.get(i).equals(currentValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private class WheelOptionAdapter implements WheelViewAdapter {
        private Context context;
        private DisplayMetrics metrics;
        private ArrayList<String> optionList;

        public WheelOptionAdapter(Context context, ArrayList<String> optionList) {
            this.context = context;
            this.optionList = optionList;
            this.metrics = context.getResources().getDisplayMetrics();
        }

        /**
         * Returning null means the wheel draws no placeholder items.
         */
        @Override
        public View getEmptyItem(View emptyItem, ViewGroup parent) {
            return null;
        }

        @Override
        public int getItemsCount() {
            return optionList.size();
        }

        @Override
        public View getItem(int index, View emptyItem, ViewGroup parent) {
            // A new view is inflated on every call; the emptyItem passed in is not reused.
            View view = View.inflate(context, R.layout.wheel_item_normal, null);
            TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
            // Translation turns the stored option into display text. Only this text is
            // reformatted; onRightClick saves the raw option.
            String originContent = SettingValueTranslator.translateValue(getActivity(), settingName, optionList.get(index));
            if ("video_resolution".equals(settingName)) {
                String content;
                if (originContent.contains(CameraMainController.RESOLUTION_SUFFIX)) {
                    originContent = originContent.replace(CameraMainController.RESOLUTION_SUFFIX, CameraMainController.RESOLUTION_SUFFIX_REPLACEMENT);
                }
                // The text is split on spaces, and the first token holds the resolution. Example:
                // if translation gives "1920x1080 60P 16:9" and none of the special markers
                // appear, splitting on "x" yields "1080", so content is "1080" plus
                // RESOLUTION_SUFFIX, and the three-token case shows content + "(1920x1080) 60P
                // 16:9".
                String[] content0 = originContent.split(" ");
                // A first token that contains one of three special markers keeps its text, with
                // the marker swapped for its label; the markers are checked in this order, so the
                // first match wins.
                if (content0[0].contains(CameraMainController.FIRST_SPECIAL_RESOLUTION)
                        || content0[0].contains(CameraMainController.SECOND_SPECIAL_RESOLUTION)
                        ||content0[0].contains(CameraMainController.THIRD_SPECIAL_RESOLUTION)) {
                    if (content0[0].contains(CameraMainController.FIRST_SPECIAL_RESOLUTION)) {
                        content = content0[0].replace(CameraMainController.FIRST_SPECIAL_RESOLUTION, CameraMainController.FIRST_SPECIAL_RESOLUTION_LABEL);
                    } else if (content0[0].contains(CameraMainController.SECOND_SPECIAL_RESOLUTION)) {
                        content = content0[0].replace(CameraMainController.SECOND_SPECIAL_RESOLUTION, CameraMainController.SECOND_SPECIAL_RESOLUTION_LABEL);
                    } else if (content0[0].contains(CameraMainController.THIRD_SPECIAL_RESOLUTION)) {
                        content = content0[0].replace(CameraMainController.THIRD_SPECIAL_RESOLUTION, CameraMainController.THIRD_SPECIAL_RESOLUTION_LABEL);
                    } else {
                        content = "";
                    }
                } else {
                    // A first token that does not split into exactly two parts on "x" gets an
                    // empty prefix.
                    String[] pp = content0[0].split("x");
                    if (pp != null && pp.length == 2) {
                        content = pp[1] + CameraMainController.RESOLUTION_SUFFIX;
                    } else {
                        content = "";
                    }
                }
                // With four tokens the last one is moved in front of the second and third; any
                // other count shows the translated text unchanged.
                if (content0.length > 0) {
                    if (content0.length == 3) {
                        contentTxt.setText(content + "(" + content0[0] + ") " + content0[1] + " " + content0[2]);
                    } else if (content0.length == 4) {
                        contentTxt.setText(content + "(" + content0[0] + ") " + content0[3] + " " + content0[1] + " " + content0[2]);
                    } else {
                        contentTxt.setText(originContent);
                    }
                } else {
                    contentTxt.setText(originContent);
                }
            } else {
                contentTxt.setText(originContent);
            }
            return view;
        }

        /**
         * Both are no-ops; the option list is not changed after the adapter is built.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wheel_picker;
    }

    @Override
    public void onItemClicked(WheelView wheelView, int itemIndex) {
        // A tap only animates the wheel to that item; nothing is saved until the right-hand button
        // is pressed.
        wheelView.setCurrentItem(itemIndex, true);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Read from the wheel rather than currentIndex, since currentIndex only records the
        // starting position.
        int currentItem = wheelView.getCurrentItem();
        settingItem.optionValue = options.get(currentItem);
        // Subscribers receive the same settingItem object that came in the arguments, now holding
        // the new value.
        EventBus.getDefault().post(new SettingItemChangedEvent(settingItem));
        Logger.log("debug_event", WheelPickerFragment.this.getClass() + " post SettingItemChangedEvent", new Object[0]);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        settingItem = (CameraSettingItem) getArguments().getSerializable(CameraSettingItem.SETTING_ITEM);
        settingName = settingItem.optionName;
        // Positions index into this list both when rendering and when saving, so its order is the
        // order the wheel shows.
        options = (ArrayList) getArguments().getSerializable(CameraSettingItem.SETTING_OPTIONS);
        currentIndex = findCurrentIndex();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvName);
        tvTitle.setText(settingItem.displayName);
        wheelView = (WheelView) view.findViewById(R.id.wheelView);
        wheelView.setViewAdapter(new WheelOptionAdapter(getActivity(), options));
        wheelView.setCurrentItem(currentIndex);
        wheelView.addClickingListener(this);
        return view;
    }
}
