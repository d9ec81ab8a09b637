/*
 * Exposes an account authenticator to the Android account framework: when the system binds with
 * the authenticator action, onBind lazily builds one shared AccountAuthenticator and returns its
 * binder, and any other action gets a null binder. Adding an account is answered with an intent
 * that opens SplashScreenActivity with the LOGIN action and carries the framework's response
 * object. Every other authenticator operation returns null.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;

public class AccountAuthenticatorService extends Service {
	/**
	 * Static, so the authenticator created on the first matching bind is reused for all later
	 * binds, even by a new service instance, and it keeps the Context of the service that created
	 * it.
	 */
	public static AccountAuthenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		if (intent.getAction().equals(
				AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
			if (authenticator == null)
				authenticator = new AccountAuthenticator(this);
			ret = authenticator.getIBinder();
		}

		return ret;
	}

	private static class AccountAuthenticator extends
			AbstractAccountAuthenticator {
		public Context context;

		public AccountAuthenticator(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response,
				String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) {
			Bundle bundle = new Bundle();

			Intent intent = new Intent(context, SplashScreenActivity.class);
			intent.setAction("LOGIN");
			// Puts the framework's response callback in the intent, so the screen this intent
			// starts has it to report the result of adding the account.
			intent.putExtra("accountAuthenticatorResponse", response);

			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response,
				Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response,
				String accountType) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response,
				Account account, String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response,
				Account account, String[] features) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response,
				Account account, String authTokenType, Bundle options) {
			return null;
		}
	}
}
