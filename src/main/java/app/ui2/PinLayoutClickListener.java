/*
 * Forwards each click to TypeYourPinLayout.handleClick with the layout given at construction; the
 * clicked view is ignored.
 */
package app.ui2;

import android.view.View;

import com.elvalio.itelmobiledialer.ims.TypeYourPinLayout;

public class PinLayoutClickListener implements View.OnClickListener {
  public final TypeYourPinLayout layout;
  
  public PinLayoutClickListener(TypeYourPinLayout typeYourPinLayout) {
    layout=typeYourPinLayout;
  }
  
  @Override
  public void onClick(View paramView) {
    TypeYourPinLayout.handleClick(layout);
  }
}
