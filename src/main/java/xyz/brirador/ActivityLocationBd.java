/*
 * Map screen that places a draggable marker at a coordinate from the starting intent and hands the
 * chosen coordinate back to the caller. onCreate reads the extras, saves them as the origin, draws
 * the marker, centres the map, and then attaches marker-drag and map-status listeners built with
 * this activity. returnResult sends whatever lat and lng hold at that moment under the same extra
 * keys it read them from, with result code 1220. In "show" mode the confirm button is hidden, so
 * only cancel and help stay usable.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class ActivityLocationBd extends Activity
{
	static final String TAG = ActivityLocationBd.class.getSimpleName();
	private MapView mapView;
	private BaiduMap baiduMap;

	private Marker marker;
	/**
	 * Starting coordinate, kept separate from lat and lng, which are the values returnResult
	 * reports.
	 */
	double originLat;
	double originLng;
	double lat;
	double lng;
	Button okButton;

	/**
	 * Value of the "Action" extra, which is null when the extra is missing; that leaves the
	 * confirm button visible.
	 */
	String action = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DialogHelper.prepareDialog(this);

		setContentView(R.layout.activity_location_bd);
		AdUtil.showAdvertise(this);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// 地图缩放
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(100.0F);
		baiduMap.setMapStatus(msUpdate);

		okButton = (Button) findViewById(R.id.btnOk);

		Intent intent = getIntent();
		// If an extra is missing, a fixed default coordinate is used, so a marker is placed in
		// every case.
		lat = intent.getDoubleExtra("location_lat", 39.920);
		lng = intent.getDoubleExtra("location_lng", 116.460);

		action = intent.getStringExtra("Action");

		originLat = lat;
		originLng = lng;

		// in show mode the location cannot be confirmed
		if ("show".equals(action))
		{
			okButton.setVisibility(View.INVISIBLE);
		}

		// Passing true centres the map on the starting point as well as placing the marker.
		showLocation(lat, lng, true);

		initListeners();

	}

	void initListeners()
	{
		MarkerDragListener markerDragListener = new MarkerDragListener(this);

		baiduMap.setOnMarkerDragListener(markerDragListener);

		MapStatusListener mapStatusListener = new MapStatusListener(this);
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
	}

	public void onBtnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnOk:
			returnResult();
			break;
		case R.id.btnNote:
			showHelp();
			break;
		}
	}

	@Override
	protected void onPause()
	{
		// The map view follows the activity lifecycle: it is paused before super.onPause and
		// resumed before super.onResume.
		mapView.onPause();
		super.onPause();
		StatUtil.onPause(this);
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
		StatUtil.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		mapView.onDestroy();
		// Cleared after destroy so the activity no longer holds the view.
		mapView = null;
		AdUtil.removeAdvertise(this);
		super.onDestroy();
	}

	/**
	 * The marker is created on the first call and only moved on later calls, so this method adds
	 * at most one overlay. isMoveMap decides whether the map also recentres.
	 */
	void showLocation(double lat, double lng, boolean isMoveMap)
	{
		LatLng ll = new LatLng(lat, lng);
		if (null == marker)
		{
			MarkerOptions markerOp = new MarkerOptions().position(ll)
					.icon(MapMarkers.placeMarker).draggable(true).zIndex(9);
			marker = (Marker) baiduMap.addOverlay(markerOp);
			// here we can subscribe the event for the marker
		}
		else
		{
			marker.setPosition(ll);
		}
		if (isMoveMap)
		{
			MapUtil.moveTo(baiduMap, ll);
		}
	}

	void showHelp()
	{
		String help = getResources().getString(R.string.help_location);
		// The help text goes to a separate text screen under the "text" extra.
		Intent it = new Intent(this, ActivityShowText.class);
		it.putExtra("text", help);
		startActivity(it);
	}

	void returnResult()
	{
		Log.d(TAG, "doOk return latlon=" + lat + "," + lng);
		StatUtil.onEvent(this, "updateShopLocation");
		Intent retIntent = new Intent();
		retIntent.putExtra("location_lat", lat);
		retIntent.putExtra("location_lng", lng);
		// Callers must check for code 1220 and read the coordinates under the same keys used for
		// input.
		setResult(1220, retIntent);
		finish();
	}
}
