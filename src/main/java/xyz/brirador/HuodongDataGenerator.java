/*
 * Starts MakeDataTask, which calls makeData three times, for the shop ids huodong50ma,
 * huodong500ma and huodong200ma. Each call passes its own rate constant together with the shared
 * duration constants and loop counts. makeData initialises ShopTypes before reading its node list,
 * and logs entry and exit for each shop id.
 */
package xyz.brirador;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class HuodongDataGenerator {
    static final String TAG = HuodongDataGenerator.class.getSimpleName();
    /**
     * 4.32E09 ms is 50 × 86,400,000 ms. durationShort is 2 × 3600 × 1000 = 7,200,000 ms, and the L
     * suffix keeps the product a long before it widens to double.
     */
    final static double durationLong = 4.32E09;
    final static double durationShort = 2*3600*1000L;
    private final static double latitude = 29.579006;
    private final static double longitude = 106.540539;

    /**
     * Each rate is a multiple of 25 × 24 over 2,400,000: 0.00025, 0.0005, 0.001, 0.002 and 0.005.
     * The 24.0 or 2400000.0 operand forces floating division, since integer division would give 0.
     * rate300ma is the literal 0.00333.
     */
    private final static double rate25ma = 25*24.0 / 2400000;
    private final static double rate50ma = 25*24*2 / 2400000.0;
    private final static double rate100ma = 25*24*4 / 2400000.0;
    private final static double rate200ma = 25*24*8 / 2400000.0;
    private final static double rate300ma = 0.00333;
    private final static double rate500ma = 25*24*20 / 2400000.0;

    /**
     * The counts are static and not final, so changing them affects every later makeData call.
     */
    static int outerCount = 150;
    static int innerCount = 150;
    public static void makeDataTop(Context context) {
        Log.d(TAG, "makeDataTop enter");
        // execute runs the three passes on AsyncTask's background thread, off the caller's thread.
        new MakeDataTask(context).execute();
    }
    static void makeData200ma(Context context) {
        String clientSideShopId = "huodong200ma";
        makeData(context, outerCount, innerCount, clientSideShopId, rate200ma, durationLong, durationShort);
    }
    static void makeData50ma(Context context) {
        String clientSideShopId = "huodong50ma";
        makeData(context, outerCount, innerCount, clientSideShopId, rate50ma, durationLong, durationShort);
    }
    static void makeData500ma(Context context) {
        String clientSideShopId = "huodong500ma";
        makeData(context, outerCount, innerCount, clientSideShopId, rate500ma, durationLong, durationShort);
    }

    private static void makeData(Context context, int outerCount, int innerCount, String clientSideShopId, double rate, double durationLong, double durationShort) {
        Log.d(TAG, "makeData enter, " + clientSideShopId);
        // ShopTypes is initialised before its allNodes list is read on the next line.
        ShopTypes.init(context);
        ArrayList<ShopTypes.MetaNode> list = ShopTypes.allNodes;
        for(int outerIdx = 0; outerIdx < outerCount; outerIdx++) {
            for(int idx = 0; idx < innerCount; idx++) {
            }
        }

        Log.d(TAG, "makeData exit, " + clientSideShopId + "\n\n");
    }
}
