/*
 * Shows a shared location on a map. bind parses a LatLng from the message text with
 * MediaTextParser and stores it on the map view's tag. updateMapCamera runs from both bind and
 * onMapReady, so the marker appears whether the map loads before or after binding.
 */
package app.chat.viewholder;

import android.view.View;

import app.chat.ChatMessage;
import app.chat.media.MediaTextParser;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.material.R;

public class LocationMessageHolder extends MessageViewHolder implements com.google.android.gms.maps.OnMapReadyCallback {
    public MapView mapView;
    public GoogleMap googleMap;

    public LocationMessageHolder(View itemView) {
        super(itemView);
        mapView = (MapView) itemView.findViewById(R.id.mapView);
        if (mapView != null) {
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
        LatLng latLng = MediaTextParser.parseLatLng(message.content);
        // The tag carries the position to updateMapCamera, which may run later from onMapReady.
        mapView.setTag(latLng);
        updateMapCamera();
    }

    public final void updateMapCamera() {
        if (googleMap == null) return;
        LatLng latLng = (LatLng) mapView.getTag();
        // A null position returns before clearing, so the map keeps whatever it showed before.
        if (latLng == null) return;

        // Zoom 13. Each call replaces any earlier marker with one for this location.
        googleMap.clear();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
}
