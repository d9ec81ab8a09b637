/*
 * Builds a broadcast chat from members passed in under "KEY_SELECTED_MEMBERS". loadMembers fetches
 * their contact rows in the background, and onCreate's callback then binds them to
 * GroupMemberAdapter on the main thread. Tapping the content layout offers camera or gallery. The
 * result goes through onActivityResult into startCrop, and the cropped image becomes imageUri and
 * is previewed; if cropping cannot start, the raw pick is used instead. createBroadcastChat packs
 * the name, image path and member numbers into a GroupTable row of type 4 and inserts it, along
 * with a system message, in the background. members stays null until loadMembers finds rows.
 */
package com.elvalio.itelmobiledialer.chat.broadCastChat;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import app.cache.UserSession;
import app.database.Callback;
import app.database.MainThreadPoster;
import app.chat.storage.GroupTable;
import app.chat.data.MessageRepository;
import app.ui.AppUtil;
import app.ui.DialerActivity;
import app.util.DialerUtils;
import app.databinding.SearchToolbarBinding;
import app.chat.util.ChatUtils;

import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.ims.ChatMemberSelectionActivity;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BroadCastChatCreationActivity extends DialerActivity {

    /**
     * Supplies listView, toolbar, searchInput (the group name), avatar and contentLayout.
     */
    public SearchToolbarBinding binding;

    /**
     * Row order matches the list, so removeMember's position indexes straight into it.
     */
    public ArrayList<Contact> members;
    public GroupMemberAdapter adapter;

    /**
     * Set only in createBroadcastChat. With an image chosen it ends in "_:::*:::_" followed by the
     * image file path.
     */
    public String groupName;
    /**
     * The latest image choice: the camera file, the gallery uri, or the crop output.
     * showImagePreview and createBroadcastChat read it.
     */
    public Uri imageUri;
    public String[] memberNumbers;
    // to store the uri of image taken by camera
    public Uri cameraImageUri = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_broadcast_chat_creation);
        // The image click is wired before members load, so an image can be chosen while the query
        // runs.
        setupImageClick();
        // The callback runs on the main thread, after members has been filled or the lookup has
        // come back empty.
        loadMembers(() -> {
            adapter = new GroupMemberAdapter(this, 0, members != null ? members : new ArrayList<>());
            binding.listView.setAdapter(adapter);

            setSupportActionBar(binding.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Broadcast Message");
            }
        });
    }

    public final void setupImageClick() {
        // The whole content layout opens the camera/gallery chooser.
        binding.contentLayout.setOnClickListener(view -> showImageChooser());
    }

    public final void showImageChooser() {
        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this);
        builder.setTitle(getString(R.string.chooseMethod));

        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.takeNewPhoto));
        choices.add(getString(R.string.selectFromGallery));

        ArrayAdapter<String> selectionDialogAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, choices);

        builder.setAdapter(selectionDialogAdapter, (dialog, which) -> {
            // which is the index into choices: 0 is the camera and 1 is the gallery.
            if (which == 0) { // Camera
                // First check if required permissions granted, if not request from user
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (DialerUtils.getUngrantedStorageCameraPermissions(this)).length > 0) {
                    Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                    // Request code 4 covers camera plus storage. The gallery branch uses code 1
                    // for storage only.
                    ActivityCompat.requestPermissions(this, DialerUtils.getUngrantedStorageCameraPermissions(this), 4);
                } else {
                    // All permission granted, start camera capture
                    Uri mediaFileUri = DialerUtils.createMediaFileUri(CameraUtils.MediaFileType.IMAGE, BroadCastChatCreationActivity.this);
                    if (mediaFileUri == null) return;
                    File imageFile = new File(mediaFileUri.getPath());
                    // The camera app writes to this FileProvider content uri through EXTRA_OUTPUT.
                    // Its authority is the package name plus ".provider".
                    cameraImageUri = FileProvider.getUriForFile(this,
                            this.getPackageName() + ".provider", imageFile);

                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Make sure default camera is found
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                        // Request code 50 marks camera results in onActivityResult.
                        startActivityForResult(intent, 50);
                    } else {
                        DebugLog.showToast(getString(R.string.noDefaultCameraFound));
                    }

                    // Once the capture is launched or refused, the field is overwritten with a
                    // file uri for the same file. onActivityResult crops that uri later.
                    cameraImageUri = Uri.fromFile(imageFile);
                }

            } else if (which == 1) { // Gallery
                // First check if required permissions granted, if not request from user
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (DialerUtils.getUngrantedStoragePermissions(this)).length > 0) {
                    Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                    ActivityCompat.requestPermissions(this, DialerUtils.getUngrantedStoragePermissions(this), 1);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 52 marks gallery results.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 52);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Asks the content resolver to delete uri. Any exception is printed and counted as zero rows,
     * so this returns true only when at least one row was removed.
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

    /**
     * Start crop of image
     *
     * @param sourceUri Image uri to be cropped
     * @return true if crop intent started, else false
     */
    public final boolean startCrop(Uri sourceUri) {
        try {
            // Get cropped image file ready
            Uri croppedUri = null;
            // If the output file cannot be created, croppedUri stays null and the crop is still
            // launched with it.
            try {
                File croppedImageFile = AppUtil.createImageFile(this);
                croppedUri = Uri.fromFile(croppedImageFile);
            } catch (IOException ioe) {
                Log.e("GroupChatCreation", "Exception creating Image File in performCrop - " + ioe);
                ioe.printStackTrace();
            }

            // Crops to a fixed 1:1 square at a requested 500 by 500, saved as JPEG at quality 100.
            // The outcome returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(sourceUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(croppedUri)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(500, 500)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .start(this);

            // true only means the crop screen was launched, not that the user finished cropping.
            return true;
        } catch (Exception e) {
            // There is possibility that cropping is not supported
            e.printStackTrace();

            // Show toast
            DebugLog.showToast(getString(R.string.error_image_cropping_not_supported));
        }
        return false;
    }

    /**
     * Dispatches on request code: 50 for camera, 52 for gallery, the cropper's code for crops, and
     * anything else goes to the superclass. Cancelled camera or gallery results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                // If no file taken from camera
                if (cameraImageUri == null) {
                    DebugLog.showToast(getString(R.string.error_no_image_selected));
                } else {
                    // imageUri is set to the source before cropping, so showImagePreview can show
                    // the raw image if startCrop returns false.
                    imageUri = cameraImageUri;

                    // Do crop and show if fail
                    if (startCrop(cameraImageUri)) {
                        Log.d("GroupChatCreation", "Crop supported");
                    } else showImagePreview(); // If cropping not supported, then display preview

                    // Runs whether or not cropping started, right after startCrop or the preview
                    // returns.
                    deleteUri(this, cameraImageUri);
                }
            }

        } else if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                // A missing intent or data uri is ignored silently, with no toast.
                if (data != null && data.getData() != null) {
                    // Get selected image uri
                    Uri selectedImageUri = data.getData();

                    if (selectedImageUri == null) {
                        DebugLog.showToast(getString(R.string.error_no_image_selected));
                    } else {
                        imageUri = selectedImageUri;

                        // Do crop and show if fail
                        if (startCrop(selectedImageUri)) {
                            Log.d("GroupChatCreation", "Crop supported");
                        } else showImagePreview(); // If cropping not supported, then display preview
                    }
                }
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // Any exception while reading or using the crop result is printed and swallowed.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The crop output replaces the source, so the preview and createBroadcastChat
                    // use the cropped file. A null result also clears imageUri.
                    imageUri = resultUri;

                    if (resultUri != null) {
                        // Show preview
                        showImagePreview();
                    } else {
                        DebugLog.showToast(getString(R.string.error_image_cropping_failed));
                        Log.d("GroupChatCreation", "Cropped uri  null ");
                    }


                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("GroupChatCreation", "Cropping was canceled ");
                    Toast.makeText(BroadCastChatCreationActivity.this, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                }
                // Called only for a finished crop, with the cropped uri imageUri now holds.
                if (resultCode == Activity.RESULT_OK) deleteUri(this, imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Example: name "Team" with image path /a/b.jpg gives groupName "Team_:::*:::_/a/b.jpg". The
     * groupId is "broadcast-group-", the user id, "-" and the current millis. The description
     * joins member phone numbers with ";", such as "111;222".
     */
    public void createBroadcastChat(View view) {
        groupName = (binding.searchInput.getText()).toString();
        if (imageUri != null) {
            // The stored path comes from the uri's path part, not the full uri string.
            String path = new File(imageUri.getPath()).getAbsolutePath();
            groupName = groupName + "_:::*:::_" + path;
        }

        //insert new group
        String groupId = "broadcast-group-" + UserSession.getUserId() + "-" + System.currentTimeMillis();
        // memberNumbers uses phoneNumber, while addMoreMember passes processedNumber.
        if (members == null) return;
        memberNumbers = new String[members.size()];
        for (int i = 0; i < memberNumbers.length; i++) {
            memberNumbers[i] = members.get(i).phoneNumber;
        }

        GroupTable.GroupTableBuilder builder = new GroupTable.GroupTableBuilder();
        builder.groupId = groupId;
        builder.groupName = groupName;
        // note records the creating user's id.
        builder.note = UserSession.getUserId();
        builder.isEncryptedGroup = false;
        builder.groupType = 4;
        builder.creator = true;
        builder.member = true;
        builder.description = TextUtils.join(";", memberNumbers);
        GroupTable groupTable = builder.build();

        // The group insert and the system message run in order on one background task, so the
        // message is written after the group row.
        ChatUtils.runInBackground(() -> {
            AppDatabase.getInstance().groupDao().insert(groupTable);

            //add system message
            String messageId = System.currentTimeMillis() + AppUtil.randomInt() + "";
            long currentTimeInMillis = System.currentTimeMillis();
            String broadcastChatCreated = "Broadcast Chat created";
            MessageRepository.MessageDeleter.insertSystemMessage(messageId, groupId, broadcastChatCreated, 0,currentTimeInMillis);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();

        if (menuItemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toasts that the image applies on creation, then loads imageUri into the avatar with a
     * cross-fade. R.drawable.ic_group is passed to onLoadFailed.
     */
    public final void showImagePreview() {

        DebugLog.showToast(getString(R.string.imageWillBeSetUponGroupCreation));

        // Load profile picture selected
        Glide.with(this)
                .load(imageUri)
                .crossFade()
                .into(binding.avatar)
                .onLoadFailed(new Exception("Failed"),
                        ContextCompat.getDrawable(this, R.drawable.ic_group));

    }

    public final void loadMembers(Callback callback) {
        // The numbers come from the launching intent. getExtras() must not be null here.
        String[] selectedMembers = getIntent().getExtras().getStringArray("KEY_SELECTED_MEMBERS");

        // The lookup runs in the background. The callback is always posted to the main thread,
        // whether or not rows were found.
        ChatUtils.runInBackground(() -> {
            Cursor c = AppDatabase.getInstance().contactDao().getContactsByNumbers(selectedMembers);

            if (c != null && c.moveToFirst()) {
                // members is rebuilt only when the cursor has at least one row, sized to the row
                // count.
                members = new ArrayList<>(c.getCount());

                do {
                    Contact contact = new Contact(Contact.ContactType.DATABASE_CONTACT_APP, c);
                    members.add(contact);
                } while (c.moveToNext());

                MainThreadPoster.getInstance().post(callback::execute);

            } else {
                // With a null or empty cursor, members keeps its previous value, the callback
                // still runs, and the activity then finishes.
                MainThreadPoster.getInstance().post(() -> {
                    callback.execute();
                    finish();
                });
            }
            if (c != null) c.close();
        });
    }

    /**
     * Passes the current members' processedNumber values as already picked, so the selection
     * screen can mark them.
     */
    public void addMoreMember(View view) {
        String[] alreadyPickedNumbers = new String[members.size()];

        for (int i = 0; i < members.size(); i++) {
            alreadyPickedNumbers[i] = members.get(i).processedNumber;
        }

        Intent launchIntent = new Intent(this, ChatMemberSelectionActivity.class);
        launchIntent.putExtra("ALREADY_PICKED_MEMBER_BEFORE_CREATION", alreadyPickedNumbers);
        startActivity(launchIntent);
    }

    /**
     * Removes by position and then builds a new adapter. Each row's remove listener captured its
     * position when bound, so rebinding keeps later rows' positions current.
     */
    public static void removeMember(BroadCastChatCreationActivity activity, int position) {
        activity.members.remove(position);
        activity.adapter = activity.new GroupMemberAdapter(activity, 0, activity.members);
        activity.binding.listView.setAdapter(activity.adapter);
    }

    /**
     * The resource argument is not used for rows. getView always inflates its own member layout
     * and reuses recycled rows through a ViewHolder kept in the view tag.
     */
    private class GroupMemberAdapter extends ArrayAdapter<Contact> {

        public LayoutInflater inflater;

        public GroupMemberAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Contact> objects) {
            super(context, resource, objects);
            // The cast requires the context to be an Activity.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View listItemView;
            ViewHolder holder;

            if (convertView == null) {
                listItemView = inflater.inflate(R.layout.group_chat_creation_group_member_single_item, parent, false);

                holder = new ViewHolder();
                holder.avatar = (ImageView) listItemView.findViewById(R.id.ivContactImage);
                holder.removeButton = (ImageView) listItemView.findViewById(R.id.ivRemoveContact);
                holder.nameView = (TextView) listItemView.findViewById(R.id.tvNameOfQuotee);

                listItemView.setTag(holder);
            } else {
                listItemView = convertView;
                holder = (ViewHolder) listItemView.getTag();
            }

            Contact contact = getItem(position);
            // Contacts without a name show their processedNumber.
            holder.nameView.setText(contact.name != null ? contact.name : contact.processedNumber);

            // A resolved image path overwrites the Contact's imageUri, so the change persists in
            // members.
            String imageUri = DialerUtils.resolveImagePath(BroadCastChatCreationActivity.this, contact.phoneNumber);
            if (imageUri != null) {
                contact.imageUri = imageUri;
            }

            // The name text shown in the row is passed along with the image uri.
            ImageUtil.loadImageFromActivity(BroadCastChatCreationActivity.this, contact.imageUri, holder.avatar, holder.nameView.getText().toString());

            // Set button click
            holder.removeButton.setOnClickListener(view ->
                    removeMember(BroadCastChatCreationActivity.this, position));

            return listItemView;
        }

        /**
         * Caches the row's views in the tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView avatar;
            public ImageView removeButton;
            public TextView nameView;
        }
    }

}
