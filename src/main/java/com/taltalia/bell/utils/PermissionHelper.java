/*
 * A singleton that holds the application context and at most one network callback. request first
 * calls release, then asks for a Wi-Fi network and binds the process to it each time the network
 * becomes available; release undoes this. scanWifi wraps the scan-results broadcast in an
 * Observable with a 10 s fallback. init must run before scanWifi and isLocationEnabled, which read
 * the stored context.
 */
package com.taltalia.bell.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Wi-Fi and network helper: binds the app's traffic to the Wi-Fi network (a device's hotspot has
 * no internet, so the system would route around it), and scans for networks.
 */
public class PermissionHelper {

    public interface PermissionResultListener {
        void onResult(int value);
    }

    /**
     * Created when the class loads, so getInstance never returns null; context stays null until
     * init runs.
     */
    private static PermissionHelper instance = new PermissionHelper();
    private Context context;
    /**
     * The one live network request; release unregisters it and clears this field.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks for a Wi-Fi network and binds the process to it; the listener hears 1 once bound.
     */
    public void request(Activity activity, final PermissionResultListener listener) {
        final ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Releasing first makes a second request replace the earlier callback instead of stacking
        // another, and undoes any earlier binding.
        release(activity);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // Kept per callback, so each request reports to its listener once.
            private boolean told;

            @Override
            public void onAvailable(Network network) {
                // onAvailable can fire again when the network comes back, and each time it binds
                // again; Android 6 and later use bindProcessToNetwork, older versions the static
                // setProcessDefaultNetwork.
                boolean bound = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? cm.bindProcessToNetwork(network)
                        : ConnectivityManager.setProcessDefaultNetwork(network);
                if (!told) {
                    // The listener hears 1 if the first bind succeeded and 0 otherwise; later
                    // binds are silent.
                    told = true;
                    // Network callbacks do not arrive on the main thread, so the result is posted
                    // to the activity's UI thread.
                    activity.runOnUiThread(() -> listener.onResult(bound ? 1 : 0));
                }
            }
        };
        // The request stays active until release, and the listener is never called if no Wi-Fi
        // network appears.
        cm.requestNetwork(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback);
    }

    public void release(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback != null) {
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                Logger.warn("release: " + e);
            }
            networkCallback = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Null removes the binding, so traffic follows the system default again; this runs
            // even when there was no callback.
            cm.bindProcessToNetwork(null);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    /**
     * The networks in range. With startScan a new scan is asked for first, and the results come
     * when it ends (or after 10 s with what the last scan found).
     */
    public Observable<List<ScanResult>> scanWifi(boolean startScan) {
        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!startScan) {
            // Observable.just reads the results now, when scanWifi is called, not when someone
            // subscribes.
            return Observable.just(results(wm));
        }
        return Observable.<List<ScanResult>>create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(results(wm));
                    emitter.onComplete();
                }
            };
            // Registered before startScan, so the broadcast can't arrive before anyone is
            // listening.
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // RxJava runs the cancellable on dispose and after onComplete, so the receiver is
            // unregistered on either path.
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
            // When the system refuses to start a scan, the results already held are emitted at
            // once.
            if (!wm.startScan()) {
                emitter.onNext(results(wm));
                emitter.onComplete();
            }
        }).timeout(10, java.util.concurrent.TimeUnit.SECONDS, Observable.fromCallable(() -> results(wm)));
    }

    private static List<ScanResult> results(WifiManager wm) {
        List<ScanResult> list = wm.getScanResults();
        // A null list becomes an empty one, so subscribers never receive null.
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isLocationEnabled() {
        // Static, yet it reads the singleton's context, so init must have run.
        LocationManager lm = (LocationManager) instance.context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider is enough.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
