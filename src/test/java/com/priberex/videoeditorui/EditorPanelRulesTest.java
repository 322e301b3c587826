/*
 * Checks three rules of the editor panels under Robolectric: Argument2 streams split passive and
 * active values so each listener sees only its own kind, a data-binding layout inflates into its
 * generated binding class, and the deco bar's confirm button calls its backListener. Each test
 * builds its own objects and shares no state with the others.
 */
package com.priberex.videoeditorui;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.priberex.videoeditorui.controllers.VideoEditorPanelController32;
import com.priberex.videoeditorui.databinding.TestFontactivityBinding;
import com.priberex.videoeditorui.test.Argument2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorPanelRulesTest {

    /**
     * Playback progress is passed on as passive values and the user's scrubbing as active ones:
     * the player follows only active values and the timeline only passive ones, so neither
     * echoes its own changes back.
     */
    @Test
    public void passiveAndActiveValuesReachOnlyTheirOwnListeners() {
        // A PublishSubject delivers only to subscribers present at the time of onNext, so both
        // subscriptions are made before any value is pushed.
        PublishSubject<Argument2<Double>> position = PublishSubject.create();
        final List<Double> player = new ArrayList<>();
        final List<Double> timeline = new ArrayList<>();
        // The assertions below expect wrap and active to build active values, and toPassive and of
        // to build passive ones.
        position.compose(Argument2.<Double>activeValues()).subscribe(new Action1<Double>() {
            @Override public void call(Double v) { player.add(v); }
        });
        position.compose(Argument2.<Double>filterOf()).subscribe(new Action1<Double>() {
            @Override public void call(Double v) { timeline.add(v); }
        });

        // Values are pushed in this order and each list keeps it, so player must end as 2.5, 4.5
        // and timeline as 1.5, 3.5.
        position.onNext(Argument2.<Double>toPassive().call(1.5));
        position.onNext(Argument2.<Double>wrap().call(2.5));
        position.onNext(Argument2.of(3.5));
        position.onNext(Argument2.active(4.5));

        assertEquals(Arrays.asList(2.5, 4.5), player);
        assertEquals(Arrays.asList(1.5, 3.5), timeline);
    }

    /** A data-binding layout inflates through the library into its binding class. */
    @Test
    public void bindingLayoutInflatesIntoItsBindingClass() {
        // With a null parent and attachToRoot false the root stands alone, and getBinding on it
        // must return the very binding that inflate made.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.test_fontactivity, null, false);

        assertTrue(binding instanceof TestFontactivityBinding);
        assertNotNull(((TestFontactivityBinding) binding).recyclerView);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    /** The deco bar's confirm button calls back to the listener its owner sets. */
    @Test
    public void decoConfirmCallsTheBackListener() {
        // The fragment is never attached to an activity; onCreateView is called directly with a
        // null container and state, so only the inflated view and its click handling are
        // exercised.
        VideoEditorPanelController32.VideoEditorFragmentDeco deco = new VideoEditorPanelController32.VideoEditorFragmentDeco();
        final AtomicInteger backs = new AtomicInteger();
        deco.backListener = new rx.functions.Action0() {
            @Override public void call() { backs.incrementAndGet(); }
        };
        deco.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null)
                .findViewById(R.id.ve_button_confirm).performClick();

        // Exactly one call is expected, so one click must not reach the listener twice.
        assertEquals(1, backs.get());
    }
}
