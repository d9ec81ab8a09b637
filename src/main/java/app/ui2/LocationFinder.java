/*
 * Fetches one device location and hands it to a callback or a receiver. Each entry point first
 * reads the last known GPS and network fixes and delivers the newer one. If neither exists, it
 * requests live updates from the enabled providers and starts a ten-second timer. Whichever fires
 * first, a listener update or the timer, cancels the timer, unregisters both listeners and
 * delivers any fix it has. The manager, the provider flags, the last fixes, the context, the
 * callback and the receiver are fields shared by all of these paths.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.iftalab.runtimepermission.DangerousPermission.LocationPermission;
import com.elvalio.material.R;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {
  /**
   * Created from the context on first use and reused by later calls.
   */
  public LocationManager locationManager;
  public boolean gpsEnabled=false;
  public boolean networkEnabled=false;
  
  /**
   * Last known fixes: the one with the later getTime wins, and equal times go to the network fix.
   */
  public Location networkLocation=null;
  public Location gpsLocation=null;
  public Context context;
  public LocationCallback callback;
  /**
   * Each waiting call creates a new Timer, which the listeners and the fallback task cancel.
   */
  public Timer timer;
  
  // Runs when no location update arrived in time and falls back to the last known locations.
  class FallbackTimerTask extends TimerTask {
   
    
    @Override
    @SuppressLint ("MissingPermission")
    
    public void run() {
      // Unregistering first stops a late update from delivering after the fallback has run.
      locationManager.removeUpdates(gpsListener);
      locationManager.removeUpdates(networkListener);
      timer.cancel();
      // Last known fixes are read again after the wait; without permission the earlier values
      // stay.
      if (context!=null && LocationPermission.getAccess(context).hasPermission()) {
        if (gpsEnabled)
          gpsLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (networkEnabled)
          networkLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
      if (gpsLocation!=null && networkLocation!=null) {
        if (gpsLocation.getTime()>networkLocation.getTime())
          deliver(gpsLocation);
        else
          deliver(networkLocation);
        return;
      }
      if (gpsLocation!=null) {
        deliver(gpsLocation);
        return;
      }
      if (networkLocation!=null) {
        deliver(networkLocation);
        return;
      }
      // An error is reported only on the callback path; with a receiver set, a timeout with no fix
      // reports nothing.
      if (context!=null && receiver==null)
        callback.onError(context.getString(R.string.locationIsNotAvailable));
    }
  }
  
  /**
   * Used by locate: onLocation gets the chosen fix, and onError gets the localized "not available"
   * text.
   */
  public interface LocationCallback {
    void onLocation(Location location);
    
    void onError(String error);
  }
  
  /**
   * Returns false only when both providers are disabled, after reporting the error; otherwise it
   * returns true, even when the result arrives later.
   */
  @SuppressLint ("MissingPermission")
  public boolean locate(final Context context,LocationCallback callback) {
    this.context=context;
    this.callback=callback;
    // Clearing the receiver routes later deliveries from the listeners and the timer to the
    // callback.
    this.receiver=null;
    if (locationManager==null)
      locationManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    // If the check throws, the flag keeps its previous value, which is false on first use.
    try {
      gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      networkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!(gpsEnabled || networkEnabled)) {
      callback.onError(context.getString(R.string.locationIsNotAvailable));
      return false;
    } else {
      // Last known fixes are read only with location permission; without it the fields keep what
      // they held.
      if (context!=null && LocationPermission.getAccess(context).hasPermission()) {
        if (gpsEnabled)
          gpsLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (networkEnabled)
          networkLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
      if (gpsLocation!=null && networkLocation!=null) {
        if (gpsLocation.getTime()>networkLocation.getTime())
          callback.onLocation(gpsLocation);
        else
          callback.onLocation(networkLocation);
        return true;
      }
      if (gpsLocation!=null) {
        callback.onLocation(gpsLocation);
        return true;
      }
      if (networkLocation!=null) {
        callback.onLocation(networkLocation);
        return true;
      }
      callback.onError(context.getString(R.string.locationIsNotAvailable));
      // Zero interval and zero distance ask for updates as often as the provider gives them.
      if (gpsEnabled)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,gpsListener);
      if (networkEnabled)
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,networkListener);
      timer=new Timer();
      // 1000 * 10 ms is a ten-second wait before the fallback task runs.
      timer.schedule(new FallbackTimerTask(),1000 * 10);
    }
    return true;
  }
  
  /**
   * The first GPS update ends the wait: it cancels the timer, delivers the fix and unregisters
   * both listeners.
   */
  public LocationListener gpsListener=new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      timer.cancel();
      deliver(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(networkListener);
    }
    
    @Override
    public void onStatusChanged(String provider,int status,Bundle extras) {
    
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    
    }
    
    // A disabled provider is reported through the callback even when a receiver is set.
    @Override
    public void onProviderDisabled(String provider) {
      callback.onError(context.getString(R.string.locationIsNotAvailable));
    }
  };
  
  /**
   * Same steps as gpsListener, for the network provider.
   */
  public LocationListener networkListener=new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      timer.cancel();
      deliver(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(gpsListener);
    }
    
    @Override
    public void onStatusChanged(String provider,int status,Bundle extras) {
    
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    
    }
    
    @Override
    public void onProviderDisabled(String provider) {
      callback.onError(context.getString(R.string.locationIsNotAvailable));
    }
  };
  
  
  public static abstract class LocationReceiver  {
    public abstract void onLocation(Location location);
  }
  
  /**
   * When non-null, deliver sends fixes here instead of to the callback.
   */
  public LocationReceiver receiver;
  
  private void deliver(Location location) {
    if (receiver!=null)
      receiver.onLocation(location);
    else
      callback.onLocation(location);
  }
  
  /**
   * Same flow as locate, but without error reports: it returns false silently when no provider is
   * enabled and requests updates only with permission. It doesn't set context or callback, so
   * those keep their values from an earlier locate call.
   */
  @SuppressLint ("MissingPermission")
  public boolean locateWithReceiver(final Context context,LocationReceiver receiver) {
    this.receiver=receiver;
    if (locationManager==null)
      locationManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    try {
      gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      networkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!(gpsEnabled || networkEnabled)) {
      return false;
    } else {
      if (context!=null && LocationPermission.getAccess(context).hasPermission()) {
        if (gpsEnabled)
          gpsLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (networkEnabled)
          networkLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
      if (gpsLocation!=null && networkLocation!=null) {
        if (gpsLocation.getTime()>networkLocation.getTime())
          this.receiver.onLocation(gpsLocation);
        else
          this.receiver.onLocation(networkLocation);
        return true;
      }
      if (gpsLocation!=null) {
        this.receiver.onLocation(gpsLocation);
        return true;
      }
      if (networkLocation!=null) {
        this.receiver.onLocation(networkLocation);
        return true;
      }
      if (context!=null && LocationPermission.getAccess(context).hasPermission()) {
        if (gpsEnabled)
          locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,gpsListener);
        if (networkEnabled)
          locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,networkListener);
      }
      timer=new Timer();
      timer.schedule(new FallbackTimerTask(),1000 * 10);
    }
    return true;
  }
}
