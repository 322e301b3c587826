/*
 * A dialog that shows a titled list of strings, marks one entry with an icon, and reports the
 * tapped position to a listener before closing. The caller must attach an arguments bundle before
 * showing it, because onCreateView reads SELECT_INDEX, ITEM_LIST and TITLE from getArguments()
 * without a null check. Views are bound in onCreateView and released in onDestroyView. The cancel
 * view and the empty area close the dialog without calling the listener.
 */
package com.dorvania.z13.live;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

public class ChooseResolutionDialog extends DialogFragment {

    /**
     * The dialog is shown only while the activity is not finishing. Committing a fragment
     * transaction after the activity's state is saved throws IllegalStateException, which is
     * caught here so the dialog is simply not shown.
     */
    public void showSafely(BaseActivity a) {
        if (!a.isFinishing()) {
            try {
                show(a.getFragmentManager().beginTransaction(), null);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    private Unbinder unbinder;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lvItems)
    ListView lvItems;

    @BindView(R.id.dlg_empty_area_btn)
    View emptyView;
    private String[] items;
    /**
     * Position whose marker icon is visible. It starts at 0 and is replaced by the SELECT_INDEX
     * argument.
     */
    private int selectedIndex = 0;

    private ItemSelectListener listener;

    /**
     * Receives the tapped list position, which is also the index into items.
     */
    interface ItemSelectListener {
        void onSelect(int which);
    }

    public void setItemSelectListener(ItemSelectListener l) {
        listener = l;
    }

    @OnClick(R.id.tvCancel)
    void onCancel() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DimPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_resolution, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Missing arguments fall back to defaults: no SELECT_INDEX marks item 0, no TITLE gives a
        // blank title, and no ITEM_LIST leaves items null so the list gets no adapter.
        selectedIndex = getArguments().getInt("SELECT_INDEX", 0);
        items = getArguments().getStringArray("ITEM_LIST");
        String title = getArguments().getString("TITLE", "");
        tvTitle.setText(title);
        // Tapping the view bound as emptyView closes the dialog without notifying the listener.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (items != null) {
            lvItems.setAdapter(new ResolutionAdapter());
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener runs before dismiss, and the adapter position equals the index
                    // in items.
                    listener.onSelect(position);
                    dismiss();
                }
            });
            // Size the list so that every item (48dp each) is shown
            int itemsCount = items.length;
            // For example, if dpToPx returns 144 for 48dp, four items give a list height of 576px.
            int totalItemHeight = itemsCount * DensityUtil.dpToPx(getActivity(), 48f);
            // The cast requires the ListView's parent in dialog_choose_resolution to be a
            // LinearLayout; any other parent throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvItems.getLayoutParams();
            params.height = totalItemHeight;
            lvItems.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Reads the enclosing dialog's items and selectedIndex directly, so rows always match the
     * current fields.
     */
    private class ResolutionAdapter extends BaseLayoutAdapter {
        public ResolutionAdapter() {
            super(R.layout.choose_dialog_item);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            BaseLayoutAdapter.ViewHolder holder = null;
            // New rows are inflated and keep a ViewHolder in their tag. Recycled rows reuse that
            // holder instead of looking up their child views again.
            if (convertView == null) {
                view = View.inflate(getActivity(), layoutId, null);
                holder = new BaseLayoutAdapter.ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (BaseLayoutAdapter.ViewHolder) view.getTag();
            }
            String item = items[position];
            holder.getTextView(R.id.tvItem).setText(item);
            // Both branches must set the visibility, because a recycled row keeps the state it had
            // for its previous position. INVISIBLE rather than GONE keeps the icon's space, so the
            // text lines up in every row.
            if (position == selectedIndex) {
                holder.getImageView(R.id.ivItem).setVisibility(View.VISIBLE);
            } else {
                holder.getImageView(R.id.ivItem).setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
