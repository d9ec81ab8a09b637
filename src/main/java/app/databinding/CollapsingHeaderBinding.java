package app.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Binding exposing only a collapsing toolbar layout, declared non-null.
 */
public abstract class CollapsingHeaderBinding extends ViewDataBinding {
  @NonNull
  public CollapsingToolbarLayout toolbarLayout;
}
