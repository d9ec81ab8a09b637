package app.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.ShopItemView;

/**
 * Six shop item views; field order here is not display order, so address them by name.
 */
public abstract class ShopGridBinding extends ViewDataBinding {
  @NonNull
  public ShopItemView fifthItem;

  @NonNull
  public ShopItemView firstItem;

  @NonNull
  public ShopItemView fourthItem;

  @NonNull
  public ShopItemView secondItem;

  @NonNull
  public ShopItemView sixthItem;

  @NonNull
  public ShopItemView thirdItem;
}
