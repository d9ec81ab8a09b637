/*
 * Builds a cache that maps each phone number in the contacts provider to a digits-only
 * international form, based on the country code passed in the start intent. Each start clears
 * StringCache and, 100 ms later on the handler's thread, sets running and rescans. running is
 * checked on every row and is cleared by onDestroy, so the loop stops early once the service is
 * destroyed.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import app.util.StringUtils;
import app.ui.StringCache;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Pattern;

public class NumberProcessingService extends Service {
  public Handler handler;
  public int countryCode;
  public volatile boolean running = true;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    HandlerThread workerThread = new HandlerThread("NumberProcessingService");
    workerThread.start();
    handler = new Handler(workerThread.getLooper());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null || intent.getExtras() == null) {
      return super.onStartCommand(intent, flags, startId);
    }
    running = false;
    countryCode = intent.getExtras().getInt("country_code");
    StringCache.INSTANCE.clear();
    handler.postDelayed(() -> {
      running = true;
      normalizeNumbers();
    }, 100);

    return super.onStartCommand(intent, flags, startId);
  }

  public void normalizeNumbers() {
    System.currentTimeMillis();

    String[] CONTACT_PROJECT = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECT, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1", null, null);
    while (cursor != null && cursor.moveToNext() && running) {

      String original_number = cursor.getString(0);
      String processed_number = original_number;

      // A number that both starts with * and ends with # is cached unchanged, as is any number
      // containing letters.
      if (!original_number.startsWith("*") || !original_number.endsWith("#")) {
        Pattern regex = Pattern.compile("[a-zA-Z]+");
        if (!regex.matcher(original_number).find()) {
          String tempNumber = original_number.replaceAll("\\D", "");
          String local_formatted_with_countrycode;

          if (tempNumber.startsWith("+")) tempNumber = tempNumber.substring(1);
          // Example with countryCode 880: "0171 234 5678" becomes 01712345678, which starts with 0
          // and has 11 digits, so the 0 is replaced, giving 8801712345678. "0044 20 7946 0000"
          // only loses its leading 00, giving 442079460000.
          if (tempNumber.startsWith("00")) {
            processed_number = tempNumber.substring(2);
          } else if (tempNumber.startsWith("0") && tempNumber.length() >= 7) {
            processed_number = countryCode + tempNumber.substring(1);
          } else if (tempNumber.startsWith(StringUtils.newBuilder("").append(countryCode).toString()) && tempNumber.length() >= 7) {
            processed_number = tempNumber;
          } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String countryCodeRegion = phoneUtil.getRegionCodeForCountryCode(countryCode);
            try {
              Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(original_number, countryCodeRegion);
              // Only a number libphonenumber judges valid is replaced, by its international format
              // stripped to digits. If it is not valid, or parsing throws, the original string is
              // cached unchanged.
              if (phoneUtil.isValidNumber(phoneNumber)) {
                local_formatted_with_countrycode = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                processed_number = local_formatted_with_countrycode.replaceAll("\\D", "");
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
      StringCache.INSTANCE.put(original_number, processed_number);

    }
    if (cursor != null) {
      cursor.close();
    }
  }

  @Override
  public void onDestroy() {
    running = false;
    handler.getLooper().quit();
    super.onDestroy();
  }
}
