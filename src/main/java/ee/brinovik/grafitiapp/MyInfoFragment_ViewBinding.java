/*
 * Binds the three views of MyInfoFragment by id when ButterKnife.bind is called.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls those
 * fields and the stored target.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyInfoFragment_ViewBinding implements Unbinder {
  private MyInfoFragment target;

  @UiThread
  public MyInfoFragment_ViewBinding(MyInfoFragment target, View source) {
    this.target = target;

    target.photographerName = Utils.findRequiredViewAsType(source, R.id.photographer_name, "field 'photographerName'", TextView.class);
    target.photographerEmail = Utils.findRequiredViewAsType(source, R.id.photographer_email, "field 'photographerEmail'", TextView.class);
    target.changeInformation = Utils.findRequiredViewAsType(source, R.id.change_my_information, "field 'changeInformation'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoFragment target = this.target;
    // Target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photographerName = null;
    target.photographerEmail = null;
    target.changeInformation = null;
  }
}
