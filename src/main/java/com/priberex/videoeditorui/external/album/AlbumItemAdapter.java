/*
 * Feeds the album grid a flat list of day headers, each followed by that day's videos, built from
 * a media list. setFiles filters and groups files through buildItems, then swaps the immutable
 * item list on the main thread. Each AlbumItem reports its id and view type and binds itself to a
 * holder, while ViewHolder.create picks the header or file holder by view type. File holders reach
 * this adapter through their binding, and bindFile forwards a tap to the click listener.
 */
package com.priberex.videoeditorui.external.album;

import android.media.CamcorderProfile;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.databinding.AlbumItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumItemAdapter extends RecyclerView.Adapter {
    /**
     * Immutable, so a list built on another thread can be swapped in whole; starts empty.
     */
    private ImmutableList<AlbumItem> items = ImmutableList.of();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnItemClickListener listener;

    public AlbumItemAdapter(OnItemClickListener listener) {
        this.listener = listener;
        // Ids come from each wrapped header's or file's hashCode, so equal objects keep the same
        // id across setFiles calls.
        setHasStableIds(true);
    }

    /**
     * Headers use view type 0 and files use 1. The activity's span lookup and pinned-header
     * decoration rely on this value.
     */
    static int getHeaderViewType() {
        return 0;
    }

    /**
     * Returns headers, newest day first, each followed by that day's files. An input with no
     * matching videos gives an empty list.
     */
    private static List<AlbumItem> buildItems(List<MediaFile> files) {
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        Map<DateHeader, List<MediaFile>> groupedFiles = new HashMap<>();

        final int minWidth = profile.videoFrameWidth;

        // keep existing videos whose longer side fits the high-quality camcorder profile, grouped by day
        for (MediaFile file : files) {
            // Files with a non-positive width or height are dropped as well. Example with a
            // profile width of 1920: 1080 x 1920 stays, while 3840 x 2160 is dropped because 1920
            // < 3840.
            if (file.getType() != MediaFile.Type.Video
                    || file.getDimensions().getWidth()<=0
                    || file.getDimensions().getHeight()<=0
                    || !new File(file.getPath()).exists()
                    || minWidth < Math.max(file.getDimensions().getWidth(), file.getDimensions().getHeight())) {
                continue;
            }
            // Files added on the same day share an equal DateHeader and land in one bucket,
            // keeping their input order.
            DateHeader header = DateHeader.ofDay(file.getDateAdded());
            List<MediaFile> bucket = groupedFiles.get(header);
            if (bucket == null) {
                bucket = new LinkedList<>();
                groupedFiles.put(header, bucket);
            }
            bucket.add(file);
        }

        List<Map.Entry<DateHeader, List<MediaFile>>> groups = new ArrayList<>(groupedFiles.size());
        groups.addAll(groupedFiles.entrySet());
        // Orders later days first: the whole-second difference is negative when o1 is later.
        // Example: o1 one day after o2 gives -86400, so o1 sorts first.
        Collections.sort(groups, new Comparator<Map.Entry<DateHeader, List<MediaFile>>>() {
            @Override
            public int compare(Map.Entry<DateHeader, List<MediaFile>> o1, Map.Entry<DateHeader, List<MediaFile>> o2) {
                return (int) ((o2.getKey().getTimeMillis() - o1.getKey().getTimeMillis()) / 1000);
            }
        });

        List<AlbumItem> result = new ArrayList<>();

        for (Map.Entry<DateHeader, List<MediaFile>> entry : groups) {
            result.add(new AlbumItem.HeaderItem(entry.getKey()));
            for (MediaFile file : entry.getValue()) {
                result.add(new AlbumItem.FileItem(file));
            }
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(this, LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        items.get(position).bind(viewHolder);
    }

    public void bindFile(ViewHolder viewHolder, MediaFile file) {
        listener.onItemClick(viewHolder.itemView, file);
    }

    public void setFiles(List<MediaFile> files) {
        // Items are rebuilt on the caller's thread. The swap and the notification happen on the
        // main thread, where RecyclerView must be notified.
        final ImmutableList<AlbumItem> newItems = ImmutableList.copyOf(AlbumItemAdapter.buildItems(files));
        // On the main thread the swap is immediate. Otherwise it is posted, and getItemCount keeps
        // reporting the old list until the post runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.items = newItems;
            notifyDataSetChanged();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    items = newItems;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Type 0 inflates the plain header layout and binds it with ButterKnife. Type 1 inflates
         * the item binding and hands it this adapter so taps can reach bindFile. Any other type
         * throws.
         */
        static ViewHolder create(AlbumItemAdapter adapter, LayoutInflater inflater, ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ve_album_header_plain, parent, false);
                    return new PlainHeaderHolder(v);
                case 1:
                    AlbumItemBinding itemBinding = AlbumItemBinding.inflate(inflater, parent, false);
                    itemBinding.setAdapter(adapter);
                    return new FileViewHolder(itemBinding);
                default:
                    throw new IllegalArgumentException("Unknown viewType " + viewType);
            }
        }

        /**
         * Each holder supports only one of these and throws UnsupportedOperationException for the
         * other, so items must go to holders of their own view type.
         */
        abstract void bindFile(MediaFile file);

        abstract void bindHeader(DateHeader header);

        private static class FileViewHolder extends ViewHolder {
            private final AlbumItemBinding binding;

            private FileViewHolder(AlbumItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Gives the binding a reference back to this holder.
                binding.setViewHolder(this);
            }

            @Override
            void bindFile(MediaFile file) {
                binding.setMediaFile(file);
            }

            @Override
            void bindHeader(DateHeader header) {
                throw new UnsupportedOperationException();
            }
        }

        static class PlainHeaderHolder extends ViewHolder {
            @BindView(R.id.tv)
            TextView tv;

            private PlainHeaderHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            void bindFile(MediaFile file) {
                throw new UnsupportedOperationException();
            }

            @Override
            void bindHeader(DateHeader header) {
                tv.setText(header.formatDate());
            }
        }
    }

    /**
     * Receives the tapped item view and its file; the activity's implementation uses the view as
     * the fly-in starting point.
     */
    interface OnItemClickListener {
        void onItemClick(View view, MediaFile file);
    }

    /**
     * One grid row, either a header or a file, giving its id, its view type and the holder method
     * that binds it.
     */
    private static abstract class AlbumItem {
        abstract long getItemId();

        abstract void bind(ViewHolder holder);

        abstract int getViewType();

        private static class HeaderItem extends AlbumItem {
            private final DateHeader header;
            private final long id;

            private HeaderItem(DateHeader header) {
                this.header = header;
                id = header.hashCode();
            }

            @Override
            long getItemId() {
                return id;
            }

            @Override
            void bind(ViewHolder holder) {
                holder.bindHeader(header);
            }

            @Override
            int getViewType() {
                return AlbumItemAdapter.getHeaderViewType();
            }
        }

        private static class FileItem extends AlbumItem {
            private final MediaFile file;
            private final long id;

            private FileItem(MediaFile file) {
                this.file = file;
                id = file.hashCode();
            }

            @Override
            long getItemId() {
                return id;
            }

            @Override
            void bind(ViewHolder holder) {
                holder.bindFile(file);
            }

            @Override
            int getViewType() {
                return 1;
            }
        }
    }
}
