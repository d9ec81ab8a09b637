/*
 * Lets the user pick or type the dialing access number and saves it under the "access" preference
 * key. onResume turns the raw strings from the STUN info into AccessNumber records, matches the
 * saved number against them, and then populateSpinners fills four cascading spinners. Country
 * values feed the provider spinner, state values for the chosen country feed the carrier spinner,
 * city values feed the country spinner, and numbers feed the access number spinner. The four index
 * fields carry the current spinner positions into the load methods, which read them to filter, so
 * each index must be set before the load that depends on it runs.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import app.util.StringUtils;
import app.core.binding.layout.ActivityAccessNumberSettingBinding;
import app.accessnumber.AccessNumber;
import app.accessnumber.NumberSelectListener;
import app.accessnumber.StateSelectListener;
import app.accessnumber.CitySelectListener;
import app.accessnumber.CountrySelectListener;
import app.config.GuiState;
import app.cache.Preferences;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessNumberSettingActivity extends DialerActivity {

    public ActivityAccessNumberSettingBinding binding;
    public AccessNumber selectedAccessNumber = null;
    /**
     * Distinct values shown by the four spinners, rebuilt by the load methods; only providerList
     * is sorted, the others keep HashSet order.
     */
    public List<String> providerList;
    public List<String> carrierList;
    public List<String> countryList;
    public List<String> accessNumberList;
    /**
     * Positions in the matching lists above; the load methods read them with get, so each must lie
     * within its list's range when those methods run.
     */
    public int providerIndex;
    public int carrierIndex;
    public int countryIndex;
    public int accessNumberIndex;
    /**
     * Every parsed record; the load methods filter this list, not the spinners' contents.
     */
    public ArrayList<AccessNumber> accessNumbers = new ArrayList<>();

    public static void start(Context context) {
        StringUtils.startActivity(context, AccessNumberSettingActivity.class);
    }

    // Accessors used by the spinner listeners.
    public static int setSelectedProviderIndex(AccessNumberSettingActivity activity, int index) {
        // Returns the stored index so a caller can assign and use it in one expression.
        activity.providerIndex = index;
        return index;
    }

    /**
     * Rebuilds the carrier choices from the current providerIndex, so that index must be set
     * first.
     */
    public static void refreshCarriers(AccessNumberSettingActivity activity) {
        activity.loadCarriers();
    }

    public static int setSelectedCarrierIndex(AccessNumberSettingActivity activity, int index) {
        activity.carrierIndex = index;
        return index;
    }

    public static void refreshCountries(AccessNumberSettingActivity activity) {
        activity.loadCountries();
    }

    public static int setSelectedCountryIndex(AccessNumberSettingActivity activity, int index) {
        activity.countryIndex = index;
        return index;
    }

    public static void refreshAccessNumbers(AccessNumberSettingActivity activity) {
        activity.loadAccessNumbers();
    }

    public static int setSelectedAccessNumberIndex(AccessNumberSettingActivity activity, int index) {
        activity.accessNumberIndex = index;
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_access_number_setting);

        ToolbarHelper.setupToolbar(this, getString(R.string.accessNumber), true);
        // SRC_ATOP tints each spinner background black while keeping the drawable's own shape and
        // transparency.
        binding.accessNumberSpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.providerSpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.carrierSpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.countrySpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        // Vertex hides the selection spinners and Base shows them; any other GUI type keeps the
        // layout's own visibility.
        if (GuiState.guiType == GuiType.Vertex) {
            binding.selectionLayout.setVisibility(View.GONE);
        } else if (GuiState.guiType == GuiType.Base) {
            binding.selectionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each raw string from the STUN info is logged, then parsed into one AccessNumber.
        ArrayList<String> rawAccessNumberList = SIPProvider.getStunInfo().rawAccessNumber;
        for (String rawAccessNumber : rawAccessNumberList) {
            DebugLog.log(rawAccessNumber);
            AccessNumber tempAccessNumber = AccessNumber.parse(rawAccessNumber);
            accessNumbers.add(tempAccessNumber);
        }

        // Finds the saved number by exact match on the number field; with no match, index ends
        // equal to the list size. Example: saved "123" with records "456", "123" stops at 1.
        String savedAccessNumber = Preferences.getString("access", "");
        int index = 0;
        for (AccessNumber accessNumber : accessNumbers) {
            if (savedAccessNumber.equals(accessNumber.number))
                break;
            index++;
        }

        if (index < accessNumbers.size()) {
            selectedAccessNumber = accessNumbers.get(index);
        } else {
            // With no match, the saved string plus a fixed suffix is parsed into a standalone
            // record that is not added to accessNumbers.
            selectedAccessNumber = AccessNumber.parse(savedAccessNumber + ";;0");
        }

        // Listeners are attached only after populateSpinners has set every adapter and position.
        populateSpinners();

        binding.providerSpinner.setOnItemSelectedListener(new CountrySelectListener(this));
        binding.carrierSpinner.setOnItemSelectedListener(new StateSelectListener(this));
        binding.countrySpinner.setOnItemSelectedListener(new CitySelectListener(this));
        binding.accessNumberSpinner.setOnItemSelectedListener(new NumberSelectListener(this));

    }

    /**
     * Takes a View, the click-handler signature. Rejects an empty box, then keeps only digits: "+1
     * (555) 010" becomes "1555010", while "abc" ends empty and is rejected as invalid. A valid
     * number is stored under "access", the key onResume reads back, and the screen closes.
     */
    public void saveAccessNumberToPreference(View view) {
        String newAccessNumber = binding.accessNumberEditText.getText().toString();
        if (TextUtils.isEmpty(newAccessNumber)) {
            DebugLog.showToast(getString(R.string.accessNumberCannotBeEmpty));
        } else {
            newAccessNumber = newAccessNumber.replaceAll("[^\\d]", "");
            if (TextUtils.isEmpty(newAccessNumber)) {
                DebugLog.showToast(getString(R.string.invalidAccessNumber));
            } else {
                Preferences.putString("access", newAccessNumber);
                DebugLog.showToast(getString(R.string.saved));
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button closes the screen, but true is returned for every item,
        // marking it handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Linear search using equals on obj, so obj must not be null. A miss returns 0 rather than -1,
     * so the result can go straight into setSelection and get. Example: ["A","B"] searched for "C"
     * leaves index 2, equal to the size, so 0 is returned; an empty list also gives 0.
     */
    public final int findIndex(List<String> list, String obj) {
        int index = 0;
        for (String listItem : list) {
            if (obj.equals(listItem))
                break;
            index++;
        }

        return ((index == list.size()) ? 0 : index);
    }

    public final void populateSpinners() {

        // The edit box is filled first, with the cursor at its end, so it shows the chosen number
        // even when there are no records.
        binding.accessNumberEditText.setText(selectedAccessNumber.number);
        binding.accessNumberEditText.setSelection(binding.accessNumberEditText.length());


        // Distinct country values, sorted, become the provider choices.
        Set<String> set = new HashSet<>();
        String providerIso_;
        for (AccessNumber accessNumber : accessNumbers) {
            providerIso_ = accessNumber.country;
            set.add(providerIso_);
        }
        providerList = new ArrayList<>(set);
        Collections.sort(providerList);

        ArrayAdapter<String> providerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, providerList);
        binding.providerSpinner.setAdapter(providerAdapter);

        providerIndex = findIndex(providerList, selectedAccessNumber.country);
        binding.providerSpinner.setSelection(providerIndex);

        // loadCarriers reads the providerIndex set just above. When there are no providers it
        // leaves carrierList unassigned, which is why the method stops right after it.
        loadCarriers();

        if (providerList.isEmpty()) {
            return;
        }

        // Each later step sets an index from the selected record before calling the load that
        // reads it; a value missing from the filtered list falls back to position 0.
        carrierIndex = findIndex(carrierList, selectedAccessNumber.state);
        binding.carrierSpinner.setSelection(carrierIndex);

        loadCountries();


        countryIndex = findIndex(countryList, selectedAccessNumber.city);
        binding.countrySpinner.setSelection(countryIndex);

        loadAccessNumbers();


        accessNumberIndex = findIndex(accessNumberList, selectedAccessNumber.number);
        binding.accessNumberSpinner.setSelection(accessNumberIndex);

        // After 500 ms the edit box is reset to the selected number, with the cursor at its end,
        // once the spinner selections set here have had time to be delivered.
        binding.accessNumberSpinner.postDelayed(() -> {

            binding.accessNumberEditText.setText(selectedAccessNumber.number);
            binding.accessNumberEditText.setSelection(binding.accessNumberEditText.length());

        }, 500);
    }

    /**
     * State values of records whose country matches the selected provider, ignoring case, become
     * the carrier choices. A null or empty providerList gives an empty adapter instead. The
     * spinner resets to position 0, but carrierIndex is not changed here.
     */
    public final void loadCarriers() {
        ArrayAdapter<String> carrierAdapter;

        if (providerList != null && providerList.size() > 0) {
            Set<String> set = new HashSet<>();
            String selectedItem = providerList.get(providerIndex);

            String carrier_, providerIso_;

            for (AccessNumber accessNumber : accessNumbers) {
                providerIso_ = accessNumber.country;
                if (selectedItem.equalsIgnoreCase(providerIso_)) {
                    carrier_ = accessNumber.state;
                    set.add(carrier_);
                }
            }

            carrierList = new ArrayList<>(set);
            carrierAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, carrierList);
        } else {
            carrierAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        }

        binding.carrierSpinner.setAdapter(carrierAdapter);
        binding.carrierSpinner.setSelection(0);
    }

    /**
     * Needs non-empty providerList and carrierList with both indexes in range, or get throws. City
     * values of records matching both the selected country and the selected state, ignoring case,
     * become the choices, and the position resets to 0.
     */
    public final void loadCountries() {
        Set<String> set = new HashSet<>();

        String selectedProviderIso = providerList.get(providerIndex);
        String selectedCarrier = carrierList.get(carrierIndex);

        String country_, carrier_, providerIso_;

        for (AccessNumber accessNumber : accessNumbers) {
            carrier_ = accessNumber.state;
            providerIso_ = accessNumber.country;

            if (selectedCarrier.equalsIgnoreCase(carrier_) && selectedProviderIso.equalsIgnoreCase(providerIso_)) {
                country_ = accessNumber.city;
                set.add(country_);
            }
        }

        countryList = new ArrayList<>(set);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, countryList);
        binding.countrySpinner.setAdapter(countryAdapter);
        binding.countrySpinner.setSelection(0);
    }

    /**
     * All three selections are read even in Vertex mode, so the same range rules as loadCountries
     * apply. Vertex offers every number unfiltered, which fits its hidden selection layout; other
     * types offer only numbers whose city, state and country all match. Unlike the other loaders,
     * it sets no position.
     */
    public final void loadAccessNumbers() {
        Set<String> set = new HashSet<>();
        String providerIso_, carrier_, selectedCarrier;

        String selectedProviderIso = providerList.get(providerIndex);
        selectedCarrier = carrierList.get(carrierIndex);

        String selectedCountryISO = countryList.get(countryIndex);

        String country_, description_;

        for (AccessNumber accessNumber : accessNumbers) {

            if (GuiState.guiType == GuiType.Vertex) {
                description_ = accessNumber.number;
                set.add(description_);
            } else {
                country_ = accessNumber.city;
                carrier_ = accessNumber.state;
                providerIso_ = accessNumber.country;

                if (selectedCountryISO.equalsIgnoreCase(country_) && selectedCarrier.equalsIgnoreCase(carrier_)
                        && selectedProviderIso.equalsIgnoreCase(providerIso_)) {
                    description_ = accessNumber.number;
                    set.add(description_);
                }
            }
        }

        accessNumberList = new ArrayList<>(set);
        ArrayAdapter<String> accessNumberAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, accessNumberList);
        binding.accessNumberSpinner.setAdapter(accessNumberAdapter);
    }
}
