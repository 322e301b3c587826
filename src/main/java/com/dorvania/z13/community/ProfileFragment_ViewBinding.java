/*
 * Wires a ProfileFragment to its layout: eight display fields are filled with views found by id,
 * and seven clickable rows get debounced listeners that forward to the fragment's click handlers.
 * Each clicked view is also kept in a private field here. Two of them, mine and my_message, are
 * also fragment fields; the other five are held only here. unbind uses these references to detach
 * the listeners, so it relies on the constructor having finished and may run only once.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
    protected T target;

    /**
     * Clicked views kept so unbind can detach their listeners; each is set in the constructor and
     * nulled in unbind.
     */
    private View mineView;
    private View messageView;
    private View chatView;
    private View bbsView;
    private View faqView;
    private View shoppingView;
    private View settingView;

    public ProfileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView is used rather than findRequiredViewAsType because the same view serves
        // as a typed field and as a click target; castView then checks that it really is a
        // LinearLayout.
        view = Utils.findRequiredView(source, R.id.mine, "field 'profile' and method 'onMineClick'");
        target.profile = Utils.castView(view, R.id.mine, "field 'profile'", LinearLayout.class);
        mineView = view;
        // The debouncing listener collapses rapid repeated taps, so a double tap does not run
        // onMineClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // target is the final constructor parameter captured by the listener, so clicks
                // keep reaching the fragment until unbind removes the listener.
                target.onMineClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_message, "field 'myMessage' and method 'onMessageClick'");
        target.myMessage = Utils.castView(view, R.id.my_message, "field 'myMessage'", RelativeLayout.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMessageClick();
            }
        });
        target.headImage = Utils.findRequiredViewAsType(source, R.id.head_show, "field 'headImage'", CircleImageView.class);
        target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTv'", TextView.class);
        target.mUserSign = Utils.findRequiredViewAsType(source, R.id.user_sign, "field 'mUserSign'", TextView.class);
        target.isV = Utils.findRequiredViewAsType(source, R.id.v, "field 'isV'", ImageView.class);
        target.messageCount = Utils.findRequiredViewAsType(source, R.id.messageCount, "field 'messageCount'", TextView.class);
        target.tvchatcount = Utils.findRequiredViewAsType(source, R.id.tvchatcount, "field 'tvchatcount'", TextView.class);
        // The chat, bbs, faq, shopping and setting rows have no fragment field; only a click
        // listener is bound, and the view is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.rlchat, "method 'onChatClick'");
        chatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bbs, "method 'onBBSClick'");
        bbsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBBSClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.faq, "method 'onFAQClick'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFAQClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping, "method 'onShoppingClick'");
        shoppingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShoppingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onSettingClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The field is nulled at the end of the first unbind, so a repeated call fails here
        // instead of touching already-null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.profile = null;
        target.myMessage = null;
        target.headImage = null;
        target.mUserNameTv = null;
        target.mUserSign = null;
        target.isV = null;
        target.messageCount = null;
        target.tvchatcount = null;

        // Each listener is removed before the reference is dropped. Otherwise the views would keep
        // the anonymous listeners, and the fragment they capture, alive and could still call its
        // handlers after unbind.
        mineView.setOnClickListener(null);
        mineView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        chatView.setOnClickListener(null);
        chatView = null;
        bbsView.setOnClickListener(null);
        bbsView = null;
        faqView.setOnClickListener(null);
        faqView = null;
        shoppingView.setOnClickListener(null);
        shoppingView = null;
        settingView.setOnClickListener(null);
        settingView = null;

        // Clearing target last makes any further unbind call hit the guard above.
        this.target = null;
    }
}
