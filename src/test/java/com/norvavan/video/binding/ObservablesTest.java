/*
 * Exercises the editor's RxJava 1 helpers with PublishSubjects pushed by hand, so every emission
 * and its order are under the test's control. The operator tests cover gating one stream on
 * another's latest value, flattening lists, prefixing a start value, taking a prefix, unwrapping
 * load results with a default, and a shared publish that lets go of its source. The scheduler
 * tests give GlSurfaceScheduler a GLSurfaceView whose queueEvent only appends to a list. The test
 * thread then plays the GL thread and decides when each queued runnable runs.
 */
package com.norvavan.video.binding;

import android.opengl.GLSurfaceView;

import com.norvavan.video.binding.rx.GlSurfaceScheduler;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.binding.rx.Transformers;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's Rx helpers and value bindings. */
@RunWith(RobolectricTestRunner.class)
public class ObservablesTest {

    @Test
    public void operatorsGateFlattenAndPrefixStreams() {
        PublishSubject<Integer> values = PublishSubject.create();
        PublishSubject<Boolean> open = PublishSubject.create();
        final List<Integer> passed = new ArrayList<>();
        values.compose(Observables.<Integer>convergeWhen(Observables.ConvergeType.With, open))
                .subscribe(collect(passed));
        // Values pass only while the gate's latest value is true. The value 1 comes before any
        // gate value and 2 comes while the gate is false, so only 3 gets through.
        values.onNext(1);
        open.onNext(false);
        values.onNext(2);
        open.onNext(true);
        values.onNext(3);
        assertEquals(Arrays.asList(3), passed);

        // Each emitted list is spread into its elements in order, so [1, 2] then [3] gives 1, 2,
        // 3.
        List<Integer> flat = Observable.just(Arrays.asList(1, 2), Arrays.asList(3))
                .compose(Observables.<Integer>flattenList()).toList().toBlocking().single();
        assertEquals(Arrays.asList(1, 2, 3), flat);

        // The start value comes at once, and the value stream's own values follow it, repeats too.
        PublishSubject<Integer> later = PublishSubject.create();
        List<Integer> started = new ArrayList<>();
        later.compose(Observables.startWith(7)).subscribe(collect(started));
        later.onNext(7);
        later.onNext(8);
        // The first 7 is the start value and the second 7 is the subject's own.
        assertEquals(Arrays.asList(7, 7, 8), started);

        // take(2) completes after two items, which lets toList finish even though the source has
        // three.
        assertEquals(Arrays.asList(1, 2), Observable.just(1, 2, 3).compose(Transformers.<Integer>take(2)).toList().toBlocking().single());
    }

    @Test
    public void loadResultsGiveTheirValuesAndTheDefaultForNone() {
        // a failed font or music load is skipped; no load (null) gives the default
        List<String> paths = Observable.just(Result.<String, Exception>success("a.m4a"),
                        Result.<String, Exception>failure(new Exception("gone")), null)
                .compose(Observables.<String, Exception>values())
                .compose(Observables.orDefault("none"))
                .toList().toBlocking().single();
        // Of the three items, the success yields "a.m4a", the failure yields nothing, and the null
        // becomes "none", which leaves two.
        assertEquals(Arrays.asList("a.m4a", "none"), paths);

        // the list form sees [value, latest other]
        PublishSubject<String> clip = PublishSubject.create();
        PublishSubject<String> selected = PublishSubject.create();
        List<String> passed = new ArrayList<>();
        // Each clip value is paired with selected's latest value as [clip, selected], and the
        // predicate passes the clip value only when the two differ.
        clip.compose(Observables.<String, String>convergeWith(Observables.ConvergeType.With, selected,
                new Func1<List<Object>, Boolean>() {
                    @Override
                    public Boolean call(List<Object> pair) {
                        return !pair.get(0).equals(pair.get(1));
                    }
                })).subscribe(collect(passed));
        selected.onNext("t1");
        clip.onNext("t1");
        clip.onNext("t2");
        // t1 paired with t1 is dropped, and t2 paired with t1 passes.
        assertEquals(Arrays.asList("t2"), passed);
    }

