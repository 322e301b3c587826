/*
 * Builds the thumbnail timeline for a video and controls its visibility. create() turns the
 * requested height from dp into pixels, asks Thumbnails for a strip whose width grows with the
 * video's length, and returns null when no strip can be made. Otherwise it wires a TimelineEditor
 * to a ThumbnailAdapter and streams decoded frames into the adapter off the main thread, tied to
 * the caller's lifecycle. The controller then shows or hides the editor view as enabled changes,
 * and attachTo() places it in a parent layout.
 */
package com.priberex.videoeditorui.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ListFunctions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.func.Thumbnails;
import com.norvavan.video.binding.rx.ViewRx;
import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.layout.FullWidthLayout;
import com.priberex.videoeditorui.touch.ThumbnailAdapter;
import com.priberex.videoeditorui.touch.TimelineEditor;

import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class TimelineController {

    public final ObservableValue<Boolean> enabled = ObservableValue.of(false);

    /**
     * Holds the visibility subscription and the editor's own subscriptions, so unsubscribing this
     * one object stops both.
     */
    public final rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

    private final TimelineEditor binding;

    private final int size;

    private TimelineController(TimelineEditor binding, int size) {
        this.binding = binding;
        this.size = size;
        // distinctUntilChanged skips repeated values, and observeOn keeps the view change on the
        // main thread.
        disposables.add(enabled.asObservable().distinctUntilChanged().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ViewRx.visibleAfterDefault(binding.getView())));
        disposables.add(binding.subscriptions);
        // Starts fully transparent; the visibility binding above is then left to reveal it.
        binding.getView().setAlpha(0);
    }

    public static <C extends Context & com.trello.rxlifecycle.LifecycleProvider<?>> TimelineController create(
            final C context, String dataSource, int heightInDP) {
        // dp to pixels, e.g. density 2.0 and 60 dp give 120 px.
        final int size = (int)(context.getResources().getDisplayMetrics().density * (float)heightInDP);
        Thumbnails.ThumbnailStrip strip = Thumbnails.ThumbnailStrip.create(context, dataSource, size, new Func2() {
            // Timeline width: one screen width per 10 seconds of video, at least one screen
            public Integer computeWidth(Thumbnails.FrameSink frameSink, Context context) {
                // E.g. a 25 s video on a 1080 px screen gives 2.5 × 1080 = 2700 px, and a 4 s
                // video gives max(1, 0.4) × 1080 = 1080 px.
                return (int)(Math.max(1.0, frameSink.getDurationUS() / 10000000.0) *
                        context.getResources().getDisplayMetrics().widthPixels);
            }

            @Override
            public Object call(Object frameSink, Object context) {
                return computeWidth((Thumbnails.FrameSink) frameSink, (Context) context);
            }
        });
        TimelineController timeline = null;
        if (strip == null) {
            timeline = null;
        } else {
            final ThumbnailAdapter adapter = new ThumbnailAdapter(strip.sampler);
            TimelineEditor timelineEditor = new TimelineEditor(context);
            timelineEditor.timelineSize.set(new Size(strip.frameCount * strip.sampler.getWidth(), strip.sampler.getHeight()));
            timelineEditor.scale.set(strip.duration);
            timelineEditor.binding.recyclerView.setAdapter(adapter);
            // scan grows the list by one bitmap per decoded frame and padTo fills it out to
            // frameCount, so the adapter always sees the full strip length; work runs on
            // AsyncTask's serial executor, and on the main thread the bitmaps are set and the
            // RecyclerView is notified.
            strip.frames.compose(context.<Bitmap>bindToLifecycle())
                    .scan(ImmutableList.<Bitmap>of(), ListFunctions.<Bitmap>appender())
                    .map(ListFunctions.<Bitmap>padTo(strip.frameCount))
                    .subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
                    .unsubscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Functions.wrapAction(adapter.bitmaps.asSetter()).then(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(adapter))), Functions.errorAction());
            timeline = new TimelineController(timelineEditor, size);
        }

        return timeline;
    }

    public TimelineEditor getBinding() {
        return binding;
    }

    public void attachTo(RelativeLayout parent) {
        parent.addView(this.binding.getView());
        new FullWidthLayout(binding.getView(), size).fillBelowTitleBar();
    }
}
