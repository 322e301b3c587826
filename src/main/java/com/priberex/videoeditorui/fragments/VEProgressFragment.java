package com.priberex.videoeditorui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvavan.video.func.ObservableValue;
import com.priberex.videoeditorui.R;

import java.util.Locale;

import rx.functions.Action2;

/** Fragment to show progress for purposes like exporting.
 * <p>{@code cancelAction} is invoked when users click "cancel" button. If you
 * don't assign an action, this fragment removes itself once users click the
 * cancel button more than 10 times. */
public class VEProgressFragment extends Fragment {
    /**
     * Assigned by the generated binding in onCreateView and set back to null by unbind().
     */
    public @BindView(R.id.tv_progress) TextView progressTextView;

    /** The progress we want to display. */
    public ObservableValue<Float> progress = ObservableValue.of(0f);

    /** Bound to "cancel" button click */
    public rx.functions.Action0 cancelAction;

    /**
     * Bound like progressTextView; it is required in the layout even though nothing here reads it.
     */
    public @BindView(R.id.ve_export_progress) View progressView;
    /**
     * Counts cancel clicks only while no cancelAction is assigned. It is never reset.
     */
    private int cancelCount = 0;

    /** Releases the view bindings made in onCreateView. */
    private Unbinder unbinder;

    /** Subscription that pushes progress values into progressTextView. */
    private rx.Subscription progressSubscription;

    /**
     * Wired through the generated binding, which debounces clicks, so a quick double tap counts
     * once.
     */
    @OnClick(R.id.ve_export_cancel)
    public void onCancelClicked() {
        if (cancelAction != null) {
            cancelAction.call();
        } else {
            cancelCount ++;
            // We allow removing this fragment once cancel button is clicked more than 10 times
            if (cancelCount > 10) {
                // The removal is allowed after state is saved so a late click does not throw, but
                // it can then be lost on restore.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(com.priberex.videoeditorui.R.layout.fragment_ve_progress, container, false);
        // Binding must come before the subscription below, which passes progressTextView.
        unbinder = ButterKnife.bind(this, view);
        // DataBindings
        progressSubscription = progress.subscribe(progressTextView, new Action2<TextView, Float>() {
            @Override public void call(TextView view, Float value) {
                // Values are clamped to 0..100 percent and padded to two digits: 0.456 -> "45%",
                // 0.05 -> "05%", 1.3 -> "100%", -0.2 -> "00%".
                view.setText(String.format(Locale.getDefault(), "%02d%%", Math.min(100, Math.max(0, (int) (value * 100)))));
            }
        });
        return view;
    }

    @Override public void onDestroyView() {
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
