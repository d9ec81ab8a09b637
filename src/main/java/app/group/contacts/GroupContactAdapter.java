/*
 * Backs a RecyclerView of contacts read from a cursor with "subscribed_number" and "name" columns,
 * each row showing a name, a number, a rounded photo and a checkbox. Every checked contact is
 * mirrored as a chip added to group_selected_person_layout inside the horizontal group_scroll
 * strip of the host activity, and selectedViews maps each number to the generated id of its chip
 * so the chip can later be found and removed. Row and checkbox clicks go through setSelected,
 * which adds or removes a chip and rewrites the "selected/total" counter in group_number_text.
 * onBindViewHolder derives each checkbox state from selectedViews, so the map is the single record
 * of what is selected. The activity must already contain those views when the adapter is built,
 * since the constructor looks them up at once.
 */
package app.group.contacts;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.download.files.MediaFileManager;
import app.ui.AppUtil;
import app.cache.ContactNames;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupContactAdapter extends RecyclerView.Adapter<GroupContactAdapter.ContactViewHolder> {
    /**
     * Numbers appended by the click listeners; nothing in this class removes entries, so repeated
     * clicks on the same row append the same number again.
     */
    public ArrayList<String> selectedNumbers;
    /**
     * Number to view id of its chip in the selected strip; its size is the numerator of the
     * counter text.
     */
    public HashMap<String, Integer> selectedViews;

    public Cursor cursor;
    public Activity activity;
    /**
     * Cached row count used as the counter's denominator; only changeCursor refreshes it.
     */
    public int count;
    public TextView numberText;
    public HorizontalScrollView scrollView;
    public boolean singleSelect;
    public boolean multiSelect;
    public Handler handler;
    /**
     * Number of the row most recently bound by onBindViewHolder, as read from the cursor.
     */
    public String selectedNumber;
    public boolean selectable;
    /**
     * Adapter position remembered in multiSelect mode so the next selection can uncheck it first;
     * -1 means none yet.
     */
    public int selectedPosition = -1;

    /*
     * 'cursor' is the data for the contact list
     * 'activity' is the activity in which the list is displayed
     * 'selectedNumbers' contains the contacts that are already checked
     * 'multiSelect' when set, a new selection unchecks the previous one
     * 'selectable' allows selected contacts to be unchecked and removed again
     */
    public GroupContactAdapter(Cursor cursor, final Activity activity,
                               ArrayList<String> selectedNumbers, boolean multiSelect,
                               boolean selectable) {
        // The field starts empty; the list passed in is only used below to create the initial
        // chips.
        this.selectedNumbers = new ArrayList<>();
        this.selectedViews = new HashMap<>();
        this.selectedNumber = "";
        this.cursor = cursor;
        this.activity = activity;
        this.selectable = selectable;

        count = this.cursor == null ? 0 : this.cursor.getCount();

        // Both lookups need the activity's layout to be set already, otherwise they return null
        // and the calls below throw.
        scrollView = (HorizontalScrollView) activity.findViewById(R.id.group_scroll);
        numberText = (TextView) activity.findViewById(R.id.group_number_text);

        if (selectedNumbers != null) {
            scrollView.setVisibility(View.VISIBLE);

            // A number listed twice gets a single chip, since addContactView skips numbers that
            // already have one.
            for (int i = 0; i < selectedNumbers.size(); ++i) {
                addContactView(selectedNumbers.get(i), selectable);
            }

            // With 3 preselected numbers and a 20-row cursor this shows "3/20".
            numberText.setText(selectedViews.size() + "/" + count);
        } else {
            numberText.setText("0/" + count);
        }

        this.multiSelect = multiSelect;
        this.singleSelect = singleSelect;
    }

    /**
     * Static accessors used by the inner holder's click listeners.
     */
    public static boolean getMultiSelect(GroupContactAdapter adapter) {
        return adapter.multiSelect;
    }

    public static boolean getSingleSelect(GroupContactAdapter adapter) {
        return adapter.singleSelect;
    }

    public static Activity getActivity(GroupContactAdapter adapter) {
        return adapter.activity;
    }

    private String numberAt(int position) {
        if (cursor == null || position == RecyclerView.NO_POSITION || !cursor.moveToPosition(position)) return "";
        String number = cursor.getString(cursor.getColumnIndex("subscribed_number"));
        return number == null ? "" : number;
    }

    public void setSelected(final int position, boolean checked) {

        // When not selectable, unchecking only rebinds the row, so a chip can never be removed from
        // the list side.
        if (!selectable && !checked) {
            super.notifyItemChanged(position);
            return;
        }

        // Makes the strip visible again if it was hidden while empty.
        if (selectedViews.size() == 0 && scrollView.getVisibility() == View.GONE) {
            scrollView.setVisibility(View.VISIBLE);
        }

        // Moves the shared cursor; later binds reposition it, so nothing relies on where it is
        // left.
        cursor.moveToPosition(position);
        String number = cursor.getString(cursor.getColumnIndex("subscribed_number"));

        // Rebinds the row so its checkbox is recomputed from selectedViews.
        super.notifyItemChanged(position);

        // Checking a number that already has a chip leaves it as is, since addContactView skips
        // it.
        if (checked) addContactView(number, selectable);
        else {
            if (selectedViews != null && number != null && selectedViews.size() != 0) {
                Integer id = selectedViews.get(number);

                // A number without a chip is simply skipped, leaving the strip and map unchanged.
                if (id != null) {
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(id);
                    LinearLayout linearLayout = (LinearLayout) activity
                            .findViewById(R.id.group_selected_person_layout);

                    linearLayout.removeView(layout);
                    selectedViews.remove(number);
                }
            }
        }

        TextView numberText = (TextView) activity.findViewById(R.id.group_number_text);
        // The counter is rewritten after every add or remove, e.g. "4/20" after a fourth chip.
        numberText.setText(selectedViews.size() + "/" + count);
    }

    /**
     * Swaps in new data while keeping the selected part of the counter: "3/20" becomes "3/5" for a
     * 5-row cursor.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;

        this.count = this.cursor == null ? 0 : this.cursor.getCount();
        super.notifyDataSetChanged();

        // Splitting the current text on "/" recovers the numerator without recounting
        // selectedViews.
        String[] parts = numberText.getText().toString().split("/");

        numberText.setText(parts[0] + "/" + count);
    }

    /**
     * Builds one chip for the number and appends it to the selected strip, then scrolls the strip
     * to its end.
     */
    public void addContactView(String number, boolean selectable) {
        if (selectedViews.containsKey(number)) return;
        final Resources r = activity.getResources();
        // Converts dp to pixels through display density; at density 2.0, 45 dp becomes 90 px, with
        // the cast dropping any fraction.
        final int remainderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                45, r.getDisplayMetrics());
        final int layoutSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, r.getDisplayMetrics());

        final int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60, r.getDisplayMetrics());
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, r.getDisplayMetrics());
        final int remainderImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, r.getDisplayMetrics());
        final int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r
                .getDisplayMetrics());

        // The chip is a 60 dp square holding a 45 dp photo pushed down by a 10 dp top margin.
        final RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));

        final AppCompatImageView circleImageView = new RoundedImageView(activity);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams
                (remainderSize, remainderSize);
        imageLayoutParams .setMargins(0,smallMargin,0,0);
        circleImageView.setLayoutParams(imageLayoutParams );
        // Photo lookup falls through three sources: the profile bitmap at 96x96, then DialerUtils,
        // then the person drawable, and finally the drawable resource itself.
        Bitmap photo = MediaFileManager.loadProfileBitmap(activity, number, 96, 96);
        boolean photoFound = false;
        if (photo != null) {

            RoundedBitmapDrawable roundedBitmapDrawable
                    = RoundedBitmapDrawableFactory.create(activity.getResources(), photo);
            // A radius of half the larger side turns a square bitmap into a circle; 96x96 gives a
            // radius of 48.
            roundedBitmapDrawable.setCornerRadius(Math.max(photo.getWidth(), photo.getHeight()) / 2.0f);

            circleImageView.setImageDrawable(roundedBitmapDrawable);
            photoFound = true;
        }
        else
        {
            final Bitmap bitmap = DialerUtils.loadImageBitmap(activity, number);

            if(bitmap != null) {

                RoundedBitmapDrawable roundedBitmapDrawable
                        = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);

                circleImageView.setImageDrawable(roundedBitmapDrawable);
                photoFound = true;
            }
        }
        if(!photoFound)
        {
            Bitmap bitmap = ImageUtil.drawableToBitmap(activity, R.drawable.person);
            if(bitmap != null)
            {
                RoundedBitmapDrawable roundedBitmapDrawable
                        = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);

                circleImageView.setImageDrawable(roundedBitmapDrawable);
                photoFound = true;
            }
            else
                circleImageView.setImageResource(R.drawable.person);
        }

        layout.addView(circleImageView);

        // Only selectable chips get the 20 dp cross in the top-right corner that removes them.
        if (selectable) {
            ImageView remainderImage = new ImageView(activity);

            RelativeLayout.LayoutParams remainderLayoutParams
                    = new RelativeLayout.LayoutParams(remainderImageSize, remainderImageSize);
            remainderLayoutParams.setMargins(0, margin, smallMargin, 0);
            remainderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remainderImage.setLayoutParams(remainderLayoutParams);
            remainderImage.setImageResource(R.drawable.ic_cross);
            remainderImage.setClickable(true);

            remainderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cross's parent is the chip, whose id is looked up in reverse in
                    // selectedViews to recover the number.
                    int id = ((View) view.getParent()).getId();
                    String number = "";

                    for (Map.Entry<String, Integer> e : selectedViews.entrySet()) {
                        // The Integer value is unboxed against the int id, so ids are compared by
                        // value.
                        if (e.getValue() == id) {
                            number = e.getKey();
                            break;
                        }
                    }

                    RelativeLayout layout = (RelativeLayout) activity.findViewById(id);
                    LinearLayout linearLayout = (LinearLayout) activity
                            .findViewById(R.id.group_selected_person_layout);

                    linearLayout.removeView(layout);
                    // If no entry matched, number stays empty and this removal does nothing,
                    // though the chip itself is already gone.
                    selectedViews.remove(number);

                    // Rebinding every row clears the checkbox of the removed number, since binding
                    // reads selectedViews.
                    notifyDataSetChanged();

                    TextView numberText = (TextView) activity.findViewById(R.id.group_number_text);
                    numberText.setText(selectedViews.size() + "/" + count);
                }
            });

            layout.addView(remainderImage);
        }

        int id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        } else {
            // same scheme as View.generateViewId(): wrap before the range used by aapt ids
            int next;
            // Retries whenever another thread advanced the shared counter between the read and
            // compareAndSet; the read value becomes the id, so a counter at 0x00FFFFFF yields that
            // id and stores 1.
            do {
                id = IdCounter.idCounter.get();
                next = id + 1;
                if (next > 0x00FFFFFF) next = 1;
            } while (!IdCounter.idCounter.compareAndSet(id, next));
        }

        layout.setId(id);

        LinearLayout linearLayout = (LinearLayout)
                activity.findViewById(R.id.group_selected_person_layout);

        linearLayout.addView(layout);

        // Recorded only after the chip is in the layout, so the cross listener and setSelected can
        // find it by this id.
        selectedViews.put(number, id);

        // Created lazily on the calling thread's looper.
        if (handler == null) handler = new Handler();

        // Posting defers the scroll until after the new chip has been laid out, so fullScroll
        // reaches the strip's real right end.
        handler.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the cursor live instead of using count.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /*
     * Binds the contact at 'position' to the row held by 'holder'
     */
    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        // getOuter() is this adapter, so these reads and the name read below all use the same
        // cursor at the same position.
        holder.getOuter().cursor.moveToPosition(position);
        String number = holder.getOuter().cursor.getString
                (holder.getOuter().cursor.getColumnIndex("subscribed_number"));

        // Overwrites the shared value; the click listeners read their own row's number instead.
        holder.getOuter().selectedNumber = number;

        String name = cursor.getString(cursor.getColumnIndex("name"));

        Log.v("CreateGroupAdapter", "name: " + number + " name: " + name);

        // Rows with a null or empty name show "Text".
        if (name == null || name.length() == 0)
            name = "Text";


        holder.nameText.setText(name);

        // The character class includes a space, so any number containing a letter or space is
        // passed through underscoreToAt before display and the later lookups.
        if (number.matches(".*[a-z A-Z].*"))
            number = AppUtil.underscoreToAt(number);

        holder.numberText.setText(number);

        // The profile lookup uses the normalized number while DialerUtils gets the displayed one.
        Bitmap photo = MediaFileManager.loadProfileBitmap(getActivity(holder.getOuter()),
                AppUtil.normalizeNumberForUser(number),
                96, 96);
        boolean photoFound = false;
        if (photo != null) {

            RoundedBitmapDrawable roundedBitmapDrawable
                    = RoundedBitmapDrawableFactory.create(getActivity(holder.getOuter())
                    .getResources(), photo);
            roundedBitmapDrawable.setCornerRadius(Math.max(photo.getWidth(), photo.getHeight()) / 2.0f);

            holder.photoView.setImageDrawable(roundedBitmapDrawable);
            photoFound = true;
        }
        else
        {
            final Bitmap bitmap = DialerUtils.loadImageBitmap
                    (getActivity(holder.getOuter()), number);

            if(bitmap != null) {

                RoundedBitmapDrawable roundedBitmapDrawable
                        = RoundedBitmapDrawableFactory.create(getActivity(holder.getOuter())
                        .getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);

                holder.photoView.setImageDrawable(roundedBitmapDrawable);
                photoFound = true;
            }
        }
        if(!photoFound)
        {
            Bitmap bitmap = ImageUtil.drawableToBitmap
                    (getActivity(holder.getOuter()), R.drawable.person);
            if(bitmap != null)
            {
                RoundedBitmapDrawable roundedBitmapDrawable
                        = RoundedBitmapDrawableFactory.create(getActivity(holder.getOuter())
                        .getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);

                holder.photoView.setImageDrawable(roundedBitmapDrawable);
                photoFound = true;
            }
            else
                holder.photoView.setImageResource(R.drawable.person);
        }

        // Checking the raw, displayed and normalized forms means a chip keyed by any form
        // marks the row; a recycled row is always reset because both branches set the box.
        if (holder.getOuter().selectedViews.containsKey(holder.getOuter().selectedNumber)
                || holder.getOuter().selectedViews.containsKey(number)
                || holder.getOuter().selectedViews.containsKey(AppUtil.normalizeNumberForUser(number))) {

            holder.checkBox.setChecked(true);
        } else holder.checkBox.setChecked(false);

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_add_contacts_row, parent, false);

        return new ContactViewHolder(itemView);
    }

    /*
     * The class to display the contacts list in the screen
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public AppCompatCheckBox checkBox;
        public ImageView photoView;
        public RelativeLayout rowLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.group_person_name);
            numberText = (TextView) itemView.findViewById(R.id.group_mobile_no);
            photoView = (ImageView) itemView.findViewById(R.id.group_person_image);

            // A checkbox toggles itself before onClick runs, so isChecked() here already reports
            // the new state; numbers whose resolved display name is a valid email are ignored.
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.group_check_box);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String number1 = numberAt(getAdapterPosition());

                    if (number1.equals("")) {
                        return;
                    }

                    if (!AppUtil.isValidEmail(ContactNames.resolveDisplayName(number1))) {
                        Log.e("printing number1 " , ContactNames.resolveDisplayName(number1));

                        // findViewById on the clicked checkbox matches the checkbox itself, since
                        // its id is R.id.group_check_box.
                        AppCompatCheckBox checkBox =
                                (AppCompatCheckBox) view.findViewById(R.id.group_check_box);

                        // Goes ahead when the box was just checked, when the adapter is
                        // selectable, or when the number was already recorded.
                        if (checkBox.isChecked() || selectable || selectedNumbers.contains(number1)) {
                                selectedNumbers.add(number1);

                                // In multiSelect mode the previously selected position is
                                // unchecked first, then this row becomes the remembered one.
                                if (getMultiSelect(GroupContactAdapter.this) || getSingleSelect(GroupContactAdapter.this)) {
                                    if (selectedPosition != -1)
                                        GroupContactAdapter.this.setSelected(selectedPosition, false);

                                    selectedPosition = getAdapterPosition();
                                }

                                GroupContactAdapter.this.setSelected(getAdapterPosition(), checkBox.isChecked());
                        } else {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    }
                }
            });

            rowLayout = (RelativeLayout) itemView.findViewById(R.id.group_row_layout);
            // A row click does not toggle the checkbox, so the listener flips it itself before
            // calling setSelected.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String number1 = numberAt(getAdapterPosition());

                    if (number1.equals("")) {
                        return;
                    }

                    if (!AppUtil.isValidEmail(ContactNames.resolveDisplayName(number1))) {
                        Log.e("printing number1 " , ContactNames.resolveDisplayName(number1));

                        // Searches the row's descendants for its own checkbox.
                        AppCompatCheckBox checkBox =
                                (AppCompatCheckBox) view.findViewById(R.id.group_check_box);

                        if (!checkBox.isChecked() || selectable || selectedNumbers.contains(number1)) {
                                selectedNumbers.add(number1);
                            if (getMultiSelect(GroupContactAdapter.this) || getSingleSelect(GroupContactAdapter.this)) {
                                if (selectedPosition != -1)
                                    GroupContactAdapter.this.setSelected(selectedPosition, false);

                                selectedPosition = getAdapterPosition();
                            }

                            // Flipping before setSelected lets setSelected receive the new state,
                            // the same order the checkbox click gets for free.
                            checkBox.setChecked(!checkBox.isChecked());
                            GroupContactAdapter.this.setSelected(getAdapterPosition(), checkBox.isChecked());
                        }
                    }
                }
            });
        }

        /**
         * Gives the listeners and binding code explicit access to the enclosing adapter.
         */
        final GroupContactAdapter getOuter() {
            return GroupContactAdapter.this;
        }
    }

}
