/*
 * Connects AddGrafitiFragment's @BindView fields to the views of an inflated layout and clears
 * them again; ButterKnife.bind in the fragment reaches it. The constructor looks up each id under
 * the given root and assigns the matching field. unbind sets every field and its own target to
 * null, so it can run only once.
 */
package ee.brinovik.grafitiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddGrafitiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private AddGrafitiFragment target;

  @UiThread
  public AddGrafitiFragment_ViewBinding(AddGrafitiFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.tooltipPictures = Utils.findRequiredViewAsType(source, R.id.tooltipPictures, "field 'tooltipPictures'", Button.class);
    target.tooltipTitle = Utils.findRequiredViewAsType(source, R.id.tooltipTitle, "field 'tooltipTitle'", Button.class);
    target.tooltipDate = Utils.findRequiredViewAsType(source, R.id.tooltipDate, "field 'tooltipDate'", Button.class);
    target.tooltipPlace = Utils.findRequiredViewAsType(source, R.id.tooltipPlace, "field 'tooltipPlace'", Button.class);
    target.tooltipAuthor = Utils.findRequiredViewAsType(source, R.id.tooltipAuthor, "field 'tooltipAuthor'", Button.class);
    target.tooltipInformation = Utils.findRequiredViewAsType(source, R.id.tooltipInformation, "field 'tooltipInformation'", Button.class);
    target.tooltipTranslation = Utils.findRequiredViewAsType(source, R.id.tooltipTranslation, "field 'tooltipTranslation'", Button.class);
    target.pic1 = Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pic1'", ImageView.class);
    target.pic2 = Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pic2'", ImageView.class);
    target.pic3 = Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pic3'", ImageView.class);
    target.deletePic1 = Utils.findRequiredViewAsType(source, R.id.ic_delete1, "field 'deletePic1'", ImageView.class);
    target.deletePic2 = Utils.findRequiredViewAsType(source, R.id.ic_delete2, "field 'deletePic2'", ImageView.class);
    target.deletePic3 = Utils.findRequiredViewAsType(source, R.id.ic_delete3, "field 'deletePic3'", ImageView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.grafiti_date, "field 'dateView'", TextView.class);
    target.changeDate = Utils.findRequiredViewAsType(source, R.id.change_date, "field 'changeDate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGrafitiFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views of the layout it was bound
    // to.
    target.tooltipPictures = null;
    target.tooltipTitle = null;
    target.tooltipDate = null;
    target.tooltipPlace = null;
    target.tooltipAuthor = null;
    target.tooltipInformation = null;
    target.tooltipTranslation = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
    target.deletePic1 = null;
    target.deletePic2 = null;
    target.deletePic3 = null;
    target.dateView = null;
    target.changeDate = null;
  }
}
