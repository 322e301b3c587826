/*
 * Shows a grid of seven fixed help topics, each with a title string and an icon. Tapping a topic's
 * icon opens a web screen with that topic's title. loadModels fills the shared model list before
 * the adapter is created, and the adapter reads that list for its count, items and views. A tap on
 * a grid cell only records the position and refreshes the grid. A tap on the icon inside a cell
 * goes through the adapter's own click listener instead.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private GridAdapter adapter;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    /**
     * Last cell position passed to onItemClick. It starts at 0, so a first tap on cell 0 causes no
     * refresh.
     */
    private int selectedPosition;
    private ArrayList<Model> models;

    /**
     * Holds a topic's title, icon drawable id and numeric type. As an inner class, each instance
     * also keeps a reference to its activity.
     */
    public class Model implements Serializable {
        public String title;
        int resource;
        private int typeId;

        public Model(String title, int resource, int typeId) {
            this.title = title;
            this.resource = resource;
            this.typeId = typeId;
        }
    }

    private void loadModels() {
        models = new ArrayList<>();
        // Type ids run from 1 to 7 in list order, so the model at position p has typeId p + 1.
        Model modela = new Model(getString(R.string.faq_common_sense), R.drawable.faq_camera, 1);
        Model modelb = new Model(getString(R.string.faq_connect), R.drawable.faq_link, 2);
        Model modelc = new Model(getString(R.string.faq_photo_record), R.drawable.faq_video, 3);
        Model modeld = new Model(getString(R.string.faq_battery), R.drawable.faq_battery, 4);
        Model modele = new Model(getString(R.string.faq_sd_card), R.drawable.faq_sd, 5);
        Model modelf = new Model(getString(R.string.faq_boot_shut), R.drawable.faq_poweronoff, 6);
        Model modelg = new Model(getString(R.string.faq_others), R.drawable.faq_other, 7);
        models.add(modela);
        models.add(modelb);
        models.add(modelc);
        models.add(modeld);
        models.add(modele);
        models.add(modelf);
        models.add(modelg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        titleBar.setMiddleTitle(R.string.setting_common_problem);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The grid is found by id here, while titleBar is bound by annotation.
        gridView = (GridView) findViewById(R.id.gvFaq);
        // Must run before setAdapter, because getCount reads models.size().
        loadModels();
        gridView.setOnItemClickListener(this);
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps on the same cell skip the redraw.
        if (selectedPosition != position) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    class GridAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh item and ignores convertView, so all items are rebuilt
            // on each refresh.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_model_grid_item, null);
            Model model = models.get(position);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_pic);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(model.title);
            ivPhoto.setImageResource(model.resource);
            // The adapter is the single listener for every icon; the tag set next lets onClick
            // recover the tapped model.
            ivPhoto.setOnClickListener(this);
            ivPhoto.setTag(model);
            return view;
        }

        @Override
        public void onClick(View v) {
            Model model = (Model) v.getTag();
            Intent webIntent = new Intent(FaqActivity.this, SnsWebViewActivity.class);
            webIntent.putExtra("title", model.title);
            // Every topic opens the same fixed URL; only the title extra differs between topics.
            webIntent.putExtra("url", "http://onlinesup.example");
            startActivity(webIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid whenever the screen comes back, for example after the web screen
        // closes.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }
}
