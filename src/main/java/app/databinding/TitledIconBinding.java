/*
 * Holds a subtitle TextView, a title TextView and an ImageView icon, taken in that constructor
 * order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitledIconBinding extends ViewDataBinding {
  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;

  @NonNull
  public ImageView icon;

  /**
   * The subtitle comes before the title. Since both are TextViews, reversing them compiles and
   * swaps the text targets.
   */
  protected TitledIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitleText, TextView titleText, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.icon = icon;
  }
}
