/*
 * Builds a list of collage images from frames of one video and lets the user save or share a row.
 * Frame keys collect in bitmapKeys, and syncDiskFrames restores some of them at start from
 * SharedPreferences. The puzzle thread runs generatePuzzles, which waits on puzzleLock until a key
 * exists. It then picks a random layout mode for each row, draws frame indexes, renders the row
 * through PuzzleBitmapFactory into the adapter and messages the handler. finishPuzzle clears the
 * run flags and wakes the waiting thread before leaving or restarting the camera.
 */
package com.dorvania.z13.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a_2;
import com.a.a.g;
import com.dorvania.base.util.log.DebugLog;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.fragment.CustomBottomConfirmDialogFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.util.CacheKeyUtil;
import com.priberex.common.util.DensityUtil;
import com.dorvania.z13.util.EventTracker;
import com.dorvania.z13.util.GPUImageFilterTools;
import com.dorvania.z13.util.PuzzleBitmapFactory;
import com.dorvania.z13.util.download.FileDownloadManager;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.action.ActionNameResolver;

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

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Implements View.OnClickListener only for the download and share buttons of the shared action
 * bar; the filter button, the bar itself and list rows use their own listener classes.
 */
public class CameraVideoPuzzleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of list rows. puzzleSlots is sized from it when an instance is built, and the
     * last-row rules in generatePuzzles test slotCount - 2 and slotCount - 1, which are indexes 3
     * and 4 when it is 5.
     */
    public static int slotCount = 5;
    private String videoName;//.不带扩展名
    private String videoUrl;
    /**
     * Video length; setupRetriever fills it only when it is not positive, dividing the metadata
     * value by 1000 and forcing at least 1.
     */
    int duration;

    private ListView imageListView;
    PuzzleAdapter adapter;

    PtrClassicFrameLayout ptrFrame;

    
    /**
     * Opened in initDiskCache and handed to every PuzzleBitmapFactory builder together with
     * bitmapKeys; it stays null if opening throws, because initDiskCache only prints the
     * IOException.
     */
    a_2 diskCache;
    /**
     * onCreate reads this from the intent, but initDiskCache replaces it with
     * CacheKeyUtil.generateKey(videoUrl) before any frame key is built from it.
     */
    private String diskCacheKeyPrefix;


    private Button reloadButton;

    private View reloadPuzzleLayout;
    private int reloadHeight;


    /**
     * True when the intent carried a "mode" extra; initTitle copies it into showGallery, which
     * controls the gallery menu item.
     */
    private boolean fromSpark = false;
    boolean scrolling;
    boolean showGallery = false;
    /**
     * Random value from restartThreads, 0 to 99999, built into save file names so each generation
     * of rows gets its own files; -1 until the threads are first started.
     */
    private int puzzleSeed = -1;
    /**
     * When true, row 0 may only use the firstRowModes layouts.
     */
    boolean firstRowSingle = true;
    /**
     * A single action bar shared by all rows, inflated on first use and moved between row views.
     */
    LinearLayout actionLayout = null;
    ImageView saveImage;

    /**
     * One slot per row holding its mode, filter, flip flag, layout and chosen frame indexes;
     * created in onCreate and rewritten by generatePuzzles.
     */
    PuzzleSlot[] puzzleSlots = new PuzzleSlot[slotCount];
    /**
     * Frame size in pixels; 0 means unknown, and generatePuzzles then tries the values stored in
     * SharedPreferences.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * Static, so every instance shares it; set from the display width in onCreate.
     */
    static int screenWidth;
    /**
     * Row height in pixels, scaled from screenWidth by the frame aspect ratio, or 16:9 until that
     * ratio is known.
     */
    static int puzzleHeight = 0;
    ProgressBar progressBar;
    Thread puzzleThread = null;
    /**
     * Created by setupRetriever and set back to null by releaseRetriever or when setDataSource
     * rejects the URL, so callers must check it for null.
     */
    FFmpegMediaMetadataRetriever retriever = null;

    /**
     * Created in onCreate before the threads start, because generatePuzzles posts messages 1 and 5
     * to it from the puzzle thread.
     */
    private Handler handler = null;
    private Animation savingAnimation;
    /**
     * Static view references assigned in findViews, which runs at the end of onCreate after the
     * worker threads have been started.
     */
    static RelativeLayout blockingCover;
    static  TextView infoText;

    /**
     * puzzleRunning is checked throughout generatePuzzles and ends the run when cleared;
     * finishPuzzle and onDestroy clear both flags, and each start method sets its flag before
     * starting a thread.
     */
    boolean puzzleRunning = false, retrieveRunning = false;
    int maxBitmapCount = 10;
    private Thread retrieveThread = null;
    /**
     * Keys of the frames available for collages. Its size picks the mode list in generatePuzzles
     * and bounds the random indexes stored in each slot; syncDiskFrames preloads it for a video
     * seen before.
     */
    List<String> bitmapKeys = new ArrayList<String>();
    boolean refreshing, reloading = false;
    /**
     * Monitor for the wait in generatePuzzles while bitmapKeys is empty and for the notify in
     * notifyPuzzleThread.
     */
    private Object puzzleLock = new Object();
    /**
     * Checked by generatePuzzles after each step: once a row after the first has begun, a set flag
     * ends the run with return; on row 0 it is cleared and the run continues.
     */
    boolean restartRequested = false;
    /**
     * Frame count per mode with 40 entries in non-decreasing order; generatePuzzles reads it to
     * decide how many random frame indexes to write into a slot.
     */
    private final int[] bitmapCounts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4,
            4, 5, 5, 6, 6, 6, 6, 6, 8};//各拼样所需图片数, 按 mode.ordinal() 取
    /**
     * Candidates for row 0 when firstRowSingle is set; all three also appear in every modesByCount
     * row.
     */
    private final Puzzle_MODE[] firstRowModes = {Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W,Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B};
    /**
     * Row n-1 lists the modes allowed when n frames are available, and each row extends the one
     * before. generatePuzzles caps n at the row count, 7. For example, 3 frames select row 2 with
     * 26 modes, and 12 frames select row 6.
     */
    private final Puzzle_MODE[][] modesByCount
            = {{Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B},//只有1张时
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2},//只有2张时候
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B
            },//只有3张时候
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B
            },//只有4张时候
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_5_3A2_VER,
                    Puzzle_MODE.PUZZLE_MODE_5_2A3_VER
            },//只有5张时候
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
                    Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
                    Puzzle_MODE.PUZZLE_MODE_5_3A2_VER,
                    Puzzle_MODE.PUZZLE_MODE_5_2A3_VER,
                    Puzzle_MODE.PUZZLE_MODE_6_2x3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_1,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_2,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_3,
                    Puzzle_MODE.PUZZLE_MODE_6_1A5_4
            },//只有6张时候
            {Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M, Puzzle_MODE.Puzzle_MODE_1_1x1, Puzzle_MODE.Puzzle_MODE_1_1x2TX_F,
                    Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W, Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,
                    Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_2_1x2, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
                    Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
                    Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
                    Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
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
                    Puzzle_MODE.PUZZLE_MODE_8_2x4
            },//只有7张时候
    };
    /**
     * Once any row uses one of these, generatePuzzles removes the whole group from later rows'
     * candidates; jointModes and mirrorModes follow the same rule.
     */
    private final Puzzle_MODE[] trapezoidModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_B, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2TX_F, Puzzle_MODE.Puzzle_MODE_2_1x2TX_B,
    };

    private final Puzzle_MODE[] jointModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_2_1x2_joint, Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_4_1x4_joint
    };

    /**
     * At least one row should come from this group. The last row is limited to it when a
     * fps34Modes row already exists and no mirror row does.
     */
    private final Puzzle_MODE[] mirrorModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H
    };

    /**
     * Also wanted at least once: with no row from this group by the last row and 3 or more frames,
     * that row may only use these. Some members also belong to trapezoidModes or jointModes, so
     * one pick can set several flags.
     */
    private final Puzzle_MODE[] fps34Modes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
            Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
            Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
    };

    /**
     * Exactly the union of mirrorModes and fps34Modes. The second-to-last row is limited to it
     * when neither group has been used yet, which leaves the last row free to supply the other
     * group.
     */
    private final Puzzle_MODE[] mirrorAnd34FpsModes = new Puzzle_MODE[]{
            Puzzle_MODE.Puzzle_MODE_1_1x2_M_H, Puzzle_MODE.Puzzle_MODE_1_2x2_M,
            Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F, Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B,
            Puzzle_MODE.Puzzle_MODE_2_1x2_M_H, Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider, Puzzle_MODE.Puzzle_MODE_2_2x2_M_H,

            Puzzle_MODE.Puzzle_MODE_3_1x3_joint, Puzzle_MODE.Puzzle_MODE_3_1x3,
            Puzzle_MODE.Puzzle_MODE_3_1A2_H, Puzzle_MODE.Puzzle_MODE_3_2A1_H, Puzzle_MODE.Puzzle_MODE_3_1A2_V, Puzzle_MODE.Puzzle_MODE_3_2A1_V,
            Puzzle_MODE.Puzzle_MODE_3_1x3TX_A, Puzzle_MODE.Puzzle_MODE_3_1x3TX_V, Puzzle_MODE.Puzzle_MODE_3_1x3PL_F, Puzzle_MODE.Puzzle_MODE_3_1x3PL_B,
            Puzzle_MODE.Puzzle_MODE_4_1x4_joint, Puzzle_MODE.Puzzle_MODE_4_2x2, Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B,
            Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F,
    };

    int selectedPosition = -1;
    /**
     * Registered in onCreate for the camera actions built there and unregistered in onDestroy.
     */
    private BroadcastReceiver captureReceiver = new CameraEventReceiver(this);

    /**
     * Uses the external cache directory when external storage is mounted or built in, otherwise
     * the internal cache, and appends uniqueName; no file or directory is created here.
     */
    public static File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, replacing any existing file, then passes the path
     * to FileDownloadManager.scanFile. Write errors are only logged, so the path comes back even
     * when nothing was written.
     */
    private String saveBitmap(Bitmap bitmap, File file) {
        // Creates Constant.SAVE_DIR, the directory getSavePath builds its names under.
        File dir = new File(Constant.SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            Log.e("puzzle", "e=" + e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("puzzle", "e=" + e);
                }
            }
        }
        FileDownloadManager.scanFile(file.getAbsolutePath(), null);
        return file.getAbsolutePath();

    }

    /**
     * Toggles the shared action bar. A tap on a row without it attaches it there, a tap on the row
     * that holds it only detaches it, and a tap on another row moves it. Rows whose adapter item
     * is null are ignored.
     */
    private void showActionLayout(View view, int index) {
        if (adapter.getPuzzleItem(index) == null) {
            return;
        }

        // Inflated once. Filter and bar taps go to their own listeners; download and share go to
        // onClick.
        if (actionLayout == null) {
            actionLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_video_puzzle_list_action, null);
            actionLayout.findViewById(R.id.filter).setOnClickListener(new FilterClickListener(this));
            actionLayout.findViewById(R.id.download).setOnClickListener(this);
            actionLayout.findViewById(R.id.share).setOnClickListener(this);
            actionLayout.setOnClickListener(new ActionLayoutClickListener(this));
        }
        ViewGroup parent = (ViewGroup) actionLayout.getParent();
        if (parent == null) {
            attachActionLayout((ViewGroup) view, actionLayout, index);
        } else {
            parent.removeView(actionLayout);
            // The tag holds the position set by attachActionLayout. Comparing it with index
            // unboxes it, so an equal position leaves the bar removed.
            Integer layoutIndex = (Integer) actionLayout.getTag();
            if (layoutIndex != index) {
                attachActionLayout((ViewGroup) view, actionLayout, index);
            }
        }
    }

    /**
     * Adds the bar to the row view and tags it with the position that onClick later reads. The
     * save icon shows the done image when the file for this row and the current seed already
     * exists.
     */
    private void attachActionLayout(ViewGroup itemView, View layout, int position) {
        itemView.addView(layout);
        actionLayout.setTag(position);
        if (saveImage == null) {
            saveImage = (ImageView) actionLayout.findViewById(R.id.download);
        }

        String filename = getSavePath(position);
        if (new File(filename).exists()) {
            saveImage.setImageResource(R.drawable.save_done);
        } else {
            saveImage.setImageResource(R.drawable.save);
        }
    }

    /**
     * Removes each mode of the group from the candidate set and skips modes that are absent,
     * logging the set size before and after.
     */
    private void removeModes(Set<Puzzle_MODE> actualCanMode, Puzzle_MODE[] removeTrapezoids, String stepInfo) {
        boolean removed;
        DebugLog.log("puzzle_thread", stepInfo + ">>Before remove actuallyCanMode.count=" + actualCanMode.size());
        for (int k = 0; k < removeTrapezoids.length; k++) {
            removed = actualCanMode.remove(removeTrapezoids[k]);
            if (removed) {
                DebugLog.log("puzzle_thread", stepInfo + " removed:" + removeTrapezoids[k].name());
            }
        }
        DebugLog.log("puzzle_thread", stepInfo + "<<After remove actuallyCanMode.count=" + actualCanMode.size());
    }

    /**
     * Linear search of the group, returning true at the first entry equal to mode.
     */
    private boolean containsMode(Puzzle_MODE[] removeTrapezoids, Puzzle_MODE mode, String stepInfo) {
        boolean ret = false;
        for (int k = 0; k < removeTrapezoids.length; k++) {
            if (mode == removeTrapezoids[k]) {
                ret = true;
                DebugLog.log("puzzle_thread", "找到:" + stepInfo + ".mode=" + mode.name());
                break;
            }
        }
        return ret;
    }

    /**
     * Keeps only candidates that also appear in the group. After each removal the snapshot array
     * is rebuilt and k steps back, so the element now at position k is checked next. For example,
     * {A, B, C} filtered by {B} loses A and then C; with no overlap the set ends empty.
     */
    private void removeModesExcept(Set<Puzzle_MODE> actualCandidateTR, Puzzle_MODE[] otherTrapezoids, String stepInfo) {
        DebugLog.log("puzzle_thread", "移除非" + stepInfo + ". >>>移前.actuallyCanMode??count=" + actualCandidateTR.size());
        Object[] modes = actualCandidateTR.toArray();
        Puzzle_MODE checkMode;
        boolean found;
        for (int k = 0; k < modes.length; k++) {
            checkMode = (Puzzle_MODE) modes[k];

            found = false;
            for (int m = 0; m < otherTrapezoids.length; m++) {
                if (checkMode == otherTrapezoids[m]) {
                    found = true;
                }
            }
            if (!found) {//没找到,
                actualCandidateTR.remove(checkMode);
                modes = actualCandidateTR.toArray();
                k--;
                DebugLog.log("puzzle_thread", "移除非" + stepInfo + ".mode=" + checkMode);
            }
        }
        DebugLog.log("puzzle_thread", "移除非" + stepInfo + ". <<<移后.actuallyCanMode??count=" + actualCandidateTR.size());

    }

    /**
     * For example, name clip, seed 4821 and row 2 give SAVE_DIR + clip_puzzle_4821x2.jpg. A new
     * seed from restartThreads means earlier saves no longer match the rows.
     */
    final String getSavePath(int position) {
        String filename = Constant.SAVE_DIR + videoName + "_puzzle_" + puzzleSeed + "x" + position + ".jpg";
        return filename;
    }

    /**
     * Prefix abc and time 12 give abc_12, so keys built before initDiskCache sets the prefix would
     * differ.
     */
    final String getFrameKey(int frameTimeSeconds) {
        return diskCacheKeyPrefix + "_" + frameTimeSeconds;
    }

    /**
     * Frame times known to be cached. syncDiskFrames(0) restores them, and any other argument
     * writes them back as a comma list; as a set it stores each time once.
     */
    Set<Integer> diskFrameKeys = new HashSet<Integer>();

    /*
    * load from disk the frame times saved last time
    * @param isLoad 0 to load, otherwise save
    * @return true if the saved frames belong to another video and the cache must be rebuilt
    * */
    final boolean syncDiskFrames(int isLoad) {
        // Only the stored video name decides whether the saved frame list belongs to this video.
        boolean ret = false;
        String frametime_key = "frametime", videoname_key = "videoname", width_key = "width", height_key = "height";
        SharedPreferences sp = getSharedPreferences("puzzle", MODE_PRIVATE);
        if (isLoad == 0) {//加载
            String videname = sp.getString(videoname_key, "");
            // A different stored name resets the saved times to empty and the size to 0, and
            // records this video; the true result tells initDiskCache to reset the cache.
            if (!videname.equals(videoName)) {//不是上次的视频文件
                DebugLog.log("frametime", "video name is not the same");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(frametime_key, "");
                editor.putString(videoname_key, videoName);
                editor.putInt(width_key, 0);
                editor.putInt(height_key, 0);
                editor.commit();
                ret = true;
            } else {//同一个视频, 读取上次保存的帧时间
                String frameTimeRange = sp.getString(frametime_key, "");
                DebugLog.log("frametime", frameTimeRange + "");
                // Each entry is parsed on its own; an entry that fails to parse is skipped by the
                // empty catch.
                String[] timeStrings = frameTimeRange.split(",");
                for (int i = 0; i < timeStrings.length; i++) {
                    try {
                        int exactTime = Integer.valueOf(timeStrings[i]);
                        String keyString = getFrameKey(exactTime);
                        // Only times whose cache lookup returns non-null are kept, so entries gone
                        // since the last save drop out; the returned handle is closed at once.
                        g snapshot = diskCache.a(keyString);
                        if (snapshot != null) {
                            DebugLog.log("frametime", "exist::" + timeStrings[i]);
                            // Filling bitmapKeys here, before onCreate calls restartThreads, lets
                            // the puzzle thread find frames without waiting.
                            diskFrameKeys.add(exactTime);
                            bitmapKeys.add(keyString);
                            snapshot.close();
                        } else {
                            DebugLog.log("frametime", "not exist:" + timeStrings[i]);
                        }
                    } catch (Exception e) {

                    }

                }

                DebugLog.log("frametime", "Load:::" + frameTimeRange + "..mDiskFrameKeyList.size=" + diskFrameKeys.size());
            }
        } else {//保存
            // Joins the set in its iteration order, so {3, 17, 42} may give 3,17,42. lastIndex
            // holds the size, so no comma follows the final value.
            Iterator iterator = diskFrameKeys.iterator();
            int currValue, index = 0;
            StringBuffer frameTimeRange = new StringBuffer();
            int lastIndex = diskFrameKeys.size();
            while (iterator.hasNext()) {
                currValue = (int) iterator.next();
                frameTimeRange.append(currValue);
                if (index++ != lastIndex - 1) {
                    frameTimeRange.append(",");
                }
            }
            DebugLog.log("frametime", "Save:::" + frameTimeRange + "..mDiskFrameKeyList.size=" + lastIndex);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(frametime_key, frameTimeRange.toString());
            editor.putString(videoname_key, videoName);
            // The size is saved with the times so generatePuzzles can restore it when the intent
            // gave none.
            editor.putInt(width_key, imageWidth);
            editor.putInt(height_key, imageHeight);
            editor.commit();

        }
        return ret;
    }




    /**
     * Releases the shared FileDownloadManager instance before finishing the activity.
     */
    final void exit() {
        FileDownloadManager.getInstance().release();
        finish();
    }

    /**
     * Integer scaling from the screen width. Width 1080 with a 1920x1080 frame gives 1080 * 1080 /
     * 1920 = 607. The height is left unchanged when either dimension is not positive.
     */
    final void updatePuzzleHeight() {
        if (imageHeight > 0 && imageWidth > 0) {
            puzzleHeight = screenWidth * imageHeight / imageWidth;
        }
    }

    /**
     * Detaches the action bar before CameraApplication.restart is called with a callback bound to
     * this activity.
     */
    final void restartCamera() {
        removeActionLayout();
        CameraApplication.restart(this, false, false, new CameraRestartCallback(this));
    }

    /**
     * Opens the cache under the framepuzzle cache directory, passing the app versionCode, or 1 if
     * it cannot be read. FileDownloadManager.prepare runs only when the directory is first
     * created. The key prefix is set before syncDiskFrames because that method builds frame keys
     * from it.
     */
    private void initDiskCache() {
        try {
            File cacheDir = getCacheFile(this, "framepuzzle");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                FileDownloadManager.prepare(this, cacheDir);
            }
            int appVersion = 1;
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            this.diskCacheKeyPrefix = CacheKeyUtil.generateKey(videoUrl);
            //一个视频缓存60M
            diskCache = a_2.a(cacheDir, appVersion, 1, 62914560L);
            // When syncDiskFrames reports another video, d() is called and the cache is opened
            // again with the same arguments; an IOException from d() is printed and the reopen
            // still happens.
            if (syncDiskFrames(0)) {//换了视频, 清空缓存后重新打开
                try {
                    diskCache.d();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                diskCache = a_2.a(cacheDir, appVersion, 1, 62914560L);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Detaches the action bar from whichever row holds it; does nothing if the bar was never
     * inflated or is already detached.
     */
    final void removeActionLayout() {
        if (actionLayout != null) {
            ViewGroup parent = (ViewGroup) actionLayout.getParent();
            if (parent != null) {
                parent.removeView(actionLayout);
            }
        }
    }

    /**
     * The new seed gives the new rows fresh save names. Each start method only logs if its thread
     * is still alive, so calling this mid-run keeps the old thread.
     */
    final void restartThreads() {
        puzzleSeed = new Random().nextInt(100000);
        startPuzzleThread();
        startRetrieveThread();

    }

    /**
     * Maps the slot's mode to its PuzzleBitmapFactory builder. Paired modes share one builder and
     * differ by the boolean passed in, or by the number 1 to 4 for the 6_1A5 modes. Each builder
     * receives diskCache, the slot and bitmapKeys. A mode without a branch returns null.
     */
    private Bitmap renderBitmap(List<Bitmap> bitmapPool, PuzzleSlot puzzlePiece, boolean saveToFile) {
        Bitmap puzzleBitmap = null;

        if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_F) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2Tx(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_B) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2Tx(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2TX_F) {
            puzzleBitmap = PuzzleBitmapFactory.create2x1x2Tx(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2TX_B) {
            puzzleBitmap = PuzzleBitmapFactory.create2x1x2Tx(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_F) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2TxMirror(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x2TX_M_B) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2TxMirror(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x1_Border_W) {
            puzzleBitmap = PuzzleBitmapFactory.createBorder(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x1_Border_B) {
            puzzleBitmap = PuzzleBitmapFactory.createBorder(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1A2_H) {
            puzzleBitmap = PuzzleBitmapFactory.create3Horizontal1A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_2A1_H) {
            puzzleBitmap = PuzzleBitmapFactory.create3Horizontal1A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1A2_V) {
            puzzleBitmap = PuzzleBitmapFactory.create3Vertical1A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_2A1_V) {
            puzzleBitmap = PuzzleBitmapFactory.create3Vertical1A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3TX_A) {
            puzzleBitmap = PuzzleBitmapFactory.create3x1x3Tx(diskCache, puzzlePiece, bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3TX_V) {
            puzzleBitmap = PuzzleBitmapFactory.create3x1x3Tx(diskCache, puzzlePiece, bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3PL_F) {
            puzzleBitmap = PuzzleBitmapFactory.create3x1x3Pl(diskCache, puzzlePiece, bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3PL_B) {
            puzzleBitmap = PuzzleBitmapFactory.create3x1x3Pl(diskCache, puzzlePiece, bitmapKeys, saveToFile, false);
        }
        else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_4_2x2) {
            puzzleBitmap = PuzzleBitmapFactory.create4x2x2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        }
        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_F) {
            puzzleBitmap = PuzzleBitmapFactory.create4HorSymmetry(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        }
        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_HOR_Symmetry_B) {
            puzzleBitmap = PuzzleBitmapFactory.create4HorSymmetry(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        }
        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_F) {
            puzzleBitmap = PuzzleBitmapFactory.create4VerSymmetry(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        }
        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_4_2xw2_VER_Symmetry_B) {
            puzzleBitmap = PuzzleBitmapFactory.create4VerSymmetry(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        }

        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_5_3A2_VER) {
            puzzleBitmap = PuzzleBitmapFactory.create5Ver3A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_5_2A3_VER) {
            puzzleBitmap = PuzzleBitmapFactory.create5Ver3A2(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_6_2x3) {
            puzzleBitmap = PuzzleBitmapFactory.create6x2x3(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_1) {
            puzzleBitmap = PuzzleBitmapFactory.create6OneA5(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, 1);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_2) {
            puzzleBitmap = PuzzleBitmapFactory.create6OneA5(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, 2);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_3) {
            puzzleBitmap = PuzzleBitmapFactory.create6OneA5(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, 3);
        } else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_6_1A5_4) {
            puzzleBitmap = PuzzleBitmapFactory.create6OneA5(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, 4);
        }

        else if (puzzlePiece.mode == Puzzle_MODE.PUZZLE_MODE_8_2x4) {
            puzzleBitmap = PuzzleBitmapFactory.create8x2x4(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        }

        else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x2_M_H) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2MH(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_M_H) {
            puzzleBitmap = PuzzleBitmapFactory.create2MirrorH(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_M_H_Divider) {
            puzzleBitmap = PuzzleBitmapFactory.create2Divider(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, this);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_2x2_M_H) {
            puzzleBitmap = PuzzleBitmapFactory.create2x2MirrorH(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_2x2_M) {
            puzzleBitmap = PuzzleBitmapFactory.create1x2x2M(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_1_1x1) {
            puzzleBitmap = PuzzleBitmapFactory.create1x1(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2_joint) {
            puzzleBitmap = PuzzleBitmapFactory.create2Pieces(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true, this);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_2_1x2) {
            puzzleBitmap = PuzzleBitmapFactory.create2Pieces(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false, this);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3_joint) {
            puzzleBitmap = PuzzleBitmapFactory.create3Pieces(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, true, this);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_3_1x3) {
            puzzleBitmap = PuzzleBitmapFactory.create3Pieces(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, false, this);
        } else if (puzzlePiece.mode == Puzzle_MODE.Puzzle_MODE_4_1x4_joint) {
            puzzleBitmap = PuzzleBitmapFactory.create4Joint(this.diskCache, puzzlePiece, this.bitmapKeys, saveToFile, this);
        }


        return puzzleBitmap;
    }

    /**
     * Runs on the puzzle thread and fills one row at a time. For each row it waits for frames,
     * builds the candidate modes from the frame count and the group rules, and draws a mode not
     * used by earlier rows. It then sets filter, flip and layout, draws frame indexes, renders the
     * row and hands the bitmap to the adapter. It stops when puzzleRunning is cleared.
     */
    final void generatePuzzles() {
        restartRequested = false;
        Random random = new Random();
        boolean alsoSaveToDisk;
        DebugLog.log("puzzle_thread", "puzzleThread--->start...temp");
        int puzzleSlotCount = slotCount;
        // Empties every adapter row and resets each slot's mode to the first enum value, so the
        // list shows blank rows until each one is rendered again.
        for (int i = 0; i < puzzleSlotCount; i++) {//先把所有条目重置
            adapter.setItem(i, GPUImageFilterTools.FilterType.NONE, 0, 0, null);
            puzzleSlots[i].setMode(Puzzle_MODE.values()[0]);//first mode
        }

        handler.sendEmptyMessage(1);//刷新列表

        int randomBitmapIndex;
        Puzzle_MODE randomMode;
        Bitmap puzzleBitmap;
        // Per-run group flags. A used trapezoid, joint or mirror mode removes its group from later
        // rows, and the mirror and fps34 flags drive the last-row rules.
        boolean hasTrapezoid = false, hasJoint = false, hasMirror = false, has34Fps = false;
        // Created once per run and not cleared between rows. Each row adds its candidates back, so
        // removals made by earlier filtering carry over until those modes are re-added.
        Set<Puzzle_MODE> actuallyCanMode = new HashSet<Puzzle_MODE>();
        for (int index = 0; index < puzzleSlotCount && puzzleRunning; index++) {
            // Wait for an image to become available.
            synchronized (puzzleLock) {
                try {
                    int lastsize = bitmapKeys.size();
                    // A single wait rather than a loop: after notifyPuzzleThread or an interrupt
                    // the code goes on, and the bitmapCount == 0 branch below retries the same
                    // row. The image size is read from preferences only on a pass that found
                    // frames.
                    if (bitmapKeys.size() == 0) {//如果还没有图片，这里会阻塞
                        puzzleLock.wait();
                    } else if (imageHeight <= 0 || imageWidth <= 0) {//图片宽高可能已存到 SharedPreferences 里了，这里先取出来
                        SharedPreferences sp = getSharedPreferences("puzzle", MODE_PRIVATE);
                        String width_key = "width", height_key = "height";
                        imageWidth = sp.getInt(width_key, 0);
                        imageHeight = sp.getInt(height_key, 0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            DebugLog.log("puzzle_thread", "wake up now: 开始===》.");
            if (!puzzleRunning) {
                DebugLog.log("puzzle_thread", "puzz thread not running. breakout");
                break;
            }
            // The same restart handling follows each later step. Past row 0 the run ends with
            // return and the later rows stay empty; on row 0 the request is dropped.
            if (restartRequested) {
                if (index > 0) {
                    return;
                } else {
                    restartRequested = false;
                }
            }
            int bitmapCount = bitmapKeys.size();
            int modeConflictedCount = 0;
            boolean canUseMode;
            Puzzle_MODE[] modes;
            // Reached when the wait ended with no frames. index-- cancels the loop's index++, so
            // the same row is tried again.
            if (bitmapCount == 0) {
                index--;
                Log.e("puzzle_thread", "puzz thread bitmapCount == 0，不可能");
            } else {
                DebugLog.log("puzzle_thread", "randomMode[图片]池子数.bitmapCount=" + bitmapCount);
                // Rows after the first index modesByCount by frame count. For example, 2 frames
                // select row 1, and any count above 7 is capped to row 6.
                if (index == 0 && firstRowSingle) {
                    modes = firstRowModes;
                } else {
                    if (bitmapCount > modesByCount.length) {
                        bitmapCount = modesByCount.length;
                    }
                    modes = modesByCount[bitmapCount - 1];
                }
                for (int m = modes.length - 1; m >= 0; m--) {
                    actuallyCanMode.add(modes[m]);
                }
                // Used groups are removed again on every row because their modes were just
                // re-added.
                if (hasTrapezoid) {
                    removeModes(actuallyCanMode, trapezoidModes, "TrapeZoid");
                }
                if (hasJoint) {
                    removeModes(actuallyCanMode, jointModes, "Joint");
                }
                if (hasMirror) {
                    removeModes(actuallyCanMode, mirrorModes, "Mirror");
                }

                // With 5 slots this is index 3. If neither a mirror row nor a fps34 row exists
                // yet, this row may only use their union, so the last row can still supply
                // whichever group is missing.
                if (!has34Fps && !hasMirror && (index + 1) == slotCount - 1) {//最后两行时,　倒数第二行
                    Log.w("puzzle_thread", "最后两行了，移除非MirrorAnd34FPS.");
                    removeModesExcept(actuallyCanMode, mirrorAnd34FpsModes, "MirrorAnd34FPS");
                } else if (!has34Fps && index == slotCount - 1) {//没有34Fps的,最后一行要塞一个,防止塞不够34.
                    if (bitmapCount >= 3) {//3张以上才能34Fps
                        removeModesExcept(actuallyCanMode, fps34Modes, "34FPS");
                    } else {//图片太少， 34FPS 无法完成.加回所有符合条件的，拿来调剂
                        DebugLog.log("puzzle_thread", "图片太少， 34FPS 无法完成.加回所有符合条件的，拿来调剂");
                        for (int m = modes.length - 1; m >= 0; m--) {
                            actuallyCanMode.add(modes[m]);
                        }
                    }
                } else if (!hasMirror && index == slotCount - 1) {//没有镜像,最后一行要塞一个.
                    removeModesExcept(actuallyCanMode, mirrorModes, "Mirror");
                }
                DebugLog.log("puzzle_thread", "[拼样]池子数 for Random:=" + actuallyCanMode.size());

                Puzzle_MODE puzzle_mode = Puzzle_MODE.Puzzle_MODE_Count;
                // 随机选一个拼样, 尽量不与前面的行重复
                do {
                    // An empty candidate set, for example after removeModesExcept found no
                    // overlap, falls back to Puzzle_MODE_1_1x1 and leaves the loop at once without
                    // the duplicate check.
                    if (actuallyCanMode.size() == 0) {
                        actuallyCanMode.add(Puzzle_MODE.Puzzle_MODE_1_1x1);
                        Log.e("puzzle_thread", "没有可随机的Mode..加上Puzzle_MODE_1_1x1.");
                        randomMode = Puzzle_MODE.Puzzle_MODE_1_1x1;
                        break;
                    } else {
                        if (index == 4) {
                            DebugLog.log("puzzle_thread", "debug@@.index=" + index + "modeConflictedCount=" + modeConflictedCount);

                        }
                        // A uniform pick from a snapshot of the set; the set's iteration order
                        // does not bias it because the index is random.
                        randomMode = (Puzzle_MODE) actuallyCanMode.toArray()[random.nextInt(actuallyCanMode.size())];
                    }
                    if (index == 0) {//第一条随机 马上用, 不考虑重复.
                        DebugLog.log("puzzle_thread", "第一条随机 马上用, 不考虑重复.");
                        canUseMode = true;
                        break;
                    } else {
                        canUseMode = true;

                        // Rejects a mode already held by an earlier row of this run and counts the
                        // conflict.
                        for (int m = 0; m < index; m++) {//都是找第一条重复
                            if (puzzleSlots[m].mode == randomMode) {//有重复,
                                canUseMode = false;
                                modeConflictedCount++;
                                Log.e("puzzle_thread","debug@@.index=" + index + "modeConflictedCount=" + modeConflictedCount);

                                break;
                            }
                        }
                        // The loop ends on a unique mode, on a restart request past row 0, when
                        // puzzleRunning is cleared, or after 50 conflicts, which keeps the last
                        // duplicate pick. For example, if the only candidate left is already on
                        // row 1, row 3 retries 50 times and then repeats it.
                        if (index > 0 && restartRequested) {
                            break;
                        } else if (puzzleRunning) {
                            if (!canUseMode) {
                                if (modeConflictedCount >= 50) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } while (true);
                if (!puzzleRunning) {
                    DebugLog.log("puzzle_thread", "puzz thread not running. breakout");
                    break;
                }
                if (restartRequested) {
                    if (index > 0) {
                        return;
                    } else {
                        restartRequested = false;
                    }
                }

                if (modeConflictedCount >= 50) {
                    Log.e("puzzle_thread", "冲突超过50次！！！.");
                }

                // Flags are only switched on within a run. One mode can set several of them;
                // Puzzle_MODE_3_1x3_joint, for example, is in both jointModes and fps34Modes.
                if (!hasTrapezoid) {//any TrapeZoid mode list
                    hasTrapezoid = containsMode(trapezoidModes, randomMode, "trapezoid");
                }
                if (!hasJoint) {
                    hasJoint = containsMode(jointModes, randomMode, "Joint");
                }
                if (!hasMirror) {
                    hasMirror = containsMode(mirrorModes, randomMode, "Mirror");
                }
                if (!has34Fps) {
                    has34Fps = containsMode(fps34Modes, randomMode, "34FPS");
                }

                DebugLog.log("puzzle_thread", "被使用的randomMode=" + randomMode.name() + ".modeConflictedCount=" + modeConflictedCount);
                puzzleSlots[index].mode = randomMode;

                // The filter type depends only on the chosen mode through
                // GPUImageFilterTools.getFilterType.
                for (int k = 0; k < puzzleSlotCount; k++) {
                    GPUImageFilterTools.FilterType type = GPUImageFilterTools.getFilterType(randomMode);
                    puzzleSlots[index].filterType = type;
                }

                // Randomly flip 30% of the puzzle pieces.
                if (!randomMode.name().contains("TX") && !randomMode.name().contains("PL") && random.nextInt(10) <= 2) {
                    puzzleSlots[index].flipped = true;
                } else {
                    puzzleSlots[index].flipped = false;
                }

                // Calculate the puzzle piece grid layout.
                puzzleSlots[index].layout(imageWidth, imageHeight, screenWidth,puzzleHeight);//计算布局
                // The number of frame indexes this mode needs. A slot array shorter than that is
                // only logged before the loop writes into it.
                int requiredBitmapCount = bitmapCounts[randomMode.ordinal()];
                if (puzzleSlots[index].bitmapIndexes.length < requiredBitmapCount) {
                    Log.e("puzzle", "fata error");
                }
                // Get a random selection of photos.
                for (int i = 0; i < requiredBitmapCount; i++) {
                    if (!puzzleRunning) {
                        break;
                    }
                    // Indexes are drawn independently and may repeat, so a mode can fill more
                    // cells than there are frames; 3 cells from 2 frames might get 1, 0, 1. Each
                    // index refers to bitmapKeys at the time it is drawn.
                    randomBitmapIndex = random.nextInt(bitmapKeys.size());
                    DebugLog.log("puzzle_thread", "randomBitmapIndex=" + randomBitmapIndex + ".mBitmapPool.size()=" + bitmapKeys.size());

                    puzzleSlots[index].bitmapIndexes[i] = randomBitmapIndex;
                    if (index > 0 && restartRequested) {
                        break;
                    }
                }

                if (restartRequested) {
                    if (index > 0) {
                        return;
                    } else {
                        restartRequested = false;
                    }
                }
                if (!puzzleRunning) {
                    DebugLog.log("puzzle_thread", "puzz thread not running. breakout");
                    break;
                }
                try {
                    // Rows are rendered for display with the save flag false; saving goes through
                    // SaveShareTask, which onClick starts.
                    alsoSaveToDisk = false;//决定是否保存图片，
                    puzzleBitmap = renderBitmap(null, puzzleSlots[index], alsoSaveToDisk);
                    // A null bitmap, such as from a mode renderBitmap has no branch for, leaves
                    // the row blank and sends no tracking event.
                    if (puzzleBitmap != null) {
                        adapter.setItem(index, puzzleSlots[index].filterType,
                                puzzleSlots[index].offsetX, puzzleSlots[index].offsetY, puzzleBitmap);
                        // One EventTracker event per rendered row, carrying the mode name and the
                        // filter name.
                        HashMap<String, String> tollEventMap = new HashMap<>();
                        String mode = puzzleSlots[index].mode.name();
                        tollEventMap.put("moments_puzzle", mode);//拼样名字
                        String filterName = "Filter_" + puzzleSlots[index].filterType.name();
                        tollEventMap.put("moments_filter", filterName);//滤镜
                        EventTracker.trackEvent("moments", "moments_show", 1L, tollEventMap);//拼样显示，

                    }
                    if (!puzzleRunning) {
                        DebugLog.log("puzzle_thread", "puzz thread not running. breakout");
                        break;
                    }
                    if (restartRequested) {
                        if (index > 0) {
                            return;
                        } else {
                            restartRequested = false;
                        }

                    }
                } catch (OutOfMemoryError error) {
                    Log.e("puzzle_thread", "generatePuzzleWithMode oom=" + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 每生成一条刷新一次列表
                handler.sendEmptyMessage(1);
                if(index ==0)//show list view after 1st item
                {
                    handler.sendEmptyMessage(5);
                }
            }

        }

    }

    /**
     * Starts PuzzleThreadRunnable on a new thread at priority NORM_PRIORITY - 1, which is 4.
     * puzzleRunning is set before start so the loop sees it true from the beginning. If the old
     * thread is still alive, only a warning is logged.
     */
    private void startPuzzleThread() {
        if (puzzleThread != null && puzzleThread.isAlive()) {
            Log.w("debug_thread", "puzzleThread still working..");
        } else {
            puzzleRunning = true;
            puzzleThread = new Thread(new PuzzleThreadRunnable(this), "puzzleThread");
            puzzleThread.setPriority(Thread.NORM_PRIORITY - 1);
            puzzleThread.start();
        }
    }

    /**
     * Same pattern for the retrieval thread and retrieveRunning.
     */
    private void startRetrieveThread() {
        if (retrieveThread != null && retrieveThread.isAlive()) {
            Log.w("debug_thread", "mRetrieveThread still working..");
        } else {
            retrieveRunning = true;
            retrieveThread = new Thread(new RetrieveThreadRunnable(this), "retrieveThread");
            retrieveThread.setPriority(Thread.NORM_PRIORITY - 1);
            retrieveThread.start();
        }
    }

    /**
     * Wakes one thread waiting on puzzleLock; notify needs the lock held, hence the synchronized
     * block.
     */
    final void notifyPuzzleThread() {
        synchronized (puzzleLock) {
            DebugLog.log("debug_thread", "##notify puzzle thread");
            puzzleLock.notify();
        }
    }

    /**
     * The gallery menu item appears only when the activity was opened with a mode extra.
     */
    private void initTitle() {
        showGallery = fromSpark;

        setActionBarTitle(R.string.splendid_spots);
    }

    /**
     * Stops both workers and leaves. Clearing the flags first lets loops end at their next check,
     * and the puzzle thread is also woken and interrupted in case it is waiting for frames. If
     * that thread was alive, ExitRunnable runs 150 ms later; otherwise the camera restarts at
     * once. Only the puzzle thread decides which path runs.
     */
    final void finishPuzzle() {
        boolean threadRunning = true;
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
            threadRunning = false;
        }
        if (threadRunning) {
            handler.postDelayed(new ExitRunnable(this), 150L);
        } else {
            CameraApplication.restart(this, true, true, null);
        }

    }


    /**
     * Releases the retriever if present and sets the field to null, so a second call does nothing.
     */
    final void releaseRetriever() {
        if (retriever != null) {
            retriever.release();
        }
        retriever = null;
    }

    /**
     * IN_PREFERRED_CONFIG is a static field, so ARGB_8888 applies to every
     * FFmpegMediaMetadataRetriever in the process, not just this one.
     */
    final void setupRetriever() {
        retriever = new FFmpegMediaMetadataRetriever();
        try {
            FFmpegMediaMetadataRetriever.IN_PREFERRED_CONFIG = Bitmap.Config.ARGB_8888;
            long time = System.currentTimeMillis();
            retriever.setDataSource(videoUrl);
            // Read only when the intent gave no positive value. The metadata value is divided by
            // 1000, so 93500 becomes 93; a failed parse or a result of 0 becomes 1.
            if (duration <= 0) {
                Log.w("test_time", "before: mduration =" + duration);

                try {
                    duration = Integer.valueOf(retriever.extractMetadata("duration"));
                    duration = duration / 1000;
                    Log.w("test_time", "after mduration = " + duration);
                } catch (Exception e) {

                }
                if (duration <= 0) {
                    duration = 1;
                }
            }
            DebugLog.log("test_time", "setDataSource:time=" + (System.currentTimeMillis() - time));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (retriever != null) {
                retriever.release();
            }
            retriever = null;
        }
    }

    /**
     * Shows the SD card dialog marked not cancelable; the user's choice goes to
     * SdCardDialogCallback.
     */
    final void showSdCardDialog() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.sd_card_status));
        args.putString("message", getString(R.string.sd_card_remove));
        args.putInt("style", R.style.DimPanel);

        CustomBottomConfirmDialogFragment fragment =
                (CustomBottomConfirmDialogFragment) Fragment.instantiate(this,
                        CustomBottomConfirmDialogFragment.class.getName(), args);
        fragment.setCancelable(false);
        fragment.setDialogListener(new SdCardDialogCallback(this));
        fragment.showDialog(this);
    }

    /**
     * Binds the blocking cover, info text and progress bar, and gives the cover its own touch
     * listener; onCreate calls this last.
     */
    public void findViews() {
        blockingCover = (RelativeLayout) findViewById(R.id.rlBlockingCover);
        blockingCover.setOnTouchListener(new BlockingCoverTouchListener(this));

        infoText = (TextView) findViewById(R.id.tvInfo);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    /**
     * Back does not finish directly: finishPuzzle stops the threads first and then exits or
     * restarts the camera.
     */
    @Override
    public void onBackPressed() {
        finishPuzzle();
    }

    /**
     * The row comes from the action bar's tag, so the bar must have been attached by
     * attachActionLayout. Download does nothing when that row's file already exists; otherwise it
     * shows the saving icon. Share also posts ShareRunnable after 600 ms. Both then log an event
     * and run SaveShareTask with type 1 or 2 and the position on the serial executor, so tasks run
     * one after another.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        int position = (int) actionLayout.getTag();
        boolean fileExist = new File(getSavePath(position)).exists();
        int type = 0;
        if (id == R.id.download) {
            if (fileExist) return;
            type = 1;
            saveImage.setImageResource(R.drawable.moments_saving);
            if (savingAnimation != null) saveImage.startAnimation(savingAnimation);
        } else if (id == R.id.share) {
            type = 2;
            handler.postDelayed(new ShareRunnable(this), 600);
        }
        if (type == 0) return;

        PuzzleSlot puzzleSlot = puzzleSlots[position];
        HashMap<String, String> tollEventMap = new HashMap();
        tollEventMap.put("moments_puzzle", puzzleSlot.mode.name());//拼样名字
        String filterName = "Filter_" + puzzleSlot.filterType.name();
        tollEventMap.put("moments_filter", filterName);
        if (type == 1) {
            EventTracker.trackEvent("moments", "moments_save", 1L, tollEventMap);
        } else {
            EventTracker.trackEvent("moments", "moments_share", 1L, tollEventMap);
        }

        new SaveShareTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, type, position);

    }


    /**
     * The order of setup matters. The handler and slots exist before restartThreads starts the
     * workers, and initDiskCache runs before it so preloaded frame keys are already present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_puzzle_activity);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        // Initialize constants from the arguments.
        Intent intent = getIntent();
        // The extension is cut at the last dot, so clip.mp4 gives clip; an empty name is kept as
        // it is.
        String vidoecompleteName = intent.getStringExtra("name");
        if (vidoecompleteName.length() > 0) {
            videoName = vidoecompleteName.substring(0, vidoecompleteName.lastIndexOf('.'));
        } else {
            videoName = vidoecompleteName;
        }

        videoUrl = intent.getStringExtra("httppath");

        duration = intent.getIntExtra("duration", 0);
        diskCacheKeyPrefix = intent.getStringExtra("diskcache_key_prefix");
        // Only the presence of the mode extra is used, not its value.
        fromSpark = (CameraMainController.CameraMode) intent.getSerializableExtra("mode") != null;
        if (fromSpark) {
            EventTracker.trackEvent("moments", "moments_enter_from_spark", 1L);
        } else {
            EventTracker.trackEvent("moments", "moments_enter_from_list", 1L);
        }

        //frame width and height, used to compute the puzzle height
        int[] sizeArray = intent.getIntArrayExtra("aspect_ratio");
        // Used only when exactly two values arrive, width then height.
        if (sizeArray != null && sizeArray.length == 2) {
            this.imageWidth = sizeArray[0];
            imageHeight = sizeArray[1];
        }
        // Without a URL the activity ends before the handler, cache, threads and receiver are set
        // up.
        if (videoUrl == null || videoUrl.length() == 0) {
            Toast.makeText(this, "Invalid Arguments(无效参数)", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            if (imageHeight > 0 && imageWidth > 0) {
                updatePuzzleHeight();
            } else {
                // For example, 1080 * 9 / 16 = 607.
                puzzleHeight = screenWidth * 9 / 16;//先按16:9来
            }
        }

        handler = new PuzzleHandler(this);
        initTitle();
        for (int i = 0; i < slotCount; i++) {
            puzzleSlots[i] = new PuzzleSlot(bitmapCounts);
        }
        // Setup the thumbnail view.
        imageListView = (ListView) findViewById(R.id.imageListview);
        adapter = new PuzzleAdapter(this);
        imageListView.setAdapter(adapter);
        imageListView.setOnScrollListener(new ListScrollListener(this));

        reloadButton = (Button) findViewById(R.id.btnReloadPuzzle);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        reloadPuzzleLayout = findViewById(R.id.reloadPuzzleLayout);
        reloadHeight = getResources().getDimensionPixelSize(R.dimen.puzzle_reload_height);

        final RotateHeader header = new RotateHeader(this);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtil.dpToPx(this, 15.0F), 0, DensityUtil.dpToPx(this, 15.0F));
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.a(header);
        ptrFrame.setPtrHandler(new RefreshHandler(this));

        // resistance when move
        ptrFrame.setResistance(1.7f);
        // ratio of header height to move
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // resume animation for cancel
        ptrFrame.setDurationToClose(200);
        // resume header animation for complete
        ptrFrame.setDurationToCloseHeader(1000);

        imageListView.setOnItemClickListener(new ListItemClickListener(this));
        // open the frame disk cache
        initDiskCache();

        //start the puzzle and retrieve threads
        restartThreads();
        CameraApplication.initCamera(this);

        // The saving animation that onClick starts on the download icon; the linear interpolator
        // keeps its speed even.
        savingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_saving);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        savingAnimation.setInterpolator(linearInterpolator);
        findViews();

        // Camera event actions are named through ActionNameResolver; captureReceiver gets them
        // until onDestroy.
        IntentFilter captureFilter = new IntentFilter();
        captureFilter.addAction(ActionNameResolver.resolve("start_photo_capture"));
        captureFilter.addAction(ActionNameResolver.resolve("photo_taken"));
        captureFilter.addAction(ActionNameResolver.resolve("burst_complete"));
        captureFilter.addAction(ActionNameResolver.resolve("precise_cont_complete"));
        captureFilter.addAction(ActionNameResolver.resolve("start_video_record"));
        captureFilter.addAction(ActionNameResolver.resolve("video_record_complete"));
        captureFilter.addAction(ActionNameResolver.resolve("sd_card_status"));
        captureFilter.addAction(ActionNameResolver.resolve("start_usb_storage"));
        captureFilter.addAction(ActionNameResolver.resolve("start_fwupdate"));
        captureFilter.addAction(ActionNameResolver.resolve("self_capture_stop"));
        registerReceiver(captureReceiver, captureFilter);
    }

    /**
     * Adds the gallery item with id 2, always shown in the action bar, only when showGallery is
     * set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showGallery) {
            menu.add(0, 2, 0, R.string.tvGallery).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }


    /**
     * Clears the run flags so the workers stop at their next check, and removes any pending
     * message 4 from the handler.
     */
    @Override
    protected void onDestroy() {
        puzzleRunning = false;
        retrieveRunning = false;
        if (handler != null) {
            handler.removeMessages(4);
        }

        // the receiver is not registered when onCreate returned early
        try {
            unregisterReceiver(captureReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Item 2 sets RESULT_OK when CameraApplication reports a connection and RESULT_CANCELED
     * otherwise, then finishes through finishPuzzle, as Up does; every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            if (CameraApplication.isConnected()) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finishPuzzle();
        } else if (item.getItemId() == android.R.id.home) {
            finishPuzzle();
        }

        return true;
    }

}
