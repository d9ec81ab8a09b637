/*
 * Screen listing the account's subscribed packages, fetched from the server and stored locally.
 * The static `packages` list is shared three ways: the adapter displays it, PackageFetchTask fills
 * it, and savePackages stores it. loadPackages() clears the list, flags the adapter as loading and
 * starts the fetch with this fragment as listener. onResult() and onResultMessage() then post
 * adapter refreshes or error dialogs to the main looper. On the result code 0 path, the fetched
 * list replaces the stored packages on a background thread.
 */
package app.purchase.ui;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.UserSession;
import app.data.dao.SubscribedPackageDaoImpl;
import app.chat.data.PackageSync;
import app.bundle.PackageFetchTask;
import app.bundle.PackageInfo;
import app.bundle.ResultListener;
import app.purchase.callback.PurchaseCallback;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.util.ArrayList;

public class PurchaseFragment extends Fragment
        implements ResultListener,
        PurchaseCallback {

    /**
     * Static, so the list outlives the fragment; the adapter and the fetch task both work on this
     * same object.
     */
    public static ArrayList<PackageInfo> packages = new ArrayList<>();
    public View rootView;
    public Handler handler;
    public String accountId;
    public String accountType;
    public RecyclerView recyclerView;
    public PackageAdapter adapter;


    public PurchaseFragment() {
    }

    /**
     * Deletes every stored subscribed package first, then hands the new list to PackageSync, so
     * the store holds only the latest fetch.
     */
    public static void replacePackages(ArrayList<PackageInfo> packages) {
        SubscribedPackageDaoImpl subscribedPackageDao = (SubscribedPackageDaoImpl) AppDatabase.getInstance().subscribedPackageDao();
        subscribedPackageDao.deleteAll();
        PackageSync.instance.sync(packages);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);

        // Created during onCreateView, so the handler is bound to the main thread's looper; it is
        // passed to the fetch task.
        handler = new Handler();

        accountId = UserSession.getAccountId();
        accountType = UserSession.getAccountType();


        recyclerView = rootView.findViewById(R.id.recycler_view_purchased_packages);

        adapter = new PackageAdapter(getActivity(), packages);
        recyclerView.setAdapter(adapter);

        loadPackages();

        return rootView;
    }

    @Override
    public void loadPackages() {
        // Clearing and setting isLoading before the fetch makes the adapter show one row with the
        // loading text until onResult resets the flag.
        packages.clear();
        adapter.isLoading = true;

        // The task receives the shared list to fill and this fragment as its ResultListener. On
        // API 11+ it runs on the thread pool executor rather than the default serial one.
        PackageFetchTask packageFetchTask = new PackageFetchTask(getActivity(), handler, accountId, accountType, null, packages, this);


        // request type 22 fetches the subscribed package list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            packageFetchTask.new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22);
        else
            packageFetchTask.new RequestTask().execute(22);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(int requestType) {
        // Each UI update is posted to the main looper with a 50 ms delay, so this method may be
        // called off the main thread.
        switch (requestType) {
            case 0:
                Log.d("Jordan", "Package Size: " + packages.size());
                new Handler(Looper.getMainLooper()).postDelayed(() -> adapter.notifyDataSetChanged(), 50);

                // Saves on the result code 0 path only; the other codes just log or show a dialog.
                savePackages(packages);

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 50);
                break;

            case 3:
                Log.e("PurchaseFragment", "Validation Failure");
                break;

            case 6:
                Log.e("PurchaseFragment", "Second Parse Receive Failure");
                break;

            case 33:
                Log.e("PurchaseFragment", "Subscription Failure");
                break;

            case 4:
                new Handler(Looper.getMainLooper()).post(() -> showMessageDialog("", "Retrieving subscribed packages list failed. Please check your internet connection"));
                break;
        }

        // Runs for every result code, including ones with no case, so the empty view always
        // switches from loading to "No item Found".
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            adapter.isLoading = false;
            adapter.notifyDataSetChanged();
        }, 50);
    }

    @Override
    public void onResultMessage(int requestType, String message) {
        switch (requestType) {
            // Only code 33 shows a dialog here, with the server's message appended inside
            // parentheses.
            case 33:
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> showMessageDialog("", "Retrieving purchased packages failed. Please contact support(" + message + ")"));
                break;
        }
    }


    public final void savePackages(ArrayList<PackageInfo> packages) {
        ChatUtils.runInBackground(() -> {
            replacePackages(packages);
        });
    }


    public final void showMessageDialog(String title, String message) {

        // The dialog is posted and may run after the fragment has detached; with no activity,
        // nothing is shown.
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
