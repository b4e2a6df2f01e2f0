/*
 * Links GrafitiInfoFragment's nine view fields to the views with matching ids in the given root
 * view, and sets them to null again on unbind. Unlike the activity binding, it has no photographer
 * field and always needs the root passed in.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GrafitiInfoFragment_ViewBinding implements Unbinder {
  private GrafitiInfoFragment target;

  @UiThread
  public GrafitiInfoFragment_ViewBinding(GrafitiInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, so the layout must
    // contain all nine views.
    target.title = Utils.findRequiredViewAsType(source, R.id.add_grafiti_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.grafiti_date, "field 'date'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.grafiti_place, "field 'place'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.grafiti_author, "field 'author'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.grafiti_information, "field 'info'", TextView.class);
    target.trans = Utils.findRequiredViewAsType(source, R.id.grafiti_translation, "field 'trans'", TextView.class);
    target.pic1 = Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pic1'", ImageView.class);
    target.pic2 = Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pic2'", ImageView.class);
    target.pic3 = Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pic3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrafitiInfoFragment target = this.target;
    // unbind works once, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first leaves this binding with no reference to the fragment.
    this.target = null;

    target.title = null;
    target.date = null;
    target.place = null;
    target.author = null;
    target.info = null;
    target.trans = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
  }
}
