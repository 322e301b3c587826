package com.dorvania.z13.community;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.community.widget.EquipmentTagListView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CreateEquipmentActivity_ViewBinding<T extends CreateEquipmentActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;
    /**
     * The views carrying click listeners, kept only so unbind can remove those listeners.
     */
    private View tagClickView;
    private View addClickView;
    private View imageClickView;

    public CreateEquipmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing or has the wrong type. The description string names the
        // field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.equipmentImg = Utils.findRequiredViewAsType(source, R.id.equipment_img, "field 'equipmentImg'", ImageView.class);
        target.addImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'addImg'", ImageView.class);
        target.equipmentImage = Utils.findRequiredViewAsType(source, R.id.equipment_image, "field 'equipmentImage'", TextView.class);
        target.equipmentName = Utils.findRequiredViewAsType(source, R.id.equipment_name, "field 'equipmentName'", EditText.class);
        View view;
        // This view is both a field and a click target, so it is found once and then cast for the
        // field.
        view = Utils.findRequiredView(source, R.id.tag, "field 'tag' and method 'onTagClick'");
        target.tag = Utils.castView(view, R.id.tag, "field 'tag'", TextView.class);
        tagClickView = view;
        // Butter Knife's DebouncingOnClickListener ignores clicks that arrive in quick succession,
        // so a double tap opens TagSelectActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTagClick();
            }
        });
        // Uses com.xiaomi.xy.sportscamera.R.id.add because the activity's @BindView(R.id.add) resolves R to that
        // class. Both sides must name the same id.
        view = Utils.findRequiredView(source, com.xiaomi.xy.sportscamera.R.id.add, "field 'add' and method 'onAddClick'");
        target.add = Utils.castView(view, com.xiaomi.xy.sportscamera.R.id.add, "field 'add'", TextView.class);
        addClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", EditText.class);
        target.note1 = Utils.findRequiredViewAsType(source, R.id.note1, "field 'note1'", EditText.class);
        target.note1Desc = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'note1Desc'", EditText.class);
        target.note2 = Utils.findRequiredViewAsType(source, R.id.note2, "field 'note2'", EditText.class);
        target.note2Desc = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'note2Desc'", EditText.class);
        view = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout' and method 'onImageClick'");
        target.imageLayout = Utils.castView(view, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
        imageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        target.tagCustomListView = Utils.findRequiredViewAsType(source, R.id.tagCustomListView, "field 'tagCustomListView'", EquipmentTagListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails loudly instead of acting on views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.equipmentImg = null;
        target.addImg = null;
        target.equipmentImage = null;
        target.equipmentName = null;
        target.tag = null;
        target.add = null;
        target.desc = null;
        target.note1 = null;
        target.note1Desc = null;
        target.note2 = null;
        target.note2Desc = null;
        target.imageLayout = null;
        target.tagCustomListView = null;
        target.progressBar = null;

        // The anonymous listeners capture the activity, so detaching them stops these views from
        // keeping it reachable.
        tagClickView.setOnClickListener(null);
        tagClickView = null;
        addClickView.setOnClickListener(null);
        addClickView = null;
        imageClickView.setOnClickListener(null);
        imageClickView = null;

        // Cleared last so the check at the top of unbind catches any later call.
        this.target = null;
    }
}
