/*
 * Holds direct references to two buttons and eight text labels of one inflated layout, so callers
 * reach them without view lookups. The constructor gives the binding component, root view and
 * local field count to ViewDataBinding first, then stores each view, so every field stays null
 * until super returns.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActionPanelBinding extends ViewDataBinding {
  @NonNull
  public Button primaryButton;

  @NonNull
  public Button secondaryButton;

  @NonNull
  public TextView eighthLabel;

  @NonNull
  public TextView fifthLabel;

  @NonNull
  public TextView firstLabel;

  @NonNull
  public TextView fourthLabel;

  @NonNull
  public TextView secondLabel;

  @NonNull
  public TextView seventhLabel;

  @NonNull
  public TextView sixthLabel;

  @NonNull
  public TextView thirdLabel;

  /**
   * Parameters follow alphabetical name order, not numeric order, so eighthLabel comes before
   * firstLabel. Eight of them share the TextView type, so a swapped argument still compiles.
   */
  protected ActionPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, TextView eighthLabel, TextView fifthLabel,
      TextView firstLabel, TextView fourthLabel, TextView secondLabel, TextView seventhLabel,
      TextView sixthLabel, TextView thirdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.eighthLabel = eighthLabel;
    this.fifthLabel = fifthLabel;
    this.firstLabel = firstLabel;
    this.fourthLabel = fourthLabel;
    this.secondLabel = secondLabel;
    this.seventhLabel = seventhLabel;
    this.sixthLabel = sixthLabel;
    this.thirdLabel = thirdLabel;
  }
}
