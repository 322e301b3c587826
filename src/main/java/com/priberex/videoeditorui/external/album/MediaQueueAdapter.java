/*
 * RecyclerView adapter for an ordered queue of clips, each a pair of a ClipSegment and its
 * MediaFile. Files are appended with an empty segment, replaceClip swaps a segment in place, and
 * dragging or removing reorders the list. hasItems mirrors whether the list is non-empty, and
 * changes publishes indexed clip-file pairs whenever emitChange is called.
 */
package com.priberex.videoeditorui.external.album;

import android.databinding.ObservableBoolean;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvavan.video.util.IndexedValue;
import com.priberex.videoeditorui.databinding.ListVeMediaQueueItemBinding;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.subjects.PublishSubject;

public class MediaQueueAdapter extends RecyclerView.Adapter<MediaQueueAdapter.ItemViewHolder> {

  private final List<Pair<ClipSegment, MediaFile>> items = new LinkedList<>();
  private final ObservableBoolean hasItems = new ObservableBoolean(false);

  /**
   * As a PublishSubject it does not replay, so changes emitted before a subscriber attaches are
   * lost to it.
   */
  final PublishSubject<IndexedValue<Pair<ClipSegment, MediaFile>>> changes
      = PublishSubject.create();

  public static String formatDuration(ClipSegment clip, MediaFile file) {
    // Shows the trimmed, speed-adjusted length for a range segment and the whole file's duration
    // for an empty one.
    return MediaLoader.formatDuration(clip.visit(file, ClipInfoDurationVisitor.Instance));
  }

  @Override
  public int getItemCount() {
    final int count = items.size();
    // hasItems is refreshed as a side effect every time the count is read, both by RecyclerView
    // and by removeItem.
    hasItems.set(count > 0);
    return count;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final ListVeMediaQueueItemBinding binding = ListVeMediaQueueItemBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    binding.setQueueAdapter(this);
    return new ItemViewHolder(binding);
  }

  void replaceClip(int position, ClipSegment clip) {
    final Pair<ClipSegment, MediaFile> item = items.get(position);
    // Only the segment is replaced; the file stays paired with the same position.
    items.set(position, new Pair<>(clip, item.second));
    notifyItemChanged(position);
  }

  public void emitChange(int position, ClipSegment clip, MediaFile file) {
    changes.onNext(IndexedValue.of(position, new Pair<>(clip, file)));
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    bindItem(holder, position);
  }

  public void bindItem(ItemViewHolder holder, int position) {
    final Pair<ClipSegment, MediaFile> item = items.get(position);
    holder.binding.setAlbum(item.first);
    holder.binding.setMediaFile(item.second);
    holder.binding.setViewHolder(holder);
  }

  private enum ClipInfoDurationVisitor implements ClipSegment.SegmentVisitor<MediaFile, Long> {
    Instance;

    @Override
    public Long visitRange(Rect rect, long startMs, long endMs, float speed, MediaFile arg) {
      final long rangeDuration = endMs - startMs;
      // Example: 2000 to 8000 ms at speed 2.0 gives 3000 ms, and the cast drops any fraction.
      final double durationWithSpeed = rangeDuration / speed;
      return (long) durationWithSpeed;
    }

    @Override
    public Long visitEmpty(MediaFile arg) {
      return arg.getDuration();
    }
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    private final ListVeMediaQueueItemBinding binding;

    public ItemViewHolder(ListVeMediaQueueItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
      this.binding.setViewHolder(this);
    }
  }


  void addFile(MediaFile file) {
    items.add(new Pair<>(ClipSegment.empty(), file));
    // The new pair sits at the end, so its index is the size minus one.
    notifyItemInserted(items.size() - 1);
  }

  public List<Pair<ClipSegment, MediaFile>> getItems() {
    // Read-only view of the live list, so later changes to the queue show through it.
    return Collections.unmodifiableList(items);
  }

  android.support.v7.widget.helper.ItemTouchHelper.Callback createItemTouchCallback() {
    return new DragCallback();
  }

  private class DragCallback extends org.dxm.recyclerviews.DragCallback {
    DragCallback() {
      super(12);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
      int sourcePosition = source.getAdapterPosition();
      int targetPosition = target.getAdapterPosition();
      // Swaps the list entries first so the data already matches when RecyclerView animates the
      // move.
      Collections.swap(items, sourcePosition, targetPosition);
      MediaQueueAdapter.this.notifyItemMoved(sourcePosition, targetPosition);
      // Example: source 4 and target 1 give top 1 and count 4, covering positions 1 through 4.
      final int topPosition = Math.min(sourcePosition, targetPosition);
      final int itemCount = Math.abs(targetPosition - sourcePosition) + 1;
      MediaQueueAdapter.this.notifyItemRangeChanged(topPosition, itemCount);
      return true;
    }

  }

  public void removeItem(int position) {
    // Positions outside the list are ignored.
    if (position >= 0 && position < getItemCount()) {
      items.remove(position);
      notifyItemRemoved(position);
      // The getItemCount() call here also refreshes hasItems, so removing the last item sets it to false.
      if (position < getItemCount()) {
        // Rebinds the items that shifted up; for example removing position 1 of 5 leaves 4 items
        // and refreshes positions 1 through 3.
        notifyItemRangeChanged(position, getItemCount() - position);
      }
    }
  }

  public ObservableBoolean getHasItems() {
    return hasItems;
  }
}
