/*
 * Collects a CardView, two LinearLayout containers, a RecyclerView, a title TextView and a
 * FrameLayout from one layout, so callers can fill the list and panels without searching the view
 * tree.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CardListBinding extends ViewDataBinding {
  @NonNull
  public CardView card;

  @NonNull
  public LinearLayout leftContainer;

  @NonNull
  public LinearLayout rightContainer;

  /**
   * Only the RecyclerView reference is stored here. An adapter and a layout manager must be
   * attached elsewhere before any items appear.
   */
  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView titleText;

  @NonNull
  public FrameLayout frame;

  /**
   * leftContainer and rightContainer share a type, so their positions alone decide which field
   * each view lands in.
   */
  protected CardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card, LinearLayout leftContainer, LinearLayout rightContainer, RecyclerView list,
      TextView titleText, FrameLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.list = list;
    this.titleText = titleText;
    this.frame = frame;
  }
}
