/*
 * A dim-themed dialog that lists the clubs passed in the "clubList" argument and reports the
 * user's pick. Tapping a row updates the checked flags and the static selectedIndex, redraws the
 * list, and closes the dialog 100 ms later; tapping outside the rows also closes it. onDismiss is
 * the one place where the choice is turned into a ClubModel, or null, and handed to the
 * OnClubSelectListener, so once a listener is set, any way of closing reports a result.
 * ButterKnife bindings and the subscription set are released in onDestroyView.
 */
package com.dorvania.z13.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.EquipmentItemAnimator;
import com.dorvania.z13.widget.LoadingDialog;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClubPanelFragment extends DialogFragment {
    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.error_view)
    TextView errorView;
    private Unbinder unbinder;
    private LinearLayoutManager layoutManager;
    private ClubAdapter adapter;
    /**
     * This list is public and mutable, and the adapter reads it directly, so changes need
     * refreshAdapter before they show.
     */
    public List<ClubModel> clubs = new ArrayList<ClubModel>();
    private ClubModel selectedClub;
    protected LoadingDialog loadingDialog;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private OnClubSelectListener selectListener;
    /**
     * Static, so the index is shared by every instance and outlives a single dialog. -1 means
     * nothing is selected.
     */
    public static int selectedIndex = -1;

    public void setOnClubSelectListener(OnClubSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnClubSelectListener {
        void onClubSelected(ClubModel club);
    }

    class ClubViewHolder extends RecyclerView.ViewHolder {
        public TextView clubName;
        public ImageView checkButton;
        public RelativeLayout clubItem;

        public ClubViewHolder(View itemView) {
            super(itemView);
            clubName = (TextView) itemView.findViewById(R.id.clubName);
            checkButton = (ImageView) itemView.findViewById(R.id.check_button);
            clubItem = (RelativeLayout) itemView.findViewById(R.id.clubItem);
        }
    }

    class ClubAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return clubs.size();
        }

        /**
         * Each row inflates club_list_item against the parent without attaching it, as
         * RecyclerView requires.
         */
        public ClubViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ClubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.club_list_item, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ClubPanelFragment.ClubViewHolder club = (ClubViewHolder) holder;
            bindClub(club, position);
        }

        public void bindClub(final ClubViewHolder holder, final int position) {
            final ClubModel clubModel = clubs.get(position);
            holder.clubName.setText(clubModel.clubName);
            holder.clubItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with nothing selected selects the row. Tapping the selected row
                    // deselects it. Tapping another row moves the check, clearing every model's
                    // flag first.
                    if (selectedIndex == -1) {
                        selectedIndex = position;
                        holder.checkButton.setVisibility(View.VISIBLE);
                        clubModel.checked = true;
                    } else {
                        if (selectedIndex == position) {
                            Logger.log("click the same");
                            holder.checkButton.setVisibility(View.GONE);
                            clubModel.checked = false;
                            selectedIndex = -1;
                        } else {
                            for (ClubModel other : clubs) {
                                other.checked = false;
                            }
                            selectedIndex = position;
                            clubModel.checked = true;
                        }
                    }
                    // Rebinding every row reapplies the checked flags, so the previously checked
                    // row loses its icon.
                    ClubAdapter.this.notifyDataSetChanged();
                    // The dismiss runs 100 ms later on the main thread, after the rebind has been
                    // queued, rather than inside the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);

                }
            });

            // Visibility is set both ways because recycled holders keep the state of the row they
            // last showed.
            if (clubModel.checked) {
                holder.checkButton.setVisibility(View.VISIBLE);
            } else {
                holder.checkButton.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAdapter() {
        // The adapter is created lazily on the first refresh, once the fragment has an activity.
        if (adapter == null) {
            if (getActivity() != null) {
                adapter = new ClubAdapter();
                mListView.setAdapter(adapter);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        // The loading dialog is built here because it needs the activity. It can be closed by back
        // press or by an outside tap.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The normal dialog style, themed with DimPanel.
        setStyle(STYLE_NORMAL, R.style.DimPanel);
        // The "clubList" argument must be present; clubs is cleared and refilled so that it
        // matches it.
        ArrayList<ClubModel> modelList = getArguments().getParcelableArrayList("clubList");
        clubs.clear();
        clubs.addAll(modelList);
        subscriptions = new rx.subscriptions.CompositeSubscription();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.club_dialog, container, false);
        // A click on the dialog's root view, outside the rows, closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        unbinder = ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new EquipmentItemAnimator());
        mListView.setHasFixedSize(true);
        refreshAdapter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unsubscribes every subscription added to the set and then drops the set.
        subscriptions.unsubscribe();
        subscriptions = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.log("club panel dismiss");
        if (selectListener != null) {
            Logger.log("select index = " + selectedIndex);
            // The index is checked against the list size because selectedIndex is static and may
            // come from a longer list. For example, index 5 with three clubs reports null.
            if (selectedIndex != -1 && selectedIndex < clubs.size()) {
                selectedClub = clubs.get(selectedIndex);
                Logger.log("select club " + selectedClub.clubId + "   " + selectedClub.clubName);
            } else {
                selectedClub = null;
            }
            selectListener.onClubSelected(selectedClub);
        }
    }
}
