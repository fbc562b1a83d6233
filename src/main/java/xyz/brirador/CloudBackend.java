/*
 * Single static access point to two cloud stores, AVOS cloud and Parse: initAll sets both up, and
 * the other methods query, save or delete objects on them. Synchronous methods block on the
 * network and return a TaskResult carrying success, error and data. The Async and InBackground
 * variants either run a synchronous method in an AsyncTask or use the SDK's own background call
 * through small callback adapters. Methods with an isAv flag use AVOS cloud when it is true, and
 * every overload without the flag uses Parse.
 */
package xyz.brirador;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;

import xyz.brirador.ResultTypes.TaskResult;

public class CloudBackend {
    /**
     * Log tag shared by the callback adapters and tasks in this package.
     */
    static final String TAG = CloudBackend.class.getSimpleName();

    /**
     * Sets up both SDKs, AVOS first and then Parse; the query and save methods below rely on this
     * having run.
     */
    public static void initAll(final Context context) {
        initAvos(context);
        initParse(context);
    }

    private static void initAvos(final Context context) {
        String applicationId;
        String clientKey;
        // the environment type is fixed to "prod"
        if ("prod".equals("prod")) {
            applicationId = "YOUR_AVOS_APP_ID";
            clientKey = "YOUR_AVOS_CLIENT_KEY";
        } else {
            applicationId = "YOUR_AVOS_DEV_APP_ID";
            clientKey = "YOUR_AVOS_DEV_CLIENT_KEY";
        }

        // 设置两个参数后才能开始使用sdk，appId,appKey
        AVOSCloud.initialize(context, applicationId, clientKey);

        // 启用崩溃错误统计
        AVAnalytics.enableCrashReport(context, true);

        Log.d(TAG, "DataAccessNetBackend.initAvos exit, EnvironmentType=prod");
    }

    private static void initParse(final Context context) {
        String applicationId;
        String clientKey;
        // the environment type is fixed to "prod"
        if ("prod".equals("prod")) {
            applicationId = "YOUR_PARSE_APP_ID";
            clientKey = "YOUR_PARSE_CLIENT_KEY";
        } else {
            applicationId = "YOUR_PARSE_DEV_APP_ID";
            clientKey = "YOUR_PARSE_DEV_CLIENT_KEY";
        }

        // The server is read from the manifest's com.parse.SERVER_URL meta-data.
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(applicationId)
                .clientKey(clientKey)
                .server(Assertions.getMetaData(context, "com.parse.SERVER_URL"))
                .build());

        // Every object created after this gets an ACL with public read and write; the second
        // argument, true, makes the Parse SDK also grant the current user access.
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        defaultACL.setPublicWriteAccess(true);
        ParseACL.setDefaultACL(defaultACL, true);

