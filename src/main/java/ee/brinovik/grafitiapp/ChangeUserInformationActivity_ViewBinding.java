/*
 * Assigns ChangeUserInformationActivity's name field, email field and save button from the
 * activity's view tree, and clears them on unbind; a second unbind throws because the stored
 * target is already null.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeUserInformationActivity_ViewBinding implements Unbinder {
  private ChangeUserInformationActivity target;

  @UiThread
  public ChangeUserInformationActivity_ViewBinding(ChangeUserInformationActivity target) {
    // Uses the window decor view as root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUserInformationActivity_ViewBinding(ChangeUserInformationActivity target,
      View source) {
    this.target = target;

    target.photographerName = Utils.findRequiredViewAsType(source, R.id.photographer_name, "field 'photographerName'", EditText.class);
    target.photographerEmail = Utils.findRequiredViewAsType(source, R.id.photographer_email, "field 'photographerEmail'", EditText.class);
    // The button with id save_my_information goes into the field changeInformation.
    target.changeInformation = Utils.findRequiredViewAsType(source, R.id.save_my_information, "field 'changeInformation'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeUserInformationActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photographerName = null;
    target.photographerEmail = null;
    target.changeInformation = null;
  }
}
