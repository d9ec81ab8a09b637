package app.ui;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.elvalio.itelmobiledialer.util.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every country the phone number library knows, with its name, lower-case ISO code and calling
 * code, sorted by name. countriesByIso and defaultCountries find a country by ISO code, e.g. "bd".
 */
public class CountryRegistry {
    public static final List<Country> countries = new ArrayList<>();
    public static final Map<String, Country> countriesByIso = new HashMap<>();
    public static final Map<String, Country> defaultCountries = countriesByIso;

    static {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (String region : phoneUtil.getSupportedRegions()) {
            String iso = region.toLowerCase(Locale.ROOT);
            String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
            Country country = new Country(name, iso, String.valueOf(phoneUtil.getCountryCodeForRegion(region)), 0);
            countries.add(country);
            countriesByIso.put(iso, country);
        }
        Collections.sort(countries, (a, b) -> a.name.compareTo(b.name));
    }
}
