package app.did.settings;

import com.elvalio.itelmobiledialer.did.DID;

import java.util.ArrayList;

/**
 * Results of the virtual number (DID) requests.
 */
public interface DidOperationListener {
    void onNamedCodesLoaded(String[] names, int[] codes);

    void onNamedValuesLoaded(String[] names, String[] values);

    void onNamedValuesUpdated(String[] names, String[] values);

    void onDidLoaded(DID did);

    void onDidListLoaded(ArrayList<DID> didNumbers);

    void onForwardingNumberSet(String s);

    void onDidRemoved(DID did);
}
