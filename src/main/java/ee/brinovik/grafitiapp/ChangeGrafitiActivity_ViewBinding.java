/*
 * Assigns ChangeGrafitiActivity's @BindView fields from a view tree and clears them on unbind. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set when it runs; the two-argument form accepts any root. Each lookup must find a view of the
 * stated class. unbind sets all fields and the stored target to null, so a second call throws.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeGrafitiActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards means the bindings are cleared.
   */
  private ChangeGrafitiActivity target;

  @UiThread
  public ChangeGrafitiActivity_ViewBinding(ChangeGrafitiActivity target) {
    // The decor view contains the content view, so ids set through setContentView are found from
    // here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGrafitiActivity_ViewBinding(ChangeGrafitiActivity target, View source) {
    this.target = target;

    // Like every other required lookup here, this throws if the id is absent or the view is not a
    // Button.
    target.tooltipTitle = Utils.findRequiredViewAsType(source, R.id.tooltipTitle, "field 'tooltipTitle'", Button.class);
    target.tooltipDate = Utils.findRequiredViewAsType(source, R.id.tooltipDate, "field 'tooltipDate'", Button.class);
    target.tooltipPlace = Utils.findRequiredViewAsType(source, R.id.tooltipPlace, "field 'tooltipPlace'", Button.class);
    target.tooltipAuthor = Utils.findRequiredViewAsType(source, R.id.tooltipAuthor, "field 'tooltipAuthor'", Button.class);
    target.tooltipInformation = Utils.findRequiredViewAsType(source, R.id.tooltipInformation, "field 'tooltipInformation'", Button.class);
    target.tooltipTranslation = Utils.findRequiredViewAsType(source, R.id.tooltipTranslation, "field 'tooltipTranslation'", Button.class);
    target.grafitiTitle = Utils.findRequiredViewAsType(source, R.id.grafiti_title, "field 'grafitiTitle'", EditText.class);
    // grafiti_date and grafiti_place are bound as TextView, not EditText; the declared field types
    // and the layout's views must agree with these classes.
    target.grafitiDate = Utils.findRequiredViewAsType(source, R.id.grafiti_date, "field 'grafitiDate'", TextView.class);
    target.grafitiPlace = Utils.findRequiredViewAsType(source, R.id.grafiti_place, "field 'grafitiPlace'", TextView.class);
    target.grafitiAuthor = Utils.findRequiredViewAsType(source, R.id.grafiti_author, "field 'grafitiAuthor'", EditText.class);
    target.grafitiInformation = Utils.findRequiredViewAsType(source, R.id.grafiti_information, "field 'grafitiInformation'", EditText.class);
    target.grafitiTranslation = Utils.findRequiredViewAsType(source, R.id.grafiti_translation, "field 'grafitiTranslation'", EditText.class);
    // Latitude and longitude each have their own TextView.
    target.grafitiPlaceLat = Utils.findRequiredViewAsType(source, R.id.grafiti_place_lat, "field 'grafitiPlaceLat'", TextView.class);
    target.grafitiPlaceLong = Utils.findRequiredViewAsType(source, R.id.grafiti_place_long, "field 'grafitiPlaceLong'", TextView.class);
    target.pic1 = Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pic1'", ImageView.class);
    target.pic2 = Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pic2'", ImageView.class);
    target.pic3 = Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pic3'", ImageView.class);
    target.deletePic1 = Utils.findRequiredViewAsType(source, R.id.ic_delete1, "field 'deletePic1'", ImageView.class);
    target.deletePic2 = Utils.findRequiredViewAsType(source, R.id.ic_delete2, "field 'deletePic2'", ImageView.class);
    target.deletePic3 = Utils.findRequiredViewAsType(source, R.id.ic_delete3, "field 'deletePic3'", ImageView.class);
    target.changeDate = Utils.findRequiredViewAsType(source, R.id.change_date, "field 'changeDate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGrafitiActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.tooltipTitle = null;
    target.tooltipDate = null;
    target.tooltipPlace = null;
    target.tooltipAuthor = null;
    target.tooltipInformation = null;
    target.tooltipTranslation = null;
    target.grafitiTitle = null;
    target.grafitiDate = null;
    target.grafitiPlace = null;
    target.grafitiAuthor = null;
    target.grafitiInformation = null;
    target.grafitiTranslation = null;
    target.grafitiPlaceLat = null;
    target.grafitiPlaceLong = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
    target.deletePic1 = null;
    target.deletePic2 = null;
    target.deletePic3 = null;
    target.changeDate = null;
  }
}
