package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a two-panel card with two icons and three text views, all declared non-null.
 */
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
}
