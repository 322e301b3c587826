/*
 * Checks two editor pieces under Robolectric: the text panel controller, whose textState carries
 * Argument2 values into and out of its EditText, and MusicSource.loadMusic, which turns a source's
 * async result into an Observable list. Text set through textState arrives as an in value, while
 * typing in the box comes back as an out value.
 */
package com.priberex.videoeditorui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.norvavan.video.util.Result;
import com.priberex.videoeditorui.controllers.VEEditTextController;
import com.priberex.videoeditorui.pojos.MusicSource;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.test.Argument2;
import com.priberex.videoeditorui.utils.AsyncResult;
import com.priberex.videoeditorui.utils.AsyncResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorTextAndMusicTest {

    /** Text pushed in shows in the box with the cursor at its end; what the user types flows out. */
    @Test
    public void textPanelShowsGivenTextAndReportsTyping() {
        // The controller finds its views in the inflated activity_video_editor layout, so the
        // content is set on a live activity before the controller is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = LayoutInflater.from(activity).inflate(R.layout.activity_video_editor, null);
        activity.setContentView(content);
        VEEditTextController controller = new VEEditTextController(content);

        // After an in value of "Hi" the cursor must sit at index 2, the length of the text.
        controller.textState.set(Argument2.in("Hi"));
        assertEquals("Hi", controller.editText.getText().toString());
        assertEquals(2, controller.editText.getSelectionStart());

        // setText acts as typing here: the controller must write the new text back into textState
        // as an out value, which IS_OUT and getValue then read.
        controller.editText.setText("Hi there");
        Argument2<String> state = controller.textState.getValue();
        assertTrue(Argument2.IS_OUT.call(state));
        assertEquals("Hi there", Argument2.<String>getValue().call(state));
    }

    /** A music source's list is loaded through its result; no source or a failed load gives an empty list. */
    @Test
    public void musicSourceLoadsItsListOrAnEmptyOne() {
        List<VEMusic> tracks = Collections.singletonList(new VEMusic());
        MusicSource source = new MusicSource();
        source.musicResult = AsyncResults.of(tracks);
        assertEquals(tracks, MusicSource.loadMusic(source).toBlocking().first());

        // This result reports a failure at once through its callback; loadMusic must still emit an
        // empty list rather than an error, or toBlocking().first() would throw.
        source.musicResult = new AsyncResult<List<VEMusic>, Exception>() {
            @Override
            public void call(Action1<Result<List<VEMusic>, Exception>> callback) {
                callback.call(Result.<List<VEMusic>, Exception>failure(new Exception("offline")));
            }
        };
        assertTrue(MusicSource.loadMusic(source).toBlocking().first().isEmpty());
        // A null source must take the same empty-list path.
        assertTrue(MusicSource.loadMusic(null).toBlocking().first().isEmpty());
    }
}
