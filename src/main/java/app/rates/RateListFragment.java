/*
 * Shows the country list from CountryRegistry with an A–Z side index and a search box that filters
 * the list. Tapping a row either expands it and fetches that country's rates from the API, or
 * opens a details screen, depending on GuiConfig.favoritesGui. As a loader callback, the fragment
 * also reads all rates from the local database in the background and groups them into per-country
 * lists. letterPositions is built from the full list, so the side index is hidden whenever a
 * search narrows the list.
 */
package app.rates;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.ui.ViewAnimations;
import app.ui.CountryRegistry;
import app.config.GuiConfig;
import app.data.dao.RateDao;
import app.database.MainThreadPoster;
import app.loader.AsyncCursorLoader;
import app.provider.uri.ProviderUris;

import com.alphabetik.Alphabetik;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.rates.RateDetailsActivity;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared through getInstance; its fields outlive view recreation.
 */
public class RateListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public ListView listView;
    public CountryAdapter adapter;
    /**
     * Maps an upper-case first letter to the index of the first country with that letter in
     * CountryRegistry.countries. Jumps only land at the start of a section when the list is
     * ordered by name.
     */
    public Map<String, Integer> letterPositions = new HashMap<>();
    public static Fragment instance;
    public Alphabetik alphabetIndex;
    /**
     * Because this is static, the highlighted index letter is shared by every instance and kept
     * across view recreation.
     */
    public static int selectedLetterIndex = 0;

    /**
     * onLoadFinished ignores results from loaders with any other id.
     */
    public static int RATE_LOADER_ID = 100100;
    /**
     * Scratch buffer of "operator::rate" strings for the country being grouped. It is emptied
     * after each group is copied into countryRates.
     */
    public ArrayList<String> rateEntries = new ArrayList<>();
    /**
     * Maps a country name from the rate table to its "operator::rate" strings.
     */
    public HashMap<String, ArrayList<String>> countryRates = new HashMap<>();
    public SearchView searchView;


    /**
     * Created on the first call and reused afterwards.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new RateListFragment();
        }

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rate_list_activity_layout, container, false);
        // Without this call, onCreateOptionsMenu is not invoked and the search box never appears.
        setHasOptionsMenu(true);

        listView = rootView.findViewById(R.id.lv);
        adapter = new CountryAdapter(getActivity(), 0, CountryRegistry.countries);
        listView.setAdapter(adapter);

        // For example, countries [Afghanistan, Albania, Bahamas] give {"A":0, "B":2}; the
        // containsKey check keeps the first index for each letter. A country with an empty name
        // would throw at charAt(0).
        for (int i = 0; i < CountryRegistry.countries.size(); i++) {
            Country country = CountryRegistry.countries.get(i);

            String firstChar = String.valueOf(country.name.charAt(0)).toUpperCase();
            if (!letterPositions.containsKey(firstChar)) {
                letterPositions.put(firstChar, i);
            }
        }

        alphabetIndex = rootView.findViewById(R.id.alphSectionIndex);
        String[] alp = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        alphabetIndex.setAlphabet(alp);

        alphabetIndex.onSectionIndexClickListener((view, position, letter) -> {
            String msg = " Position = " + position + " Char = " + letter;
            // A letter with no countries maps to position 0, so the list scrolls to the top.
            listView.setSelection(getPositionForLetter(letter));
        });

        // The delay gives the index view time to be laid out; before layout its measured height
        // can still be 0, which would make every touch map to the wrong letter.
        alphabetIndex.postDelayed(() -> {
            int charHeight = alphabetIndex.getMeasuredHeight() / alp.length;


            alphabetIndex.setOnTouchListener((v, event) -> {
                // Each letter gets an equal slice of the bar; with a height of 520 px, charHeight
                // is 20, and a touch at y=45 gives index 2, the letter "C".
                int selectedIndex = (int) (event.getY() / charHeight);

                // Touches above or below the bar fall outside 0–25 and are dropped. Skipping the
                // current index stops repeated jumps while the finger stays on one letter.
                if (selectedIndex < alp.length && selectedIndex >= 0 && selectedIndex != selectedLetterIndex) {
                    String prevSelectedLetter = alp[selectedLetterIndex];
                    alphabetIndex.setLetterToBold(prevSelectedLetter);
                    selectedLetterIndex = selectedIndex;

                    String letter = alp[selectedIndex];
                    listView.setSelection(getPositionForLetter(letter));
                }

                // Returning false leaves the event unconsumed, so the index view still handles it
                // itself, including its section click listener.
                return false;
            });

        }, 200);

        return rootView;
    }


    /**
     * An empty query restores the full list and the side index. Otherwise the index is hidden,
     * because letterPositions holds positions in the full list, and a country is kept when its
     * name contains the query, ignoring case, or its isoCode contains it, with case counted. For
     * example, "ger" keeps both Algeria and Germany.
     */
    public void filterCountries(String query) {
        ArrayList<Country> remainingCountries = new ArrayList<>();

        if (TextUtils.isEmpty(query)) {
            adapter = new CountryAdapter(getActivity(), 0, CountryRegistry.countries);
            alphabetIndex.setVisibility(View.VISIBLE);
        } else {
            alphabetIndex.setVisibility(View.GONE);
            for (Country country : CountryRegistry.countries) {
                if (country.name.toLowerCase().contains(query.toLowerCase())) {
                    remainingCountries.add(country);
                }
                // A country matching both by name and code is added once.
                else if (country.isoCode.contains(query)) {
                    remainingCountries.add(country);
                }
            }

            adapter = new CountryAdapter(getActivity(), 0, remainingCountries);
        }


        // Each call installs a new adapter, so any expanded row collapses.
        listView.setAdapter(adapter);

    }


    public final int getPositionForLetter(String letter) {
        if (letterPositions.containsKey(letter)) {
            int index = letterPositions.get(letter);
            return index;
        }
        return 0;
    }

    /**
     * id and args are not used; the loader always reads the whole rate table.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AsyncCursorLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                // loadInBackground runs off the main thread. A SQLException is only logged and
                // yields a null cursor, which onLoadFinished skips.
                Cursor cursor = null;
                try {
                    RateDao rateDao = AppDatabase.getInstance().rateDao();
                    cursor = rateDao.getAllRates();

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    processCursor(cursor, ProviderUris.rateTableUri);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // searchView stays null when the menu has no search item, and the setup below is then
        // skipped.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.search));
        }


        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets SearchView run its default submit action, which uses
                    // the searchable info set above.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The list is refiltered on every keystroke, and returning true marks the
                    // change as handled.
                    filterCountries(newText);
                    return true;
                }
            });
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        if (loaderId == RATE_LOADER_ID) {
            Log.e("RateLog", "okk");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Log.e("RateLog", "okk 2");
                    String prevCountry = cursor.getString(cursor.getColumnIndex("country"));
                    String currentCountry = null;
                    // Rows are grouped by runs of the same country, compared ignoring case, so
                    // each country's rows must be adjacent; a country that shows up again later
                    // gets a new list that replaces the earlier one. For example, rows
                    // (A,op1,0.1), (A,op2,0.2), (B,op3,0.3) store A→[op1::0.1, op2::0.2] when B is
                    // reached, and B→[op3::0.3] after the last row.
                    while (true) {
                        currentCountry = cursor.getString(cursor.getColumnIndex("country"));
                        if (!currentCountry.equalsIgnoreCase(prevCountry)) {
                            // A copy is stored, because rateEntries is cleared and reused for the
                            // next country right after this.
                            countryRates.put(prevCountry, new ArrayList<String>() {{
                                addAll(rateEntries);
                            }});
                            prevCountry = currentCountry;
                            rateEntries.clear();
                        }

                        String operatorName = cursor.getString(cursor.getColumnIndex("operator"));
                        String rate = cursor.getString(cursor.getColumnIndex("call_rate"));
                        rateEntries.add(operatorName + "::" + rate);

                        // Flushes the last group and clears the buffer for the next load.
                        if (!cursor.moveToNext()) {
                            countryRates.put(prevCountry, new ArrayList<String>() {{
                                addAll(rateEntries);
                            }});
                            rateEntries.clear();

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resource id 0 is passed to the superclass because getView inflates its own row layout.
     * selectedPosition is the one expanded row, and -1 means none.
     */
    private class CountryAdapter extends ArrayAdapter<Country> {

        public LayoutInflater inflater;
        public int selectedPosition = -1;

        public CountryAdapter(@NonNull Context context, @LayoutRes int r, @NonNull List<Country> countries) {
            super(context, r, countries);
            // The cast needs an Activity context; the fragment passes getActivity(), so it must be
            // attached when an adapter is created.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View rowView = convertView;
            final CountryViewHolder holder;

            if (rowView == null) {
                rowView = inflater.inflate(R.layout.rate_list_single_item, parent, false);
                holder = new CountryViewHolder();

                holder.countryInfoHolder = rowView.findViewById(R.id.countryInfoHolder);
                holder.rateHolder = rowView.findViewById(R.id.rateHolder);
                holder.countryName = rowView.findViewById(R.id.tvCountryName);
                holder.phoneCallRate = rowView.findViewById(R.id.tvPhoneCallRate);
                holder.mobileCallRate = rowView.findViewById(R.id.tvMobileCallRate);
                holder.expandIcon = rowView.findViewById(R.id.ivExpandCollapseIcon);

                rowView.setTag(holder);
            } else {
                holder = (CountryViewHolder) rowView.getTag();
            }

            // A new list is made for each bind and captured by this row's click listener, so one
            // row's rates never mix with another's.
            ArrayList<String> rates = new ArrayList<>();

            final Country country = getItem(position);
            holder.countryName.setText(country.name);
            // A recycled row may still show the previous country's rates, so the texts are cleared
            // and the rate area hidden before the expand state below is applied.
            holder.mobileCallRate.setText("");
            holder.phoneCallRate.setText("");
            holder.rateHolder.setVisibility(View.GONE);
            holder.countryInfoHolder.setOnClickListener(v -> {
                if (GuiConfig.favoritesGui == GuiType.Base) {
                    // Tapping the expanded row collapses it. Tapping another row moves the
                    // expansion to that row and starts a rate request, with a blocking progress
                    // dialog shown until a callback arrives.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(getResources().getString(R.string.please_wait));
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        HashMap<String, String> args = new HashMap<>();
                        args.put("country", country.name);
                        API.getAccess().getRate(args, new ApiResponseListener() {
                            @Override
                            public void onSuccess(String s) {
                                dialog.dismiss();

                                // The response is split on "</br>", and each segment adds its text
                                // after the last comma; "X,Mobile,0.05" adds "0.05", and a segment
                                // with no comma is added whole, since lastIndexOf returns -1.
                                if (!TextUtils.isEmpty(s) && s.contains("</br>")) {
                                    Log.d("RateLog", s);
                                    String[] list = s.split("</br>");
                                    if (list != null) {
                                        for (int i = 0; i < list.length; i++) {
                                            if (list[i].contains("Mobile")) {
                                                rates.add(list[i].substring(list[i].lastIndexOf(',') + 1));
                                            } else if (list[i].contains("Landline")) {
                                                rates.add(list[i].substring(list[i].lastIndexOf(',') + 1));
                                            } else {
                                                rates.add(list[i].substring(list[i].lastIndexOf(',') + 1));
                                            }
                                        }
                                    }
                                }

                                MainThreadPoster.getInstance().post(() -> {
                                    // The row may have been recycled for another country while the
                                    // request ran, so results are applied only if it still shows
                                    // this country. The first value fills the mobile rate and the
                                    // second the phone rate.
                                    if (!country.name.contentEquals(holder.countryName.getText())) return;
                                    if (rates != null && rates.size() > 0) {
                                        holder.mobileCallRate.setText(rates.get(0));
                                    }
                                    if (rates != null && rates.size() > 1) {
                                        holder.phoneCallRate.setText(rates.get(1));
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String s) {
                                // On failure the dialog closes, and the row stays expanded with
                                // empty rate texts.
                                dialog.dismiss();
                            }
                        });

                    }

                    // This runs right after the request starts, not after it finishes, so rows are
                    // redrawn at once with the new expand or collapse state.
                    notifyDataSetChanged();
                } else {
                    RateDetailsActivity.Companion.start(RateListFragment.this.getActivity(), country.name);
                }
            });

            // Only the row at selectedPosition expands, with the right arrow; every other row
            // collapses and shows the down arrow.
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    ViewAnimations.expand(holder.rateHolder);
                    holder.expandIcon.setImageResource(R.drawable.ic_right_arrow);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.ic_down_arrow);
                    ViewAnimations.collapse(holder.rateHolder);
                }
            } else {
                holder.expandIcon.setImageResource(R.drawable.ic_down_arrow);
                ViewAnimations.collapse(holder.rateHolder);
            }

            return rowView;
        }


        /**
         * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class CountryViewHolder {
            public View countryInfoHolder;
            public LinearLayout rateHolder;
            public TextView countryName;
            public TextView phoneCallRate;
            public TextView mobileCallRate;
            public ImageView expandIcon;
        }
    }
}
