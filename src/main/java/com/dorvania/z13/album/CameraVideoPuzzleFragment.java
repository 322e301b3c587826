/*
 * Builds a scrolling list of five randomly composed collage images from frames of one video, and
 * lets the user save or share any of them. A retrieve thread pulls frames at random 100 ms-aligned
 * times through FFmpegMediaMetadataRetriever, stores each as a PNG in a DiskLruCache and appends
 * its key to bitmapKeys. A puzzle thread waits on lock until keys exist, then picks a layout mode,
 * filter, flip and source frames for each row and renders it through PuzzleRenderer into the
 * adapter's memory cache. The two threads share bitmapKeys, diskFrameKeys, the video size fields
 * and the running flags, and PuzzleHandler carries list refreshes back to the UI. onCreateView
 * must run initDiskCache before startPuzzle, because both threads read diskCache and cachePrefix;
 * a broadcast receiver covers the list while the camera is busy, and SaveTask renders a full-size
 * copy for saving or sharing.
 */
package com.dorvania.z13.album;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.fragment.CustomBottomConfirmDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.share.NetworkSwitcher;
import com.dorvania.z13.util.PuzzleRenderer;
import com.jakewharton.disklrucache.DiskLruCache;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;
import com.syvolin.camera.ActionPrefix;
import com.dorvania.z13.controller.CameraMainController;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Constant;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.HashUtil;
import com.priberex.common.util.Logger;
import com.belterex.pic.filter.PuzzleMode;
import com.belterex.pic.util.GPUImageFilterTools;
import com.belterex.pic.util.GPUImageFilterTools.FilterType;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.RotateHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class CameraVideoPuzzleFragment extends Fragment implements View.OnClickListener {

    /**
     * Number of collage rows; it sizes specs, the adapter's row count and the puzzle thread's
     * loop, so with 5 the rows are indexed 0 to 4.
     */
    public static int puzzleCount = 5;

    /**
     * Row height in pixels, shared with the static adapter; computeItemHeight scales it from
     * screenWidth by the video's height-to-width ratio, and onCreateView falls back to 16:9 when
     * the size is unknown.
     */
    private static int itemHeight = 0;
    /**
     * Display width in pixels, read in onCreateView and used as the width of every row.
     */
    static int screenWidth;
    /**
     * Frame times in milliseconds that are already stored in diskCache; the retrieve thread skips
     * these when drawing new times, and syncDiskCache persists them as a comma-separated string.
     */
    private Set<Integer> diskFrameKeys = new HashSet<>();
    //===============布局比例相关
    protected boolean fromCamera = true;
    /**
     * Data source for the frame retriever, and the input to the hash that initDiskCache turns into
     * cachePrefix.
     */
    private String httpPath;
    /**
     * Prefix of every disk cache key; onCreateView reads it from the intent, but initDiskCache
     * then replaces it with the hash of httpPath.
     */
    private String cachePrefix;
    /**
     * Video file name without its extension; it names saved and shared files and tells
     * syncDiskCache whether the stored frame list belongs to this video.
     */
    private String videoName;
    /**
     * Video length in whole seconds; the retrieve thread splits it into duration * 10 slots of 100
     * ms each.
     */
    private int duration;
    //===============ListView相关
    private ListView imageList;
    /**
     * Holds the rendered rows in memory; the puzzle thread writes it and getView reads it.
     */
    private PuzzleListAdapter adapter;
    private Button reloadButton;
    private View reloadLayout;
    private int reloadHeight;
    /**
     * Set when the intent carries a camera mode; it only chooses which entry statistics event is
     * recorded.
     */
    private boolean fromSpark = false;
    //===============PtrFrameLayout相关
    private PtrClassicFrameLayout ptrFrame;
    ProgressBar progressBar;
    //============Action View
    private LinearLayout actionView = null;
    /**
     * Download button image, switched between the saved, saving and unsaved states.
     */
    private ImageView downloadIcon;
    /**
     * Rotation played on downloadIcon while a save runs; handleResult clears it when the save
     * returns for the row still shown.
     */
    private Animation savingAnimation;
    //============
    private PuzzleSpec[] specs = new PuzzleSpec[puzzleCount];
    /**
     * Video frame size in pixels, where 0 means unknown. It comes from the intent's aspect_ratio,
     * from the first extracted frame, or from the sizes saved by syncDiskCache.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    //=============各种异步操作
    protected Thread puzzleThread = null;
    /**
     * Frame and metadata source; created by initRetriever on the retrieve thread and released when
     * that thread finishes.
     */
    private FFmpegMediaMetadataRetriever retriever = null;
    /**
     * Background threads post list updates and the refresh completion through it, and stopPuzzle
     * uses it to retry after a delay.
     */
    private Handler handler = null;
    /**
     * Checked by the puzzle thread between its steps; clearing it makes the thread leave at its
     * next check.
     */
    private boolean puzzleRunning = false;
    /**
     * Checked by the retrieve thread before and after each frame; clearing it stops extraction at
     * the next check.
     */
    private boolean retrieveRunning = false;
    /**
     * Stores extracted frames as PNG under keys of the form cachePrefix_milliseconds;
     * PuzzleRenderer is handed this cache to read source frames.
     */
    private DiskLruCache diskCache;

    /**
     * Cleared while the camera is capturing or recording and set again when it finishes.
     */
    private boolean captureIdle = false;
    private RelativeLayout blockingCover;
    private boolean sdCardRemoved;
    private TextView infoText;
    private boolean recording;
    /**
     * Camera operation code from the last broadcast, or -1 when the camera is idle.
     */
    private int currentOperation = -1;
    /**
     * Random number from 0 to 99999 chosen by each startPuzzle; it is part of every saved or
     * shared file name, so a new session does not reuse the files of an earlier one.
     */
    private int sessionId = -1;
    /**
     * Target size of bitmapKeys for one retrieve run; each run first raises it by 5, so the first
     * run aims at 15 frames.
     */
    private int retrieveTarget = 10;

    private Thread retrieveThread = null;

    //布局顾问
    private final int[] modeCounts =
            new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1,
                    2, 2, 2, 2, 2, 2, 2, 3, 3, 3,
                    3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4,
                    4, 4, 5, 5, 6, 6, 6, 6, 6, 8};
    /**
     * Pool used for row 0 while firstRoundFixed holds: single-image layouts only.
     */
    private final PuzzleMode[] oneImageModes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_1_1x1,
            PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
            PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
    };
    /**
     * Row k lists the modes allowed when k + 1 frames are available; each row extends the one
     * before with the layouts for the next image count. With 3 frames, row 2 offers the 1-, 2- and
     * 3-image modes; 8 or more frames use the last row, which adds the 8-image grid.
     */
    private final PuzzleMode[][] modesBySize = new PuzzleMode[][]{
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
                    PuzzleMode.Puzzle_MODE_4_1x4_joint,
                    PuzzleMode.Puzzle_MODE_4_2x2,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
                    PuzzleMode.Puzzle_MODE_4_1x4_joint,
                    PuzzleMode.Puzzle_MODE_4_2x2,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_5_3A2_VER,
                    PuzzleMode.PUZZLE_MODE_5_2A3_VER,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
                    PuzzleMode.Puzzle_MODE_4_1x4_joint,
                    PuzzleMode.Puzzle_MODE_4_2x2,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_5_3A2_VER,
                    PuzzleMode.PUZZLE_MODE_5_2A3_VER,
                    PuzzleMode.PUZZLE_MODE_6_2x3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_1,
                    PuzzleMode.PUZZLE_MODE_6_1A5_2,
                    PuzzleMode.PUZZLE_MODE_6_1A5_3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_4,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
                    PuzzleMode.Puzzle_MODE_4_1x4_joint,
                    PuzzleMode.Puzzle_MODE_4_2x2,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_5_3A2_VER,
                    PuzzleMode.PUZZLE_MODE_5_2A3_VER,
                    PuzzleMode.PUZZLE_MODE_6_2x3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_1,
                    PuzzleMode.PUZZLE_MODE_6_1A5_2,
                    PuzzleMode.PUZZLE_MODE_6_1A5_3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_4,
            },
            {
                    PuzzleMode.Puzzle_MODE_1_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_1_2x2_M,
                    PuzzleMode.Puzzle_MODE_1_1x1,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
                    PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_W,
                    PuzzleMode.Puzzle_MODE_1_1x1_Border_B,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_F,
                    PuzzleMode.Puzzle_MODE_2_1x2TX_B,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
                    PuzzleMode.Puzzle_MODE_2_2x2_M_H,
                    PuzzleMode.Puzzle_MODE_2_1x2_joint,
                    PuzzleMode.Puzzle_MODE_2_1x2,
                    PuzzleMode.Puzzle_MODE_3_1x3_joint,
                    PuzzleMode.Puzzle_MODE_3_1x3,
                    PuzzleMode.Puzzle_MODE_3_1A2_H,
                    PuzzleMode.Puzzle_MODE_3_2A1_H,
                    PuzzleMode.Puzzle_MODE_3_1A2_V,
                    PuzzleMode.Puzzle_MODE_3_2A1_V,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_A,
                    PuzzleMode.Puzzle_MODE_3_1x3TX_V,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_F,
                    PuzzleMode.Puzzle_MODE_3_1x3PL_B,
                    PuzzleMode.Puzzle_MODE_4_1x4_joint,
                    PuzzleMode.Puzzle_MODE_4_2x2,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    PuzzleMode.PUZZLE_MODE_5_3A2_VER,
                    PuzzleMode.PUZZLE_MODE_5_2A3_VER,
                    PuzzleMode.PUZZLE_MODE_6_2x3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_1,
                    PuzzleMode.PUZZLE_MODE_6_1A5_2,
                    PuzzleMode.PUZZLE_MODE_6_1A5_3,
                    PuzzleMode.PUZZLE_MODE_6_1A5_4,
                    PuzzleMode.PUZZLE_MODE_8_2x4,
            },
    };
    /**
     * Modes with TX or PL in their names; once one is picked, the removals in puzzleThreadRun keep
     * the rest of them out of later rows.
     */
    private final PuzzleMode[] trapezoidModes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_3_1x3TX_A,
            PuzzleMode.Puzzle_MODE_3_1x3TX_V,
            PuzzleMode.Puzzle_MODE_3_1x3PL_F,
            PuzzleMode.Puzzle_MODE_3_1x3PL_B,

            PuzzleMode.Puzzle_MODE_1_1x2TX_F,
            PuzzleMode.Puzzle_MODE_1_1x2TX_B,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,

            PuzzleMode.Puzzle_MODE_2_1x2TX_F,
            PuzzleMode.Puzzle_MODE_2_1x2TX_B
    };
    /**
     * Joint layouts; after one is used no later row in the run gets another.
     */
    private final PuzzleMode[] jointModes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_2_1x2_joint,
            PuzzleMode.Puzzle_MODE_3_1x3_joint,
            PuzzleMode.Puzzle_MODE_4_1x4_joint
    };
    /**
     * Mirror layouts; after one is used the others are removed, and if none has been used the last
     * row is limited to this list.
     */
    private final PuzzleMode[] mirrorModes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_1_1x2_M_H,
            PuzzleMode.Puzzle_MODE_1_2x2_M,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,

            PuzzleMode.Puzzle_MODE_2_1x2_M_H,
            PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
            PuzzleMode.Puzzle_MODE_2_2x2_M_H
    };
    /**
     * The 3_ and 4_ layouts; the last row is limited to these when none has appeared yet and at
     * least 3 frames exist.
     */
    private final PuzzleMode[] fps34Modes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_3_1x3_joint,
            PuzzleMode.Puzzle_MODE_3_1x3,
            PuzzleMode.Puzzle_MODE_3_1A2_H,
            PuzzleMode.Puzzle_MODE_3_2A1_H,
            PuzzleMode.Puzzle_MODE_3_1A2_V,
            PuzzleMode.Puzzle_MODE_3_2A1_V,
            PuzzleMode.Puzzle_MODE_3_1x3TX_A,
            PuzzleMode.Puzzle_MODE_3_1x3TX_V,
            PuzzleMode.Puzzle_MODE_3_1x3PL_F,
            PuzzleMode.Puzzle_MODE_3_1x3PL_B,

            PuzzleMode.Puzzle_MODE_4_1x4_joint,
            PuzzleMode.Puzzle_MODE_4_2x2,
            PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F
    };
    /**
     * Union of mirrorModes and fps34Modes; the second-to-last row is limited to it when neither
     * kind has appeared yet.
     */
    private final PuzzleMode[] mirrorAnd34Modes = new PuzzleMode[]{
            PuzzleMode.Puzzle_MODE_1_1x2_M_H,
            PuzzleMode.Puzzle_MODE_1_2x2_M,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_F,
            PuzzleMode.Puzzle_MODE_1_1x2TX_M_B,

            PuzzleMode.Puzzle_MODE_2_1x2_M_H,
            PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider,
            PuzzleMode.Puzzle_MODE_2_2x2_M_H,

            PuzzleMode.Puzzle_MODE_3_1x3_joint,
            PuzzleMode.Puzzle_MODE_3_1x3,
            PuzzleMode.Puzzle_MODE_3_1A2_H,
            PuzzleMode.Puzzle_MODE_3_2A1_H,
            PuzzleMode.Puzzle_MODE_3_1A2_V,
            PuzzleMode.Puzzle_MODE_3_2A1_V,
            PuzzleMode.Puzzle_MODE_3_1x3TX_A,
            PuzzleMode.Puzzle_MODE_3_1x3TX_V,
            PuzzleMode.Puzzle_MODE_3_1x3PL_F,
            PuzzleMode.Puzzle_MODE_3_1x3PL_B,

            PuzzleMode.Puzzle_MODE_4_1x4_joint,
            PuzzleMode.Puzzle_MODE_4_2x2,
            PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F
    };

    /**
     * Set by reloadPuzzle to make the puzzle thread start over; puzzleThreadRun clears it on
     * entry.
     */
    protected boolean restartRequested = false;
    /**
     * While true, row 0 draws from oneImageModes; reloadPuzzle clears it, so reloaded lists may
     * start with any layout.
     */
    protected boolean firstRoundFixed = true;
    private boolean buttonVisible = false;
    /**
     * Disk cache keys of the frames ready for use, in the order they were added; synchronized
     * because the retrieve thread appends while the puzzle thread reads its size and indexes into
     * it.
     */
    private List<String> bitmapKeys = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Monitor on which the puzzle thread waits for frames; notifyPuzzleThread wakes it.
     */
    private Object lock = new Object();
    private View rootView;
    /**
     * Tracks camera activity broadcasts: it covers the list with blockingCover and a status text
     * while the camera is busy, removes the cover when the action completes, and closes the
     * activity for firmware update or USB storage.
     */
    private BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionPrefix.withPrefix("start_photo_capture").equals(action)) {
                // Codes 1 to 4 each show the cover with their own text; any other code only
                // records currentOperation.
                currentOperation = intent.getIntExtra("current_operation_model", -1);
                switch (currentOperation) {
                    case 1://拍照中
                        blockingCover.setVisibility(View.VISIBLE);
                        captureIdle = false;
                        infoText.setText(R.string.in_normal_capturing);
                        break;
                    case 2://连拍中
                        blockingCover.setVisibility(View.VISIBLE);
                        captureIdle = false;
                        infoText.setText(R.string.in_burst);
                        break;
                    case 3://延时拍摄中
                        blockingCover.setVisibility(View.VISIBLE);
                        captureIdle = false;
                        infoText.setText(R.string.in_timeslape);
                        break;
                    case 4://自拍计时拍摄中
                        blockingCover.setVisibility(View.VISIBLE);
                        captureIdle = false;
                        infoText.setText(R.string.in_timer);
                        break;
                    default:
                        break;
                }
            } else if (ActionPrefix.withPrefix("photo_taken").equals(action)) {//单次拍照完成
                currentOperation = intent.getIntExtra("current_operation_model", -1);
                // A photo taken while recording leaves the cover up, since the recording is still
                // running.
                if (!recording) {
                    blockingCover.setVisibility(View.GONE);
                    captureIdle = true;
                    currentOperation = -1;
                }
            } else if (ActionPrefix.withPrefix("self_capture_stop").equals(action)) {//拍照停止
                blockingCover.setVisibility(View.GONE);
                captureIdle = true;
                currentOperation = -1;
            } else if (ActionPrefix.withPrefix("burst_complete").equals(action)) {//连拍完成
                blockingCover.setVisibility(View.GONE);
                captureIdle = true;
                currentOperation = -1;
            } else if (ActionPrefix.withPrefix("precise_cont_complete").equals(action)) {//精细连拍完成
                blockingCover.setVisibility(View.GONE);
                captureIdle = true;
                currentOperation = -1;
            } else if (ActionPrefix.withPrefix("start_video_record").equals(action)) {//录像中
                // Recording sets its own flag so that photo_taken broadcasts during it keep the
                // cover in place until video_record_complete.
                currentOperation = intent.getIntExtra("current_operation_model", -1);
                recording = true;
                blockingCover.setVisibility(View.VISIBLE);
                captureIdle = false;
                infoText.setText(R.string.in_recording);
            } else if (ActionPrefix.withPrefix("video_record_complete").equals(action)) {//录像完成
                // The end of a recording clears the flag, the operation code and the cover
                // together.
                recording = false;
                currentOperation = -1;
                blockingCover.setVisibility(View.GONE);
                captureIdle = true;
            } else if (ActionPrefix.withPrefix("sd_card_status").equals(action)) {//SD卡状态变化
                intent.getStringExtra("current_operation_model");
                if (!sdCardRemoved) {
                    captureIdle = false;
                    // The dialog is not cancelable, and its right button leaves through
                    // exitCamera.
                    showSdCardDialog();
                }
            } else if (ActionPrefix.withPrefix("start_fwupdate").equals(action)) {//升级状态，finish activity
                // Either of these two actions ends the host activity after a short toast.
                Toast.makeText(getActivity(), getResources().getString(R.string.camera_start_fw_update), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (ActionPrefix.withPrefix("start_usb_storage").equals(action)) {//USB Storage，finish activity
                Toast.makeText(getActivity(), getResources().getString(R.string.camera_start_usb_storage_mode), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            Logger.d("debug_switch_fragment", "invalidateOptionsMenu CameraVideoPuzzel");
            // Every received action reaches this line, so the options menu is rebuilt after each
            // broadcast.
            getActivity().invalidateOptionsMenu();
        }
    };

    /**
     * Chooses the PuzzleRenderer routine for spec.mode and returns its bitmap. Each routine gets
     * diskCache, spec and bitmapKeys, so the cells come from the frames that spec.sourceIndices
     * picks out of bitmapKeys. forExport is false for list previews and true when SaveTask renders
     * a file. Paired modes share one routine and differ by a flag, true for the F, W, joint, 1A2,
     * 3A2 and TX_A variants, while the four 1A5 variants pass 1 to 4. A mode with no branch here
     * leaves the result null, which callers treat as nothing rendered.
     */
    private Bitmap renderPuzzle(List<Bitmap> src, PuzzleSpec spec, boolean forExport) {

        Bitmap result = null;

        if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x2TX_F) {
            result = PuzzleRenderer.composeDiagonalTwo(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x2TX_B) {
            result = PuzzleRenderer.composeDiagonalTwo(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2TX_F) {
            result = PuzzleRenderer.composeDiagonalPair(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2TX_B) {
            result = PuzzleRenderer.composeDiagonalPair(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x2TX_M_F) {
            result = PuzzleRenderer.composeMirroredDiagonal(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x2TX_M_B) {
            result = PuzzleRenderer.composeMirroredDiagonal(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x1_Border_W) {
            result = PuzzleRenderer.composeFramed(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x1_Border_B) {
            result = PuzzleRenderer.composeFramed(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1A2_H) {
            result = PuzzleRenderer.composeThreePanels(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_2A1_H) {
            result = PuzzleRenderer.composeThreePanels(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1A2_V) {
            result = PuzzleRenderer.composeThreePanelsVertical(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_2A1_V) {
            result = PuzzleRenderer.composeThreePanelsVertical(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3TX_A) {
            result = PuzzleRenderer.composeClippedFour(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3TX_V) {
            result = PuzzleRenderer.composeClippedFour(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3PL_F) {
            result = PuzzleRenderer.composeClippedDiagonal(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3PL_B) {
            result = PuzzleRenderer.composeClippedDiagonal(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_4_2x2) {
            result = PuzzleRenderer.composeQuadrants(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F) {
            result = PuzzleRenderer.composeStaggeredPair(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B) {
            result = PuzzleRenderer.composeStaggeredPair(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_F) {
            result = PuzzleRenderer.composeStaggeredFour(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_4_2xw2_VER_Symmetry_B) {
            result = PuzzleRenderer.composeStaggeredFour(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_5_3A2_VER) {
            result = PuzzleRenderer.composeSixMixed(diskCache, spec, bitmapKeys, forExport, true);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_5_2A3_VER) {
            result = PuzzleRenderer.composeSixMixed(diskCache, spec, bitmapKeys, forExport, false);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_6_2x3) {
            result = PuzzleRenderer.composeSixGrid(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_6_1A5_1) {
            result = PuzzleRenderer.composeSixCells(diskCache, spec, bitmapKeys, forExport, 1);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_6_1A5_2) {
            result = PuzzleRenderer.composeSixCells(diskCache, spec, bitmapKeys, forExport, 2);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_6_1A5_3) {
            result = PuzzleRenderer.composeSixCells(diskCache, spec, bitmapKeys, forExport, 3);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_6_1A5_4) {
            result = PuzzleRenderer.composeSixCells(diskCache, spec, bitmapKeys, forExport, 4);
        } else if (spec.mode == PuzzleMode.PUZZLE_MODE_8_2x4) {
            result = PuzzleRenderer.composeEightGrid(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x2_M_H) {
            result = PuzzleRenderer.composeMirroredHalves(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2_M_H) {
            result = PuzzleRenderer.composeHalfMirror(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2_M_H_Divider) {
            result = PuzzleRenderer.composeFourStrips(diskCache, spec, bitmapKeys, forExport, getActivity());
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_2x2_M_H) {
            result = PuzzleRenderer.composeMirroredQuadrants(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_2x2_M) {
            result = PuzzleRenderer.composeMirroredFour(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_1_1x1) {
            result = PuzzleRenderer.composeSingle(diskCache, spec, bitmapKeys, forExport);
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2_joint) {
            result = PuzzleRenderer.composeTwoHalves(diskCache, spec, bitmapKeys, forExport, true, getActivity());
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_2_1x2) {
            result = PuzzleRenderer.composeTwoHalves(diskCache, spec, bitmapKeys, forExport, false, getActivity());
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3_joint) {
            result = PuzzleRenderer.composeThreeStrips(diskCache, spec, bitmapKeys, forExport, true, getActivity());
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_3_1x3) {
            result = PuzzleRenderer.composeThreeStrips(diskCache, spec, bitmapKeys, forExport, false, getActivity());
        } else if (spec.mode == PuzzleMode.Puzzle_MODE_4_1x4_joint) {
            result = PuzzleRenderer.composeFourGrid(diskCache, spec, bitmapKeys, forExport, getActivity());
        }
        return result;
    }

    /**
     * Path in Constant.baseDir for a saved row, such as clip_puzzle_4217x2.jpg for video clip,
     * session 4217 and row 2; whether this file exists decides if a row counts as saved.
     */
    private String savedFilePath(int position) {
        return Constant.baseDir + videoName + "_puzzle_" + sessionId + "x" + position + ".jpg";
    }

    /**
     * The JPEG is written at quality 100 and overwrites tmp. On a write error the partial file is
     * deleted and null is returned.
     */
    private String writeShareJpeg(Bitmap bitmap, File tmp) {
        // Creates the share_puzzle directory first, since tmp is placed inside it by
        // shareFilePath.
        File dir = FileUtil.getDirectory(getActivity(), "share_puzzle");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(tmp, false)) {
            // A false result from compress is turned into an IOException so it takes the same
            // delete-and-return-null path as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (Exception e) {
            Logger.d("puzzle", "e=" + e);
            tmp.delete();
            return null;
        }
        return tmp.getAbsolutePath();
    }

    /**
     * Shows the overlay on the tapped row, moves it there from another row, or removes it when the
     * same row is tapped again. Rows that have no rendered bitmap yet are ignored.
     */
    private void showActionView(View view, final int position) {
        if (adapter.getFilteredBitmap(position) == null) {
            return;
        }
        if (actionView == null) {
            // Inflated on first use and kept for the fragment's lifetime; the download and share
            // buttons go to this fragment's onClick, and a tap on the overlay outside them hides
            // it.
            actionView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.camera_video_puzzle_list_action, null);
            actionView.findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            actionView.findViewById(R.id.download).setOnClickListener(this);
            actionView.findViewById(R.id.share).setOnClickListener(this);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideActionView();
                }
            });
        }
        ViewGroup parent = (ViewGroup) actionView.getParent();
        if (parent == null) {
            attachActionView((ViewGroup) view, actionView, position);
        } else {
            parent.removeView(actionView);
            Integer current = (Integer) actionView.getTag();
            // The tag still holds the previous row, so equal positions mean a second tap on the
            // same row, which leaves the overlay removed.
            if (current != position) {
                attachActionView((ViewGroup) view, actionView, position);
            }
        }
    }

    /**
     * Adds the overlay to the row view, records the row in its tag for onClick and SaveTask, and
     * shows the saved icon when that row's file already exists for the current session.
     */
    private void attachActionView(ViewGroup parent, View view, int position) {
        parent.addView(view);
        actionView.setTag(position);
        if (downloadIcon == null) {
            downloadIcon = (ImageView) actionView.findViewById(R.id.download);
        }
        if (new File(savedFilePath(position)).exists()) {
            downloadIcon.setImageResource(R.drawable.save_done);
        } else {
            downloadIcon.setImageResource(R.drawable.save);
        }
    }

    private void shareFile(String path) {
        Logger.d("puzzle", " path: " + path);
        // Wraps the file as a local picture whose thumbnail is the file itself and hands it to
        // ShareActivity.
        LocalMediaInfo media = new LocalMediaInfo();
        media.filePath = path;
        media.thumb = path;
        media.origin = 1;
        media.type = LocalMediaInfo.TYPE_PICTURE;

        Intent intent = new Intent();
        intent.putExtra("local_media_info", media);
        intent.setClass(getActivity(), ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Removes every listed mode present in modeSet, logging each removal; listed modes not in the
     * set are passed over.
     */
    private void removeModes(Set<PuzzleMode> modeSet, PuzzleMode[] modes, String from) {
        Logger.d("puzzle_thread", from + ">>Before remove actuallyCanMode.count=" + modeSet.size());
        for (int i = 0; i < modes.length; i++) {
            if (modeSet.remove(modes[i])) {
                Logger.d("puzzle_thread", from + " removed:" + modes[i].name());
            }
        }
        Logger.d("puzzle_thread", from + "<<After remove actuallyCanMode.count=" + modeSet.size());
    }

    /**
     * Returns whether mode occurs in modes, comparing by identity, which is exact for enum
     * constants.
     */
    private boolean containsMode(PuzzleMode[] modes, PuzzleMode mode, String from) {
        boolean result = false;
        for (int i = 0; i < modes.length; i++) {
            if (mode == modes[i]) {
                Logger.d("puzzle_thread", "找到:" + from + ".mode=" + mode.name());
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same name pattern as savedFilePath, but inside the app's share_puzzle directory, so shared
     * copies stay apart from saved ones.
     */
    private String shareFilePath(int position) {
        return FileUtil.getDirectory(getActivity(), "share_puzzle").getAbsolutePath()
                + File.separator + videoName + "_puzzle_" + sessionId + "x" + position + ".jpg";
    }

    /**
     * Writes a quality-100 JPEG to tmp in Constant.baseDir and asks CameraDownloadManager to scan
     * the new file. An exception from opening, compressing or flushing deletes the partial file
     * and returns null; otherwise the absolute path is returned.
     */
    private String writeSaveJpeg(Bitmap bitmap, File tmp) {
        File dir = new File(Constant.baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(tmp, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            Logger.d("puzzle", "e=" + e);
            tmp.delete();
            return null;
        }
        CameraDownloadManager.scanFile(tmp.getAbsolutePath(), null);
        return tmp.getAbsolutePath();
    }

    /**
     * Keeps only the modes of modeSet that also appear in arr. It walks a snapshot array so the
     * set can shrink during the scan; after each removal it takes a new snapshot and steps the
     * index back one, so the scan continues over the smaller snapshot from the same index.
     */
    private void removeNotIn(Set<PuzzleMode> modeSet, PuzzleMode[] arr, String from) {
        Logger.d("puzzle_thread", "移除非" + from + ". >>>移前.actuallyCanMode??count=" + modeSet.size());
        Object[] array = modeSet.toArray();
        for (int i = 0; i < array.length; i++) {
            PuzzleMode mode = (PuzzleMode) array[i];
            boolean found = false;
            for (int j = 0; j < arr.length; j++) {
                if (mode == arr[j]) {
                    found = true;
                }
            }
            if (!found) {
                modeSet.remove(mode);
                array = modeSet.toArray();
                i--;
                Logger.d("puzzle_thread", "移除非" + from + ".mode=" + mode);
            }
        }
        Logger.d("puzzle_thread", "移除非" + from + ". <<<移后.actuallyCanMode??count=" + modeSet.size());
    }


    /**
     * Disk cache key for a frame time in milliseconds, e.g. prefix_1500 for the frame at 1.5 s.
     */
    private String diskKey(int position) {
        return cachePrefix + "_" + position;
    }

    /**
     * Mode 0 loads the frame list kept in the puzzle preferences, any other mode saves it. Returns
     * true only when loading finds the stored list belongs to another video; the preferences are
     * then reset to this video with an empty list and zero size, and the caller empties the disk
     * cache. Returns false when the fragment has no activity.
     */
    private boolean syncDiskCache(int mode) {
        if (getActivity() == null) {
            return false;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("puzzle", Context.MODE_PRIVATE);
        if (mode == 0) {//load
            String lastVideoName = preferences.getString("videoname", "");
            if (!lastVideoName.equals(videoName)) {
                Logger.d("frametime", "video name is not the same");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("frametime", "");
                editor.putString("videoname", videoName);
                editor.putInt("width", 0);
                editor.putInt("height", 0);
                editor.commit();
                return true;
            }
            String timeUnion = preferences.getString("frametime", "");
            Logger.d("frametime", "" + timeUnion);

            // Each entry is a frame time; it is taken into diskFrameKeys and bitmapKeys only if
            // its PNG is still in diskCache, since entries may have been evicted. Entries that do
            // not parse as integers are skipped by the catch.
            String[] times = timeUnion.split(",");
            for (int i = 0; i < times.length; i++) {
                try {
                    int frameTime = Integer.parseInt(times[i]);
                    String diskKey = diskKey(frameTime);
                    DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                    // Each snapshot is closed right away; only its existence matters here.
                    if (snapshot != null) {
                        Logger.d("frametime", "exist::" + times[i]);
                        diskFrameKeys.add(frameTime);
                        bitmapKeys.add(diskKey);
                        snapshot.close();
                    } else {
                        Logger.d("frametime", "not exist:" + times[i]);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }

            Logger.d("frametime", "Load:::" + timeUnion + "..mDiskFrameKeyList.size=" + diskFrameKeys.size());
        } else { //save
            // Joins the times with commas and no trailing comma: {0, 1500, 3200} gives
            // 0,1500,3200, in the set's iteration order. The video size is stored too, so a later
            // run can read it back before any frame is extracted.
            Iterator<Integer> iterator = diskFrameKeys.iterator();
            StringBuffer sb = new StringBuffer();
            int size = diskFrameKeys.size();
            int count = 0;
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                if (count++ != size - 1) {
                    sb.append(",");
                }
            }
            Logger.d("frametime", "Save:::" + sb + "..mDiskFrameKeyList.size=" + size);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("frametime", sb.toString());
            editor.putString("videoname", videoName);
            editor.putInt("width", videoWidth);
            editor.putInt("height", videoHeight);
            editor.commit();
        }
        return false;
    }

    /**
     * Scales the row to the video's aspect: a 1080-pixel-wide screen and a 1920x1080 video give
     * 1080 * 1080 / 1920 = 607. Unknown sizes leave itemHeight unchanged.
     */
    private void computeItemHeight() {
        if (videoHeight > 0 && videoWidth > 0) {
            itemHeight = (screenWidth * videoHeight) / videoWidth;
        }
    }

    /**
     * Opens the frame cache in the app's framepuzzle directory with one value per entry and a
     * limit of 15 * 1024 * 1024 * 4 = 62,914,560 bytes. The app's version code is the cache
     * version, so DiskLruCache discards entries written under another version. IOExceptions are
     * only printed.
     */
    private void initDiskCache() {
        try {
            int versionCode = 1;
            File cacheDir = FileUtil.getDirectory(getActivity(), "framepuzzle");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                CameraDownloadManager.prepareDirectory(getActivity(), cacheDir);
            }
            try {
                versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Replaces the prefix taken from the intent, so keys depend only on httpPath; it has
            // to be set before syncDiskCache builds keys from it.
            cachePrefix = HashUtil.hashString(httpPath);

            diskCache = DiskLruCache.open(cacheDir, versionCode, 1, 15 * 1024 * 1024 * 4);

            // When the stored list belongs to another video, the whole cache is deleted and opened
            // again empty.
            if (syncDiskCache(0)) {
                // 清空Disk Cache
                try {
                    diskCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                diskCache = DiskLruCache.open(cacheDir, versionCode, 1, 15 * 1024 * 1024 * 4);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the overlay from whichever row holds it; does nothing if it was never shown.
     */
    private void hideActionView() {
        if (actionView != null) {
            ViewGroup parent = (ViewGroup) actionView.getParent();
            if (parent != null) {
                parent.removeView(actionView);
            }
        }
    }

    /**
     * Fills every row once. It first empties all rows, then for each row waits until frames exist,
     * picks a mode under the variety rules, a filter, a flip and source frames, renders the
     * preview into the adapter and asks the handler to refresh the list. A restart request aborts
     * the run with return when it arrives after row 0, leaving the caller to run again; during row
     * 0 it is simply cleared. Clearing puzzleRunning ends the loop at its next check.
     */
    private void puzzleThreadRun() {
        restartRequested = false;
        Random rnd = new Random();
        int randomIndex;

        Logger.d("puzzle_thread", "puzzleThread--->start...temp");
        int puzzleCount = CameraVideoPuzzleFragment.puzzleCount;
        for (int i = 0; i < puzzleCount; i++) {
            // Removing each cached row first is required: putCached stores a bitmap only when its
            // key is empty, so stale previews would otherwise stay. Modes go back to the enum's
            // first constant and flips are cleared.
            adapter.putFilteredBitmap(i, FilterType.NONE, 0, 0, null);
            specs[i].setMode(PuzzleMode.values()[0]);
        }
        // This message redraws the rows that
        // were just emptied.
        handler.sendEmptyMessage(PuzzleHandler.MSG_PUZZLE_UPDATE);

        boolean randomHasTrapezoid = false;
        boolean randomHasJoint = false;
        boolean randomHasMirror = false;
        boolean randomHas34FPS = false;
        int bitmapCount;
        // Not cleared between rows; each row adds its pool to what remains, and the category
        // removals below are applied again from the flags.
        Set<PuzzleMode> actuallyCanMode = new HashSet<PuzzleMode>();

        for (int i = 0; i < puzzleCount && puzzleRunning; i++) {
            //线程同步
            synchronized (lock) {
                try {
                    bitmapCount = bitmapKeys.size();
                    // The thread sleeps here until the retrieve thread stores a frame, or until
                    // stopPuzzle or reloadPuzzle wakes it; a single wake is enough, since the pool
                    // size is read again below.
                    if (bitmapKeys.size() == 0) {
                        lock.wait();
                    } else {
                        // With frames present but no size known, the size saved by syncDiskCache
                        // for this video is used.
                        if (videoHeight <= 0 || videoWidth <= 0) {
                            SharedPreferences preferences = getActivity().getSharedPreferences("puzzle",
                                    Context.MODE_PRIVATE);
                            videoWidth = preferences.getInt("width", 0);
                            videoHeight = preferences.getInt("height", 0);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.d("puzzle_thread", "wake up now: 开始===》.");

            // After waking, a cleared puzzleRunning ends the run, and a restart aborts it unless
            // this is still row 0.
            if (!puzzleRunning) {
                Logger.d("puzzle_thread", "puzz thread not running. breakout");
                break;
            } else if (restartRequested) {
                if (i > 0)
                    return;
                else
                    restartRequested = false;
            }

            bitmapCount = bitmapKeys.size();
            if (bitmapCount != 0) {

                //1.生成随机mode  注：第一张图特殊。
                Logger.d("puzzle_thread", "randomMode[图片]池子数.bitmapCount=" + bitmapCount);
                PuzzleMode[] randomPool;

                // Row 0 uses the single-image pool on the first list only. Other rows index
                // modesBySize by frame count, capped at the last modeCounts value: with 12 frames
                // the cap is 8 and row 7 of modesBySize is used.
                if ((i == 0 && firstRoundFixed)) {
                    randomPool = oneImageModes;
                } else {
                    if (bitmapCount > modeCounts[modeCounts.length - 1]) {
                        bitmapCount = modeCounts[modeCounts.length - 1];
                    }
                    randomPool = modesBySize[bitmapCount - 1];
                }
                for (int j = randomPool.length - 1; j >= 0; j--) {
                    actuallyCanMode.add(randomPool[j]);
                }

                //1.1移除梯形图片
                if (randomHasTrapezoid) { //已存在梯形图
                    removeModes(actuallyCanMode, trapezoidModes, "TrapeZoid");
                }
                //1.2移除J图
                if (randomHasJoint) { //已存在Join图
                    removeModes(actuallyCanMode, jointModes, "Joint");
                }
                //1.3移除M图 (镜像)
                if (randomHasMirror) {
                    removeModes(actuallyCanMode, mirrorModes, "Mirror");
                }

                // With 5 rows this applies at i = 3: if no mirror and no 3_ or 4_ layout has been
                // used, the second-to-last row must be one of them.
                if (!randomHas34FPS && !randomHasMirror && i + 1 == puzzleCount - 1) {
                    Log.w("puzzle_thread", "最后两行了，移除非MirrorAnd34FPS.");
                    removeNotIn(actuallyCanMode, mirrorAnd34Modes, "MirrorAnd34FPS");
                } else if (!randomHas34FPS && i == puzzleCount - 1) {
                    if (bitmapCount >= 3) {
                        removeNotIn(actuallyCanMode, fps34Modes, "34FPS");
                    } else {
                        Logger.d("puzzle_thread", "图片太少， 34FPS 无法完成.加回所有符合条件的，拿来调剂");
                        for (int j = randomPool.length - 1; j >= 0; j--) {
                            actuallyCanMode.add(randomPool[j]);
                        }
                    }
                } else if (!randomHasMirror && i == puzzleCount - 1) { // 保证有镜像
                    removeNotIn(actuallyCanMode, mirrorModes, "Mirror");
                }

                Logger.d("puzzle_thread", "[拼样]池子数 for Random:=" + actuallyCanMode.size());

                int modeConflictedCount = 0;
                boolean modeDuplicate;

                // The loop draws a mode from the set until it differs from every earlier row's
                // mode. After 50 conflicts it accepts a repeat, and an empty set yields the 1x1
                // layout. Row 0 takes its first draw.
                PuzzleMode rndMode = PuzzleMode.Puzzle_MODE_Count;
                do {
                    if (actuallyCanMode.size() == 0) {
                        actuallyCanMode.add(PuzzleMode.Puzzle_MODE_1_1x1);
                        Logger.d("puzzle_thread", "没有可随机的Mode..加上Puzzle_MODE_1_1x1.");
                        rndMode = PuzzleMode.Puzzle_MODE_1_1x1;
                        break;
                    }
                    if (i == 4) {
                        Logger.d("puzzle_thread", "debug@@.index=" + i + "modeConflictedCount=" + modeConflictedCount);
                    }
                    // Draws uniformly from a fresh array of the current set.
                    rndMode = (PuzzleMode) actuallyCanMode.toArray()[rnd.nextInt(actuallyCanMode.size())];

                    // 第一条随机马上用, 不考虑重复.
                    if (i == 0) {
                        Logger.d("puzzle_thread", "第一条随机 马上用, 不考虑重复.");
                        break;
                    }

                    // 检查是否与前面的重复. 重复时重新随机生成.
                    modeDuplicate = false;
                    // Compares with every earlier row; the first match counts one conflict and
                    // forces another draw.
                    for (int j = 0; j < i; j++) {
                        if (specs[j].mode == rndMode) {
                            modeDuplicate = true;
                            modeConflictedCount++;
                            Logger.d("puzzle_thread", "debug@@.index=" + i + "modeConflictedCount=" + modeConflictedCount);
                            break;
                        }
                    }
                }
                while ((i <= 0 || !restartRequested) && puzzleRunning && modeDuplicate && modeConflictedCount < 50);

                // Same exit rules as after waking, checked again because the draw loop also ends
                // on a restart or stop.
                if (!puzzleRunning) {
                    Logger.d("puzzle_thread", "puzz thread not running. breakout");
                    break;
                } else if (restartRequested) {
                    if (i > 0) {
                        return;
                    } else {
                        restartRequested = false;
                    }
                }
                if (modeConflictedCount >= 50) {
                    Logger.d("puzzle_thread", "冲突超过50次！！！.");
                }

                //保存状态到 randomHasXXX
                randomHasTrapezoid = randomHasTrapezoid ? randomHasTrapezoid : containsMode(trapezoidModes, rndMode, "trapezoid");
                randomHasJoint = randomHasJoint ? randomHasJoint : containsMode(jointModes, rndMode, "Joint");
                randomHasMirror = randomHasMirror ? randomHasMirror : containsMode(mirrorModes, rndMode, "Mirror");
                randomHas34FPS = randomHas34FPS ? randomHas34FPS : containsMode(fps34Modes, rndMode, "34FPS");

                Logger.d("puzzle_thread", "被使用的randomMode=" + rndMode.name() + ".modeConflictedCount=" + modeConflictedCount);
                PuzzleMode currentMode = rndMode;
                specs[i].mode = currentMode;
                // The filter is picked by GPUImageFilterTools from the chosen mode.
                FilterType filterType = GPUImageFilterTools.randomFilterType(currentMode);
                specs[i].filterType = filterType;
                // Layouts with TX or PL in their names are not flipped; others are flipped when
                // nextInt(10) returns 0, 1 or 2, that is 3 times in 10.
                if (currentMode.name().contains("TX") || currentMode.name().contains("PL")
                        || rnd.nextInt(10) > 2) {
                    specs[i].flipped = false;
                } else {
                    specs[i].flipped = true;
                }
                // Records the video frame size and the row's on-screen size for the renderer.
                specs[i].setSize(this.videoWidth, this.videoHeight, screenWidth, itemHeight);
                //图片池子索引randomIndex->随机生成拼图源index.
                //Mode的子图个数finalCount->决定图片池子取样个数.
                int finalCount = modeCounts[currentMode.ordinal()];
                if (specs[i].sourceIndices.length < finalCount) {
                    Logger.d("puzzle", "fata error");
                }
                // Frames are chosen with repetition, so one frame may fill several cells; the pool
                // size is read on each draw because the retrieve thread keeps adding keys.
                for (int j = 0; j < finalCount; j++) {
                    if (!puzzleRunning) {
                        break;
                    }
                    randomIndex = rnd.nextInt(bitmapKeys.size());// 从图片池子取一张随机图片

                    Logger.d("puzzle_thread", "randomBitmapIndex=" + randomIndex + ".mBitmapPool.size()=" + bitmapKeys.size());
                    // Stored values are positions in bitmapKeys, not frame times.
                    specs[i].sourceIndices[j] = randomIndex; // 记住图片索引
                    if (i > 0)
                        if (restartRequested) {
                            break;
                        }
                }

                // A restart during frame selection aborts a run past row 0; during row 0 it is
                // cleared.
                if (restartRequested) {
                    if (i > 0) {
                        return;
                    } else {
                        restartRequested = false;
                    }
                }
                if (!puzzleRunning) {
                    Logger.d("puzzle_thread", "puzz thread not running. breakout");
                    break;
                }
                //1.2生成拼图
                try {
                    // Renders the preview; putFilteredBitmap applies the row's filter before
                    // caching it, and a statistics event records the layout and filter shown.
                    Bitmap puzzleImage = renderPuzzle(null, specs[i], false);
                    if (puzzleImage != null) {
                        adapter.putFilteredBitmap(i, specs[i].filterType, specs[i].width, specs[i].height, puzzleImage);
                        HashMap<String, String> attr2UploadMap = new HashMap<String, String>();
                        attr2UploadMap.put("moments_puzzle", specs[i].mode.name());
                        attr2UploadMap.put("moments_filter", "Filter_" + specs[i].filterType.name());
                        UploadStatsManager.recordEventWithAttributes("moments", "moments_show" + (fromCamera ? "_camera" : "_local"),
                                1L, attr2UploadMap);
                    }

                    if (!puzzleRunning) {
                        Logger.d("puzzle_thread", "puzz thread not running. breakout");
                        break;
                    } else if (restartRequested) {
                        if (i > 0) {
                            return;
                        } else {
                            restartRequested = false;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    Logger.d("puzzle_thread", "generatePuzzleWithMode oom=" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when rendering failed, so the list redraws in either case.
                handler.sendEmptyMessage(PuzzleHandler.MSG_PUZZLE_UPDATE);
                //拼图成功
                if (i == 0) {
                    handler.sendEmptyMessage(PuzzleHandler.MSG_COMPLETE_REFRESH);
                }
            } else {
                // No frames even after waking: the index steps back so the same row is tried
                // again.
                i--;
                Logger.d("puzzle_thread", "puzz thread bitmapCount == 0，不可能");
            }
        }

    }

    /**
     * Starts the puzzle thread unless one is still alive. The thread reruns puzzleThreadRun while
     * restartRequested stays set, which is the case when a run returned early for a restart.
     * Priority 4 is one below Thread.NORM_PRIORITY, keeping this work behind the UI thread.
     */
    private void startPuzzleThread() {
        if (puzzleThread != null && puzzleThread.isAlive()) {
            Log.w("debug_thread", "puzzleThread still working..");
        } else {
            this.puzzleRunning = true;
            puzzleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        puzzleThreadRun();
                    }
                    while (restartRequested);

                    puzzleRunning = false;
                    Logger.d("puzzle_thread", "puzzleThread--->end.temp ");
                }
            }, "puzzleThread");
            puzzleThread.setPriority(4);
            puzzleThread.start();
        }

    }

    /**
     * Starts the frame extraction thread unless one is still alive. Each run raises retrieveTarget
     * by 5, draws enough unused 100 ms-aligned times to reach it, extracts them in ascending
     * order, stores each as PNG in diskCache, adds its key to bitmapKeys and wakes the puzzle
     * thread. A run stops at once when more than 30 frames are already pooled.
     */
    private void startRetrieveThread() {
        if (retrieveThread != null && retrieveThread.isAlive()) {
            Log.w("debug_thread", "mRetrieveThread still working..");
        } else {

            retrieveRunning = true;
            retrieveThread = new Thread(new Runnable() {
                // Common exit: persists the frame list, releases the retriever and clears
                // retrieveRunning.
                private void finishRetrieve() {
                    syncDiskCache(1);
                    releaseRetriever();
                    retrieveRunning = false;
                    Log.w("debug_thread", "##retrieveThread--->Quit");
                }


                @Override
                public void run() {
                    Logger.d("debug_thread", "##retrieveThread--->start");
                    // initRetriever opens httpPath and resolves duration; on failure retriever is
                    // null and the thread quits before touching the cache.
                    initRetriever();
                    int selected = 0;
                    if (retriever == null) {
                        retrieveRunning = false;
                        Log.w("debug_thread", "Retriever(ffmpeg is NULL pointer). Quit. temp ");
                        return;
                    }
                    // 每次多取5个帧
                    retrieveTarget = retrieveTarget + 5;
                    // The pool size at the start of this run.
                    selected = bitmapKeys.size();
                    // More than 30 pooled frames ends the run; the puzzle thread is still woken so
                    // it can go on with the frames that exist.
                    if (selected > 30 || retriever == null) {
                        retrieveRunning = false;
                        Log.w("debug_thread", "Retrieve too much poolIndex=" + selected + ".mFFmpegRetriver == null ");
                        notifyPuzzleThread();
                        finishRetrieve();
                        return;
                    }

                    // Example: a target raised from 10 to 15 with 12 frames already pooled gives 3
                    // frames to fetch; a result of 0 or less fetches nothing.
                    int needToRetrieve = retrieveTarget - selected;
                    if (needToRetrieve <= 0) {
                        notifyPuzzleThread();
                        retrieveRunning = false;
                        Log.w("debug_thread", "We don't need to Retrieve at this time, already has =" + selected);
                        finishRetrieve();
                        return;
                    }
                    // With every 100 ms slot already stored, no new time can be drawn.
                    boolean hasFreeSlot = false;
                    // A 60-second video has 600 slots, times 0 to 59900 ms; the scan stops at the
                    // first slot not yet stored.
                    for (int t = 0; t < duration * 10 && !hasFreeSlot; t++) {
                        hasFreeSlot = !diskFrameKeys.contains(t * 100);
                    }
                    if (!hasFreeSlot) {
                        notifyPuzzleThread();
                        finishRetrieve();
                        return;
                    }
                    //1.2 获取合适的Frame
                    Random r = new Random();
                    int randomTime;
                    int[] targetsToRetrieve = new int[needToRetrieve];
                    int i = 1;
                    // 为了绝对能取到首帧. 把这个序号[0]空出来
                    if (!diskFrameKeys.contains(0)) {
                        targetsToRetrieve[0] = 0;
                    } else {
                        i = 0;
                    }
                    // 生成剩下需要的不重复随机帧
                    for (; i < needToRetrieve && retrieveRunning; i++) {
                        int poolIndex = selected + i;
                        randomTime = r.nextInt(duration * 10);
                        if (!diskFrameKeys.contains(randomTime * 100)) {
                            targetsToRetrieve[i] = randomTime * 100;
                        } else {
                            i--;
                            Logger.d("debug_random", "重复:i=" + i + ".randomTime=(" + poolIndex + ")=" + randomTime);
                        }
                    }
                    if (!retrieveRunning) {
                        finishRetrieve();
                        return;
                    }

                    //2. 依次Extract目标帧.
                    Arrays.sort(targetsToRetrieve);
                    // Counts consecutive failures; each success resets it.
                    int failedCount = 0;
                    int index = 0;
                    while (retrieveRunning && index < needToRetrieve) {
                        int targetToRetrieve = targetsToRetrieve[index];
                        String key = diskKey(targetToRetrieve);
                        DiskLruCache.Snapshot bitmapFromCache;
                        //先检查Cache里是否存在, 不存在则Extract
                        try {
                            // A cache lookup is made only when the video size is known; otherwise
                            // the frame is extracted, which also yields the size from the bitmap.
                            if (videoWidth > 0) {
                                bitmapFromCache = diskCache.get(key);
                            } else {
                                bitmapFromCache = null;
                            }
                            if (bitmapFromCache != null) {
                                // A cached frame is neither extracted again nor added to
                                // bitmapKeys here.
                                Logger.d("debug_thread_cache_frame", i + "##this frame already exist, don't reload frame");
                                bitmapFromCache.close();

                            } else {
                                long startMillis = System.currentTimeMillis();
                                Bitmap bitmap;
                                if (retriever != null) {
                                    // getFrameAtTime takes microseconds, hence milliseconds *
                                    // 1000; OPTION_CLOSEST asks for the frame nearest that time
                                    // rather than the nearest key frame.
                                    bitmap = retriever.getFrameAtTime(targetToRetrieve * 1000L, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                                } else {
                                    bitmap = null;
                                }

                                // check again
                                if (!retrieveRunning) {
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }

                                    Logger.d("debug_thread", "##mRetrieveThreadRunning. == false");
                                    break;
                                }

                                if (bitmap == null) {
                                    Logger.d("debug_thread", i + "## Failed to extract frame at:" + targetToRetrieve);
                                    failedCount++;
                                } else {
                                    failedCount = 0;
                                    // The first frame fixes the video size when nothing supplied
                                    // it, and the row height follows.
                                    if (videoWidth <= 0) {
                                        videoWidth = bitmap.getWidth();
                                        videoHeight = bitmap.getHeight();
                                        computeItemHeight();
                                    }

                                    Logger.d("debug_thread", "##getFrameAtTime(" + targetToRetrieve + "):time=" + (System.currentTimeMillis() - startMillis) + ". size=" + bitmap.getByteCount());
                                    // DiskLruCache returns null from edit while another edit of
                                    // the key is open; the frame is then not recorded.
                                    DiskLruCache.Editor edit = diskCache.edit(key);
                                    if (edit != null) {
                                        // The PNG goes into value index 0, the only value per
                                        // entry; the time is recorded and the list saved to
                                        // preferences only after the commit.
                                        OutputStream os = edit.newOutputStream(0);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                        edit.commit();

                                        os.close();

                                        // 存disk cache成功的话, 就记录该帧时间
                                        int frametime = targetsToRetrieve[index];
                                        diskFrameKeys.add(frametime);
                                        bitmapKeys.add(key);
                                        syncDiskCache(1);
                                    }

                                    // Flushes the cache journal and recycles the frame, which is
                                    // no longer needed once written.
                                    diskCache.flush();
                                    bitmap.recycle();
                                    failedCount = 0;
                                }
                            }
                        } catch (IOException e) {
                            failedCount++;
                            Logger.d("debug_thread", i + "## Failed to extract frame. IOException.");
                        } catch (IllegalArgumentException e) {
                            failedCount++;
                            Logger.d("debug_thread", i + "## Failed to extract frame. IllegalArgumentException.");
                        }

                        // The index moves on either way. After more than 2 failures in a row the
                        // counter resets without waking the puzzle thread; otherwise the puzzle
                        // thread is woken so it can use any new frame.
                        if (failedCount > 2) {
                            index++;
                            failedCount = 0;
                        } else {
                            index++;
                            notifyPuzzleThread();
                            Logger.d("debug_thread", "size=" + diskCache.size() + ".max=" + diskCache.getMaxSize());
                        }
                        // 放弃抽取,防止线程依旧在运行
                        if (!retrieveRunning) {
                            Logger.d("debug_thread", "##mRetrieveThreadRunning. == false");
                            break;
                        }

                    }
                    finishRetrieve();

                }
            }, "retrieveThread");
            retrieveThread.setPriority(4);
            retrieveThread.start();
        }

    }


    /**
     * Releases the native retriever if one is open and drops the reference.
     */
    private void releaseRetriever() {
        if (retriever != null)
            retriever.release();
        retriever = null;
    }

    /**
     * Opens httpPath with ARGB_8888 output. If duration is unknown it is read from the duration
     * metadata, given in milliseconds and divided by 1000, so 61500 becomes 61; a missing or
     * unparseable value leaves at least 1 second. An IllegalArgumentException from setDataSource
     * releases the retriever and leaves it null.
     */
    private void initRetriever() {
        retriever = new FFmpegMediaMetadataRetriever();
        try {
            FFmpegMediaMetadataRetriever.IN_PREFERRED_CONFIG = Bitmap.Config.ARGB_8888;
            long startTime = System.currentTimeMillis();
            retriever.setDataSource(this.httpPath);
            if (duration <= 0) {
                Log.w("test_time", "before: mduration =" + duration);
                try {
                    String meta = retriever.extractMetadata("duration");
                    duration = Integer.parseInt(meta);
                    duration = duration / 1000;
                    Log.w("test_time", "after mduration = " + duration);
                } catch (Exception e) {
                    // ignore: keep duration unresolved
                }
                if (duration <= 0) {
                    duration = 1;
                }
            }
            Logger.d("test_time", "setDataSource:time=" + (System.currentTimeMillis() - startTime));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (retriever != null) {
                retriever.release();
            }

            retriever = null;
        }
    }


    /**
     * The handler is created in onCreateView, so it is bound to the main thread's Looper and its
     * messages run there.
     */
    class PuzzleHandler extends Handler {
        /**
         * Sent after rows are emptied and after each row is rendered; it refreshes the adapter.
         */
        static final int MSG_PUZZLE_UPDATE = 1;
        static final int MSG_BUTTON_VISIBLE = 4;
        /**
         * Sent after row 0 to end the pull-to-refresh indicator.
         */
        static final int MSG_COMPLETE_REFRESH = 5;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PUZZLE_UPDATE) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == MSG_BUTTON_VISIBLE) {
                Logger.d("scroll", "msg show button-->");
                buttonVisible = true;
                buttonVisible = false;
            } else if (msg.what == MSG_COMPLETE_REFRESH) {
                ptrFrame.refreshComplete();
            }
        }
    }

    /**
     * Renders a row at export size, applies its filter and writes it for saving (action 1) or
     * sharing (any other action). The parameters are the action and the row position. A save
     * reports back save#position; a share reports the file path, or null when rendering or writing
     * failed. An existing file at the path is reused without rendering again.
     */
    class SaveTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            int action = params[0];
            int position = params[1];
            File tempFile;
            if (action == 1) {
                tempFile = new File(savedFilePath(position));
            } else {
                tempFile = new File(shareFilePath(position));
            }
            Logger.d("puzzle", "ACTION:  " + action + " tempFile:" + tempFile.getAbsolutePath());
            String path = null;
            if (!tempFile.exists()) {
                // The spec is the one the list preview used, so the exported image has the same
                // mode, frames and filter, rendered with forExport true.
                PuzzleSpec spec = specs[position];
                Bitmap bitmap;
                try {
                    bitmap = renderPuzzle(null, spec, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    if (adapter != null) { //防止NPE
                        // applyFilter recycles the unfiltered bitmap and returns the filtered one.
                        if (spec.filterType != FilterType.NONE) {
                            Logger.d("filter_debug", "adapterDatas.filterType = " + spec.filterType.name());
                            bitmap = adapter.applyFilter(position, spec.filterType, spec.width, spec.height, bitmap);
                        }
                    }
                }
                if (bitmap != null) {
                    if (action == 1) {
                        path = writeSaveJpeg(bitmap, tempFile);
                    } else {
                        path = writeShareJpeg(bitmap, tempFile);
                    }
                    // Recycled after writing; the adapter keeps its own preview.
                    bitmap.recycle();
                } else {
                    path = null;
                }
            } else {
                path = tempFile.getAbsolutePath();
            }
            return action == 1 ? "save#" + position : path;

        }

        protected void publishProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread. For a save, the icon changes to saved only when the overlay
         * still sits on the saved row; a share opens ShareActivity and records a statistics event.
         */
        private void handleResult(String result) {
            if (result == null || result.length() == 0) return;
            if (result.startsWith("save#")) { // save image to disk
                String pos = result.substring("save#".length(), result.length());
                Integer current = (Integer) actionView.getTag();
                if (Integer.parseInt(pos) == current) {
                    downloadIcon.setImageResource(R.drawable.save_done);
                    downloadIcon.clearAnimation();
                }

            } else {
                shareFile(result); // share to moments
                //分享数据统计
                UploadStatsManager.recordEventValue("share", "share_come_from", "VideoPuzzle");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            publishProgressUpdate(values);
        }

    }

    /**
     * Shows a non-cancelable notice about the SD card; its right button leaves the camera screen
     * through exitCamera, the other buttons do nothing.
     */
    private void showSdCardDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.sd_card_status));
        bundle.putString("message", getString(R.string.sd_card_remove));
        CustomBottomConfirmDialogFragment dialogFragment = (CustomBottomConfirmDialogFragment)
                CustomBottomConfirmDialogFragment.instantiate(getActivity(),
                        CustomBottomConfirmDialogFragment.class.getName(), bundle);
        dialogFragment.setCancelable(false);
        dialogFragment.setButtonListener(new DimPanelFragment.OnButtonListener() {

            @Override
            public void onRight(DialogFragment dialog) {
                exitCamera();
            }

            @Override
            public void onLeft(DialogFragment dialog) {
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
            }
        });
        dialogFragment.showPanel((BaseActivity) getActivity());
    }

    /**
     * Releases the camera file manager before ending the activity.
     */
    private void exitCamera() {
        CameraFileManager.getInstance().release();
        getActivity().finish();
    }

    /**
     * Asks NetworkSwitcher for the network first and reloads only on success. A running puzzle
     * thread is told to restart and woken; otherwise startPuzzle begins a new session with a new
     * sessionId and a new retrieve run. Either way row 0 is no longer bound to single-image modes.
     */
    protected void reloadPuzzle() {
        hideActionView();
        NetworkSwitcher.switchNetwork(getActivity(), false, false, new NetworkSwitcher.SwitchCallback() {
            @Override
            public void onSwitchSuccess() {

                firstRoundFixed = false;
                if (puzzleThread != null && puzzleThread.isAlive()) {
                    restartRequested = true;
                    notifyPuzzleThread();
                } else {
                    startPuzzle();
                }
                UploadStatsManager.recordEvent("moments", "moments_reload");
            }

            @Override
            public void onSwitchFailure() {
            }
        });
    }

    /**
     * Clears both running flags, lowers the threads' priorities and wakes and interrupts the
     * puzzle thread. While that thread is alive it checks again after 150 ms through
     * stopPuzzleNow, which passes true. Once the thread has ended, true switches the network back
     * and false finishes the activity, so a call with false that finds the thread alive ends with
     * the network switch.
     */
    protected void stopPuzzle(final boolean switchNetworkBack) {
        boolean threadStopped = false;
        puzzleRunning = false;
        retrieveRunning = false;
        if (retrieveThread != null && retrieveThread.isAlive()) {
            retrieveThread.setPriority(Thread.MIN_PRIORITY);
        }
        if (puzzleThread != null && puzzleThread.isAlive()) {
            puzzleThread.setPriority(Thread.MIN_PRIORITY);
            notifyPuzzleThread();
            puzzleThread.interrupt();
        } else {
            threadStopped = true;
        }

        if (!threadStopped) {
            Handler localHandler = this.handler;
            localHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPuzzleNow();
                }
            }, 150);
        } else {
            if (switchNetworkBack) {
                NetworkSwitcher.switchNetwork(getActivity(), true, true, null);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Stops both threads and, once the puzzle thread has ended, switches the network back.
     */
    public void onBackPressed() {
        stopPuzzleNow();
    }

    /**
     * A new sessionId gives this session's saved and shared files their own names.
     */
    protected void startPuzzle() {
        sessionId = new Random().nextInt(100000);
        startPuzzleThread();
        startRetrieveThread();
    }

    /**
     * Wakes one thread waiting on lock, which in this code is the puzzle thread.
     */
    protected void notifyPuzzleThread() {

        synchronized (lock) {
            Logger.d("debug_thread", "##notify puzzle thread");
            lock.notify();
        }
    }

    protected void stopPuzzleNow() {
        stopPuzzle(true);
    }

    /**
     * Describes one row's collage: layout mode, filter, flip, source frame positions in
     * bitmapKeys, and the video and row sizes the renderer scales between.
     */
    public static class PuzzleSpec {
        public PuzzleMode mode;
        public FilterType filterType;
        public int width;
        public int height;
        public int screenWidth;
        public int itemHeight;
        public boolean flipped = false;
        //随机生成拼图Image源,同一张图可以重复
        public int[] sourceIndices = null;

        /**
         * sourceIndices gets room for the largest cell count, the last modeCounts value, and
         * starts at zeros.
         */
        public PuzzleSpec(int[] modesCount) {
            sourceIndices = new int[modesCount[modesCount.length - 1]];
            for (int j = sourceIndices.length - 1; j >= 0; j--)
                sourceIndices[j] = 0;
        }

        public void setSize(int videoWidth, int videoHeight, int screenWidth, int itemHeight) {
            height = videoHeight;
            width = videoWidth;
            this.screenWidth = screenWidth;
            this.itemHeight = itemHeight;
        }

        /**
         * Changing the mode also clears the flip.
         */
        public void setMode(PuzzleMode mode) {
            this.mode = mode;
            flipped = false;
        }
    }

    /**
     * Serves the rows from an in-memory LruCache of filtered previews keyed filter_ plus position,
     * and shows a loading animation for rows not rendered yet. It is static, so it reads the row
     * size from the fragment's static screenWidth and itemHeight.
     */
    static class PuzzleListAdapter extends BaseAdapter {

        private LruCache<String, Bitmap> cache;
        private final String cachePrefix = "filter_";
        Context context;
        LayoutInflater inflater;
        GPUImage gpuImage;

        public PuzzleListAdapter(Context context) {
            this.context = context.getApplicationContext();
            this.inflater = LayoutInflater.from(context);
            // maxMemory may exceed int range, so it is capped first; the cache is sized in bytes,
            // e.g. a 256 MiB heap gives about 42.7 MiB.
            int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
            // Use 1/6th of the available memory for this memory cache.
            int cacheSize = maxMemory / 6;
            cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }

        private Bitmap getCached(String key) {
            Logger.d("debug_cache", "key=" + key + ". maxSize=" + cache.maxSize() + ".missCount=" + cache.missCount());
            return cache.get(key);
        }

        /**
         * Stores only when the key has no entry, so callers must remove a position before storing
         * a new bitmap for it.
         */
        private void putCached(String key, Bitmap value) {
            if (getCached(key) == null) {
                cache.put(key, value);
            }
        }

        public Bitmap getFilteredBitmap(int position) {
            String filterKey = cachePrefix + position;
            Bitmap cached = this.getCached(filterKey);
            if (cached == null) {
                Logger.d("debug_cache", "-----滤镜图 **##缓存##** 都不存在---:key=" + filterKey);
            } else {
                Logger.d("debug_cache", "拿到 滤镜图 ##内存## 缓存:key=" + filterKey);
            }
            return cached;
        }

        /**
         * A null bitmap removes the position's entry. Otherwise the filter is applied first unless
         * it is NONE, and the result is cached. IllegalStateException is caught and printed.
         */
        public void putFilteredBitmap(int index, FilterType filterType, int width, int height, Bitmap filtered) {
            try {
                String filterKey = cachePrefix + index;
                if (filtered == null) {
                    Logger.d("debug_cache", "清空缓存:key=" + filterKey);
                    cache.remove(filterKey);
                } else {
                    if (filterType != FilterType.NONE) {
                        filtered = applyFilter(index, filterType, width, height, filtered);
                    }
                    Logger.d("debug_cache", "添加 滤镜图 ##内存## 缓存:key=" + filterKey + ".." + "bitmap.size=" + filtered.getByteCount());
                    putCached(filterKey, filtered);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs the filter through one GPUImage, created on first use and reused, and recycles the
         * input once the filtered copy exists. Width and height go to the filter factory. On
         * OutOfMemoryError the input is returned unchanged.
         */
        public Bitmap applyFilter(int index, FilterType filterType, int width, int height, Bitmap bitmap) {
            try {
                if (gpuImage == null) {
                    gpuImage = new GPUImage(context);
                }
                gpuImage.setFilter(GPUImageFilterTools.createFilter(context, filterType, width, height));
                Bitmap filtered = gpuImage.getBitmapWithFilterApplied(bitmap);
                gpuImage.deleteImage();
                bitmap.recycle();
                bitmap = filtered;
            } catch (OutOfMemoryError e) {
                Logger.d("debug_thread_puzzle", "oom");
            }
            return bitmap;
        }

        @Override
        public int getCount() {
            // The fixed row count, whether or not rows have been rendered.
            return puzzleCount;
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
         * Reuses row views through ViewHolder. New rows get the full screen width and itemHeight
         * and start their loading animation; reused rows take the current itemHeight, which can
         * change once the video size is known.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.camera_video_puzzle_list_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.loadingView = view.findViewById(R.id.loading);
                AnimationDrawable ad = (AnimationDrawable) holder.loadingView.getBackground();
                if (ad != null) {
                    ad.start(); // start loading
                }
                view.setLayoutParams(new AbsListView.LayoutParams(screenWidth, itemHeight));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                if (view.getLayoutParams().height != itemHeight) {
                    view.getLayoutParams().height = itemHeight;
                }
            }

            Bitmap fbp = getFilteredBitmap(position);
            if (fbp != null) {
                holder.imageView.setImageBitmap(fbp);
                holder.loadingView.setVisibility(View.INVISIBLE);
            } else {
                holder.imageView.setImageBitmap(null);
                holder.loadingView.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            View loadingView;
        }
    }

    /**
     * The cover consumes every touch so the list beneath cannot be used while the camera is busy.
     */
    public void initViews() {
        blockingCover = (RelativeLayout) rootView.findViewById(R.id.rlBlockingCover);
        blockingCover.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    /**
     * Handles the overlay's download and share buttons for the row in the overlay's tag. A
     * download of a row whose file already exists does nothing; otherwise the icon shows saving
     * with the animation. A share hides the overlay after 600 ms. Both record a statistics event
     * and run a SaveTask on the serial executor, so saves and shares run one at a time in click
     * order.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        Integer current = (Integer) actionView.getTag();
        File tempFile = new File(savedFilePath(current));
        int action = 0;
        if (viewID == R.id.download) {
            if (tempFile.exists()) return;
            downloadIcon.setImageResource(R.drawable.moments_saving);
            if (savingAnimation != null)
                downloadIcon.startAnimation(this.savingAnimation);
            action = 1;
        } else if (viewID == R.id.share) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideActionView();
                }
            }, 600);
            action = 2;
        } else {
            return;
        }
        PuzzleSpec moment = specs[current];
        HashMap<String, String> attr2UploadMap = new HashMap<String, String>();
        attr2UploadMap.put("moments_puzzle", moment.mode.name());
        attr2UploadMap.put("moments_filter", "Filter_" + moment.filterType.name());
        if (action == 1)
            UploadStatsManager.recordEventWithAttributes("moments", "moments_save", 1L, attr2UploadMap);
        else
            UploadStatsManager.recordEventWithAttributes("moments", "moments_share", 1L, attr2UploadMap);
        SaveTask saveTask = new SaveTask();
        saveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[]{action, current});
    }

    /**
     * Reads the video name, path, duration, cache prefix, source mode and size from the activity's
     * intent, then builds the list, the pull-to-refresh header and the handler. A missing or empty
     * httpPath shows a toast and returns before any of that, so handler stays null. initDiskCache
     * runs before startPuzzle because both threads need diskCache and cachePrefix, and the camera
     * receiver is registered last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_video_puzzle_fragment, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Intent intent = getActivity().getIntent();
        String title = intent.getStringExtra("name");
        // The name is cut at its last dot, so clip.mp4 becomes clip.
        if (title.length() > 0) {
            videoName = title.substring(0, title.lastIndexOf('.'));
        } else {
            videoName = title;
        }
        this.httpPath = intent.getStringExtra("httppath");
        duration = intent.getIntExtra("duration", 0);
        cachePrefix = intent.getStringExtra("diskcache_key_prefix");

        CameraMainController.CameraMode mode = (CameraMainController.CameraMode) intent
                .getSerializableExtra("mode");
        if (mode != null) {
            fromSpark = true;
        }
        if (fromSpark) {
            UploadStatsManager.recordCountEvent("moments", "moments_enter_from_spark", 1L);
        } else {
            UploadStatsManager.recordCountEvent("moments", "moments_enter_from_list", 1L);
        }
        //获取比例
        int[] aspectRatio = intent.getIntArrayExtra("aspect_ratio");
        // Only a two-element aspect_ratio is taken, as width then height.
        if (aspectRatio != null && aspectRatio.length == 2) {
            videoWidth = aspectRatio[0];
            videoHeight = aspectRatio[1];
        }
        if (this.httpPath == null || httpPath.length() == 0) {
            Toast.makeText(getActivity(), "Invalid Arguments(无效参数)", Toast.LENGTH_SHORT).show();
            return rootView;
        }
        if (videoHeight <= 0 || videoWidth <= 0) {
            // Without a known size the rows use 16:9: 1080 * 9 / 16 = 607 pixels on a
            // 1080-pixel-wide screen.
            itemHeight = (screenWidth * 9) / 16;
        } else {
            computeItemHeight();
        }
        handler = new PuzzleHandler();
        // The puzzle thread indexes specs from its first row, so these are created before
        // startPuzzle runs.
        for (int i = 0; i < puzzleCount; i++) {
            specs[i] = new PuzzleSpec(this.modeCounts);
        }

        imageList = (ListView) rootView.findViewById(R.id.imageListview);
        adapter = new PuzzleListAdapter(getActivity());
        imageList.setAdapter(adapter);
        imageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Any change of scroll state hides the overlay.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideActionView();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        reloadButton = (Button) rootView.findViewById(R.id.btnReloadPuzzle);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadPuzzle();
            }
        });
        reloadLayout = rootView.findViewById(R.id.reloadPuzzleLayout);
        reloadHeight = getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.puzzle_reload_height);
        // 下拉刷新图标
        final RotateHeader header = new RotateHeader(getActivity());
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtil.dip2px(getActivity(), 15.0F), 0, DensityUtil.dip2px(getActivity(), 15.0F));
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadPuzzle();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull-to-refresh tuning: drag resistance, the pull distance relative to the header's
        // height that triggers a refresh, and close animation times in milliseconds.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // Tapping a row shows, moves or toggles the action overlay.
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                showActionView(v, position);
            }
        });
        initDiskCache();
        startPuzzle();
        NetworkSwitcher.loadWifiInfo(getActivity());
        // The saving animation runs at constant speed.
        this.savingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_saving);
        LinearInterpolator lin = new LinearInterpolator();
        this.savingAnimation.setInterpolator(lin);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionPrefix.withPrefix("start_photo_capture"));
        filter.addAction(ActionPrefix.withPrefix("photo_taken"));
        filter.addAction(ActionPrefix.withPrefix("burst_complete"));
        filter.addAction(ActionPrefix.withPrefix("precise_cont_complete"));
        filter.addAction(ActionPrefix.withPrefix("start_video_record"));
        filter.addAction(ActionPrefix.withPrefix("video_record_complete"));
        filter.addAction(ActionPrefix.withPrefix("sd_card_status"));
        filter.addAction(ActionPrefix.withPrefix("start_usb_storage"));
        filter.addAction(ActionPrefix.withPrefix("start_fwupdate"));
        filter.addAction(ActionPrefix.withPrefix("self_capture_stop"));
        // Registered on the activity, so it outlives the view until onDestroy removes it.
        getActivity().registerReceiver(cameraReceiver, filter);
        return rootView;
    }

    /**
     * This clears the flags, so running threads stop at their next check, and closes the disk
     * cache once they have ended. The receiver registered in onCreateView is removed here.
     */
    @Override
    public void onDestroy() {
        puzzleRunning = false;
        retrieveRunning = false;
        // handler and the receiver are both set up only past the httpPath check in onCreateView,
        // so a null handler means there is no receiver to remove.
        if (handler != null)
            handler.removeMessages(PuzzleHandler.MSG_BUTTON_VISIBLE);
        if (handler != null)
            getActivity().unregisterReceiver(cameraReceiver);
        final DiskLruCache cache = diskCache;
        final Thread puzzle = puzzleThread;
        final Thread retrieve = retrieveThread;
        if (cache != null) {
            // The joins run on a helper thread so the main thread is not blocked; the puzzle
            // thread is interrupted first to break a wait on lock, and the retrieve thread ends at
            // its next check of retrieveRunning.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (puzzle != null) {
                            puzzle.interrupt();
                            puzzle.join();
                        }
                        if (retrieve != null) {
                            retrieve.join();
                        }
                        cache.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        super.onDestroy();
    }

}
