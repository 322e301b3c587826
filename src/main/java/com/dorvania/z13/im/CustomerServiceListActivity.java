/*
 * Fetches the list of customer-service accounts over HTTP, stores each one as a ChatUserInfo and
 * shows them in a RecyclerView, where tapping a row opens a chat with that account. onCreate sets
 * up the title bar and calls loadServices. On success the response string goes through
 * CustomerServiceInfo.parse into showServices. On failure the error text is shown in place of the
 * list. The services field is shared by showServices, the adapter and the item click listener, and
 * it is assigned before the adapter is created.
 */
package com.dorvania.z13.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.im.model.CustomerServiceInfo;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.ImageLoader;

import io.realm.ChatUserInfo;

import java.util.List;

public class CustomerServiceListActivity extends BaseActivity {
    @BindView(R.id.rvCustomer)
    RecyclerView rvCustomer;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvErr)
    TextView tvErr;
    /**
     * Stays null until the first successful load. The adapter and the click listener read this
     * field directly, not a copy of it.
     */
    private List<CustomerServiceInfo> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_list);
        // titleBar is used straight after setContentView, so the bound views must already be
        // filled in by the time this line runs.
        titleBar.setMiddleTitle(R.string.customer_service_title);
        // Only the back button does anything here; the left and right callbacks are left empty.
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

        // The request is asynchronous, so the screen shows no rows until a callback arrives.
        loadServices();
    }

    /**
     * Reads the outer services field for both the row count and the row content, so it can only be
     * created after that field is set.
     */
    private class CustomerServiceAdapter extends BaseRecyclerAdapter {

        public CustomerServiceAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public int getItemCount() {
            // There is no null check here; this depends on showServices assigning the field before
            // it builds the adapter.
            return services.size();
        }

        @Override
        public void convert(ViewHolder helper, int position) {
            helper.getTextView(R.id.tvService).setText(services.get(position).nickName);
            // head_default is passed as the placeholder image for the avatar.
            ImageLoader.display(CustomerServiceListActivity.this, services.get(position).iconUrl, helper.getImageView(R.id.ivIcon), R.drawable.head_default);
        }
    }

    private void showServices(final List<CustomerServiceInfo> services) {
        // The parameter shadows the field, so it is copied into the field first; the adapter and
        // the click handler read it through this.services.
        this.services = services;
        // For every account, a ChatUserInfo built from its icon, nickname and user id is handed to
        // a new ChatUserInfo.ChatUserInfoRepository before the list is shown.
        for (CustomerServiceInfo customerServiceInfo : this.services) {
            // A new repository is created for each entry and closed right after its single save.
            ChatUserInfo.ChatUserInfoRepository chatUserInfoRepository = new ChatUserInfo.ChatUserInfoRepository();
            chatUserInfoRepository.save(new ChatUserInfo(customerServiceInfo.iconUrl, customerServiceInfo.nickName, customerServiceInfo.userId));
            chatUserInfoRepository.close();
        }
        CustomerServiceAdapter serviceAdapter = new CustomerServiceAdapter(R.layout.item_service);
        serviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the same list the adapter binds, so the row and the chat target
                // match.
                ChatActivity.startChat(CustomerServiceListActivity.this, CustomerServiceListActivity.this.services.get(position).userId, CustomerServiceListActivity.this.services.get(position).nickName);
            }
        });
        // Clears any error view left visible by an earlier failed load.
        tvErr.setVisibility(View.GONE);
        rvCustomer.setVisibility(View.VISIBLE);
        rvCustomer.setLayoutManager(new LinearLayoutManager(this));
        rvCustomer.setAdapter(serviceAdapter);
    }

    private void loadServices() {
        CommunityApi.getInstance().getCustomerServices(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // The cast assumes this API always delivers the body as a String.
                handleResponse((String) object);
            }

            @Override
            public void onFailure(String error) {
                // The list is swapped for the error text, and nothing here retries the request.
                tvErr.setVisibility(View.VISIBLE);
                rvCustomer.setVisibility(View.GONE);
            }

            // This is not an override; onSuccess calls it.
            public void handleResponse(String response) {
                showServices(CustomerServiceInfo.parse(response));
            }
        });
    }
}
