/*
 * Holds fourteen views of one screen: a RelativeLayout container, a RecyclerView, two
 * RoundedImageViews, four ImageView icons, two LinearLayout sections and four TextViews. The
 * binding only stores these references. The list's adapter, the images and the text all come from
 * the code that holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class HomeBinding extends ViewDataBinding {
  @NonNull
  public RelativeLayout container;

  @NonNull
  public RecyclerView list;

  /**
   * avatar and avatarTwo are both RoundedImageViews, while iconOne to iconFour are plain
   * ImageViews, so the two groups are not interchangeable.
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

  /**
   * The argument order mixes types and is not numeric: iconFour comes before iconOne, and
   * avatarTwo sits between iconOne and iconThree. Positional mistakes among same-typed views
   * therefore compile silently.
   */
  protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, RecyclerView list, RoundedImageView avatar, ImageView iconFour,
      ImageView iconOne, RoundedImageView avatarTwo, ImageView iconThree, LinearLayout sectionOne,
      ImageView iconTwo, LinearLayout sectionTwo, TextView detailText, TextView footerText,
      TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.list = list;
    this.avatar = avatar;
    this.iconFour = iconFour;
    this.iconOne = iconOne;
    this.avatarTwo = avatarTwo;
    this.iconThree = iconThree;
    this.sectionOne = sectionOne;
    this.iconTwo = iconTwo;
    this.sectionTwo = sectionTwo;
    this.detailText = detailText;
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
