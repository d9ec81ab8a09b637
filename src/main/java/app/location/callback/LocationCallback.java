package app.location.callback;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives a chosen location as a latitude and longitude pair.
 */
public interface LocationCallback {

    void onLocationPicked(LatLng location);

}
