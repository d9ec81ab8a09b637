/*
 * Holds two TextViews, tvRate and tvDestination, from one layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleSubtitleBinding extends ViewDataBinding {
  @NonNull
  public TextView tvRate;

  @NonNull
  public TextView tvDestination;

  /**
   * Both parameters are TextViews, so tvRate must be passed first.
   */
  protected TitleSubtitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvRate, TextView tvDestination) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvRate = tvRate;
    this.tvDestination = tvDestination;
  }
}
