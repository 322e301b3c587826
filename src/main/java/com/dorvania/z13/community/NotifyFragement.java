/*
 * Shows one category of community notifications in a swipeable list and loads them page by page
 * from CommunityApi. Pull-to-refresh and reloadNotifications reset the page, and the scroll
 * listener asks for the next page near the end. Each response goes to onNotifyListLoaded, which
 * fills notifyList, the list that NotifyAdapter draws. The adapter wraps each row in a
 * SwipeItemLayout2 with a delete menu. A delete stores the row in selectedModel, and the success
 * callback removes that same object. A header row with the unread count for the current notifyType
 * is added or removed as the count changes.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.model.NotificationModel;
import com.dorvania.z13.community.model.NotifyModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.notify.widget.SwipeItemLayout2;
import com.dorvania.z13.community.notify.widget.SwipeListView;
import com.dorvania.z13.params.NotifyListLoadParam;
import com.dorvania.z13.util.TimeFormatter;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps and long presses on the rows itself. It creates its own adapter and scroll listener
 * in onCreateView, which also starts the first load.
 */
public class NotifyFragement extends BasePageFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private View rootView;
    private TextView emptyView;
    private TextView headerView;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private SwipeListView listView;
    private NotifyAdapter adapter;

    /**
     * Holds the row whose delete was last requested, so the asynchronous success callback knows
     * which object to remove. A second delete started before the first returns replaces it.
     */
    private NotifyModel selectedModel;
    private List<NotifyModel> notifyList = new ArrayList<>();

    /**
     * Selects what loadNotifications fetches: 5 calls pullPublicMsg, and any other value calls
     * fetchNoticeList with this value. Values 1 to 4 also pick the unread counter shown in the
     * header.
     */
    private int notifyType = 0;
    /**
     * Holds the next page to request. It only advances when a response adds rows, and it is reset
     * to 0 by refresh and reload.
     */
    private int pageIndex = 0;
    /**
     * Holds the page the scroll listener last asked for; -1 means none yet, so the first near-end
     * scroll may load.
     */
    private int lastRequestedPage = -1;

    /**
     * Sends the row's key and the current notifyType through CommunityApi. On success, the list
     * drops selectedModel rather than a row found by key.
     */
    private void deleteNotify(String key, int type) {
        CommunityApi.getInstance().fetchNoticesByKey(key, type, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result string is not inspected; any success counts as removal.
                onDeleteSuccess((String) data);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            public void onDeleteSuccess(String resultStr) {
                notifyList.remove(selectedModel);
                adapter.notifyDataSetChanged();
                // When the last row goes, the empty view is shown with the no-content text.
                if (notifyList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.remind_no_content));
                }
            }
        });
    }

    /**
     * Uses the plural resource only for counts above 1, so a count of 1 uses the singular
     * resource. showHeaderCount never passes 0 here.
     */
    private String getNewMessageText(int newMessages) {
        if (newMessages > 1) {
            return String.format(getString(R.string.new_messages), newMessages);
        } else {
            return String.format(getString(R.string.new_message), newMessages);
        }
    }

    /**
     * Adds the header only while the list has no header views, so repeated calls with a positive
     * count just update the text. A count of 0 or less removes it.
     */
    private void showHeaderCount(int messages) {
        if (messages > 0) {
            headerView.setText(getNewMessageText(messages));

            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
        } else {
            listView.removeHeaderView(headerView);
        }
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * Handles each page response. Page 0 replaces the rows and refreshes the unread header; later
     * pages append. pageIndex advances only after rows were added. An empty or null result shows
     * the empty view on page 0 and leaves the rows untouched on later pages.
     */
    public void onNotifyListLoaded(List<NotifyModel> accountList) {
        setRefreshing(false);
        // Posts the load event on every response, including empty ones.
        EventBus.getDefault().post(new NotifyListLoadParam());
        if (accountList != null && accountList.size() > 0) {
            if (pageIndex == 0) {
                notifyList.clear();
                updateUnreadCount();
            }
            notifyList.addAll(accountList);

            if (notifyList.size() > 0) {
                pageIndex++;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (pageIndex == 0 && emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRefreshing(boolean refreshing) {
        // The refresh layout exists only after onCreateView, so calls made earlier are ignored.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Does nothing once the fragment has left its activity, because showHeaderCount reads string
     * resources. For a notifyType outside 1 to 4 the header is left as it is.
     */
    public void updateUnreadCount() {
        if (getActivity() == null) {
            return;
        }

        switch (notifyType) {
            case 1:
                showHeaderCount(NotificationModel.getInstance().commentCnt);
                break;
            case 2:
                showHeaderCount(NotificationModel.getInstance().followCnt);
                break;
            case 3:
                showHeaderCount(NotificationModel.getInstance().likeCnt);
                break;
            case 4:
                showHeaderCount(NotificationModel.getInstance().systemCnt);
                break;
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * Resets both paging fields so the scroll guard allows loading again, then fetches page 0.
     * Unlike pull-to-refresh, it also posts the load event right away.
     */
    public void reloadNotifications() {
        pageIndex = 0;
        lastRequestedPage = -1;
        loadNotifications();
        EventBus.getDefault().post(new NotifyListLoadParam());
    }

    /**
     * Shows the spinner before the request. Both callbacks clear it, and the scroll listener reads
     * it to avoid starting a second request.
     */
    public void loadNotifications() {
        setRefreshing(true);

        if (notifyType == 5) {
            CommunityApi.getInstance().pullPublicMsg(pageIndex, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The HTTP layer hands back the raw response text, which NotifyModel.parseJson
                    // turns into rows.
                    parseResponse((String) data);
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A failure leaves pageIndex unchanged, so the same page is requested again on
                    // the next attempt.
                    setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                public void parseResponse(String resultStr) {
                    setRefreshing(false);
                    List<NotifyModel> accountList = NotifyModel.parseJson(resultStr);
                    onNotifyListLoaded(accountList);
                }
            });
        } else {
            CommunityApi.getInstance().fetchNoticeList(getNotifyType(), pageIndex, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    parseResponse((String) data);
                }

                @Override
                public void onFailure(String errorMsg) {
                    setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                public void parseResponse(String resultStr) {
                    setRefreshing(false);
                    List<NotifyModel> accountList = NotifyModel.parseJson(resultStr);
                    onNotifyListLoaded(accountList);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_notify, container, false);
        // Inflated without a parent so it can be added to the ListView later as a header. It is a
        // TextView, which onItemClick uses to recognise header taps.
        headerView = (TextView) inflater.inflate(R.layout.notify_head_view, null);
        emptyView = (TextView) rootView.findViewById(R.id.error_view);

        swipeRefreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        listView = (SwipeListView) rootView.findViewById(R.id.lvCommunityMsgList);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new NotifyAdapter(getActivity());
        listView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging like reloadNotifications but posts no event of its
                // own.
                pageIndex = 0;
                lastRequestedPage = -1;
                loadNotifications();
            }
        });

        listView.setOnScrollListener(scrollListener);
        // Starts the first load once the views and adapter exist, because the callbacks write to
        // them.
        reloadNotifications();
        return rootView;
    }

    /**
     * Drives paging on scroll.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // This limits requests to one per page. lastRequestedPage only differs from pageIndex
            // after a page has loaded and pageIndex has moved on, or after a reload resets it, so
            // repeated onScroll calls near the end do not fire duplicate requests.
            if (lastRequestedPage == pageIndex) {
                return;
            }

            // totalItemCount includes the header row. For example, with 20 items, firstVisibleItem
            // 10 and 6 visible, 16 >= 15 triggers a load. Lists of 10 or fewer items never page.
            if (totalItemCount > 10 && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {

                // A request that is already running shows the spinner, so skipping here avoids
                // overlapping loads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    lastRequestedPage = pageIndex;
                    loadNotifications();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The unread-count header is a TextView while data rows are SwipeItemLayout2, so header
        // taps stop here.
        if (view instanceof TextView) {
            Logger.log("head view, return");
            return;
        }

        final SwipeItemLayout2 swipeLayout = (SwipeItemLayout2) view;
        if (swipeLayout.isOpen()) {
            swipeLayout.close();
        } else {
            // Closing a row that is already open only closes it. Otherwise any other open row is
            // closed, and navigation waits 300 ms when closeOpenedItem returns true and runs at
            // once when it returns false.
            boolean needDelay = listView.closeOpenedItem();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ListView positions count the header. With a header, position 3 maps to
                    // notifyList index 2.
                    NotifyModel model = notifyList.get(listView.getHeaderViewsCount() > 0 ? position - 1 : position);

                    // Rows of type 7 and 8 do not navigate on a row tap. Type 8 rows have their
                    // own content click handler in getView.
                    if (model.type == 7 || model.type == 8) {
                        return;
                    }

                    Intent intent;
                    if (model.type != 4) {//跳往详情
                        intent = new Intent(getActivity(), CommunityDetailActivity.class);
                        intent.putExtra("CommunityModel", model.mediaId);
                    } else {//跳往个人主页
                        intent = new Intent(getActivity(), ProfileActivity.class);
                        // The user id is passed as a string under the same extra key that the
                        // detail screen uses for the media id.
                        intent.putExtra("CommunityModel", "" + model.userId);
                    }
                    startActivity(intent);
                }
            }, needDelay ? 300 : 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it. The position is
        // passed unchanged, header included.
        listView.openItem(position);
        return true;
    }

    /**
     * Binds notifyList rows and receives delete-button presses from each SwipeItemLayout2 it
     * creates.
     */
    public class NotifyAdapter extends BaseAdapter implements SwipeItemLayout2.OnButtonDeleteListener {
        private LayoutInflater inflater;

        public NotifyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The position comes from setMenuViewTag in getView, an adapter index without the header.
         * The range check ignores a press whose row has already been removed.
         */
        @Override
        public void onButtonDelete(int position) {
            if (notifyList != null && position < notifyList.size()) {
                selectedModel = notifyList.get(position);
                if (selectedModel != null) {
                    deleteNotify(selectedModel.key, notifyType);
                }
            }
        }

        @Override
        public int getCount() {
            return notifyList == null ? 0 : notifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a SwipeItemLayout2 around the content layout and the delete layout once per
         * recycled view. Every later bind sets each changing view, because recycled rows keep the
         * state of their previous item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                View itemContent = inflater.inflate(R.layout.activity_community_message_item, null);
                holder.userIcon = (ImageView) itemContent.findViewById(R.id.ivUserIcon);
                holder.contentLayout = itemContent.findViewById(R.id.content_layout);
                holder.userDesc = (TextView) itemContent.findViewById(R.id.tvUserDesc);
                holder.time = (TextView) itemContent.findViewById(R.id.tvTime);
                holder.messageImage = (ImageView) itemContent.findViewById(R.id.ivMessageImage);
                holder.rightArrow = (ImageView) itemContent.findViewById(R.id.ivRightArrow);
                holder.content = (TextView) itemContent.findViewById(R.id.tvContent);

                View deleteLayout = inflater.inflate(R.layout.activity_community_notify_delete_layout, null);
                convertView = new SwipeItemLayout2(getActivity(), itemContent, deleteLayout);
                ((SwipeItemLayout2) convertView).setOnButtonDeleteListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (convertView instanceof TextView) {
                return convertView;
            }
            final SwipeItemLayout2 swipeLayout = (SwipeItemLayout2) convertView;
            // Tags the menu with this position so onButtonDelete reports the row now bound here.
            swipeLayout.setMenuViewTag(position);

            final NotifyModel model = notifyList.get(position);
            // Types 4 and 8 hide the thumbnail; every other type shows it and loads
            // model.thumbnail.
            if (model.type != 4 && model.type != 8) {
                holder.messageImage.setVisibility(View.VISIBLE);
                GlideImageLoader.displayImageSimple(getActivity(), model.thumbnail, holder.messageImage, R.drawable.default_bg_white);
            } else {
                holder.messageImage.setVisibility(View.GONE);
            }
            // These two are reset for every row; only the branches that use them show them again.
            holder.rightArrow.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            // Type -1 rows show a description with an absolute "MM/dd HH:mm" time and a right
            // arrow, and they take their own content click. An action of "url" opens the web view
            // with linkUrl, and any other action opens the detail screen with mediaId.
            if (model.type == -1) {
                GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, R.drawable.ic_notify_default);
                holder.messageImage.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.userDesc.setText(model.description);
                holder.time.setText(TimeFormatter.formatDateWithPattern(model.createdTime, "MM/dd HH:mm"));
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String action = model.action;
                        // Any exception from building or starting the activity is printed and
                        // otherwise ignored.
                        try {
                            if ("url".equals(action)) {
                                Intent intent = new Intent(getContext(), SnsWebViewActivity.class);
                                intent.putExtra("url", model.linkUrl);
                                intent.putExtra("title", "");
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), CommunityDetailActivity.class);
                                intent.putExtra("CommunityModel", model.mediaId);
                                getContext().startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                String userName;
                // Names over 15 characters are cut to 15 plus "...", so a 20-character name
                // becomes 18 characters. A null name becomes the text "null" through string
                // concatenation.
                if (model.userName != null && model.userName.length() > 15) {
                    userName = model.userName.substring(0, 15) + "...";
                } else {
                    userName = "" + model.userName;
                }
                // Used to colour the first nameLength characters of the formatted text, which
                // covers the name when the format string begins with it.
                int nameLength = userName.length();

                if (model.type == 8) {
                    holder.userDesc.setText(model.systemTitle);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types 1 and 2 open the detail screen, and type 3 opens the live
                            // details screen. Any other value treats commentContent as a URI for
                            // an ACTION_VIEW intent. All of them read their target from
                            // commentContent.
                            switch (model.pushType) {
                                case 1:
                                case 2://跳往详情
                                    Intent intent = new Intent(getContext(), CommunityDetailActivity.class);
                                    intent.putExtra("CommunityModel", model.commentContent);
                                    startActivity(intent);
                                    break;
                                case 3://跳往直播详情页
                                    Intent liveIntent = new Intent(getContext(), LiveDetailsActivity.class);
                                    liveIntent.putExtra("id", model.commentContent);
                                    startActivity(liveIntent);
                                    break;
                                case 0:
                                default:
                                    //跳往web
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.commentContent));
                                    startActivity(webIntent);
                                    break;
                            }
                        }
                    });
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, com.belterex.pic.R.drawable.ic_launcher);
                } else if (model.type == 6) {// video upload success notification
                    holder.userDesc.setText(R.string.video_success_notification);
                    // Both ternaries on types 6 and 7 choose the same placeholder: the launcher
                    // icon when userIcon is empty, and the default head otherwise.
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, TextUtils.isEmpty(model.userIcon) ? com.belterex.pic.R.drawable.ic_launcher : R.drawable.head_default);
                } else if (model.type == 7) {
                    holder.userDesc.setText(R.string.video_fail_notification);
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, !TextUtils.isEmpty(model.userIcon) ? R.drawable.head_default : com.belterex.pic.R.drawable.ic_launcher);
                } else if (model.type == 5) {//点赞
                    // A mediaType of 1 fills the second format argument with the video word, and
                    // any other mediaType fills it with the photo word.
                    String likeYou = String.format(getString(R.string.like_notification), userName, ((1 == model.mediaType) ? getString(R.string.video_notification) : getString(R.string.photo)));
                    SpannableStringBuilder style = new SpannableStringBuilder(likeYou);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(com.belterex.pic.R.color.tag_text_color)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.userDesc.setText(style);
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, !TextUtils.isEmpty(model.userIcon) ? R.drawable.head_default : com.belterex.pic.R.drawable.ic_launcher);
                } else if (model.type == 2) {//评论
                    String commentYou = String.format(getString(R.string.comment_notification), userName, ((1 == model.mediaType) ? getString(R.string.video_notification) : getString(R.string.photo)));
                    SpannableStringBuilder style = new SpannableStringBuilder(commentYou);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(com.belterex.pic.R.color.tag_text_color)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.userDesc.setText(style);
                    // Only types 2 and 3 show the content line, which the reset above hid for all
                    // other rows.
                    holder.content.setText(model.commentContent);
                    holder.content.setVisibility(View.VISIBLE);
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, !TextUtils.isEmpty(model.userIcon) ? R.drawable.head_default : com.belterex.pic.R.drawable.ic_launcher);
                } else if (model.type == 3) {//回复
                    String replyYou = String.format(getString(R.string.reply_notification), userName);

                    SpannableStringBuilder style = new SpannableStringBuilder(replyYou);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(com.belterex.pic.R.color.tag_text_color)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.userDesc.setText(style);

                    holder.content.setText(model.commentContent);
                    holder.content.setVisibility(View.VISIBLE);
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, !TextUtils.isEmpty(model.userIcon) ? R.drawable.head_default : com.belterex.pic.R.drawable.ic_launcher);
                } else if (model.type == 4) {//关注你
                    String followYou = String.format(getString(R.string.follow_notification), userName);

                    SpannableStringBuilder style = new SpannableStringBuilder(followYou);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(com.belterex.pic.R.color.tag_text_color)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.userDesc.setText(style);
                    GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, com.belterex.pic.R.drawable.ic_launcher);
                } else {
                    // Rows of any type not handled above show model.writer as their description.
                    if (model.type == 6 || model.type == 7) {
                        holder.userDesc.setText(model.writer);
                        GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, !TextUtils.isEmpty(model.userIcon) ? R.drawable.head_default : com.belterex.pic.R.drawable.ic_launcher);
                    } else {
                        holder.userDesc.setText(model.writer);
                        GlideImageLoader.displayImageSimple(getActivity(), model.userIcon, holder.userIcon, R.drawable.head_default);
                    }
                }
                // Non -1 rows show relative time computed from model.time, not createdTime.
                holder.time.setText(TimeFormatter.formatTimeAgo(getActivity(), model.time));
                holder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The avatar opens a profile only for types other than 8 with a userId of
                        // at least 1. Other cases only log.
                        if (model.type == 8) {
                            Logger.log("no need to jump");
                        } else if (model.userId < 1) {
                            Logger.log("user id incorrect");
                        } else {
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.putExtra("CommunityModel", "" + model.userId);
                            startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the view tag so that recycled rows skip findViewById.
     */
    public class ItemViewHolder {
        public TextView content;
        public ImageView userIcon;
        public TextView userDesc;
        public TextView time;
        public ImageView messageImage;
        public ImageView rightArrow;
        public View contentLayout;
    }
}
