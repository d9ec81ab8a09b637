/*
 * Intercepts dialed international numbers and offers them to the app's dialer instead. It acts
 * only when an account key and token exist and the integratewithdialer preference is on. The
 * dialed number is reduced to digits and converted to international form by toInternationalNumber.
 * Numbers starting with the user's stored country code are left to the phone. Others that start
 * with + or 00, or pass isValidNumber, are taken over when DialerService.isConnected is set: the
 * native call is cancelled, the service is started, and InternationalCallInterceptDialog opens
 * with the digits.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.Preferences;
import app.cache.UserSession;
import app.ui.AppUtil;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.dialogues.InternationalCallInterceptDialog;
import com.elvalio.itelmobiledialer.service.DialerService;

public class InternationalCallReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		String user_country_code;
		try {
			String username = UserSession.getAccountKey();
			String password = UserSession.getAccountToken();
			boolean shouldIntegrate = Preferences.getBoolean("integratewithdialer",false);
			boolean isLoggedIn = username.length() != 0 && password.length() != 0 && shouldIntegrate;
			if (!isLoggedIn)
				return;
			String numberToCall = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			String callingCountryCode = AppUtil.getCountryCode2(numberToCall);
			user_country_code = Preferences.getString("user_country_code","");
			String normalizedNumberToCall = numberToCall.replaceAll("\\D", "");
			String intl_num_to_call = toInternationalNumber(normalizedNumberToCall);

			// Calls inside the user's own country are not intercepted; the broadcast is left
			// untouched, so the call goes ahead.
			if (intl_num_to_call.startsWith(user_country_code))
				return;
			if (numberToCall.startsWith("+") || numberToCall.startsWith("00") || isValidNumber(numberToCall.replaceAll("\\D", ""), callingCountryCode)) {
				if (DialerService.isConnected) {
					if (numberToCall.startsWith("00")) {
						numberToCall = numberToCall.substring(2);

					}
					// Clearing the ordered broadcast's result data stops the phone from placing
					// the call itself.
					setResultData(null);
					context.startService(new Intent(context, DialerService.class));
					Intent alertIntent = new Intent(context,InternationalCallInterceptDialog.class);
					alertIntent.putExtra("number", numberToCall.replaceAll("\\D", ""));
					alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(alertIntent);
					// The flag is cleared after one interception, so a later call is only taken
					// over once other code sets it again.
					DialerService.isConnected =false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips the international prefix or replaces a trunk 0 with the stored country code. The 00
	 * and 011 checks must come before the plain 0 check; otherwise 011 numbers would get a country
	 * code added. Example: stored code 44, input 07911 gives 447911; input 0044123 gives 44123.
	 */
	public String toInternationalNumber(String normalizedNumber) {
		String internationalNumber = "";

		if (normalizedNumber.startsWith("00")) {
			internationalNumber = normalizedNumber.substring(2);
		} else if (normalizedNumber.startsWith("011")) {
			internationalNumber = normalizedNumber.substring(3);
		} else if (normalizedNumber.startsWith("0")) {
			String user_country_code = Preferences.getString("user_country_code","");
			internationalNumber = Preferences.getString("user_country_code", "")
					+ normalizedNumber.substring(1);
		} else {
			internationalNumber = normalizedNumber;
		}
		return internationalNumber;

	}

	public boolean isValidNumber(String _phoneNumber, String _countryCode) {
		String phoneNumber = _phoneNumber;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumberObj;
		try {
			// A leading + is added so the library reads the digits as carrying their own calling
			// code.
			if (!phoneNumber.startsWith("+")) {
				phoneNumber = "+" + phoneNumber;
			}
			// Non-digits are stripped from the country code before parsing; an empty or unparsable
			// code lands in the catch and gives false.
			int numberCode = Integer.parseInt(_countryCode.replaceAll("\\D", ""));
			String defRegion = phoneUtil.getRegionCodeForCountryCode(numberCode);
			phoneNumberObj = phoneUtil.parse(phoneNumber, defRegion);
		} catch (Exception e) {
			System.err.println("NumberParseException was thrown: " + e.toString());
			return false;
		}
		return phoneUtil.isValidNumber(phoneNumberObj);
	}
}
