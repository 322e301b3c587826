/*
 * Displays user search results, each row showing an avatar, verification badge, name, share count,
 * follow button and up to four thumbnails of recent media. setUsers supplies the list.
 * bindUserHolder fills a row and stores its SearchUserModel as the row layout's tag, which
 * UserViewHolder.onClick reads back to open a profile or a media detail screen. Following happens
 * in place: the model's isFollow and the button icon change at once while requestFollow sends the
 * request, and a logged-out user is sent to the login screen instead.
 */
package com.dorvania.z13.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.community.CommunityDetailActivity;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.model.Medias;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.SearchUserModel;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;

import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<SearchUserModel> searchUsers;

    /**
     * The context must be an Activity, because it is cast here and later used to start activities
     * and size thumbnails; any other Context throws ClassCastException.
     */
    public UserSearchAdapter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Keeps the list by reference and redraws every row.
     */
    public void setUsers(List<SearchUserModel> users) {
        this.searchUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Carries row clicks from UserViewHolder back to the adapter, which starts the target
     * activity.
     */
    private interface ItemClickListener {
        void onMediaClick(Medias model, int imagePostion);

        void onUserClick(SearchUserModel model, int imagePostion);

        void onAttentionClick(SearchUserModel model, int imagePostion);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindUserHolder((UserViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return searchUsers == null ? 0 : searchUsers.size();
    }

    /**
     * Each holder gets its own listener. Media clicks open CommunityDetailActivity with the media
     * id, and user clicks open ProfileActivity with the user id, both under the extra key
     * CommunityModel.
     */
    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_user_item_layout, parent, false);
        return new UserViewHolder(view, new ItemClickListener() {
            @Override
            public void onMediaClick(Medias model, int imagePostion) {
                Intent intent = new Intent(activity, CommunityDetailActivity.class);
                intent.putExtra("CommunityModel", model.mediaId);
                activity.startActivity(intent);
            }

            @Override
            public void onUserClick(SearchUserModel model, int imagePostion) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("CommunityModel", model.userId);
                activity.startActivity(intent);
            }

            @Override
            public void onAttentionClick(SearchUserModel model, int imagePostion) {
            }
        });
    }

    private void startLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, XYLoginActivity.class);
        // Request code 101 lets the activity recognise the login result in its onActivityResult.
        activity.startActivityForResult(intent, 101);

    }

    /**
     * Asks for confirmation before unfollowing. Only the right button unfollows, by sending the
     * request, resetting the button to the follow icon and setting isFollow to 0; the other two
     * callbacks just dismiss.
     */
    public void showUnfollowDialog(final View view, final SearchUserModel model, final int position) {
        Bundle params = new Bundle();
        params.putString("message",
                activity.getResources().getString(R.string.stop_attention_the_user));
        params.putString("right_button",
                activity.getString(R.string.stop_attention));
        params.putString("left_button",
                activity.getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(activity, CustomBottomDialogFragment.class.getName(), params);
        dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                requestFollow(model.getUserId(), false);
                setFollowState((ImageView) view, 0);
                model.isFollow = 0;
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialog.showPanel(activity);
    }

    /**
     * Fills a recycled row from searchUsers at position. The tag set on userLayout is what the
     * holder's click handler reads, so a row must be bound before it is clicked.
     */
    public void bindUserHolder(final UserViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder holders = holder;
            final SearchUserModel model = searchUsers.get(position);
            holders.userLayout.setTag(model);
            GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), model.getIcon(), holders.headImg, R.drawable.head_default);

            int v = model.isv;
            // An isv of 1 shows the default badge and anything above 1 the blue one; 0 or below
            // hides it.
            if (v >= 1) {
                holders.vIcon.setVisibility(View.VISIBLE);
                if (v > 1) {
                    holders.vIcon.setImageResource(R.drawable.v_persional_blue);
                } else {
                    holders.vIcon.setImageResource(R.drawable.v_personal);
                }
            } else {
                holders.vIcon.setVisibility(View.GONE);
            }
            holders.userName.setText(model.getName());
            // Only counts above 1 use the plural string, so 0 and 1 both take the singular form.
            if (model.shares > 1) {
                holders.useNum.setText(activity.getString(R.string.tag_share_photos, model.shares));
            } else {
                holders.useNum.setText(activity.getString(R.string.tag_share_photo, model.shares));
            }
            // The listener is re-created on every bind, so it captures this row's model and
            // position.
            holders.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        String userId = model.getUserId();
                        // The follow is optimistic: the model and icon change before any reply
                        // arrives. The animation then hides the button, matching how
                        // setFollowState shows state 1.
                        if (model.isFollow == 0) {
                            requestFollow(userId, true);
                            model.isFollow = 1;
                            ((ImageView) view).setImageResource(R.drawable.ic_followed);
                            playFollowAnimation((ImageView) view, position);
                        } else if (model.isFollow == 1) {
                            showUnfollowDialog(holder.attention, model, position);
                        }
                    } else {
                        startLogin();
                    }
                }
            });
            int isFollow = model.isFollow;
            setFollowState(holders.attention, isFollow);

            List<Medias> lastUpdatedMedia = model.lastUpdatedMedia;
            // Clearing all four cells first stops a recycled row from showing the previous user's
            // thumbnails.
            holders.image1.setImageDrawable(null);
            holders.image2.setImageDrawable(null);
            holders.image3.setImageDrawable(null);
            holders.image4.setImageDrawable(null);
            if (lastUpdatedMedia != null && !lastUpdatedMedia.isEmpty()) {
                // Cases fall through, so a list of n items fills cells n down to 2, and the first
                // cell is loaded after the switch. For example, 3 items load image3, then image2,
                // then image1.
                switch (lastUpdatedMedia.size()) {
                    case 1:
                        break;
                    case 4:
                        GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), lastUpdatedMedia.get(3).thumbnailUrl, holders.image4, R.drawable.default_icon_grid);
                    case 3:
                        GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), lastUpdatedMedia.get(2).thumbnailUrl, holders.image3, R.drawable.default_icon_grid);
                    case 2:
                        GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), lastUpdatedMedia.get(1).thumbnailUrl, holders.image2, R.drawable.default_icon_grid);
                        break;
                    default:
                        return;
                }
                GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), lastUpdatedMedia.get(0).thumbnailUrl, holders.image1, R.drawable.default_icon_grid);
            }
        }
    }

    // 设置关注状态
    private void setFollowState(ImageView attention, int state) {
        // A state of 1 hides the button with the followed icon set, 0 shows the follow icon and -1
        // hides it; any other value leaves the view as it was.
        if (state == 1) {
            attention.setVisibility(View.GONE);
            attention.setImageResource(R.drawable.ic_followed);
        } else if (state == 0) {
            attention.setVisibility(View.VISIBLE);
            attention.setImageResource(R.drawable.ic_follow);
        } else if (state == -1) {
            attention.setVisibility(View.GONE);
        }
    }

    // 播放关注动画
    private void playFollowAnimation(final ImageView view, final int position) {
        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画集
        AnimationSet set = new AnimationSet(true);
        // Alpha fades from full to 0.3 while the icon shrinks from 1.5 times to normal size about
        // its centre. The true flag makes both animations share the set's interpolator, and both
        // run for the set's 300 ms duration.
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(300);
        // Keeps the faded frame on screen until onAnimationEnd clears the animation and hides the
        // view.
        set.setFillAfter(true);

        // 设置监听
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // 动画播放完成，隐藏关注图标

                view.setVisibility(View.GONE);
            }
        });

        // 开始播放
        view.startAnimation(set);
    }

    public void requestFollow(String userId, boolean followOrNot) {
        // followOrNot true follows and false unfollows. Callers have already updated the UI, so
        // both callbacks leave it as it is.
        CommunityApi.getInstance().followUsers(userId, followOrNot, new HttpCallback<String>() {
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onResult(String content) {
            }
        });
    }

    /**
     * As an inner class, it reads the adapter's activity to size the thumbnails, so it can only be
     * built through an adapter instance.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout userLayout;

        public ImageView headImg;

        public ImageView vIcon;

        public TextView userName;

        public TextView useNum;

        public ImageView attention;

        public ImageView image1;

        public ImageView image2;

        public ImageView image3;

        public ImageView image4;

        private ItemClickListener listener;


        public UserViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            userLayout = (LinearLayout) itemView.findViewById(R.id.user_layout);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            vIcon = (ImageView) itemView.findViewById(R.id.v);
            userName = (TextView) itemView.findViewById(R.id.userName);
            useNum = (TextView) itemView.findViewById(R.id.useNum);
            attention = (ImageView) itemView.findViewById(R.id.attention);
            int margin = activity.getResources().getDimensionPixelOffset(com.belterex.pic.R.dimen.length_10);
            // Four square thumbnails share the screen width minus five margins. With a 1080 px
            // screen and a 30 px margin, the width is (1080 - 150) / 4 = 232 px.
            int width = (DensityUtil.getScreenWidth(activity) - 5 * margin) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            image1 = (ImageView) itemView.findViewById(R.id.image_1);
            image1.setLayoutParams(params);
            // image1 keeps no left margin, while one params object with a left margin is shared by
            // image2 to image4.
            params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = margin;
            image2 = (ImageView) itemView.findViewById(R.id.image_2);
            image2.setLayoutParams(params);
            image3 = (ImageView) itemView.findViewById(R.id.image_3);
            image3.setLayoutParams(params);
            image4 = (ImageView) itemView.findViewById(R.id.image_4);
            image4.setLayoutParams(params);
            this.listener = listener;

            // The follow button is not registered here; its listener is set on each bind in
            // bindUserHolder.
            userLayout.setOnClickListener(this);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
            image4.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The model comes from the tag set in bindUserHolder, so it reflects this holder's
            // most recent bind.
            SearchUserModel userModel = (SearchUserModel) userLayout.getTag();
            switch (v.getId()) {
                case R.id.user_layout:
                    listener.onUserClick(userModel, getAdapterPosition());
                    break;
                case R.id.attention:
                    listener.onAttentionClick((SearchUserModel) headImg.getTag(R.id.ivUserIcon), getAdapterPosition());
                    break;
                case R.id.image_1:
                    // Each thumbnail opens a detail screen only when the list has an item at that
                    // index, so taps on empty cells do nothing.
                    if (userModel.lastUpdatedMedia != null && userModel.lastUpdatedMedia.size() > 0)
                        listener.onMediaClick(userModel.lastUpdatedMedia.get(0), getAdapterPosition());
                    break;
                case R.id.image_2:
                    if (userModel.lastUpdatedMedia != null && userModel.lastUpdatedMedia.size() > 1)
                        listener.onMediaClick(userModel.lastUpdatedMedia.get(1), getAdapterPosition());
                    break;
                case R.id.image_3:
                    if (userModel.lastUpdatedMedia != null && userModel.lastUpdatedMedia.size() > 2)
                        listener.onMediaClick(userModel.lastUpdatedMedia.get(2), getAdapterPosition());
                    break;
                case R.id.image_4:
                    if (userModel.lastUpdatedMedia != null && userModel.lastUpdatedMedia.size() > 3)
                        listener.onMediaClick(userModel.lastUpdatedMedia.get(3), getAdapterPosition());
                    break;
            }
        }
    }
}
