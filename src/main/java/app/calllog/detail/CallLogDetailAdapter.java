/*
 * Shows one caller's call history in a RecyclerView. Tapping one icon expands or collapses a row's
 * extra panel, and tapping the other plays that call's recording. selectedPosition keeps at most
 * one row expanded, and each bind applies it. A single MediaPlayer field serves all rows: it is
 * built on the first play after storage permission is granted and released when playback
 * completes. The context captured in onCreateViewHolder supplies permissions, resources and
 * toasts, and it is cast to Activity.
 */
package app.calllog.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.BroadcastSender;
import app.databinding.ChoiceBinding;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.material.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CallLogDetailAdapter extends RecyclerView.Adapter<CallLogDetailAdapter.DetailViewHolder> {
    public List<CallLogItem> items = new ArrayList<>();
    /**
     * -1 means no row is expanded; any other value is the adapter position whose panel is visible.
     */
    public int selectedPosition = -1;
    public MediaPlayer mediaPlayer = null;
    public Context context;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        CallLogItem item = items.get(position);
        if (item != null) {
            holder.binding.setChoice(item);
            if (selectedPosition == position) holder.binding.container.setVisibility(View.VISIBLE);
            else holder.binding.container.setVisibility(View.GONE);

            holder.binding.iconTwo.setOnClickListener(view -> {
                // Tapping the open row hides it in place. Tapping another row records it and
                // rebinds all rows so the old one collapses: with selectedPosition 2, tapping row
                // 5 sets 5, and only row 5 stays shown.
                if (position == selectedPosition) {
                    holder.binding.container.setVisibility(View.GONE);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            holder.binding.iconOne.setOnClickListener(v -> {
                // The cast requires the parent context from onCreateViewHolder to be an Activity.
                DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                        BroadcastSender.send(intent);
                        holder.binding.iconOne.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_pause));
                        // An existing player is left as it is, so a tap during playback only sets
                        // the pause icon and the completion listener again.
                        if (mediaPlayer == null) {
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(items.get(position).filePath);
                                // Playback starts once asynchronous preparation has finished
                                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                                mediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Releasing the player and clearing the field lets the next tap
                                // build a new one.
                                mediaPlayer.release();
                                mediaPlayer = null;
                                return;
                            }
                        }
                        // Releasing on completion sets the field back to null, so the next play
                        // starts a fresh player.
                        mediaPlayer.setOnCompletionListener(mp -> {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        Toast.makeText(context, context.getString(R.string.not_permit_access_record_file), Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept from the parent so the click handlers can reach resources and request permissions.
        context = parent.getContext();
        ChoiceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.call_log_detail_individual, parent, false);
        return new DetailViewHolder(binding);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        public ChoiceBinding binding;

        public DetailViewHolder(@NonNull final ChoiceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
