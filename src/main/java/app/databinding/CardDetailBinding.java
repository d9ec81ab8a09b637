/*
 * Holds two LinearLayout panels, two icons and three text views of one card layout. The
 * constructor passes the framework values to ViewDataBinding, then keeps each view as given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CardDetailBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout leftPanel;

  @NonNull
  public LinearLayout rightPanel;

  @NonNull
  public ImageView firstIcon;

  @NonNull
  public ImageView secondIcon;

  @NonNull
  public TextView detailText;

  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;

  /**
   * Arguments come in alphabetical name order. The three TextViews arrive as detail, subtitle,
   * title and the icons as first then second, so the compiler does not catch swaps among
   * same-typed views.
   */
  protected CardDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leftPanel, LinearLayout rightPanel, ImageView firstIcon, ImageView secondIcon,
      TextView detailText, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.detailText = detailText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
