/*
 * A lazily created singleton that reports this device to the server so push can reconnect.
 * checkConnect first calls loaction to try to refresh the cached position. It then builds a
 * JpushRequest from the device id, user id, stored registration id and cached location. The
 * request is sent only when a registration id exists, and both the reply and any error are
 * ignored. loaction takes a last known position from GPS or the network, and cacheLoc
 * reverse-geocodes it into LocationCache.
 */
package com.velvorix.topfun.config;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.config.cache.LocationCache;
import com.velvorix.topfun.config.model.ConfigLocation;
import com.velvorix.topfun.config.model.JpushRequest;
import com.velvorix.topfun.config.model.JpushResult;
import com.velvorix.topfun.config.service.ConfigService;
import com.velvorix.topfun.push.PushCache;
import com.velvorix.topfun.utils.EmptyUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ConfigManager {
    private ConfigService configService;
    private static ConfigManager configManager;

    public static ConfigManager getInstance() {
        if (configManager == null) {
            configManager = new ConfigManager();
        }
        return configManager;
    }

    /**
     * The constructor is private, so instances come only from getInstance. The service is created
     * once from the app's shared RestAdapter.
     */
    private ConfigManager() {
        RestAdapter restAdapter = AppProxy.getInstance().getRestAdapter();
        configService = restAdapter.create(ConfigService.class);
    }

    public void checkConnect() {
        // loaction runs before the cache is read, so a position found now is used in this request.
        // Otherwise whatever LocationCache already holds is sent.
        loaction();
        JpushRequest parame = new JpushRequest();
        parame.deviceId = AppProxy.getInstance().getAppConfig().getDeviceID();
        parame.userId = AppProxy.getInstance().getAccountManager().getUserId();
        parame.registrationId = PushCache.loadReId();
        ConfigLocation loc = LocationCache.loadCachedLocation();
        parame.latitude = loc.latitude;
        parame.longitude = loc.longitude;
        parame.position = loc.position;
        // Without a registration id there is nothing to reconnect, so no request is made.
        if (!TextUtils.isEmpty(parame.registrationId)) {
            // need re connect
            configService.reconnectApp(parame)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JpushResult>() {
                        @Override public void call(JpushResult jpushResult) {
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                        }
                    });
        }
    }

    public void loaction() {

        // 获取位置
        LocationManager locationManager;
        // 获取系统服务
        try {
            // Any exception in this block is swallowed, for example a SecurityException when
            // location permission is missing, so nothing is cached.
            locationManager = (LocationManager) AppProxy.getInstance()
                    .getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // When GPS is on, only its last known fix is used. If there is none, nothing is cached
            // and the network is not tried.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 通过GPS定位
                Location location =
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    cacheLoc(location);
                }
            } else {
                // 通过网络定位
                LocationListener locationListener = new LocationListener() {

                    // 位置发生改变后调用
                    @Override public void onLocationChanged(Location location) {

                    }

                    // provider 被用户关闭后调用
                    @Override public void onProviderDisabled(String provider) {
                    }

                    // provider 被用户开启后调用
                    @Override public void onProviderEnabled(String provider) {
                    }

                    // provider 状态变化时调用
                    @Override public void onStatusChanged(String provider, int status,
                            Bundle extras) {

                    }
                };
                // Network updates are requested every 1000 ms with no minimum distance, but the
                // listener ignores them. The position used is the last known network location read
                // right after, which may be null and is then skipped by cacheLoc.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                        locationListener);

                Location location =
                        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                cacheLoc(location);
            }
        } catch (Exception e) {
        }
    }

    private void cacheLoc(Location location) {
        if (location != null) {
            // 不为空,获取经纬度
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder gc =
                    new Geocoder(AppProxy.getInstance().getContext(), Locale.getDefault());
            List<Address> locationList;
            try {
                // At most one address is requested. An empty result or an IOException leaves the
                // cache unchanged.
                locationList = gc.getFromLocation(latitude, longitude, 1);
                if (!EmptyUtil.isEmpty(locationList)) {
                    Address address = locationList.get(0);
                    // The address's feature name becomes the position text, and a null or empty
                    // name is stored as an empty string.
                    String p = address.getFeatureName();
                    ConfigLocation configLocation = new ConfigLocation();
                    configLocation.latitude = latitude;
                    configLocation.longitude = longitude;
                    configLocation.position = TextUtils.isEmpty(p) ? "" : p;
                    LocationCache.cacheLoaction(configLocation);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
