/*
 * Holds six ShopItemView cells of one grid, named firstItem through sixthItem.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.ShopItemView;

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

  /**
   * Parameters follow alphabetical name order (fifth, first, fourth, second, sixth, third), so the
   * first argument fills fifthItem. All six share one type, so a call in numeric order compiles
   * and scrambles the cells.
   */
  protected ShopGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShopItemView fifthItem, ShopItemView firstItem, ShopItemView fourthItem,
      ShopItemView secondItem, ShopItemView sixthItem, ShopItemView thirdItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fifthItem = fifthItem;
    this.firstItem = firstItem;
    this.fourthItem = fourthItem;
    this.secondItem = secondItem;
    this.sixthItem = sixthItem;
    this.thirdItem = thirdItem;
  }
}
