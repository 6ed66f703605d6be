/*
 * Obtains one sufficiently accurate device location and, optionally, an address for it, reporting
 * both through a LocationResult callback. getLocation stores the caller's settings, registers GPS
 * and network listeners for whichever providers are enabled, and starts a two-minute timer. The
 * first fix with accuracy of 100 metres or better from either listener cancels the timer and goes
 * to gotLocation. It can also start a background reverse-geocode whose result goes to gotAddress,
 * and it unregisters both listeners. If the timer fires first, both listeners are removed and
 * gotLocation receives null. stopGetLocation abandons a pending request by removing the listeners
 * and the timer.
 */
package sg.com.meldetix.framework.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CCurrentLocation {
    private Activity activity;

    private LocationManager lm;

    private LocationResult locationResult;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;

    /**
     * When true, each accepted fix is also reverse-geocoded and the resulting address is passed to
     * gotAddress.
     */
    private boolean requireReverseGeocode = false;

    public void getLocation(Activity activity, LocationResult result,
            boolean requireReverseGeocode) {
        this.requireReverseGeocode = requireReverseGeocode;
        this.activity = activity;
        // The LocationResult callback passes the location value back to the caller.
        locationResult = result;
        // The LocationManager is fetched once and reused across calls until stopGetLocation clears
        // it.
        if (lm == null)
            lm = ((LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE));

        // exceptions will be thrown if provider is not permitted.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            // report that no location is available
            result.gotLocation(null);
            return;
        }

        if (gps_enabled) {
            // Zero minimum time and distance ask for updates as often as the provider produces
            // them; the listeners unregister themselves after the first acceptable fix.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    locationListenerGps);
        }
        if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListenerNetwork);
        }
        // A timer left from an earlier call is cancelled, so only the newest request can time out.
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        timer1 = new Timer();
        // 60 * 1000 * 2 = 120000 ms.
        timer1.schedule(new LocationTimeout(), 60 * 1000 * 2); // 2 minutes
    }

    public void stopGetLocation() {
        if (lm != null) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
            // Clearing lm makes the next getLocation fetch the LocationManager again.
            lm = null;
        }

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
    }

    private Timer timer1;

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Fixes that are null or less accurate than 100 m are ignored, and updates keep
            // arriving until a better fix comes or the timeout fires.
            boolean acceptable = isLocationAcceptable(location);

            if(!acceptable) {
                return;
            }

            // The timer is cancelled first so that LocationTimeout cannot also report null after a
            // fix has been delivered.
            timer1.cancel();
            locationResult.gotLocation(location);

            if(location != null) {
                if(requireReverseGeocode) {
                    // Perform reverse geocoding.
                    new ReverseGeocodeAsyncTask().execute(location);
                }
            }

            // Both listeners are removed so the other provider cannot report a second location.
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        // Mirrors the GPS listener, but removes that listener instead once this one accepts a fix.
        public void onLocationChanged(Location location) {
            boolean acceptable = isLocationAcceptable(location);

            if(!acceptable) {
                return;
            }

            timer1.cancel();
            locationResult.gotLocation(location);

            if(location != null) {
                if(requireReverseGeocode) {
                    // Perform reverse geocoding.
                    new ReverseGeocodeAsyncTask().execute(location);
                }
            }

            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private boolean isLocationAcceptable(Location location) {
        if(location == null) { return false; }

        final float MININUM_ACCURACY = 100.0f;

        // getAccuracy is an estimated radius in metres; for example, 65 m passes and 150 m is
        // rejected.
        if(location.getAccuracy() <= MININUM_ACCURACY) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the Timer's own background thread, so gotLocation(null) is called from that thread
     * rather than the UI thread.
     */
    class LocationTimeout extends TimerTask {
        public void run() {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);

            locationResult.gotLocation(null);
        }
    }

    /**
     * Looks up an address for the fix off the UI thread and hands it, or null, to gotAddress on
     * the UI thread.
     */
    private class ReverseGeocodeAsyncTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... params) {
            if(params.length == 0) { return null; }

            String address = null;
            Location location = params[0];

            Geocoder geocoder = new Geocoder(activity);
            List<Address> addresses = null;

            try {
                // Asks for at most one result; an IOException leaves addresses null, which yields
                // a null address.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                // Ignored.
            }

            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                // Join the address lines, one per line.
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence the <=; a value of -1 appends nothing
                // and the address stays null.
                for(int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                    sb.append(addr.getAddressLine(i)
                            + "\n");
                }

                if(sb.length() > 0) {
                    // Drops the trailing newline, so the lines "1 Main St" and "City" become "1
                    // Main St\nCity".
                    address = sb.substring(0, sb.length() - 1).toString();
                }
            }
            return address;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            locationResult.gotAddress(address);
        }
    }

    /**
     * gotLocation receives null when no provider is enabled or the timeout fires, and gotAddress
     * receives null when no address was found.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
        public abstract void gotAddress(String address);
    }
}
