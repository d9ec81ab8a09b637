/*
 * Click handler for a package's purchase button. It first finds the clicked row's index among its
 * siblings by matching view ids. If the session balance covers the package price, it shows a
 * confirmation dialog whose OK button calls PackageAdapter.startPurchase. Otherwise it shows an
 * insufficient-balance dialog.
 */
package app.purchase.packages.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.bundle.PackageInfo;
import app.cache.UserSession;
import app.chat.util.ChatUtils;

import com.elvalio.material.R;

public class PurchaseClickListener implements View.OnClickListener {
    public final ViewGroup itemContainer;
    public final View itemView;
    public final PackageInfo pkg;
    public final TextView titleView;
    public final TextView validityView;
    public final Button purchaseView;
    public final PackageAdapter.GroupViewHolder holder;

    public PurchaseClickListener(PackageAdapter.GroupViewHolder holderBody, ViewGroup itemContainer, View itemViewContainer, PackageInfo pkg, TextView titleView, TextView validForView, Button purchaseView) {
        holder = holderBody;
        this.itemContainer = itemContainer;
        this.itemView = itemViewContainer;
        this.pkg = pkg;
        this.titleView = titleView;
        this.validityView = validForView;
        this.purchaseView = purchaseView;
    }

    @Override
    public void onClick(View v) {
        int viewIndex = -1;
        // The parent is the body container the adapter filled, and each of its rows has the unique
        // id given from nextViewId.
        ViewGroup parent = (ViewGroup) itemContainer.getParent();
        Log.d("PurchaseFragment", "Parent Size: " + parent.getChildCount());
        // find the position of the clicked package among its siblings
        for (int i = 0; i < parent.getChildCount(); i++) {
            Log.d("PurchaseFragment", "Item: " + parent.getChildAt(i).getId());

            if (parent.getChildAt(i).getId() == itemView.getId()) {
                viewIndex = i;
                break;
            }
        }
        // Both values are parsed as doubles, so a non-numeric balance or price throws
        // NumberFormatException. For example, a balance of "10.00" and a price of "9.99" lead to
        // the confirmation dialog.
        if(Double.parseDouble(UserSession.getBalance())>=Double.parseDouble(pkg.totalValue)) {

            String message = titleView.getText().toString() + "\n"
                    + validityView.getText().toString() + "\n"
                    + "Price : " + purchaseView.getText().toString();

        // The title, validity and price lines are inserted into the purchase description string
        // resource.
        message = String.format(holder.context.getResources().getString(R.string.purchase_package_description), message);
        final int finalViewIndex = viewIndex;
        ChatUtils.createDefaultDialogBuilder(holder.context)
                .setTitle(R.string.purchase_package)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The group is worked out again when OK is pressed, from the holder's
                        // current adapter position halved; for example, body position 5 gives
                        // group 2.
                        PackageAdapter.startPurchase(holder.adapter, holder.getAdapterPosition() / 2, finalViewIndex);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }else{
        // Shown instead of the confirmation when the balance is below the package price.
        PackageAdapter.showDialog(holder.adapter,"Error","You do not have sufficient balance to purchase this package");
        }


    }
}
