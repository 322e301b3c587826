/*
 * Describes a filter entry with a display title, a factory for its SpriteSource and a thumbnail
 * binder. Equality and titleExtractor both work from the title.
 */
package com.priberex.videoeditorui.pojos;

import android.widget.ImageView;

import com.norvavan.video.sprite.SpriteSource;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class VEFilterItem {
  public String title;
  public Func0<? extends SpriteSource> spriteFactory;
  public Action1<ImageView> imageBinder;

  /**
   * A stateless enum singleton, so titleExtractor returns one shared function instead of
   * allocating a new one.
   */
  private enum Title implements Func1<VEFilterItem, String> {
    Instance;

    public String titleOf(VEFilterItem filterItem) {
      return filterItem.title;
    }

    @Override
    public String call(VEFilterItem filterItem) {
      return titleOf(filterItem);
    }
  }

  public static Func1<VEFilterItem,String> titleExtractor() {
    return Title.Instance;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof VEFilterItem) {
      // Titles decide equality, so the receiver's title must be non-null.
      return title.equals(((VEFilterItem) obj).title);
    } else {
      return super.equals(obj);
    }
  }
}
