package app.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DualImageBinding extends ViewDataBinding {
  @NonNull
  public ImageView firstImage;

  @NonNull
  public ImageView secondImage;
}
