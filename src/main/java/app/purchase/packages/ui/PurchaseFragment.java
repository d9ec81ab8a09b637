/*
 * Shows the packages the signed-in account can buy, grouped under headings in a RecyclerView, and
 * drives the purchase of one through PackageFetchTask. onCreateView takes the account id and key
 * from UserSession, builds the adapter and calls loadPackages, whose task gets the static groups
 * and plans lists and this fragment as listener, and reports back by number through onResult and
 * onResultMessage. Those codes lead on: group results go to populateGroups, plans are sorted into
 * the adapter's groups, gateway details go to confirmPurchase and then startPurchase, and code 31
 * reloads everything. Most handlers post their work to the main looper before touching the adapter
 * or showing dialogs, and every purchase step reads adapter.selectedPackage, so it must be set
 * first.
 */
package app.purchase.packages.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.CreditAmount;
import app.bundle.PackageBundle;
import app.bundle.PackageFetchTask;
import app.bundle.PackageInfo;
import app.bundle.ResultListener;

import app.cache.UserSession;

import app.chat.util.ChatUtils;

import app.purchase.callback.PurchaseCallback;


import com.elvalio.material.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFragment extends Fragment implements ResultListener{

    /**
     * Static, so the list is shared by every instance and outlives any one fragment; loadPackages
     * hands it to PackageFetchTask, and case 21 of onResult reads it to build rows.
     */
    static public ArrayList<PackageInfo> plans=new ArrayList<>();
    /**
     * Shared the same way; the adapter is built with it in onCreateView, loadPackages passes it to
     * the fetch task, and populateGroups and case 61 read it.
     */
    static public ArrayList<PackageBundle> groups=new ArrayList<>();
    /**
     * Read only in case 251 of onResult, where it is handed to the adapter at position 0.
     */
    static public ArrayList<CreditAmount> groupItems=new ArrayList<>();

    /**
     * Passed to every PackageFetchTask created here and used to post the toast in case 51.
     */
    public Handler handler;
    /**
     * Set together with accountId in onCreateView; both go to every PackageFetchTask, so
     * onCreateView must run before any request method.
     */
    public String accountKey;
    public String accountId;
    public PackageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced by requestGatewayType, loadPackages and startPurchase; case 231 calls
     * startSubscription on whichever task was assigned last.
     */
    public PackageFetchTask packageRequest;
    /**
     * Optional; checked for null before case 31 asks it to reload.
     */
    public PurchaseCallback purchaseCallback;
    LinearLayoutManager layoutManager;
    /**
     * Empty target for the method reference posted at the start of onResult.
     */
    private static void doNothing() {
    }


    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay and
     * take no state; setup happens in onCreateView.
     */
    public PurchaseFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        accountId= UserSession.getAccountId();
        accountKey=UserSession.getPassword();

        View rootView = inflater.inflate(R.layout.fragment_purchases, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_purchased_packages);
        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        plans.clear();
        PackageInfo infoo1=new PackageInfo("1","Azerbijan Minute Plan"," "," 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","500"," "," "," ","Calling package","1","Azerbijan");
        plans.add(infoo1);
        PackageInfo infoo2=new PackageInfo("2","Azerbijan SMS Plan"," "," 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200"," "," "," ","SMS package","1","Azerbijan");
        plans.add(infoo2);
        PackageInfo infoo3=new PackageInfo("3","Azerbijan MMS Plan"," "," 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200"," "," "," ","MMS package","1","Azerbijan");
        plans.add(infoo3);

        PackageInfo infoo4=new PackageInfo("1","Russia SMS Plan"," "," 2.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","100"," "," "," ","SMS package","2","Russia");
        plans.add(infoo4);
        PackageInfo infoo5=new PackageInfo("2","Russia Call Plan"," "," 5.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200"," "," "," ","Call package","2","Russia");
        plans.add(infoo5);

        PackageInfo infoo6=new PackageInfo("1","Kazakhastan SMS Plan"," "," 3.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200"," "," "," ","SMS package","4","Kazakhastan");
        plans.add(infoo6);
        PackageInfo infoo7=new PackageInfo("2","Kazakhastan Calling Plan"," "," 6.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","270"," "," "," ","Call","4","Kazakhastan");
        plans.add(infoo7);
        PackageInfo infoo8=new PackageInfo("3","Kazakhastan MMS Plan"," "," 7.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200"," "," "," ","MMS package","4","Kazakhastan");
        plans.add(infoo8);
        PackageInfo infoo9=new PackageInfo("4","Kazakhastan Net Plan"," "," 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","70"," "," "," ","Call","4","Kazakhastan");
        plans.add(infoo9);

        // The adapter must exist before loadPackages, which clears adapter.groups and the
        // adapter's state maps.
        adapter=new PackageAdapter(getActivity(),this,groups);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The adapter is filled in the onResult handlers, not here, so the notify below only
        // redraws what the adapter already holds.
        loadPackages();
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Integer.parseInt throws NumberFormatException if packageId is not a plain integer. This task
     * is built without a groups list; gateway details are handled in onResultMessage under codes
     * 91 and 271.
     */
    public void requestGatewayType(String packageId) {
        Log.d("PurchaseFragment", "Requesting for gatewayType for package subscription"+packageId);

        packageRequest=new PackageFetchTask(getActivity(),handler,accountId,accountKey,null,plans,this,null);
        packageRequest.requestGateway(Integer.parseInt(packageId));

    }


    /**
     * Codes without a case do nothing. Cases that change the adapter or show UI post a Runnable to
     * the main looper, while 61 and the log-only cases run directly on the calling thread.
     */
    @Override
    public void onResult(final int result) {
        new Handler(Looper.getMainLooper()).postDelayed(PurchaseFragment::doNothing, 50);

        switch (result) {
            case 231:
                // Uses packageRequest as it stands, so the task from the most recent request is
                // the one that subscribes; adapter.selectedPackage must be non-null when the
                // Runnable runs.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Allowed to buy: subscribe the selected package; 31 reports success.
                        packageRequest.packageId = adapter.selectedPackage.packageId;
                        packageRequest.startSubscription();
                    }
                });
                break;


            //Group Loaded Successfully
            case 61:
                Log.d("PurchaseFragment","Group Size: " +groups.size());

                // An empty groups list leaves the adapter untouched; populateGroups does its own
                // posting to the main looper.
                if(groups.size()>0){
                    populateGroups();
                }
                break;

            case 241:
                Handler mainHandler2 = new Handler(Looper.getMainLooper());
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        showTitledDialog("Error","User not allowed to purchase now.");
                    }
                });
                break;


            case 251:
                Handler mainHandler3 = new Handler(Looper.getMainLooper());
                mainHandler3.post(new Runnable() {
                    @Override
                    public void run() {
                        // groupItems is read when the Runnable runs, not when the code arrived, so
                        // it passes whatever the list holds at that moment.
                        adapter.addPackages(0, groupItems);
                    }
                });
                break;
            case 261:
                Handler mainHandler4 = new Handler(Looper.getMainLooper());
                mainHandler4.post(new Runnable() {
                    @Override
                    public void run() {
                        showTitledDialog("Error","Failed to retrieve global calling credits amounts");
                        // Expects at least one group in the adapter; with none, get(0) throws
                        // IndexOutOfBoundsException on the main thread.
                        adapter.groups.get(0).setExtended(true);
                    }
                });
                break;

            // Codes 3 and 6 also arrive through onResultMessage, which shows the support dialog
            // with the message; here they are only logged.
            case 3:
                Log.e("PurchaseFragment", "Validation Failure");

                break;

            case 4:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Retrieving available packages list failed. Request timed out.");
                    }
                });


                break;

            case 6:
                Log.e("PurchaseFragment", "Second Parse Receive Failure");


                break;

            case 31:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (purchaseCallback != null) {
                            purchaseCallback.loadPackages();
                        }
                        // loadPackages empties plans, groups and the adapter before fetching
                        // again, so the list is rebuilt from the new fetch.
                        groups.clear();
                        loadPackages();
                        // The toast is skipped when the fragment is detached and getActivity()
                        // returns null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.package_subscription_successful, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;


            case 33:
                Log.e("PurchaseFragment", "Subscription Failure");

                break;

            case 51:

                // Posts through the handler field rather than a new main-looper Handler, so the
                // toast runs on whatever looper that handler belongs to.
                handler.post(new Runnable() {@Override
                public void run() {
                    Toast.makeText(getActivity(), "Auto renew status changed", Toast.LENGTH_LONG).show();
                }
                });
                break;
            case 101:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showTitledDialog("Error","Failed to initiate purchase. Retrieving gateway type failed.");
                    }
                });

                break;

            // Turns plans into adapter rows keyed by groupId. Example: adapter groups with codes
            // "1" and "2", plans with group ids "2", "4", "4": the first joins group index 1 and
            // extends it, the second adds group "4" at index 2 and maps it there, the third finds
            // index 2, joins it and extends it.
            case 21:
                new Handler(Looper.getMainLooper()).post(() -> {
                // Sort the plans into groups by their group id
                Map<String,Integer> tempGroupMap = new HashMap<>();

                // The key "-1111" is seeded to index 0, and each group already shown to its own
                // index, so plans of a tapped group fill that group instead of getting a new one.
                tempGroupMap.put("-1111",0);
                for (int g = 0; g < adapter.groups.size(); g++) tempGroupMap.put(adapter.groups.get(g).code, g);

                if (plans.size()!=0) {
                    for (int i = 0; i < plans.size(); i++) {


                        // A groupId already in the map, whether shown before or added earlier in
                        // this loop, appends to that group and sets it extended.
                        if (tempGroupMap.containsKey(plans.get(i).groupId)) {

                            int index = tempGroupMap.get(plans.get(i).groupId);

                            // Each row gets a fresh PackageInfo with fields copied one by one, so
                            // reassigning a field on the row leaves the entry in plans unchanged;
                            // both branches copy the same fourteen fields.
                            PackageInfo packageCopy=new PackageInfo();


                            packageCopy.packageId=plans.get(i).packageId;
                            packageCopy.packageName=plans.get(i).packageName;
                            packageCopy.totalValue = plans.get(i).totalValue;
                            packageCopy.autoRenew = plans.get(i).autoRenew;
                            packageCopy.activationDate = plans.get(i).activationDate;
                            packageCopy.deActivationDate = plans.get(i).deActivationDate;
                            packageCopy.validityPeriod = plans.get(i).validityPeriod;

                            packageCopy.thumbnail = plans.get(i).thumbnail;
                            packageCopy.groupId = plans.get(i).groupId;
                            packageCopy.subtitle =plans.get(i).subtitle;
                            packageCopy.groupName = plans.get(i).groupName;
                            packageCopy.currencySymbol = plans.get(i).currencySymbol;
                            packageCopy.packageType = plans.get(i).packageType;
                            packageCopy.valueInClientCurrency = plans.get(i).valueInClientCurrency;


                            adapter.getGroup(index).addToRowsList(packageCopy);
                            adapter.getGroup(index).setExtended(true);

                        } else {

                            // New groups are appended, so their index is the adapter's size minus
                            // one, which is recorded for later plans with the same groupId.
                            adapter.addGroup(new PackageBundle(plans.get(i).groupId, plans.get(i).groupName, plans.get(i).thumbnail, plans.get(i).subtitle, true));

                            tempGroupMap.put(plans.get(i).groupId, adapter.groups.size() - 1);


                            PackageInfo packageCopy=new PackageInfo();
                            packageCopy.packageId=plans.get(i).packageId;
                            packageCopy.packageName=plans.get(i).packageName;
                            packageCopy.totalValue = plans.get(i).totalValue;
                            packageCopy.autoRenew = plans.get(i).autoRenew;
                            packageCopy.activationDate = plans.get(i).activationDate;
                            packageCopy.deActivationDate = plans.get(i).deActivationDate;
                            packageCopy.validityPeriod = plans.get(i).validityPeriod;
                            packageCopy.thumbnail = plans.get(i).thumbnail;
                            packageCopy.groupId = plans.get(i).groupId;
                            packageCopy.subtitle=plans.get(i).subtitle;
                            packageCopy.groupName=plans.get(i).groupName;
                            packageCopy.currencySymbol = plans.get(i).currencySymbol;
                            packageCopy.valueInClientCurrency = plans.get(i).valueInClientCurrency;
                            packageCopy.packageType = plans.get(i).packageType;

                            adapter.getGroup(adapter.groups.size()-1).addToRowsList(packageCopy);

                        }

                    }

                    // The refresh is posted to the main looper after the groups are filled. It is
                    // scheduled only when plans was non-empty.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                    },
                            50);
                }
                });

                break;
        }
    }

    /**
     * Handles results that carry a text payload; each code is checked by its own if, and codes
     * other than 91, 271, 6 and 3 are ignored.
     */
    @Override
    public void onResultMessage(final int result, final String message) {
        if (result == 91) {
            Log.d("PurchaseFragment", "Retrieved PaymentGateway: " + message);
            // Example: "gatewayType=pro,taxType=1,taxAmount=5" splits into three parts, the
            // prefixes are stripped, and confirmPurchase gets "pro", "1" and "5". Fewer than three
            // parts means no dialog and no purchase.
            final String[] messageParts = message.split(",");
            if (messageParts.length > 2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        confirmPurchase(messageParts[0].replaceAll("gatewayType=", "").trim(), messageParts[1].replaceAll("taxType=", "").trim(), messageParts[2].replaceAll("taxAmount=", "").trim());
                    }
                });
            }
        }
        if(result==271)
        {
            Log.d("PurchaseFragment", "Retrieved PaymentGateway: " + message);
            try {
                // The same three values as JSON; getString throws JSONException when a key is
                // absent, which is caught and printed so nothing is shown, and empty values are
                // dropped inside the Runnable.
                JSONObject jsonObject=new JSONObject(message);
                final String  taxAmount=jsonObject.getString("taxAmount");
                final String gatewayType=jsonObject.getString("gatewayType");
                final String taxType=jsonObject.getString("taxType");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(taxAmount) && !TextUtils.isEmpty(gatewayType) && !TextUtils.isEmpty(taxType)) {
                            confirmPurchase(gatewayType.trim(), taxType.trim(), taxAmount.trim());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Codes 6 and 3 show the same support dialog, with the message appended in parentheses.
        if (result == 6){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTitledDialog("Retrieving available packages failed", "Please contact support(" + message + ")");
                }
            });
        }
        if (result == 3){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTitledDialog("Retrieving available packages failed", "Please contact support(" + message + ")");
                }
            });
        }
    }

    /**
     * Resets every list the screen shows and starts a new fetch into the static groups and plans.
     * It must run after the adapter is created, since it clears adapter.groups and the adapter's
     * expanded and animated state maps.
     */
    public void loadPackages() {
        Log.d("PurchaseFragment","Getting Packages");
        plans.clear();
        groups.clear();
        adapter.groups.clear();
        adapter.expandedStates.clear();
        adapter.animatedStates.clear();

        // This task gets the shared groups list, unlike the gateway and purchase tasks, which pass
        // null in that place.
        packageRequest=new PackageFetchTask(getActivity(),handler,accountId,accountKey,groups,plans,this,null);
        packageRequest.fetchPackages();

    }


    /**
     * Copies each entry in groups into a new PackageBundle for the adapter, mapping code, message,
     * reference and detail, with false as the last argument where case 21 passes true. The list is
     * read when the Runnable runs, 50 ms later, so it reflects any change made to groups in that
     * time.
     */
    public void populateGroups() {

        // The groups are added on the main thread with the notify: a layout in between would bind
        // rows the list was not told of.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for(int i=0;i<groups.size();i++){

                adapter.addGroup(new PackageBundle(groups.get(i).getCode(),groups.get(i).getMessage(),groups.get(i).getReference(),groups.get(i).getDetail(),false));
            }
            adapter.notifyDataSetChanged();
        }, 50);

    }



    private void showMessageDialog(String message) {
        ChatUtils.createDefaultDialogBuilder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok_button, (dialog, id) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }



    /**
     * Shows the final price with tax before a purchase, or starts it directly when there is no
     * tax. Double.parseDouble throws NumberFormatException for a non-numeric taxAmount, and any
     * gatewayType other than "pro", in any letter case, goes through "express".
     */
    private void confirmPurchase(final String gatewayType, final String taxType, final String taxAmount) {


        Double d = Double.parseDouble(taxAmount);
        Log.d("PurchaseFragment","Tax amount in double: "+taxAmount);
        // A tax of exactly zero, such as "0" or "0.00", skips the confirmation dialog.
        if (d == 0d) {
            if (gatewayType.equalsIgnoreCase("pro")) {
                Log.d("PurchaseFragment","Starting purchase with  Pro");
                startPurchase("pro");
            } else {
                Log.d("PurchaseFragment","Starting purchase with  Express");
                startPurchase("express");
            }
            return;
        }
        // The regex keeps digits, dots, '?' and '!', so " 10.99 USD" becomes "10.99".
        double doubleValue = Double.valueOf(adapter.selectedPackage.totalValue.replaceAll("[^0-9?!\\.]", ""));
        double amountToPay;
        // taxType "1" treats the tax as a percent, any other value as a flat amount. Example with
        // 10.99: a tax of 10 as a percent gives 10.99 + 1.099 = 12.089, shown as "12.09"; a flat
        // tax of 0.5 gives 11.49.
        if (taxType.equalsIgnoreCase("1")) {
            amountToPay = doubleValue + (((doubleValue * d) / 100));
        } else {
            amountToPay = doubleValue + (d);
        }
        Log.d("PurchaseFragment","Amount needs to be paid after adding tax: "+amountToPay);
        // The pattern prints at most two decimals and drops trailing zeros, so 10.5 shows as
        // "10.5".
        String formattedAmount = new DecimalFormat("##.##").format(amountToPay);
        AlertDialog.Builder dialogBuilder = ChatUtils.createDefaultDialogBuilder(getActivity());
        dialogBuilder.setTitle(getString(R.string.confirm));
        dialogBuilder.setMessage("It will cost US $ " + formattedAmount+" including tax.");
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gatewayType.equalsIgnoreCase("pro")) {
                    Log.d("PurchaseFragment","Starting purchase with  Pro");
                    startPurchase("pro");
                } else {
                    Log.d("PurchaseFragment","Starting purchase with  Express");
                    startPurchase("express");
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Starts the payment request for the selected package. The price uses the same regex as
     * confirmPurchase, and the plan code is "17" for "pro" and "1" for anything else, carried in
     * the appVersion field. The selected package is told the gateway before a new task replaces
     * packageRequest.
     */
    private void startPurchase(String gatewayType) {
        String price = adapter.selectedPackage.totalValue.replaceAll("[^0-9?!\\.]", "");
        String planCode = gatewayType.equalsIgnoreCase("pro") ? "17" : "1";
        adapter.selectedPackage.handleStatus(gatewayType);
        packageRequest=new PackageFetchTask(getActivity(),handler,accountId,accountKey,null,plans,this,null);
        packageRequest.amount = price;
        packageRequest.appVersion = planCode;
        // From API 11 the task runs on the thread pool executor, so it does not queue behind other
        // AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
            packageRequest.new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 19);
        } else {
            packageRequest.new RequestTask().execute(19);
        }


    }

    /**
     * Does nothing when the fragment is detached, since the dialog builder needs an Activity.
     */
    private void showTitledDialog(String title, String message) {
        if (getActivity() != null) {
            ChatUtils.createDefaultDialogBuilder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_button, (dialog, id) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

}
