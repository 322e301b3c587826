/*
 * Builds a list of collage images from frames of one video and lets the user save or share each
 * one. Frames are cached on disk in a DiskLruCache, and their keys are gathered in frameKeyPool:
 * some are reloaded for the same video from a comma list in SharedPreferences, and more come from
 * the retrieve thread. The puzzle thread waits on threadLock until the pool has frames. It then
 * fills puzzleCount PuzzleItem rows with a random layout mode, filter, mirroring and frame
 * indexes, renders a low-resolution preview through PuzzleRenderer, and stores it in
 * PuzzleAdapter's memory cache, posting uiHandler messages so the list refreshes on the main
 * thread. Tapping a row shows an action bar whose buttons run a SaveShareTask that renders the
 * same row at high resolution and writes a JPEG. stopPuzzleThreads clears the running flags and
 * wakes the waiting thread before the activity finishes.
 */
package com.dorvania.z13.fragment;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.disklrucache.DiskLruCache;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.controller.LoadingController;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.GPUImageFilterTools;
import com.dorvania.z13.util.PuzzleRenderer;
import com.dorvania.z13.util.StatsReporter;
import com.dorvania.z13.util.UrlHasher;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraActions;
import com.xiaomi.xy.sportscamera.camera.storage.CameraPhotoStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.RotateHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
     * Number of collage rows. It sizes puzzleItems when the fragment is created, sets the
     * adapter's row count and sets which rows the last-row rules in runPuzzleGeneration apply to,
     * so changing it moves those rules.
     */
    public static int puzzleCount = 5;
    /**
     * Static so the static PuzzleAdapter can size rows; onCreateView sets it from the display
     * metrics before any row is laid out.
     */
    static int screenWidth;
    /**
     * Row height in pixels, from updateItemHeight or the 16:9 fallback in onCreateView; getView
     * applies the current value to recycled rows, so a change shows on the next layout.
     */
    private static int itemHeight = 0;
    /**
     * Disk cache of extracted frames keyed by getFrameKey; initDiskCache opens it, and every
     * PuzzleRenderer call in renderPuzzle receives it together with frameKeyPool.
     */
    DiskLruCache diskCache;
    RelativeLayout blockingCover;
    TextView infoView;
    boolean isUiVisible;
    boolean isPendingReload;
    ProgressBar progressBar;
    /**
     * Video length in seconds, taken from the intent; initRetriever reads it from the video
     * metadata only when this is not positive.
     */
    int duration;
    /**
     * File name from the intent without its extension. It is part of every saved and shared file
     * name, and syncDiskFrameKeys compares it with the stored name to decide whether cached frames
     * belong to this video.
     */
    private String videoName;
    /**
     * Video source passed to the retriever; initDiskCache hashes it into diskCacheKeyPrefix.
     */
    private String httpPath;
    private boolean isFromSpark = false;
    boolean isRefreshing = false;
    /**
     * Per-video prefix of frame keys. initDiskCache replaces the value read from the intent with
     * the hash of httpPath before saved frame times are turned back into keys.
     */
    private String diskCacheKeyPrefix;
    private View rootView;
    private View reloadLayout;
    private int reloadHeight;
    private PtrClassicFrameLayout pullRefreshLayout;
    private Button reloadButton;
    /**
     * When true, the first row chooses among firstModes instead of the frame-count table.
     */
    protected boolean useFirstModes = true;
    private LinearLayout actionLayout = null;
    private ImageView actionIcon;
    private ListView listView;
    private PuzzleAdapter adapter;
    /**
     * One layout description per row, created in onCreateView. The puzzle thread writes row i, and
     * onClick and SaveShareTask read a row by its list position.
     */
    private PuzzleItem[] puzzleItems = new PuzzleItem[CameraVideoPuzzleFragment.puzzleCount];
    /**
     * Source frame size, 0 while unknown. It is filled from the intent's aspect_ratio, or by the
     * puzzle thread from the width and height stored in preferences by syncDiskFrameKeys(1).
     */
    int frameWidth = 0;
    int frameHeight = 0;
    protected Thread puzzleThread = null;
    /**
     * Frame extractor for httpPath; initRetriever creates it and sets it back to null when
     * setDataSource throws IllegalArgumentException, and releaseRetriever also nulls it.
     */
    FFmpegMediaMetadataRetriever retriever = null;
    /**
     * Created in onCreateView on the main thread, so messages sent from the worker threads are
     * handled on that thread.
     */
    private Handler uiHandler = null;
    /**
     * Set before the puzzle thread starts and cleared by stopPuzzleThreads and onDestroy;
     * runPuzzleGeneration checks it between steps and leaves the run as soon as it is false.
     */
    boolean isPuzzleRunning = false;
    boolean isRetrieveRunning = false;
    int maxPoolSize = 10;
    private Thread retrieveThread = null;
    /**
     * Disk-cache keys of the frames ready for collages. PuzzleItem.bitmapIndexes hold positions in
     * this list, so its order defines which frame a row shows.
     */
    List<String> frameKeyPool = new ArrayList<>();
    /**
     * Monitor the puzzle thread waits on while frameKeyPool is empty; notifyPuzzleThread takes it
     * and calls notify to wake that thread.
     */
    private Object threadLock = new Object();
    // set when another thread interrupts the generation; the current run is abandoned
    protected boolean isInterrupted = false;

    private boolean showButton = false;

    // number of frames each Puzzle_MODE needs, indexed by ordinal
    private final int[] bitmapCountPerMode = {1, 1, 1, 1,
            1, 1, 1, 1, 1,
            2, 2, 2, 2, 2, 2,
            2, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 4, 4,
            4, 4, 4, 4, 5, 5,
            6, 6, 6, 6, 6, 8
    };

    /**
     * First-row candidates when useFirstModes is set: the plain single frame and its two bordered
     * variants. The first row's draw is used at once, with no duplicate check.
     */
    private final Puzzle_MODE[] firstModes = {
            Puzzle_MODE.Puzzle_MODE_1_1x1,
            Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
            Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B};

    // modes available for 1..7 frames; a larger pool uses the last row
    private final Puzzle_MODE[][] modesByCount = {
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2,
                    Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
                    Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_H,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_V,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_B
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2,
                    Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
                    Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_H,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_V,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
                    Puzzle_MODE.Puzzle_MODE_4_2x2,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2,
                    Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
                    Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_H,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_V,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
                    Puzzle_MODE.Puzzle_MODE_4_2x2,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_5_3A2_VER,
                    Puzzle_MODE.PUZZLE_MODE_5_2A3_VER,
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2,
                    Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
                    Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_H,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_V,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
                    Puzzle_MODE.Puzzle_MODE_4_2x2,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_5_3A2_VER,
                    Puzzle_MODE.PUZZLE_MODE_5_2A3_VER,
                    Puzzle_MODE.PUZZLE_MODE_6_2x3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_1,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_2,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_4,
            },
            {
                    Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_1_2x2_M,
                    Puzzle_MODE.Puzzle_MODE_1_1x1,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,
                    Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
                    Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
                    Puzzle_MODE.Puzzle_MODE_2_1x2,
                    Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
                    Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_H,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_V,
                    Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
                    Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
                    Puzzle_MODE.Puzzle_MODE_4_2x2,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_5_3A2_VER,
                    Puzzle_MODE.PUZZLE_MODE_5_2A3_VER,
                    Puzzle_MODE.PUZZLE_MODE_6_2x3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_1,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_2,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_4,
                    Puzzle_MODE.PUZZLE_MODE_8_2x4,
            }
    };
    /**
     * Trapezoid-style layouts, including the PL modes and the two mirrored TX single-frame modes,
     * which also sit in mirrorModes. Once any of them is picked, later rows remove all of them
     * from the candidates, unless the last row re-adds every candidate because the pool has fewer
     * than three frames.
     */
    private final Puzzle_MODE[] trapezoidModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_B,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2TX_F,
            Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
    };
    /**
     * Joined-row layouts for two, three and four frames; picking one removes all three from the
     * candidates of later rows.
     */
    private final Puzzle_MODE[] jointModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_2_1x2_joint,
            Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
            Puzzle_MODE.Puzzle_MODE_4_1x4_joint
    };

    /**
     * Mirrored layouts. Picking one removes them all from later rows. If none has been placed by
     * the last row while a three- or four-frame layout already has, the last row keeps only these.
     */
    private final Puzzle_MODE[] mirrorModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
            Puzzle_MODE.Puzzle_MODE_1_2x2_M,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
            Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
    };

    /**
     * Every three-frame and every four-frame layout. On the last row, if none has been placed yet
     * and the pool holds at least three frames, the candidates are cut down to this list.
     */
    private final Puzzle_MODE[] modes34FPS = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
            Puzzle_MODE.Puzzle_MODE_3_1x3,
            Puzzle_MODE.Puzzle_MODE_3_1A2_H,
            Puzzle_MODE.Puzzle_MODE_3_2A1_H,
            Puzzle_MODE.Puzzle_MODE_3_1A2_V,
            Puzzle_MODE.Puzzle_MODE_3_2A1_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,

            Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
            Puzzle_MODE.Puzzle_MODE_4_2x2,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
    };

    /**
     * Union of mirrorModes and modes34FPS. The second-to-last row keeps only these when neither
     * family has been placed, which favours one of them before the last row.
     */
    private final Puzzle_MODE[] mirrorAnd34FPSModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_1_1x2_M_H,
            Puzzle_MODE.Puzzle_MODE_1_2x2_M,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider,
            Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,

            Puzzle_MODE.Puzzle_MODE_3_1x3_joint,
            Puzzle_MODE.Puzzle_MODE_3_1x3,
            Puzzle_MODE.Puzzle_MODE_3_1A2_H,
            Puzzle_MODE.Puzzle_MODE_3_2A1_H,
            Puzzle_MODE.Puzzle_MODE_3_1A2_V,
            Puzzle_MODE.Puzzle_MODE_3_2A1_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_F,
            Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,

            Puzzle_MODE.Puzzle_MODE_4_1x4_joint,
            Puzzle_MODE.Puzzle_MODE_4_2x2,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
    };

    /**
     * Times of the frames held in the disk cache. syncDiskFrameKeys saves them as a comma list and
     * reloads them for the same video; as a set, each time is stored once.
     */
    Set<Integer> diskFrameKeySet = new HashSet<Integer>();
    int selectedIndex = -1;
    /**
     * Spin animation for the download icon while a save runs. It is loaded after the worker
     * threads have started, so onClick checks it for null.
     */
    private Animation savingAnimation;
    /**
     * Registered in onCreateView for camera state broadcasts and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new StateReceiver(this);

    /**
     * Maps the row's mode to one PuzzleRenderer method. Paired modes share a method and differ by
     * a boolean, or by a variant number 1 to 4 for the four 6_1A5 modes. outHighResultion is false
     * for list previews and true for save and share. Every mode except Puzzle_MODE_Count has a
     * branch; for that value puzzleBmp stays null, and both callers treat null as no image.
     */
    private Bitmap renderPuzzle(List<Bitmap> bitmaps, PuzzleItem puzzleItem, boolean outHighResultion) {
        Bitmap puzzleBmp = null;
        if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_F) {
            puzzleBmp =
                    PuzzleRenderer.renderSingleImageTrapezoid(diskCache, puzzleItem, frameKeyPool, outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_B) {
            puzzleBmp =
                    PuzzleRenderer.renderSingleImageTrapezoid(diskCache, puzzleItem, frameKeyPool,
                            outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2TX_F) {
            puzzleBmp = PuzzleRenderer.renderTwoImageTrapezoid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2TX_B) {
            puzzleBmp = PuzzleRenderer.renderTwoImageTrapezoid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F) {
            puzzleBmp = PuzzleRenderer.renderSingleImageTrapezoidMirror(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B) {
            puzzleBmp = PuzzleRenderer.renderSingleImageTrapezoidMirror(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W) {
            puzzleBmp = PuzzleRenderer.renderBorder(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B) {
            puzzleBmp = PuzzleRenderer.renderBorder(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1A2_H) {
            puzzleBmp = PuzzleRenderer.renderOneAndTwoHorizontal(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_2A1_H) {
            puzzleBmp = PuzzleRenderer.renderOneAndTwoHorizontal(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1A2_V) {
            puzzleBmp = PuzzleRenderer.renderOneAndTwoVertical(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_2A1_V) {
            puzzleBmp = PuzzleRenderer.renderOneAndTwoVertical(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3TX_A) {
            puzzleBmp = PuzzleRenderer.renderThreeImageTrapezoid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3TX_V) {
            puzzleBmp = PuzzleRenderer.renderThreeImageTrapezoid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3PL_F) {
            puzzleBmp = PuzzleRenderer.renderThreeImagePL(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3PL_B) {
            puzzleBmp = PuzzleRenderer.renderThreeImagePL(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_4_2x2) {
            puzzleBmp = PuzzleRenderer.renderFourGrid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F) {
            puzzleBmp = PuzzleRenderer.renderFourHorizontalSymmetry(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B) {
            puzzleBmp = PuzzleRenderer.renderFourHorizontalSymmetry(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F) {
            puzzleBmp = PuzzleRenderer.renderFourVerticalSymmetry(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B) {
            puzzleBmp = PuzzleRenderer.renderFourVerticalSymmetry(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_5_3A2_VER) {
            puzzleBmp = PuzzleRenderer.renderFiveImage(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_5_2A3_VER) {
            puzzleBmp = PuzzleRenderer.renderFiveImage(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_6_2x3) {
            puzzleBmp = PuzzleRenderer.renderSixGrid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_1) {
            puzzleBmp = PuzzleRenderer.renderSixOneAndFive(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, 1);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_2) {
            puzzleBmp = PuzzleRenderer.renderSixOneAndFive(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, 2);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_3) {
            puzzleBmp = PuzzleRenderer.renderSixOneAndFive(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, 3);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_4) {
            puzzleBmp = PuzzleRenderer.renderSixOneAndFive(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, 4);
        } else if (puzzleItem.mode == Puzzle_MODE.PUZZLE_MODE_8_2x4) {
            puzzleBmp = PuzzleRenderer.renderEightGrid(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x2_M_H) {
            puzzleBmp = PuzzleRenderer.renderSingleImageMirror(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_M_H) {
            puzzleBmp = PuzzleRenderer.renderTwoImageMirror(diskCache, puzzleItem, frameKeyPool, outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider) {
            // The divider variant, the joined and plain row layouts and the four-frame joint
            // layout also receive the activity as a Context.
            puzzleBmp = PuzzleRenderer.renderTwoImageMirrorDivider(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, getActivity());
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_2x2_M_H) {
            puzzleBmp = PuzzleRenderer.renderTwoImageGridMirror(diskCache, puzzleItem, frameKeyPool, outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_2x2_M) {
            puzzleBmp = PuzzleRenderer.renderSingleImageGridMirror(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_1_1x1) {
            puzzleBmp = PuzzleRenderer.renderSingleImage(diskCache, puzzleItem, frameKeyPool, outHighResultion);
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_joint) {
            puzzleBmp = PuzzleRenderer.renderTwoImageRow(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true, getActivity());
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_2_1x2) {
            puzzleBmp = PuzzleRenderer.renderTwoImageRow(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false, getActivity());
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3_joint) {
            puzzleBmp = PuzzleRenderer.renderThreeImageRow(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, true, getActivity());
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_3_1x3) {
            puzzleBmp = PuzzleRenderer.renderThreeImageRow(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, false, getActivity());
        } else if (puzzleItem.mode == Puzzle_MODE.Puzzle_MODE_4_1x4_joint) {
            puzzleBmp = PuzzleRenderer.renderFourImageJoint(diskCache, puzzleItem, frameKeyPool,
                    outHighResultion, getActivity());
        }
        return puzzleBmp;
    }

    /**
     * Builds the save path from videoName, the current sessionId and the row position. For
     * example, name clip, session 4821 and position 2 give SAVE_PATH + clip_puzzle_4821x2.jpg.
     * startPuzzleWork draws a new sessionId, so a file saved in an earlier session does not match
     * any row of the current one. attachActionBar and onClick treat an existing file as already
     * saved.
     */
    private String getPuzzlePath(int position) {
        return Constant.SAVE_PATH
                + videoName + "_puzzle_"
                + sessionId + "x" + position + ".jpg";
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's share_puzzle directory and returns
     * the path that sharePuzzle receives. Unlike savePuzzleToCache, it does not register the file
     * with CameraPhotoStore. A write error is only logged, and the path is returned either way.
     */
    private String savePuzzleForShare(Bitmap bitmap, File tempFile) {
        File cacheDir = FileUtil.getDir(getActivity(), "share_puzzle");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Passing false to FileOutputStream truncates an earlier file of the same name;
        // try-with-resources closes the stream on success and on error.
        try (FileOutputStream saveFos = new FileOutputStream(tempFile, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, saveFos);
            saveFos.flush();
        } catch (Exception e) {
            Logger.log("puzzle", "e=" + e, new Object[0]);
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * Toggles the filter, save and share bar on a tapped row. Nothing happens until the row has a
     * rendered preview. The bar is inflated once and reused, and its tag records the row it sits
     * on. Tapping the row that holds the bar hides it, and tapping another row moves the bar
     * there.
     */
    private void showActionBar(View view, int position) {
        Bitmap bitmap = adapter.getFilterBitmap(position);
        if (bitmap != null) {

            if (actionLayout == null) {
                actionLayout = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.camera_video_puzzle_list_action,
                                null);
                actionLayout.findViewById(R.id.filter).setOnClickListener(new FilterClickListener(this));
                actionLayout.findViewById(R.id.download).setOnClickListener(this);
                actionLayout.findViewById(R.id.share).setOnClickListener(this);
                actionLayout.setOnClickListener(new ActionBarClickListener(this));
            }
            // A bar without a parent is hidden. A bar with a parent is detached first, so a second
            // tap on the same row leaves it hidden.
            ViewGroup parent = (ViewGroup) actionLayout.getParent();
            if (parent == null) {
                attachActionBar((ViewGroup) view, actionLayout, position);
            } else {
                parent.removeView(actionLayout);
                // The tag was set in attachActionBar; comparing it with position tells whether the
                // tap was on a different row.
                int tag = (Integer) actionLayout.getTag();
                if (tag != position) {
                    attachActionBar((ViewGroup) view, actionLayout, position);
                }
            }
        }
    }

    /**
     * Adds the bar to the row and records the position in its tag for onClick and
     * SaveShareTask.handleResult. The download icon shows saved when a file for this row and
     * session already exists at getPuzzlePath.
     */
    private void attachActionBar(ViewGroup view, View actionBar, int position) {
        view.addView(actionBar);
        actionLayout.setTag(position);
        // Cached on the first attach. onClick and handleResult use it, and both can only run after
        // the bar has been attached.
        if (actionIcon == null) {
            actionIcon = (ImageView) actionLayout.findViewById(R.id.download);
        }
        String path = getPuzzlePath(position);
        if (new File(path).exists()) {
            actionIcon.setImageResource(R.drawable.save_done);
        } else {
            actionIcon.setImageResource(R.drawable.save);

        }
    }

    /**
     * Wraps the JPEG path in a LocalMediaInfo marked as a picture, with the same file as its
     * thumbnail, and opens ShareActivity with it under the local_media_info extra.
     */
    private void sharePuzzle(String path) {
        Logger.log("puzzle", " path: " + path, new Object[0]);
        LocalMediaInfo imageObject = new LocalMediaInfo();
        imageObject.filePath = path;
        imageObject.thumb = path;
        imageObject.origin = 1;
        imageObject.type = LocalMediaInfo.TYPE_PICTURE;

        Intent intent = new Intent();
        intent.putExtra("local_media_info", imageObject);
        intent.setClass(getActivity(), ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Removes each listed mode from the candidate set in place; listed modes that are not in the
     * set are skipped. The count is logged before and after.
     */
    private void removeModes(Set<Puzzle_MODE> actuallyCanAddModes,
                             final Puzzle_MODE[] modes,
                             String debugTag) {
        Logger.log("puzzle_thread"
                , debugTag + ">>Before remove actuallyCanMode.count="
                        + actuallyCanAddModes.size(), new Object[0]);
        for (int i = 0; i < modes.length; i++) {
            if (actuallyCanAddModes.remove(modes[i])) {
                Logger.log("puzzle_thread", debugTag + " removed:" + modes[i].name(), new Object[0]);
            }
        }
        Logger.log("puzzle_thread"
                , debugTag + "<<After remove actuallyCanMode.count="
                        + actuallyCanAddModes.size(), new Object[0]);
    }

    /**
     * Linear search by identity, which is enough for enum constants; after each pick it decides
     * whether a family flag is raised.
     */
    private boolean containsMode(final Puzzle_MODE[] modes,
                                 Puzzle_MODE mode,
                                 String debugTag) {
        boolean ret = false;
        for (int j = 0; j < modes.length; j++) {
            if (mode == modes[j]) {
                Logger.log("puzzle_thread", "找到:" + debugTag + ".mode=" + mode.name(), new Object[0]);
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Same file name as getPuzzlePath, but in the share_puzzle directory. A row already shared in
     * this session is therefore reused by buildShareFile instead of being rendered again.
     */
    private String getSharePuzzlePath(int position) {
        File cacheDir = FileUtil.getDir(getActivity(), "share_puzzle");
        return cacheDir.getAbsolutePath() + File.separator
                + videoName + "_puzzle_"
                + sessionId + "x" + position + ".jpg";
    }

    /**
     * Writes JPEG at quality 100 over any existing file, then registers it with CameraPhotoStore.
     * On a write error the partial file is deleted, nothing is registered and null is returned.
     */
    private String savePuzzleToCache(Bitmap bitmap, File tempFile) {
        // Creates SAVE_PATH when missing. If the directory still cannot be made, opening the
        // stream fails and the catch path deletes the file and returns null.
        File cacheDir = new File(Constant.SAVE_PATH);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try (FileOutputStream saveFos = new FileOutputStream(tempFile, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    saveFos);
            saveFos.flush();
        } catch (Exception e) {
            Logger.log("puzzle", "e=" + e, new Object[0]);
            tempFile.delete();
            return null;
        }
        // Reached only after a complete write, so the store is told only about finished files.
        CameraPhotoStore.addFile(tempFile.getAbsolutePath(), null);
        return tempFile.getAbsolutePath();
    }

    /**
     * Counterpart of removeModes: it drops every candidate that is not in modes. It walks an array
     * snapshot, and after each removal it takes a fresh snapshot and steps i back, so slot i is
     * read again from the new array. For example, with candidates A, M, B in that order and modes
     * {M}, A is removed, M is kept and B is removed, leaving {M}. If nothing is left, the pick
     * loop falls back to Puzzle_MODE_1_1x1.
     */
    private void keepOnlyModes(Set<Puzzle_MODE> actuallyCanAddModes,
                               final Puzzle_MODE[] modes,
                               String debugTag) {
        Logger.log("puzzle_thread"
                , "移除非" + debugTag + ". >>>移前.actuallyCanMode??count=" + actuallyCanAddModes.size(),
                new Object[0]);
        Object[] canAdd = actuallyCanAddModes.toArray();
        for (int i = 0; i < canAdd.length; i++) {
            Puzzle_MODE mode = (Puzzle_MODE) canAdd[i];
            boolean moveThis = true;
            for (int j = 0; j < modes.length; j++) {
                if (mode == modes[j]) {
                    moveThis = false;
                }
            }
            if (moveThis) {
                actuallyCanAddModes.remove(mode);
                canAdd = actuallyCanAddModes.toArray();
                i--;
                Logger.log("puzzle_thread", "移除非" + debugTag + ".mode=" + mode, new Object[0]);
            }
        }
        Logger.log("puzzle_thread"
                , "移除非" + debugTag + ". <<<移后.actuallyCanMode??count=" + actuallyCanAddModes.size(),
                new Object[0]);
    }

    /**
     * Disk-cache key of the frame at a time; for example, prefix P and time 7 give P_7.
     * syncDiskFrameKeys rebuilds keys from saved times with this method, so the format must be the
     * same when keys are written and read.
     */
    final String getFrameKey(int time) {
        return diskCacheKeyPrefix + "_" + time;
    }

    // type 0 loads the frame keys saved for this video, otherwise saves them
    final boolean syncDiskFrameKeys(int type) {
        // Becomes true only when the load finds a different stored video name. The preferences are
        // then reset, and initDiskCache deletes and reopens the disk cache. A save, or a load for
        // the same video, returns false.
        boolean needRemoveDiskCache = false;
        // Without an activity there are no preferences, so nothing is loaded or saved and false is
        // returned.
        if (getActivity() == null) {
            return needRemoveDiskCache;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("puzzle",
                Context.MODE_PRIVATE);
        if (type == 0) {
            String videoNameCache = sp.getString("videoname", "");
            // For a different video, the stored time list and frame size are cleared and the new
            // name is stored, so later saves belong to this video.
            if (!videoNameCache.equals(videoName)) {
                Logger.log("frametime", "video name is not the same",
                        new Object[0]);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("frametime", "");
                editor.putString("videoname", videoName);
                editor.putInt("width", 0);
                editor.putInt("height", 0);
                editor.commit();
                needRemoveDiskCache = true;
            } else {
                String frames = sp.getString("frametime", "");
                Logger.log("frametime", "" + frames, new Object[0]);
                // An empty stored list splits into one empty element. Integer.valueOf throws on it
                // and the empty catch skips it, so nothing is loaded; any other non-numeric entry
                // is skipped the same way.
                String[] times = frames.split(",");
                for (int i = 0; i < times.length; i++) {
                    try {
                        int keyFrame = Integer.valueOf(times[i]);
                        String frameKey = getFrameKey(keyFrame);
                        // Only times whose frame is still in the cache are kept, because
                        // DiskLruCache may have evicted entries to stay under its size limit. The
                        // snapshot is closed to release its open stream.
                        DiskLruCache.Snapshot snapshot =
                                diskCache.get(frameKey);
                        if (snapshot != null) {
                            Logger.log("frametime", "exist::" + times[i], new Object[0]);
                            diskFrameKeySet.add(keyFrame);
                            // Reloaded keys go straight into frameKeyPool, so the puzzle thread
                            // can start on cached frames without waiting for new extraction.
                            frameKeyPool.add(frameKey);
                            snapshot.close();
                        } else {
                            Logger.log("frametime", "not exist:" + times[i], new Object[0]);
                        }
                    } catch (Exception e) {
                    }
                }
                Logger.log("frametime",
                        "Load:::" + frames + "..mDiskFrameKeyList.size="
                                + diskFrameKeySet.size(), new Object[0]);
            }
        } else {
            int count;
            // Joins the set with commas in its iteration order, for example {3, 7, 12} gives
            // 3,7,12; the index check leaves no trailing comma, and an empty set gives an empty
            // string.
            Iterator<Integer> it = diskFrameKeySet.iterator();
            StringBuffer editBuilder = new StringBuffer();
            int index = 0;
            count = diskFrameKeySet.size();
            while (it.hasNext()) {
                editBuilder.append(it.next());
                if (index != count - 1) {
                    editBuilder.append(",");
                }
                index++;
            }
            Logger.log("frametime",
                    "Save:::" + editBuilder + ".."
                            + "mDiskFrameKeyList.size=" + count,
                    new Object[0]);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("frametime", editBuilder.toString());
            editor.putString("videoname", videoName);
            // The frame size is stored so that runPuzzleGeneration can read it back when the
            // intent carried none.
            editor.putInt("width", frameWidth);
            editor.putInt("height", frameHeight);
            editor.commit();
        }
        return needRemoveDiskCache;
    }

    /**
     * Scales the row to the full screen width at the frame aspect ratio, using integer division.
     * For example, a 1080 screen with 1920x1080 frames gives 1080*1080/1920 = 607. itemHeight is
     * left unchanged while either frame side is unknown.
     */
    final void updateItemHeight() {
        if (frameHeight > 0 && frameWidth > 0) {
            itemHeight = screenWidth * frameHeight / frameWidth;
        }
    }

    /**
     * Opens a 60 MB DiskLruCache in the framepuzzle directory with one value per entry, using the
     * app's version code as the cache version; DiskLruCache discards a cache written under another
     * version. The key prefix has to be set before syncDiskFrameKeys(0), which rebuilds keys from
     * saved times. When that call reports another video, the cache is deleted and reopened empty.
     * IO errors are only printed.
     */
    private void initDiskCache() {
        try {
            int version = 1;
            File cacheDir = FileUtil.getDir(getActivity(), "framepuzzle");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                // CameraPhotoStore.initDirectory runs only when the directory did not exist yet.
                CameraPhotoStore.initDirectory(getActivity(), cacheDir);
            }
            try {
                version = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            diskCacheKeyPrefix = UrlHasher.hash(httpPath);
            diskCache = DiskLruCache.open(cacheDir, version, 1, 60 * 1024 * 1024L);
            // Loads saved frame keys into frameKeyPool and reports whether the stored data belongs
            // to another video.
            boolean diskRemoved = syncDiskFrameKeys(0);
            if (diskRemoved) {
                try {
                    diskCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                diskCache = DiskLruCache.open(cacheDir, version, 1, 60 * 1024 * 1024L);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the bar if it is attached; the inflated view is kept for the next showActionBar.
     */
    final void removeActionBar() {
        if (actionLayout != null) {
            ViewGroup parent = (ViewGroup) actionLayout.getParent();
            if (parent != null) {
                parent.removeView(actionLayout);
            }
        }
    }

    /**
     * Fills the rows one at a time. For each row it waits for frames, narrows the candidate modes
     * by pool size and by the families already placed, picks a random mode that earlier rows have
     * not used, a filter, mirroring and frame indexes, then renders a low-resolution preview into
     * the adapter. Running flags are checked between steps. During the first row an interruption
     * is cleared and ignored; on any later row it ends the run and leaves the remaining rows as
     * they are.
     */
    final void runPuzzleGeneration() {
        // Cleared at the start, so an interruption raised before this run does not end it.
        isInterrupted = false;
        Random random = new Random();
        Logger.log("puzzle_thread", "puzzleThread--->start...temp", new Object[0]);
        int count = CameraVideoPuzzleFragment.puzzleCount;
        // clear the previously generated puzzles
        for (int i = 0; i < count; i++) {
            // Removes each row's cached preview and resets its mode. This is needed because
            // cacheBitmap keeps an existing entry, so a new preview would not replace the old one.
            adapter.putFilterBitmap(i, GPUImageFilterTools.FilterType.NONE, 0, 0, null);
            puzzleItems[i].setMode(Puzzle_MODE.values()[0]);
        }
        // Message 1 refreshes the list, and every row now shows its loading view.
        uiHandler.sendEmptyMessage(1);
        // Family flags for this run. Each is raised once a picked mode belongs to its family and
        // is never lowered, and together they drive the removals and the last-row rules below.
        boolean containsTrapezoid = false;
        boolean containsJoint = false;
        boolean containsMirror = false;
        boolean contains34FPS = false;

        // One candidate set for the whole run, never cleared. Each row adds its candidates to what
        // earlier rows left, and the family removals then run again.
        Set<Puzzle_MODE> actuallyCanAddModes = new HashSet<Puzzle_MODE>();
        for (int loops = 0; loops < count && isPuzzleRunning; loops++) {
            // Waits while the pool is empty; notifyPuzzleThread wakes it. When frames exist but
            // the frame size is still unknown, the size stored in preferences is read instead;
            // right after a wait this read is skipped for that row.
            synchronized (threadLock) {
                try {
                    int size = frameKeyPool.size();
                    if (size == 0) {
                        threadLock.wait();
                    } else if (frameHeight <= 0 || frameWidth <= 0) {
                        SharedPreferences sp = getActivity()
                                .getSharedPreferences("puzzle",
                                        Context.MODE_PRIVATE);
                        frameWidth = sp.getInt("width", 0);
                        frameHeight = sp.getInt("height", 0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.log("puzzle_thread", "wake up now: 开始===》.", new Object[0]);

            if (!isPuzzleRunning) {
                Logger.log("puzzle_thread", "puzz thread not running. breakout", new Object[0]);
                break;
            }
            // During the first row an interruption is cleared and ignored; on a later row the run
            // ends here. The same rule repeats after each later step.
            if (isInterrupted) {
                if (loops > 0) return;
                isInterrupted = false;
            }

            int bitmapCount = frameKeyPool.size();
            // A wakeup can arrive with the pool still empty, for example from notifyPuzzleThread
            // during a stop. loops is stepped back so that the same row waits again, unless the
            // running flag has been cleared.
            if (bitmapCount == 0) {
                loops--;
                Logger.log("puzzle_thread", "puzz thread bitmapCount == 0，不可能", new Object[0]);
                continue;
            }
            Logger.log("puzzle_thread", "randomMode[图片]池子数.bitmapCount=" + bitmapCount, new Object[0]);

            Puzzle_MODE[] canAddModes;
            // The first row skips the frame-count table, and bitmapCount keeps the raw pool size.
            if (loops == 0 && useFirstModes) {
                canAddModes = firstModes;
            } else {
                // Pools bigger than the table use its last row. For example, 12 frames pick from
                // modesByCount[6] and 3 frames from modesByCount[2].
                if (bitmapCount > modesByCount.length) {
                    bitmapCount = modesByCount.length;
                }
                // Row k of modesByCount holds the modes that use at most k+1 frames, except the
                // last row, which also has the eight-frame grid.
                canAddModes = modesByCount[bitmapCount - 1];
            }
            // Adds to the candidates left by earlier rows instead of replacing them.
            for (int i = canAddModes.length - 1; i >= 0; i--) {
                actuallyCanAddModes.add(canAddModes[i]);
            }
            // After a family has been placed, all of its modes leave the candidates, so later rows
            // show other kinds of layout.
            if (containsTrapezoid)
                removeModes(actuallyCanAddModes, trapezoidModes, "TrapeZoid");
            if (containsJoint)
                removeModes(actuallyCanAddModes, jointModes, "Joint");
            if (containsMirror)
                removeModes(actuallyCanAddModes, mirrorModes, "Mirror");

            // Second-to-last row, index 3 with five rows: if neither a mirrored layout nor a
            // three- or four-frame layout has been placed, only those two families stay.
            if (false == contains34FPS && !containsMirror && (loops + 1 == CameraVideoPuzzleFragment.puzzleCount - 1)) {
                Log.w("puzzle_thread", "最后两行了，移除非MirrorAnd34FPS.");
                keepOnlyModes(actuallyCanAddModes, mirrorAnd34FPSModes, "MirrorAnd34FPS");
            } else if (false == contains34FPS && (loops == CameraVideoPuzzleFragment.puzzleCount - 1)) {
                if (bitmapCount >= 3) {
                    keepOnlyModes(actuallyCanAddModes, modes34FPS, "34FPS");
                } else {
                    Logger.log("puzzle_thread"
                            , "图片太少， 34FPS 无法完成.加回所有符合条件的，拿来调剂", new Object[0]);
                    // With fewer than three frames that family cannot be used, so every candidate
                    // for this pool size is added back, including modes removed above, so that the
                    // draw has choices.
                    for (int i = canAddModes.length - 1; i >= 0; i--) {
                        actuallyCanAddModes.add(canAddModes[i]);
                    }
                }

            } else if (false == containsMirror && (loops == CameraVideoPuzzleFragment.puzzleCount - 1)) {
                keepOnlyModes(actuallyCanAddModes, mirrorModes, "Mirror");
            }
            Logger.log("puzzle_thread", "[拼样]池子数 for Random:=" + actuallyCanAddModes.size(), new Object[0]);

            // Starting value only; the fallback or the random draw below replaces it before it is
            // used.
            Puzzle_MODE randomMode = Puzzle_MODE.Puzzle_MODE_Count;
            int modeConflictedCount = 0;
            boolean ret;
            // pick a random mode, retrying while it repeats an earlier row (at most 50 conflicts)
            do {
                // If narrowing left no candidates, Puzzle_MODE_1_1x1 is added to the set and used,
                // so the row still gets a mode.
                if (actuallyCanAddModes.size() == 0) {
                    actuallyCanAddModes.add(Puzzle_MODE.Puzzle_MODE_1_1x1);
                    Logger.log("puzzle_thread", "没有可随机的Mode..加上Puzzle_MODE_1_1x1.", new Object[0]);
                    randomMode = Puzzle_MODE.Puzzle_MODE_1_1x1;
                    break;
                }
                if (loops == 4) {
                    Logger.log("puzzle_thread", "debug@@.index=" + loops + "modeConflictedCount="
                            + modeConflictedCount, new Object[0]);
                }
                // Draws uniformly from an array snapshot of the set, whose order comes from the
                // HashSet.
                randomMode = (Puzzle_MODE) actuallyCanAddModes
                        .toArray()[random.nextInt(actuallyCanAddModes.size())];
                // The first row takes its draw at once, since there is no earlier row it could
                // repeat.
                if (loops == 0) {
                    Logger.log("puzzle_thread", "第一条随机 马上用, 不考虑重复.", new Object[0]);
                    break;
                }
                ret = false;
                // A draw equal to the mode of any earlier row counts as a conflict and leads to
                // another draw.
                for (int j = 0; j < loops; j++) {
                    if (puzzleItems[j].mode == randomMode) {
                        ret = true;
                        modeConflictedCount++;
                        Logger.log("puzzle_thread", "debug@@.index=" + loops + "modeConflictedCount="
                                + modeConflictedCount, new Object[0]);
                        break;
                    }
                }
            } while ((loops <= 0 || !isInterrupted) && isPuzzleRunning && ret && modeConflictedCount < 50);
            if (!isPuzzleRunning) {
                Logger.log("puzzle_thread", "puzz thread not running. breakout", new Object[0]);
                return;
            }
            if (isInterrupted) {
                if (loops > 0) return;
                isInterrupted = false;
            }
            // After the 50th conflict the loop stops, and the last draw is kept even though it
            // repeats an earlier row.
            if (modeConflictedCount >= 50) {
                Logger.log("puzzle_thread", "冲突超过50次！！！.", new Object[0]);
            }

            // One mode can raise more than one flag; for example, Puzzle_MODE_1_1x2TX_M_F is in
            // both trapezoidModes and mirrorModes.
            if (!containsTrapezoid) {
                containsTrapezoid = containsMode(trapezoidModes, randomMode, "trapezoid");
            }
            if (!containsJoint) {
                containsJoint = containsMode(jointModes, randomMode, "Joint");
            }
            if (!containsMirror) {
                containsMirror = containsMode(mirrorModes, randomMode, "Mirror");
            }
            if (!contains34FPS) {
                contains34FPS = containsMode(modes34FPS, randomMode, "34FPS");
            }
            Logger.log("puzzle_thread", "被使用的randomMode=" + randomMode.name() + ".modeConflictedCount="
                    + modeConflictedCount, new Object[0]);
            puzzleItems[loops].mode = randomMode;
            // The filter is drawn per mode by GPUImageFilterTools. putFilterBitmap applies it to
            // the preview, and buildShareFile applies it to the full-size image.
            GPUImageFilterTools.FilterType randomFilterType = GPUImageFilterTools.randomFilterType(randomMode);
            puzzleItems[loops].filterType = randomFilterType;
            // Modes whose names contain TX or PL are never mirrored. The others are mirrored when
            // nextInt(10) gives 0, 1 or 2, which is three times in ten.
            if (randomMode.name().contains("TX") || randomMode.name().contains("PL")) {
                puzzleItems[loops].mirrored = false;
            } else {
                int r = random.nextInt(10);
                if (r <= 2) puzzleItems[loops].mirrored = true;
                else puzzleItems[loops].mirrored = false;
            }
            // putFilterBitmap and SaveShareTask pass the frame size stored here to the filter as
            // its crop values.
            puzzleItems[loops].setCrop(frameWidth, frameHeight, screenWidth, itemHeight);

            // Frames the mode needs, for example 3 for Puzzle_MODE_3_1A2_H. bitmapIndexes has room
            // for 8, the largest count.
            int actuallyCount = bitmapCountPerMode[randomMode.ordinal()];
            if (puzzleItems[loops].bitmapIndexes.length < actuallyCount) {
                Logger.log("puzzle", "fata error", new Object[0]);
            }
            for (int i = 0; i < actuallyCount && isPuzzleRunning; i++) {
                // Frames are drawn with repetition. For example, a pool of 7 frames with the
                // eight-frame grid must use at least one frame twice.
                int randomBitmapIndex = random.nextInt(frameKeyPool.size());
                Logger.log("puzzle_thread", "randomBitmapIndex=" + randomBitmapIndex
                        + ".mBitmapPool.size()=" + frameKeyPool.size(), new Object[0]);
                puzzleItems[loops].bitmapIndexes[i] = randomBitmapIndex;
                // On a later-row interruption the fill stops early, and the check below returns.
                if (loops > 0 && isInterrupted)
                    break;
            }
            if (isInterrupted) {
                if (loops > 0) return;
                isInterrupted = false;
            }
            if (!isPuzzleRunning) {
                Logger.log("puzzle_thread", "puzz thread not running. breakout", new Object[0]);
                return;
            }
            Bitmap lruBitmap;
            try {
                // Low-resolution preview; save and share render the row again at high resolution.
                lruBitmap = renderPuzzle(null, puzzleItems[loops], false);
                if (lruBitmap != null) {
                    // putFilterBitmap filters the preview and caches it under the row position,
                    // and a stats event records the shown mode and filter.
                    adapter.putFilterBitmap(loops, puzzleItems[loops].filterType,
                            puzzleItems[loops].frameWidth, puzzleItems[loops].frameHeight, lruBitmap);
                    HashMap<String, String> params2 = new HashMap<String, String>();
                    params2.put("moments_puzzle", puzzleItems[loops].mode.name());
                    params2.put("moments_filter",
                            "Filter_" + puzzleItems[loops].filterType.name());
                    StatsReporter.reportEvent("moments",
                            "moments_show", 1L, params2);
                }
                if (!isPuzzleRunning) {
                    Logger.log("puzzle_thread", "puzz thread not running. breakout", new Object[0]);
                    return;
                }
                if (isInterrupted) {
                    if (loops > 0) return;
                    isInterrupted = false;
                }

            } catch (OutOfMemoryError e) {
                Logger.log("puzzle_thread", "generatePuzzleWithMode oom=" + e.getMessage(), new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Message 1 shows the new row; message 5 is sent once, after the first row.
            uiHandler.sendEmptyMessage(1);
            if (loops == 0) {
                uiHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Starts a new puzzle thread unless one is still alive. isPuzzleRunning is set before start,
     * so the new thread sees the run as active. Priority 4 is one step below Thread.NORM_PRIORITY.
     */
    private void startPuzzleThread() {
        if (puzzleThread != null && puzzleThread.isAlive()) {
            Log.w("debug_thread", "puzzleThread still working..");
        } else {
            isPuzzleRunning = true;
            puzzleThread = new Thread(new PuzzleRunnable(this), "puzzleThread");
            puzzleThread.setPriority(4);
            puzzleThread.start();
        }
    }

    /**
     * Same pattern for the retrieve thread: no second thread while one is alive, the flag is set
     * before start, and the priority is 4.
     */
    private void startRetrieveThread() {
        if (retrieveThread != null && retrieveThread.isAlive()) {
            Log.w("debug_thread", "mRetrieveThread still working..");
        } else {
            isRetrieveRunning = true;
            retrieveThread = new Thread(new RetrieveRunnable(this), "retrieveThread");
            retrieveThread.setPriority(4);
            retrieveThread.start();
        }
    }

    /**
     * When no retriever exists, this only sets the field to null again.
     */
    final void releaseRetriever() {
        if (retriever != null) {
            retriever.release();
        }
        retriever = null;
    }

    /**
     * Opens httpPath in a new FFmpegMediaMetadataRetriever. When duration is not positive, it
     * reads the metadata, which is in milliseconds, and converts it to whole seconds; for example,
     * 125400 becomes 125. A missing or unparsable value, or a clip under one second, gives 1. If
     * setDataSource throws IllegalArgumentException, the retriever is released and left null, so
     * callers must check for null. Other exceptions are not caught here.
     */
    final void initRetriever() {
        retriever = new FFmpegMediaMetadataRetriever();
        try {
            // IN_PREFERRED_CONFIG is a static field of the library class, so the setting applies
            // to every retriever in the process.
            FFmpegMediaMetadataRetriever.IN_PREFERRED_CONFIG = Bitmap.Config.ARGB_8888;
            long mills = System.currentTimeMillis();
            retriever.setDataSource(httpPath);
            // A positive duration from the intent is kept, and the metadata is not read.
            if (duration <= 0) {

                Log.w("test_time", "before: mduration =" + duration);
                try {
                    duration = Integer.valueOf(retriever
                            .extractMetadata("duration"));
                    duration /= 1000;
                    Log.w("test_time", "after mduration = " + duration);
                } catch (Exception e) {
                }

                if (duration <= 0) {
                    duration = 1;
                }
            }
            Logger.log("test_time", "setDataSource:time=" + (System.currentTimeMillis() -
                    mills), new Object[0]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (retriever != null) {
                retriever.release();
            }
            retriever = null;
        }
    }

    /**
     * Shows a bottom confirm dialog about the SD card. The title, message and style go in through
     * the arguments Bundle, the dialog cannot be cancelled, and SdCardDialogListener receives the
     * choice.
     */
    final void showSdCardRemovedDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title",
                getString(R.string.sd_card_status));
        bundle.putString("message",
                getString(R.string.sd_card_remove));
        bundle.putInt("style", R.style.DimPanel);
        CustomBottomConfirmDialogFragment newFragment = (CustomBottomConfirmDialogFragment)
                android.app.Fragment.instantiate(
                        getActivity(),
                        CustomBottomConfirmDialogFragment.class
                                .getName(), bundle);
        newFragment.setCancelable(false);
        newFragment.setListener(new SdCardDialogListener(this));
        newFragment.show((BaseActivity) getActivity());
    }

    /**
     * Releases the shared CameraPhotoStore instance before finishing the activity.
     */
    final void finishAfterCapture() {
        CameraPhotoStore.getInstance().release();
        getActivity().finish();
    }

    /**
     * Hides the action bar and hands closing to LoadingController, with ControllerCallback as its
     * callback.
     */
    protected void finishWithDialog() {
        removeActionBar();
        LoadingController.finishActivity(getActivity(),
                false, false, new ControllerCallback(this));
    }

    /**
     * Clears both running flags and then closes the activity. A live puzzle thread may be blocked
     * in threadLock.wait, so it is notified and interrupted, and closing waits for StopDelayTask
     * 150 ms later. With no live puzzle thread the activity finishes at once, through
     * LoadingController when showLoading is true. The retrieve thread only gets a lower priority
     * and relies on its cleared flag.
     */
    protected void stopPuzzleThreads(boolean showLoading) {
        // True when no puzzle thread is alive, which selects the immediate finish.
        boolean outer = false;
        isPuzzleRunning = false;
        isRetrieveRunning = false;
        if (retrieveThread != null && retrieveThread.isAlive()) {
            retrieveThread.setPriority(Thread.MIN_PRIORITY);
        }
        if (puzzleThread != null && puzzleThread.isAlive()) {
            puzzleThread.setPriority(Thread.MIN_PRIORITY);
            // Wakes the thread if it is waiting on an empty pool; runPuzzleGeneration then sees
            // the cleared flag and stops.
            notifyPuzzleThread();
            puzzleThread.interrupt();
        } else {
            outer = true;
        }
        if (!outer) {
            uiHandler.postDelayed(new StopDelayTask(this), 150L);
        } else {
            if (showLoading) {
                LoadingController.finishActivity(getActivity(),
                        true, true, null);
            } else {
                getActivity().finish();
            }
        }
    }

    protected void stopPuzzleWork() {
        stopPuzzleThreads(true);
    }

    /**
     * A back press stops both workers and finishes the activity through the loading path.
     */
    public void handleBack() {
        stopPuzzleWork();
    }
    /**
     * Draws a new session id in 0..99999 for this start, so file names from an earlier session no
     * longer match any row. Then both threads start.
     */
    protected void startPuzzleWork() {
        sessionId = new Random().nextInt(100000);
        startPuzzleThread();
        startRetrieveThread();
    }
    /**
     * notify must be called while holding threadLock; it wakes the one waiting thread, if any.
     */
    protected void notifyPuzzleThread() {
        synchronized (threadLock) {
            Logger.log("debug_thread", "##notify puzzle thread", new Object[0]);
            threadLock.notify();
        }
    }

    /**
     * Looks up the blocking cover, info text and progress bar in rootView, and gives the cover a
     * TouchBlockListener.
     */
    public void initViews() {
        blockingCover = (RelativeLayout) rootView.findViewById(R.id.rlBlockingCover);
        blockingCover.setOnTouchListener(new TouchBlockListener(this));
        infoView = (TextView) rootView.findViewById(R.id.tvInfo);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }
    /**
     * -1 until startPuzzleWork runs; it is part of every saved and shared file name.
     */
    private int sessionId = -1;

    /**
     * Handles the bar's download and share buttons for the row stored in the bar's tag. A download
     * of a row already saved in this session does nothing. Otherwise the icon switches to the
     * saving image and animation. Share also schedules ShareDelayTask 600 ms later. Both report a
     * stats event with the row's mode and filter and queue a SaveShareTask with action 1 for save
     * or 2 for share.
     */
    @Override
    public void onClick(View v) {
        int actionType;
        int id = v.getId();
        // The tag is set in attachActionBar, and these buttons are only reachable on an attached
        // bar.
        int position = (Integer) actionLayout.getTag();
        String path = getPuzzlePath(position);
        boolean fileExist = new File(path).exists();
        if (id == R.id.download) {
            if (!fileExist) {
                actionType = 1;
            } else {
                return;
            }
            actionIcon.setImageResource(R.drawable.moments_saving);
            if(savingAnimation!=null) {
                actionIcon.startAnimation(savingAnimation);
            }
        } else if (id == R.id.share) {
            actionType = 2;
            uiHandler.postDelayed(new ShareDelayTask(this), 600L);
        } else {
            return;
        }
        PuzzleItem puzzleItem = puzzleItems[position];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("moments_puzzle", puzzleItem.mode.name());
        params.put("moments_filter", "Filter_" + puzzleItem.filterType.name());
        if (actionType == 1) {
            StatsReporter.reportEvent("moments",
                    "moments_save", 1L, params);
        } else {
            StatsReporter.reportEvent("moments", "moments_share", 1L,
                    params);
        }
        // The task runs on AsyncTask.SERIAL_EXECUTOR, so saves and shares from this fragment run
        // one at a time in click order.
        new SaveShareTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                new Integer[]{actionType, position});
    }

    /**
     * Reads the intent, sizes the rows, builds the list and pull-to-refresh header, opens the disk
     * cache, starts the workers and registers the camera receiver. With an empty or missing
     * httppath it shows a toast and returns the bare view, so no thread starts and no receiver is
     * registered. initDiskCache must run before startPuzzleWork, because it opens the cache the
     * renderer reads and loads saved keys into frameKeyPool.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_video_puzzle_fragment, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Intent intent = getActivity().getIntent();
        String fileName = intent.getStringExtra("name");
        // Drops the text from the last dot on; for example, VID_0012.mp4 becomes VID_0012.
        if (fileName.length() > 0) {
            videoName = fileName.substring(0, fileName.lastIndexOf('.'));
        } else {
            videoName = fileName;

        }
        httpPath = intent.getStringExtra("httppath");

        duration = intent.getIntExtra("duration", 0);
        // Later replaced in initDiskCache by the hash of httpPath.
        diskCacheKeyPrefix = intent.getStringExtra("diskcache_key_prefix");
        CameraMainController.CameraMode cameraMode = (CameraMainController
                .CameraMode) intent.getSerializableExtra("mode");
        // A camera mode in the intent means entry from the camera; here it only chooses which
        // entry stats event is reported.
        isFromSpark = (cameraMode != null);
        if (isFromSpark) {
            StatsReporter.reportCount("moments",
                    "moments_enter_from_spark", 1L);
        } else {
            StatsReporter.reportCount("moments",
                    "moments_enter_from_list", 1L);
        }

        // Optional frame size as {width, height}; it is used only when the array has exactly two
        // entries.
        int[] aspectRatio = intent.getIntArrayExtra("aspect_ratio");
        if (aspectRatio != null && aspectRatio.length == 2) {
            frameWidth = aspectRatio[0];
            frameHeight = aspectRatio[1];
        }
        if (httpPath == null || httpPath.length() == 0) {
            Toast.makeText(getActivity(), "Invalid Arguments(无效参数)", Toast.LENGTH_SHORT).show();
            return rootView;
        }
        if (frameHeight > 0 && frameWidth > 0) {
            updateItemHeight();
        } else {
            // With an unknown frame size the row is 16:9; for example, 1080 * 9 / 16 = 607.
            itemHeight = screenWidth * 9 / 16;
        }
        uiHandler = new FrameHandler();
        // Items exist before the threads start, since the puzzle thread writes into them from the
        // first row.
        for (int i = 0; i < puzzleCount; i++) {
            puzzleItems[i] = new PuzzleItem(bitmapCountPerMode);
        }
        listView = (ListView) rootView.findViewById(R.id.imageListview);
        adapter = new PuzzleAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollListener(this));
        reloadButton = (Button) rootView.findViewById(R.id.btnReloadPuzzle);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        reloadLayout = rootView.findViewById(R.id.reloadPuzzleLayout);
        reloadHeight = getResources()
                .getDimensionPixelSize(R.dimen.puzzle_reload_height);
        RotateHeader rotateHeader =
                new RotateHeader(getActivity());
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rotateHeader.setLayoutParams(params);
        // Header padding of 15 dp at top and bottom, converted to pixels.
        rotateHeader.setPadding(0,
                DisplayUtil.dpToPx(getActivity(), 15.0f), 0,
                DisplayUtil.dpToPx(getActivity(), 15.0f));
        pullRefreshLayout = (PtrClassicFrameLayout) rootView.
                findViewById(R.id.rotate_header_list_view_frame);
        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        pullRefreshLayout.setHeaderView(rotateHeader);
        pullRefreshLayout.a(rotateHeader);
        pullRefreshLayout.setPtrHandler(new PtrRefreshHandler(this));
        // Pull settings: resistance 1.7, refresh once pulled to 1.2 times the header height, and
        // close durations of 200 ms and 1000 ms.
        pullRefreshLayout.setResistance(1.7f);
        pullRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullRefreshLayout.setDurationToClose(200);
        pullRefreshLayout.setDurationToCloseHeader(1000);
        listView.setOnItemClickListener(new ItemClickListener(this));
        initDiskCache();
        startPuzzleWork();
        LoadingController.init(getActivity());
        savingAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_saving);
        savingAnimation.setInterpolator(new LinearInterpolator());
        initViews();
        // Camera broadcasts that StateReceiver reacts to; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CameraActions.getAction("start_photo_capture"));
        filter.addAction(CameraActions.getAction("photo_taken"));
        filter.addAction(CameraActions.getAction("burst_complete"));
        filter.addAction(CameraActions.getAction("precise_cont_complete"));
        filter.addAction(CameraActions.getAction("start_video_record"));
        filter.addAction(CameraActions.getAction("video_record_complete"));
        filter.addAction(CameraActions.getAction("sd_card_status"));
        filter.addAction(CameraActions.getAction("start_usb_storage"));
        filter.addAction(CameraActions.getAction("start_fwupdate"));
        filter.addAction(CameraActions.getAction("self_capture_stop"));
        getActivity().registerReceiver(stateReceiver, filter);
        return rootView;
    }

    /**
     * Clearing both flags lets the worker loops stop at their next check. removeMessages drops any
     * pending message 4.
     */
    @Override
    public void onDestroy() {
        isPuzzleRunning = false;
        isRetrieveRunning = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(4);
        }
        try {
            getActivity().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is only registered when the arguments were valid
        }
        super.onDestroy();
    }

    /**
     * Adapter over puzzleCount rows whose images live only in an LruCache under filter_<position>;
     * a row without an image shows its loading animation. It owns the one GPUImage used for
     * filtering, which the puzzle thread and SaveShareTask both reach through applyGpuFilter.
     */
    static class PuzzleAdapter extends BaseAdapter {

        /**
         * Cache keys are this prefix plus the row position, for example filter_3.
         */
        private final String filterKeyPrefix = "filter_";
        Context context;
        GPUImage gpuImage;
        LayoutInflater inflater;
        private LruCache<String, Bitmap> bitmapCache;

        public PuzzleAdapter(Context context) {
            // GPUImage and the filters get the application context, while the inflater uses the
            // given context.
            this.context = context.getApplicationContext();
            inflater = LayoutInflater.from(context);
            // maxMemory is in bytes, and a sixth of it goes to BitmapLruCache; for example,
            // 268435456 / 6 = 44739242. How entries count against that size is set by
            // BitmapLruCache.
            final int memClass = (int) Runtime.getRuntime().maxMemory();
            final int cacheSize = memClass / 6;

            bitmapCache = new BitmapLruCache(this,cacheSize);

        }

        /**
         * LruCache.get updates the hit and miss counts logged here and marks a found entry as most
         * recently used.
         */
        private Bitmap getCachedBitmap(String key) {
            Logger.log("debug_cache","key=" + key + ". maxSize="
                    + bitmapCache.maxSize()+".missCount=" + bitmapCache.missCount(),new Object[0]);
            return bitmapCache.get(key);
        }

        /**
         * Stores only into an empty key, so an existing image for a row is kept. A row gets a new
         * image only after putFilterBitmap with null has cleared it.
         */
        private void cacheBitmap(String key, Bitmap bitmap) {
            if (getCachedBitmap(key) == null) {
                bitmapCache.put(key, bitmap);
            }
        }

        /**
         * Returns the cached preview or null. Null means the row is not rendered yet or its image
         * was evicted, and getView then shows the loading view.
         */
        public Bitmap getFilterBitmap(int position) {
            String bitmapKey = filterKeyPrefix + position;
            Bitmap bitmap = getCachedBitmap(bitmapKey);
            if (bitmap == null) {
                Logger.log("debug_cache",
                        "-----滤镜图 **##缓存##** 都不存在---:key=" + bitmapKey,
                        new Object[0]);
            } else {
                Logger.log("debug_cache",
                        "拿到 滤镜图 ##内存## 缓存:key=" + bitmapKey, new Object[0]);
            }
            return bitmap;
        }

        /**
         * A null bitmap clears the row's entry. Otherwise the filter is applied when the type is
         * not NONE, and the result is cached. cropX and cropY are only passed on to the filter. An
         * IllegalStateException is printed and leaves the row uncached.
         */
        public void putFilterBitmap(int position, GPUImageFilterTools.FilterType filterType,
                                    int cropX, int cropY, Bitmap bitmap) {
            try {
                String bitmapKey = filterKeyPrefix + String.valueOf(position);
                if (bitmap == null) {
                    Logger.log("debug_cache",
                            "清空缓存:key=" + bitmapKey, new Object[0]);
                    bitmapCache.remove(bitmapKey);
                } else {
                    if (filterType != GPUImageFilterTools.FilterType.NONE) {
                        bitmap = applyGpuFilter(position, filterType, cropX, cropY, bitmap);
                    }
                    Logger.log("debug_cache",
                            "添加 滤镜图 ##内存## 缓存:key=" + bitmapKey
                                    + ".." + "bitmap.size=" + bitmap.getByteCount(),
                            new Object[0]);
                    cacheBitmap(bitmapKey, bitmap);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns a new filtered bitmap and recycles the source, so callers must use only the
         * returned bitmap afterwards. On OutOfMemoryError the source is returned unfiltered and
         * not recycled. The method is synchronized because gpuImage is shared by the puzzle thread
         * and SaveShareTask.
         */
        public synchronized Bitmap applyGpuFilter(int position, GPUImageFilterTools.FilterType filterType,
                                     int cropX, int cropY, Bitmap sourceBitmap) {
            try {
                // Created once, on first use.
                if (gpuImage == null) {
                    gpuImage = new GPUImage(context);
                }
                gpuImage.a(GPUImageFilterTools.createAdjustedFilter(context,
                        filterType, cropX, cropY));
                Bitmap dstBitmap = gpuImage.b(sourceBitmap);
                gpuImage.b();
                sourceBitmap.recycle();
                return dstBitmap;
            } catch (OutOfMemoryError oom) {
                Logger.log("debug_thread_puzzle", "oom", new Object[0]);
            }
            return sourceBitmap;
        }

        /**
         * Always puzzleCount rows, rendered or not, so loading placeholders show while the thread
         * works.
         */
        @Override
        public int getCount() {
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
         * Reuses rows through ViewHolder. A new row starts its loading animation and gets
         * screenWidth by itemHeight. A recycled row gets the current itemHeight, which changes
         * once the frame size is known.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.camera_video_puzzle_list_item,
                        null);
                vh = new ViewHolder();
                vh.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                vh.loadingView = convertView.findViewById(R.id.loading);
                AnimationDrawable animation =
                        (AnimationDrawable)vh.loadingView.getBackground();
                if(animation!=null) {
                    animation.start();
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        screenWidth,
                        itemHeight));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                if (convertView.getLayoutParams().height != itemHeight) {
                    convertView.getLayoutParams().height = itemHeight;
                }
            }
            Bitmap bitmap = getFilterBitmap(position);
            if (bitmap != null) {
                vh.imageView.setImageBitmap(bitmap);
                vh.loadingView.setVisibility(View.INVISIBLE);
            } else {
                vh.imageView.setImageBitmap(null);
                vh.loadingView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            View loadingView;
        }
    }

    /**
     * One row's layout: its mode, filter, mirroring, frame and display size, and positions in
     * frameKeyPool of the frames it uses.
     */
    public static class PuzzleItem {
        public Puzzle_MODE mode;
        public GPUImageFilterTools.FilterType filterType;
        public int frameWidth;
        public int frameHeight;
        public int displayWidth;
        public int displayHeight;
        public boolean mirrored = false;
        public int[] bitmapIndexes = null;

        public PuzzleItem(final int[] bitmapCountPerMode) {
            // Sized by the last entry of the count table, 8, which is the largest count any mode
            // uses.
            bitmapIndexes = new int[bitmapCountPerMode[bitmapCountPerMode.length - 1]];

            for (int i = bitmapIndexes.length - 1; i >= 0; i--) {
                bitmapIndexes[i] = 0;
            }
        }

        /**
         * Parameter order is frame width, frame height, display width, display height; the fields
         * are assigned in a different order.
         */
        public void setCrop(int frameWidth, int frameHeight, int displayWidth, int displayHeight) {
            this.frameHeight = frameHeight;
            this.frameWidth = frameWidth;
            this.displayWidth = displayWidth;
            this.displayHeight = displayHeight;
        }

        /**
         * Also clears mirrored, so a reset row does not keep the flag of its previous layout.
         */
        public void setMode(Puzzle_MODE mode) {
            this.mode = mode;
            this.mirrored = false;
        }
    }

    /**
     * Bound to the looper of the thread that created it, the main thread in onCreateView. Message
     * 1 refreshes the list from the adapter's cache. The puzzle thread sends 5 after its first
     * row, and onDestroy removes pending 4 messages.
     */
    class FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 4) {
                Logger.log("scroll", "msg show button-->", new Object[0]);
                showButton = true;
                showButton = false;
            } else if (msg.what == 5) {
                pullRefreshLayout.c();
            }
        }
    }

    /**
     * Raw AsyncTask that renders a row at high resolution, filters it and writes a JPEG in the
     * background; then, on the main thread, it marks the row saved or opens sharing.
     * executeOnExecutor receives the Integer array itself as its parameters, so the cast in
     * doInBackground holds.
     */
    class SaveShareTask extends AsyncTask {

        /**
         * params are {action, position}. Action 1 writes to getPuzzlePath; any other value writes
         * to getSharePuzzlePath. An existing file is reused without rendering. Saves return the
         * marker save#<position>, for example save#3, and shares return the written path, or null
         * when rendering gave no bitmap.
         */
        protected String buildShareFile(Integer... params) {
            int actionType = params[0];
            int position = params[1];
            File tempFile;
            String processedPath;
            if (actionType == 1) {
                tempFile = new File(getPuzzlePath(position));
            } else {
                tempFile = new File(getSharePuzzlePath(position));
            }
            Logger.log("puzzle", "ACTION:  " + actionType + " tempFile:" + tempFile.getAbsolutePath()
                    , new Object[0]);
            if (!tempFile.exists()) {
                PuzzleItem puzzleItem = puzzleItems[position];
                Bitmap resultBitmap;
                try {
                    // Renders at high resolution from the row's current mode and frame indexes;
                    // the list preview is not reused.
                    resultBitmap = renderPuzzle(null, puzzleItem, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultBitmap = null;
                }
                if (resultBitmap != null && adapter != null
                        && puzzleItem.filterType != GPUImageFilterTools.FilterType.NONE) {
                    Logger.log("filter_debug", "adapterDatas.filterType = " + puzzleItem.filterType.name(), new Object[0]);
                    // applyGpuFilter recycles the unfiltered bitmap and returns the filtered one.
                    resultBitmap = adapter.applyGpuFilter(position,
                            puzzleItem.filterType,
                            puzzleItem.frameWidth, puzzleItem.frameHeight, resultBitmap);
                }
                if (resultBitmap != null) {
                    if (actionType == 1) {
                        processedPath = savePuzzleToCache(resultBitmap, tempFile);
                    } else {
                        processedPath = savePuzzleForShare(resultBitmap, tempFile);
                    }
                    // The full-size bitmap is recycled once it has been written.
                    resultBitmap.recycle();
                }
                else {
                    processedPath = null;
                }

            } else {
                processedPath = tempFile.getAbsolutePath();
            }
            return actionType == 1 ? "save#" + position : processedPath;
        }

        /**
         * Runs on the main thread. For a save marker, the icon turns to saved and stops spinning
         * only if the bar is still on that row. Any other non-empty result is a share path and
         * opens the share screen.
         */
        protected void handleResult(String result) {
            if (result == null || result.length() == 0) {
                return;
            }
            if (result.startsWith("save#")) {
                String position = result.substring(("save#").length(), result.length());
                int index = (Integer) actionLayout.getTag();
                // The parsed Integer is unboxed and compared by value with the bar's current row.
                if (Integer.valueOf(position) == index) {
                    actionIcon.setImageResource(R.drawable.save_done);
                    actionIcon.clearAnimation();
                }
            } else {
                sharePuzzle(result);
                StatsReporter.reportValue("share",
                        "share_come_from",
                        "VideoPuzzle");
            }
        }

        /**
         * Forwards to AsyncTask.onProgressUpdate; this task never publishes progress.
         */
        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the executor's background thread, which is why the rendering and file work
         * happens here.
         */
        @Override
        protected Object doInBackground(Object[] objs) {
            Integer[] params = (Integer[]) objs;
            return buildShareFile(params);
        }

        @Override
        protected void onProgressUpdate(Object[] objs) {
            Integer[] progress = (Integer[]) objs;
            reportProgress(progress);
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result = (String) obj;
            handleResult(result);

        }
    }

    /**
     * Layout modes. The number after MODE_ is the frame count. Order matters: bitmapCountPerMode
     * is indexed by ordinal and values()[0] is the reset mode, so a new mode needs its frame count
     * at the same position in that table. Names containing TX or PL are never mirrored.
     * Puzzle_MODE_Count has no frame count and no renderer branch.
     */
    public enum Puzzle_MODE {
        Puzzle_MODE_1_1x2_M_H,
        Puzzle_MODE_1_2x2_M,
        Puzzle_MODE_1_1x1,
        Puzzle_MODE_1_1x2TX_F,
        Puzzle_MODE_1_1x2TX_B,
        Puzzle_MODE_1_1x2TX_M_F,
        Puzzle_MODE_1_1x2TX_M_B,
        Puzzle_MODE_1_1x1_Border_W,
        Puzzle_MODE_1_1x1_Border_B,
        Puzzle_MODE_2_1x2TX_F,
        Puzzle_MODE_2_1x2TX_B,
        Puzzle_MODE_2_1x2_M_H,
        Puzzle_MODE_2_1x2_M_H_Divider,
        Puzzle_MODE_2_2x2_M_H,
        Puzzle_MODE_2_1x2_joint,
        Puzzle_MODE_2_1x2,
        Puzzle_MODE_3_1x3_joint,
        Puzzle_MODE_3_1x3,
        Puzzle_MODE_3_1A2_H,
        Puzzle_MODE_3_2A1_H,
        Puzzle_MODE_3_1A2_V,
        Puzzle_MODE_3_2A1_V,
        Puzzle_MODE_3_1x3TX_A,
        Puzzle_MODE_3_1x3TX_V,
        Puzzle_MODE_3_1x3PL_F,
        Puzzle_MODE_3_1x3PL_B,
        Puzzle_MODE_4_1x4_joint,
        Puzzle_MODE_4_2x2,
        PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
        PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
        PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
        PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
        PUZZLE_MODE_5_3A2_VER,
        PUZZLE_MODE_5_2A3_VER,
        PUZZLE_MODE_6_2x3,
        PUZZLE_MODE_6_1A5_1,
        PUZZLE_MODE_6_1A5_2,
        PUZZLE_MODE_6_1A5_3,
        PUZZLE_MODE_6_1A5_4,
        PUZZLE_MODE_8_2x4,
        Puzzle_MODE_Count
    }

}
