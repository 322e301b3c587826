/*
 * Lets the user pick a region from a collapsible list and continue the login flow. Tapping the
 * chooser header toggles between an empty list and six fixed region names, and the separator
 * colour and arrow icon follow that state. Tapping a row records the region in the user session,
 * marks it checked and enables the continue button. The continue button then either opens the main
 * screen or hands off to the host login activity's privacy step. The fragment must be hosted by
 * XYLoginActivity, since it casts its activity to that type.
 */
package com.dorvania.z13.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.PositionParam;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseRegionFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.button)
    TextView button;

    @BindView(R.id.seperator)
    View seperator;

    @BindView(R.id.arrow)
    ImageView arrow;

    private List<String> regions = new ArrayList<String>();
    private List<String> defaultRegions = new ArrayList<>();
    /**
     * The adapter reads the shared regions list, which is empty while collapsed, so collapsing
     * removes every row without changing the adapter.
     */
    private BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(R.layout.layout_region) {
        @Override
        public int getItemCount() {
            return regions.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the selected row does nothing. A new choice redraws all rows so
                    // that only that row shows the check and green text.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        UserSession.getInstance().setNation(regions.get(position));
                        notifyDataSetChanged();
                        button.setEnabled(true);
                    }
                }
            });
            holder.getTextView(R.id.region).setText(regions.get(position));
            if (selectedIndex == position) {
                holder.getView(R.id.checked).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.region).setTextColor(getResources().getColor(R.color.primary_green));

            } else {
                holder.getView(R.id.checked).setVisibility(View.GONE);
                holder.getTextView(R.id.region).setTextColor(getResources().getColor(R.color.gray));
            }
        }
    };
    private boolean expanded;
    /**
     * -1 means no region has been chosen yet. The index follows defaultRegions order, for example
     * 2 is "Africa", and it is kept when the list collapses.
     */
    private int selectedIndex = -1;
    private Unbinder unbinder;

    private void toggleRegionList() {
        if (expanded) {
            regions.clear();
            adapter.notifyDataSetChanged();
            expanded = false;
            seperator.setBackgroundResource(R.color.gray);
            arrow.setImageResource(R.drawable.btn_arrowdown);

        } else {
            regions.addAll(defaultRegions);
            adapter.notifyDataSetChanged();
            expanded = true;
            seperator.setBackgroundResource(R.color.primary_green);
            arrow.setImageResource(R.drawable.btn_arrowup);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultRegions.add("Asia");
        defaultRegions.add("European");
        defaultRegions.add("Africa");
        defaultRegions.add("North America");
        defaultRegions.add("South America");
        defaultRegions.add("Oceania");
    }

    private XYLoginActivity getLoginActivity() {
        return ((XYLoginActivity) getActivity());
    }

    @OnClick({R.id.chooseLayout, R.id.button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseLayout:
                toggleRegionList();
                break;
            case R.id.button:
                // When the host already has a region, any choice other than index 1 finishes the
                // login screen and opens MainActivity. Index 1 logs the session out, posts
                // PositionParam(1) on the event bus, and then falls through to the privacy step,
                // as does the case where no region is selected.
                if (getLoginActivity().isRegionSelected()) {
                    if (selectedIndex != 1) {
                        getLoginActivity().finish();
                        startActivity(new Intent(getContext(), MainActivity.class));
                        break;
                    } else {
                        UserSession.getInstance().logout();
                        de.greenrobot.event.EventBus.getDefault().post(new PositionParam(1));
                    }
                }
                getLoginActivity().showPrivacy();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_region, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners that bind set up in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached after ButterKnife has filled recyclerView in onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
