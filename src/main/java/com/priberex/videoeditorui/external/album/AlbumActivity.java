/*
 * Screen where the user picks videos from a grid of device media into a horizontal queue and edits
 * queued clips in VideoClipActivity. onCreate resolves the edit configuration, binds the layout,
 * wires both lists with adapters, spacing and touch handling, and starts the media load tied to
 * the activity lifecycle. Tapping a grid item animates it into the queue. launchClipEditor opens
 * the editor for one queued segment for a result, and onActivityResult writes the returned trim,
 * crop and speed back into the queue at the same index. editConfig, set in onCreate, is shared by
 * launchClipEditor and the export action.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.norvavan.video.func.Functions;
import com.norvavan.video.util.IndexedValue;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.priberex.common.util.AppPrefs;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.databinding.AlbumActivityBinding;
import com.priberex.videoeditorui.utils.TestUtils;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import java.io.File;

public class AlbumActivity extends RxFragmentActivity {
    /**
     * Created in the constructor, so it exists before onCreate. Its changes stream feeds
     * AlbumChangeBinder, and its replaceClip receives edited results.
     */
    private MediaQueueAdapter queueAdapter;

    public AlbumActivity() {
        queueAdapter = new MediaQueueAdapter();
    }

    /**
     * Uses the edit manager passed in the starting intent. Without one, it builds a default that
     * writes output.mp4 to the external storage root and uses that root as both output and temp
     * directory.
     */
    private VideoEditManager resolveEditConfig() {
        VideoEditManager editConfig = getIntent()
                .getParcelableExtra(VideoClipActivity.PlaybackConstants.EXTRA_EDIT_MANAGER);
        if (editConfig == null) {
            editConfig = VideoEditManager.newBuilder()
                    .setVideoConfiguration(VideoClipConfig.createDefault()
                            .setPath(Environment.getExternalStorageDirectory() + "/output.mp4").build())
                    .setOutputDir(Environment.getExternalStorageDirectory().toString() + "/")
                    .setTempDir(Environment.getExternalStorageDirectory().toString())
                    .setVideoEditListener(new TestUtils.VideoEditImpl.VideoEditListenerImpl())
                    .build();
        }
        return editConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TestUtils.installErrorHandler();
        editConfig = resolveEditConfig();
        AppPrefs.getInstance().init(this);
        super.onCreate(savedInstanceState);

        AlbumActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_ve_album);
        binding.setActivity(this);
        binding.setExporter(new ExportFinishedAction());

        // One animator instance is shared: the queue list runs it, and the click listener prepares
        // each fly-in add on it.
        final org.dxm.recyclerviews.FlyInItemAnimator animator = new org.dxm.recyclerviews.FlyInItemAnimator();

        binding.queueRecyclerView.setItemAnimator(animator);

        // The supplier always yields the configured output path, fixed at creation.
        binding.setFileSupplier(Functions.just(new File(editConfig.getVideoConfiguration().getPath())));
        queueAdapter.changes.subscribe(AlbumChangeBinder.bind(this));
        binding.setQueueAdapter(queueAdapter);
        binding.queueRecyclerView.setAdapter(queueAdapter);
        final AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(new AnimatedItemClickListener(animator, binding.queueRecyclerView, queueAdapter));
        binding.albumRecyclerView.setAdapter(albumItemAdapter);
        // Four-column grid. Headers span all 4 columns and media items take 1, so every day header
        // starts its own row.
        final GridLayoutManager albumLayoutManager = new GridLayoutManager(this, 4);
        albumLayoutManager.setSpanSizeLookup(org.dxm.recyclerviews.HeaderSpanSizeLookup.forAdapter(albumItemAdapter)
                .headerViewType(AlbumItemAdapter.getHeaderViewType())
                .headerSpan(4)
                .itemSpan(1)
                .cacheSpanIndices(true).build());
        binding.albumRecyclerView.setLayoutManager(albumLayoutManager);

        binding.queueRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Headers of the header view type stay pinned at the top while their section scrolls.
        binding.albumRecyclerView.addItemDecoration(new com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(AlbumItemAdapter.getHeaderViewType()).create());

        // Spacing in pixels is 1 dp rounded down but never below 1 px, plus 4 dp. Example: density
        // 2.0 gives 2 px and 8 px; density 0.75 gives 1 px and 3 px.
        final int smallGridSpacing = (int) Math.max(getResources().getDisplayMetrics().density * 1, 1);
        final int largeGridSpacing = (int) (getResources().getDisplayMetrics().density * 4);
        binding.queueRecyclerView.addItemDecoration(org.dxm.recyclerviews.ListSpacingDecoration.builder()
                .edgeSpacing(smallGridSpacing)
                .itemSpacing(largeGridSpacing)
                .endSpacing(largeGridSpacing)
                .build());
        binding.albumRecyclerView.addItemDecoration(new GridSpacingBuilder()
                .setInterItemSpacing(smallGridSpacing)
                .setInterLineSpacing(smallGridSpacing)
                .build());
        // Sizes the queue to one square cell of a four-column row plus a small gap above and
        // below. Example: 1080 px wide at density 3 gives (1080 - 9) / 4 = 267, so the list is 3 +
        // 267 + 3 = 273 px tall.
        final int queuePictureWidth = (getResources().getDisplayMetrics().widthPixels - smallGridSpacing * 3) / 4;
        binding.queueRecyclerView.getLayoutParams().height = smallGridSpacing + queuePictureWidth + smallGridSpacing;
        // Item touch gestures on the queue follow the callback supplied by the queue adapter.
        new ItemTouchHelper(queueAdapter.createItemTouchCallback()).attachToRecyclerView(binding.queueRecyclerView);

        // Media loads asynchronously, and the subscription ends with the activity lifecycle, so
        // results after destruction never reach the adapter.
        MediaLoader.loadAlbumMedia(this)
                .compose(this.<java.util.List<MediaFile>>bindToLifecycle())
                .subscribe(AlbumItemBinder.bind(albumItemAdapter));
    }

    /**
     * Set in onCreate. launchClipEditor and the export action both read it, so neither may run
     * before onCreate.
     */
    VideoEditManager editConfig;

    /**
     * Lets the segment visit its media file to build a clip configuration, either a trimmed range
     * or the whole file. It wraps that in an editor reusing the current listener and starts it
     * with request code 1. The queue index travels as VIDEO_CONCAT so the result can replace the
     * same slot.
     */
    public void launchClipEditor(IndexedValue<Pair<ClipSegment, MediaFile>> seg) {
        VideoEditManager editor = TestUtils.VideoEditImpl.createEditor(this, seg.getValue().first.visit(seg.getValue().second, VideoConfigurationVisitor.Instance),
                this.editConfig.getVideoEditListener());
        Intent intent = new Intent(this, VideoClipActivity.class);
        intent.putExtra(VideoClipActivity.PlaybackConstants.EXTRA_EDIT_MANAGER, editor);
        intent.putExtra("VIDEO_CONCAT", seg.getIndex());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The extra defaults to -1. Only an index of 0 or more passes the check and reaches
            // replaceClip.
            int index = data.getIntExtra("videoConcatIndex", -1);
            if (index >= 0) {
                // A missing or non-positive duration throws, because the segment spans startTime
                // to startTime + duration. The other extras fall back to a null rect, speed 1 and
                // start 0.
                long duration = data.getLongExtra("duration", -1);
                if (duration <= 0)
                    throw new IllegalArgumentException("duration = " + duration);
                Rect croppedRect = data.getParcelableExtra("rect");
                float speed = data.getFloatExtra("speed", 1);
                long startTime = data.getLongExtra("start_time", 0);
                // Example: start_time 2000 and duration 3000 replace the clip at index with the
                // range 2000 to 5000.
                queueAdapter.replaceClip(index, ClipSegment.of(croppedRect, startTime, startTime + duration, speed));
            }
        }
    }

    /**
     * A range keeps path, crop and speed and divides its bounds by 1000. For example, start 1500
     * and end 4500 give a start of 1.5 and a duration of 3.0. An empty segment marks the whole
     * file as the default clip.
     */
    private enum VideoConfigurationVisitor implements ClipSegment.SegmentVisitor<MediaFile, VideoClipConfig> {
        Instance;

        @Override
        public VideoClipConfig visitRange(Rect croppedRect, long start, long end, float scale, MediaFile seg) {
            return VideoClipConfig.createDefault()
                    .setPath(seg.getPath())
                    .setDefaultClip(false)
                    .setStartTime(start / 1000f)
                    .setDuration((end - start) / 1000f)
                    .setSpeed(scale)
                    .setRect(croppedRect)
                    .build();
        }

        @Override
        public VideoClipConfig visitEmpty(MediaFile s) {
            return VideoClipConfig.createDefault()
                    .setPath(s.getPath())
                    .setDefaultClip(true)
                    .build();
        }
    }

    /**
     * Export callback that, on each delivered file, restarts this activity's own intent aimed at
     * VideoClipActivity with the shared editConfig.
     */
    private class ExportFinishedAction extends MediaFileExporter {
        ExportFinishedAction() {
            super(AlbumActivity.this);
        }

        public void openClipEditor(File file) {
            startActivity(getIntent()
                    .setClass(AlbumActivity.this, VideoClipActivity.class)
                    .putExtra(VideoClipActivity.PlaybackConstants.EXTRA_EDIT_MANAGER, editConfig));
        }

        @Override
        public void call(File file) {
            openClipEditor(file);
        }
    }

    /**
     * Grid click handler that flies the tapped view into the queue. getItemCount is read before
     * addFile, so prepareAdd receives the index the new item will take, and the scroll afterwards
     * targets that same last position.
     */
    private static class AnimatedItemClickListener implements AlbumItemAdapter.OnItemClickListener {
        final PointF origin = new PointF(0, 0);
        final org.dxm.recyclerviews.FlyInItemAnimator animator;
        final RecyclerView recyclerView;
        final MediaQueueAdapter queueAdapter;

        private AnimatedItemClickListener(org.dxm.recyclerviews.FlyInItemAnimator animator, RecyclerView recyclerView, MediaQueueAdapter queueAdapter) {
            this.animator = animator;
            this.recyclerView = recyclerView;
            this.queueAdapter = queueAdapter;
        }

        @Override
        public void onItemClick(View view, MediaFile file) {
            animator.prepareAdd(queueAdapter.getItemCount(), origin, view, recyclerView);
            queueAdapter.addFile(file);
            recyclerView.smoothScrollToPosition(queueAdapter.getItemCount() - 1);
        }
    }
}
