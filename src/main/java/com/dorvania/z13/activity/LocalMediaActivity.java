/*
 * Lists the photo, GIF and video files found under Constant.MEDIA_DIR in a grid, grouped under
 * sticky day headers. The files can be opened, shared or deleted. onCreate clears the static
 * videoItems list and starts a background load. The load fills the list through MediaInfoUtil,
 * sorts it newest first and only then attaches the adapter. Long-pressing an item enters a
 * selection mode, in which taps toggle each item's checked flag and count tracks how many are
 * checked. Cancel, the back key or a finished delete leave that mode. A posted MediaDeleteEvent
 * refreshes the grid.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.event.MediaDeleteEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.MediaInfoUtil;
import com.dorvania.z13.widget.MyProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

public class LocalMediaActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Created only after the background load finishes, so it is null until then.
     */
    private StickyGrigAdapter adapter;
    private LinearLayout llBottomBar;
    private TextView selectNumber;
    private TextView tvDelete, tvShare;
    private Button allChecked, btnCancle;
    private View titleContent, titleChecked;
    /**
     * True while the selection title bar and bottom bar are showing; it switches taps from opening
     * an item to toggling its checked flag.
     */
    private boolean isCheckedMode = false;
    /**
     * Number of items currently checked; it drives the selection title text and whether Delete is
     * clickable.
     */
    private int count = 0;
    /**
     * Mirrors the select-all button's label: true while it reads "deselect all".
     */
    private boolean isAllChecked = false;
    /**
     * Static, so the list outlives a single activity instance; onCreate clears it before each
     * load, and grid positions index straight into it.
     */
    public static List<LocalMediaInfo> videoItems = new ArrayList<LocalMediaInfo>();
    private float density;
    private TextView tvNoPhoto;
    private StickyGridHeadersGridView sGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEvent only fires while the activity
        // exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.my_local_media_activity);
        setTitle(R.string.my_content);
        setupLeftBackButton();
        setupBackGround();
        initView();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        // The grid must be looked up before loadFileInfos, because onPostExecute calls initGrid,
        // which uses it.
        sGridView = (StickyGridHeadersGridView) findViewById(R.id.gvPhotoList);
        // Lets the image loader pause loading while the grid is scrolled or flung.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        sGridView.setOnScrollListener(listener);
        tvNoPhoto = (TextView) findViewById(R.id.tvNoPhoto);

        // Drops any entries left over from an earlier instance; without it, items would appear
        // twice.
        videoItems.clear();
        loadFileInfos();
    }

    private void initView() {

        titleContent = findViewById(R.id.title_content);
        titleChecked = findViewById(R.id.title_selector);
        allChecked = (Button) findViewById(R.id.allChecked);
        btnCancle = (Button) findViewById(R.id.btcancle);
        allChecked.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        selectNumber = (TextView) findViewById(R.id.tvCheck);
        llBottomBar = (LinearLayout) findViewById(R.id.llMycontentBottomBar);
        tvDelete = (TextView) findViewById(R.id.tvcontentDelete);
        tvDelete.setOnClickListener(this);
        tvShare = (TextView) findViewById(R.id.tvcontentShare);
        tvShare.setOnClickListener(this);
    }

    /**
     * Called on the UI thread once videoItems is filled and sorted; the adapter reads the static
     * list directly rather than keeping its own copy.
     */
    private void initGrid() {
        adapter = new StickyGrigAdapter(this);
        sGridView.setAdapter(adapter);
        sGridView.setOnItemClickListener(this);
        sGridView.setOnItemLongClickListener(this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scanning and sorting run off the UI thread while a progress bar is shown. The grid is built
     * only in onPostExecute, after the list is complete.
     */
    private void loadFileInfos() {

        new AsyncTask<Void,Void,Void>() {

            MyProgressBar mProgressBar = new MyProgressBar(LocalMediaActivity.this);
            @Override
            protected void onPreExecute() {
                mProgressBar.show();
            };
            @Override
            protected Void doInBackground(Void... params) {

                // If the directory is missing, nothing is scanned and the list stays empty;
                // sorting an empty list is harmless.
                File picPath = new File(Constant.MEDIA_DIR);
                if(picPath.exists()){
                    getFiles(picPath);
                }
                sortVideos();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                mProgressBar.dismiss();
                initGrid();
            }
        }.execute();

    }

    /**
     * Classifies by a case-sensitive suffix with no dot: "a.mp4" gives TYPE_VIDEO, but "a.MP4"
     * gives TYPE_OTHER, and getFiles drops such files.
     */
    private int getFileType(String fileName){
        int fileType = LocalMediaInfo.TYPE_OTHER;
        if(fileName.endsWith("mp4")){
            fileType = LocalMediaInfo.TYPE_VIDEO;
        }else if(fileName.endsWith("jpg")){
            fileType = LocalMediaInfo.TYPE_PICTURE;
        }else if(fileName.endsWith("gif")){
            fileType = LocalMediaInfo.TYPE_GIF;
        }
        return fileType;
    }
    /**
     * Turns each MediaInfoUtil record for the directory into a LocalMediaInfo. Time is taken in
     * seconds and converted to a local month, day and day-based header id. Only video, JPEG and
     * GIF entries are added to the shared list.
     */
    private void getFiles(File dir) {

        if(dir == null) return ;
        List<MediaInfoUtil.FileInfo> mediaInfos = MediaInfoUtil.loadMediaByPath(this,dir.getAbsolutePath());

        for(MediaInfoUtil.FileInfo fileInfo: mediaInfos){

            LocalMediaInfo videoInfo = new LocalMediaInfo();
            videoInfo.fileName = fileInfo.fileName;
            videoInfo.filePath = fileInfo.filePath;
            videoInfo.type = getFileType(fileInfo.fileName);

            GregorianCalendar calendar = new GregorianCalendar();
            // The record's time is in seconds, so it is scaled to milliseconds for the calendar.
            calendar.setTimeInMillis(fileInfo.time * 1000L);
            videoInfo.time = fileInfo.time;
            // Calendar.MONTH is zero-based; getHeaderView adds 1 when formatting.
            videoInfo.month = calendar.get(Calendar.MONTH);
            videoInfo.day = calendar.get(Calendar.DAY_OF_MONTH);
            // Whole local days since the epoch: in UTC, time 172900 gives headerId 2.
            // Items sharing a headerId get one date header.
            videoInfo.headerId = (videoInfo.time * 1000L + calendar.get(Calendar.ZONE_OFFSET)
                    + calendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);
            videoInfo.id = fileInfo.id;
            if(videoInfo.type != LocalMediaInfo.TYPE_OTHER){
                videoItems.add(videoInfo);
            }
        }
    }

    private void sortVideos() {

        // Sorts by descending time, so the newest files come first; null entries go to the end.
        Collections.sort(videoItems, new Comparator<LocalMediaInfo>() {
            @Override
            public int compare(LocalMediaInfo lhs, LocalMediaInfo rhs) {

                if (lhs == null) {
                    return 1;
                }else if (rhs == null) {
                    return -1;
                }else return (int) (rhs.time - lhs.time);
            }
        });

    }
    /**
     * In selection mode a tap flips the item's checked flag, adjusts count, rewrites the "XX"
     * placeholder in the title, and updates Delete and select-all. Otherwise it opens the viewer
     * with the tapped position under "pos".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (isCheckedMode) {

            LocalMediaInfo vii = videoItems.get(position);
            if (vii.checked) {
                vii.checked = false;
                count--;
                // Delete is made unclickable once nothing is checked.
                if (count <= 0) {
                    tvDelete.setClickable(false);
                }
            } else {

                vii.checked = true;
                count++;
                if (count > 0) {
                    tvDelete.setClickable(true);
                }
            }

            String selectTitle = getString(R.string.item_select_title);
            selectTitle = selectTitle.replaceAll("XX", ""+count);
            selectNumber.setText(selectTitle);
            // Keeps the select-all label in step when a tap checks the last unchecked item or
            // unchecks one.
            checkCount();
            adapter.notifyDataSetChanged();

        } else {

            Intent intent = new Intent(this, LocalMediaShowActivity.class);
            intent.putExtra("pos", position);
            startActivity(intent);
        }

    }

    /**
     * Enters selection mode with the pressed item already checked and slides in the title and
     * bottom bars. Once in that mode it returns false and leaves the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        boolean consumed = true;
        if (!isCheckedMode) {

            LocalMediaInfo vii = videoItems.get(position);
            isCheckedMode = true;
            vii.checked = true;
            titleContent.setVisibility(View.GONE);
            titleChecked.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.VISIBLE);

            // count is normally 0 here; any value below 1 becomes 1, matching the single item just
            // checked.
            if (count >= 1) {
                count++;
            } else {

                count = 1;
            }

            YoYo.with(Techniques.SlideInDown).duration(500).playOn(titleChecked);
            YoYo.with(Techniques.SlideInUp).duration(500).playOn(llBottomBar);

            String selectTitle = getString(R.string.item_select_title);
            selectTitle = selectTitle.replaceAll("XX", ""+count);
            selectNumber.setText(selectTitle);

            adapter.notifyDataSetChanged();

        } else {

            consumed = false;
        }

        return consumed;
    }
    /**
     * EventBus handler for MediaDeleteEvent; it only redraws the grid from the current list.
     */
    public void onEvent(MediaDeleteEvent event){
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter over the static videoItems list. Grid items are thumbnails, and header ids group
     * items by local day.
     */
    class StickyGrigAdapter extends BaseAdapter implements
            StickyGridHeadersSimpleAdapter {

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        public StickyGrigAdapter(Context context) {

            inflater = LayoutInflater.from(context);
            // Thumbnails are cached in memory and on disk, decoded as RGB_565, and rotated by EXIF
            // data. The same placeholder covers an empty URI, loading and failure.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.bg1_1)
                    .showStubImage(R.drawable.bg1_1)
                    .showImageOnFail(R.drawable.bg1_1)
                    .build();
        }

        @Override
        public int getCount() {

            return videoItems.size();
        }

        @Override
        public Object getItem(int position) {

            return videoItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The item id is just the position, since items have no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHodler holder = null;
            LocalMediaInfo vii = videoItems.get(position);
            if (convertView == null) {
                holder = new ItemViewHodler();
                convertView = inflater.inflate(R.layout.local_media_photo_item, parent, false);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhotoThumbnail);
                holder.llVideoFlag = convertView.findViewById(R.id.llVideoFlag);
                holder.rllChecked = convertView.findViewById(R.id.rllchecked);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHodler) convertView.getTag();
            }
            // Both branches set the tint and the overlay, because recycled views may still carry
            // the previous item's checked look.
            if(vii.checked){
                changeLight(holder.ivPhoto, -40);
                holder.rllChecked.setVisibility(View.VISIBLE);
            }else {
                changeLight(holder.ivPhoto, 0);
                holder.rllChecked.setVisibility(View.GONE);
            }
            if (vii.type == LocalMediaInfo.TYPE_VIDEO) {
                ImageLoader.getInstance().displayImage("video://"+vii.filePath, holder.ivPhoto, options);
                holder.llVideoFlag.setVisibility(View.VISIBLE);
            }else if(vii.type == LocalMediaInfo.TYPE_PICTURE || vii.type == LocalMediaInfo.TYPE_GIF){
                ImageLoader.getInstance().displayImage("media_thumb://"+vii.id, holder.ivPhoto, options);
                holder.llVideoFlag.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Adjacent positions with the same id share one header; sorting by time keeps each local
         * day's items together.
         */
        @Override
        public long getHeaderId(int position) {

            return videoItems.get(position).headerId;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                                  ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.local_media_sticky_grid_header, parent, false);

                holder.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Guards against a position beyond the list, for example after items were removed; in
            // that case the recycled header keeps its old text.
            if (videoItems.size() > position) {
                LocalMediaInfo item = videoItems.get(position);
                String dateStyle = LocalMediaActivity.this.getString(R.string.date_style);
                // Fills the date template: an item from 5 March has month 2, so XX becomes "3" and
                // YY becomes "5".
                dateStyle = dateStyle.replaceAll("XX", ""+(item.month + 1));
                dateStyle = dateStyle.replaceAll("YY", ""+item.day);
                holder.tvPhotoAlbumDate.setText(dateStyle);
            }

            return convertView;
        }
    }

    /**
     * One grid entry. time is in seconds, month is zero-based, and headerId counts whole local
     * days. checked is the selection flag, reset by cancleSelect.
     */
    public static class LocalMediaInfo {

        public String fileName ;
        public String filePath ;
        public int type;
        public long time;
        public int day;
        public int month;
        public long headerId;
        public int id;
        private boolean checked;

        public static final int TYPE_VIDEO = 0;
        public static final int TYPE_PICTURE = 1;
        public static final int TYPE_GIF = 2;
        public static final int TYPE_OTHER = -1;
    }

    class ItemViewHodler {

        public ImageView ivPhoto ;
        public View llVideoFlag ;
        public View rllChecked;
        public FileItem info;
    }

    class ViewHolder {

        public TextView tvPhotoAlbumDate;
        public GridView gvPhotos;
    }

    /**
     * Dispatches the title-bar and bottom-bar buttons; Delete only opens the confirmation when at
     * least one item is checked.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvcontentShare:
                doShareFile();
                break;
            case R.id.tvcontentDelete:
                if (count > 0) {
                    tvDelete.setClickable(true);
                    doDeleteFile();
                } else {
                    tvDelete.setClickable(false);
                }
                break;
            case R.id.btcancle:
                cancleSelect();
                break;

            case R.id.allChecked:
                allChecked();
                break;
            default:
                break;
        }

    }

    /**
     * Toggles between checking every item, adding each newly checked one to count, and unchecking
     * every item. The title, button label, Delete clickability and isAllChecked are updated to
     * match.
     */
    private void allChecked() {

        if (!isAllChecked) {
            for (int i = 0; i < videoItems.size(); i++) {
                if (!videoItems.get(i).checked) {
                    videoItems.get(i).checked = true;
                    count++;
                }
            }

            String selectTitle = getString(R.string.item_select_title);
            selectTitle = selectTitle.replaceAll("XX", ""+count);
            selectNumber.setText(selectTitle);
            allChecked.setText(R.string.deselected_all);
            tvDelete.setClickable(true);
            isAllChecked = true;
        } else {
            for (int i = 0; i < videoItems.size(); i++) {
                videoItems.get(i).checked = false;
                count--;
            }
            selectNumber.setText(R.string.please_select_item);
            allChecked.setText(R.string.selected_all);
            tvDelete.setClickable(false);
            isAllChecked = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode: it restores the normal title, slides the bottom bar out, resets the
     * flags and count to 0, and clears every checked flag.
     */
    private void cancleSelect() {

        titleContent.setVisibility(View.VISIBLE);
        titleChecked.setVisibility(View.GONE);
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(titleContent);
        hideBottomPanel();
        allChecked.setText(R.string.selected_all);
        isAllChecked = false;
        isCheckedMode = false;
        count = 0;
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).checked) {
                videoItems.get(i).checked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Syncs the select-all button with count: below the list size it offers "select all", and at
     * exactly the list size it offers "deselect all".
     */
    public void checkCount() {

        if (count < videoItems.size()) {

            allChecked.setText(R.string.selected_all);
            isAllChecked = false;

        } else if (count == videoItems.size()) {

            allChecked.setText(R.string.deselected_all);
            isAllChecked = true;
        }
    }

    /**
     * The bar is set to GONE only in onAnimationEnd, so the slide-out animation stays visible
     * until it finishes.
     */
    private void hideBottomPanel() {

        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {

                llBottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

        }).duration(500).playOn(llBottomBar);

    }

    /**
     * Shows a bottom confirmation panel whose message has "XX" replaced by the checked count. Only
     * the right button acts: it deletes, refreshes and dismisses, while the left button and taps
     * outside do nothing.
     */
    private void doDeleteFile() {

        Bundle data = new Bundle();
        data.putString("title", getString(R.string.prompt_photo_delete_title));
        String message = getString(R.string.prompt_photo_delete_message);
        message = message.replaceAll("XX", ""+count);
        data.putString("message", message);
        data.putString("right_button", getString(R.string.prompt_photo_delete_button));

        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment)Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                deleteDir();
                adapter.notifyDataSetChanged();
                dialogFragment.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {

            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {

            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    /**
     * For each checked item, removes the media entry through MediaInfoUtil by path, deletes the
     * file and drops the item from the list. It then updates the title and leaves selection mode.
     */
    public void deleteDir() {

        int num = 0;
        for (int i = 0; i < videoItems.size(); i++) {
            LocalMediaInfo vi = videoItems.get(i);
            if (vi.checked) {
                if(vi.type == LocalMediaInfo.TYPE_VIDEO){
                    MediaInfoUtil.deleteVideo(this,vi.filePath);
                }else {
                    MediaInfoUtil.deleteImage(this,vi.filePath);
                }
                File file = new File(vi.filePath);
                file.delete();
                // Removing an item shifts later items left, so i is stepped back. If items 2 and 3
                // are both checked, removing 2 moves the old 3 into slot 2, and i-- makes the loop
                // revisit it.
                videoItems.remove(i);
                i--;
                num++;
            }
        }
        // cancleSelect then resets count to 0 anyway, so the title text here is short-lived.
        count -= num;
        String selectTitle = getString(R.string.item_select_title);
        selectTitle = selectTitle.replaceAll("XX", ""+count);
        selectNumber.setText(selectTitle);
        cancleSelect();
    }

    private void doShareFile() {

        ArrayList<Uri> uris = new ArrayList<Uri>();
        LocalMediaInfo temp = null;
        boolean mp4 = false;
        for (int i = 0; i < videoItems.size(); i++) {
            LocalMediaInfo vi = videoItems.get(i);
            if (vi.checked) {
                File file = new File(vi.filePath);
                Uri u = Uri.fromFile(file);
                uris.add(u);
                temp = vi;
                if(vi.type == LocalMediaInfo.TYPE_VIDEO){
                    mp4 = true;
                }
            }
        }

        boolean multipleFiles = false;
        if(uris.size() > 1){
            multipleFiles = true;
        }
        Intent intent = new Intent(multipleFiles?Intent.ACTION_SEND_MULTIPLE:Intent.ACTION_SEND);
        if(multipleFiles){
            if(mp4){
                intent.setType("*/*");
            }else {
                intent.setType("image/*");
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }else {
            // Reaching here with no checked item means uris is empty, so nothing is shared.
            if (temp == null) {
                return;
            }
            if(temp.type == LocalMediaInfo.TYPE_PICTURE){
                intent.setType("image/jpeg");
            }else if(temp.type == LocalMediaInfo.TYPE_GIF){
                intent.setType("image/gif");
            }else if(temp.type == LocalMediaInfo.TYPE_VIDEO){
                intent.setType("video/mp4");
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }

        startActivity(Intent.createChooser(intent, getString(R.string.tvSend)));
    }
    /**
     * While selecting, back only leaves selection mode; otherwise the key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            if(isCheckedMode){
                cancleSelect();
                handled = true;
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * Adds brightness to the red, green and blue offsets of an otherwise identity color matrix. At
     * -40 each channel drops by 40 of 255, darkening the thumbnail; 0 restores it.
     */
    private void changeLight(ImageView imageView, int brightness) {

        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

}
