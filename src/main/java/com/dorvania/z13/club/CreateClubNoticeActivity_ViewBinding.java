/*
 * Binds the three annotated view fields of CreateClubNoticeActivity by finding each id in the
 * given root view, and sets them back to null on unbind.
 */
package com.dorvania.z13.club;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CreateClubNoticeActivity_ViewBinding<T extends CreateClubNoticeActivity> implements Unbinder
{
  protected T target;
  
  public CreateClubNoticeActivity_ViewBinding(T target, View view)
  {
    this.target = target;
    // findRequiredViewAsType fails when the id is absent or has another type; the quoted text
    // names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.mEditText = Utils.findRequiredViewAsType(view, R.id.name_edit, "field 'mEditText'", EditText.class);
    target.loading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'loading'", ProgressBar.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // unbind works once only, because target is set to null at the end; a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.titleBar = null;
    target.mEditText = null;
    target.loading = null;
    this.target = null;
  }
}
