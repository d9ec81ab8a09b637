/*
 * Binds paged call log rows into one of three row layouts chosen by GuiConfig.messagesGui, and
 * opens an action menu for the row's number on long press. The adapter joins the EventBus when it
 * is constructed. Block status change events update the blockStatus map and refresh matching rows,
 * and applyBlockStatus reads that map on each bind to set favoriteVisibility. The view holder
 * casts its binding using the same messagesGui value that picked the layout, so the two must
 * agree. Menu lookups run on a background thread, and the dialog is then built on the main thread
 * through MainThreadPoster.
 */
package app.calllog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.blocked.ContactBlocker;
import app.cache.UserSession;
import app.chat.data.BlockRepository;
import app.chat.util.ChatUtils;
import app.config.EnabledFeatures;
import app.config.CallLogMenuFlags;
import app.config.GuiConfig;
import app.database.MainThreadPoster;
import app.databinding.AvatarPickerBinding;
import app.databinding.AvatarSelectorBinding;
import app.databinding.IconPickerBinding;
import app.events.BaseEvent;
import app.events.EventBus;
import app.events.EventHandler;
import app.events.TextEvent;
import app.ui.AppUtil;
import app.ui.imagelist.ImageListAdapter;
import app.ui.imagelist.ImageListItem;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CallLogAdapter extends PagedListAdapter<CallLogItem, CallLogAdapter.CallLogViewHolder> implements EventHandler {
    /**
     * Cast to Activity for avatar loading, calls and blocking, so it must hold an Activity
     * instance.
     */
    public Context context;

    public CallLogAdapter(Context context) {
        super(diffCallback);
        this.context = context;
        // Registration is what lets handle receive block status changes.
        EventBus.getInstance().addListener(this);
    }

    @NonNull
    @Override
    public CallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;

        // The layout chosen here must match the cast in CallLogViewHolder. The default falls back
        // to the original layout, which the holder's else branch also expects.
        switch (GuiConfig.messagesGui) {
            case Base:
                layout = R.layout.call_log_list_single_item_original;
                break;

            case Vertex:
                layout = R.layout.call_log_list_single_item_vertex;
                break;

            case Amber:
                layout = R.layout.call_log_list_single_item_amber;
                break;

            default:
                layout = R.layout.call_log_list_single_item_original;
        }

        CallLogViewHolder holder = new CallLogViewHolder(DataBindingUtil.inflate(inflater, layout, parent, false));

        return holder;
    }

    /**
     * Maps a raw number to a blocked flag. applyBlockStatus fills it lazily and
     * BlockStatusChangeEvent overwrites it.
     */
    public HashMap<String, Boolean> blockStatus = new HashMap<>();

    /**
     * The first bind of a number records its favoriteVisibility as the status, and later binds
     * write the stored status back. Example: a row arrives VISIBLE, so true is stored; an event
     * then stores false, and the next bind sets GONE. A null stored value counts as visible.
     */
    public final void applyBlockStatus(CallLogItem item) {
        if(!blockStatus.keySet().contains(item.rawNumber)) {
            boolean isBlocked = (item.favoriteVisibility == View.VISIBLE);
            blockStatus.put(item.rawNumber, isBlocked);
        } else {
            boolean haveSingleCall = (item.callCount == 1);
            Boolean status = blockStatus.get(item.rawNumber);
            if (status != null && !status) {
                item.favoriteVisibility = View.GONE;
            } else {
                item.favoriteVisibility = View.VISIBLE;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogViewHolder holder, int position) {
        // getItem returns null for placeholder positions not yet loaded, and those rows only
        // re-run their existing bindings.
        CallLogItem item = getItem(position);

        // Only the binding field matching the current GUI is non-null, so each branch touches just
        // its own field. For any other messagesGui value no branch runs.
        if (GuiConfig.messagesGui == GuiType.Base) {
            if (item != null) {
                applyBlockStatus(item);
                holder.originalBinding.setFirstSelection(item);
                ImageUtil.loadAvatar((Activity) context, item.formattedNumber, holder.originalBinding.avatar, item.name);
                SelectedItem holder1 = new SelectedItem(item);
                holder.originalBinding.setSecondSelection(holder1);
                // Tapping opens the full log for this number. The lambdas capture this position's
                // item, and rebinding replaces them.
                holder.originalBinding.getRoot().setOnClickListener(v -> UserWiseFullCallLogActivity.start(context, item.rawNumber));
                holder.originalBinding.getRoot().setOnLongClickListener(aVoid -> {
                    showItemMenu(item);
                    return true;
                });
            } else {
                holder.originalBinding.invalidateAll();
            }
        }

        else if (GuiConfig.messagesGui == GuiType.Amber) {
            if (item != null) {
                applyBlockStatus(item);
                holder.amberBinding.setFirstOption(item);
                ImageUtil.loadAvatar((Activity) context, item.formattedNumber, holder.amberBinding.avatar, item.name);
                SelectedItem holder1 = new SelectedItem(item);
                holder.amberBinding.setSecondOption(holder1);
                holder.amberBinding.getRoot().setOnClickListener(v -> UserWiseFullCallLogActivity.start(context, item.rawNumber));
                holder.amberBinding.getRoot().setOnLongClickListener(aVoid -> {
                    showItemMenu(item);
                    return true;
                });
            } else {
                holder.amberBinding.invalidateAll();
            }
        }

        else if (GuiConfig.messagesGui == GuiType.Vertex) {
            if (item != null) {
                applyBlockStatus(item);
                holder.vertexBinding.setPrimaryOption(item);
                ImageUtil.loadAvatar((Activity) context, item.formattedNumber, holder.vertexBinding.avatar, item.name);
                ImageView icon = holder.vertexBinding.icon;

                // Tint by call type: 1 uses colorSecondaryVariant, 0 uses colorAccent and 2 uses
                // colorError. Any other value leaves the icon's current filter in place.
                if (item.callType == 1) {
                    icon.setColorFilter(DialerUtils.getThemeColor(context, R.attr.colorSecondaryVariant), PorterDuff.Mode.SRC_IN);
                } else if (item.callType == 0) {
                    icon.setColorFilter(DialerUtils.getThemeColor(context, R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
                } else if (item.callType == 2) {
                    icon.setColorFilter(DialerUtils.getThemeColor(context, R.attr.colorError), PorterDuff.Mode.SRC_IN);
                }

                SelectedItem holder1 = new SelectedItem(item);
                holder.vertexBinding.setSecondaryOption(holder1);
                holder.vertexBinding.getRoot().setOnClickListener(v -> UserWiseFullCallLogActivity.start(context, item.rawNumber));
                holder.vertexBinding.getRoot().setOnLongClickListener(aVoid -> {
                    showItemMenu(item);
                    return true;
                });
            } else {
                holder.vertexBinding.invalidateAll();
            }
        }
    }

    @Override
    public boolean handle(DialerEvent event, BaseEvent data) {
        // The payload must be a TextEvent whose text is the raw number and whose flagged field is
        // the new blocked state.
        if (event == DialerEvent.BlockStatusChangeEvent) {
                TextEvent textEvent = (TextEvent) data;
                blockStatus.put(textEvent.text, textEvent.flagged);
                // Scans every position and refreshes the rows with the same raw number, so each
                // one rebinds through applyBlockStatus with the new value.
                for (int i =0; i<getItemCount(); i++){
                    if(getItem(i) != null && getItem(i).rawNumber != null && Objects.equals(getItem(i).rawNumber, textEvent.text))
                        notifyItemChanged(i);
                }
        }
        return false;
    }

    /**
     * Exactly one binding field is set, picked by messagesGui at creation.
     */
    class CallLogViewHolder extends RecyclerView.ViewHolder {
        public AvatarSelectorBinding originalBinding;
        public AvatarPickerBinding amberBinding;
        public IconPickerBinding vertexBinding;

        public CallLogViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());

            if (GuiConfig.messagesGui == GuiType.Vertex) {
                vertexBinding = (IconPickerBinding) binding;
            } else if (GuiConfig.messagesGui == GuiType.Amber) {
                amberBinding = (AvatarPickerBinding) binding;
            } else {
                originalBinding = (AvatarSelectorBinding) binding;
            }
        }
    }

    /**
     * Rows match by phoneNumber. A null old phoneNumber never matches, so such rows are treated as
     * removed and re-added.
     */
    public static DiffUtil.ItemCallback<CallLogItem> diffCallback = new DiffUtil.ItemCallback<CallLogItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CallLogItem oldItem, @NonNull CallLogItem newItem) {
            return oldItem.phoneNumber != null && oldItem.phoneNumber.equals(newItem.phoneNumber);
        }

        @Override
        public boolean areContentsTheSame(@NonNull CallLogItem oldItem, @NonNull CallLogItem newItem) {
            // Contents match only when details visibility, favoriteVisibility and formattedNumber
            // also agree, so a change in blocked state produces a row update.
            return areItemsTheSame(oldItem, newItem) &&
                    oldItem.getDetailsVisibility() == newItem.getDetailsVisibility() &&
                    oldItem.favoriteVisibility == newItem.favoriteVisibility &&
                    oldItem.formattedNumber != null && oldItem.formattedNumber.equals(newItem.formattedNumber);
        }
    };

    /**
     * Value for the binding's second variable. The constructor keeps nothing from the item.
     */
    class SelectedItem implements CallLogItemMarker {
        public SelectedItem(CallLogItem selectedItem) {
        }
    }

    /**
     * Contact existence and block state are read on a background thread, and the option list and
     * dialog are then built on the main thread.
     */
    public final void showItemMenu(CallLogItem item) {
        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this.context);
        // The size is only a starting capacity, and the list grows with the entries added below.
        final List<ImageListItem> list = new ArrayList<>(EnabledFeatures.countEnabled());

        ChatUtils.runInBackground(() -> {
            // The contacts lookup uses the number normalized with the session country code, while
            // the block lookup uses the raw number.
            final String normalizedNumber = AppUtil.normalizeNumber(item.rawNumber, UserSession.getCountryCode());
            final boolean existsInContact = AppDatabase.getInstance().contactDao().existsByNumber(normalizedNumber);
            final boolean isBlocked = BlockRepository.getInstance().isBlocked(item.rawNumber);

            MainThreadPoster.getInstance().post(() -> {
                // Each index starts at -1, which no dialog position equals, so a disabled entry
                // can never be matched.
                int call = -1,
                        videoCall = -1,
                        freeCall = -1,
                        paidCall = -1,
                        delete = -1,
                        block = -1,
                        addContact = -1;

                // i counts the entries added so far, so each enabled option's index is its
                // position in the dialog. Example: with only call, delete and block enabled and
                // the number already a contact, call=0, delete=1 and block=2.
                int i = 0;

                if (CallLogMenuFlags.callEnabled) {
                    list.add(new ImageListItem("Call", R.drawable.ic_call));
                    call = i++;
                }

                if (CallLogMenuFlags.videoCallEnabled) {
                    list.add(new ImageListItem("Video Call", R.drawable.ic_video_call));
                    videoCall = i++;
                }

                if (CallLogMenuFlags.freeCallEnabled) {
                    list.add(new ImageListItem("Free Call", R.drawable.ic_call));
                    freeCall = i++;
                }

                if (CallLogMenuFlags.paidCallEnabled) {
                    list.add(new ImageListItem("Paid Call", R.drawable.ic_out_call));
                    paidCall = i++;
                }

                if (CallLogMenuFlags.addContactEnabled) {
                    // Add Contact appears only when the normalized number is not already in the
                    // contacts table.
                    if (!existsInContact) {
                        list.add(new ImageListItem("Add Contact", R.drawable.ic_add_contact));
                        addContact = i++;
                    }
                }

                if (CallLogMenuFlags.deleteEnabled) {
                    list.add(new ImageListItem("Delete", R.drawable.ic_delete));
                    delete = i++;
                }

                if (CallLogMenuFlags.blockEnabled) {
                    // The label follows the current state, and toggleBlock below flips that state.
                    if (isBlocked) {
                        list.add(new ImageListItem("Unblock", R.drawable.ic_block));
                    } else {
                        list.add(new ImageListItem("Block", R.drawable.ic_unblock));
                    }

                    // Block is the last entry, so i needs no further increment.
                    block = i;
                }

                ImageListAdapter adapter = new ImageListAdapter(context, list, false);
                // Effectively final copies so the click lambda can capture the indices.
                final int callChoice = call, videoCallChoice = videoCall, freeCallChoice = freeCall, paidCallChoice = paidCall, deleteChoice = delete, blockChoice = block, addContactChoice = addContact;

                builder.setAdapter(adapter, (dialog, which) -> {
                    // This check stands apart from the chain below, which then matches at most one
                    // of the other indices.
                    if (which == callChoice)
                        DialerUtils.startAudioCall((Activity) context, item.rawNumber);

                    if (which == videoCallChoice) {
                        DialerUtils.callNumberFromApp(item.rawNumber);
                    } else if (which == freeCallChoice) {
                        DialerUtils.startAudioCall((Activity) context, item.rawNumber);
                    } else if (which == paidCallChoice) {
                        DialerUtils.startCallWithRateCheck((Activity) context, item.rawNumber);
                    } else if (which == deleteChoice) {
                        deleteCallLog(item);
                    } else if (which == blockChoice) {
                        ContactBlocker.instance.toggleBlock((Activity) context, item.rawNumber);
                    } else if (which == addContactChoice) {
                        DialerUtils.requestContactsPermissionForNumber((Activity) context, item.rawNumber);
                    }

                    // Closes the dialog after any choice.
                    dialog.dismiss();
                });

                builder.create().show();
            });
        });
    }

    /**
     * Removes rows by phoneNumber, not rawNumber, on a background thread.
     */
    public final void deleteCallLog(CallLogItem item) {
        ChatUtils.runInBackground(() -> AppDatabase.getInstance().callLogDao().deleteByPhoneNumber(item.phoneNumber));
    }
}
