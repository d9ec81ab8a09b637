/*
 * Keeps two ImageViews from one layout, firstImage then secondImage, each set once by the
 * constructor after ViewDataBinding records the root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DualImageBinding extends ViewDataBinding {
  @NonNull
  public ImageView firstImage;

  @NonNull
  public ImageView secondImage;

  /**
   * Both parameters are ImageViews, so their order is the only thing that tells them apart.
   */
  protected DualImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstImage, ImageView secondImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }
}
