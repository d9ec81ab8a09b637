package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding pairing an icon with a label, both non-null.
 */
public abstract class IconLabelBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public TextView label;
}
