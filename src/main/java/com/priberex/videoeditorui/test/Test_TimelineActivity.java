/*
 * Test screen that turns a video in external storage into a thumbnail strip, shows it in a
 * TimelineEditor and links a SeekBar to the timeline's playhead. Frames are decoded on a
 * background pool, gathered into a growing list and handed to the adapter on the main thread.
 * Playhead values tagged Out move the seek bar. Seek-bar changes go back to the timeline tagged
 * In, so neither side echoes its own updates.
 */
package com.priberex.videoeditorui.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.Thumbnails;
import com.norvavan.video.func.Transforms;
import com.norvavan.video.functional.math.convert.NumberConverters;
import com.norvavan.video.functional.math.operator.Doubles;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;
import com.google.common.collect.ImmutableList;
import com.trello.rxlifecycle.components.RxActivity;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.touch.ThumbnailAdapter;
import com.priberex.videoeditorui.touch.TimelineEditor;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Test_TimelineActivity extends RxActivity {
    /**
     * Holds the frame-loading subscription; bindToLifecycle also ends it with the activity.
     */
    Subscription subscription;
    ThumbnailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_timeline);

        // 44 dp in pixels, truncated by the cast, for example 88 px at density 2.0; used as both
        // the strip height and the timeline height.
        int outHeight = (int) ((44 * getResources().getDisplayMetrics().density));

        // The last two arguments are outHeight and 1.5 times the screen width in pixels, for
        // example 1620 on a 1080-pixel-wide screen.
        Thumbnails.ThumbnailStrip strip = Thumbnails.ThumbnailStrip.create(this,
                Environment.getExternalStorageDirectory() + "/" + "video" + ".mp4",
                outHeight, (int) (1.5 * getResources().getDisplayMetrics().widthPixels));
        // When no strip can be created, the activity shows only its layout with no timeline.
        if (strip != null) {
            adapter = new ThumbnailAdapter(strip.sampler);

            TimelineEditor timeline = new TimelineEditor(this);

            // Content width is frame count times the width of one frame, for example 20 frames of
            // 80 px gives 1600 px; height is one frame's height.
            timeline.timelineSize.set(new Size(strip.frameCount * strip.sampler.width(), strip.sampler.height()));
            timeline.scale.set(strip.duration);
            timeline.binding.recyclerView.setAdapter(adapter);

            // scan starts from an empty list and appends each frame, so every emission is the list
            // so far, which is then passed through sizedTo(frameCount). Decoding runs on the
            // AsyncTask pool, and delivery happens on the main thread because the adapter's
            // bitmaps are set and then the adapter is notified.
            subscription = strip.frames.compose(bindToLifecycle())
                    .scan(ImmutableList.of(), Transforms.listAppender()).map(Transforms.sizedTo(strip.frameCount))
                    .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.wrapAction(adapter.bitmaps.asSetter())
                            .then(Functions.ignoringInput(FilterParamAdapter.notifier(adapter))))
            ;

            Logger.logError("count", "contentSize = " + timeline.timelineSize.getValue() + " count = " + strip.frameCount + " outSize = " + strip.sampler);

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
            relativeLayout.addView(timeline.getView());

            // The params are edited after addView because that call gives the view RelativeLayout
            // params to cast and adjust.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeline.getView().getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = outHeight;


            // Adds a clip with id "test" spanning 3.0 to 6.0 and selects it by the same id.
            timeline.addClip("test", VETimeRange.start(3.0).withEnd(6.0), 3.0);
            timeline.selectedClipId.set("test");


            SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
            // Only Out values pass, tagged by the timeline itself. Each is combined with the
            // constant 100/duration and converted to an integer progress, the inverse of the
            // mapping in onProgressChanged below.
            timeline.playhead.asObservable().compose(Argument2.<Double>filterOut())
                    .withLatestFrom(Observable.just(100d  / strip.duration), Doubles.multiply)
                    .map(NumberConverters.toInteger)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            seekBar.setProgress(integer);
                        }
                    });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While timeline.gestureSource reports true, the change is not pushed back.
                    if (!timeline.gestureSource.call()) {
                        // Progress maps to seconds, for example 25 on a 12 s video gives 0.25 × 12
                        // = 3.0. The In tag keeps it out of the Out-only stream above, so it does
                        // not move the seek bar again.
                        timeline.playhead.set(Argument2.in(progress / (double) 100 * strip.duration));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }
}
