/*
 * Builds a horizontally scrolling video timeline with a playhead pointer and draggable clips, all
 * wired through Rx streams in the constructor. Three normalised values drive it. viewportPosition
 * is the pointer's fraction of the visible width, and rangeOffset is the scroll position as a
 * fraction of content width. playhead is their sum in content terms times scale, and a reverse
 * subscription turns playhead changes back into a scroll offset and pointer position. Clips live
 * in an immutable list: adding one attaches and wires its view, and dropping one removes its view
 * and ends its streams. Touches pick a drag target and change the selected clip.
 */
package com.priberex.videoeditorui.touch;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvavan.video.func.Booleans;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.functional.math.convert.NumberConverters;
import com.norvavan.video.functional.math.operator.Doubles;
import com.norvavan.video.binding.rx.FrameLayouts;
import com.norvavan.video.binding.rx.NumberFilters;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.binding.rx.ViewRx;
import com.norvavan.video.gl.TimeRangeActions;
import com.norvavan.video.gl.TimedLayer;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.VETimeRange;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.priberex.videoeditorui.databinding.DataBindingAdapters;
import com.priberex.videoeditorui.databinding.VideoTimelineBinding;
import com.priberex.videoeditorui.databinding.VideoTimelineClipBinding;
import com.priberex.videoeditorui.test.Argument2;
import com.priberex.videoeditorui.test.ClipRangeStyle;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 时间轴
 */
public class TimelineEditor {

    ///播放时间游标
    public final ObservableValue<Argument2<Double>> playhead = ObservableValue.of(Argument2.of((double) 0));
    ///选择了的 Clip Id
    public final ObservableValue<String> selectedClipId = ObservableValue.of((String) null);

    /**
     * 所有的 Clip
     */
    private final ObservableValue<ImmutableList<TimelineClip>> clips = ObservableValue.of(ImmutableList.<TimelineClip>of());
    /**
     * 缩放的值
     */
    public final ObservableValue<Double> scale = ObservableValue.of((double) 0);
    /**
     * Timeline的大小
     */
    public final ObservableValue<Size> timelineSize = ObservableValue.of(Size.ZERO);
    /**
     * 拖动播放指针产生的位移
     */
    private final PublishSubject<Double> seekSubject = PublishSubject.create();
    /**
     * viewport 的位置
     * 刚开始为0
     */
    private final ObservableValue<Argument2<Double>> viewportPosition = ObservableValue.of(Argument2.of((double) 0));
    /**
     * 范围的偏移
     */
    private final ObservableValue<Argument2<Double>> rangeOffset = ObservableValue.of(Argument2.of((double) 0));
    ///范围的类型
    private ClipRangeStyle rangeStyle = ClipRangeStyle.StartAndDuration;

    public final Context context;
    /**
     * Root timeline layout; the pointer, scrollView, contentView and recyclerView are all reached
     * through it.
     */
    public final VideoTimelineBinding binding;
    /**
     * Holds every subscription the constructor makes, including one nested composite per clip, so
     * unsubscribing it stops all wiring.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * True while a finger is down or a fling is running. It gates which scroll events update
     * rangeOffset.
     */
    public final Func0<Boolean> gestureSource;

