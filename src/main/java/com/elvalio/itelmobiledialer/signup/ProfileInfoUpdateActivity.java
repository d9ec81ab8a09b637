/*
 * Lets the user edit a name, an email and, when the chosen layout has them, a nid number and nid
 * picture, plus a profile photo, then sends them to the server and moves on to the first-run
 * backup screen. Each onResume loads the current profile through ProfilePicDownloader and falls
 * back to UserSession values. Picking an image runs from a source dialog to a permission check,
 * then the camera or gallery, then an optional crop. isProfilePictureMode decides both the request
 * codes and which image view and Uri field receive the result. save checks the input, uploads any
 * image first, and calls uploadProfileInfo from every upload callback; success there leads to
 * navigateToBackup.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chat.util.ChatUtils;
import app.push.OemSettingsHelper;
import app.push.ProtectedAppDialog;
import app.push.KeepAliveService;
import app.signup.ProfileImageDownloadListener;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.config.SettingsMarker;
import app.config.GuiConfig;
import app.profile.api.ProfilePicDownloader;
import app.database.MainThreadPoster;
import app.util.DialerUtils;
import app.cache.Preferences;
import app.cache.UserSession;
import app.download.files.MediaFileManager;
import app.download.files.DownloadCallback;
import app.util.StringUtils;

import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoUpdateActivity extends DialerActivity implements SettingsMarker {
   public TextView characterCountText;
   public View confirmButton;
   public TextView designationText;
   public View designationAndOfficeLayout;
   public EditText emailField;
   /**
    * Chooses the target of the image flow. true sends camera, gallery and crop results to the
    * profile photo; false sends them to the nid picture. Only the photo holder click sets it to
    * true, and only addNid sets it to false, so it must be set before showImageSourceDialog opens.
    */
   public boolean isProfilePictureMode = true;
   public RoundedImageView profileImageView;
   public EditText nameField;
   public ImageView nidImageView;
   /**
    * Holds the same value openCamera uses as its request code for a nid photo.
    */
   public int nidRequestCode = 60;
   public EditText nidField;
   public TextView officeNameText;
   public View progressHolder;
   public TaggedLogger logger = new TaggedLogger("profileInfo");
   /**
    * Set by openCamera before the capture intent starts, and read back in onActivityResult for
    * request codes 50 and 60. A null here at that point shows the no-image message.
    */
   public Uri cameraOutputUri = null;
   public Uri nidImageUri;
   /**
    * Scratch slot shared by the camera, gallery and crop branches. It holds the last uri handed to
    * startCrop or returned by the cropper, and is then copied into profileImageUri or nidImageUri.
    */
   public Uri croppedImageUri;
   /**
    * Stays null until an image is shown for the profile. save uses null to mean no new photo, so
    * no profile picture upload is done.
    */
   public Uri profileImageUri = null;


   /**
    * Copies src into dst 1024 bytes at a time and overwrites dst. Any exception is only logged,
    * and nothing is returned, so callers cannot tell whether the copy finished.
    */
   public static void copyFile(File src, File dst) {
      try {
         FileInputStream in = new FileInputStream(src);
         FileOutputStream out = new FileOutputStream(dst);
         byte[] buf = new byte[1024];
         int len;
         // read returns -1 at end of stream, so the loop stops there. A zero-length read would
         // also stop it.
         while((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
         }

         out.close();
         in.close();
      } catch (Exception e) {
         Log.i("profileInfo", "error",e);
      }

   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DialerUtils.applyLanguageSetting(this.getApplicationContext());
      ChatUtils.configureFileApi();
      // requestWindowFeature has to run before setContentView, or the platform throws once content
      // has been added.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.setContentView(this.getLayoutId());
      new Handler();
      // initViews relies on findViewById, so it has to follow setContentView.
      this.initViews();
      // The preference defaults to true, so a fresh install reaches the brand check. The dialog is
      // shown only when OemSettingsHelper reports that this device's brand settings can be opened.
      if (Preferences.getBoolean("key_is_first_run_protected", true)) {
         ProtectedAppDialog ask = new ProtectedAppDialog();
         String manufacturer = Build.MODEL;
         String brand = Build.BRAND.toUpperCase(Locale.ROOT);
         Log.e("push: ", "device name: " + manufacturer + " brand" + brand);
         if (OemSettingsHelper.canOpenBrandSettings(this)) {
            ask.showOemDialog(this, brand);
         }
      }

      this.startService(new Intent(this, KeepAliveService.class));
      Preferences.putInt("key_protected_is_destroyed", 200);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume, so returning from the camera, gallery, cropper or designation screen
      // reloads the fields and the profile image from the server.
      this.loadProfileInfo();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Preferences.putBoolean("SHOW_NOTIFICATION", true);
   }

   /**
    * Only logs the call. Nothing else happens, and exceptions from the logger are printed and
    * dropped.
    */
   public void getInfoFromFacebook(View v) {
      try {
         this.logger.log("getInfoFromFacebook");
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }


   @Override
   public void onBackPressed() {
      // Finishes without calling navigateToBackup, so KEY_PROFILE_INFO_UPDATED is not set on this
      // path.
      this.finish();
   }

   // The layout depends on the configured home GUI
   public int getLayoutId() {
      // Depends on the enum's declaration order. Reordering GuiConfig's values changes which
      // layout each GUI gets, and any ordinal other than 2 or 3 uses the base layout.
      switch(GuiConfig.homeGui.ordinal()) {
         case 2:
            return R.layout.profile_info_update_layout_amber;
         case 3:
            return R.layout.profile_info_update_layout_army;
         default:
            return R.layout.profile_info_update_layout_base;
      }
   }

   public void addNid(View v) {
      // Switches the image flow to the nid target before the source dialog opens. The camera then
      // uses code 60, the gallery 62, and the crop result goes to nidImageView.
      this.isProfilePictureMode = false;
      this.showImageSourceDialog();
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("profileInfo", "Request Code: " + requestCode + " Result Code: " + resultCode);
      // Only a result code of -1 is acted on for the camera and gallery requests. Any other code
      // is ignored.
      if (requestCode == 50) {
         if (resultCode == RESULT_OK) {
            if (this.cameraOutputUri != null) {
               this.croppedImageUri = this.cameraOutputUri;
               // If the cropper starts, its result arrives later under request code 203. If it
               // throws, startCrop returns false and the uncropped camera image is used directly.
               boolean cropSupported = this.startCrop(this.cameraOutputUri);
               if (cropSupported) {
                  Log.d("profileInfo", "Crop supported");
               } else {
                  this.profileImageUri = this.croppedImageUri;
                  ImageUtil.loadUncachedImage(this, this.profileImageUri, this.profileImageView, R.drawable.person);
               }

               // The camera uri is passed to deleteUri once the crop has been started or the image
               // shown. deleteUri swallows any failure.
               this.deleteUri(this, this.cameraOutputUri);
            } else {
               DebugLog.showMessage(this.getString(R.string.error_no_image_selected));
            }
         }
      } else if (requestCode == 52) {
         // A gallery pick carries its uri in the result intent. A missing intent or uri is ignored
         // silently here, so the inner null branch never sees a null.
         if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri _uri = data.getData();
            if (_uri != null) {
               this.croppedImageUri = _uri;
               boolean cropSupported = this.startCrop(this.croppedImageUri);
               if (cropSupported) {
                  Log.d("profileInfo", "Crop supported");
               } else {
                  this.profileImageUri = this.croppedImageUri;
                  ImageUtil.loadUncachedImage(this, this.profileImageUri, this.profileImageView, R.drawable.person);
               }
            } else {
               DebugLog.showMessage(this.getString(R.string.error_no_image_selected));
            }
         }
      }

      // Starts a second if/else chain. A result for 50 or 52 also reaches it, matches neither 60,
      // 62 nor 203, and is then passed to the superclass as well.
      if (requestCode == 60) {
         if (resultCode == RESULT_OK) {
            if (this.cameraOutputUri != null) {
               this.croppedImageUri = this.cameraOutputUri;
               boolean cropSupported = this.startCrop(this.cameraOutputUri);
               if (cropSupported) {
                  Log.d("profileInfo", "Crop supported");
               } else {
                  this.nidImageUri = this.croppedImageUri;
                  ImageUtil.loadUncachedImage(this, this.nidImageUri, this.nidImageView, R.drawable.nid);
               }

               this.deleteUri(this, this.cameraOutputUri);
            } else {
               DebugLog.showMessage(this.getString(R.string.error_no_image_selected));
            }
         }
      } else if (requestCode == 62) {
         if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri _uri = data.getData();
            if (_uri != null) {
               this.croppedImageUri = _uri;
               boolean cropSupported = this.startCrop(this.croppedImageUri);
               if (cropSupported) {
                  Log.d("profileInfo", "Crop supported");
               } else {
                  this.nidImageUri = this.croppedImageUri;
                  ImageUtil.loadUncachedImage(this, this.nidImageUri, this.nidImageView, R.drawable.nid);
               }
            } else {
               DebugLog.showMessage(this.getString(R.string.error_no_image_selected));
            }
         }
      } else if (requestCode == 203) {
         try {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
               this.croppedImageUri = result.getUri();
               if (this.croppedImageUri != null) {
                  if (this.isProfilePictureMode) {
                     this.profileImageUri = this.croppedImageUri;
                     ImageUtil.loadUncachedImage(this, this.croppedImageUri, this.profileImageView, R.drawable.person);
                  } else {
                     this.nidImageUri = this.croppedImageUri;
                     ImageUtil.loadUncachedImage(this, this.nidImageUri, this.nidImageView, R.drawable.nid);
                  }
               } else {
                  this.showErrorDialog(this.getString(R.string.error_image_cropping_failed));
                  Log.d("profileInfo", "Cropped profileImageUri  null ");
               }
            } else if (resultCode == 0) {
               Log.d("profileInfo", "Cropping was canceled ");
               Toast.makeText(this, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
               this.croppedImageUri = null;
            }

            // Runs for both outcomes. On a cancel, croppedImageUri has been cleared, so nothing is
            // deleted.
            this.deleteUri(this, this.croppedImageUri);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // Code 4 is requested by the camera choice and code 1 by the gallery choice in
      // showImageSourceDialog. Each opens its source only when DialerUtils.allZero reports that
      // every grant result is zero.
      if (requestCode == 4) {
         Log.i("StartupPermissions", "Received response for required permissions makeRequest.");
         if (DialerUtils.allZero(grantResults)) {
            Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
            this.openCamera();
         } else {
            Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
            // On a denial below API 23 nothing is shown, and the dialog simply closes without
            // opening a source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               this.showPermissionDeniedDialog();
            }
         }
      } else if (requestCode == 1) {
         Log.i("StartupPermissions", "Received response for required permissions makeRequest.");
         if (DialerUtils.allZero(grantResults)) {
            Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
            this.openGallery();
         } else {
            Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               this.showPermissionDeniedDialog();
            }
         }
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   /**
    * Shows progress, then asks the server for profile info. When the callback gets a null result,
    * the fields are filled from UserSession instead. Either way it then shows progress again and
    * starts the profile image download with a ProfileImageDownloadListener bound to this activity.
    */
   public final void loadProfileInfo() {
      this.showProgress();
      ProfilePicDownloader.getProfileInfo((result) -> {
         this.hideProgress();
         if (result == null) {
            this.setFieldText(this.emailField, UserSession.getEmail());
            this.setFieldText(this.nameField, UserSession.getName());
            this.setFieldText(this.nidField, UserSession.getNid());
            this.designationText.setText(UserSession.getDesignation());
            this.officeNameText.setText(UserSession.getOfficeName());
         }

         this.showProgress();
         ProfilePicDownloader.downloadImage(this, null, new ProfileImageDownloadListener(this));
      });
   }

   /**
    * findViewById returns null when the chosen layout lacks a view, so a missing field is skipped.
    * The cursor is put after the new text.
    */
   public final void setFieldText(EditText field, String text) {
      if (field != null) {
         field.setText(text);
         field.setSelection(field.getText().length());
      }

   }

   /**
    * Whether the current layout includes the nid field. save uses it to decide whether the nid
    * number and nid picture are required and uploaded.
    */
   public final boolean hasNidField() {
      return this.nidField != null;
   }

   /**
    * Downloads the stored nid picture. The local path is saved in UserSession under
    * "nationalityidimage" and becomes nidImageUri. The bitmap is decoded at the size of
    * profileImageView, not nidImageView, so the sampling follows the photo view's current width
    * and height.
    */
   public final void downloadNidImage() {
      ProfilePicDownloader.downloadFile(this, "downloadNidImage", null, new FileDownloadListener() {
         public void onDownloadError(FileApiError fileApiError) {
            ProfileInfoUpdateActivity.this.hideProgress();
            ProfileInfoUpdateActivity.this.logger.log(StringUtils.newBuilder("onDownloadError ").append(fileApiError.getLocalizedMessage()).toString());
         }

         public void onDownloadFinished(String filePath) {
            ProfileInfoUpdateActivity.this.logger.log("onDownloadFinished" + filePath);
            ProfileInfoUpdateActivity.this.hideProgress();
            ProfileInfoUpdateActivity.this.nidImageUri = Uri.fromFile(new File(filePath));
            UserSession.putString("nationalityidimage", ProfileInfoUpdateActivity.this.nidImageUri.getPath());
            ProfileInfoUpdateActivity.this.nidImageView.setImageBitmap(MediaFileManager.decodeSampledBitmap(filePath, ProfileInfoUpdateActivity.this.profileImageView.getWidth(), ProfileInfoUpdateActivity.this.profileImageView.getHeight()));
         }

         public void onDownloadProgress(int progress) {
            ProfileInfoUpdateActivity.this.logger.log("onDownloadProgress >> " + progress);
         }
      });
   }

   /**
    * Also disables the confirm button while a request runs, so save is not started twice.
    * hideProgress enables it again.
    */
   public final void showProgress() {
      this.progressHolder.setVisibility(View.VISIBLE);
      this.confirmButton.setEnabled(false);
   }

   public final void hideProgress() {
      this.progressHolder.setVisibility(View.GONE);
      this.confirmButton.setEnabled(true);
   }

   public final void initViews() {
      this.progressHolder = this.findViewById(R.id.progressHolder);
      this.nameField = (EditText)this.findViewById(R.id.etName);
      this.emailField = (EditText)this.findViewById(R.id.etEmail);
      this.nidField = (EditText)this.findViewById(R.id.etNid);
      this.confirmButton = this.findViewById(R.id.bConfirm);
      designationAndOfficeLayout = this.findViewById(R.id.designationAndOfficeLayout);
      designationText = (TextView)this.findViewById(R.id.tvDesignation);
      officeNameText = (TextView)this.findViewById(R.id.tvOfficeName);
      // Progress is shown before save runs. Every early return inside save has to call
      // hideProgress, or the button would stay disabled.
      this.confirmButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ProfileInfoUpdateActivity.this.showProgress();
            ProfileInfoUpdateActivity.this.save(v);
         }
      });
      this.profileImageView = (RoundedImageView)this.findViewById(R.id.ivProfilePicture);
      this.nidImageView = (ImageView)this.findViewById(R.id.ivNid);
      // Tapping the photo area selects the profile target before the source dialog opens.
      this.findViewById(R.id.profilePhotoHolder).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ProfileInfoUpdateActivity.this.isProfilePictureMode = true;
            ProfileInfoUpdateActivity.this.showImageSourceDialog();
         }
      });
      this.characterCountText = (TextView)this.findViewById(R.id.tvCharacterLeft);
      this.characterCountText.setText(String.valueOf(30));
      this.nameField.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows how many of 30 characters remain. For example, "Alice" gives 30 - 5 = 25.
            int leftCharacter = 30 - s.length();
            ProfileInfoUpdateActivity.this.characterCountText.setText(String.valueOf(leftCharacter));
         }

         public void afterTextChanged(Editable s) {
         }
      });
      this.findViewById(R.id.hintPhoto);
      if(designationAndOfficeLayout != null){
         // Present only in layouts that include the designation and office block. The launched
         // screen's changes show up when onResume reloads the profile.
         designationAndOfficeLayout.setOnClickListener(v -> AdvancedSearchAndUpdateDesignationActivity.start(this, true));
      }

   }

   public final void save(View v) {
      v.setEnabled(false);
      final String name = StringUtils.getText(this.nameField);
      final String emailId = StringUtils.getText(this.emailField);
      String nid = null;
      if (this.hasNidField()) {
         nid = StringUtils.getText(this.nidField);
      }

      if (this.hasNidField() && !AppUtil.isPhoneLengthValid(nid)) {
         this.hideProgress();
         this.showErrorDialog(this.getString(R.string.pleaseEnterValidNid));
         this.confirmButton.setEnabled(true);
      } else if (name.length() == 0) {
         this.hideProgress();
         this.showErrorDialog(this.getString(R.string.pleaseEnterName));
         this.confirmButton.setEnabled(true);
      } else if (emailId.length() == 0 || Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
         // When the nid field exists, a nid picture is required before anything is uploaded. Only
         // a message is shown here and the button is not re-enabled, though hideProgress also
         // enables confirmButton.
         if (this.hasNidField() && this.nidImageUri == null) {
            DebugLog.showMessage(this.getString(R.string.nidPictureIsMandatory));
            this.hideProgress();
         } else if (this.profileImageUri == null) {
            this.logger.log("uploadNidToServer");
            if (this.hasNidField()) {
               final String finalNid = nid;
               DownloadCallback callback = new DownloadCallback() {
                  @Override
                  public void onFailure(Exception e) {
                     ProfileInfoUpdateActivity.this.logger.log(StringUtils.newBuilder("uploadProfilePicToServer failed for ").append(e.getLocalizedMessage()).toString());
                     // The toast is posted through MainThreadPoster before the info upload goes
                     // ahead with the typed nid.
                     MainThreadPoster.getInstance().post(() -> Toast.makeText(ProfileInfoUpdateActivity.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show());
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, finalNid);
                  }

                  @Override
                  public void onSuccess() {
                     ProfileInfoUpdateActivity.this.logger.log("uploadNidToServer success");
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, finalNid);
                  }
               };
               ProfilePicDownloader.uploadNidImage(this.nidImageUri.getPath(), callback);
            } else {
               this.uploadProfileInfo(name, emailId, nid);
            }

         } else {
            this.logger.log("uploadNidToServer");
            // A new profile photo exists and the layout has a nid field. The nid picture goes up
            // first, then the photo through uploadFile. On success, the local profile photo is
            // also copied into the cached profile file.
            if (this.hasNidField()) {
               final String finalNid = nid;
               DownloadCallback callback = new DownloadCallback() {
                  @Override
                  public void onFailure(Exception e) {
                     ProfileInfoUpdateActivity.this.logger.log(StringUtils.newBuilder("uploadProfilePicToServer failed for ").append(e.getLocalizedMessage()).toString());
                     Toast.makeText(ProfileInfoUpdateActivity.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                     // On failure, the info is still sent with the typed nid number.
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, finalNid);
                  }

                  @Override
                  public void onSuccess() {
                     ProfileInfoUpdateActivity.this.logger.log("uploadProfilePicToServer success");
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, finalNid);
                     File dst;
                     // The copy, broadcast and redisplay happen only when MediaFileManager returns
                     // a target file.
                     if ((dst = MediaFileManager.profileImageFile(null)) != null) {
                        ProfileInfoUpdateActivity.copyFile(new File(ProfileInfoUpdateActivity.this.profileImageUri.getPath()), dst);
                        ProfileInfoUpdateActivity.this.sendProfileChangedBroadcast();
                        ProfileInfoUpdateActivity.this.showCachedImage();
                     }

                  }
               };
               // On failure of the nid upload a toast is shown and progress is hidden, so neither the
               // picture nor the profile info is uploaded.
               ProfilePicDownloader.uploadNidImage(this.nidImageUri.getPath(), new DownloadCallback() {
                  @Override
                  public void onSuccess() {
                     ProfileInfoUpdateActivity.this.logger.log("uploadNidToServer success");
                     ProfileInfoUpdateActivity.this.logger.log("uploadProfilePicToServer");
                     ProfileInfoUpdateActivity.this.uploadFile(ProfileInfoUpdateActivity.this.profileImageUri, callback);
                  }

                  @Override
                  public void onFailure(Exception e) {
                     ProfileInfoUpdateActivity.this.logger.log("uploadNidToServer failed for " + e.getLocalizedMessage());
                     MainThreadPoster.getInstance().post(() -> Toast.makeText(ProfileInfoUpdateActivity.this, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show());
                     MainThreadPoster.getInstance().post(() -> ProfileInfoUpdateActivity.this.hideProgress());
                  }
               });
            } else {
               // A new photo and no nid field. The photo goes up through uploadImage, and on
               // success it is copied into the cached profile file, announced through the
               // broadcast, and shown from that cache.
               DownloadCallback callback = new DownloadCallback() {
                  @Override
                  public void onFailure(Exception e) {
                     ProfileInfoUpdateActivity.this.logger.log(StringUtils.newBuilder("uploadProfilePicToServer failed for ").append(e.getLocalizedMessage()).toString());
                     Toast.makeText(ProfileInfoUpdateActivity.this, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, null);
                  }

                  @Override
                  public void onSuccess() {
                     ProfileInfoUpdateActivity.this.logger.log("uploadProfilePicToServer success");
                     ProfileInfoUpdateActivity.this.uploadProfileInfo(name, emailId, null);
                     ProfileInfoUpdateActivity.copyFile(new File(ProfileInfoUpdateActivity.this.profileImageUri.getPath()), MediaFileManager.profileImageFile(null));
                     ProfileInfoUpdateActivity.this.sendProfileChangedBroadcast();
                     ProfileInfoUpdateActivity.this.showCachedImage();
                  }
               };
               ProfilePicDownloader.uploadImage(this.profileImageUri.getPath(), callback);
            }

         }
      } else {
         this.hideProgress();
         this.showErrorDialog(this.getString(R.string.please_enter_validEmail));
         this.confirmButton.setEnabled(true);
      }
   }

   /**
    * Sends name, email and nid number, passing null for the two other profile values. On a reply,
    * status 0 stores the name and email in UserSession and moves on to backup. Any other status
    * only hides progress, leaving the user on this screen.
    */
   public final void uploadProfileInfo(final String name, final String emailId, final String nidNumber) {
      this.logger.log("uploadProfileInfo");
      this.showProgress();
      ProfilePicDownloader.updateProfile(name, emailId, null, null, nidNumber, new ApiResponseListener() {
         public void onFailed(String response) {
            ProfileInfoUpdateActivity.this.logger.log("uploadProfileInfo failed for " + response);
            ProfileInfoUpdateActivity.this.hideProgress();
            Toast.makeText(ProfileInfoUpdateActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            Log.e("profileInfo", "error : " + response);
         }

         public void onSuccess(String response) {
            ProfileInfoUpdateActivity.this.logger.log("uploadProfileInfo success");
            ProfileInfoUpdateActivity.this.hideProgress();

            try {
               JSONObject data = new JSONObject(response);
               if (data.getInt("status") == 0) {
                  UserSession.setName(name);
                  UserSession.setEmail(emailId);
                  ProfileInfoUpdateActivity.this.navigateToBackup();
               }
            } catch (JSONException e) {
               ProfileInfoUpdateActivity.this.logger.log("uploadProfileInfo JSONException");
               Toast.makeText(ProfileInfoUpdateActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
               Log.e("profileInfo", "error", e);
            }

         }
      });
   }

   /**
    * Marks the profile as updated before starting BackupInFirstRunActivity with the flag value set
    * on the intent, then finishes this screen so going back does not return here.
    */
   public final void navigateToBackup() {
      UserSession.putBoolean("KEY_PROFILE_INFO_UPDATED", true);
      Intent backup;
      (backup = new Intent(this, BackupInFirstRunActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(backup);
      this.finish();
   }

   public final void showImageSourceDialog() {
      AlertDialog.Builder builder;
      (builder = ChatUtils.createDefaultDialogBuilder(this)).setTitle(this.getString(R.string.chooseMethod));
      ArrayList list;
      (list = new ArrayList()).add(this.getString(R.string.takeNewPhoto));
      list.add(this.getString(R.string.selectFromGallery));
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
      // Item 0 is the camera and item 1 is the gallery. On API 23 and up, missing permissions are
      // requested first with codes 4 and 1, and onRequestPermissionsResult then opens the matching
      // source.
      builder.setAdapter(adapter, (dialog, which) -> {
         switch (which) {
            case 0:
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DialerUtils.getUngrantedStorageCameraPermissions(this).length > 0) {
                  Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                  ActivityCompat.requestPermissions(this, DialerUtils.getUngrantedStorageCameraPermissions(this), 4);
               } else {
                  this.openCamera();
               }
               break;
            case 1:
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DialerUtils.getUngrantedStoragePermissions(this).length > 0) {
                  Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                  ActivityCompat.requestPermissions(this, DialerUtils.getUngrantedStoragePermissions(this), 1);
               } else {
                  this.openGallery();
               }
         }

      });
      builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
      builder.create().show();
   }

   /**
    * Decodes the cached profile file that save writes after a successful upload. If decoding
    * returns null, such as when no file exists, the view and hint stay as they were.
    */
   public final void showCachedImage() {
      Bitmap prof = BitmapFactory.decodeFile(MediaFileManager.profileImageFile(null).getAbsolutePath());
      Log.i("abbbcccd", MediaFileManager.profileImageFile(null).getAbsolutePath());
      if (prof != null) {
         profileImageView.setImageBitmap(prof);
         if (this.findViewById(R.id.hintPhoto) != null) {
            this.findViewById(R.id.hintPhoto).setVisibility(View.GONE);
         }
      }

   }

   /**
    * cameraOutputUri is created before the intent so onActivityResult can find the captured image.
    * The StrictMode call installs a VM policy built with no options, replacing whatever VM policy
    * was active for the process.
    */
   public final void openCamera() {
      this.cameraOutputUri = DialerUtils.createMediaFileUri(CameraUtils.MediaFileType.IMAGE, this);
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
      Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      // When no app can handle the capture intent, only a message is shown. cameraOutputUri then
      // still holds the new uri.
      if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {
         // The capture app writes the full-size photo to this uri, which is why the result handler
         // reads cameraOutputUri rather than the result intent.
         cameraIntent.putExtra("output", this.cameraOutputUri);
         int requestCode;
         if (this.isProfilePictureMode) {
            requestCode = 50;
         } else {
            requestCode = 60;
         }

         this.startActivityForResult(cameraIntent, requestCode);
      } else {
         DebugLog.showMessage("No default camera found");
      }

   }

   public final void openGallery() {
      Intent intent;
      (intent = new Intent()).setType("image/*");
      intent.setAction("android.intent.action.GET_CONTENT");
      Intent loadIntent = Intent.createChooser(intent, "Select Picture");
      int requestCode;
      if (this.isProfilePictureMode) {
         requestCode = 52;
      } else {
         requestCode = 62;
      }

      this.startActivityForResult(loadIntent, requestCode);
   }

   /**
    * Returns true once the crop screen has been started; the cropped uri then comes back under
    * code 203. If creating the output file throws IOException, outUri stays null and the crop is
    * still started with a null output uri. Any exception from building or starting the crop
    * returns false after an error dialog, and callers then use the uncropped image.
    */
   public final boolean startCrop(Uri uri) {
      Uri outUri = null;

      try {
         try {
            outUri = Uri.fromFile(AppUtil.createImageFile(this));
         } catch (IOException e) {
            Log.e("profileInfo", "Exception creating Image File in performCrop - " + e);
            e.printStackTrace();
         }

         // Forces a fixed square crop, asks for a 1024 by 1024 result, and writes it as JPEG at
         // quality 100.
         CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setOutputUri(outUri).setOutputCompressQuality(100).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).setRequestedSize(1024, 1024).setAspectRatio(1, 1).setFixAspectRatio(true).start(this);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         this.showErrorDialog(this.getString(R.string.error_image_cropping_not_supported));
         return false;
      }
   }

   /**
    * Sends the file path of imageUri through uploadImage, so imageUri must be a uri with a
    * usable path.
    */
   public final void uploadFile(Uri imageUri, DownloadCallback callback) {
      ProfilePicDownloader.uploadImage(imageUri.getPath(), callback);
   }

   /**
    * Sent through LocalBroadcastManager, so only receivers registered in this app's process see
    * it. The boolean extra marks a profile picture change.
    */
   public final void sendProfileChangedBroadcast() {
      Intent localIntent;
      (localIntent = new Intent("com.elvalio.itelmobiledialer.dashboardintent")).putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
      LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
   }

   public final void showErrorDialog(String message) {
      AlertDialog.Builder poorNetworksDialogBuilder;
      (poorNetworksDialogBuilder = ChatUtils.createDefaultDialogBuilder(this)).setMessage(message);
      // A null listener means the OK button only dismisses the dialog.
      poorNetworksDialogBuilder.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null);
      poorNetworksDialogBuilder.create().show();
   }

   /**
    * Returns true only when the content resolver reports at least one deleted row. A null uri, a
    * failed delete, or an exception all give false, and the exception is printed, not thrown.
    */
   public final boolean deleteUri(Context context, Uri uri) {
      int rowsDeleted = 0;

      try {
         rowsDeleted = context.getContentResolver().delete(uri, null, null);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return rowsDeleted > 0;
   }

   public final void showPermissionDeniedDialog() {
      try {
         android.app.AlertDialog.Builder alertDialog;
         (alertDialog = new android.app.AlertDialog.Builder(this)).setMessage("You did not grant required permissions. You can grant them from application settings.");
         alertDialog.setNegativeButton("Cancel", null);
         alertDialog.setPositiveButton("App settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               Intent i;
               (i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ProfileInfoUpdateActivity.this.getPackageName(), null))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               ProfileInfoUpdateActivity.this.startActivity(i);
               dialog.dismiss();
            }
         });
         // The dialog can't be dismissed by back or an outside tap, so the user has to choose
         // Cancel or App settings.
         alertDialog.setCancelable(false);
         alertDialog.create().show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
