package com.dorvania.z13.community;

import android.app.Activity;

import com.dorvania.z13.community.model.TagModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tag picker loads the server's hot tags and hands them back. */
@RunWith(RobolectricTestRunner.class)
public class TagPickerTest extends CommunityTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void hotTagsComeFromTheServer() throws Exception { // J29
        TagSelectActivity picker = Robolectric.buildActivity(TagSelectActivity.class).setup().get();
        waitFor(() -> !picker.tagHotListView.getTags().isEmpty());
        assertEquals("surf", picker.tagHotListView.getTags().get(0).name);
        click(picker.titleBar.findViewById(com.xiaomi.xy.sportscamera.R.id.tvLeftTitle));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<TagModel> all = (List<TagModel>) shadowOf(picker).getResultIntent().getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
        assertEquals(6, all.size());
    }
}
