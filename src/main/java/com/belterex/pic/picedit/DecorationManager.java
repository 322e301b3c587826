/*
 * Runs a sticker-and-text overlay editor on top of a source bitmap inside a container view
 * supplied by the caller. show2 inflates the layout into that container and calls initViews, which
 * wires a StickerView, two tab buttons and a horizontal strip that shows either sticker categories
 * (storeList) or font previews, plus a grid of one category's stickers (currentList). Category
 * items load on worker threads and come back through storeHandler, and sticker downloads come back
 * through imageHandler. Each placed sticker or text gets an entry in stickers, keyed by an
 * increasing id, which StickerView callbacks keep in step with its position in source-bitmap
 * pixels. Call create, then setPasterListener (and optionally setStoreList), then show2.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;
import com.belterex.pic.R;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.adapter.ItemClickAdapter;
import com.belterex.pic.sticker.StickerLoader;
import com.belterex.pic.util.EditSession;
import com.belterex.pic.util.ItemInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the cancel, OK and the two tab buttons. The worker threads
 * in loadSticker and loadStoreCategory never touch views directly; they hand results back through
 * the two handlers.
 */
public class DecorationManager implements View.OnClickListener {
    /**
     * Taken from the hosting activity in show2 and disabled there; applyEdit enables it again when
     * there are stickers to apply.
     */
    private EditSession statHelper;
    TextEditListener textListener;
    StickerView.StickerListener stickerListener;
    /**
     * 0 is the sticker tab and 1 is the text tab; onClick changes it and refreshTabs redraws to
     * match.
     */
    private int editMode;
    private PreviewAdapter previewAdapter;
    /**
     * Filled by TextPreviewTask with one rendered sample per typeface and handed to previewAdapter
     * by reference, so both see the same list.
     */
    private ArrayList<Bitmap> previewBitmaps;
    private ArrayList<String> previewLabels;
    private Bitmap sourceBitmap;
    private View rootView;
    private ImageButton cmdTextButton;
    private ImageButton cmdStickerButton;
    private ImageButton cancelButton;
    private ImageButton okButton;
    private StorePasterAdapter storeAdapter;
    private OnlinePasterAdapter onlineAdapter;
    private RelativeLayout imageContainer;
    private StickerView stickerView;
    private RecyclerView pasterListView;
    private RecyclerView storeListView;
    private RelativeLayout progressLayout;
    private Activity activity;
    private ViewGroup container;
    /**
     * Every sticker and text item placed in this session, in the order added. Removal shifts
     * positions, so lookups go by stickerId through indexOfSticker and not by list position.
     */
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Next id to hand out. show2 resets it to 0, and within a session it only grows, so ids are
     * not reused after a removal.
     */
    private int stickerIdCounter = 0;
    /**
     * Last category tapped in the strip, or -1 for none; a tap on the category already selected is
     * ignored.
     */
    private int selectedPasterIndex;
    private int selectedPreview;
    /**
     * Starts as show2's hasNet. When false, a sticker whose file is missing shows a toast instead
     * of being downloaded; a successful online category fetch sets it to true.
     */
    private boolean loadFromNetwork = false;
    private PasterListener pasterListener;
    /**
     * Categories shown in the strip; loadPasterList fills it when setStoreList left it null.
     */
    private List<ItemInfo> storeList;
    /**
     * Stickers of the open category. StorePasterAdapter draws it and addStorePaster indexes it
     * with the tapped grid position.
     */
    private List<ItemInfo> currentList;
    // Receives the result of a sticker download on the UI thread
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 1000 carries the downloaded Sticker in obj and adds it; 1001 means the download or
            // file write failed.
            switch (msg.what) {
                case 1000:
                    hideProgress();
                    Sticker sticker = (Sticker) msg.obj;
                    addSticker(sticker);
                    break;
                case 1001:
                    Toast.makeText(activity, activity.getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                    hideProgress();
                    break;
            }
        }
    };
    /**
     * Lets the size-fitting step in the layout listener run only once.
     */
    private boolean firstLayout = true;
    private int selectedPreviewIndex = -1;
    private List<Sticker> pendingStickers = new ArrayList<>();
    /**
     * Sticker id (not list index) from the last tap, or -1 when no tap matched a sticker.
     */
    private int pendingEditIndex = -1;

    private DecorationManager(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Returns null for a null source, so callers must check before chaining setters.
     */
    public static DecorationManager create(Bitmap source) {
        if (source == null)
            return null;

        return new DecorationManager(source);
    }

    /**
     * A sticker whose file is already on disk is added at once. Otherwise the progress overlay is
     * shown, and a worker thread fetches the image from its url, writes it as PNG to localPath and
     * posts message 1000 with the sticker. imageHandler then adds it on the UI thread. Any failure
     * posts 1001 instead.
     */
    private void loadSticker(final Sticker sticker) {

        File file = new File(sticker.localPath);
        if (file.exists()) {
            addSticker(sticker);
        } else {
            showProgress();
            new Thread() {
                @Override
                public void run() {
                    Bitmap bm = null;
                    BufferedOutputStream bos = null;
                    try {
                        // The fetch runs on this worker thread, so its blocking load stays off the
                        // UI thread.
                        bm = GlideImageLoader.loadBitmapFromUrl(activity, sticker.url);
                        if (bm == null) {
                            imageHandler.sendEmptyMessage(1001);
                            return;
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(sticker.localPath));
                        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (FileNotFoundException e) {
                        imageHandler.sendEmptyMessage(1001);
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException ignored) {
                            }
                        }
                        imageHandler.sendEmptyMessage(1001);
                        e.printStackTrace();
                        return;
                    }
                    // Success is posted only after the file has been written and closed, because
                    // showSticker decodes the sticker from localPath and not from bm.
                    imageHandler.sendMessage(imageHandler.obtainMessage(1000, sticker));
                    if (bm != null) {
                        // This in-memory copy is no longer needed, since showSticker decodes its
                        // own bitmap from the saved file.
                        bm.recycle();
                    }
                }
            }.start();
        }
    }

    /**
     * Gives the sticker the current counter as its id, records it, draws it, then advances the
     * counter. Example: with the counter at 3, the sticker gets id 3 and the counter becomes 4.
     */
    private void addSticker(Sticker sticker) {
        hideProgress();
        sticker.stickerId = stickerIdCounter;
        stickers.add(sticker);
        showSticker(sticker.localPath, stickerIdCounter);
        stickerIdCounter++;
    }

    /**
     * When decoding returns null, nothing is drawn, but the entry already added to stickers
     * remains.
     */
    private void showSticker(String stickerLocalPath, int id) {
        Bitmap bm = BitmapFactory.decodeFile(stickerLocalPath);

        if (bm != null) {
            stickerView.addStickerBitmap(bm, id, false);
        }
    }

    /**
     * Builds a Sticker from the tapped grid item. The item's summary is the local path, artist the
     * download url and title the name. It returns 1 only when the file was already on disk and the
     * sticker was shown at once. It returns 0 when the storage directory is missing, when a
     * download was started, or when offline.
     */
    private int addStorePaster(int index) {
        int result = 0;
        Sticker sticker = new Sticker();
        ItemInfo item = currentList.get(index);
        sticker.localPath = item.summary;
        sticker.url = item.artist;
        sticker.name = item.title;
        String name = sticker.name;
        final String localPath = sticker.localPath;
        // Without the app storage directory, nothing is added and no message is shown.
        if (FileUtil.getStorageDir(activity).exists()) {

            File file = new File(localPath);
            if (!file.exists()) {

                if (loadFromNetwork) {

                    loadSticker(sticker);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                }
            } else {// file exists
                // Same steps as addSticker, without hiding the progress overlay, because none was
                // shown on this path.
                sticker.stickerId = stickerIdCounter;
                stickers.add(sticker);
                showSticker(localPath, stickerIdCounter);
                stickerIdCounter++;

                result = 1;

            }
        } else {
            return 0;
        }
        return result;
    }

    /**
     * Resets selections and the sticker list, builds the StickerView callbacks, then looks up and
     * wires every view. It needs rootView and activity set first, which show2 does before calling
     * it. loadPasterList runs before refreshTabs because tab 0 immediately loads category 0 from
     * storeList.
     */
    private void initViews() {
        selectedPreview = -1;
        selectedPasterIndex = -1;
        stickers.clear();
        stickerListener = new StickerView.StickerListener() {

            @Override
            public void onStickerMoved(int id, int height, int width) {
                if (stickers == null) {
                    return;
                }
                int index = indexOfSticker(id);
                if (index == -1) {
                    return;
                }
                Sticker sticker = stickers.get(index);

                float fWidthRatio = 1.0f * sourceBitmap.getWidth() / stickerView.getWidth();
                float fHeightRatio = 1.0f * sourceBitmap.getHeight() / stickerView.getHeight();

                sticker.width = (int) (width * fWidthRatio);
                sticker.height = (int) (fWidthRatio * height);

            }

            @Override
            public void onStickerTapped(int id) {
                if (stickers == null) {
                    return;
                }
                // Cleared first, so a tap on an id that is not in the list leaves no earlier
                // target for updateText.
                pendingEditIndex = -1;
                int index = indexOfSticker(id);
                if (index == -1) {
                    return;
                }
                // This is the sticker id, not a list index, and updateText looks it up again in
                // the list.
                pendingEditIndex = id;

                Sticker sticker = stickers.get(index);
                if (textListener != null) {
                    textListener.onTextEdit(sticker.textColorIndex, sticker.text);
                }

            }

            @Override
            public void onStickerTransformed(int id, float translateX, float translateY, float rotation) {

                if (stickers == null) {
                    return;
                }
                int index = indexOfSticker(id);
                if (index == -1) {
                    return;
                }
                Sticker sticker = stickers.get(index);

                float fWidthRatio = 1.0f * sourceBitmap.getWidth() / stickerView.getWidth();
                float fHeightRatio = 1.0f * sourceBitmap.getHeight() / stickerView.getHeight();
                sticker.x = (int) (translateX * fWidthRatio);
                sticker.y = (int) (fWidthRatio * translateY);

                sticker.rotation = rotation;
            }

            @Override
            public void onStickerColorChanged(int id, int color) {
                if (stickers == null) {
                    return;
                }
                int index = indexOfSticker(id);
                if (index == -1) {
                    return;
                }
                Sticker sticker = stickers.get(index);
                sticker.color = color;
            }

            @Override
            public void onStickerRemoved(int id) {
                if (stickers != null) {
                    removeSticker(id);
                }

            }

        };
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rlprogress);
        imageContainer = (RelativeLayout) rootView.findViewById(R.id.rlImage);
        imageContainer.addOnLayoutChangeListener(new RelativeLayout.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // On the first layout pass, the image container and the sticker view are both
                // resized to the bitmap's aspect ratio within the measured container. A landscape
                // bitmap fills the width and a portrait or square one fills the height.
                // Multiplying before dividing keeps integer precision, and the result rounds down.
                if (firstLayout) {
                    ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
                    ViewGroup.LayoutParams stickerParams = stickerView.getLayoutParams();
                    // Example: a 1200x800 bitmap in a container measured 900 wide gives 900x600;
                    // an 800x1200 bitmap in a container measured 900 high gives 600x900.
                    if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                        params.width = imageContainer.getMeasuredWidth();
                        params.height = imageContainer.getMeasuredWidth() * sourceBitmap.getHeight() / sourceBitmap.getWidth();
                        stickerParams.width = imageContainer.getMeasuredWidth();
                        stickerParams.height = imageContainer.getMeasuredWidth()
                                * sourceBitmap.getHeight() / sourceBitmap.getWidth();
                    } else {
                        params.width = imageContainer.getMeasuredHeight() * sourceBitmap.getWidth()
                                / sourceBitmap.getHeight();
                        params.height = imageContainer.getMeasuredHeight();
                        stickerParams.width = imageContainer.getMeasuredHeight() * sourceBitmap.getWidth()
                                / sourceBitmap.getHeight();
                        stickerParams.height = imageContainer.getMeasuredHeight();
                    }
                    stickerView.setLayoutParams(stickerParams);
                    imageContainer.setLayoutParams(params);

                    // setLayoutParams triggers another layout pass; clearing the flag stops this
                    // block from resizing again on each pass.
                    firstLayout = false;
                }

            }
        });

        // The four-column grid shows the stickers of the open category and covers the image while
        // visible.
        storeListView = (RecyclerView) rootView.findViewById(R.id.rvPaster_Total);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 4);

        storeListView.setLayoutManager(mLayoutManager);
        storeAdapter = new StorePasterAdapter();
        storeListView.setAdapter(storeAdapter);
        storeAdapter.setClickListener(new ItemClickAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Adds the tapped sticker, then clears the category selection so the same category
                // can be opened again, and swaps the grid back for the image.
                addStorePaster(position);

                selectedPasterIndex = -1;

                imageContainer.setVisibility(View.VISIBLE);
                storeListView.setVisibility(View.INVISIBLE);
                imageContainer.setVisibility(View.VISIBLE);

            }
        });
        // The horizontal strip hosts either the category adapter or the font preview adapter;
        // refreshTabs and TextPreviewTask's showPreviews swap which one is attached.
        pasterListView = (RecyclerView) rootView.findViewById(R.id.rvPaster);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(activity);
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        pasterListView.setLayoutManager(mLayoutManager1);

        stickerView = (StickerView) rootView.findViewById(R.id.ivImage);
        stickerView.setImageBitmap(sourceBitmap);// insert bitmap image to sticker view
        stickerView.setovl(stickerListener);


        cancelButton = (ImageButton) rootView.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);
        okButton = (ImageButton) rootView.findViewById(R.id.ivOk);
        okButton.setOnClickListener(this);
        onlineAdapter = new OnlinePasterAdapter();
        onlineAdapter.setClickListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while a load shows the progress overlay, and for the category
                // already open, to avoid a second load.
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (position == selectedPasterIndex) {
                    return;
                }
                selectedPasterIndex = position;
                loadStoreCategory(position);

            }
        });
        previewAdapter = new PreviewAdapter(null, null);
        previewAdapter.setClickListener(new ItemClickAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Preview taps act only on the text tab. The tapped position is passed on as the
                // new text sticker's colorIndex; the preview at that position was drawn with
                // renderText's typeface of the same number.
                if (editMode == 1) {// text edit mode
                    storeListView.setVisibility(View.INVISIBLE);
                    imageContainer.setVisibility(View.VISIBLE);
                    selectedPreviewIndex = position;
                    selectedPreview = position;
                    previewAdapter.notifyDataSetChanged();
                    addTextSticker(activity.getString(R.string.pic_edit_pressme), position);
                }
            }
        });
        cmdTextButton = (ImageButton) rootView.findViewById(R.id.cmd_text);
        cmdStickerButton = (ImageButton) rootView.findViewById(R.id.cmd_spar);
        cmdTextButton.setOnClickListener(this);
        cmdStickerButton.setOnClickListener(this);
        loadPasterList();
        editMode = 0;
        refreshTabs();
    }

    /**
     * With no stickers this acts like cancel and reports onClose. Otherwise it re-enables the edit
     * session, hands the live stickers list to onApply and removes the overlay without calling
     * onClose. Either way, one of the two listener methods is called.
     */
    private void applyEdit() {
        if (stickers.size() <= 0) {
            close();
        } else {
            statHelper.enableMode();

            pasterListener.onApply(stickers);

            container.removeView(rootView);
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Linear scan that returns the first position whose stickerId matches, or -1. Example:
     * stickers with ids 0, 2 and 5, searched for 5, give 2.
     */
    public int indexOfSticker(int stickerId) {
        int index = -1;
        for (int i = 0; i < stickers.size(); i++) {
            if (stickerId == stickers.get(i).stickerId) {// match
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Picks one of eight bundled typefaces by pos 0 to 7; any other pos leaves typeface null, so
     * the default face is used. The size search then finds the largest even text size whose glyph
     * bounds are no taller than 250 px. The text is drawn in white, centered horizontally and
     * vertically, in a new w by h ARGB bitmap that the caller owns.
     */
    public Bitmap renderText(Context context, String text, int w, int h, int pos) {
        Rect bounds = new Rect();
        Paint paint = new Paint();
        Typeface typeface = null;
        switch (pos) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CIFRALight.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Light.otf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Regular.otf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/exmouth_.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/KBFunHouse.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ostrich-sans-bold.ttf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RECHTMAN.TTF");
                break;
            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Thirsty for Souls.ttf");
                break;
        }
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        // Example: if size 120 measures 248 px tall and size 122 measures 253 px, the loop exits
        // with lastSize 120, and that size is used for drawing.
        int size = 2;
        int lastSize = 2;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textW = bounds.right - bounds.left + 1;
        int textH = bounds.bottom - bounds.top + 1;
        // Grow the text size until the glyphs are taller than 250 px, then use the last smaller size
        while (textH <= 250) {
            lastSize = size;
            size += 2;
            paint.setTextSize(size);
            paint.getTextBounds(text, 0, text.length(), bounds);
            textW = bounds.right - bounds.left + 1;
            textH = bounds.bottom - bounds.top + 1;

        }
        paint.setTextSize(lastSize);
        paint.setColor(0xffffffff);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int bw = bounds.width();
        int bh = bounds.height();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text box vertically, since fontMetrics.top is negative. Example: h 500, top
        // -200, bottom 50 gives (500 - 50 - 200) / 2 + 200 = 325, so the glyphs span 125 to 375
        // around the middle line at 250.
        int baseline = (h - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, w / 2, baseline, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * Must be set before the user can press OK or cancel, because applyEdit and close call it
     * without a null check.
     */
    public DecorationManager setPasterListener(PasterListener listener) {
        this.pasterListener = listener;
        return this;
    }

    /**
     * Takes effect only when called before show2, since loadPasterList reads storeList only during
     * initViews.
     */
    public DecorationManager setStoreList(List<ItemInfo> storeList) {
        this.storeList = storeList;
        return this;
    }

    /**
     * The sticker tab swaps the icon highlight, puts the category adapter on the strip and reloads
     * category 0. The text tab hides the sticker grid, shows the progress overlay and rebuilds the
     * font previews in the background. selectedPreview highlights both categories and fonts, so it
     * is reset here so that no font starts highlighted.
     */
    public void refreshTabs() {
        if (editMode == 0) {// sticker mode
            cmdStickerButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.cut_stick_b));
            cmdTextButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.cut_txt_w));
            pasterListView.setAdapter(onlineAdapter);
            loadStoreCategory(0);
        } else if (editMode == 1) {// text mode
            cmdStickerButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.cut_stick_w));
            cmdTextButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.cut_txt_b));
            storeListView.setVisibility(View.INVISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            selectedPreview = -1;
            new TextPreviewTask(activity.getBaseContext()).execute();

        }
    }

    /**
     * Stores activity and container before initViews, which reads both. The activity must be a
     * LocalPicEditActivity, or the cast throws. The edit session stays disabled while the overlay
     * is open.
     */
    public void show2(Activity activity, ViewGroup container, boolean hasNet, TextEditListener listener) {
        this.activity = activity;
        this.container = container;
        statHelper = ((LocalPicEditActivity) activity).getPicEditor();
        statHelper.disableMode();
        loadFromNetwork = hasNet;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_paster, null);
        stickerIdCounter = 0;
        textListener = listener;
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
    }

    /**
     * Applies to the sticker last tapped. The id lookup skips a sticker that was removed after
     * the tap.
     */
    public void updateText(String text, int colorIndex) {
        lastText = text;
        int index = stickers == null ? -1 : indexOfSticker(pendingEditIndex);
        if (pendingEditIndex != -1 && index != -1) {
            Sticker sticker = stickers.get(index);
            sticker.text = text;
            sticker.textColorIndex = colorIndex;
            // Only the id and new text reach the view here; the stored colorIndex is given back to
            // textListener on the next tap of this sticker.
            stickerView.replaceStickerImage(sticker.stickerId, sticker.text);
        }
    }

    /**
     * Refreshes the sticker grid from currentList and hides the progress overlay; storeHandler and
     * the loader callbacks in loadCategory call it once a list is ready.
     */
    public void onPasterListLoaded() {
        storeAdapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the first entry with this id; an unknown id changes nothing.
     */
    public void removeSticker(int id) {
        for (int i = 0; i < stickers.size(); i++) {
            if (id == stickers.get(i).stickerId) {// match
                stickers.remove(i);
                break;
            }
        }
    }

    /**
     * A text sticker has no file, so localPath is null and isText marks it. Like addSticker, it
     * takes the current counter as its id before advancing it.
     */
    public void addTextSticker(String text, int colorIndex) {
        Sticker sticker = new Sticker();
        sticker.stickerId = stickerIdCounter;
        sticker.text = text;
        sticker.isText = true;
        sticker.context = activity.getApplicationContext();
        sticker.textColorIndex = colorIndex;
        sticker.color = 0;
        sticker.localPath = null;

        stickers.add(sticker);
        stickerView.addStickerFromPath(text, colorIndex, 0, sticker.stickerId, true);
        stickerIdCounter++;
    }

    private String lastText;
    private boolean usingDefaultList;

    /**
     * Keeps a list given through setStoreList. Otherwise it asks the loader for categories and
     * falls back to the local ones when that returns null. usingDefaultList then makes
     * loadStoreCategory load local items and OnlinePasterAdapter show a fixed icon.
     */
    public void loadPasterList() {
        StickerLoader loader = new StickerLoader(activity.getApplicationContext());
        usingDefaultList = false;
        if (storeList == null) {
            storeList = loader.getClassifies();
        }
        if (storeList == null) {
            storeList = loader.getLocalClassifies();
            usingDefaultList = true;
        }
    }

    /**
     * Switches the UI to the sticker grid with the progress overlay and highlights the category,
     * then resolves the category on a worker thread. With the local fallback, items go straight to
     * currentList. Otherwise storeHandler gets message 1 with the category type as "sid", 2 for a
     * null item, or 0 for an empty list. position must be a valid storeList index when the list is
     * not empty.
     */
    public void loadStoreCategory(final int position) {
        storeListView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        selectedPreview = position;
        onlineAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StickerLoader loader = new StickerLoader(activity.getApplicationContext());
                if (usingDefaultList) {

                    final List<ItemInfo> items = loader.getLocalItems();
                    storeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // currentList is assigned inside the posted Runnable, so it changes on
                            // the handler's thread, where the grid adapter reads it.
                            currentList = items;
                            onPasterListLoaded();
                        }
                    });
                    return;
                }

                if (storeList != null && storeList.size() > 0) {
                    ItemInfo item = storeList.get(position);
                    if (item != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle b = new Bundle();
                        b.putInt("sid", item.type);
                        msg.setData(b);
                        storeHandler.sendMessage(msg);
                    } else {
                        storeHandler.sendEmptyMessage(2);
                    }

                } else {
                    storeHandler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * Removes the overlay and reports onClose to the listener.
     */
    public void close() {
        container.removeView(rootView);
        pasterListener.onClose();
    }

    /**
     * Uses the loader's cached items for the category when it has them, shows them at once and
     * starts a refresh whose list is not applied. With no cached items and a network, the grid
     * fills when the loader calls back. Offline with nothing cached, currentList stays null, so
     * the grid shows no items and the overlay is hidden.
     */
    public void loadCategory(int stickerId) {

        StickerLoader loader = new StickerLoader(activity.getApplicationContext());
        currentList = loader.getItems(String.valueOf(stickerId));
        if (currentList == null) {
            if (loadFromNetwork) {
                loader.loadItems(String.valueOf(stickerId), new StickerLoader.StickerCallback() {

                    @Override
                    public void onItemsLoaded(List<ItemInfo> list) {
                        // A successful fetch marks the network as available, so stickers missing
                        // on disk are downloaded later instead of refused.
                        loadFromNetwork = true;
                        currentList = list;
                        onPasterListLoaded();
                    }

                    @Override
                    public void onClassifiesLoaded(List<ItemInfo> items) {
                        currentList = items;
                        onPasterListLoaded();
                    }
                });
            } else {
                onPasterListLoaded();
            }
        } else {
            loader.loadItems(String.valueOf(stickerId), new StickerLoader.StickerCallback() {

                @Override
                public void onItemsLoaded(List<ItemInfo> list) {
                    loadFromNetwork = true;
                }

                @Override
                public void onClassifiesLoaded(List<ItemInfo> items) {
                    progressLayout.setVisibility(View.GONE);
                }
            });
            onPasterListLoaded();

        }
    }

    /**
     * Each id is checked on its own. A tab click for the mode already shown returns early, so
     * refreshTabs does not reload the strip.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.ivCancel) {
            close();
        }
        if (resId == R.id.ivOk) {
            applyEdit();
            EditSession.reportEffect(7);
        }

        if (resId == R.id.cmd_text) {
            if (editMode == 1) {
                return;
            }
            editMode = 1;
            refreshTabs();
        }
        if (resId == R.id.cmd_spar) {
            if (editMode == 0) {
                return;
            }
            editMode = 0;
            refreshTabs();
        }

    }

    /**
     * onApply receives the same list object this class holds, with positions and sizes in
     * source-bitmap pixels.
     */
    public interface PasterListener {
        void onApply(List<Sticker> stickers);

        void onClose();
    }

    /**
     * index is the tapped sticker's textColorIndex and oldString its current text; updateText
     * applies an edit to the sticker this call was made for.
     */
    public interface TextEditListener {
        void onTextEdit(int index, String oldString);
    }

    /**
     * x, y, width and height are stored in source-bitmap pixels by the StickerView callbacks.
     * stickerId is private, but the enclosing class reads and writes it directly.
     */
    public static class Sticker {
        public String name;
        public String url;
        public String localPath;
        public String text;
        public float rotation;
        public int x;
        public int y;
        public int width;
        public int height;
        public boolean isText = false;

        Context context;
        int textColorIndex;
        int color;
        private int stickerId;

    }

    /**
     * Shows storeList as category tabs and highlights the one at selectedPreview. A thumbnail
     * comes from the local file in summary when it exists, or otherwise from the link url. With
     * the local fallback list, it shows a fixed icon and skips the file check.
     */
    private class OnlinePasterAdapter extends ItemClickAdapter {

        public OnlinePasterAdapter() {
            super(R.layout.paster_store_item_new);
        }

        @Override
        public int getItemCount() {
            return storeList == null ? 0 : storeList.size();
        }

        @Override
        public void bind(ItemClickAdapter.ViewHolder holder, int position) {
            if (storeList != null) {
                ImageView img = holder.findImageView(R.id.image_new);

                // The placeholder is set first, so a reused row does not keep showing an earlier
                // thumbnail while the new one loads.
                img.setImageResource(R.drawable.sticker_store_load_new);

                if (selectedPreview == position) {

                    holder.findView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_margin);
                    holder.findTextView(R.id.tv_new).setTextColor(0xff00d456);
                } else {
                    holder.findView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_new);
                    holder.findTextView(R.id.tv_new).setTextColor(0xff898e93);
                }

                ItemInfo item = storeList.get(position);
                final String location = item.link;
                final String title = item.title;
                if (usingDefaultList) {
                    holder.findTextView(R.id.tv_new).setText(item.title);
                    holder.findImageView(R.id.image_new).setImageResource(R.drawable.nativeimg);
                    return;
                }

                final String localPath = item.summary;

                if (new File(localPath).exists()) {
                    holder.findTextView(R.id.tv_new).setText(item.title);
                    GlideImageLoader.displayLocalImageWithOptions(activity, localPath, holder.findImageView(R.id.image_new), R.drawable.sticker_store_load_new, GlideImageLoader.ImageOptions.builder().setCenterCrop(true));
                } else {
                    holder.findTextView(R.id.tv_new).setText(title);
                    GlideImageLoader.displayImageNoCallback(activity, location, holder.findImageView(R.id.image_new), R.drawable.sticker_store_load_new, GlideImageLoader.ImageOptions.builder().setCenterCrop(true));
                }

            }
        }

    }

    /**
     * Shows currentList as a thumbnail grid with the same rule: the local file in summary when
     * present, otherwise the link url.
     */
    private class StorePasterAdapter extends ItemClickAdapter {

        public StorePasterAdapter() {
            super(R.layout.paster_store_item);
        }

        @Override
        public int getItemCount() {
            return currentList == null ? 0 : currentList.size();
        }

        @Override
        public void bind(ItemClickAdapter.ViewHolder holder, int position) {
            if (currentList != null) {
                ImageView img = holder.findImageView(R.id.image);
                img.setImageResource(R.drawable.sticker_store_load_new);
                ItemInfo item = currentList.get(position);
                final String location = item.link;
                final String localPath = item.summary;
                if (new File(localPath).exists()) {
                    GlideImageLoader.displayLocalImageWithOptions(activity, localPath, holder.findImageView(R.id.image), R.drawable.sticker_store_load_new, GlideImageLoader.ImageOptions.builder().setCenterCrop(true));
                } else {
                    GlideImageLoader.displayImageNoCallback(activity, location, holder.findImageView(R.id.image), R.drawable.sticker_store_load_new, GlideImageLoader.ImageOptions.builder().setCenterCrop(true));
                }

            }
        }

    }

    /**
     * Handles the results that loadStoreCategory's worker sends: 0 for an empty category list, 1
     * to load the category named by "sid", and 2 to hide the progress overlay when the item was
     * null.
     */
    private Handler storeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onPasterListLoaded();
                    break;
                case 1:
                    int sid = msg.getData().getInt("sid");
                    loadCategory(sid);

                    break;
                case 2:
                    progressLayout.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * The constructor runs on the caller's thread and recycles and clears the previous previews
     * before new ones are built. doInBackground renders the samples and publishes progress, and
     * onProgressUpdate shows them on the UI thread.
     */
    class TextPreviewTask extends AsyncTask<Void, Integer, Integer> {

        Context context;

        TextPreviewTask(Context appContext) {

            if (previewBitmaps == null) {
                previewBitmaps = new ArrayList<>();
            } else {
                for (int i = 0; i < previewBitmaps.size(); i++) {
                    previewBitmaps.get(i).recycle();
                }
                previewBitmaps.clear();
            }

            if (previewLabels == null) {
                previewLabels = new ArrayList<>();
            }

            this.context = appContext;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return buildPreviews(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPreviewsBuilt(result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showPreviews(values);
        }

        private Integer buildPreviews(Void... params) {

            // One 500x500 sample per typeface number 0 to 7, each with a blank label, so preview
            // positions match renderText's pos values.
            for (int i = 0; i < 8; i++) {
                previewBitmaps.add(renderText(context, "YI", 500, 500, i));
                previewLabels.add(" ");
            }

            this.publishProgress(1);

            return null;
        }

        /**
         * Hides the progress overlay and attaches previewAdapter to the strip, replacing the
         * category adapter that the sticker tab put there.
         */
        private void showPreviews(Integer... progress) {
            progressLayout.setVisibility(View.INVISIBLE);

            previewAdapter.setData(previewBitmaps, previewLabels);
            pasterListView.setAdapter(previewAdapter);
            previewAdapter.notifyDataSetChanged();

        }

        private void onPreviewsBuilt(Integer result) {

        }

    }

    /**
     * Holds the lists it is given by reference, so changes TextPreviewTask makes to them show
     * after notifyDataSetChanged. Highlights the row at selectedPreview.
     */
    private class PreviewAdapter extends ItemClickAdapter {

        private ArrayList<Bitmap> bitmaps;
        private ArrayList<String> labels;

        public PreviewAdapter(ArrayList<Bitmap> list, ArrayList<String> texts) {
            super(R.layout.paster_store_item_new);

            bitmaps = list;
            labels = texts;
        }

        @Override
        public int getItemCount() {
            return bitmaps == null ? 0 : bitmaps.size();
        }

        @Override
        public void bind(ItemClickAdapter.ViewHolder holder, int position) {
            holder.findImageView(R.id.image_new).setImageBitmap(bitmaps.get(position));
            holder.findTextView(R.id.tv_new).setText(labels.get(position));

            if (selectedPreview == position) {

                holder.findView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_margin);
                holder.findTextView(R.id.tv_new).setTextColor(0xff00d456);
            } else {
                holder.findView(R.id.llbg_new).setBackgroundResource(R.color.pic_edit_background_new);
                holder.findTextView(R.id.tv_new).setTextColor(0xff898e93);
            }
        }

        /**
         * Replaces both references; labels must have at least as many entries as bitmaps, because
         * bind reads both at the same position.
         */
        public void setData(ArrayList<Bitmap> list, ArrayList<String> labels) {
            bitmaps = list;
            this.labels = labels;
        }
    }

}
