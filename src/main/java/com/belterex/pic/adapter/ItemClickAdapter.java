/*
 * A RecyclerView adapter base class that inflates the same layout for every row and leaves filling
 * each row to a subclass's bind method. On each bind it attaches the click and long-click
 * listeners that are set, and these report the holder's current adapter position rather than the
 * position it was bound at. ViewHolder caches view lookups by id so repeated bind calls avoid
 * walking the view tree.
 */
package com.belterex.pic.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ItemClickAdapter extends RecyclerView.Adapter {

    private ItemClickListener clickListener;

    private ItemLongClickListener longClickListener;

    private int layoutId;

    public ItemClickAdapter(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are attached only while binding, so rows bound before a listener is set get it
        // only when they are bound again. Each handler reads the holder's current adapter position.
        if(clickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the item was removed or its position is not yet known, so
                    // the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickListener.onItemClick(view,adapterPosition);
                }
            });
        }

        if(longClickListener !=null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    longClickListener.onItemLongClick(view,adapterPosition);
                    // Returning false leaves the long press unconsumed, so the regular click
                    // listener can still fire when the finger lifts.
                    return false;
                }
            });
        }
        // The cast holds because onCreateViewHolder creates only this class's ViewHolder.
        bind((ViewHolder)holder,position);
    }

    public void setClickListener(ItemClickListener listener){
        clickListener = listener;
    }

    public abstract void bind(ViewHolder holder,int position);

    public interface ItemClickListener{
        void onItemClick(View view,int position);
    }

    public interface ItemLongClickListener{
        void onItemLongClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout params are applied, while attachToRoot false
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The map is created on first lookup; an id that finds no view stores null, which reads
         * back as a miss, so it is searched again each time.
         */
        private View findCachedView(int id) {
            if (views == null) {
                views = new SparseArray<>();
            }

            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * The cast is unchecked: asking for the wrong view type fails with ClassCastException at
         * the caller where the result is assigned.
         */
        public <V extends View> V findView(int id) {
            return (V) findCachedView(id);
        }

        public TextView findTextView(int id){
            return findView(id);
        }

        public ImageView findImageView(int id){
            return findView(id);
        }

        public RelativeLayout findRelativeLayout(int id){
            return findView(id);
        }
    }


}