    public TimelineEditor(Context context) {
        this.context = context;
        // Inflated without a parent; getView hands the root to the caller to attach.
        binding = VideoTimelineBinding.inflate(LayoutInflater.from(context));

        // Pairs each clips list with the one after it by zipping with skip(1). Clips present
        // before but absent now get removeAction. The set difference works by identity, since
        // TimelineClip overrides neither equals nor hashCode.
        subscriptions.add(
                clips.asObservable()
                        .zipWith(clips.asObservable().skip(1), new Func2<ImmutableList<TimelineClip>, ImmutableList<TimelineClip>, Void>() {
                            @Override
                            public Void call(ImmutableList<TimelineClip> previousClips, ImmutableList<TimelineClip> clips) {
                                CoreUtils.forEach(Sets.difference(Sets.newHashSet(previousClips), Sets.newHashSet(clips)), TimelineClip.removeAction);
                                return null;
                            }
                        }).subscribe()
        );


        // skip(1) ignores the initial Size.ZERO; later sizes set the thumbnail list's width in
        // pixels.
        subscriptions.add(timelineSize.asObservable().skip(1).subscribe(new Action1<Size>() {
            @Override
            public void call(Size size) {
                binding.recyclerView.getLayoutParams().width = size.getWidth();
                binding.recyclerView.requestLayout();
            }
        }));

        // Thumbnails run left to right in one row.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // On every clips list, only clips whose root has no parent pass. Each clip is therefore
        // attached and wired once, even though addClip re-emits the earlier clips.
        subscriptions.add(clips.asObservable()
                .compose(Observables.filterList(new Func1<TimelineClip, Boolean>() {
                    @Override
                    public Boolean call(TimelineClip clip) {
                        return clip.binding.getRoot().getParent() == null;
                    }
                }))
                .compose(Observables.<TimelineClip>flattenList())
                .subscribe(new Action1<TimelineClip>() {
                    @Override
                    public void call(final TimelineClip clip) {
                        ///Clip视图放入
                        binding.contentView.addView(clip.binding.getRoot());

                        ((FrameLayout.LayoutParams)clip.binding.getRoot().getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;

                        // Both streams feed the drag and layout math below.
                        Observable<Integer> timelineWidth = timelineSize.asObservable().map(Size.WIDTH_FUNC);
                        Observable<Double> scaleStream = scale.asObservable();

                        // Per-clip subscriptions go in their own composite, nested in the
                        // editor's, so removing the clip tears down only these.
                        final CompositeSubscription clipSubscriptions = new CompositeSubscription();
                        subscriptions.add(clipSubscriptions);
                        clipSubscriptions.add(clip.removedSubject.subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void ignored) {
                                // Removing a subscription from a CompositeSubscription also
                                // unsubscribes it.
                                subscriptions.remove(clipSubscriptions);
                            }
                        }));

                        // Turns a handle drag in pixels into a time delta: pixels × scale /
                        // timelineWidth. With scale 60 and width 1200, a 100 px drag gives 5.0.
                        Observable<Double> leftDelta = clip.leftDragSubject
                                .map(NumberConverters.toDouble)
                                .withLatestFrom(Observable.combineLatest(
                                        scaleStream.distinctUntilChanged(),
                                        timelineWidth.map(NumberConverters.toDouble),
                                        Doubles.divide), Doubles.multiply);

                        // rangeStyle is read once, when the clip is wired, so the clip keeps the
                        // mode in force at that moment.
                        switch (rangeStyle) {
                            case StartAndDuration:
                                // Start-and-duration mode moves the whole clip, with start limited
                                // to scale minus its duration. With scale 60 and duration 10, a
                                // start of 48 dragged by +5 lands at 50. Negative results stop at
                                // 0.
                                clipSubscriptions.add(leftDelta.withLatestFrom(Observable.combineLatest(scaleStream.distinctUntilChanged(),
                                        clip.endStream(),
                                        Doubles.subtract),
                                        new Func2<Double, Double, Void>() {
                                            @Override
                                            public Void call(Double delta, Double maxDelta) {
                                                // 开始时间限制在 [0, maxDelta] 之内
                                                clip.startTime.set(Math.max(Math.min(clip.startTime.getValue() + delta, maxDelta), 0));
                                                return null;
                                            }
                                        }).subscribe());
                                break;
                            case StartAndEnd:
                                // Start-and-end mode trims the left edge. totalLength is start
                                // plus duration, the clip's end. Start may not pass end −
                                // initialOffset, and duration is reset to end − new start, so the
                                // end stays put. With start 10, duration 20, initialOffset 5 and
                                // delta +20, start becomes 25 and duration 5.
                                clipSubscriptions.add(leftDelta.withLatestFrom(clip.lengthStream(),
                                        new Func2<Double, Double, Void>() {
                                            @Override
                                            public Void call(Double delta, Double totalLength) {
                                                double startTime = Math.min(clip.startTime.getValue() + delta, totalLength - clip.initialOffset);

                                                clip.startTime.set(startTime);
                                                clip.endTime.set(totalLength - startTime);

                                                return null;
                                            }
                                        }).subscribe());
                                break;
                            default:
                                break;
                        }

                        // Right-handle drags use the same pixel-to-time conversion and change only
                        // the duration, never below initialOffset.
                        clipSubscriptions.add(clip.rightDragSubject
                                .map(NumberConverters.toDouble)
                                .withLatestFrom(Observable.combineLatest(
                                        scaleStream.distinctUntilChanged(),
                                        timelineWidth.map(NumberConverters.toDouble),
                                        Doubles.divide),
                                        Doubles.multiply)
                                .subscribe(new Action1<Double>() {
                                    @Override
                                    public void call(Double delta) {
                                        clip.endTime.set(Math.max(clip.endTime.getValue() + delta, clip.initialOffset));
                                    }
                                }));

                        // clip.selected follows whether selectedClipId equals this clip's id;
                        // distinctUntilChanged skips repeats.
                        clipSubscriptions.add(selectedClipId.asObservable().map(Functions.equalTo(clip.clipId)).distinctUntilChanged().subscribe(DataBindingAdapters.createBooleanListener(clip.selected)));

                        // Pixels per time unit: timelineWidth / scale. A width of 1200 over scale
                        // 60 gives 20.
                        Observable<Double> widthRatio = Observable.combineLatest(timelineWidth.map(NumberConverters.toDouble), scaleStream, Doubles.divide);

                        // Left margin = start × ratio and width = duration × ratio, converted to
                        // int. A start of 5 at 20 px per unit puts the clip at 100 px.
                        clipSubscriptions.add(Observable.combineLatest(clip.startStream(), widthRatio, Doubles.multiply).map(NumberConverters.toInteger).subscribe(clip.leftMarginSetter));
                        clipSubscriptions.add(Observable.combineLatest(clip.endStream(), widthRatio, Doubles.multiply).map(NumberConverters.toInteger).subscribe(clip.widthSetter));
                    }
                })
        );

        ///放置在当前内容的上层，监听触碰事件
        final TouchGestureHandler touchGesture = new TouchGestureHandler(context);
        ///获取事件的触摸点
        final TouchHandler touchHandler = new TouchHandler();
        // Lets TouchHandler inspect each touch and choose what the following drag moves.
        touchGesture.touchInterceptor = touchHandler;

        // Scroll distances from the gesture handler go through flattenSubject together with the
        // drag targets TouchHandler emits, so a drag reaches the target picked at touch time.
        // subscribe() keeps the chain running.
        subscriptions.add(touchGesture.scrollDistance.compose(Observables.flattenSubject(touchHandler.dragStream())).subscribe());

        final ScrollLock scrollLock = new ScrollLock();
        // True while the gesture handler reports touching or while the scroll lock is set by a
        // fling.
        gestureSource = Functions.anyTrue(touchGesture.touchingProvider, scrollLock.lockedState);

        // The scroll view reports fling start and stop to scrollLock and passes intercepted
        // touches to touchGesture.
        binding.scrollView.setOnFlingListener(scrollLock);
        binding.scrollView.setInterceptingTouchListener(touchGesture);

        // Pointer placement: viewportPosition is unwrapped, clamped to [0, 1] and turned into
        // pixels of the root width. The result is applied on the main thread, keeping only the
        // latest value under backpressure.
        subscriptions.add(//更新指针的位置
                viewportPosition.asObservable()
                        .map(Argument2.unwrap())
                        .map(Doubles.clamp(0.0, 1.0))
                        .map(ViewRx.fractionToWidth(binding.getRoot()))
                        .onBackpressureLatest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer targetLeft) {
                                // Centres the pointer on the target, then clamps it so at most its
                                // padding runs past either edge. With root 400, a pointer 20 wide
                                // with no padding and target 395, the 385 becomes min(385, 380) =
                                // 380. The layout call below moves the view at once, besides
                                // storing the margin for the next layout pass.
                                int left = Math.min(Math.max(
                                        targetLeft - binding.pointer.getWidth()/2,
                                        -binding.pointer.getPaddingLeft()),
                                        binding.getRoot().getWidth() - binding.pointer.getWidth() + binding.pointer.getPaddingRight());

                                ((FrameLayout.LayoutParams)binding.pointer.getLayoutParams()).leftMargin = left;

                                ///触发布局
                                binding.pointer.layout(left, binding.pointer.getTop(), left + binding.pointer.getWidth(), binding.pointer.getBottom());
                            }
                        }));

        // Scroll events pass only while gestureSource is true. User scrolls and flings therefore
        // update rangeOffset, while scrolls made by scrollXTo at other times are not written back.
        subscriptions.add(//更新可见范围
                binding.scrollView.scrollEvents()
                        .filter(Functions.fromSupplier(gestureSource))
                        .map(FrameLayouts.xRatioMapper)
                        .map(Argument2.wrap())
                        .subscribe(rangeOffset.asSetter()));

        // rangeOffset, a fraction of content width, becomes a scrollX in pixels of contentView's
        // width on the main thread.
        subscriptions.add(rangeOffset.asObservable()
                .compose(Argument2.filterOf())
                .map(ViewRx.fractionToWidth(binding.contentView))
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ViewRx.scrollXTo(binding.scrollView)));

        // Pointer drags: each pixel delta becomes a fraction of the scroll view's width and is
        // added to the current viewportPosition, with a non-finite value counted as 0. A 40 px
        // drag on a 400 px scroll view adds 0.1.
        subscriptions.add(seekSubject
                .map(ViewRx.widthRatio(binding.scrollView))
                .withLatestFrom(viewportPosition.asObservable().map(Argument2.unwrap()).map(NumberFilters.replaceNonFinite(0.0)), Doubles.add)
                .map(Argument2.wrap())
                .subscribe(viewportPosition.asSetter()));

        ///根据触摸位置更新选中的 Clip
        subscriptions.add(touchGesture.getTouchEvents()
                .subscribe(new Action1<MotionEvent>() {
                    @Override
                    public void call(final MotionEvent touchEvent) {
                        // Touch x is in scroll view coordinates; adding scrollX moves it into the
                        // content coordinates that clip views use.
                        float x = touchEvent.getX() + binding.scrollView.getScrollX();

                        // Finds the first clip under x other than the selected one, so a tap where
                        // clips overlap switches away from the current selection.
                        TimelineClip hitClip = CoreUtils.find(clips.getValue(),
                                Functions.allTrue(new Func1[]{
                                        Functions.mapping(TimelineClip.idExtractor)
                                                .andThen(Functions.equalTo(selectedClipId.getValue()))
                                                .andThen(Booleans.NOT),
                                        TimelineClip.hitTester(x)}));

                        // The selected clip itself, used to decide whether a tap that hits no
                        // other clip keeps or clears the selection.
                        TimelineClip selectedClip = CoreUtils.find(clips.getValue(),
                                Functions.mapping(TimelineClip.idExtractor)
                                        .andThen(Functions.equalTo(selectedClipId.getValue())));

                        //没有点中其他的 Clip
                        if (hitClip == null) {
                            //selectedClip如果为Null或者没有点中选中的Clip
                            if (selectedClip == null || !selectedClip.containsX(x)) {
                                // Reached when the tap hits no other clip and also misses the
                                // selected one.
                                selectedClipId.set(null);
                            }
                        } else {
                            selectedClipId.set(hitClip.clipId);
                            // Raising the view makes the newly selected clip draw above any clips
                            // it overlaps.
                            hitClip.binding.getRoot().bringToFront();
                        }
                    }
                }));

        // Converts a viewport fraction to a content fraction by scrollWidth / contentWidth. The
        // playhead stream below adds rangeOffset and multiplies by scale. With scroll 400, content
        // 2000, viewport 0.5, rangeOffset 0.2 and scale 60, it gives (0.1 + 0.2) × 60 = 18. A
        // change on either side recomputes it, and non-finite results become 0.
        final Func1<Double, Double> scrollRatio = new Func1<Double, Double>() {
            @Override
            public Double call(Double x) {
                return x * binding.scrollView.getWidth() / binding.contentView.getWidth();
            }
        };

        /**
         * 由视口位置和滚动偏移计算播放位置
         */
        subscriptions.add(Observable.combineLatest(Observable.merge(
                viewportPosition.asObservable().compose(Argument2.filterWrapped()).filter(NumberFilters.finiteFilter).map(scrollRatio).withLatestFrom(
                        rangeOffset.asObservable()
                                .map(Argument2.unwrap())
                                .map(NumberFilters.replaceNonFinite(0.0)),
                        Doubles.add
                ),
                rangeOffset.asObservable().compose(Argument2.filterWrapped()).filter(NumberFilters.finiteFilter).withLatestFrom(
                        viewportPosition.asObservable()
                                .map(Argument2.unwrap())
                                .map(scrollRatio)
                                .map(NumberFilters.replaceNonFinite(0.0)),
                        Doubles.add
                )
                ), scale.asObservable(), Doubles.multiply)
                .map(NumberFilters.replaceNonFinite(0.0))
                .map(Argument2.wrap())
                .subscribe(playhead.asSetter()));

        // Reverse direction: playhead ÷ scale is a content fraction. The pointer moves within the
        // visible range while the fraction fits there. Otherwise the view pages so the playhead
        // sits at the right edge when it lies before the range, or at the left edge when it lies
        // after. rangeOffset is then clamped to [0, 1 − scroll/content].
        subscriptions.add(
                Observable.combineLatest(
                        playhead.asObservable().onBackpressureLatest()
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(Argument2.filterOf()),
                        scale.asObservable(), Doubles.divide)
                        .subscribe(new Action1<Double>() {
                               @Override
                               public void call(Double playhead) {
                                   double newRangeOffset, newViewportPosition;
                                   double diff = playhead - rangeOffset.getValue().value;
                                   newRangeOffset = rangeOffset.getValue().value;

                                   // Example with scroll/content 0.2 and rangeOffset 0.2: a
                                   // playhead fraction of 0.3 gives viewport (0.3 − 0.2) × 5 =
                                   // 0.5, inside the range.
                                   newViewportPosition = diff * binding.contentView.getWidth() / binding.scrollView.getWidth();

                                   if (newViewportPosition < 0) {
                                       newViewportPosition = 1;
                                       newRangeOffset = playhead - (double)binding.scrollView.getWidth() / binding.contentView.getWidth();
                                   }
                                   else if (newViewportPosition > 1) {
                                       // A fraction of 0.9 gives viewport 3.5, so the range first
                                       // jumps to start at 0.9.
                                       newViewportPosition = 0;
                                       newRangeOffset = playhead;
                                   }

                                   double newRangeOffsetMax = 1.0 - (double)binding.scrollView.getWidth() / binding.contentView.getWidth();

                                   // That 0.9 is past the maximum 0.8, so the offset becomes 0.8
                                   // and the viewport (0.9 − 0.8) × 5 = 0.5.
                                   if (newRangeOffset > newRangeOffsetMax) {
                                       newRangeOffset = newRangeOffsetMax;
                                       newViewportPosition = (playhead - newRangeOffsetMax) * binding.contentView.getWidth() / binding.scrollView.getWidth();
                                   }
                                   else if (newRangeOffset < 0) {
                                       // A negative offset is pinned to 0, with the viewport then
                                       // measured from the start of the content.
                                       newRangeOffset = 0;
                                       newViewportPosition = playhead * binding.contentView.getWidth() / binding.scrollView.getWidth();
                                   }

                                   // Both setters fire the streams above, including pointer
                                   // placement and scrollXTo.
                                   rangeOffset.set(Argument2.of(newRangeOffset));
                                   viewportPosition.set(Argument2.of(newViewportPosition));
                               }
                           }
                        ));
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isInside(int viewLeft, int viewWidth, float touchX) {
        return touchX >= viewLeft && touchX <= viewLeft + viewWidth;
    }

    /**
     * The handle tests also split the clip at its midpoint. On a narrow clip whose handles
     * overlap, the left half picks the left handle and the right half the right one. A clip at 100
     * with width 60 splits at 130.
     */
    private static boolean isInLeftHandle(int handleLeft, int handleWidth, int clipLeft, int clipWidth, float touchX) {
        return touchX < clipWidth / 2 + clipLeft && isInside(handleLeft, handleWidth, touchX);
    }

    private static boolean isInRightHandle(int handleLeft, int handleWidth, int clipLeft, int clipWidth, float touchX) {
        return touchX >= clipWidth / 2 + clipLeft && isInside(handleLeft, handleWidth, touchX);
    }

    /**
     * The caller attaches this root; the editor never adds it to a parent itself.
     */
    public View getView() {
        return binding.getRoot();
    }

    /**
     * Appends to a new immutable list. That emission attaches and wires the clip through the
     * constructor's subscription.
     */
    public TimelineClip addClip(String id, VETimeRange sourceRange, double initialOffset) {
        TimelineClip clip = new TimelineClip(context, id, sourceRange, initialOffset);
        clips.set(ImmutableList.<TimelineClip>builder().addAll(clips.getValue()).add(clip).build());
        return clip;
    }

    public Observable<VETimeRange> buildClipRange(TimedLayer timedLayer) {
        // Uses the layer's tag text as the clip id and its duration as initialOffset. Each range
        // the clip emits is written back into the layer, but only while the returned stream is
        // subscribed.
        return addClip(timedLayer.getTag().toString(), timedLayer.getTimeRange(), timedLayer.getTimeRange().duration).rangeStream().doOnNext(TimeRangeActions.timeRangeSetter(timedLayer));
    }

    public final Func1<TimedLayer, Observable<VETimeRange>> clipRangeBuilder = new Func1<TimedLayer, Observable<VETimeRange>>() {
        @Override
        public Observable<VETimeRange> call(TimedLayer timedLayer) {
            return buildClipRange(timedLayer);
        }
    };

    /** The timeline is laid out again when a layer's time range comes or goes. */
    public final Observer<VETimeRange> rangeObserver = rx.observers.Observers.create(new Action1<VETimeRange>() {
        @Override
        public void call(VETimeRange range) {
            binding.getRoot().requestLayout();
        }
    });

    /** The label of a layer that changed selects its clip. */
    public final Observer<String> labelObserver = rx.observers.Observers.create(selectedClipId.asSetter());

    /**
     * Each id received is passed to removeClip.
     */
    public final Action1<String> selectionListener = new Action1<String>() {
        @Override
        public void call(String id) {
            removeClip(id);
        }
    };

    /**
     * Keeps only clips whose id differs, and the diff subscription then detaches the dropped ones.
     * An unknown id still emits a new list with the same clips.
     */
    public void removeClip(final String id) {
        clips.set(ImmutableList.copyOf(CoreUtils.filter(clips.getValue(),
                Functions.mapping(TimelineClip.idExtractor)
                        .andThen(Functions.equalTo(id))
                        .andThen(Booleans.NOT))));
    }

    /**
     * 监听当前选择的Clip,如果被改变了，返回改变后的 Clip
     */
    public Observable<TimelineClip> observeSelectedClip() {
        // Emits on each selectedClipId change once clips has emitted, looking the id up in the
        // latest list.
        return selectedClipId.asObservable().withLatestFrom(clips.asObservable(), new Func2<String, ImmutableList<TimelineClip>, TimelineClip>() {
            @Override
            public TimelineClip call(String clipId, ImmutableList<TimelineClip> allClips) {
                return CoreUtils.find(allClips, Functions.compose(TimelineClip.idExtractor, Functions.equalTo(clipId)));
            }
        });
    }

    /**
     * One clip's model: start time and duration as observable values, drag subjects fed by
     * TouchHandler, its data-bound view, and a removal signal that ends every stream built from
     * them.
     */
    public static class TimelineClip {
        public static final Func1<TimelineClip, Observable<VETimeRange>> rangeExtractor = new Func1<TimelineClip, Observable<VETimeRange>>() {
            @Override
            public Observable<VETimeRange> call(TimelineClip timelineClip) {
                // A null clip gives an empty stream.
                return timelineClip == null ? Observable.<VETimeRange>empty() : timelineClip.rangeStream();
            }
        };

        public static final Action1<TimelineClip> removeAction = new Action1<TimelineClip>() {
            @Override
            public void call(TimelineClip timelineClip) {
                timelineClip.removeFromParent();
            }
        };

        public static final Func1<TimelineClip, String> idExtractor = new Func1<TimelineClip, String>() {
            @Override
            public String call(TimelineClip timelineClip) {
                return timelineClip.clipId;
            }
        };

        /**
         * Predicate form of containsX, for use with CoreUtils.find.
         */
        static Func1<TimelineClip, Boolean> hitTester(final float touchX) {
            return new Func1<TimelineClip, Boolean>() {
                @Override
                public Boolean call(TimelineClip clip) {
                    return clip.containsX(touchX);
                }
            };
        }

        /**
         * Lower bound on duration in both drag modes; in start-and-end mode it is also the gap
         * kept between start and end.
         */
        final double initialOffset;

        /**
         * Carries left-handle drag deltas in pixels once TouchHandler routes a drag here.
         */
        final PublishSubject<Double> leftDragSubject = PublishSubject.create();

        final PublishSubject<Double> rightDragSubject = PublishSubject.create();

        final String clipId;

        /**
         * 开始时间
         */
        final ObservableValue<Double> startTime;

        /**
         * 时长
         */
        final ObservableValue<Double> endTime;

        public final VideoTimelineClipBinding binding;

        public final ObservableBoolean selected = new ObservableBoolean(false);

        private final PublishSubject<Void> removedSubject = PublishSubject.create();

        /**
         * The layout binds to this object as its view model; startTime and endTime take the source
         * range's start and duration.
         */
        TimelineClip(Context context, String clipId, VETimeRange sourceRange, double initialOffset) {
            this.binding = VideoTimelineClipBinding.inflate(LayoutInflater.from(context));
            this.binding.setViewModel(this);

            this.clipId = clipId;
            this.startTime = ObservableValue.of(sourceRange.start);
            this.endTime = ObservableValue.of(sourceRange.duration);

            this.initialOffset = initialOffset;

            this.leftDragSubject.onNext(0.0);
            this.rightDragSubject.onNext(0.0);
        }

        /**
         * takeUntil ends the stream on removal, which also completes everything combined from it.
         */
        public Observable<Double> startStream() {
            return startTime.asObservable().takeUntil(removedSubject);
        }

        /**
         * Compares against the view's current left and right, which are in contentView
         * coordinates, with both ends inclusive.
         */
        boolean containsX(float x) {
            return binding.getRoot().getLeft() <= x && x <= binding.getRoot().getRight();
        }

        Observable<Double> endStream() {
            return endTime.asObservable().takeUntil(removedSubject);
        }

        /**
         * Combines start and duration, held in endTime, into a range.
         */
        public Observable<VETimeRange> rangeStream() {
            return Observable.combineLatest(startStream(), endStream(), VETimeRange.START_DURATION);
        }

        final Action1<Integer> leftMarginSetter = new Action1<Integer>() {
            @Override
            public void call(Integer left) {
                ((FrameLayout.LayoutParams) binding.getRoot().getLayoutParams()).leftMargin = left;
                // requestLayout applies the new margin.
                binding.getRoot().requestLayout();
            }
        };

        final Action1<Integer> widthSetter = new Action1<Integer>() {
            @Override
            public void call(Integer width) {
                ((FrameLayout.LayoutParams) binding.getRoot().getLayoutParams()).width = width;
                binding.getRoot().requestLayout();
            }
        };

        public void removeFromParent() {
            // The null check covers a clip with no parent view; the removal signal fires either
            // way.
            ViewGroup parent = CoreUtils.cast(ViewGroup.class, binding.getRoot().getParent());

            if (parent != null) {
                parent.removeView(binding.getRoot());
            }

            removedSubject.onNext(null);
        }

        /**
         * Start plus duration, which is the clip's end time.
         */
        public Observable<Double> lengthStream() {
            return Observable.combineLatest(startStream(), endStream(), Doubles.add);
        }

        @Override
        public String toString() {
            return super.toString() + " id = " + clipId;
        }
    }

    /**
     * 判断触摸点落在播放指针或选中 Clip 的左右手柄上，并发出对应的拖动目标
     */
    private class TouchHandler implements Func1<MotionEvent, Boolean> {

        /**
         * Emits one drag target per touch the handler inspects, including an empty one when
         * nothing is hit.
         */
        private final PublishSubject<Observer<Float>> dragSubject = PublishSubject.create();

        @Override
        public Boolean call(MotionEvent touchEvent) {
            // x is in the root's coordinates. The pointer test uses it as-is, while clip tests add
            // scrollX.
            float x = touchEvent.getX();

            //select playhead (指针)
            if (isInside(((FrameLayout.LayoutParams)binding.pointer.getLayoutParams()).leftMargin, binding.pointer.getWidth(), x)) {
                // Pointer bounds come from the leftMargin set by the placement subscription. A hit
                // routes following drags, as doubles, into seekSubject.
                dragSubject.onNext(Observables.toSubscriber(Functions.mapping(NumberConverters.toDouble).mapAction(Observables.toObserver(seekSubject))));

                return true;
            }

            int scrollX = binding.scrollView.getScrollX();
            String selectedClipId = TimelineEditor.this.selectedClipId.getValue();

            for (TimelineClip clip : clips.getValue()) {
                // Only the clip whose id matches the selection is tested.
                if (CoreUtils.equalsNullSafe(selectedClipId, clip.clipId)) {
                    // Handle positions use the clip's leftMargin: the left handle starts at the
                    // clip's left edge, and the right one ends at its right edge.
                    int clipLeft = ((FrameLayout.LayoutParams)clip.binding.getRoot().getLayoutParams()).leftMargin;

                    //on leftHandle
                    if (isInLeftHandle(clipLeft, clip.binding.clipLeft.getWidth(), clipLeft, clip.binding.getRoot().getWidth(), scrollX + x)) {
                        dragSubject.onNext(Observables.toSubscriber(Functions.mapping(NumberConverters.toDouble).mapAction(Observables.toObserver(clip.leftDragSubject))));

                        return true;
                    }

                    //on rightHandle
                    if (isInRightHandle(clip.binding.getRoot().getWidth() + clipLeft - clip.binding.clipRight.getWidth(), clip.binding.clipRight.getWidth(), clipLeft, clip.binding.getRoot().getWidth(), scrollX + x)) {
                        // The right handle spans from clipLeft + width − handleWidth to clipLeft +
                        // width.
                        dragSubject.onNext(Observables.toSubscriber(Functions.mapping(NumberConverters.toDouble).mapAction(Observables.toObserver(clip.rightDragSubject))));

                        return true;
                    }
                }
            }

            // No hit: an empty action becomes the target, so the following drag moves nothing.
            dragSubject.onNext(Observables.toSubscriber((Action1) Actions.empty()));

            return false;
        }

        Observable<Observer<Float>> dragStream() {
            return dragSubject;
        }
    }

}
