/*
 * Holds an EditText, a RelativeLayout, a RoundedImageView, a ListView and an AndroidX Toolbar from
 * one layout.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class SearchToolbarBinding extends ViewDataBinding {
  @NonNull
  public EditText searchInput;

  @NonNull
  public RelativeLayout contentLayout;

  @NonNull
  public RoundedImageView avatar;

  /**
   * listView is a classic ListView, so it takes a ListAdapter, not a RecyclerView adapter.
   */
  @NonNull
  public ListView listView;

  /**
   * The Toolbar acts as an app bar only after an AppCompatActivity passes it to
   * setSupportActionBar, and holding it here does not do that.
   */
  @NonNull
  public Toolbar toolbar;

  protected SearchToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, RelativeLayout contentLayout, RoundedImageView avatar,
      ListView listView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.contentLayout = contentLayout;
    this.avatar = avatar;
    this.listView = listView;
    this.toolbar = toolbar;
  }
}
