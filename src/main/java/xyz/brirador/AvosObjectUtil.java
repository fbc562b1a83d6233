/*
 * Reads cloud records that may be AVOS Cloud AVObject or Parse ParseObject instances, choosing the
 * SDK call by each element's runtime type. The list helpers pull one column, count rows by an
 * integer column, or convert each record through objectToMap. objectToMap and describeObject walk
 * the same AppConstants.SHOP_FIELD_NAMES_WITH_TYPES list, so that list alone decides which
 * ordinary columns appear. A null list yields null from the list converters and 0 from the
 * counters.
 */
package xyz.brirador;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AvosObjectUtil {
    static final String TAG = AvosObjectUtil.class.getSimpleName();

    /**
     * Produces one entry per element, in list order. A null list gives null, not an empty list.
     * "objectId" goes through getObjectId because the id is not read as an ordinary column. For
     * example, [AVObject with name "A", empty HashMap] with keyName "name" gives ["A", "null"].
     */
    public static ArrayList<String> getStringValues(List avosObjectList, String keyName) {
        ArrayList<String> ret = null;

        if(avosObjectList!=null) {
            final int size = avosObjectList.size();
            ret = new ArrayList<String>();
            for (int idx = 0; idx < size; idx++) {
                Object obj = avosObjectList.get(idx);
                String val;
                if(obj instanceof AVObject) {
                    AVObject avosObj = (AVObject) obj;
                    if("objectId".equals(keyName))
                        val = avosObj.getObjectId();
                    else
                        val = avosObj.getString(keyName);
                }
                else if(obj instanceof ParseObject) {
                    ParseObject parseObj = (ParseObject) obj;
                    if("objectId".equals(keyName))
                        val = parseObj.getObjectId();
                    else
                        val = parseObj.getString(keyName);
                }
                else if(obj instanceof HashMap) {
                    HashMap hashMap = (HashMap) obj;
                    // String concatenation turns a missing key into the text "null" rather than a
                    // null entry.
                    val = "" + hashMap.get(keyName);
                }
                else {
                    // Elements of any other type keep their position as a null entry.
                    val = null;
                }
                ret.add(val);
            }
        }
        return ret;
    }

    /**
     * Counts elements whose integer column equals matchVal. Any element that is not an AVObject is
     * cast to ParseObject, so a HashMap element throws ClassCastException.
     */
    public static int countMatching(List avosObjectList, String keyName, int matchVal) {
        int ret = 0;
        if(avosObjectList!=null) {
            final int size = avosObjectList.size();
            for (int idx = 0; idx < size; idx++) {
                Object obj = avosObjectList.get(idx);
                int val;
                if(obj instanceof AVObject)
                    val = ((AVObject)obj).getInt(keyName);
                else
                    val = ((ParseObject)obj).getInt(keyName);
                if(matchVal==val)
                    ret++;
            }
        }
        return ret;
    }
    /**
     * Counts rows whose "isDeleted" integer is 0. Elements must be AVObject or ParseObject, as in
     * countMatching.
     */
    public static int countNotDeleted(List avosObjectList) {
        int ret = 0;
        if(avosObjectList!=null) {
            final int size = avosObjectList.size();
            for (int idx = 0; idx < size; idx++) {
                Object obj = avosObjectList.get(idx);
                int val;
                if(obj instanceof AVObject)
                    val = ((AVObject)obj).getInt("isDeleted");
                else
                    val = ((ParseObject)obj).getInt("isDeleted");
                if(0==val)
                    ret++;
            }
        }
        return ret;
    }
    /**
     * Every non-AVObject element goes through the ParseObject cast. A null element casts without
     * error, and objectToMap then returns null for it.
     */
    public static ArrayList<HashMap<String, Object>> toMapList(List avosObjectList) {
        if(avosObjectList!=null) {
            final int size = avosObjectList.size();
            ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
            for (int idx = 0; idx < size; idx++) {
                Object obj = avosObjectList.get(idx);
                HashMap<String, Object> map;
                if(obj instanceof AVObject) {
                    AVObject avosObj = (AVObject) obj;
                    map = objectToMap(avosObj);
                }
                else {
                    map = objectToMap((ParseObject)obj);
                }
                ret.add(map);
            }
            return ret;
        }
        return null;
    }

    /**
     * Presizes the result and converts every element with objectToMap, so null elements become
     * null maps.
     */
    public static ArrayList<HashMap<String, Object>> toMapListAny(List holderObjectList) {
        if(holderObjectList!=null) {
            final int size = holderObjectList.size();
            ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>(size);
            for (int idx = 0; idx < size; idx++) {
                ret.add(objectToMap(holderObjectList.get(idx)));
            }
            return ret;
        }
        return null;
    }

    /**
     * Copies only the listed columns the record actually contains, then adds objectId,
     * location_lat and location_lng from the "location" geo point, and the timestamps as
     * millisecond counts stored as Double. updatedAt is added only when the record has one.
     */
    public static HashMap<String, Object> objectToMap(Object holderObject) {
        if(holderObject==null)
            return null;
        HashMap<String, Object> descMap = new HashMap<String, Object>();
        if(holderObject instanceof AVObject) {
            AVObject avosObj = (AVObject) holderObject;

            for(int i = 0; i < AppConstants.SHOP_FIELD_NAMES_WITH_TYPES.length; i++) {
                String columnName = AppConstants.SHOP_FIELD_NAMES_WITH_TYPES[i];
                if(avosObj.containsKey(columnName)) {
                    descMap.put(columnName, avosObj.get(columnName));
                }
            }
            descMap.put("objectId", avosObj.getObjectId());

            AVGeoPoint pgeopoint = avosObj.getAVGeoPoint("location");
            descMap.put("location_lat", pgeopoint.getLatitude());
            descMap.put("location_lng", pgeopoint.getLongitude());

            descMap.put("createdAt", (double)avosObj.getCreatedAt().getTime());
            if(avosObj.getUpdatedAt()!=null)
                descMap.put("updatedAt", (double)avosObj.getUpdatedAt().getTime());

        }
        else {
            ParseObject parseObj = (ParseObject)holderObject;
            for(int i = 0; i < AppConstants.SHOP_FIELD_NAMES_WITH_TYPES.length; i++) {
                String columnName = AppConstants.SHOP_FIELD_NAMES_WITH_TYPES[i];
                if(parseObj.containsKey(columnName)) {
                    descMap.put(columnName, parseObj.get(columnName));
                }
            }
            descMap.put("objectId", parseObj.getObjectId());

            ParseGeoPoint pgeopoint = parseObj.getParseGeoPoint("location");
            descMap.put("location_lat", pgeopoint.getLatitude());
            descMap.put("location_lng", pgeopoint.getLongitude());
            descMap.put("createdAt", (double)parseObj.getCreatedAt().getTime());
            if(parseObj.getUpdatedAt()!=null)
                descMap.put("updatedAt", (double)parseObj.getUpdatedAt().getTime());
        }
        return descMap;
    }
    /**
     * Builds a log string such as "objId=x ,name=A ,types is null ,location=(lat,lng)". Every
     * listed column appears, either with its value or marked "is null". Unlike objectToMap,
     * location is included only when the key exists.
     */
    public static String describeObject(Object localCloudDataHolder) {
        StringBuffer sb = new StringBuffer();
        if(localCloudDataHolder instanceof AVObject) {
            AVObject avosObj = (AVObject) localCloudDataHolder;
            sb.append("objId=" + avosObj.getObjectId());
            for(int i = 0; i < AppConstants.SHOP_FIELD_NAMES_WITH_TYPES.length; i++) {
                String columnName = AppConstants.SHOP_FIELD_NAMES_WITH_TYPES[i];
                if(avosObj.containsKey(columnName)) {
                    if ("types".equals(columnName))
                        sb.append(" ," + columnName + "=" + avosObj.get(columnName));
                    else
                        sb.append(" ," + columnName + "=" + avosObj.get(columnName));
                }
                else
                    sb.append(" ," + columnName + " is null");
            }

            if(avosObj.containsKey("location")) {
                AVGeoPoint pgeopoint = avosObj.getAVGeoPoint("location");
                sb.append(" ," + "location" + "=(" + pgeopoint.getLatitude() + "," + pgeopoint.getLongitude() + ")");
            }
        }
        else {
            ParseObject parseObj = (ParseObject)localCloudDataHolder;
            sb.append("objId=" + parseObj.getObjectId());
            for(int i = 0; i < AppConstants.SHOP_FIELD_NAMES_WITH_TYPES.length; i++) {
                String columnName = AppConstants.SHOP_FIELD_NAMES_WITH_TYPES[i];
                if(parseObj.containsKey(columnName)) {
                    if ("types".equals(columnName))
                        sb.append(" ," + columnName + "=" + parseObj.get(columnName));
                    else
                        sb.append(" ," + columnName + "=" + parseObj.get(columnName));
                }
                else
                    sb.append(" ," + columnName + " is null");
            }

            if(parseObj.containsKey("location")) {
                ParseGeoPoint pgeopoint = parseObj.getParseGeoPoint("location");
                sb.append(" ," + "location" + "=(" + pgeopoint.getLatitude() + "," + pgeopoint.getLongitude() + ")");
            }
        }
        return sb.toString();
    }
}
