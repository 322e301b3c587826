/*
 * Binds the fragment's noFileTips field to the tvNoPhoto view when constructed and sets it back to
 * null in unbind; because target is cleared too, a second unbind throws.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class LocalAlbumClassifyFragment_ViewBinding<T extends LocalAlbumClassifyFragment> implements Unbinder {
  protected T target;

  public LocalAlbumClassifyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the layout has no tvNoPhoto TextView.
    target.noFileTips = Utils.findRequiredViewAsType(source, R.id.tvNoPhoto, "field 'noFileTips'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noFileTips = null;

    this.target = null;
  }
}
