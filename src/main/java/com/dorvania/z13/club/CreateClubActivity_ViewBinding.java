/*
 * Binds CreateClubActivity's title bar, two text fields, picture view, image layout and loading
 * overlay by id, and routes clicks on the image layout to onPicClick through a debouncing
 * listener. unbind undoes both: it nulls the fields, removes the click listener and drops its own
 * references.
 */
package com.dorvania.z13.club;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CreateClubActivity_ViewBinding<T extends CreateClubActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can detach the click listener after the target's fields have been
     * cleared.
     */
    private View imageLayoutView;

    public CreateClubActivity_ViewBinding(final T t, View view) {
        this.target = t;
        t.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        t.nameEdit = Utils.findRequiredViewAsType(view, R.id.name_edit, "field 'nameEdit'", EditText.class);
        t.briefEdit = Utils.findRequiredViewAsType(view, R.id.brief_edit, "field 'briefEdit'", EditText.class);
        t.clubImage = Utils.findRequiredViewAsType(view, R.id.club_pic, "field 'clubImage'", ImageView.class);
        // Looked up once as a plain View so the same object serves both the typed field and the
        // click binding; castView then checks that it is a RelativeLayout.
        View findRequiredView = Utils.findRequiredView(view, R.id.image_layout, "field 'imageLayout' and method 'onPicClick'");
        t.imageLayout = Utils.castView(findRequiredView, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
        this.imageLayoutView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onPicClick();
            }
        });
        t.loading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'loading'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        // Calling unbind twice throws, because target is null after the first call.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.titleBar = null;
        t.nameEdit = null;
        t.briefEdit = null;
        t.clubImage = null;
        t.imageLayout = null;
        t.loading = null;
        this.imageLayoutView.setOnClickListener(null);
        this.imageLayoutView = null;
        this.target = null;
    }
}
