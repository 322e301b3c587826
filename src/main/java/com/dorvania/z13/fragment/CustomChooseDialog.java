/*
 * Single-choice list dialog. The arguments supply the items, the preselected index and an optional
 * title, and a tap on a row reports its position to the listener and closes the dialog. Views are
 * bound with ButterKnife in onCreateView and unbound in onDestroyView. The cancel text and the
 * empty area around the list both dismiss without reporting a choice, and the list height is
 * computed from the item count.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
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

public class CustomChooseDialog extends DialogFragment {

  @BindView(R.id.dlg_empty_area_btn)
  View emptyView;
  @BindView(R.id.tvTitle)
  TextView tvTitle;
  @BindView(R.id.lvItems)
  ListView lvItems;

  /**
   * -1 means no row is marked; the value is read from SELECT_INDEX in onCreateView.
   */
  private int selectedIndex = -1;
  private String[] items;
  private OnItemSelectedListener itemListener;

  private Unbinder unbinder;

  /**
   * Does nothing for a finishing activity. An IllegalStateException from show, as after the
   * activity has saved its state, is printed and the dialog is not shown.
   */
  public void showDialog(BaseActivity activity) {
    if (!activity.isFinishing()) {
      FragmentTransaction mFragTransaction = activity.getFragmentManager().beginTransaction();
      try {
        show(mFragTransaction, null);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  public interface OnItemSelectedListener {
    void onItemSelected(int index);
  }

  public void setItemListener(OnItemSelectedListener listener) {
    itemListener = listener;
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
    View view = inflater.inflate(R.layout.dialog_choose_custom, container, false);
    unbinder = ButterKnife.bind(this, view);
    selectedIndex = getArguments().getInt("SELECT_INDEX", -1);
    items = getArguments().getStringArray("ITEM_LIST");
    // A missing or empty TITLE leaves the title view at the visibility set in the layout.
    String title = getArguments().getString("TITLE", "");
    if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
      tvTitle.setVisibility(View.VISIBLE);
    }

    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    if (items != null) {
      lvItems.setAdapter(new ItemListAdapter());
      lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The position is reported first and then the dialog closes; selectedIndex is not
          // updated, since the dialog goes away.
          itemListener.onItemSelected(position);
          dismiss();
        }
      });
      // 48dp per row, so the list shows all items
      int count = items.length;
      // For example, with 3 items and dpToPx returning 96 for 48dp, the list is 288 px tall; an
      // empty array gives a height of 0.
      int height = DensityUtil.dpToPx(getActivity(), 48f) * count;
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvItems.getLayoutParams();
      lp.height = height;
      lvItems.setLayoutParams(lp);
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views; the fields stay null until the next onCreateView.
    unbinder.unbind();
  }

  private class ItemListAdapter extends BaseLayoutAdapter {
    public ItemListAdapter() {
      super(R.layout.choose_dialog_item);
    }

    public int getCount() {
      return items == null ? 0 : items.length;
    }

    public Object getItem(int position) {
      return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled: a new row is inflated only when convertView is null, and its ViewHolder
      // is stored as the tag so that a reused row gets the same holder back.
      ViewHolder viewHolder = null;
      if (convertView == null) {
        convertView = View.inflate(getActivity(), layoutId, null);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else
        viewHolder = (ViewHolder) convertView.getTag();
      String item = items[position];
      viewHolder.getTextView(R.id.tvItem).setText(item);
      // INVISIBLE rather than GONE keeps the check mark's space in rows that are not selected.
      if (position == selectedIndex)
        viewHolder.getImageView(R.id.ivItem).setVisibility(View.VISIBLE);
      else
        viewHolder.getImageView(R.id.ivItem).setVisibility(View.INVISIBLE);
      return convertView;
    }
  }
}