    @Test
    public void boundValuesFollowEachOtherUntilUnsubscribed() {
        ObservableValue<String> a = ObservableValue.of("x");
        ObservableValue<String> b = ObservableValue.of("y");
        // combineWith makes the two values mirror each other. b takes a's current value at once,
        // and later sets on either side reach the other until the returned subscription is
        // cancelled.
        Subscription both = a.combineWith(b);
        assertEquals("x", b.getValue());
        b.set("z");
        assertEquals("z", a.getValue());
        both.unsubscribe();
        a.set("w");
        // After the unsubscribe, a's change no longer reaches b, so b keeps "z".
        assertEquals("z", b.getValue());
    }

    /** A publishConnected stream keeps its source while a subscriber is left, and lets it go when the last leaves. */
    @Test
    public void publishConnectedLetsGoOfItsSourceWhenAllSubscribersLeave() {
        PublishSubject<Integer> source = PublishSubject.create();
        // publishConnected shares a single subscription to the source among all of its
        // subscribers.
        Observable<Integer> shared = source.compose(Observables.<Integer>publishConnected());
        List<Integer> second = new ArrayList<>();
        Subscription first = shared.subscribe(collect(new ArrayList<Integer>()));
        Subscription last = shared.subscribe(collect(second));
        first.unsubscribe();
        // One subscriber is still left, so the source stays subscribed and its values still
        // arrive.
        source.onNext(1);
        assertEquals(Arrays.asList(1), second);
        last.unsubscribe();
        // No observers on the subject shows that the shared stream unsubscribed from it once the
        // last subscriber left.
        assertFalse(source.hasObservers());
    }

    @Test
    public void glSchedulerSkipsActionsCancelledBeforeTheGlThreadRunsThem() {
        final List<Runnable> glQueue = new ArrayList<>();
        final List<String> ran = new ArrayList<>();
        // Each undelayed schedule adds one runnable to glQueue right away, which the removes that
        // follow rely on.
        Scheduler.Worker worker = glWorker(glQueue);
        // This action is cancelled while its runnable is still queued, so running that runnable
        // later must do nothing.
        worker.schedule(record(ran, "cancelled")).unsubscribe();
        worker.schedule(record(ran, "kept"));
        glQueue.remove(0).run();
        glQueue.remove(0).run();
        // Unsubscribing the worker cancels this action even though its runnable is already in the
        // queue.
        worker.schedule(record(ran, "after worker unsubscribed"));
        worker.unsubscribe();
        glQueue.remove(0).run();
        assertEquals(Arrays.asList("kept"), ran);
    }

    @Test
    public void glSchedulerWaitsOutADelayBeforeQueueingOnTheGlThread() throws Exception {
        // The list is synchronized because a delayed action reaches it from another thread once
        // its delay is over, while the test thread polls it.
        final List<Runnable> glQueue = Collections.synchronizedList(new ArrayList<Runnable>());
        final List<String> ran = new ArrayList<>();
        Scheduler.Worker worker = glWorker(glQueue);
        Subscription later = worker.schedule(record(ran, "in an hour"), 1, TimeUnit.HOURS);
        // A delayed action is not queued when it is scheduled, so the hour-long one must not
        // appear here.
        assertTrue(glQueue.isEmpty());
        worker.schedule(record(ran, "soon"), 10, TimeUnit.MILLISECONDS);
        // Polls at most 250 times at 20 ms, about 5 s, for the 10 ms action to reach the queue.
        for (int i = 0; i < 250 && glQueue.isEmpty(); i++) {
            Thread.sleep(20);
        }
        glQueue.remove(0).run();
        // Cancelling the hour-long action keeps it from firing once the test has ended.
        later.unsubscribe();
        assertEquals(Arrays.asList("soon"), ran);
    }

    private static Scheduler.Worker glWorker(final List<Runnable> glQueue) {
        GLSurfaceView surface = new GLSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void queueEvent(Runnable r) {
                glQueue.add(r);
            }
        };
        // Each worker from this helper uses the caller's list as its GL queue.
        return GlSurfaceScheduler.scheduleOn(surface).createWorker();
    }

    private static Action0 record(final List<String> into, final String name) {
        return new Action0() {
            @Override
            public void call() {
                into.add(name);
            }
        };
    }

    private static <T> Action1<T> collect(final List<T> into) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                into.add(t);
            }
        };
    }
}
