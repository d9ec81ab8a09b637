/*
 * Keeps the profile-editing state for one activity: it loads the current values from UserSession,
 * lets the user edit them in dialogs, and sends them to the server only when saveName runs. Save
 * runs as a chain: saveName calls updateProfile (only if name, email or NID changed), then
 * uploadNidImage, then uploadProfilePicture, then notifyCallbackDelayed. Picking an image starts
 * at showImageSourceDialog, which leads to openCamera or openGallery, then the host's
 * onActivityResult forwarded here, then startCrop, and then onActivityResult again with the crop
 * result. The host must assign the TextViews, ImageViews and progressDialog before the dialogs or
 * save chain that touch them run.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.chat.util.ChatUtils;
import app.ui.AppUtil;
import app.ui.AppContext;
import app.ui.KeyboardUtils;
import app.profile.permission.CameraPermissionListener;
import app.profile.permission.GalleryPermissionListener;
import app.settings.listener.ChangeListener;
import app.dialer.main.dialog.InputDialog;
import app.profile.api.ProfilePicDownloader;
import app.database.MainThreadPoster;
import app.broadcast.DialerGuiBroadcaster;
import app.ui.imagelist.ImageListAdapter;
import app.ui.imagelist.ImageListItem;
import app.util.DialerUtils;
import app.cache.UserSession;
import app.download.files.DownloadCallback;
import app.download.files.MediaFileManager;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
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

public class EditProfileHelper {
    /**
     * nameView, nidView, emailView and statusView are never set here; the dialogs and setStatus
     * call setText on them, so the host must assign them first.
     */
    public TextView nameView;
    public TextView nidView;
    public TextView emailView;
    public TextView statusView;
    public Activity activity;
    /**
     * name, email and nid hold pending edits; saveName compares them with UserSession to decide
     * whether the profile call is needed at all.
     */
    public String name;
    public String email;
    public String nid;
    /**
     * Read from the "nationalityidimage" key, the same key uploadNidImage writes after a
     * successful NID upload.
     */
    public String nationalityIdImagePath;
    /**
     * Records which image the current pick or capture is for, because the camera, gallery and crop
     * results come back later in separate onActivityResult calls.
     */
    public ImageUploadType uploadType;
    // views
    public ImageView profileImageView;
    public ImageView nidImageView;

    public String statusValue;
    public String statusLabel;
    /**
     * Never created here, yet every ending of the save chain dismisses it, including both failure
     * paths.
     */
    public ProgressDialog progressDialog;
    /**
     * Stays null unless the activity passed to the constructor implements ChangeListener.
     */
    public ChangeListener callback;
    public String phoneNumber;
    public String sipUser;
    public String presenceNote;
    public String accountId;
    /**
     * Target file for the camera app, created in openCamera and read again when request code 50
     * returns.
     */
    public Uri cameraImageUri;
    /**
     * A null value means there is nothing to upload, so uploadProfilePicture or uploadNidImage
     * skips that upload.
     */
    public Uri profilePictureUri = null;
    public Uri nidImageUri = null;

    enum ImageUploadType {
        PROFILE_PICTURE,
        NID_IMAGE,
    }

    /**
     * Copies the session values into fields once, so later edits in the dialogs change only this
     * object until saveName succeeds.
     */
    public EditProfileHelper(Activity editProfileActivity) {
        this.activity = editProfileActivity;
        if (editProfileActivity instanceof ChangeListener) {
            callback = (ChangeListener) editProfileActivity;
        }
        email = UserSession.getEmail();
        name = UserSession.getName();
        phoneNumber = AppUtil.formatInternational(UserSession.getPhoneNumber());
        sipUser = UserSession.getSipUser();
        presenceNote = UserSession.getPresenceNote();
        accountId = UserSession.getAccountId();
        nid = UserSession.getNid();
        nationalityIdImagePath = UserSession.getString("nationalityidimage", null);

        statusValue = UserSession.getStatusValue();
        // Matching ignores case, and any unrecognised value shows the online label; for example
        // "AWAY" gives the away label, while "available" falls through to online.
        if (statusValue.equalsIgnoreCase("Offline"))
            statusLabel = editProfileActivity.getString(R.string.offline);
        else if (statusValue.equalsIgnoreCase("Away"))
            statusLabel = editProfileActivity.getString(R.string.away);
        else if (statusValue.equalsIgnoreCase("Busy"))
            statusLabel = editProfileActivity.getString(R.string.busy);
        else statusLabel = editProfileActivity.getString(R.string.online);
    }

    public void setProfileImageView(ImageView profileImageView) {
        this.profileImageView = profileImageView;
    }

    /**
     * Writes and broadcasts only when the note differs from the stored one or is empty; an
     * unchanged non-empty note does nothing, and an empty note is always rewritten and
     * rebroadcast.
     */
    public void updatePresenceNote(String note) {
        if (!UserSession.getPresenceNote().equals(note) || note.equals("")) {
            UserSession.putString("presence_note", note);
            DialerGuiBroadcaster.sendGuiIntent("changestatus");
        }
    }

    /**
     * Uses the same rule as updatePresenceNote, but for the "presence_status" key; setStatus does
     * not call this, so the host decides when a picked status is saved.
     */
    public void updatePresenceStatus(String s) {
        if (!UserSession.getStatusValue().equals(s) || s.equals("")) {
            UserSession.putString("presence_status", s);
            DialerGuiBroadcaster.sendGuiIntent("changestatus");
        }
    }

    /**
     * The argument is the name to save; the email and nid fields supply the other two values, so
     * their dialogs must already have updated them.
     */
    public void saveName(final String s) {
        if (s.length() == 0) {
            showMessage(activity.getString(R.string.pleaseEnterName));
        } else {
            // When all three values equal the session values, the server profile call is skipped
            // and the chain goes straight to the image uploads.
            if (UserSession.getName().equals(s) && UserSession.getEmail().equals(email) && UserSession.getNid().equals(nid)) {
                uploadNidImage();
            } else {
                // The session is updated only in onSuccess, so a failed call leaves the stored
                // name, email and NID unchanged and retrying compares against the old values.
                ProfilePicDownloader.updateProfile(s, email, null, null, nid, new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        UserSession.setName(s);
                        UserSession.setEmail(email);
                        UserSession.setNid(nid);
                        uploadNidImage();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.i("EditProfileActivity", "Error : " + errorMessage);
                        // A failure here ends the chain, so neither image is uploaded and the
                        // callback is not notified.
                        progressDialog.dismiss();
                        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * uploadType is stored before the dialog opens, so the camera, gallery and crop results know
     * which image view and URI field to fill.
     */
    public void showImageSourceDialog(ImageUploadType imageUploadType) {
        uploadType = imageUploadType;
        AlertDialog.Builder alertDialog = ChatUtils.createDefaultDialogBuilder(activity);
        alertDialog.setTitle(activity.getString(R.string.chooseMethod));
        ArrayList<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.takeNewPhoto));
        items.add(activity.getString(R.string.selectFromGallery));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
        alertDialog.setAdapter(adapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    // If permission is missing, the request goes through a listener that holds
                    // this helper, so the pick can continue after the user grants access.
                    if (DangerousPermission.CameraPermission.getAccess(activity).hasPermission()) {
                        openCamera();
                    } else {
                        DangerousPermission.CameraPermission.getAccess(activity).requestPermission(activity, new CameraPermissionListener(EditProfileHelper.this));
                    }
                    break;
                case 1:
                    if (DangerousPermission.StoragePermission.getAccess(activity).hasPermission()) {
                        openGallery();
                    } else {
                        DangerousPermission.StoragePermission.getAccess(activity).requestPermission(activity, new GalleryPermissionListener(EditProfileHelper.this));
                    }
                    break;
                default:
                    break;
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }


    /**
     * Plain one-button message dialog used for every validation and crop error in this class.
     */
    public void showMessage(String s) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
        builder.setMessage(s);
        builder.setNeutralButton(17039370, (android.content.DialogInterface.OnClickListener) null);
        builder.create().show();
    }

    /**
     * The host activity must forward its results here, because the camera, gallery and crop
     * screens are all started with this helper's activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("EditProfileActivity", "Request Code: " + requestCode + " Result Code: " + resultCode);
        // 50 is the request code used by openCamera and 52 the one used by openGallery.
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraImageUri != null) {
                    // When cropping starts, the URI fields are filled later from the crop result;
                    // only when startCrop returns false is the raw capture used directly.
                    if (startCrop(cameraImageUri)) {
                        Log.d("EditProfileActivity", "Crop supported");
                    } else {
                        if (uploadType == ImageUploadType.PROFILE_PICTURE) {
                            profilePictureUri = cameraImageUri;
                        } else if (uploadType == ImageUploadType.NID_IMAGE) {
                            nidImageUri = cameraImageUri;
                        }
                    }
                    // The delete runs after the crop has been started, and any exception is only
                    // printed, so a failed delete never stops the flow.
                    try {
                        activity.getContentResolver().delete(cameraImageUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLog.showToast(activity.getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result with no data URI is ignored without any message.
                if (data == null || data.getData() == null) {
                    // Do nothing
                } else {

                    Uri uri = data.getData();

                    if (uri != null) {
                        if (startCrop(uri)) {
                            Log.d("EditProfileActivity", "Crop supported");
                        } else {
                            if (uploadType == ImageUploadType.PROFILE_PICTURE) {
                                profilePictureUri = uri;
                            } else if (uploadType == ImageUploadType.NID_IMAGE) {
                                nidImageUri = uri;
                            }
                        }
                    } else {
                        DebugLog.showToast(activity.getString(R.string.error_no_image_selected));
                    }
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {

                // On a non-OK, non-cancelled result, only the parsing above runs and nothing else
                // happens; any exception from this block is printed and swallowed.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK) {

                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        // The view update and URI assignment run in a later main-looper message,
                        // so the fields change only after onActivityResult has returned.
                        mainHandler.post(() -> {
                            // Any uploadType other than PROFILE_PICTURE, including null, goes to
                            // the NID branch.
                            if (uploadType == ImageUploadType.PROFILE_PICTURE) {
                                ImageUtil.loadInto(activity, resultUri, profileImageView, R.drawable.person);
                                profilePictureUri = resultUri;
                            } else {
                                ImageUtil.loadInto(activity, resultUri, nidImageView, R.drawable.nid);
                                nidImageUri = resultUri;
                            }
                            Log.e("rowan", "cropped uri " + profilePictureUri);

                        });
                    } else {
                        showMessage(activity.getString(R.string.error_image_cropping_failed));
                        Log.d("EditProfileActivity", "Cropped uri  null ");
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    Log.d("EditProfileActivity", "Cropping was canceled ");
                    Toast.makeText(activity, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as the crop screen has been started, not when cropping finishes; it
     * returns false and shows a message only if building or starting the crop request throws.
     */
    public final boolean startCrop(Uri uri) {
        Uri destination;
        try {

            File file;
            try {
                file = AppUtil.createImageFile(activity);
                destination = Uri.fromFile(file);
            } catch (IOException e1) {
                Log.e("EditProfileActivity", "Exception creating Image File in performCrop - " + e1);
                e1.printStackTrace();
                // A failed temp-file creation does not stop the crop; the request is still built
                // with a null output URI.
                destination = null;

            }
            CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.ON;
            // The crop is fixed at a 1:1 aspect ratio with a requested size of 1024 by 1024, and
            // is saved as JPEG at quality 100.
            CropImage.activity(uri)
                    .setGuidelines(mGuidelines)
                    .setOutputUri(destination)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(1024, 1024)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .start(activity);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(activity.getString(R.string.error_image_cropping_not_supported));
        }
        return false;
    }

    public void showEmailDialog() {
        InputDialog dialog = new InputDialog(activity);
        dialog.title = activity.getString(R.string.email);
        email = UserSession.getEmail();
        dialog.text = email;
        dialog.inputType = "mail";
        // Hides the keyboard through the dialog window's decor view, so it is also hidden when the
        // dialog is dismissed without pressing a button.
        dialog.setOnDismissListener(dialog1 -> KeyboardUtils.hideKeyBoard(dialog.getWindow().getDecorView()));
        dialog.setPositiveButton(activity.getString(R.string.ok), v -> {

            KeyboardUtils.hideKeyBoard(v);

            String utxt = dialog.getInput();
            // An empty input or one that is not a single email address as a whole is rejected.
            if (utxt.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(utxt).matches()) {
                showMessage(activity.getString(R.string.please_enter_validEmail));
                return;
            }

            // Only the field and the view change here; the server and session are updated later,
            // when saveName runs.
            email = utxt;
            emailView.setText(email);
            DebugLog.showToast(activity.getString(R.string.pressSaveButtonToSaveChanges));
            dialog.dismiss();

        });
        dialog.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyboardUtils.hideKeyBoard(v);

            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Works like showEmailDialog, but the only rule is that the name is not empty, and the dialog
     * starts from the stored name.
     */
    public void showNameDialog() {
        InputDialog dialog = new InputDialog(activity);
        dialog.title = activity.getString(R.string.full_name);
        name = UserSession.getName();
        dialog.text = name;
        dialog.setOnDismissListener(dialog1 -> KeyboardUtils.hideKeyBoard(dialog.getWindow().getDecorView()));
        dialog.setPositiveButton(activity.getString(R.string.ok), v -> {
            KeyboardUtils.hideKeyBoard(v);
            String utxt = dialog.getInput();
            if (utxt.length() == 0) {
                showMessage(activity.getString(R.string.please_enter_validName));
                return;
            }

            name = utxt;
            nameView.setText(name);
            DebugLog.showToast(activity.getString(R.string.pressSaveButtonToSaveChanges));
            dialog.dismiss();
        });
        dialog.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyboardUtils.hideKeyBoard(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    public void showNidDialog() {
        InputDialog dialog = new InputDialog(activity);
        dialog.title = activity.getString(R.string.enterNid);
        nid = UserSession.getNid();
        dialog.text = nid;
        dialog.inputType = "number";
        dialog.setOnDismissListener(dialog1 -> KeyboardUtils.hideKeyBoard(dialog.getWindow().getDecorView()));
        dialog.setPositiveButton(activity.getString(R.string.ok), v -> {
            KeyboardUtils.hideKeyBoard(v);
            String nidTxt = dialog.getInput();
            // NID input is accepted or rejected by the same length check used for phone numbers,
            // and the keyboard is numeric.
            if (!AppUtil.isPhoneLengthValid(nidTxt)) {
                showMessage(activity.getString(R.string.pleaseEnterValidNid));
                return;
            }

            // Stored only in memory until saveName sends it to the server.
            nid = nidTxt;
            nidView.setText(nid);
            DebugLog.showToast(activity.getString(R.string.pressSaveButtonToSaveChanges));
            dialog.dismiss();

        });
        dialog.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyboardUtils.hideKeyBoard(v);

            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The list order sets the mapping from position to value; values 0 to 2 map to available, away
     * and busy, and every other position maps to offline.
     */
    public void showStatusDialog() {
        ArrayList<ImageListItem> options = new ArrayList<>();
        options.add(new ImageListItem(activity.getString(R.string.online), R.drawable.online_round));
        options.add(new ImageListItem(activity.getString(R.string.away), R.drawable.ic_away_round));
        options.add(new ImageListItem(activity.getString(R.string.busy), R.drawable.ic_busy_round));
        options.add(new ImageListItem(activity.getString(R.string.offline), R.drawable.offline_round));
        ImageListAdapter adapter = new ImageListAdapter(activity, options, true, R.color.black, false);
        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);

        builder.setAdapter(adapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    setStatus("available");
                    break;
                case 1:
                    setStatus("away");
                    break;
                case 2:
                    setStatus("busy");
                    break;
                default:
                    setStatus("offline");
                    break;
            }
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Creates the output URI before launching the camera, so cameraImageUri is already set when
     * request code 50 comes back.
     */
    public final void openCamera() {
        cameraImageUri = DialerUtils.createMediaFileUri(CameraUtils.MediaFileType.IMAGE, activity);

        // Replaces the process-wide VM policy with one built from an empty builder, so no VM
        // policy violations are detected after this call.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app the user only sees a toast, and no activity result will arrive.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {//it's non-null if there is a default camera app
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            activity.startActivityForResult(intent, 50);
        } else {
            DebugLog.showToast("No default camera found");
        }
    }

    public final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 52);
    }

    /**
     * Changes only the in-memory value and the label shown; saving the status is left to
     * updatePresenceStatus.
     */
    public final void setStatus(String s) {
        statusValue = s;
        if (statusValue.equalsIgnoreCase("Offline")) {
            statusLabel = activity.getString(R.string.offline);
        } else if (statusValue.equalsIgnoreCase("Away"))
            statusLabel = activity.getString(R.string.away);
        else if (statusValue.equalsIgnoreCase("Busy"))
            statusLabel = activity.getString(R.string.busy);
        else statusLabel = activity.getString(R.string.online);
        statusView.setText(statusLabel);
    }

    /**
     * Step two of the save chain; each path either ends with a dismissed progress dialog or moves
     * on to uploadProfilePicture.
     */
    public final void uploadNidImage() {
        if (nidImageUri != null) {

            ProfilePicDownloader.uploadNidImage(nidImageUri.getPath(), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    // Stores the local path of the uploaded file, so a new helper later loads it
                    // into nationalityIdImagePath.
                    UserSession.putString("nationalityidimage", nidImageUri.getPath());
                    uploadProfilePicture();
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed NID upload ends the chain, so the profile picture is not uploaded
                    // and the callback is not notified.
                    MainThreadPoster.getInstance().post(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });
                    Log.e("EditProfileActivity", "error", e);
                }
            });
        } else {
            uploadProfilePicture();
        }
    }

    /**
     * Last upload step; both the success path and the no-image path end in notifyCallbackDelayed,
     * and a failure ends with a toast only.
     */
    public final void uploadProfilePicture() {
        // upload profile pic
        if (profilePictureUri != null) {

            ProfilePicDownloader.uploadImage(profilePictureUri.getPath(), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    File src = new File(profilePictureUri.getPath());
                    Context context = AppContext.getInstance().context;
                    // After a successful upload, the local profile image file is overwritten with
                    // the uploaded one.
                    File destination = MediaFileManager.profileImageFile(null);

                    try {
                        int count;
                        byte[] data = new byte[1024];
                        FileInputStream in = new FileInputStream(src);
                        FileOutputStream out = new FileOutputStream(destination);
                        // Copies in blocks of up to 1024 bytes until read returns 0 or -1; for
                        // example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
                        while ((count = in.read(data)) > 0) {
                            out.write(data, 0, count);
                        }
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        Log.i("EditProfileActivity", "error", e);
                    }
                    // Runs even when the copy failed, because the catch above only logs the error.
                    notifyCallbackDelayed();
                }


                @Override
                public void onFailure(Exception e) {
                    MainThreadPoster.getInstance().post(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });
                    Log.e("EditProfileActivity", "error", e);
                }
            });
        } else {
            // With no new picture, the chain still dismisses the dialog and notifies the listener,
            // so a save that changed only text still finishes.
            progressDialog.dismiss();
            notifyCallbackDelayed();
        }
    }

    /**
     * Final step of every successful save path.
     */
    public final void notifyCallbackDelayed() {
        if (callback != null) {
            // The 300 ms delay lets the dismissed dialog and toasts settle before the listener
            // reacts. Nothing is posted when the activity does not implement
            // ChangeListener.
            DialerUtils.getMainHandler().postDelayed(() -> callback.onAllChangesDone(), 300);
        }
    }
}
