/*
 * Moves records between the AVOS Cloud and Parse SDKs by copying fields into an object of the
 * other SDK, and drives saving and fetch-then-update through CloudBackend. The direction is always
 * taken from the source: an AVObject goes to Parse, and anything else is treated as a ParseObject
 * going to AVOS. When fields are copied, "location" is rebuilt as the other SDK's geo point,
 * "types" is copied as a list, and other values are copied only when non-null. fetchByField looks
 * up the stored record matching a unique field, overwrites chosen fields from the local object and
 * saves it. The async variant hands that step to FetchCallback.
 */
package xyz.brirador;

import android.util.Log;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.Set;

//Avos和Parse的对象转化
public class AvosParseConverter {
    static final boolean debug = true;
    static final String TAG = AvosParseConverter.class.getSimpleName();

    /**
     * A null fieldNames means all of the source's keys. Null values are skipped with a debug log,
     * so a null in the source never clears the destination's field.
     */
    private static void copyAvosFieldsToParse(AVObject avosObj, ParseObject parseObj, String[] fieldNames) {
        if(fieldNames==null) {
            Set<String> allKeys = avosObj.keySet();
            if(allKeys==null)
                return;
            fieldNames = allKeys.toArray(new String[allKeys.size()]);
        }

        for(int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            if("location".equals(fieldName)) {
                AVGeoPoint avosGp = avosObj.getAVGeoPoint(fieldName);
                // "location" needs a new geo point of the destination SDK, so latitude and
                // longitude are copied into one rather than putting the source object itself.
                parseObj.put(fieldName, new ParseGeoPoint(avosGp.getLatitude(), avosGp.getLongitude()));
            }
            else if("types".equals(fieldName)) {
                parseObj.put(fieldName, avosObj.getList(fieldName));
            }
            else {
                Object val = avosObj.get(fieldName);
                if(val==null)
                    Log.d(TAG, "in copyFieldsFromAvosToParse, val==null when key="+fieldName);
                else
                    parseObj.put(fieldName, val);
            }
        }
    }

    /**
     * Mirror of copyAvosFieldsToParse with the same null-fieldNames and null-value rules.
     */
    private static void copyParseFieldsToAvos(ParseObject parseObj, AVObject avosObj, String[] fieldNames) {
        if(fieldNames==null) {
            Set<String> allKeys = parseObj.keySet();
            if(allKeys==null)
                return;
            fieldNames = allKeys.toArray(new String[allKeys.size()]);
        }

        for(int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            if("location".equals(fieldName)) {
                ParseGeoPoint parseGp = parseObj.getParseGeoPoint(fieldName);
                avosObj.put(fieldName, new AVGeoPoint(parseGp.getLatitude(), parseGp.getLongitude()));
            }
            else if("types".equals(fieldName)) {
                avosObj.put(fieldName, parseObj.getList(fieldName));
            }
            else {
                Object val = parseObj.get(fieldName);
                if(val==null)
                    Log.d(TAG, "in copyFieldsFromParseToAvos, val==null when key="+fieldName);
                else
                    avosObj.put(fieldName, val);
            }
        }
    }

    //OK with AVObject, ParseObject
    protected static void copyFields(Object src, Object dest, String[] fieldNames) {
        // dest must be the opposite SDK's type from src, otherwise the cast throws
        // ClassCastException.
        if(src instanceof AVObject)
            copyAvosFieldsToParse((AVObject) src, (ParseObject)dest, fieldNames);
        else
            copyParseFieldsToAvos((ParseObject) src, (AVObject)dest, fieldNames);

    }

    //OK with AVObject, ParseObject
    protected static Object convertObject(Object src, String className) {
        Object dest;

        // The new object is created empty in className, and every key of the source is copied into
        // it.
        if(src instanceof AVObject) {
            ParseObject parseObj = new ParseObject(className);
            dest = parseObj;
            copyAvosFieldsToParse((AVObject) src, parseObj, null);
        }
        else {
            AVObject avosObj = new AVObject(className);
            dest = avosObj;
            copyParseFieldsToAvos((ParseObject) src, avosObj, null);
        }
        return dest;
    }

    //OK with AVObject, ParseObject
    public static Object saveObject(Object srcObject, String className, boolean inBackground, final ResultTypes.AsyncCallback callback) {
        // In the synchronous case the converted object is returned after saving. In the background
        // case null is returned, and the outcome reaches the caller only through callback.
        Object targetObj = convertObject(srcObject, className);

        if(!inBackground) {
            CloudBackend.saveBackendObject(targetObj);
        }
        else {
            CloudBackend.saveObjectInBackground(targetObj, callback);
            targetObj = null;//then it's saving in background
        }
        return targetObj;
    }
    //OK with AVObject, ParseObject
    public static Object fetchByField(Object localObj, String className, String uniqueFieldName, String[] fieldsToFetch) {
        // objectId is refused with a RuntimeException. The lookup value is read with
        // getString(uniqueFieldName), not with getObjectId.
        if("objectId".equals(uniqueFieldName))
            throw new RuntimeException("unique Field can not be objectId");
        Object targetObject = null;

        String fieldVal;
        // Anything that is not an AVObject counts as Parse, and this flag tells CloudBackend which
        // SDK to query.
        boolean isParseObject = !(localObj instanceof AVObject);
        if(!isParseObject)
            fieldVal = ((AVObject)localObj).getString(uniqueFieldName);
        else
            fieldVal = ((ParseObject)localObj).getString(uniqueFieldName);

        ResultTypes.TaskResult result = CloudBackend.getFirstObjectByField(isParseObject, className, uniqueFieldName, fieldVal);

        // A failed lookup returns null. On success, the found backend object receives the chosen
        // local fields, is saved synchronously, and is returned.
        if(!result.success) {
            return targetObject;
        }
        else {
            targetObject = result.data;
            copyFields(localObj, targetObject, fieldsToFetch);
            CloudBackend.saveBackendObject(targetObject);
        }

        return targetObject;
    }


    //OK with AVObject, ParseObject
    public static void fetchByFieldAsync(Object localObj, String className, String uniqueFieldName, String[] fieldsToFetch, final ResultTypes.AsyncCallback finalCallback) {
        if("objectId".equals(uniqueFieldName))
            throw new RuntimeException("unique Field can not be objectId");
        String uniqueFieldVal;
        boolean isParseObject = !(localObj instanceof AVObject);
        if(!isParseObject)
            uniqueFieldVal = ((AVObject)localObj).getString(uniqueFieldName);
        else
            uniqueFieldVal = ((ParseObject)localObj).getString(uniqueFieldName);

        // FetchCallback keeps the local object and field list, so the copy and save can happen
        // once the lookup result arrives.
        ResultTypes.AsyncCallback internalCallback = new FetchCallback(null, finalCallback, localObj, fieldsToFetch);
        CloudBackend.getObjectsByFieldInBackground(isParseObject, className, uniqueFieldName, uniqueFieldVal, internalCallback);
    }
}
