/*
 * Holds the field-name lists and column-type sets that the app shares when it copies Shop and
 * CoverRegion data between backend objects and local rows. The type sets name the columns whose
 * values are handled as Integer or Double, so code can pick a type by column name.
 */
package xyz.brirador;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppConstants {

    /** The Shop fields copied to and from the backend objects and the local Shop table. */
    public static final String[] SHOP_FIELD_NAMES = {
        "objectIdcommon", "title", "province", "city", "district", "keywordsStr",
        "is24hourOpen", "openTimeStart", "openTimeEnd", "ifHaveToilet", "ifPlaceFix",
        "ifHaveNetShop", "netShopUrl", "shuoming", "detailUrl",
        "beingInvalid", "validCount", "invalidCount", "isDeleted", "createByDeviceId",
    };

    /**
     * The same names as SHOP_FIELD_NAMES with "types" added as a 21st and last entry; the static
     * block builds it so the twenty base names are written only once.
     */
    public static final String[] SHOP_FIELD_NAMES_WITH_TYPES;
    static {
        // Arrays.copyOf pads the extra slot with null, and the next line fills it.
        SHOP_FIELD_NAMES_WITH_TYPES = Arrays.copyOf(SHOP_FIELD_NAMES, SHOP_FIELD_NAMES.length + 1);
        SHOP_FIELD_NAMES_WITH_TYPES[SHOP_FIELD_NAMES.length] = "types";
    }

    /** Columns of Shop and CoverRegion rows that are written and read back as Integer. */
    public static final Set<String> INTEGER_KEYS = new HashSet<String>(Arrays.asList(
        "is24hourOpen", "openTimeStart", "openTimeEnd", "ifHaveToilet", "ifPlaceFix",
        "ifHaveNetShop", "beingInvalid", "validCount", "invalidCount", "isDeleted",
        "lft", "rgt", "radius", "needOpenTime", "openMoment", "onlyHaveNetShop", "itemCount"));

    /** Columns read back as Long: none at present. */
    public static final Set<String> LONG_KEYS = Collections.emptySet();

    /** Columns of Shop and CoverRegion rows that are written and read back as Double. */
    public static final Set<String> DOUBLE_KEYS = new HashSet<String>(Arrays.asList(
        "createdAt", "updatedAt", "location_lat", "location_lng",
        "southLat", "westLng", "northLat", "eastLng", "centerLat", "centerLon", "createTime"));
}
