/*
 * Shows the media messages of one chat target in a three-column grid of square cells, and opens a
 * tapped item in a viewer chosen from its file type. The grid loads only when storage permission
 * is held; otherwise a placeholder asks for permission and loads once it is granted. loadMedia
 * reads the target from the fragment arguments and observes the ViewModel's LiveData, which
 * replaces mediaList. The adapter reads that shared list for its count and its cells. A tap
 * resolves to a file, and openFile picks an in-app image, video or audio activity, or an external
 * chooser through FileProvider for other types.
 */
package app.media.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.chat.util.ChatUtils;
import app.chat.storage.Message2;
import app.ui.AppContext;

import com.bumptech.glide.Glide;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.ims.AudioPlayerActivity;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewActivity;
import com.elvalio.itelmobiledialer.chat.preview.VideoPlayerActivity;
import com.elvalio.material.R;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MediaDetailFragment extends Fragment implements LifecycleOwner {

    public View noStoragePermissionView;
    public MediaGalleryAdapter adapter;
    public List<Message2> mediaList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout parameters are applied to the root.
        View view = inflater.inflate(R.layout.activity_media_detail_media_fragment, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        int w;
        // Reads the full display width. getWidth is used only below Honeycomb MR2, where
        // Display.getSize does not exist yet.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            w = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            w = size.x;
        }
        // Three square columns sized from the screen width
        int parentWidth = w;
        // Uses integer division: a 1080-pixel width gives 360-pixel cells, and 1081 still gives
        // 360, leaving one pixel spare.
        int itemWidth = parentWidth / 3;
        int itemHeight = itemWidth;

        // The adapter must exist before loadMedia runs, because the observer calls
        // notifyDataSetChanged on it.
        adapter = new MediaGalleryAdapter(itemWidth, itemHeight);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        noStoragePermissionView = view.findViewById(R.id.noStoragePermissionView);
        // Permission is checked each time the view is created, so a grant made elsewhere shows up
        // the next time the view is built.
        boolean hasPermission = DangerousPermission.StoragePermission
                .getAccess(getContext())
                .hasPermission();

        if (hasPermission) {
            noStoragePermissionView.setVisibility(View.GONE);
            loadMedia();
        } else {
            noStoragePermissionView.setVisibility(View.VISIBLE);

            // Tapping the placeholder requests storage access. On grant it hides itself and loads;
            // on rejection nothing changes and the placeholder stays tappable.
            noStoragePermissionView.setOnClickListener(v -> {
                DangerousPermission.StoragePermission
                        .getAccess(getContext())
                        .requestPermission(getActivity(), new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                noStoragePermissionView.setVisibility(View.GONE);
                                loadMedia();
                            }

                            @Override
                            public void onPermissionRejected() {

                            }
                        });
            });
        }

        return view;
    }

    public void loadMedia() {
        // Without arguments nothing loads and the grid stays empty. Under Bundle defaults, a
        // missing key_is_group reads as false and a missing key_target as null.
        if (getArguments() == null) return;
        boolean isGroup = getArguments().getBoolean("key_is_group");
        String target = getArguments().getString("key_target");
        // Scoped to this fragment, so the same ViewModel instance survives recreation across
        // configuration changes.
        MediaDetailViewModel viewModel = ViewModelProviders.of(this).get(MediaDetailViewModel.class);
        // Each call adds an observer, bound to the current view, on a newly returned LiveData. Each
        // emission replaces the whole list and redraws every cell.
        viewModel.getMediaItems(isGroup, target).observe(getViewLifecycleOwner(), messages -> {
            mediaList = messages;
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Chooses how to show a file from the type MimeTypeMap gives for its extension. Example:
     * clip.mp4 yields extension mp4, type video/mp4, and so VideoPlayerActivity. An extension the
     * map does not know gives a null type and an alert instead.
     */
    public final void openFile(File file) {
        if (file == null) {
            return;
        }
        Intent intent;
        // Stays octet-stream only when the lookup below throws. A lookup that completes can
        // replace it with null.
        String type = "application/octet-stream";
        try {
            // The file is turned into a URL so MimeTypeMap can read its extension, which is
            // lowercased before the type lookup.
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toURL().toString()).toLowerCase();
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } catch (MalformedURLException e) {
            Log.e("Jdoe", "Exception in determineFileMimeType");
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            Log.e("Jdoe", "Exception in determineFileMimeType");
        }

        String finalType = type;
        Log.d("Jdoe", "File Name " + file.getName() + " Type " + finalType);

        // The existence check comes after type detection, so a missing file returns silently with
        // no alert.
        if (!file.exists()) {
            return;
        }

        if (finalType != null) {
            // Substring tests run in the order image, video, audio, so a type such as image/png or
            // audio/mpeg goes to the matching in-app activity.
            if (finalType.contains("image")) {
                try {
                    intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    // Image and video activities receive the path under FILE_PATH; audio gets it
                    // under AUDIO_FILE_PATH.
                    intent.putExtra("FILE_PATH", file.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Rlane", "Exception in opening image file");
                }
            } else if (finalType.contains("video")) {
                try {
                    intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("FILE_PATH", file.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Rlane", "Exception in opening video file");
                }
            } else if (finalType.contains("audio")) {
                try {
                    intent = new Intent(getActivity(), AudioPlayerActivity.class);
                    intent.putExtra("AUDIO_FILE_PATH", file.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Rlane", "Exception in opening audio file");
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                // FileProvider needs this authority to match a provider declared for the app, and
                // the file must lie in that provider's configured paths, or getUriForFile throws.
                String authority = AppContext.getInstance().context.getPackageName() + ".provider";
                Uri fileUri = FileProvider.getUriForFile(AppContext.getInstance().context, authority, file);

                Log.d("fileUri", "openDocument: fileUri " + fileUri);
                intent.setDataAndType(fileUri, finalType);
                // Grants read access on the content URI to whichever app the user picks.
                int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;

                intent.setFlags(flag);

                Intent chooser;
                chooser = Intent.createChooser(intent, ChatUtils.getString(R.string.option));

                //noinspection WrongConstant
                chooser.setFlags(flag);
                // setFlags above replaced the chooser's flags with the read grant. NEW_TASK is
                // then added because the chooser starts from the application context, not from
                // this activity.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().context.startActivity(chooser);
            }
        } else {
            // Reached only when MimeTypeMap returned null for the extension.
            AlertDialog.Builder alertDialog = ChatUtils.createDefaultDialogBuilder(getActivity());
            alertDialog.setMessage("Can not determine file anInt").setNeutralButton("OK", null);
            alertDialog.create().show();
        }
    }

    /**
     * Reads the fragment's mediaList directly, so the count and the cells follow whatever list the
     * observer last assigned.
     */
    public class MediaGalleryAdapter extends RecyclerView.Adapter<MediaGalleryAdapter.GalleryViewHolder> {

        public int itemWidth, itemHeight;

        public MediaGalleryAdapter(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_gallery_item, parent, false);
            return new GalleryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder holder, final int position) {

            // The shared item layout has a send button, which this grid hides.
            holder.sendButton.setVisibility(View.GONE);

            // Audio gets a fixed icon instead of a Glide load. Each branch sets the video
            // overlay's visibility because recycled holders keep the previous cell's state.
            if (mediaList.get(position).mimeType == MimeType.Audio) {
                holder.image.setImageResource(R.drawable.ic_audio_chat);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                // Loads the file path cropped to fill the cell and shows an error drawable if
                // loading fails.
                Glide.with(getActivity()).load(mediaList.get(position).filePath).centerCrop().crossFade().error(R.drawable.invalid_image_file).into(holder.image);
                if (mediaList.get(position).mimeType == MimeType.Video) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView image, sendButton, videoIcon;
            public View background;

            public GalleryViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imageViewItem);
                sendButton = itemView.findViewById(R.id.imageButtonImageSend);
                background = itemView.findViewById(R.id.imageItemBackground);
                videoIcon = itemView.findViewById(R.id.video_icon_overlay);
                TextView timerTV = itemView.findViewById(R.id.tv_info);

                // The background and the image are both forced to the computed cell size, so every
                // cell is the same square whatever the image's own shape.
                ViewGroup.LayoutParams params = background.getLayoutParams();
                params.height = itemHeight;
                params.width = itemWidth;
                background.setLayoutParams(params);

                // The send button and the image share this listener, but onClick acts only on the
                // image's id.
                sendButton.setOnClickListener(this);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                image.setLayoutParams(params1);
                image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imageViewItem) {
                    Log.d("MediaGalleryActivity", "Item clicked");
                    // getAdapterPosition can be NO_POSITION while a change is pending, so such a
                    // click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    openFile(new File(mediaList.get(position).filePath));
                }
            }
        }
    }
}
