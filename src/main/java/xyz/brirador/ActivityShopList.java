/*
 * Lists the shops from the last map search, nearest first from a center point passed in the
 * intent, and lets the user pick or edit one. onCreate copies each shop's index and distance into
 * shopRows and sorts only those rows, leaving shops in its original order. The adapter and both
 * click listeners map a list position through shopRows back into shops. Picking a shop returns its
 * coordinates with result code 1230, while creating or editing opens ActivityShop with request 100
 * and passes certain results back up.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ActivityShopList extends Activity {

  static final String TAG = ActivityShopList.class.getSimpleName();
  ListView listView;
  /**
   * Raw shop maps from the search result, in the order it delivered them; stays null when there
   * was no search result.
   */
  ArrayList<HashMap<String,Object>> shops = null;
  /**
   * One row per shop, holding its position in shops under "index" and its distance under
   * "distance", sorted by distance; the list is displayed in this order.
   */
  ArrayList<HashMap<String,Object>> shopRows = new ArrayList<HashMap<String,Object>>();
  double centerLat, centerLon;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DialogHelper.prepareDialog(this);
    setContentView(R.layout.activity_shop_list);
    AdUtil.showAdvertise(this);
    findViews();

    // lastSearchResult is shared static state, so whatever the map screen last stored is what gets
    // listed here.
    HashMap<String,Object> square = MapMarkers.lastSearchResult;
    if (square!=null)
      shops = (ArrayList<HashMap<String, Object>>) square.get("Shop");
    Intent it = getIntent();
    // getExtras() must be non-null here, so callers have to pass centerLat and centerLon.
    centerLat = it.getExtras().getDouble("centerLat");
    centerLon = it.getExtras().getDouble("centerLon");
    int distance = 0;
    if (shops!=null && shops.size()>0) {
      for (int i=0;i<shops.size();i++) {
        HashMap<String,Object> p = shops.get(i);
        HashMap<String,Object> row = new HashMap<String, Object>();
        // Storing the index rather than the map lets the rows be sorted while shops keeps its
        // order for lookups.
        row.put("index", i);
        distance = GeoMath.getDistance(centerLat, centerLon,
            (Double) p.get("location_lat"), (Double) p.get("location_lng"));
        row.put("distance", distance);
        shopRows.add(row);
      }
      // Ascending by distance: rows at 300 and 120 end up with the 120 row first.
      Collections.sort(shopRows, new DistanceComparator(this));
    }

    ShopListAdapter adapter = new ShopListAdapter();
    listView.setAdapter(adapter);
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatUtil.onPause(this);
  }
  @Override
  protected void onResume() {
    super.onResume();
    StatUtil.onResume(this);
  }
  @Override
  protected void onDestroy() {
    AdUtil.removeAdvertise(this);
    super.onDestroy();
  }
  void findViews() {
    listView = (ListView)findViewById(R.id.listView1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult enter");
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 100 (ActivityShop) is handled; result codes 1000 to 1003 are forwarded
    // unchanged to this screen's caller and close it, and any other result leaves the list open.
    switch(requestCode) {
      case 100: {
        switch (resultCode) {
          case 1000: {
            setResult(resultCode, new Intent());
            finish();
            break;
          }
          case 1001: {
            setResult(resultCode, new Intent());
            finish();
            break;
          }
          case 1002: {
            setResult(resultCode, new Intent());
            finish();
            break;
          }
          case 1003: {
            setResult(resultCode, new Intent());
            finish();
            break;
          }
        }
      }
      break;
    }
    Log.d(TAG, "onActivityResult exit");
  }

  public void onBtnClick(View v) {
    switch(v.getId()) {
      case R.id.btnCancel: finish(); break;
      case R.id.btnNote: showHelp(); break;
      case R.id.btnCreate: {
        Intent intent = new Intent(this, ActivityShop.class);
        startActivityForResult(intent, 100);
        break;
      }
      default:
    }
  }

  void showHelp() {
    Resources res = getResources();
    String message = res.getString(R.string.help_shop_list);
    Intent intent = new Intent(this, ActivityShowText.class);
    intent.putExtra("text", message);
    startActivity(intent);
  }

  class EditShopClickListener extends BaseClickView {
    public void onClick(View view) {
      // value is the list position set by getView, so it indexes the sorted shopRows, not shops.
      HashMap<String,Object> rowParams = shopRows.get(value);
      int shopIndex = (Integer) rowParams.get("index");
      // ActivityShop reads the shop to edit from MapMarkers.selectedShop, so it must be set before
      // the activity starts.
      MapMarkers.selectedShop = shops.get(shopIndex);
      Intent intent = new Intent(ActivityShopList.this, ActivityShop.class);
      startActivityForResult(intent, 100);
    }
  }

  class SelectShopClickListener extends BaseClickView {
    public void onClick(View view) {
      HashMap<String,Object> rowParams = shopRows.get(value);
      int shopIndex = (Integer)rowParams.get("index");
      HashMap<String,Object> shop = shops.get(shopIndex);
      double lat = (Double)shop.get("location_lat");
      double lng = (Double)shop.get("location_lng");

      Intent intent = new Intent();
      intent.putExtra("location_lat", lat);
      intent.putExtra("location_lng", lng);
      // Result code 1230 hands the chosen shop's coordinates back to the caller.
      setResult(1230, intent);
      finish();
    }
  }

  class ShopListAdapter extends BaseAdapter {
    public long getItemId(int position) {
      return position;
    }
    public int getCount() {
      // The count comes from shops while getView reads shopRows; both have the same size once
      // onCreate has filled the rows.
      return shops==null? 0 : shops.size();
    }
    public Object getItem(int position) {
      return getShop(position);
    }
    public HashMap<String,Object> getShop(int position) {
      // This indexes shops directly, in unsorted order, unlike getView.
      return shops.get(position);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView==null) {
        convertView = getLayoutInflater().inflate(R.layout.row_simple_placeitem, null);
      }
      HashMap<String,Object> rowParams = shopRows.get(position);
      int shopIndex = (Integer)rowParams.get("index");
      HashMap<String,Object> shop = shops.get(shopIndex);
      int distance = (Integer)rowParams.get("distance");
      String title = (String)shop.get("title");
      TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
      TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
      Button btnSetCenter = (Button) convertView.findViewById(R.id.btnSetMapCenter);
      LinearLayout llRow = (LinearLayout) convertView.findViewById(R.id.llRow);
      tvTitle.setText(title);
      // Distance is shown as the whole number from GeoMath.getDistance followed by the unit label.
      tvDistance.setText(""+distance+"米");

      EditShopClickListener editShopClick = null;
      SelectShopClickListener selectShopClick = null;

      // Recycled rows keep their listener in the view tag, so only the stored position is updated
      // instead of creating a new listener on every scroll.
      selectShopClick = (SelectShopClickListener) btnSetCenter.getTag();
      if (selectShopClick==null) {
        selectShopClick = new SelectShopClickListener();
        selectShopClick.setValue(position);
        btnSetCenter.setOnClickListener(selectShopClick);
        btnSetCenter.setTag(selectShopClick);
      } else {
        selectShopClick.setValue(position);
      }

      editShopClick = (EditShopClickListener) llRow.getTag();
      if (editShopClick==null) {
        editShopClick = new EditShopClickListener();
        editShopClick.setValue(position);
        llRow.setOnClickListener(editShopClick);
        llRow.setTag(editShopClick);
      } else {
        editShopClick.setValue(position);
      }
      return convertView;
    }

    public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }
  }
}
