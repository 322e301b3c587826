/*
 * Pages through the members of a club group from CommunityApi and shows them with role tags.
 * Admins get a popup menu to remove a member or change their admin role, and each action is
 * confirmed in a bottom dialog. loadMembers requests the current pageIndex. Its handler stores
 * result.club in club and passes result.clubMembers.items to addMembers, which appends them and
 * moves to the next page. Scrolling near the end asks for the next page, and pull-to-refresh
 * starts again from page 0. getView reads club, which is always parsed in the same response,
 * before addMembers first creates the adapter.
 */
package com.dorvania.z13.im;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.im.model.GroupMember;
import com.dorvania.z13.widget.CircleImageView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.ImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersActivity extends BaseActivity {
    @BindView(R.id.rlGroup)
    BaseSwipeRefreshLayout rlGroup;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvFail)
    TextView tvFail;
    /**
     * Read from the "GROUP_ID" extra that start() puts into the intent.
     */
    private String groupId;
    /**
     * The next page to request. It advances only when a non-empty page arrives, so an empty page
     * ends the paging.
     */
    private int pageIndex = 0;
    // Remembers the page already asked for, so repeated scroll callbacks don't ask for it
    // again. A failed or empty page is therefore not retried by scrolling, only by
    // pull-to-refresh, which resets it.
    private int lastRequestedPage = -1;
    /**
     * Grows across pages and is cleared only when page 0 returns data.
     */
    private List<GroupMember> members = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * Replaced on every successful response. getView compares its admin value with each member's
     * role.
     */
    private ClubModel club;
    private TextView adminButton;
    private TextView deleteButton;
    /**
     * Overwritten each time showMemberMenu opens a menu; the click handlers dismiss whichever
     * popup is current.
     */
    private PopupWindow popupWindow;

    /**
     * Puts the group id under the same "GROUP_ID" key that onCreate reads.
     */
    public static void start(Context context, String groupId) {
        Intent starter = new Intent(context, GroupMembersActivity.class);
        starter.putExtra("GROUP_ID", groupId);
        context.startActivity(starter);
    }

    /**
     * role is the role the menu would set: "2" labels the button as set-admin, and any other value
     * labels it as cancel-admin. The popup opens under the anchor, shifted left by 115dp converted
     * to pixels.
     */
    private void showMemberMenu(ImageView photo, GroupMember member, String role) {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.member_pop_layout, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adminButton = (TextView)popupWindowView.findViewById(R.id.adimin);
        deleteButton = (TextView)popupWindowView.findViewById(R.id.delete);
        if (role.equals("2")) {
            adminButton.setText(R.string.set_admin);
        } else {
            adminButton.setText(R.string.cancel_admin);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("click publish pic");
                // Only opens the confirmation dialog; nothing is removed until the user confirms.
                deleteMember(member);
                popupWindow.dismiss();
            }
        });
        adminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAdminRole(member, role);
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set together with the focusable and touchable flags.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.showAsDropDown(photo, -DensityUtil.dip2px(this, 115.0F), 0);
    }

    /**
     * Asks for confirmation first. On confirm it calls removeClubMember with the club id and the
     * user id turned into strings, and the dialog is closed in both outcomes.
     */
    private void deleteMember(final GroupMember member) {
        Bundle bundle = new Bundle();
        bundle.putString("right_button", getString(com.hyphenate.easeui.R.string.ok));
        bundle.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        bundle.putString("message", getResources().getString(R.string.group_member_del_message));
        final CustomBottomDialogFragment bottomDialog = (CustomBottomDialogFragment)Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(),
                bundle);
        bottomDialog.setDialogListener(new DimPanelFragment.DialogListener() {
            @Override
            public void onConfirm(final DialogFragment dialog) {
                CommunityApi.getInstance().removeClubMember(club.clubId + "", member.userId + "", new HttpCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // The response body is not inspected; any success callback counts as a
                        // successful removal.
                        handleResponse((String)object);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.group_member_del_fail);
                        memberAdapter.notifyDataSetChanged();
                        // dismissAllowingStateLoss is used because the network callback may arrive
                        // after the activity's state has been saved.
                        dialog.dismissAllowingStateLoss();
                    }

                    public void handleResponse(String response) {
                        // Removes the same instance the row was bound to. pageIndex is left
                        // unchanged.
                        members.remove(member);
                        memberAdapter.notifyDataSetChanged();
                        dialog.dismissAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onCancel(DialogFragment dialog) {
            }
            @Override
            public void onDismiss(DialogFragment dialog) {
            }
        });
        bottomDialog.show(this);
    }

    /**
     * The dialog message follows the target role. On success the member's role is updated locally,
     * without reloading: for example, a role-0 member is offered "2", and after success gets role
     * 2 and a blue tag.
     */
    private void changeAdminRole(final GroupMember member, final String role) {
        Bundle bundle = new Bundle();
        bundle.putString("right_button", getString(com.hyphenate.easeui.R.string.ok));
        bundle.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        if (role.equals("2")) {
            bundle.putString("message", getResources().getString(R.string.set_admin_message));
        } else {
            bundle.putString("message", getResources().getString(R.string.cancel_admin_message));
        }
        final CustomBottomDialogFragment bottomDialog = (CustomBottomDialogFragment)Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(),
                bundle);
        bottomDialog.setDialogListener(new DimPanelFragment.DialogListener() {
            @Override
            public void onConfirm(final DialogFragment dialog) {
                CommunityApi.getInstance().setAdminRole(member.userId + "", club.clubId + "", role, new HttpCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((String)object);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Unlike a failed delete, a failed role change shows no toast.
                        memberAdapter.notifyDataSetChanged();
                        dialog.dismissAllowingStateLoss();
                    }

                    public void handleResponse(String response) {
                        if (role.equals("2")) {
                            member.role = 2;
                        } else {
                            member.role = 0;
                        }
                        memberAdapter.notifyDataSetChanged();
                        dialog.dismissAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onCancel(DialogFragment dialog) {
            }
            @Override
            public void onDismiss(DialogFragment dialog) {
            }
        });
        bottomDialog.show(this);
    }

    /**
     * An empty page is ignored entirely, so neither pageIndex nor tvFail changes. When page 0
     * brings data the old list is cleared first, so a refresh replaces the list instead of adding
     * to it. The adapter and the scroll listener are attached only with the first non-empty page.
     * For example, a first page of 20 members leaves pageIndex at 1.
     */
    private void addMembers(List<GroupMember> mems) {
        if (!mems.isEmpty()) {
            tvFail.setVisibility(View.GONE);
            if (pageIndex == 0) {
                members.clear();
            }
            members.addAll(mems);
            if (memberAdapter == null) {
                memberAdapter = new MemberAdapter();
                list.setAdapter(memberAdapter);
                list.setOnScrollListener(scrollListener);
            } else {
                memberAdapter.notifyDataSetChanged();
            }
            pageIndex++;
        }
    }

    /**
     * For example, with 20 rows loaded, 3 visible and the first visible at 12, the sum is 15,
     * which is at least 20 - 5, so the next page is requested. Lists of 10 rows or fewer never
     * page. Setting lastRequestedPage and checking isRefreshing stop repeated onScroll calls from
     * sending duplicate requests.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //下面这句话是判断是否已经滚到了ListView的最后一项
            //并且当前不处于正在得到服务器数据的时候才去请求
            if ((lastRequestedPage != pageIndex) && (totalItemCount > 10) && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 5))
                    && (!rlGroup.isRefreshing())) {
                rlGroup.setRefreshing(true);
                lastRequestedPage = pageIndex;
                loadMembers();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * Sends whatever pageIndex holds now; only addMembers advances it.
     */
    private void loadMembers() {
        CommunityApi.getInstance().getGroupMembers(groupId, pageIndex, new HttpCallback() {

            @Override
            public void onSuccess(Object object) {
                handleResponse((String)object);
            }

            @Override
            public void onFailure(String error) {
                rlGroup.setRefreshing(false);
                // The failure text appears only when nothing has been loaded at all. A failed
                // refresh keeps the rows already shown.
                if (pageIndex == 0 && members.isEmpty()) {
                    tvFail.setVisibility(View.VISIBLE);
                }
            }

            public void handleResponse(String response) {
                rlGroup.setRefreshing(false);
                try {
                    // Expects a "result" object holding a "club" JSON string and a "clubMembers"
                    // object with an "items" array. A JSONException is only printed, and the list
                    // stays as it was.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    JSONObject clubMember = result.optJSONObject("clubMembers");
                    String clubModels = result.optString("club");
                    // Every page response replaces club, so the latest admin value controls the
                    // delete icons and menus.
                    club = JSON.parseObject(clubModels, ClubModel.class);
                    List<GroupMember> mems = JSON.parseArray(clubMember.optString("items"), GroupMember.class);
                    addMembers(mems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        groupId = getIntent().getStringExtra("GROUP_ID");
        rlGroup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes addMembers replace the list. Resetting
                // lastRequestedPage to -1 lets scrolling request page 1 again.
                rlGroup.setRefreshing(true);
                pageIndex = 0;
                lastRequestedPage = -1;
                loadMembers();
            }
        });
        titleBar.setMiddleTitle(R.string.chat_menu_member);
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // First request, for page 0.
        loadMembers();
    }

    /**
     * Binds the outer members list and reads club, so it never holds its own copy of the data.
     */
    private class MemberAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(GroupMembersActivity.this);

        public MemberAdapter() {
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up once per inflated row and cached in the tag for recycled
            // rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_group_member, null);
                holder.avatar = (CircleImageView)convertView.findViewById(R.id.ivHead);
                holder.adminTag = (TextView)convertView.findViewById(R.id.tvAdmin);
                holder.nameView = (TextView)convertView.findViewById(R.id.tvName);
                holder.deleteView = (ImageView)convertView.findViewById(R.id.ivDel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final GroupMember member = members.get(position);
            ImageLoader.display(GroupMembersActivity.this, member.icon, holder.avatar, R.drawable.head_default);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupMembersActivity.this, ProfileActivity.class);
                    // The member's user id is passed as a string under the "CommunityModel" extra.
                    intent.putExtra("CommunityModel", "" + member.userId);
                    startActivity(intent);
                }
            });
            // Role 1 gets an orange tag and role 2 a blue one. Any other positive role shows the
            // tag with whatever background it already has, and role 0 hides it.
            if (member.role > 0) {
                holder.adminTag.setVisibility(View.VISIBLE);
                if (member.role == 1) {
                    holder.adminTag.setBackground(getResources().getDrawable(R.drawable.orange_round_bg));
                } else if (member.role == 2) {
                    holder.adminTag.setBackground(getResources().getDrawable(R.drawable.blue_round_bg));
                }
            } else {
                holder.adminTag.setVisibility(View.GONE);
            }
            holder.nameView.setText(member.name);

            // Shown when the viewer has an admin value and the member is either a plain member or
            // has a larger role number. For example, with admin 1 a role-2 member shows the icon
            // (2 > 1), while with admin 2 a role-1 or role-2 member does not. INVISIBLE keeps the
            // row layout the same either way.
            if (club.admin > 0 && (member.role == 0 || member.role > club.admin)) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
            final ViewHolder finalHolder = holder;
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain member is offered promotion with "2"; any other role is offered
                    // removal of admin rights with "0".
                    if (member.role == 0) {
                        showMemberMenu(finalHolder.deleteView, member, "2");
                    } else {
                        showMemberMenu(finalHolder.deleteView, member, "0");
                    }
                }
            });
            // The long-press menu is added only when club.admin is 1, and it ignores role-1
            // members. Returning false leaves the long press unconsumed.
            if (club.admin == 1) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (member.role == 0) {
                            showMemberMenu(finalHolder.deleteView, member, "2");
                        } else if(member.role == 2) {
                            showMemberMenu(finalHolder.deleteView, member, "0");
                        }
                        return false;
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the row's child views so a recycled row skips findViewById.
         */
        public class ViewHolder {
            public CircleImageView avatar;
            public TextView adminTag;
            public TextView nameView;
            public ImageView deleteView;
        }
    }
}
