/*
 * Orders shop rows by their integer "distance" entry, nearest first, for sorting
 * ActivityShopList's rows.
 */
package xyz.brirador;

import java.util.Comparator;
import java.util.HashMap;

class DistanceComparator implements Comparator {
  final ActivityShopList activity;

  DistanceComparator(ActivityShopList _activity) {
    activity = _activity;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDistance((HashMap<String,Object>)o1, (HashMap<String,Object>)o2);
  }

  public int compareDistance(HashMap<String,Object> lhs, HashMap<String,Object> rhs) {
    int rc = 0;
    int distance1 = (Integer) lhs.get("distance");
    int distance2 = (Integer) rhs.get("distance");
    // Equal distances give 0, so the stable Collections.sort keeps such rows in their original
    // order.
    if (distance1<distance2) {
      rc = -1;
    } else if (distance1>distance2) {
      rc = 1;
    }
    return rc;
  }
}
