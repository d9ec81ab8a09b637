package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

/**
 * Home screen binding: container, list, two avatars, four icons, two sections and four texts.
 */
public abstract class HomeBinding extends ViewDataBinding {
  @NonNull
  public RelativeLayout container;

  @NonNull
  public RecyclerView list;

  /**
   * Two separate rounded avatars exist; avatarTwo is declared separately below.
   */
  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public ImageView iconFour;

  @NonNull
  public ImageView iconOne;

  @NonNull
  public RoundedImageView avatarTwo;

  @NonNull
  public ImageView iconThree;

  @NonNull
  public LinearLayout sectionOne;

  @NonNull
  public ImageView iconTwo;

  @NonNull
  public LinearLayout sectionTwo;

  @NonNull
  public TextView detailText;

  @NonNull
  public TextView footerText;

  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;
}
