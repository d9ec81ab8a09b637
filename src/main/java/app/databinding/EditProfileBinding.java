/*
 * Holds ten views: a save MaterialButton, name and email TextInputEditTexts, an avatar ImageView
 * with camera and edit icons, a TextView label, a FloatingActionButton, and a Google Maps MapView
 * together with a FrameLayout. The constructor stores each one after the ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class EditProfileBinding extends ViewDataBinding {
  @NonNull
  public MaterialButton saveButton;

  @NonNull
  public ImageView avatarImage;

  @NonNull
  public TextInputEditText emailInput;

  @NonNull
  public TextView label;

  @NonNull
  public TextInputEditText nameInput;

  @NonNull
  public FloatingActionButton actionButton;

  @NonNull
  public ImageView cameraIcon;

  @NonNull
  public FrameLayout mapContainer;

  /**
   * A MapView does not draw its map on its own. The owning screen must forward lifecycle calls
   * such as onCreate, onResume, onPause and onDestroy to it, and this binding does not do that.
   */
  @NonNull
  public MapView mapView;

  @NonNull
  public ImageView editIcon;

  /**
   * nameInput and emailInput share a type, as do avatarImage, cameraIcon and editIcon, so their
   * relative argument positions must be kept.
   */
  protected EditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton saveButton, ImageView avatarImage, TextInputEditText emailInput,
      TextView label, TextInputEditText nameInput, FloatingActionButton actionButton,
      ImageView cameraIcon, FrameLayout mapContainer, MapView mapView, ImageView editIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.avatarImage = avatarImage;
    this.emailInput = emailInput;
    this.label = label;
    this.nameInput = nameInput;
    this.actionButton = actionButton;
    this.cameraIcon = cameraIcon;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.editIcon = editIcon;
  }
}
