/*
 * Links GrafitiInfoActivity's view fields to the views with matching ids, and clears them again.
 * The constructor looks up all ten views in the given root and assigns them to the activity.
 * unbind sets the same fields to null and may be called only once.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GrafitiInfoActivity_ViewBinding implements Unbinder {
  private GrafitiInfoActivity target;

  @UiThread
  public GrafitiInfoActivity_ViewBinding(GrafitiInfoActivity target) {
    // When no root is given, the activity window's decor view is searched, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GrafitiInfoActivity_ViewBinding(GrafitiInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type, and names the
    // field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.add_grafiti_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.grafiti_date, "field 'date'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.grafiti_place, "field 'place'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.grafiti_author, "field 'author'", TextView.class);
    target.photographer = Utils.findRequiredViewAsType(source, R.id.grafiti_photographer, "field 'photographer'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.grafiti_information, "field 'info'", TextView.class);
    target.trans = Utils.findRequiredViewAsType(source, R.id.grafiti_translation, "field 'trans'", TextView.class);
    target.pic1 = Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pic1'", ImageView.class);
    target.pic2 = Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pic2'", ImageView.class);
    target.pic3 = Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pic3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrafitiInfoActivity target = this.target;
    // A second unbind fails here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer refers to the
    // activity.
    this.target = null;

    target.title = null;
    target.date = null;
    target.place = null;
    target.author = null;
    target.photographer = null;
    target.info = null;
    target.trans = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
  }
}
