/*
 * Shows a searchable list of countries taken from CountryRegistry and returns the one the user
 * taps to the calling activity. onCreate copies the registry into allCountries and
 * filteredCountries and binds an adapter. Each change to the toolbar search text rebuilds
 * filteredCountries and binds a new adapter over it. A tap reads filteredCountries at the tapped
 * position, so the list behind the adapter and filteredCountries must hold the same countries in
 * the same order. The picked Country goes back as an extra with RESULT_OK.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.CountryRegistry;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountrySelectionActivity extends AppCompatActivity {

    /**
     * A full copy of the registry list. Filtering reads it but never changes it.
     */
    public ArrayList<Country> allCountries;
    /**
     * The countries currently listed. Item clicks index into this list, so it must match the
     * adapter's list position for position.
     */
    public ArrayList<Country> filteredCountries;
    public ListView countryList;
    /**
     * An optional custom list from the launching intent. Only whether it is null or empty is
     * checked here.
     */
    public String[] countryNames;

    public CountryAdapter adapter;
    HashMap<String, Integer> groupMap = new HashMap<>();

    public Toolbar toolbar;
    public SearchView searchView;
    /**
     * Visible only while a non-empty query matches no country.
     */
    public FrameLayout emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_selection);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.pick_a_country));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        // These are copies, so clearing filteredCountries during a search never touches the
        // registry's own list.
        allCountries = new ArrayList<>(CountryRegistry.countries);
        filteredCountries = new ArrayList<>(allCountries);
        countryList = (ListView) findViewById(R.id.country_list);
        emptyView = findViewById(R.id.emptyView);

        countryNames = getIntent().getStringArrayExtra("country_names");
        getIntent().getStringArrayExtra("country_codes");
        // If the custom list is empty, then use the populated array
        if (countryNames == null || countryNames.length == 0) {
            // Binds the registry list itself. filteredCountries is a copy of it in the same order,
            // so a click at position 3 gives the same country from either list.
            adapter = new CountryAdapter(this, 0, CountryRegistry.countries);
        }

        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Country is Parcelable, so the whole object rides in the result intent under
                // KEY_COUNTRY.
                intent.putExtra("KEY_COUNTRY", filteredCountries.get(position));

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.country_selection_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Reset so that a missing search item leaves null here rather than a view from an earlier
        // menu.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            //change search icon
            ImageView v = searchView.findViewById(R.id.search_button);
            if (v != null) {
                v.setImageResource(R.drawable.ic_search);
            }
            //text color
            EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            if (searchEditText != null) {
                searchEditText.setTextColor(ContextCompat.getColor(this, R.color.thatAshBackground));
                searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.thatAshBackground));
            }

            // Ties the view to this activity's searchable configuration held by the SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit to the SearchView's default handling.
                    // Filtering has already happened as the text changed.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Matching is a case-insensitive substring test on the name. For the query
                    // "IN", both "India" and "Finland" stay in the list.
                    if (!TextUtils.isEmpty(s)) {
                        // Clears the list in place; a fresh adapter is built over the refilled
                        // list further down.
                        filteredCountries.clear();
                        for (Country country : allCountries) {
                            if (country.name.toLowerCase().contains(s.toLowerCase()))
                                filteredCountries.add(country);
                        }
                        emptyView.setVisibility(filteredCountries.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // An empty query restores every country as a new list, and the empty view
                        // is hidden again.
                        filteredCountries = new ArrayList<>(allCountries);
                        emptyView.setVisibility(View.GONE);
                    }

                    // A new adapter on every change keeps the ListView showing exactly
                    // filteredCountries, so click positions line up.
                    adapter = new CountryAdapter(CountrySelectionActivity.this, 0, filteredCountries);
                    countryList.setAdapter(adapter);

                    return true;
                }
            });
        }

        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are recycled, and each row's ViewHolder is stored in its tag, so findViewById runs only
     * when a row is first inflated.
     */
    private class CountryAdapter extends ArrayAdapter<Country> {
        public LayoutInflater inflater;

        public CountryAdapter(@NonNull Context context, int resource, @NonNull List<Country> objects) {
            super(context, resource, objects);
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            Activity activity = (Activity) context;
            inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.country_list_row_layout, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.country_name_textview);
                holder.flagView = (ImageView) convertView.findViewById(R.id.country_flag_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Country country = getItem(position);

            holder.flagView.setImageResource(country.drawableId);
            // The flag resource is set but the view is hidden, so each row shows only its text.
            holder.flagView.setVisibility(View.GONE);
            // For example, name "India" with dialingCode "91" shows as "India (+91)".
            holder.nameView.setText(country.name + " (+" + country.dialingCode + ")");
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView nameView;
        public ImageView flagView;
    }
}
