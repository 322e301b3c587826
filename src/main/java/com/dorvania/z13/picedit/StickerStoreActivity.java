/*
 * Shows a sticker store: categories in a horizontal row, and the current category's stickers in a
 * four-column grid, filled from StickerRequest answers. Each load bumps requestSeq, and the
 * callback carries the number it was created with to a main-looper handler, which applies only the
 * answer to the latest request. Tapping a sticker downloads it into the sticker folder and records
 * its name and path, which the save button returns to the caller. The helper classes hold the
 * activity through weak references.
 */
package com.dorvania.z13.picedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.ImageLoader;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.util.FileUtil;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class StickerStoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView categoryList;
    private RecyclerView pasterList;

    private RelativeLayout progressLayout;

    private StickerRequest stickerRequest;

    private final int requestCode = 10000;
    private ImageButton cancelButton;
    private ImageButton saveButton;
    /**
     * Category to load first, from the cid extra; -1 when the extra is absent.
     */
    private long categoryId;

    List<StickerRequest.Sticker> categories;
    List<StickerRequest.Sticker> pasters;
    PasterAdapter pasterAdapter;
    CategoryAdapter categoryAdapter;

    /**
     * Position of the highlighted category; 0 until a category is tapped.
     */
    int selectedIndex;

    /**
     * Set only by a successful download; the last one to finish wins.
     */
    private String pasterName;
    private String pasterPath;

    private Handler handler = new StickerHandler(this);

    /**
     * Number of the latest list request; StickerHandler drops answers carrying a different number.
     */
    int requestSeq;

    final void loadPasters(long cid){
        showProgress();
        // Incremented before the callback is built, so the callback captures this request's
        // number. Example: tap category A, then B before A answers; A's answer carries 1 while
        // requestSeq is 2, so it is ignored.
        requestSeq++;
        stickerRequest = new StickerRequest();
        String url = "list?category_id=" + cid;
        stickerRequest.request(this, url, new StickerListCallback(this));
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        progressLayout = (RelativeLayout)findViewById(R.id.rlprogress);
        pasterList = (RecyclerView)findViewById(R.id.rvPaster);
        categoryList = (RecyclerView)findViewById(R.id.rvCate);
        saveButton = (ImageButton)findViewById(R.id.clip_save);
        cancelButton = (ImageButton)findViewById(R.id.clip_cal);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryList.setLayoutManager(categoryLayoutManager);
        // Four columns, matching PasterAdapter's item width.
        GridLayoutManager pasterLayoutManager = new GridLayoutManager(this,4);
        pasterList.setLayoutManager(pasterLayoutManager);

        pasterAdapter = new PasterAdapter();
        categoryAdapter = new CategoryAdapter();

        pasterAdapter.setOnItemClickListener(new PasterItemClickListener(this));

        categoryAdapter.setOnItemClickListener(new CategoryItemClickListener(this));
        pasterList.setAdapter(pasterAdapter);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Returns RESULT_OK even when nothing was downloaded: the path extra is empty unless a file
     * exists at the recorded path, and the name may then be null.
     */
    final void finishWithResult(){
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra("paster_name", pasterName);
        if (pasterPath != null && new File(pasterPath).exists()) {
            intent.putExtra("paster_path", pasterPath);
        }else {
            intent.putExtra("paster_path", "");
        }
        setResult(RESULT_OK, intent);
        finish();

    }


    private void showProgress(){
        progressLayout.setVisibility(View.VISIBLE);
    }

    final void hideProgress(){
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clip_cal:
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.clip_save:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paster_store);
        categoryId = getIntent().getLongExtra("cid", -1);
        initViews();

        // Runs after initViews, because the answer is applied to the adapters created there.
        loadPasters(categoryId);

    }

    class PasterAdapter extends BaseRecyclerAdapter {

        /**
         * Four items share the screen width less 12 dp, and the height is 1.39 times the width
         * less 12 dp, plus 12 dp. Example: 1080 px at 3 px per dp gives width (1080 - 36) / 4 =
         * 261, and height (261 - 36) * 1.39 = 312 after truncation, plus 36, so 348.
         */
        private int itemWidth = (DisplayUtil.getScreenWidth(StickerStoreActivity.this) - DisplayUtil.dp2px(StickerStoreActivity.this, 12f)) / 4;
        private int itemHeight = (int)((itemWidth - DisplayUtil.dp2px(StickerStoreActivity.this, 12f)) * 1.39) + DisplayUtil.dp2px(StickerStoreActivity.this, 12f);



        public PasterAdapter() {
            super(R.layout.paster_store_item);
        }

        @Override
        public int getItemCount() {
            return pasters == null? 0:pasters.size();
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, int position) {
            holder.getView(R.id.item).getLayoutParams().width = itemWidth;
            holder.getView(R.id.item).getLayoutParams().height = itemHeight;
            ImageLoader.displayImage(StickerStoreActivity.this, pasters.get(position).imageUrl, holder.getImageView(com.viewpagerindicator.R.id.image), R.drawable.sticker_store_load, ImageLoader.Options.create().setCacheable(true));
        }
    }

    class CategoryAdapter extends BaseRecyclerAdapter {

        public CategoryAdapter() {
            super(R.layout.paster_store_item_new);
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, int position) {
            // Placeholder first, so a recycled row does not show the previous icon while the new
            // one loads.
            holder.getImageView(R.id.image_new).setImageResource(R.drawable.sticker_store_load);
            // The highlight depends only on selectedIndex, which is why a tap repaints the whole
            // list.
            if (selectedIndex == position) {
                holder.getView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_margin);
                holder.getTextView(R.id.tv_new).setTextColor(0xFF00D456);
            } else {
                holder.getView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_new);
                holder.getTextView(R.id.tv_new).setTextColor(0xFF898E93);
            }
            holder.getTextView(R.id.tv_new).setText(categories.get(position).name);
            ImageLoader.displayImage(StickerStoreActivity.this, categories.get(position).iconUrl, holder.getImageView(R.id.image_new), R.drawable.sticker_store_load, ImageLoader.Options.create().setCacheable(true));
        }
    }

    /** Puts a list answer on screen (arg1 1) or ends the progress after a failure (arg1 0). */
    static class StickerHandler extends Handler {
        final WeakReference<StickerStoreActivity> activity;

        StickerHandler(StickerStoreActivity activity) {
            // Main looper, so the adapters are only touched on the UI thread.
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StickerStoreActivity a = activity.get();
            // A pending message may outlive the screen without keeping it alive; a finishing
            // screen is left alone.
            if (a == null || a.isFinishing()) {
                return;
            }
            // Drops answers to superseded requests without hiding the progress, which the latest
            // request still owns.
            if (msg.what != a.requestSeq) {
                return;
            }
            if (msg.arg1 == 1) {
                List<StickerRequest.Sticker>[] lists = (List<StickerRequest.Sticker>[]) msg.obj;
                // The categories stay as they are when an answer brings none.
                if (!lists[0].isEmpty()) {
                    a.categories = lists[0];
                    a.categoryAdapter.notifyDataSetChanged();
                }
                a.pasters = lists[1];
                a.pasterAdapter.notifyDataSetChanged();
            }
            // Hidden after both success and failure of the latest request.
            a.hideProgress();
        }
    }

    /** Hands the answer, from the HTTP client's thread, to the screen's handler. */
    static class StickerListCallback implements StickerRequest.Callback {
        /**
         * Request number at construction, which loadPasters has just incremented.
         */
        final int seq;
        final WeakReference<StickerStoreActivity> activity;

        StickerListCallback(StickerStoreActivity activity) {
            this.activity = new WeakReference<>(activity);
            this.seq = activity.requestSeq;
        }

        @Override
        public void onSuccess(List<StickerRequest.Sticker> categories, List<StickerRequest.Sticker> stickers) {
            StickerStoreActivity a = activity.get();
            if (a != null) {
                // Message what carries the request number, arg1 1 marks success, and obj carries
                // categories then stickers.
                a.handler.obtainMessage(seq, 1, 0, new List[]{categories, stickers}).sendToTarget();
            }
        }

        @Override
        public void onFailure(String message) {
            StickerStoreActivity a = activity.get();
            if (a != null) {
                // arg1 0 marks failure; no list is sent.
                a.handler.obtainMessage(seq, 0, 0).sendToTarget();
            }
        }
    }

    /** Downloads the tapped sticker into the sticker folder; once there it is the one saved. */
    static class PasterItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        final WeakReference<StickerStoreActivity> activity;

        PasterItemClickListener(StickerStoreActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(View view, int position) {
            final StickerStoreActivity a = activity.get();
            // Ignores positions outside the current list.
            if (a == null || position < 0 || position >= a.pasters.size()) {
                return;
            }
            final StickerRequest.Sticker sticker = a.pasters.get(position);
            String url = sticker.imageUrl;
            // The file name is the sticker id, an underscore and the URL's last path segment: id
            // 42 and a URL ending in /star.png give 42_star.png, and a URL without a slash is used
            // whole.
            String path = new File(FileUtil.getStickerDir(a), sticker.id + "_" + url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
            a.showProgress();
            // The download callback holds the activity strongly through the final local.
            HttpUploader.getInstance().download(url, path, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    a.pasterName = sticker.name;
                    // The download hands back the saved path as its result, cast to String.
                    a.pasterPath = (String) result;
                    a.hideProgress();
                }

                @Override
                public void onFailure(String error) {
                    a.hideProgress();
                }
            });
        }
    }

    /** Marks the tapped category and loads its stickers. */
    static class CategoryItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        final WeakReference<StickerStoreActivity> activity;

        CategoryItemClickListener(StickerStoreActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(View view, int position) {
            StickerStoreActivity a = activity.get();
            if (a == null || position < 0 || position >= a.categories.size()) {
                return;
            }
            // Stored before the repaint, so the tapped row is bound highlighted.
            a.selectedIndex = position;
            a.categoryAdapter.notifyDataSetChanged();
            // Starts a new numbered request, so an answer still pending for the previous category
            // is discarded.
            a.loadPasters(a.categories.get(position).id);
        }
    }

}
