/*
 * RecyclerView adapter that shows package groups as pairs of rows: each even position is a group
 * header (menu) row and the odd position after it is that group's body row. A body that is
 * expanded is filled at bind time with one inflated row per package, followed by an optional
 * footer. expandedStates and animatedStates are indexed by adapter position and hold two entries
 * per group; addGroup appends them. Tapping a header expands its body and collapses the others,
 * and may load the group's packages first. A purchase button leads through PurchaseClickListener
 * to startPurchase, which copies the chosen package into selectedPackage and passes its id to the
 * fragment.
 */
package app.purchase.packages.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.CreditAmount;
import app.bundle.PackageBundle;
import app.bundle.PackageFetchTask;
import app.bundle.PackageInfo;
import app.chat.util.ChatUtils;
import app.ui.AppUtil;

import com.bumptech.glide.Glide;
import com.elvalio.material.R;

import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Counter for the ids given to each inflated package row. It goes up once per row and is never
     * reset, so each row gets an id no other row has used in this adapter. PurchaseClickListener
     * relies on this to find a row's index among its siblings.
     */
    public int nextViewId = 10000;
    /**
     * Row types returned by getItemViewType. VIEW_TYPE_EXPANDED is not checked by name in
     * onCreateViewHolder; it falls into the final branch, which builds a GroupViewHolder.
     */
    private static final int    VIEW_TYPE_EMPTY       = 1;
    private static final int    VIEW_TYPE_EXPANDED    = 2;
    private static final int    VIEW_TYPE_MENU        = 3;
    private static final int    VIEW_DESCRIPTION      = 4;
    public         Context      context               ;
    /**
     * Group i owns adapter positions 2i (header) and 2i+1 (body). For example, group 2 uses
     * positions 4 and 5.
     */
    public         ArrayList<PackageBundle> groups;
    /**
     * Even entries start true and the header click never clears them. Odd entries decide whether a
     * body row is expanded, and getItemViewType and both bind paths read them.
     */
    public         ArrayList<Boolean>        expandedStates;
    /**
     * Holds, for each position, the expanded value last animated. A slide-in plays whenever this
     * differs from expandedStates. Even entries start true to match, so header rows do not animate
     * at first.
     */
    public         ArrayList<Boolean>        animatedStates;
    /**
     * A single reused object that startPurchase overwrites field by field for each purchase.
     */
    public         PackageInfo               selectedPackage;
    public         PurchaseFragment          purchaseFragment;
    public         ArrayList<Integer> colors ;

    /**
     * Body row for an expanded group. Its container is emptied and refilled with package rows and
     * the footer on every bind.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public Context   context;

        // the adapter this holder belongs to, used by listeners outside this class
        final PackageAdapter adapter = PackageAdapter.this;

        public GroupViewHolder(View itemView, int viewType, Context context) {
            super(itemView);
            this.context= context;
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Header row for one group. Its click listener changes the shared expandedStates and then
     * rebinds the whole list.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView expandIcon;
        /**
         * This flag is only set by the click listener and written to the log. The icon is drawn
         * from expandedStates instead.
         */
        public boolean expanded = false;
        public View container;
        public View dottedLine;

        public MenuViewHolder(View itemView, int viewType) {

            super(itemView);
            titleView = itemView.findViewById(R.id.textview_title);
            expandIcon = itemView.findViewById(R.id.imageViewExpand);
            container = itemView.findViewById(R.id.container);

            container.setOnClickListener(view -> {
                Log.d("Tomas", " Position Clicked: " + getAdapterPosition());
                // The header sits at an even position, so its body is at menuPosition + 1 and its
                // group is menuPosition / 2. For example, position 4 gives body 5 and group 2.
                int menuPosition = getAdapterPosition();
                Log.d("Tomas", "menu Position Clicked: " + menuPosition);
                int gropPosition = menuPosition / 2;
                // A tap on an expanded header collapses only its own body. A tap on a collapsed
                // header takes the else branch below.
                if (expandedStates.get(menuPosition + 1)) {
                    Log.d("Tomas", "menu minimizing");
                    expanded = false;
                    expandIcon.setImageResource(R.drawable.ic_add);
                    expandedStates.set(menuPosition + 1, false);

                } else {
                    Log.d("Tomas", "menu expanding");
                    expanded = true;
                    expandIcon.setImageResource(R.drawable.ic_remove);
                    // only one group stays expanded at a time
                    for (int i = 0; i < expandedStates.size(); i++) {
                        if (i != menuPosition + 1) {
                            // Only odd (body) entries are cleared; the header entries at even
                            // indexes stay true.
                            if (i % 2 == 1) {
                                expandedStates.set(i, false);
                            }
                        }
                    }
                    expandedStates.set(menuPosition + 1, true);
                    // Packages are loaded only while the group's enabled flag is false.
                    // addCreditPackages sets the flag, so a group filled that way is not filled
                    // again on a later tap.
                    if (!groups.get(gropPosition).enabled) {
                        // A group with this code is filled locally with fixed credit packages
                        // instead of being fetched.
                        if (groups.get(gropPosition).code.equalsIgnoreCase("-1111")) {
                            addCreditPackages(gropPosition);
                        } else {
                            // The code is read through the fragment's adapter reference, which is
                            // expected to be this same adapter.
                            String groupCode = String.valueOf(purchaseFragment.adapter.groups.get(gropPosition).code);
                            Log.d("PurchaseFragment", "Getting Packages for group " + groupCode);
                            // The task is kept on the fragment and started here. The notify below
                            // runs straight away, so the body first shows the group with the
                            // packages it already has.
                            purchaseFragment.packageRequest = new PackageFetchTask(purchaseFragment.getActivity(), purchaseFragment.handler,
                                                                                   purchaseFragment.accountId, purchaseFragment.accountKey,
                                                                                   null, PurchaseFragment.plans,
                                                                                   purchaseFragment, groupCode);
                            purchaseFragment.packageRequest.start();
                        }
                    }

                }
                int oldPosition = getAdapterPosition();
                // Rebinds every row so the other collapsed bodies turn into empty rows. The scroll
                // then puts the tapped header, at the position read just before, at the top of the
                // list.
                purchaseFragment.adapter.notifyDataSetChanged();
                purchaseFragment.layoutManager.scrollToPositionWithOffset(oldPosition, 0);
            });

            dottedLine = itemView.findViewById(R.id.view_dotted_line);
        }

        /**
         * The position is the header's adapter position. The title comes from group position / 2.
         * The icon and the dotted line follow the body entry at position + 1, and the line is
         * hidden while the body is open.
         */
        public void bind(int position) {
            int menuPosition = position / 2;
            Log.d("Tomas", "Binding menu Item: " + menuPosition + " Is Expanded Value: " + expanded);
            titleView.setText(groups.get(menuPosition).message);

            if (expandedStates.get(position + 1)) {
                dottedLine.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.ic_remove);

            } else {
                dottedLine.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.ic_add);
            }
        }
    }

    /**
     * Row used for a collapsed body; it binds nothing.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Only row shown when there are no groups, in which case getItemCount reports one item.
     */
    public class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            TextView empty_description = itemView.findViewById(R.id.empty_description);
        }

    }

    /**
     * Because groups is new and empty, the loop adds nothing and both state lists start empty.
     * Rows only appear through addGroup, and the packageBundles argument is not read.
     */
    public PackageAdapter(Context context, PurchaseFragment purchaseFragment, ArrayList<PackageBundle> packageBundles) {
        this.context = context;
        expandedStates = new ArrayList<>();
        animatedStates = new ArrayList<>();
        colors = new ArrayList<>();
        colors.add(R.color.appBlue);
        colors.add(R.color.appGreen);
        groups = new ArrayList<PackageBundle>();
        this.purchaseFragment = purchaseFragment;
        for (int i = 0; i < groups.size(); i++) {
            expandedStates.add(true);
            expandedStates.add(false);
            animatedStates.add(true);
            animatedStates.add(false);
        }
        selectedPackage = new PackageInfo();
    }

    /**
     * Adds the group together with its header and body state pairs, so the body starts collapsed.
     * No notify is called here, so the list shows the new group only after the caller notifies the
     * adapter.
     */
    public void addGroup(PackageBundle bundle) {
        Log.v("addGroup", bundle.code);
        this.groups.add(bundle);
        this.expandedStates.add(true);
        this.expandedStates.add(false);
        this.animatedStates.add(true);
        this.animatedStates.add(false);
    }

    public PackageBundle getGroup(int position) {
        return groups.get(position);
    }

    /**
     * Chooses a layout by row type. Any type other than empty, menu or description, which means
     * VIEW_TYPE_EXPANDED, gets the container layout and a GroupViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder             holder;
        if (viewType == VIEW_TYPE_EMPTY) {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.list_empty_item, parent, false);
            holder = new EmptyViewHolder(itemView);
        }else if(viewType== VIEW_TYPE_MENU){
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.available_packages_menu_item, parent, false);
            holder = new MenuViewHolder(itemView, viewType);
        }else if(viewType== VIEW_DESCRIPTION) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_description, parent, false);
            holder = new DescriptionViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.linear_layout_container, parent, false);
            holder = new GroupViewHolder(itemView, viewType, context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With no groups the only row is the description, which needs no data. Returning here also
        // skips the animation check below, which would index the empty state lists.
        if(groups.size()==0){
            return;
        }

        // Even positions always report VIEW_TYPE_MENU, so this cast holds. Collapsed odd positions
        // skip to the animation check.
        if (position % 2 == 0) {

            ((MenuViewHolder) holder).bind(position);

        } else {
            if (expandedStates.get(position)) {
                GroupViewHolder holderBody = ((GroupViewHolder) holder);

                for (int i = 0; i < holderBody.container.getChildCount(); i++) {
                    View viewItem = holderBody.container.getChildAt(i);
                    holderBody.container.removeView(viewItem);
                }
                // A recycled holder may still hold rows from another group, so the container is
                // cleared before it is refilled.
                holderBody.container.removeAllViews();
                // Body position 2i+1 maps to group i; for example, position 3 gives group 1.
                int groupPosition = position / 2;
                Log.d("Tomas",
                      "Position: " + position + "GroupPosition: " + groupPosition + "ChilidViewCount: " + holderBody.container
                              .getChildCount());
                // An empty group gets only a not-found layout and no footer.
                if (holderBody.adapter.groups.get(groupPosition).packageCount() == 0) {
                    Log.d("Tomas", "Adding No Item Found Layout");
                    View itemViewContainer = LayoutInflater.from(holderBody.context)
                                                           .inflate(R.layout.item_not_found, holderBody.container, false);
                    holderBody.container.addView(itemViewContainer);

                } else {

                    // The container was just cleared, so this holds for every group with at least
                    // one package. Rows are added in package order, so a row's child index equals
                    // its package index.
                    if (holderBody.container.getChildCount() == 0
                            && holderBody.container
                            .getChildCount() != holderBody.adapter.groups.get(groupPosition)
                            .packageCount()) {
                        for (int i = 0; i < holderBody.adapter.groups.get(groupPosition).packageCount(); i++) {
                            final PackageInfo pkg = holderBody.adapter.groups.get(groupPosition).packages.get(i);
                            View itemViewContainer = LayoutInflater.from(holderBody.context)
                                                                   .inflate(R.layout.available_packages_package_item, holderBody.container,
                                                                            false);
                            // This unique id is what PurchaseClickListener matches to find the
                            // row's index in the container.
                            itemViewContainer.setId(holderBody.adapter.nextViewId++);
                            final ViewGroup itemContainer = (ViewGroup) itemViewContainer;

                            TextView titleView = itemViewContainer.findViewById(R.id.textview_title);

                            final TextView validityView = itemViewContainer.findViewById(R.id.textview_valid_for);
                            final Button purchaseView   = itemViewContainer.findViewById(R.id.buttonPurchaseItem);
                            holderBody.container.addView(itemViewContainer);

                            // Credit rows show their own validity text, and package type "4" shows
                            // a fixed string. Any other row shows "Valid for N days" from
                            // validityPeriod (for example "30" gives "Valid for 30 days"), or a
                            // blank when that value is missing.
                            if (pkg.groupId.equalsIgnoreCase("-1111")) {
                                validityView.setText(pkg.validity);
                            } else {
                                if(pkg.packageType.trim().equalsIgnoreCase("4")){
                                    validityView.setText(holderBody.adapter.purchaseFragment.getActivity().getString(R.string.lftme_validity));

                                }else {
                                    if(pkg.validityPeriod!=null&&pkg.validityPeriod.length()!=0) {
                                        validityView.setText("Valid for " + pkg.validityPeriod + " days");
                                    }else{
                                        validityView.setText("");
                                    }
                                }
                            }
                            if (pkg.activationDate != null && pkg.activationDate.length() != 0) {
                            }


                            if (pkg.deActivationDate != null && pkg.deActivationDate.length() != 0) {
                            }

                            // The listener reads the title, validity and button text when it is
                            // clicked and uses them to build its confirmation message.
                            purchaseView.setOnClickListener(new PurchaseClickListener(holderBody, itemContainer, itemViewContainer, pkg, titleView, validityView, purchaseView));

                            titleView.setText(pkg.packageName);

                            // The symbol is put in front of the value when there is one, so "$"
                            // and "9.99" give "$9.99". Without a symbol the value is shown alone.
                            if (TextUtils.isEmpty(pkg.currencySymbol)) {
                                purchaseView.setText(pkg.totalValue);
                            } else {
                                purchaseView.setText(pkg.currencySymbol + pkg.totalValue);
                            }
                        }
                    }
                    Log.d("Tomas",
                          holderBody.adapter.groups.get(groupPosition).reference + "  " + holderBody
                                  .adapter.groups.get(groupPosition).detail);
                    // The footer goes after the package rows, and only when the group has a
                    // non-empty reference or detail.
                    if ((holderBody.adapter.groups.get(
                            groupPosition).reference != null && holderBody.adapter.groups
                            .get(groupPosition).reference.length() != 0)
                            || (holderBody.adapter.groups.get(groupPosition).detail != null &&
                            holderBody.adapter.groups.get(
                                    groupPosition).detail.length() != 0)) {
                        Log.d("Tomas", "Adding footer");
                        View              footerView = LayoutInflater.from(holderBody.context)
                                                                     .inflate(R.layout.package_group_footer, holderBody.container, false);
                        TextView subtitleView = footerView.findViewById(R.id.textview_subtitle);
                        ImageView imageView  = footerView.findViewById(R.id.imageView);


                        holderBody.container.addView(footerView);

                        if (holderBody.adapter.groups.get(groupPosition).reference != null && holderBody.adapter.groups.get(
                                groupPosition).reference
                                .length() != 0) {
                            // The reference is loaded by Glide as a bitmap into the footer's image
                            // through BitmapTarget. The footer is already added, so the image
                            // shows up whenever loading finishes.
                            Glide.with(holderBody.context)
                                 .load(holderBody.adapter.groups.get(groupPosition).reference)
                                 .asBitmap()
                                 .into(new BitmapTarget(holderBody,imageView));
                        }

                        if (holderBody.adapter.groups.get(groupPosition).detail != null && holderBody.adapter.groups.get(
                                groupPosition).detail
                                .length() != 0) {
                            subtitleView.setText(holderBody.adapter.groups.get(groupPosition).detail);
                        }

                    }

                }
            }
        }
        final View itemView = holder.itemView;
        // Any row whose expanded value changed since it last animated slides in. For example, a
        // body starts with expanded false and animated false; after a tap sets expanded to true,
        // the values differ, so the body slides in and animated becomes true.
        if (animatedStates.get(position) != expandedStates.get(position)) {
            itemView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            animatedStates.set(position, expandedStates.get(position));

        }
    }

    /**
     * Two rows per group, so 3 groups give 6 rows. With no groups there is one row, the
     * description.
     */
    @Override
    public int getItemCount() {
        if (groups.size() == 0)
            return 1;
        return groups.size() * 2;
    }

    /**
     * With no groups every position is the description. Otherwise even positions are headers, and
     * odd positions follow their expandedStates entry.
     */
    @Override
    public int getItemViewType(int position) {
        if (groups.size() == 0)
            return VIEW_DESCRIPTION;
        if (position % 2 == 0)
            return VIEW_TYPE_MENU;
        if (expandedStates.get(position)) {
            return VIEW_TYPE_EXPANDED;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    /**
     * Adds four fixed credit packages to the group, renames it and marks it enabled. Each call
     * adds another four, so only the enabled check in the header click keeps this to one run per
     * group.
     */
    public void addCreditPackages(int groupPosition) {
        String[] priceAlias = {"US $ 4.99","US $ 9.99","US $ 19.99","US $ 100"};
        String[] amountAlias = {"4.99","9.99","19.99","100"};

        for (int i = 0; i < amountAlias.length; i++) {
            groups.get(groupPosition).packages.add(new PackageInfo("0", priceAlias[i], "", amountAlias[i], "", "", "", "", "", "",
                    context.getString(R.string.lftme_validity),
                    "", "-1111", "Global Calling Credits", "$", "4"));
            groups.get(groupPosition).message = "Global Calling Credits";
            groups.get(groupPosition).enabled = true;
        }

    }


    /**
     * Adds one package per CreditAmount, priced as "US $ " plus the amount, so "25" gives "US $
     * 25". The group is renamed and enabled inside the loop, so an empty list leaves it unchanged.
     */
    public void addPackages(int groupPosition, ArrayList<CreditAmount> creditAmounts) {
        String[] priceAlias = {"US $ 4.99","US $ 9.99","US $ 19.99","US $ 100"};
        String[] amountAlias = {"4.99","9.99","19.99","100"};

        for (int i = 0; i < creditAmounts.size(); i++) {
            groups.get(groupPosition).packages.add(new PackageInfo("0", "US $ "+creditAmounts.get(i).amount, "", creditAmounts.get(i).amount, "", "", "", "", "", "",
                    context.getString(R.string.lftme_validity),
                    "-1111", "Global Calling Credits", "$"));
            groups.get(groupPosition).message = "Global Calling Credits";
            groups.get(groupPosition).enabled = true;
        }

    }

    /**
     * Sets up a default dialog builder with the given title and message and an OK button that
     * dismisses the dialog; the builder stays local to this method.
     */
    public final void buildAlertDialog(String title, String message) {
        AlertDialog.Builder builder;
        builder = ChatUtils.createDefaultDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, (dialog, which) ->
        {
            dialog.dismiss();
        });
    }

    /**
     * Builds and shows the dialog at once, and does nothing when context is null.
     */
    public final void showAlertDialog(String title, String message) {
        if(context!=null)ChatUtils.createDefaultDialogBuilder(context)
                                  .setTitle(title)
                                  .setMessage(message)
                                  .setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss())
                                  .create()
                                  .show();
    }
    /**
     * Static accessors that let code outside the adapter reach its state, its fragment and its
     * dialog.
     */
    public static ArrayList<Boolean> getExpandedStates(PackageAdapter adapter) {
        return adapter.expandedStates;
    }

    public static PurchaseFragment getPurchaseFragment(PackageAdapter adapter) {
        return adapter.purchaseFragment;
    }

    public static void showDialog(PackageAdapter adapter, String title, String message) {
        adapter.showAlertDialog(title, message);
    }

    /**
     * When there is no network it calls buildAlertDialog with the limited-connectivity and
     * no-internet strings. Otherwise it copies the chosen package into selectedPackage and passes
     * its cleaned id to the fragment.
     */
    public static void startPurchase(PackageAdapter adapter, int gropPosition, int viewIndex) {
        if(!AppUtil.isNetworkConnected( adapter.purchaseFragment.getActivity()))
            adapter.buildAlertDialog(adapter.purchaseFragment.getString(R.string.limited_connectivity), adapter.purchaseFragment.getString(R.string.error_title_no_internet));
        else {
            Log.d("PurchaseFragment", "Selected Package MenuPosition: " + gropPosition + " ItemPosition: " + viewIndex+" PackType: "+adapter.groups.get(gropPosition).packages.get(viewIndex).packageType);
            // viewIndex is the row's child index in the body container. Package rows were added
            // first and in order, before any footer, so it matches the index in packages.
            PackageInfo tempPkg = adapter.groups.get(gropPosition).packages.get(viewIndex);
            adapter.selectedPackage.packageName = tempPkg.packageName;
            adapter.selectedPackage.packageId = tempPkg.packageId;
            adapter.selectedPackage.totalValue = tempPkg.totalValue;
            adapter.selectedPackage.groupId = tempPkg.groupId;
            adapter.selectedPackage.packageMins = tempPkg.packageMins;
            adapter.selectedPackage.thumbnail = tempPkg.thumbnail;
            adapter.selectedPackage.validityPeriod = tempPkg.validityPeriod;
            adapter.selectedPackage.subtitle = tempPkg.subtitle;
            adapter.selectedPackage.groupName = tempPkg.groupName;
            adapter.selectedPackage.currencySymbol = tempPkg.currencySymbol;
            adapter.selectedPackage.valueInClientCurrency = tempPkg.valueInClientCurrency;
            adapter.selectedPackage.groupName = tempPkg.groupName;
            adapter.selectedPackage.packageType = tempPkg.packageType;
            // The regex keeps only digits, '?', '!' and '.', so an id such as "PK-12.5" becomes
            // "12.5". The same cleaned id is sent to requestGatewayType.
            Log.d("PurchaseFragment", "Starting package payment for: " + adapter.selectedPackage.packageId.replaceAll("[^0-9?!\\.]",""));
            Log.e("Purchase", "Starting package payment for: " + adapter.selectedPackage.packageId.replaceAll("[^0-9?!\\.]",""));
            adapter.purchaseFragment.requestGatewayType(adapter.selectedPackage.packageId.replaceAll("[^0-9?!\\.]",""));
        }
    }
}
