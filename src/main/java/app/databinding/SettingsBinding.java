/*
 * Holds ten views of one screen: an AppBarLayout, a SubtitleCollapsingToolbarLayout, a header
 * ImageView, a NonScrollListView, a SwitchCompat, a Toolbar, three TextViews and a LinearLayout.
 * The constructor stores each one after handing the binding component, root and local field count
 * to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.elvalio.itelmobiledialer.customview.NonScrollListView;

public abstract class SettingsBinding extends ViewDataBinding {
  @NonNull
  public AppBarLayout appBar;

  @NonNull
  public SubtitleCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public ImageView headerImage;

  @NonNull
  public NonScrollListView settingsList;

  /**
   * A SwitchCompat keeps its own checked state. Listeners that react to it and any saving of that
   * state live outside this binding.
   */
  @NonNull
  public SwitchCompat switchControl;

  /**
   * This AndroidX Toolbar serves as the action bar only once an AppCompatActivity passes it to
   * setSupportActionBar.
   */
  @NonNull
  public Toolbar toolbar;

  @NonNull
  public TextView footerText;

  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;

  @NonNull
  public LinearLayout footerLayout;

  /**
   * footerText, subtitleText and titleText are three TextViews passed in that order, so exchanging
   * them compiles but labels the wrong views.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, SubtitleCollapsingToolbarLayout collapsingToolbar, ImageView headerImage,
      NonScrollListView settingsList, SwitchCompat switchControl, Toolbar toolbar,
      TextView footerText, TextView subtitleText, TextView titleText, LinearLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.headerImage = headerImage;
    this.settingsList = settingsList;
    this.switchControl = switchControl;
    this.toolbar = toolbar;
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
  }
}
