/*
 * Builds a RecyclerView item decoration that pads grid cells. The builder collects two spacings
 * through chained setters, and build copies them into a decoration whose values later setter calls
 * do not change.
 */
package com.priberex.videoeditorui.external.album;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class GridSpacingBuilder {

  private int interItemSpacing;
  private int interLineSpacing;

  public RecyclerView.ItemDecoration build(){
       return new GridSpacingItemDecoration(this);
    }

  public GridSpacingBuilder setInterItemSpacing(int spacing){
      this.interItemSpacing = spacing;
      return this;
    }

  public GridSpacingBuilder setInterLineSpacing(int spacing){
      this.interLineSpacing = spacing;
      return this;
    }


  private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int interItemSpacing;
    private final int interLineSpacing;

    private GridSpacingItemDecoration(GridSpacingBuilder builder){
        this.interItemSpacing = builder.interItemSpacing;
        this.interLineSpacing = builder.interLineSpacing;
        Log.d("GridSpacingBuilder",
            "interItem = " + interItemSpacing + " interLine = " + interLineSpacing);
      }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // The cast requires the RecyclerView to use a GridLayoutManager; any other layout manager
      // raises ClassCastException here.
      GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
      Log.d("GridSpacingBuilder","ori = " + layoutManager.getOrientation());
      // 1: vertical orientation
      if (layoutManager.getOrientation() == 1){

        // Each cell takes half the spacing on every side, so two neighbours together make up the
        // gap. Integer division makes an odd value such as 9 give 4 per side, a gap of 8.
        outRect.left = interItemSpacing/2;
        outRect.right = interItemSpacing/2;
        outRect.top = interLineSpacing/2;
        outRect.bottom = interLineSpacing/2;
        }
      }
    }

}
