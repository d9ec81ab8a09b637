/*
 * RecyclerView adapter for the list of subscribed packages. It shows either one placeholder row or
 * one row per package. With an empty list it reports a single item of view type 1, whose text
 * depends on isLoading. Otherwise each item is type 2 and shows the package name, validity dates,
 * description, remaining credit or minutes, and icons switched on by AppFlags. The owner mutates
 * the shared list and isLoading and then calls notifyDataSetChanged.
 */
package app.purchase.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppFlags;
import app.bundle.PackageInfo;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied: rows change only when the owner edits this same list and
     * notifies the adapter.
     */
    public ArrayList<PackageInfo> packages;
    /**
     * Picks the placeholder text: the loading message while true, "No item Found" once false.
     */
    public boolean isLoading = false;

    public PackageAdapter(Context context, ArrayList<PackageInfo> data) {
        this.packages = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType only when the list is empty, which is the case
        // onBindViewHolder checks before casting to EmptyViewHolder.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_description, parent, false);
            return new EmptyViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscribed_package_item, parent, false);

        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (packages.size() == 0) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;

            if (isLoading) {
                emptyHolder.emptyDescription.setText(R.string.loading_data);
            } else {
                emptyHolder.emptyDescription.setText("No item Found");
            }
        } else {

            PackageViewHolder packageViewHolder = (PackageViewHolder) holder;

            final PackageInfo packageInfo = packages.get(position);

            if (packageInfo.packageName != null && packageInfo.packageName.length() != 0) {
                packageViewHolder.title.setText(packageInfo.packageName);
            }

            if (packageInfo.activationDate != null && packageInfo.activationDate.length() != 0 && packageInfo.deActivationDate != null && packageInfo.deActivationDate.length() != 0) {
                // Both dates are parsed as epoch milliseconds, so a non-numeric string makes
                // Long.parseLong throw. The text takes the form valid_for, then "(", the first
                // date, the `to` string, the second date and ")".
                packageViewHolder.validity.setText(ChatUtils.getString(R.string.valid_for) + "(" + formatDate(Long.parseLong(packageInfo.activationDate)) + " " + ChatUtils.getString(R.string.to) + " " + formatDate(Long.parseLong(packageInfo.deActivationDate)) + ")");
            }

            // An empty or missing subtitle collapses the description view with GONE, so it takes
            // no space in the row.
            if (packageInfo.subtitle == null || packageInfo.subtitle.equals("") || TextUtils.isEmpty(packageInfo.subtitle)) {
                packageViewHolder.description.setVisibility(View.GONE);
            } else {
                packageViewHolder.description.setVisibility(View.VISIBLE);

                packageViewHolder.description.setText(packageInfo.subtitle);
            }

            // Package type "1" shows the remaining credit, "3" shows the unlimited text, and any
            // other type shows the remaining minutes. The type is trimmed and compared ignoring
            // case.
            if (packageInfo.packageType.trim().equalsIgnoreCase("1")) {
                if (packageInfo.unusedBalance != null && packageInfo.unusedBalance.length() != 0) {
                    // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so
                    // "7.00" shows as 7 and "7.5" as 7.5.
                    packageViewHolder.minutesLeft.setText(ChatUtils.getString(R.string.credit_left) + ' ' + new DecimalFormat("##.##").format(Double.parseDouble(packageInfo.unusedBalance)));
                }
            } else if (packageInfo.packageType.trim().equalsIgnoreCase("3")) {
                packageViewHolder.minutesLeft.setText(ChatUtils.getString(R.string.unlimited));
            } else {
                if (packageInfo.unusedMinutes != null && packageInfo.unusedMinutes.length() != 0) {
                    // Every non-digit is stripped, so "120 min" shows as 120. With no minutes
                    // value, the description row is hidden instead.
                    packageViewHolder.minutesLeft.setText(ChatUtils.getString(R.string.minutes_left) + " " + packageInfo.unusedMinutes.replaceAll("\\D+", ""));
                } else {
                    packageViewHolder.description.setVisibility(View.GONE);
                }
            }

            if (AppFlags.showStaticIcon) {
                packageViewHolder.staticIcon.setVisibility(View.VISIBLE);
            } else {
                packageViewHolder.staticIcon.setVisibility(View.GONE);
            }

            if (AppFlags.showPackageImage) {
                packageViewHolder.packageImage.setVisibility(View.VISIBLE);
                // The thumbnail loads into the image view, with ic_logo as the fallback resource.
                ImageUtil.loadImage(packageInfo.thumbnail, packageViewHolder.packageImage, R.drawable.ic_logo);
            } else {
                packageViewHolder.packageImage.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder row has a position to bind to.
        if (packages.size() == 0) {
            return 1;
        }
        return packages.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (packages.size() == 0) {
            return 1;
        }
        return 2;
    }

    public final String formatDate(long timestamp) {
        Date dt = new Date(timestamp);
        // Locale.ENGLISH keeps month names in English on any device. The date is formatted in the
        // default time zone, so 0 shows as "01 Jan, 1970" in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);

        return sdf.format(dt);
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView validity;
        public TextView description;
        public TextView minutesLeft;
        public ImageView packageImage;
        public View staticIcon;

        public PackageViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.textview_title);
            validity = view.findViewById(R.id.textview_validity);
            minutesLeft = view.findViewById(R.id.textview_minutes_left);
            description = view.findViewById(R.id.tvDescription);
            packageImage = view.findViewById(R.id.ivPackageImage);
            staticIcon = view.findViewById(R.id.ivStaticIcon);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyDescription;

        public EmptyViewHolder(View view) {
            super(view);

            emptyDescription = view.findViewById(R.id.empty_description);
        }
    }
}
