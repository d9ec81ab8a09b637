/*
 * Lets the user compose a chat event from a title, a description, a date and time, and an optional
 * map location, then sends it as a JSON chat message. onCreate inflates the layout and setupViews
 * wires every click listener. Tapping the label opens a dialog whose choice comes back through
 * onDateChanged, and saveButton or avatarImage put a LocationHelper picker into mapContainer,
 * which reports back through onLocationPicked. eventDate, selectedLocation, googleMap and
 * pickerFragment are shared across these callbacks, and actionButton reads them to build and send
 * the payload.
 */
package com.elvalio.itelmobiledialer.chat.eventMessage;

import androidx.fragment.app.FragmentTransaction;

import app.location.picker.LocationHelper;

import com.google.android.gms.maps.GoogleMap;

public class AddEventActivity extends app.ui.DialerActivity implements app.util.callback.ExpiryCallback, app.location.callback.LocationCallback, com.google.android.gms.maps.OnMapReadyCallback {
    public app.databinding.EditProfileBinding binding;
    /**
     * Chosen event time, reset to now in both onCreate and setupViews and replaced by
     * onDateChanged; only its epoch milliseconds are sent.
     */
    public java.util.Date eventDate;
    public com.google.android.gms.maps.GoogleMap googleMap;
    public app.location.picker.LocationHelper pickerFragment;
    /**
     * Null means no location is chosen. onLocationPicked sets it, the editIcon click clears it,
     * and the send step turns it into text.
     */
    public com.google.android.gms.maps.model.LatLng selectedLocation;

    /**
     * Created in setupViews, so onDateChanged depends on setupViews having run first.
     */
    public java.text.SimpleDateFormat dateFormat;

    public AddEventActivity() {
        super();
    }

    @java.lang.Override
    public void onCreate(@androidx.annotation.Nullable
            android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = androidx.databinding.DataBindingUtil.setContentView(this, com.elvalio.material.R.layout.activity_add_event);
        eventDate = new java.util.Date();
        setupViews();
    }

    @java.lang.Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded to it; onPause and onDestroy forward
        // them before calling super.
        binding.mapView.onResume();
    }

    @java.lang.Override
    public void onPause() {
        binding.mapView.onPause();
        super.onPause();
    }

    @java.lang.Override
    public void onDestroy() {
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    public android.view.View setupViews() {
        // onCreate must come before getMapAsync; passing null restores no saved map state.
        binding.mapView.onCreate(null);
        binding.mapView.getMapAsync(this);

        binding.emailInput.setText("");
        binding.nameInput.setText("");
        eventDate = new java.util.Date();

        binding.cameraIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        // Gives full weekday and month names with 24-hour time, always in English whatever the
        // device locale is.
        dateFormat = new java.text.SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", java.util.Locale.ENGLISH);
        binding.label.setText(dateFormat.format(eventDate));
        binding.label.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                app.chat.util.ChatUtils.showFutureMessageDialog(AddEventActivity.this, AddEventActivity.this);
            }
        });

        // Starting state with no location: only saveButton is offered, and the map and its
        // controls stay hidden.
        binding.editIcon.setVisibility(android.view.View.GONE);
        binding.avatarImage.setVisibility(android.view.View.GONE);
        binding.mapView.setVisibility(android.view.View.GONE);

        binding.editIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                // Drops the chosen location and returns to the starting state; any old marker
                // stays on the map until the next picker click clears it.
                selectedLocation = null;

                binding.editIcon.setVisibility(android.view.View.GONE);
                binding.saveButton.setVisibility(android.view.View.VISIBLE);
                binding.mapView.setVisibility(android.view.View.GONE);
                binding.avatarImage.setVisibility(android.view.View.GONE);

            }

        });
        binding.actionButton.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                try {
                    String location = "";
                    // A missing location is sent as an empty string rather than being left out.
                    if (selectedLocation == null) {
                        location = "";
                    } else location = selectedLocation.toString();

                    app.message.EventPayload.Builder builder = new app.message.EventPayload.Builder();
                    builder.title = binding.emailInput.getText().toString();
                    builder.description = binding.nameInput.getText().toString();
                    builder.time = eventDate.getTime();
                    builder.location = location;
                    app.message.EventPayload event = new app.message.EventPayload(builder);

                    // The event is sent as a JSON chat message
                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("content-type", "json");
                    object.put("message-type", "event");

                    String jsonData = new com.google.gson.Gson().toJson(event);
                    // The Gson output is parsed back into a JSONObject so that message-data nests
                    // as an object and not as an escaped string.
                    object.put("message-data", new org.json.JSONObject(jsonData));
                    jsonData = object.toString();

                    app.vcard.MessageSender.getInstance().send(jsonData);
                    finish();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        binding.saveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                // Removes the earlier marker so that a new pick does not leave two markers.
                if (googleMap != null) googleMap.clear();

                pickerFragment = new LocationHelper(false, AddEventActivity.this);

                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                // replace puts a fresh picker in the container on each click, which drops any
                // picker already there.
                transaction.replace(binding.mapContainer.getId(), pickerFragment);
                transaction.commit();
            }
        });

        binding.avatarImage.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                if (googleMap != null) googleMap.clear();
                binding.mapView.setVisibility(android.view.View.GONE);

                // Same picker flow as saveButton, but it also hides the map view while the user
                // picks again.
                pickerFragment = new LocationHelper(false, AddEventActivity.this);
                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(binding.mapContainer.getId(), pickerFragment);
                transaction.commit();
            }
        });
        return binding.getRoot();
    }


    @java.lang.Override
    public void onDateChanged(java.util.Date date, boolean isToday) {
        eventDate = date;
        // Shows the new date with the same pattern as the initial label.
        binding.label.setText(dateFormat.format(eventDate));
    }


    @java.lang.Override
    public void onLocationPicked(com.google.android.gms.maps.model.LatLng location) {

        this.selectedLocation = location;
        FragmentTransaction transaction;
        transaction = getSupportFragmentManager().beginTransaction();
        // The picker is hidden, not removed, so it stays in the fragment manager until the next
        // replace.
        transaction.hide(pickerFragment);
        transaction.commit();
        // Draws the marker only if the map is already ready; if not, onMapReady draws it later.
        updateMapMarker();
        binding.editIcon.setVisibility(android.view.View.VISIBLE);
        binding.mapView.setVisibility(android.view.View.VISIBLE);
        binding.saveButton.setVisibility(android.view.View.GONE);
        binding.avatarImage.setVisibility(android.view.View.VISIBLE);


    }

    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The map may become ready before or after a pick. Both paths call updateMapMarker, so the
        // marker appears either way.
        updateMapMarker();
    }

    public void updateMapMarker() {
        // Both the map and a location are needed; if either is missing the call does nothing, and
        // a later call draws the marker.
        if ((this.googleMap) == null)
            return;
        if ((selectedLocation) == null)
            return;
        // Centres the camera on the location at zoom level 13, then adds a single marker there.
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(selectedLocation, 13));
        this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(selectedLocation));
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
}
