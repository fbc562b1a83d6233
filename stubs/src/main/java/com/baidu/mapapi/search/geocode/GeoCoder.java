// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding handed on to Android's android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding runs through Android's Geocoder, which is built from the context kept by
 * SDKInitializer.initialize. The lookup runs on AsyncTask's thread pool and takes the first
 * address found. In onPostExecute the result reaches the listener only if destroy() has not been
 * called. IOException gives NETWORK_ERROR, and other runtime failures or no match give
 * RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private final Geocoder geocoder;
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
        geocoder = new Geocoder(SDKInitializer.getContext());
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the point up in the background; the result reaches the listener on the main looper.
     * Returns false when no lookup was started.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null)
            return false;
        new ReverseTask(this, option.location).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        List<Address> found;
        try {
            found = geocoder.getFromLocation(point.latitude, point.longitude, 1);
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        } catch (RuntimeException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        if (found == null || found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Address a = found.get(0);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = a.getAdminArea();
        detail.city = a.getLocality();
        detail.district = a.getSubLocality();
        detail.street = a.getThoroughfare();
        result.addressDetail = detail;
        if (a.getMaxAddressLineIndex() >= 0) {
            result.address = a.getAddressLine(0);
        } else {
            // Without an address line, the parts that are known make one.
            StringBuilder sb = new StringBuilder();
            for (String part : new String[] {detail.province, detail.city, detail.district, detail.street}) {
                if (part != null)
                    sb.append(part);
            }
            result.address = sb.toString();
        }
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    void deliver(ReverseGeoCodeResult result) {
        OnGetGeoCoderResultListener l = listener;
        if (!destroyed && l != null)
            l.onGetReverseGeoCodeResult(result);
    }

    static class ReverseTask extends AsyncTask<Void, Void, ReverseGeoCodeResult> {
        private final GeoCoder owner;
        private final LatLng point;

        ReverseTask(GeoCoder owner, LatLng point) {
            this.owner = owner;
            this.point = point;
        }

        @Override
        protected ReverseGeoCodeResult doInBackground(Void... params) {
            return owner.lookUp(point);
        }

        @Override
        protected void onPostExecute(ReverseGeoCodeResult result) {
            owner.deliver(result);
        }
    }
}
