/*
 * Shows a club's bulletin notices in a list built on BaseListActivity and lets club admins edit or
 * delete them. onCreate reads the club from the CLUB_MODEL extra and derives isAdmin; the view
 * holders read isAdmin to show the delete icon and to act on item clicks. The title bar's right
 * button opens CreateClubNoticeActivity for a new notice. onLoadMore fetches the club's notices,
 * passes the parsed list to setData and stops the refresh indicator. A delete goes through a
 * confirmation dialog, drops the row locally and sends the delete request, posting an event on
 * success.
 */
package com.dorvania.z13.club;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.params.NoticeDeletedParam;
import com.dorvania.z13.community.baselist.BaseListActivity;
import com.dorvania.z13.community.baselist.BaseViewHolder;
import com.dorvania.z13.community.baselist.LinearDividerDecoration;
import com.dorvania.z13.community.model.ClubNoticeModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import de.greenrobot.event.EventBus;

public class ClubNoticeListActivity extends BaseListActivity<ClubNoticeModel> {
    /**
     * Set once in onCreate from the CLUB_MODEL extra; loadNotices, deleteNotice and the title
     * bar's right button all read its clubId, so they need it to be non-null.
     */
    private ClubModel club;
    private boolean isAdmin = false;

    class NoticeViewHolder extends BaseViewHolder {
        /**
         * The notice bound last; onItemClick and the delete listener use it rather than the
         * position passed in.
         */
        private ClubNoticeModel notice;
        private TextView contentView;
        private ImageView deleteView;
        private TextView timeView;

        public NoticeViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.content);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.deleteView = (ImageView) view.findViewById(R.id.delete);
            // Visibility is fixed once per holder from isAdmin at the time the holder is created;
            // bind does not change it.
            if (ClubNoticeListActivity.this.isAdmin) {
                this.deleteView.setVisibility(View.VISIBLE);
            } else {
                this.deleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final int position) {
            // A null entry leaves the previous text and delete listener in place, because the
            // views are only touched for a non-null notice.
            this.notice = ClubNoticeListActivity.this.items.get(position);
            if (this.notice != null) {
                this.contentView.setText(this.notice.content);
                this.timeView.setText(TimeFormatter.formatDate(this.notice.createdTime));
                // The listener is replaced on every bind. The delete dialog uses the notice's
                // current position in the list at click time.
                this.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubNoticeListActivity.this.showDeleteDialog(NoticeViewHolder.this.notice.id, ClubNoticeListActivity.this.items.indexOf(NoticeViewHolder.this.notice));
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Non-admins get no reaction. Admins open the notice editor with the notice's content
            // and its clubId as a string, so clubId 42 is sent as "42".
            if (ClubNoticeListActivity.this.isAdmin) {
                Intent intent = new Intent(ClubNoticeListActivity.this, CreateClubNoticeActivity.class);
                intent.putExtra("club_notice", this.notice.content);
                intent.putExtra("clubId", String.valueOf(this.notice.clubId));
                ClubNoticeListActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.club = (ClubModel) getIntent().getParcelableExtra("CLUB_MODEL");
        // A missing model, or an admin value of 0 or below, gives a non-admin; any positive admin
        // value, such as 1 or 2, gives an admin.
        if (this.club == null || this.club.admin <= 0) {
            this.isAdmin = false;
        } else {
            this.isAdmin = true;
        }
        this.titleBar.setMiddleTitle(R.string.bulletin);
        this.titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                ClubNoticeListActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // Sends the whole club as well as its id as a string, whereas onItemClick sends
                // only the content and the clubId.
                Intent intent = new Intent(ClubNoticeListActivity.this, CreateClubNoticeActivity.class);
                intent.putExtra("CLUB_MODEL", ClubNoticeListActivity.this.club);
                intent.putExtra("clubId", String.valueOf(ClubNoticeListActivity.this.club.clubId));
                ClubNoticeListActivity.this.startActivity(intent);
            }

            @Override
            public void onMiddleClick() {
            }
        });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        return new NoticeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.club_notice_item, viewGroup, false));
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new LinearDividerDecoration(this, LinearLayout.VERTICAL);
    }

    @Override
    public void onLoadMore(int loadType) {
        // loadType 1 resets pageIndex to 0 before loading; any other value keeps the current
        // pageIndex.
        if (loadType == 1) {
            this.pageIndex = 0;
        }
        loadNotices();
    }

    private void loadNotices() {
        CommunityApi.getInstance().getClubNoticeList(String.valueOf(this.club.clubId), new HttpCallback() {
            @Override
            public void onFailure(String str) {
                // A failure still stops the refresh indicator so the list does not stay in its
                // loading state; the items are left as they were.
                ClubNoticeListActivity.this.recyclerView.finishRefresh();
            }

            @Override
            public void onSuccess(Object obj) {
                handleLoaded((String) obj);
            }

            public void handleLoaded(String result) {
                // result is the raw response string, which ClubNoticeModel.parse turns into the
                // list given to setData.
                ClubNoticeListActivity.this.setData(ClubNoticeModel.parse(result));
                ClubNoticeListActivity.this.recyclerView.finishRefresh();
            }
        });
    }

    /**
     * noticeId is the notice id, and position is the notice's position in the list at click time.
     */
    private void showDeleteDialog(final String noticeId, final int position) {
        Bundle bundle = new Bundle();
        // The message and both button labels go to the dialog under these keys; onRight performs
        // the delete and onLeft only cancels.
        bundle.putString("message", getString(R.string.sure_to_delete));
        bundle.putString("right_button", getString(R.string.prompt_photo_delete_button));
        bundle.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment customBottomDialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        customBottomDialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                ClubNoticeListActivity.this.deleteNotice(noticeId);
                // The removal uses the position captured when the dialog opened and happens right
                // away, without waiting for the server's reply.
                ClubNoticeListActivity.this.items.remove(position);
                ClubNoticeListActivity.this.adapter.notifyItemRemoved(position);
            }

            @Override
            public void onLeft(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        customBottomDialogFragment.showPanel(this);
    }

    /**
     * On success a NoticeDeletedParam event is posted. On failure nothing happens, and the row stays
     * removed locally.
     */
    private void deleteNotice(String noticeId) {
        CommunityApi.getInstance().deleteClubNotice(String.valueOf(this.club.clubId), noticeId, new HttpCallback() {
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onSuccess(Object obj) {
                handleDeleted((String) obj);
            }

            public void handleDeleted(String result) {
                // The response body is not read; the only effect of a success is this event on the
                // default EventBus.
                EventBus.getDefault().post(new NoticeDeletedParam());
            }
        });
    }
}
