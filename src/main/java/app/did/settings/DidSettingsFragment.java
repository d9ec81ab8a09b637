/*
 * Shows the settings screen for one DID, read from the fragment arguments under the key "did": its
 * number, its expiry date, a do-not-disturb switch, a call-forwarding switch, an in-app forwarding
 * switch and an unsubscribe action. Switch changes start DidRequestTask or DidOperationTask
 * requests. Their results come back through the DidOperationListener and SettingsListener
 * callbacks, which update the DID and re-sync the switches. Before code sets a switch, it removes
 * that switch's listener and puts it back 500 ms later, so programmatic changes do not start a new
 * request, dialog or activity. showLoadingState and hideLoadingState wrap several of these
 * requests, disabling the switches and showing the progress bar.
 */
package app.did.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.TagLogger;
import app.ui.AppUtil;
import app.chat.util.ChatUtils;
import app.cache.UserSession;
import app.config.GuiConfig;

import com.elvalio.itelmobiledialer.did.DID;
import com.elvalio.itelmobiledialer.did.ForwardingNumberSettingsActivity;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DidSettingsFragment extends Fragment implements View.OnClickListener, DidOperationListener, SettingsListener {

    /**
     * Shared logger; onCreateView logs the DID through it, while the other debug output goes
     * through Log with tag.
     */
    public static final TagLogger logger = new TagLogger("DidSettings");

    public String tag = "DidSettings";
    /**
     * The DID being edited, taken from the arguments in onCreateView; only onForwardingNumberSet
     * changes its forwarded number afterwards.
     */
    public DID did;
    public TextView didNumberText, expireInText, forwarderNumberText;
    public TextView didNumberHeaderText;
    public View cancelIcon;
    public SwitchCompat doNotDisturbSwitch, callForwardingSwitch, inAppForwardingSwitch;
    /**
     * Keeps the unsubscribe and disable-forwarding dialogs from stacking; it is set before a
     * dialog is shown and cleared by that dialog's dismiss listener.
     */
    public boolean dialogShowing;
    public ProgressBar progressBar;
    /**
     * The user's own number from UserSession. It is compared with the forwarded number to tell
     * in-app forwarding apart from forwarding to another number.
     */
    public String ownNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        int layout;

        // The Vertex GUI gets its own layout and every other value gets the original layout.
        // findViewById returns null for an id the chosen layout lacks, which is why the switches
        // and progress bar are null-checked in places.
        switch (GuiConfig.voicemailGui) {
            case Vertex:
                layout = R.layout.activity_global_number_settings_vertex;
                break;

            default: {
                layout = R.layout.activity_global_number_settings_original;
            }
        }

        View view = inflater.inflate(layout, container, false);

        didNumberText = view.findViewById(R.id.did_number);
        expireInText = view.findViewById(R.id.expire_in);
        forwarderNumberText = view.findViewById(R.id.forwarder_number);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        doNotDisturbSwitch = view.findViewById(R.id.do_not_disturb_switch);
        callForwardingSwitch = view.findViewById(R.id.call_forwarding_switch);
        inAppForwardingSwitch = view.findViewById(R.id.swCallReceivesInApp);
        didNumberHeaderText = view.findViewById(R.id.did_number_header);

        cancelIcon.setOnClickListener(this);

        // The root layout also reports clicks here, but onClick acts only on the cancel icon, so
        // taps elsewhere do nothing.
        view.findViewById(R.id.root_layout).setOnClickListener(this);

        progressBar = view.findViewById(R.id.progress);

        this.did = (DID) getArguments().getSerializable("did");

        // Without a DID, the host activity is finished and the bare view is returned, so none of
        // the setup below runs.
        if(this.did == null) {
            getActivity().finish();
            return view;
        }

        logger.info(did.toString());

        ownNumber = UserSession.getUserNumber();
        UserSession.refreshSession();
        didNumberText.setText(did.getDidNumber());
        didNumberHeaderText.setText(did.getDidNumber());

        // The expiry text is parsed as dd-MM-yyyy HH:mm:ss and shown as the exp string, a space,
        // then dd MMM,yyyy, with English month abbreviations because of Locale.ENGLISH. On a
        // ParseException the expiry view keeps its layout text.
        SimpleDateFormat inputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        DateFormat outputFormatter = new SimpleDateFormat("dd MMM,yyyy", Locale.ENGLISH);

        try {
            String string = getString(R.string.exp) + " ";
            Date date = inputFormatter.parse(did.getExpireDate());
            string +=  outputFormatter.format(date);
            expireInText.setText(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d(tag, "setInitialData: " + did.getForwardedNumber());

        // The call-forwarding switch is set before its listener exists, and the listener is
        // attached after the delay. This keeps the initial state from opening the forwarding
        // screen or the disable dialog.
        updateForwardingState();
        reattachCallForwardingListener();

        // The do-not-disturb state is requested only when the network is available. The
        // do-not-disturb listener is attached only from onDoNotDisturbStatus or
        // onDoNotDisturbFailed, so until one of them runs, toggling that switch sends no request.
        if (did != null && doNotDisturbSwitch != null) {
            if (!AppUtil.isNetworkAvailable(getActivity())) {
                AppUtil.showNoInternetDialog(getActivity());
            } else
                new DidRequestTask(6, -1, getActivity(), this, did.getDidID(), true).execute();
        }

        // In-app forwarding starts on only when the forwarded number equals the own number
        // exactly, ignoring case. Unlike updateForwardingState, this does not strip non-digits: a
        // forwarded +100200 with own number 100200 leaves it off.
        if (inAppForwardingSwitch != null && did != null) {
            inAppForwardingSwitch.setChecked(ownNumber.equalsIgnoreCase(did.getForwardedNumber()));
            inAppForwardingSwitch.setOnCheckedChangeListener(inAppCheckedListener);
        }

        return view;
    }

    /**
     * Listener callbacks that this screen does not use are left empty.
     */
    @Override
    public void onNamedCodesLoaded(String[] names, int[] codes) {

    }

    @Override
    public void onNamedValuesLoaded(String[] names, String[] values) {

    }

    @Override
    public void onNamedValuesUpdated(String[] names, String[] values) {

    }

    @Override
    public void onDidLoaded(DID did) {

    }

    @Override
    public void onDidListLoaded(ArrayList<DID> didNumbers) {

    }

    /**
     * Receives the result of a forwarding-number change sent with this fragment as listener, from
     * onActivityResult or the disable-forwarding dialog.
     */
    @Override
    public void onForwardingNumberSet(String s) {

        hideLoadingState();

        // Both listeners are removed first so the setChecked calls below do not open the
        // forwarding screen, show the disable dialog or send another in-app request.
        callForwardingSwitch.setOnCheckedChangeListener(null);
        inAppForwardingSwitch.setOnCheckedChangeListener(null);

        did.setForwardedNumber(s);

        // Call forwarding counts as on when the new number is a different number, or the own
        // number with a leading +; the own number without + means in-app forwarding. With own
        // number 100200: +100200 turns the switch on, 100200 turns it off, +300400 turns it on,
        // and an empty number turns it off.
        if (s == null || !s.isEmpty()) {

            if (did.getForwardedNumber().replaceAll("\\D", "").equalsIgnoreCase(ownNumber.replaceAll("\\D", ""))) {

                if (did.getForwardedNumber().startsWith("+")) {
                    Toast.makeText(getActivity(), getString(R.string.call_forwarding_enabled), Toast.LENGTH_SHORT).show();
                    callForwardingSwitch.setChecked(true);
                } else {
                    callForwardingSwitch.setChecked(false);
                    Toast.makeText(getActivity(), getString(R.string.call_forwarding_disabled), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.call_forwarding_enabled), Toast.LENGTH_SHORT).show();
                callForwardingSwitch.setChecked(true);
            }
        } else {
            callForwardingSwitch.setChecked(false);
            Toast.makeText(getActivity(), getString(R.string.call_forwarding_disabled), Toast.LENGTH_SHORT).show();
        }

        // The two switches are kept mutually exclusive: in-app forwarding is on only when call
        // forwarding is off and a forwarded number remains.
        inAppForwardingSwitch.setChecked(!callForwardingSwitch.isChecked() && !TextUtils.isEmpty(s));

        // The in-app listener comes back after 500 ms.
        attachInAppListener();

        // updateForwardingState sets the switch again and fills the forwarded-number label, then
        // the call-forwarding listener is restored after the delay.
        updateForwardingState();
        reattachCallForwardingListener();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                showUnsubscribeDialog(did);
                break;
        }
    }

    @Override
    public void onDidRemoved(DID did) {

        // Removal succeeded: the DID id is returned to the caller as the result intent's data URI
        // with RESULT_OK, and the activity finishes.
        hideLoadingState();
        Intent intent = new Intent();
        intent.setData(Uri.parse(did.getDidID()));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDoNotDisturbEnabled(boolean isEnabled) {
        showToast(getString(R.string.do_not_disturb_enabled));
    }

    @Override
    public void onDoNotDisturbDisabled(boolean isDisabled) {
        showToast(getString(R.string.do_not_disturb_disabled));
    }

    /**
     * The user toggled the switch before the request failed, so the switch is flipped back with
     * its listener removed. The listener returns after 500 ms, so the revert sends no request.
     */
    @Override
    public void onDoNotDisturbFailed(boolean isOperationSuccessful) {
        showToast(getString(R.string.failed));
        doNotDisturbSwitch.setOnCheckedChangeListener(null);
        doNotDisturbSwitch.setChecked(!doNotDisturbSwitch.isChecked());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doNotDisturbSwitch.setOnCheckedChangeListener(doNotDisturbCheckedListener);
            }
        }, 500);
    }

    @Override
    public void onDoNotDisturbStatus(String status) {
        // Status "0" checks the switch and any other value unchecks it. This matches the listener,
        // which sends 0 when switched on and 1 when switched off.
        doNotDisturbSwitch.setOnCheckedChangeListener(null);
        if (status.equals("0"))
            doNotDisturbSwitch.setChecked(true);
        else
            doNotDisturbSwitch.setChecked(false);

        new Handler().postDelayed(() -> doNotDisturbSwitch.setOnCheckedChangeListener(doNotDisturbCheckedListener), 500);
    }

    /**
     * Turning the switch on opens ForwardingNumberSettingsActivity with the DID, answered in
     * onActivityResult under request code 101755. Turning it off asks for confirmation through
     * showDisableForwardingDialog. Both branches treat the change as coming from the user, which
     * is why code that sets this switch removes the listener first.
     */
    public CompoundButton.OnCheckedChangeListener callForwardingCheckedListener = (buttonView, isChecked) -> {
        Log.d(tag, "onCheckedChanged: " + isChecked);
        if (isChecked) {
            Intent intent = new Intent(getActivity(), ForwardingNumberSettingsActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("did", did);
            intent.putExtras(b);
            startActivityForResult(intent, 101755);
        } else {
            showDisableForwardingDialog();
        }
    };

    /**
     * Sets the forwarded number to the own number when checked, or to empty when unchecked,
     * sending a copy of the DID with its own listener that reconciles the switches. This listener
     * removes itself on entry so its own setChecked calls do not recurse, and attachInAppListener
     * restores it after each response.
     */
    public CompoundButton.OnCheckedChangeListener inAppCheckedListener = (compoundButton, isChecked) -> {

        compoundButton.setOnCheckedChangeListener(null);

        if (isChecked) {

            showLoadingState();

            // A copy of the DID carrying the raw own number as its forwarded number; this path
            // does not change the stored did.
            DID did2 = new DID(did.getDidID(), did.getDidOwner(), did.getDidNumber(), ownNumber, did.getExpireDate(), did.getExpireAfterInSec());
            DidOperationTask didOperationTask = new DidOperationTask(2, 3, did2, getActivity(), new DidOperationListener() {
                @Override
                public void onNamedCodesLoaded(String[] names, int[] codes) {

                }

                @Override
                public void onNamedValuesLoaded(String[] names, String[] values) {

                }

                @Override
                public void onNamedValuesUpdated(String[] names, String[] values) {

                }

                @Override
                public void onDidLoaded(DID did) {

                }

                @Override
                public void onDidListLoaded(ArrayList<DID> didNumbers) {

                }

                @Override
                public void onForwardingNumberSet(String s) {

                    hideLoadingState();

                    // The server echoed the own number, so in-app forwarding is active and call
                    // forwarding is switched off without its listener firing. Any other reply
                    // reverts the in-app switch.
                    if (ownNumber.equalsIgnoreCase(s)) {
                        callForwardingSwitch.setOnCheckedChangeListener(null);
                        callForwardingSwitch.setChecked(false);
                        reattachCallForwardingListener();

                        forwarderNumberText.setText(getString(R.string.in_app_forwarding));
                    }
                    else
                        compoundButton.setChecked(false);

                    attachInAppListener();
                }

                @Override
                public void onDidRemoved(DID did) {

                }
            });

            didOperationTask.execute();
        } else {

            showLoadingState();

            DID did2 = new DID(did.getDidID(), did.getDidOwner(), did.getDidNumber(), "", did.getExpireDate(), did.getExpireAfterInSec());
            DidOperationTask didOperationTask = new DidOperationTask(2, 3, did2, getActivity(), new DidOperationListener() {
                @Override
                public void onNamedCodesLoaded(String[] names, int[] codes) {

                }

                @Override
                public void onNamedValuesLoaded(String[] names, String[] values) {

                }

                @Override
                public void onNamedValuesUpdated(String[] names, String[] values) {

                }

                @Override
                public void onDidLoaded(DID did) {

                }

                @Override
                public void onDidListLoaded(ArrayList<DID> didNumbers) {

                }

                @Override
                public void onForwardingNumberSet(String s) {

                    hideLoadingState();

                    // An empty reply confirms that forwarding was cleared. Otherwise the in-app
                    // switch is restored to on, the label shows in-app forwarding again, and call
                    // forwarding is switched off without its listener firing.
                    if (TextUtils.isEmpty(s)) {
                        forwarderNumberText.setText(getString(R.string.call_forwarding_disabled));
                    } else {
                        compoundButton.setChecked(true);
                        forwarderNumberText.setText(getString(R.string.in_app_forwarding));
                        callForwardingSwitch.setOnCheckedChangeListener(null);
                        callForwardingSwitch.setChecked(false);
                        reattachCallForwardingListener();
                    }

                    attachInAppListener();
                }

                @Override
                public void onDidRemoved(DID did) {

                }
            });

            didOperationTask.execute();
        }
    };

    /**
     * Sends DidRequestTask code 7 for the DID with 0 when switched on and 1 when switched off,
     * with this fragment as the listener.
     */
    public CompoundButton.OnCheckedChangeListener doNotDisturbCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {

            Log.d(tag, "onCheckedChanged: " + enable);

            if (enable) {
                new DidRequestTask(7, 0, getActivity(), DidSettingsFragment.this, did.getDidID(), true).execute();
            } else {
                new DidRequestTask(7, 1, getActivity(), DidSettingsFragment.this, did.getDidID(), true).execute();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request code matches the one used by callForwardingCheckedListener.
        if (requestCode == 101755) {

            // The chosen number comes back as the result intent's data and goes through
            // AppUtil.normalizeNumberForUser. It is sent with this fragment as listener, so
            // onForwardingNumberSet finishes the update and hides the loading state.
            if (resultCode == Activity.RESULT_OK) {

                showLoadingState();

                String number = data.getData().toString();
                DID did2 = new DID(did.getDidID(), did.getDidOwner(), did.getDidNumber(), AppUtil.normalizeNumberForUser(number), did.getExpireDate(), did.getExpireAfterInSec());
                DidOperationTask didOperationTask = new DidOperationTask(2, 3, did2, getActivity(), this);
                didOperationTask.execute();
            } else {
                // The switch was turned on to open the screen, so a cancelled result turns it back
                // off without reopening the screen.
                callForwardingSwitch.setOnCheckedChangeListener(null);
                callForwardingSwitch.setChecked(false);
                reattachCallForwardingListener();
            }
        }
    }

    /**
     * Derives the call-forwarding switch and the label from did's forwarded number, comparing only
     * its digits with the own number's. With own number 100200: +100200 gives on and shows
     * +100200; 100200 gives off and shows in-app forwarding; 300400 gives on and shows +300400; an
     * empty number gives off and leaves the label unchanged. Callers either remove the switch
     * listener first or call this before the listener is attached.
     */
    public final void updateForwardingState() {

        if (did.getForwardedNumber().isEmpty()) {

            callForwardingSwitch.setChecked(false);
        } else if (did.getForwardedNumber().replaceAll("\\D", "").equalsIgnoreCase(ownNumber.replaceAll("\\D", ""))) {

            if (did.getForwardedNumber().startsWith("+")) {
                callForwardingSwitch.setChecked(true);
                forwarderNumberText.setText(did.getForwardedNumber());
            } else {
                callForwardingSwitch.setChecked(false);
                forwarderNumberText.setText(getString(R.string.in_app_forwarding));
            }
        } else {
            if (did.getForwardedNumber().isEmpty() || did.getForwardedNumber().startsWith("+"))
                forwarderNumberText.setText(did.getForwardedNumber());
            else
                forwarderNumberText.setText("+" + did.getForwardedNumber().trim());

            callForwardingSwitch.setChecked(true);
        }
    }

    /**
     * Restores the listener 500 ms later through a Handler. It does not remove the listener, so
     * callers detach it before setting the switch.
     */
    public final void reattachCallForwardingListener() {

        new Handler().postDelayed(() -> callForwardingSwitch.setOnCheckedChangeListener(callForwardingCheckedListener), 500);
    }

    /**
     * The same delayed reattachment for the in-app switch, used after each in-app or
     * forwarding-number response.
     */
    public final void attachInAppListener() {

        new Handler().postDelayed(() -> inAppForwardingSwitch.setOnCheckedChangeListener(inAppCheckedListener), 500);
    }

    /**
     * After confirmation, requests removal of the DID through DidOperationTask with codes 2 and 4
     * and this fragment as listener; onDidRemoved then hides the loading state and closes the
     * screen.
     */
    public final void showUnsubscribeDialog(DID did) {
        if (dialogShowing)
            return;
        dialogShowing = true;
        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.unsubscribe));
        builder.setMessage(getActivity().getString(R.string.unsubscribe_confirmation) + " " + did.getDidNumber());
        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
            showLoadingState();
            DidOperationTask didOperationTask = new DidOperationTask( 2, 4,  did,  getActivity(), this);
            didOperationTask.execute();

            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setOnDismissListener(dialog -> dialogShowing = false);
        builder.create().show();
    }

    /**
     * Shown when the user unchecks call forwarding. OK keeps the own number forwarded if in-app
     * forwarding is on and clears forwarding otherwise; onForwardingNumberSet then updates both
     * switches. Cancel re-checks the switch with its listener removed, so the dialog is not shown
     * again.
     */
    public final void showDisableForwardingDialog() {
        if (dialogShowing)
            return;

        dialogShowing = true;

        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(getActivity());
        builder.setMessage(R.string.forwarding_disable_confirmation);
        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {

            // keep in-app forwarding to the own number if that switch is on, otherwise clear forwarding
            String s = ownNumber;
            if (!inAppForwardingSwitch.isChecked()) {
                s = "";
            }
            DID did2 = new DID(did.getDidID(), did.getDidOwner(), did.getDidNumber(), s, did.getExpireDate(), did.getExpireAfterInSec());
            DidOperationTask didOperationTask = new DidOperationTask( 2, 3,  did2,  getActivity(), this);
            didOperationTask.execute();

            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            callForwardingSwitch.setOnCheckedChangeListener(null);
            callForwardingSwitch.setChecked(true);
            reattachCallForwardingListener();
            dialog.dismiss();
        });
        builder.setOnDismissListener(dialog -> dialogShowing = false);
        builder.create().show();
    }

    public final void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes showLoadingState; each view is null-checked because a layout may lack it.
     */
    public final void hideLoadingState() {

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        if (doNotDisturbSwitch != null)
            doNotDisturbSwitch.setEnabled(true);

        if (callForwardingSwitch != null)
            callForwardingSwitch.setEnabled(true);

        if (inAppForwardingSwitch != null)
            inAppForwardingSwitch.setEnabled(true);
    }

    /**
     * Shows the progress bar and disables the three switches so they cannot be toggled while a
     * request runs.
     */
    public final void showLoadingState() {

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        if (doNotDisturbSwitch != null)
            doNotDisturbSwitch.setEnabled(false);

        if (callForwardingSwitch != null)
            callForwardingSwitch.setEnabled(false);

        if (inAppForwardingSwitch != null)
            inAppForwardingSwitch.setEnabled(false);
    }
}
