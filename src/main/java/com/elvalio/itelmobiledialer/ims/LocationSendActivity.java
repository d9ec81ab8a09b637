package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import app.ui.DialerActivity;
import app.ui2.LocationFinder;
import app.vcard.MessageSender;

import com.elvalio.material.R;

/**
 * Finds the current location, shows it, and sends it to the open chat when the user confirms.
 */
public class LocationSendActivity extends DialerActivity implements LocationFinder.LocationCallback {
    public Location location;
    public TextView locationText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LocationSendActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_send);
        locationText = findViewById(R.id.tvLocation);
        locationText.setText(R.string.finding_location);
        findViewById(R.id.btnSendLocation).setOnClickListener(v -> {
            if (location == null) return;
            MessageSender.getInstance().sendText("location:{{" + location.getLatitude() + "," + location.getLongitude() + "}}");
            finish();
        });
        new LocationFinder().locate(this, this);
    }

    @Override
    public void onLocation(Location location) {
        runOnUiThread(() -> {
            this.location = location;
            locationText.setText(location.getLatitude() + ", " + location.getLongitude());
        });
    }

    @Override
    public void onError(String error) {
        runOnUiThread(() -> locationText.setText(R.string.location_not_found));
    }
}