        Log.d(TAG, "DataAccessNetParse.initParse exit, EnvironmentType=prod");
    }

    /**
     * Starts SetDefaultSettingTask and returns at once; the callback later receives only the error
     * from setDefaultSettingToNetSync.
     */
    public static void setDefaultSettingToNetAsync(ResultTypes.AsyncCallback callback) {
        new SetDefaultSettingTask(callback).execute();
    }

    // sync method. must run in background. A failed query saves nothing; its error is returned.
    public static TaskResult setDefaultSettingToNetSync() {
        Object objSetting = null;
        final String cls = "Setting";
        List<?> lrt = null;
        try {
            ParseQuery psQuery = new ParseQuery(cls);
            lrt = psQuery.find();

        } catch (Exception err) {
            Log.d(TAG, "setLocalDefaultSettingToNet_sync query.find err:" + err.getMessage());
            TaskResult tr = new TaskResult();
            tr.error = err;
            return tr;
        }
        // Only the first Setting row is updated; any further rows are left as they are.
        if ((lrt != null) && (lrt.size() > 0)) {
            objSetting = lrt.get(0);
        }

        Log.d(TAG, "setLocalDefaultSettingToNet query.findInBackground done objSetting==null:" + (objSetting==null));
        // With no existing row, a new Parse object of class Setting is created, so the save below
        // inserts instead of updating.
        if (objSetting==null) {
            objSetting = new ParseObject(cls);
        }

        // Both branches write the same values. The derived ones are ReuseTimeSpan_Min 3600 s (1
        // h), ReuseTimeSpan and LocateFrequencySpan 14400 s (4 h) and LoadSettingSpan 604800 s (7
        // days). SquareRadius is 5000 m, inside its 1000 to 15000 m range.
        if (objSetting instanceof AVObject) {
            AVObject avpObj = (AVObject) objSetting;
            avpObj.put("UserCommentTextCharCountLimit", 500);
            avpObj.put("SingleBatchCountLimit_ShowInBdMap", 200);
            avpObj.put("AvosSingleBatchCountLimit", 1000);
            avpObj.put("SquareRadius", 5000);//meter
            avpObj.put("SquareRadius_Min", 1000);//meter
            avpObj.put("SquareRadius_Max", 15000);//meter
            avpObj.put("ReuseTimeSpan_Min", 60*60);//sec
            avpObj.put("ReuseTimeSpan", 60*60*4);//sec
            avpObj.put("LocateFrequencySpan", 60*60*4);//sec

            avpObj.put("LoadSettingSpan", 60*60*24*7);//sec
            avpObj.put("VeryNearDistance_ReverseGeo_Reuse", 1000);//meter
        } else if (objSetting instanceof ParseObject) {
            ParseObject psObj = (ParseObject) objSetting;
            psObj.put("UserCommentTextCharCountLimit", 500);
            psObj.put("SingleBatchCountLimit_ShowInBdMap", 200);
            psObj.put("AvosSingleBatchCountLimit", 1000);
            psObj.put("SquareRadius", 5000);//meter
            psObj.put("SquareRadius_Min", 1000);//meter
            psObj.put("SquareRadius_Max", 15000);//meter
            psObj.put("ReuseTimeSpan_Min", 60*60);//sec
            psObj.put("ReuseTimeSpan", 60*60*4);//sec
            psObj.put("LocateFrequencySpan", 60*60*4);//sec

            psObj.put("LoadSettingSpan", 60*60*24*7);//sec
            psObj.put("VeryNearDistance_ReverseGeo_Reuse", 1000);//meter
        }

        // The save outcome, success or its exception, becomes this method's result.
        return saveBackendObject(objSetting);
    }

    /**
     * Starts ClearNetSettingTask; the callback receives the error from clearNetSettingSync, or
     * null when everything was deleted.
     */
    public static void clearNetSettingAsync(ResultTypes.AsyncCallback callback) {
        new ClearNetSettingTask(callback).execute();
    }

    /**
     * Deletes every Setting row while blocking on the network, so call it from a background
     * thread, as ClearNetSettingTask does. A failed query leaves lrt null and skips the loop. A
     * failed delete is logged and the loop keeps going, so tr.error ends up holding the last
     * failure. success is true only when nothing failed. With no rows it succeeds without deleting
     * anything.
     */
    public static TaskResult clearNetSettingSync() {
        TaskResult tr = new TaskResult();
        List<?> lrt = null;
        final String cls = "Setting";
        try {
            ParseQuery psQuery = new ParseQuery(cls);
            lrt = psQuery.find();

        } catch (Exception err) {
            Log.d(TAG, "clearNetSetting_sync query.find err:" + err.getMessage());
            tr.error = err;
        }
        if ((lrt != null) && (lrt.size() > 0)) {
            for (int i=0; i<lrt.size(); i++) {
                Object obj = lrt.get(i);
                if (obj instanceof AVObject) {
                    AVObject avpObj = (AVObject) obj;
                    try {
                        avpObj.delete();
                    } catch (AVException err) {
                        Log.d(TAG, "clearNetSetting_sync AVObject.delete err:" + err.getMessage());
                        tr.error = err;
                    }
                } else if (obj instanceof ParseObject) {
                    ParseObject psObj = (ParseObject) obj;
                    try {
                        psObj.delete();
                    } catch (ParseException err) {
                        Log.d(TAG, "clearNetSetting_sync ParseObject.delete err:" + err.getMessage());
                        tr.error = err;
                    }
                }
            }
        }
        tr.success = tr.error == null;
        return tr;
    }

    /**
     * Starts LoadSettingToLocalTask; the callback is called with (null, null) whatever the
     * outcome.
     */
    public static void loadSettingToLocalAsync(Context context, ResultTypes.AsyncCallback callback) {
        new LoadSettingToLocalTask(context, callback).execute();
    }

    /**
     * Copies the first Setting row into LocationStore, one key at a time. A failed query is only
     * logged and then handled like an empty result, so nothing is written. A key missing from the
     * row is skipped and the matching local value keeps what it held. For example, a row holding
     * only SquareRadius=8000 changes just that one value.
     */
    public static void loadSettingToLocalSync(Context context) {
        List<?> lrt = null;
        final String cls = "Setting";
        try {
            ParseQuery psQuery = new ParseQuery(cls);
            lrt = psQuery.find();

        } catch (Exception err) {
            Log.d(TAG, "loadSettingToLocal_sync query.find err:" + err.getMessage());
        }
        Object objSetting = null;
        if ((lrt != null) && (lrt.size() > 0)) {
            objSetting = lrt.get(0);
        }
        if (objSetting==null) {
            Log.d(TAG, "loadSettingToLocal_sync query.find No data");
            return;
        }

        // Both branches copy the same eleven keys to the matching LocationStore setters.
        if (objSetting instanceof AVObject) {
            AVObject avpObj = (AVObject) objSetting;
            if (avpObj.containsKey("UserCommentTextCharCountLimit")) {
                int v = avpObj.getInt("UserCommentTextCharCountLimit");
                LocationStore.setUserCommentTextCharCountLimit(context, v);
            }
            if (avpObj.containsKey("SingleBatchCountLimit_ShowInBdMap")) {
                int v = avpObj.getInt("SingleBatchCountLimit_ShowInBdMap");
                LocationStore.setSingleBatchCountLimitShowInBdMap(context, v);
            }
            if (avpObj.containsKey("AvosSingleBatchCountLimit")) {
                int v = avpObj.getInt("AvosSingleBatchCountLimit");
                LocationStore.setAvosSingleBatchCountLimit(context, v);
            }
            if (avpObj.containsKey("SquareRadius")) {
                int v = avpObj.getInt("SquareRadius");
                LocationStore.setSquareRadius(context, v);
            }
            if (avpObj.containsKey("SquareRadius_Min")) {
                int v = avpObj.getInt("SquareRadius_Min");
                LocationStore.setSquareRadiusMin(context, v);
            }
            if (avpObj.containsKey("SquareRadius_Max")) {
                int v = avpObj.getInt("SquareRadius_Max");
                LocationStore.setSquareRadiusMax(context, v);
            }
            if (avpObj.containsKey("ReuseTimeSpan_Min")) {
                int v = avpObj.getInt("ReuseTimeSpan_Min");
                LocationStore.setReuseTimeSpanMin(context, v);
            }
            if (avpObj.containsKey("ReuseTimeSpan")) {
                int v = avpObj.getInt("ReuseTimeSpan");
                LocationStore.setReuseTimeSpan(context, v);
            }
            if (avpObj.containsKey("LocateFrequencySpan")) {
                int v = avpObj.getInt("LocateFrequencySpan");
                LocationStore.setLocateFrequencySpan(context, v);
            }
            if (avpObj.containsKey("LoadSettingSpan")) {
                int v = avpObj.getInt("LoadSettingSpan");
                LocationStore.setLoadSettingSpan(context, v);
            }
            if (avpObj.containsKey("VeryNearDistance_ReverseGeo_Reuse")) {
                int v = avpObj.getInt("VeryNearDistance_ReverseGeo_Reuse");
                LocationStore.setVeryNearDistanceReverseGeoReuse(context, v);
            }
        } else if (objSetting instanceof ParseObject) {
            ParseObject psObj = (ParseObject) objSetting;
            if (psObj.containsKey("UserCommentTextCharCountLimit")) {
                int v = psObj.getInt("UserCommentTextCharCountLimit");
                LocationStore.setUserCommentTextCharCountLimit(context, v);
            }
            if (psObj.containsKey("SingleBatchCountLimit_ShowInBdMap")) {
                int v = psObj.getInt("SingleBatchCountLimit_ShowInBdMap");
                LocationStore.setSingleBatchCountLimitShowInBdMap(context, v);
            }
            if (psObj.containsKey("AvosSingleBatchCountLimit")) {
                int v = psObj.getInt("AvosSingleBatchCountLimit");
                LocationStore.setAvosSingleBatchCountLimit(context, v);
            }
            if (psObj.containsKey("SquareRadius")) {
                int v = psObj.getInt("SquareRadius");
                LocationStore.setSquareRadius(context, v);
            }
            if (psObj.containsKey("SquareRadius_Min")) {
                int v = psObj.getInt("SquareRadius_Min");
                LocationStore.setSquareRadiusMin(context, v);
            }
            if (psObj.containsKey("SquareRadius_Max")) {
                int v = psObj.getInt("SquareRadius_Max");
                LocationStore.setSquareRadiusMax(context, v);
            }
            if (psObj.containsKey("ReuseTimeSpan_Min")) {
                int v = psObj.getInt("ReuseTimeSpan_Min");
                LocationStore.setReuseTimeSpanMin(context, v);
            }
            if (psObj.containsKey("ReuseTimeSpan")) {
                int v = psObj.getInt("ReuseTimeSpan");
                LocationStore.setReuseTimeSpan(context, v);
            }
            if (psObj.containsKey("LocateFrequencySpan")) {
                int v = psObj.getInt("LocateFrequencySpan");
                LocationStore.setLocateFrequencySpan(context, v);
            }
            if (psObj.containsKey("LoadSettingSpan")) {
                int v = psObj.getInt("LoadSettingSpan");
                LocationStore.setLoadSettingSpan(context, v);
            }
            if (psObj.containsKey("VeryNearDistance_ReverseGeo_Reuse")) {
                int v = psObj.getInt("VeryNearDistance_ReverseGeo_Reuse");
                LocationStore.setVeryNearDistanceReverseGeoReuse(context, v);
            }
        }
    }

    /**
     * Fetches every Shop inside a square around (mlat, mlng), stores them in LocalDataAccess, and
     * returns the square's corners, the counts and the filters used. This blocks on the network.
     * The settings map must hold SquareRadius, SearchSetting_needOpenTime,
     * SearchSetting_openMoment and SearchSetting_onlyHaveNetShop as Integer and SearchSetting_type
     * as String, or the casts and unboxing below throw.
     */
    public static HashMap<String, Object> getCoverSquare(double mlat, double mlng, String sinceTimeStr, Context context) {
        int batchSize;

        HashMap<String,Object> params = LocationStore.getSquareShopSearchSettings(context);
        int squareRadius = (Integer) params.get("SquareRadius");

        final String searchSetting_type = (String)params.get("SearchSetting_type");
        final int   searchSetting_needOpenTime = (Integer) params.get("SearchSetting_needOpenTime");
        final int   searchSetting_openMoment = (Integer) params.get("SearchSetting_openMoment");
        final int   searchSetting_onlyHaveNetShop = (Integer) params.get("SearchSetting_onlyHaveNetShop");

            // computeBounds returns the corners in the order south-west latitude, south-west
            // longitude, north-east latitude, north-east longitude. The same box is reused for
            // every page.
            double[] swne = GeoMath.computeBounds(mlat, mlng, squareRadius);
            double swLatit = swne[0];
            double swLngt = swne[1];
            double neLatit = swne[2];
            double neLngt = swne[3];

            // Page size for the loop; a page that comes back full means more rows may follow.
            batchSize = LocationStore.getQueryBatchSize(context);

            int i = 0;
            int countNetGet = 0, countNotDel = 0, countLogDel = 0;
            boolean goOnGet = false;
            LocalDataAccess lds = LocalDataAccess.getInstance(context);
            // Holds the query failure, if any. Once it is set the loop stops, and the error is
            // returned under "err".
            Exception errLast = null;
            // page through the shops in the square, one batch per query
            do {
                i++;
                final String className = "Shop";

                int getCnt = 0;
                ParseQuery queryAvPs = new ParseQuery(className);
                // Skipping past the rows already fetched pages through the result. With batchSize
                // 200 and 450 matching shops, the queries use skip 0, 200 and 400 and return 200,
                // 200 and 50 rows.
                queryAvPs.setSkip(countNetGet);
                queryAvPs.setLimit(batchSize);
                ParseGeoPoint sw = new ParseGeoPoint(swLatit,swLngt);
                ParseGeoPoint ne = new ParseGeoPoint(neLatit,neLngt);
                queryAvPs.whereWithinGeoBox("location", sw, ne);
                // The type filter is left off when the setting is "所有"; any other value must equal
                // the shop's types field.
                if ("所有".equals(searchSetting_type)) {

                } else {
                    queryAvPs.whereEqualTo("types", searchSetting_type);
                }

                // Flag value 1 keeps only shops open at openMoment, meaning openTimeStart <=
                // openMoment < openTimeEnd.
                if (searchSetting_needOpenTime == 1) {
                    queryAvPs.whereLessThanOrEqualTo("openTimeStart", searchSetting_openMoment);
                    queryAvPs.whereGreaterThan("openTimeEnd", searchSetting_openMoment);
                }
                if (searchSetting_onlyHaveNetShop == 1) {
                    queryAvPs.whereEqualTo("ifHaveNetShop", 1);
                }

                Log.d(TAG, "getCoverSquare_AMAP3, before queryAvPs.find i=" + i + ", sw=(" +
                        sw.getLatitude() + "," + sw.getLongitude() + "), ne=(" +
                        ne.getLatitude() + "," + ne.getLongitude() + ")"
                        + ", needOpenTime=" + searchSetting_needOpenTime + ",openMoment=" + searchSetting_openMoment
                        + ", onlyHaveNetShop=" + searchSetting_onlyHaveNetShop
                        + ", type=" + searchSetting_type +
                        ", skip=" + countNetGet
                );

                List lrt = null;
                try {
                    lrt = queryAvPs.find();

                } catch (Exception err) {
                    errLast = err;
                }

                if (errLast == null) {

                    if (lrt == null) {
                        getCnt = 0;
                    } else {
                        getCnt = lrt.size();
                    }
                    if (getCnt > 0) {
                        // Each non-empty page is written to the local store at once, so rows from
                        // earlier pages stay stored even if a later page fails.
                        lds.updateShopsByDelIns(lrt);
                        // countNotDel counts the rows AvosObjectUtil reports as not deleted and
                        // the rest of the page goes to countLogDel, so countNotDel + countLogDel
                        // always equals countNetGet.
                        int cntNotDel = AvosObjectUtil.countNotDeleted(lrt);
                        int cntLogDel = lrt.size() - cntNotDel;
                        countNetGet += lrt.size();
                        countNotDel += cntNotDel;
                        countLogDel += cntLogDel;
                    }
                    // A short page ends paging. In the 450 example the third page of 50 stops it.
                    // With exactly 400 shops, a fourth query returns 0 rows before the loop ends.
                    if (getCnt < batchSize) {
                        goOnGet = false;
                    } else {
                        goOnGet = true;
                    }
                    Log.d(TAG, "getCoverSquare_AMAP3, after queryAvPs.find i=" + i + " getCntThisTime="
                            + getCnt + " countNetGet=" + countNetGet
                            + " goOnGet=" + goOnGet);

                } else {
                    Log.d(TAG, "getCoverSquare_AMAP3 queryAvPs.find i=" + i + ", err=" + errLast.getMessage(), errLast);
                    goOnGet = false;
                }

            } while (goOnGet);
            Log.d(TAG, "getCoverSquare_AMAP3 while loop end");

        // The result map exposes the square as southLat, westLng, northLat and eastLng, along with
        // the three counters, the settings used, and err, which is null when every page loaded.
        HashMap<String,Object> retVal = new HashMap<>();
        retVal.put("southLat",swLatit);
        retVal.put("westLng",swLngt);
        retVal.put("northLat",neLatit);
        retVal.put("eastLng",neLngt);
        retVal.put("countNetGet",countNetGet);
        retVal.put("countNotDel",countNotDel);
        retVal.put("countLogDel",countLogDel);

        retVal.put("radius",squareRadius);
        retVal.put("needOpenTime",searchSetting_needOpenTime);
        retVal.put("openMoment",searchSetting_openMoment);
        retVal.put("onlyHaveNetShop",searchSetting_onlyHaveNetShop);
        retVal.put("type",searchSetting_type);
        retVal.put("err",errLast);

        return retVal;
    }

    /**
     * Looks up one Shop by object id on Parse.
     */
    public static TaskResult getShop(String objectId) {
        return getObjectOfClass(objectId, "Shop");
    }
    public static TaskResult getObjectOfClass(String objectId, String className) {
        return getObject(false, objectId, className);
    }
    /**
     * Fetches one object by id, from AVOS cloud when isAv is true and otherwise from Parse. A
     * query error gives success false with the error. A null result without an error also gives
     * success false but never assigns error, so callers should test success rather than error.
     */
    public static TaskResult getObject(boolean isAv, String objectId, String className) {
        TaskResult retVal = new TaskResult();
        Object result = null;
        Exception err = null;
        if (isAv) {
            AVQuery query = new AVQuery(className);
            try {
                result = query.get(objectId);
            } catch (AVException e) {
                err = e;
            }
        } else {
            ParseQuery query = new ParseQuery(className);
            try {
                result = query.get(objectId);
            } catch (ParseException e) {
                err = e;
            }
        }

        if (err != null) {
            Log.d(TAG, "in getObject(" + className + "), query.get err="
                    + err.getMessage() + " objId=" + objectId);

            retVal.success = false;
            retVal.error = err;

        } else {
            if (result == null) {
                Log.d(TAG, "in getObject(" + className + ") query.get ret null obj, objId=" + objectId);
                retVal.success = false;
            } else {
                retVal.success = true;
                retVal.data = result;
            }
        }

        return retVal;
    }

    public static TaskResult getObjectsByField(final String className, final String fieldName,
                                               final Object fieldValue) {
        return getObjectsByField(false, className, fieldName, fieldValue);
    }

    /**
     * Runs an equality query on one field and, on success, puts the SDK's whole result list in
     * data. An empty match still counts as success.
     */
    public static TaskResult getObjectsByField(boolean isAv, final String className, final String fieldName,
                                               final Object fieldValue) {
        Exception err = null;
        List lrt = null;
        TaskResult tr = new TaskResult();
        if (isAv) {
            AVQuery query = new AVQuery(className);
            query.whereEqualTo(fieldName, fieldValue);

            try {
                lrt = query.find();
            } catch (AVException e) {
                err = e;
            }
        } else {
            ParseQuery query = new ParseQuery(className);
            query.whereEqualTo(fieldName, fieldValue);

            try {
                lrt = query.find();
            } catch (ParseException e) {
                err = e;
            }
        }

        if (err != null) {
            Log.d(TAG, "in getObjects(" + className + "," + fieldName + "," + fieldValue +
                    "), query.find err=" + err.getMessage());

            tr.success = false;
            tr.error = err;

        } else {
            tr.success = true;
            tr.data = lrt;
        }

        return tr;
    }

    /**
     * Narrows getObjectsByField to its first element, and a failed query passes through unchanged.
     * An empty or null list sets success to false while data keeps that list, so data should be
     * read only when success is true.
     */
    public static TaskResult getFirstObjectByField(boolean isAv, final String className, final String fieldName,
                                                   final Object fieldValue) {
        TaskResult tr = getObjectsByField(isAv, className, fieldName, fieldValue);
        if (tr.success) {
            Object first = null;
            if (tr.data != null) {
                List list = (List) tr.data;
                if (list.size() > 0) {
                    first = list.get(0);
                }
            }
            if (first == null) {
                tr.success =false;
            } else {
                tr.data = first;
            }
        }
        return tr;
    }

    public static TaskResult getFirstObjectByField(final String className, final String fieldName,
                                                   final Object fieldValue) {
        return getFirstObjectByField(false, className, fieldName, fieldValue);
    }


    public static void getObjectsByFieldInBackground(final String className, final String fieldName,
                                                     final Object fieldValue, ResultTypes.AsyncCallback callback) {
        getObjectsByFieldInBackground(false, className, fieldName, fieldValue, callback);
    }


    /**
     * The callback receives a single object: FirstResultCallback reduces the list to its first
     * element, or to null when nothing matched.
     */
    public static void getObjectsByFieldInBackground(boolean isAv, final String className, final String fieldName,
                                                     final Object fieldValue, ResultTypes.AsyncCallback callback) {
        queryObjectsByFieldInBackground(isAv, className, fieldName, fieldValue, new FirstResultCallback(null, callback));
    }

    public static void queryObjectsByFieldInBackground(final String className, final String fieldName,
                                                   final Object fieldValue, ResultTypes.AsyncCallback callback) {
        queryObjectsByFieldInBackground(false, className, fieldName, fieldValue, callback);
    }

    /**
     * Starts the SDK's own background find and returns at once. The adapter callback logs a
     * failure and forwards the list and exception unchanged.
     */
    public static void queryObjectsByFieldInBackground(boolean isAv, final String className, final String fieldName,
                                                  final Object fieldValue, ResultTypes.AsyncCallback callback) {
        if (isAv) {
            AVQuery query = new AVQuery(className);
            query.whereEqualTo(fieldName, fieldValue);

            query.findInBackground(new AvFindCallback(className, fieldName, fieldValue, callback));

        } else {
            ParseQuery query = new ParseQuery(className);
            query.whereEqualTo(fieldName, fieldValue);

            query.findInBackground(new ParseFindCallback(className, fieldName, fieldValue, callback));
        }

    }

    /**
     * Saves synchronously and reports success or the save exception. Any object that is not an
     * AVObject is cast to ParseObject, so other types throw ClassCastException instead of
     * returning an error.
     */
    public static TaskResult saveBackendObject(Object obj) {
        TaskResult tr = new TaskResult();
        if (obj instanceof AVObject) {
            AVObject avpObj = (AVObject) obj;
            try {
                avpObj.save();
                tr.success = true;
            } catch (AVException e) {
                Log.d(TAG, "saveBackendObject avObj.save err:" + e.getMessage());
                tr.success = false;
                tr.error = e;
                return tr;
            }
        } else {
            ParseObject psObj = (ParseObject) obj;
            try {
                psObj.save();
                tr.success = true;
            } catch (ParseException e) {
                Log.d(TAG, "saveBackendObject psObj.save err:" + e.getMessage());
                tr.success = false;
                tr.error = e;
                return tr;
            }
        }
        tr.success = true;
        return tr;
    }
    /**
     * Background counterpart of saveBackendObject with the same type rule. The callback gets
     * (null, error) through AvSaveCallback or ParseSaveCallback.
     */
    public static void saveObjectInBackground(Object obj, ResultTypes.AsyncCallback callback) {
        if (obj instanceof AVObject) {
            AVObject avpObj = (AVObject) obj;
            avpObj.saveInBackground(new AvSaveCallback(callback));
        } else {
            ParseObject psObj = (ParseObject) obj;
            psObj.saveInBackground(new ParseSaveCallback(callback));
        }
    }

}
