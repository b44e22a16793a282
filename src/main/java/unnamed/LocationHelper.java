/*
 * Singleton that asks the network provider for a single fix and turns it into the app's Address on
 * a worker thread using Geocoder. The result is stored back on the main looper. registerListener
 * keeps one listener and starts a lookup; the listener is told when the address arrives, then
 * cleared. The static lastAddress is shared through getLastLocation and saveLocation, while
 * currentAddress and addressChanged describe this instance's latest fix.
 */
package unnamed;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 定位：用系统网络定位取得位置，再解析为地址。最近一次的地址供业务请求附带
 */
public class LocationHelper implements LocationListener {

    private static final String TAG = "ViaFly_LocationHelper";

    private static LocationHelper instance;

    /**
     * Static, so saveLocation can also set it from other code without the instance.
     */
    private static Address lastAddress;

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Address currentAddress;

    /**
     * True from a request until its result is stored; it blocks duplicate requests and makes
     * isLocationNeeded report a wait.
     */
    private boolean locating;

    private boolean addressChanged;

    private LocatListener listener;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static Address getLastLocation() {
        return lastAddress;
    }

    public static void saveLocation(Address address) {
        lastAddress = address;
    }

    /**
     * 开始一次定位，正在定位时不重复请求
     */
    @SuppressWarnings("deprecation")
    public void start() {
        if (locating) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // With the network provider disabled no request is made, locating stays false and the
            // listener is not called.
            if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locating = true;
                // Results are delivered on the main looper, so onLocationChanged runs on the main
                // thread.
                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Clearing the flag lets a later start try again.
            locating = false;
            AppLogger.w(TAG, "no location permission", e);
        }
    }

    public Address getCurrentAddress() {
        return currentAddress;
    }

    /**
     * 还没有地址或正在定位时需要等待定位结果
     */
    public boolean isLocationNeeded() {
        return currentAddress == null || locating;
    }

    /**
     * 最近一次定位得到的地址是否与之前不同
     */
    public boolean isAddressChanged() {
        return addressChanged;
    }

    public void registerListener(LocatListener listener) {
        // Replaces any earlier listener; only the latest is told.
        this.listener = listener;
        // Does nothing while a lookup is running; the running lookup then tells this listener.
        start();
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Geocoder can block on network input and output, so the lookup runs on a new thread
        // instead of the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Address address = toAddress(location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first fix currentAddress is null, so this is true; a fix equal by
                        // Address.equals to the previous one gives false.
                        addressChanged = !address.equals(currentAddress);
                        currentAddress = address;
                        saveLocation(address);
                        locating = false;
                        if (listener != null) {
                            listener.onLocatFinish();
                            listener = null;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Coordinates are always set, as strings. The place fields come from the first match only and
     * stay unset if geocoding finds nothing or throws.
     */
    private Address toAddress(Location location) {
        Address address = new Address();
        address.setLatitude(String.valueOf(location.getLatitude()));
        address.setLongitude(String.valueOf(location.getLongitude()));
        try {
            List<android.location.Address> list = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                android.location.Address found = list.get(0);
                address.setCountry(found.getCountryName());
                address.setProvince(found.getAdminArea());
                address.setCity(found.getLocality());
                address.setArea(found.getSubLocality());
                address.setStreet(found.getThoroughfare());
                address.setAddressName(found.getAddressLine(0));
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "geocode failed", e);
        }
        return address;
    }

    /**
     * The remaining LocationListener callbacks do nothing.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
