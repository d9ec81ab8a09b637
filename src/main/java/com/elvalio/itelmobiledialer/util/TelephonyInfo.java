package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class TelephonyInfo {
    /**
     * Set on the first getInstance call and kept from then on. Later calls ignore their context,
     * so the numbers are never refreshed.
     */
    public static TelephonyInfo instance;

    public String line1Number;
    public String line2Number;

    private static class GeminiMethodNotFoundException extends Exception {

        public static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    public static TelephonyInfo getInstance(Context context) {

        if (instance == null) {
            instance = new TelephonyInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            instance.line1Number = telephonyManager.getLine1Number();
            instance.line2Number = null;

            // If getLine1NumberGemini(int) cannot be called, the exception skips the slot 1
            // lookup. The catch then retries both slots with getLine1Number(int).
            try {
                if (instance.line1Number == null || instance.line1Number.length() == 0) {
                    instance.line1Number = getPhoneMethodValue(context, "getLine1NumberGemini", 0);
                }
                instance.line2Number = getPhoneMethodValue(context, "getLine1NumberGemini", 1);
            } catch (GeminiMethodNotFoundException e) {
                e.printStackTrace();

                // Fall back to the plain method name with a slot index
                try {
                    // Runs only after the Gemini lookup threw. If this attempt throws too,
                    // line2Number stays null and line1Number keeps whatever value it already had.
                    if (instance.line1Number == null || instance.line1Number.length() == 0) {
                        instance.line1Number = getPhoneMethodValue(context, "getLine1Number", 0);
                    }
                    instance.line2Number = getPhoneMethodValue(context, "getLine1Number", 1);
                } catch (GeminiMethodNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return instance;
    }

    public static String getPhoneMethodValue(Context context, String method, int param) throws GeminiMethodNotFoundException {

        String value = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Looks up a public method with a single int parameter on the manager's runtime class.
            Method gemini = Class.forName(telephonyManager.getClass().getName()).getMethod(method, int.class);
            Object result = gemini.invoke(telephonyManager, param);
            // A null result gives null rather than an exception, so the caller treats it as a
            // found method with no number.
            if(result != null) {
                value = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing method or an access or invocation error, becomes this
            // exception carrying the method name, which sends getInstance to its fallback.
            throw new GeminiMethodNotFoundException(method);
        }

        return value;
    }

    public ArrayList<String> getPhoneNumbers() {
        ArrayList<String> numberList = new ArrayList<>();
        // Null and empty strings are both skipped, so an empty line number never enters the list.
        if (line1Number != null && line1Number.length() != 0) {
            numberList.add(line1Number);
        }
        if (line2Number != null && line2Number.length() != 0) {
            numberList.add(line2Number);
        }

        // Returns null rather than an empty list when neither line has a number, so callers must
        // check for null.
        if (numberList.size() == 0) {
            return null;
        } else {
            return numberList;
        }
    }
}
