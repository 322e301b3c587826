package kankan.wheel.widget;

/** Stand-in for the android-wheel library's item click callback. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
