/*
 * Shows an event message with its title, description, formatted time and, when the event has a
 * location, a map. bind parses the content into an EventPayload and pulls coordinates from the
 * text inside the first parentheses of the location. It stores them in latLng, location and the
 * map view's tag. The map loads asynchronously, and both onMapReady and bind call updateMapCamera,
 * so whichever runs last draws the marker from the tag. Tapping the time opens the calendar's
 * insert screen.
 */
package app.chat.viewholder;

import android.content.Intent;
import android.location.Location;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chat.ChatMessage;
import app.chat.util.ChatUtils;
import app.message.EventPayload;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

public class LocationEventMessageHolder extends MessageViewHolder implements com.google.android.gms.maps.OnMapReadyCallback {
    public MapView mapView;
    /**
     * Stays null until onMapReady; until then updateMapCamera returns at once.
     */
    public GoogleMap googleMap;

    public TextView tvEventTitle;
    public TextView tvEventDescription;
    public TextView tvEventTime;
    public TextView tvLocation;
    /**
     * Mirrors the map view's tag, but updateMapCamera reads the tag, not this field.
     */
    public LatLng latLng;
    /**
     * Keeps the parsed coordinates of the bound message; it is cleared when a message has no
     * parsable location.
     */
    public Location location = null;

    public LocationEventMessageHolder(View itemView) {
        super(itemView);
        mapView = (MapView) itemView.findViewById(R.id.mapview);

        tvEventTitle = itemView.findViewById(R.id.eventTitle);
        tvEventDescription = itemView.findViewById(R.id.event_description);
        tvEventTime = itemView.findViewById(R.id.event_time);
        tvLocation = itemView.findViewById(R.id.location);

        if (mapView != null) {
            // Passing null gives the MapView no saved state; it must receive onCreate before
            // getMapAsync can deliver the map.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        updateMapCamera();
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        try {
            // A null payload returns before any view or field is changed. A parse failure throws
            // JSONException, which is caught at the end of bind.
            final EventPayload eventPayload = (EventPayload) ChatUtils.parseInteractiveMessage(message.content);
            if (eventPayload == null)
                return;
            // Cleared before parsing so that a reused holder whose new message lacks coordinates
            // does not keep the previous message's position.
            latLng = null;
            location = null;
            mapView.setTag(null);
            // A null or empty location hides both the text and the map.
            if (TextUtils.isEmpty(eventPayload.location)) {
                tvLocation.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            } else {
                tvLocation.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                String locationText = eventPayload.location;

                try {
                    // Takes the text between the first '(' and ')', e.g. "Park (23.81, 90.41)" gives
                    // ["23.81", " 90.41"]. A missing parenthesis makes substring throw, and that is
                    // caught below.
                    String[] locationTexts = locationText.substring(locationText.indexOf('(') + 1, locationText.indexOf(')')).split(",");
                    // Fewer than two parts leaves latLng, the tag and location cleared.
                    if (locationTexts.length >= 2) {
                        // A non-numeric part such as "Park (abc, 90.41)" throws
                        // NumberFormatException, which the general catch absorbs, leaving latLng,
                        // the tag and location cleared; latLng is assigned only after both numbers
                        // parse.
                        double lat = Double.parseDouble(locationTexts[0].trim());
                        double lng = Double.parseDouble(locationTexts[1].trim());
                        latLng = new LatLng(lat, lng);
                        mapView.setTag(latLng);

                        location = new Location("gps");
                        location.setLatitude(lat);
                        location.setLongitude(lng);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            tvEventTitle.setText(eventPayload.title);
            tvEventDescription.setText(eventPayload.description);
            // Opens the calendar insert screen prefilled with the event's start time, title,
            // description and place.
            tvEventTime.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventPayload.time)
                        .putExtra(CalendarContract.Events.TITLE, eventPayload.title)
                        .putExtra(CalendarContract.Events.DESCRIPTION, eventPayload.description)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, eventPayload.location);
                itemView.getContext().startActivity(intent);
            });
            // Locale.ENGLISH keeps weekday and month names in English whatever the device
            // language; HH gives a 24-hour clock.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", Locale.ENGLISH);
            tvEventTime.setText(simpleDateFormat.format(eventPayload.time));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON failure, redrawing from whatever the tag holds.
        updateMapCamera();
    }

    /**
     * The map is cleared before the tag is checked, so a message without coordinates shows an
     * empty map rather than an earlier marker.
     */
    public final void updateMapCamera() {
        if (googleMap == null) return;
        googleMap.clear();
        LatLng latLng = (LatLng) mapView.getTag();
        if (latLng == null) return;

        // Zoom 13. Old markers are removed above, so a reused holder shows only the current
        // marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

}
