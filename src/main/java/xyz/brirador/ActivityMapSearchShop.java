/*
 * Shows shops on a Baidu map around the map centre or the device's location, and redraws them
 * whenever a search finishes or the screen resumes. A search starts from a button, a location fix
 * or locateAndSearch. It is guarded so that only one runs at a time, reuses the in-memory result
 * held in MapMarkers.lastSearchResult when possible, and otherwise runs a SearchTask.
 * searchShopData builds the result map from local data, or from the network if allowed, and tags
 * it with refresh flags. dealSearchResult then routes that map to either the no-data path or the
 * drawing path. justRefresh rebuilds every marker and border from MapMarkers.lastSearchResult, and
 * onResume replays work queued by onActivityResult through pendingCenter and needReload.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.parse.ParseAnalytics;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityMapSearchShop extends Activity {
	/**
	 * Key names under which searchShopData tags each result map; dealSearchResult unboxes the
	 * first two as Boolean.
	 */
	static final String forceRefreshKey = "forceRefresh";
	static final String needRefreshCacheSquareKey = "needRefreshCacheSquare";
	static final String gotDataFromNetKey = "gotDataFromNet";
	static final String TAG = ActivityMapSearchShop.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance of this screen; onActivityResult sets it and the
	 * next onResume clears it.
	 */
	public static boolean needReload = false;
	private MapView mapView;

	BaiduMap baiduMap;
	LocationClient locClient;
	/**
	 * Map centre chosen in the shop list (result 1230); onResume consumes it once and resets it to
	 * null.
	 */
	LatLng pendingCenter;
	GeoCoder geoCoder;

	Polyline coverRegionLine;
	Polyline squareTargetLine;
	/**
	 * Green borders of locally cached search regions, held so that clearCacheSquares can remove
	 * them before redrawing.
	 */
	ArrayList<Polyline> cacheSquarePolylines;

	HashMap<String, Object> coverRegion;
	ArrayList<HashMap<String,Object>> shopRows;
	ProgressDialog progressDialog;

	Button listButton, settingButton, searchButton;

	/**
	 * Kept index-aligned with shopRows: a deleted row gets a null entry, so position i always
	 * matches row i.
	 */
	private ArrayList<Marker> shopMarkers;
	/**
	 * Set under searchLock by doSearch so that a second concurrent search returns early; this
	 * class never clears it.
	 */
	boolean isSearching;
	boolean netFetched;
	Object searchLock;

	public ActivityMapSearchShop() {
		pendingCenter = null;
		geoCoder = null;
		cacheSquarePolylines = new ArrayList<Polyline>();
		shopMarkers = new ArrayList<Marker>();
		isSearching = false;
		netFetched = false;
		searchLock = new Object();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		DialogHelper.prepareDialog(this);

		setContentView(R.layout.activity_map_search_shop);
		UmengUpdateAgent.update(this);

		ParseAnalytics.trackAppOpenedInBackground(getIntent());

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// 初始化地理编码检索实例
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new GeoCoderResultListener());
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		//定位客户端初始化
		locClient = new LocationClient(this);
		//注册监听函数
		locClient.registerLocationListener(new MyLocationListener());
		// Fixes arrive in BD-09 lat/lng, the same system the map overlays use, at the interval
		// stored in settings.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(LocationStore.getScanSpan(this));
		locClient.setLocOption(option);

		MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(zoomTo);

		// Views and listeners are wired before loadInitData starts its task, so that task's
		// results can find them.
		initViews();
		loadInitData();
	}

	void initViews() {
		settingButton = (Button)this.findViewById(R.id.btnSetting);
		searchButton = (Button)this.findViewById(R.id.btnSearch);
		listButton = (Button)this.findViewById(R.id.btnList);

		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		baiduMap.setOnMapStatusChangeListener(new ShopMapStatusListener(this));
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause enter");
		mapView.onPause();
		super.onPause();
		StatUtil.onPause(this);
		Log.d(TAG, "onPause exit");
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume enter");
		mapView.onResume();
		super.onResume();

		AdUtil.showAdvertise(this);
		StatUtil.onResume(this);

		LatLng loc = null;
		// Priority order: a pending centre from the list screen, then a requested reload,
		// otherwise a plain redraw at the current map centre.
		if (pendingCenter != null) {
			loc = pendingCenter;
			pendingCenter = null;
			// The 100 ms delay posts the work after onResume returns instead of running it inside
			// the lifecycle callback.
			new Handler().postDelayed(new LatLngRunnable(this, loc), 100);
		} else if (needReload){
			needReload = false;
			new Handler().postDelayed(new ResumeRunnable(this), 100);
		}
		else {
			MapStatus ms = baiduMap.getMapStatus();
			if (ms != null)
				loc = ms.target;
			// A null centre only triggers the assertion; the next line still reads loc, so it must
			// be non-null here.
			Assertions.check(loc != null, "should loc != null");
			justRefresh(loc.latitude, loc.longitude);
		}

		Log.d(TAG, "onResume exit");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy enter");

		// 退出时销毁定位
		locClient.stop();

		// 释放地理编码检索实例
		geoCoder.destroy();

		// Only the list is cleared here; the overlays themselves go away with the map view
		// destroyed below.
		shopMarkers.clear();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;

		closeProgressDialog();
		AdUtil.removeAdvertise(this);

		super.onDestroy();
		Log.d(TAG, "onDestroy exit");
	}

	/**
	 * Click handler for the four buttons. Settings and list open for a result (request codes 110
	 * and 103), which onActivityResult later handles.
	 */
	public void onBtnClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btnSetting:
			intent = new Intent(this, ActivitySetting.class);
			startActivityForResult(intent, 110);
			break;
		case R.id.btnSearch:
			LatLng center = MapUtil.getMapCenter(mapView);
			// Forces a network refresh when there is no previous result or that result has no
			// RefCoverRegion; otherwise doSearchBackend may reuse the cached data.
			doSearch(center.latitude, center.longitude
					, MapMarkers.lastSearchResult == null
						|| MapMarkers.lastSearchResult.get("RefCoverRegion") == null
					, false);
			break;
		case R.id.btnList:
			intent = new Intent(this, ActivityShopList.class);
			LatLng mapCenter = null;
			MapStatus ms = baiduMap.getMapStatus();
			if (ms != null) {
				mapCenter = ms.target;
			}
			Assertions.check(mapCenter != null, "should mBaiduMap.getMapStatus().target != null");
			// The list screen receives the current map centre so it can list shops around the same
			// point.
			intent.putExtra("centerLat", mapCenter.latitude);
			intent.putExtra("centerLon", mapCenter.longitude);
			startActivityForResult(intent, 103);
			break;
		case R.id.btnNote:
			showHelp();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult enter");

		super.onActivityResult(requestCode, resultCode, data);
		// Each listed result code only sets needReload, so the actual reload is deferred to
		// onResume, which runs after this callback.
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case 1000:
				needReload = true;
				break;
			case 1001:
				needReload = true;
				break;
			case 1002:
				needReload = true;
				break;
			case 1003:
				needReload = true;
				break;
			default:
				break;//resultCode处理默认操作
			}
			break;
		case 110:
			switch (resultCode) {
			case 1001:
				needReload = true;
				break;
			case 1002:
				needReload = true;
				break;
			case 1003:
				needReload = true;
				break;
			default:
				break;
			}
			break;
		case 103:
			switch (resultCode) {
			case 1000:
				needReload = true;
				break;
			case 1001:
				needReload = true;
				break;
			case 1002:
				needReload = true;
				break;
			case 1003:
				needReload = true;
				break;
			case 1230:
				// Missing extras default to 0, which yields a (0,0) centre rather than an error.
				double lat = data.getDoubleExtra("location_lat", 0);
				double lng = data.getDoubleExtra("location_lng", 0);
				pendingCenter = new LatLng(lat, lng);
				break;
			default:
				break;//resultCode处理默认操作
			}
			break;
		default:
			break;//requestCode处理默认操作
		}

		Log.d(TAG, "onActivityResult exit");
	}

	/**
	 * Picks a search centre and searches, or starts the location client when no usable centre
	 * exists. The order tried is the map centre (if requested), then the last stored fix, then the
	 * last stored address.
	 */
	void locateAndSearch(boolean useCurMapCenter, boolean forceRefresh, boolean onlySearchLocal) {
		Log.d(TAG, "getLocationAndDoSearch enter,useCurMapCenter="+useCurMapCenter
				+", forceRefresh=" + forceRefresh 
				+ ", onlySearchLocal=" + onlySearchLocal);
		// A forced search drops the in-memory result so that nothing from it can be reused.
		if (forceRefresh) {
			MapMarkers.lastSearchResult = null;
		}

		LatLng loc = null;
		boolean locationExpired = false;
		if (useCurMapCenter) {
			MapStatus ms = baiduMap.getMapStatus();

			if (ms != null) {
				loc = ms.target;
			}
			if (loc == null) {
				Log.d(TAG, "mBaiduMap.getMapStatus().target is null in somewhere.");
			}
		}

		if (loc == null) {
			LocationStore.LocationRecord obj = LocationStore.getLastLocation(this);
			if (obj != null) {
				loc = new LatLng(obj.latitude, obj.longitude);
				MapUtil.moveTo(baiduMap, loc);

				// A stored fix counts as expired when it is older than 600000 ms; for example, a
				// fix taken 11 minutes ago passes the test below. The map still moves to the old
				// point first.
				long cur = new Date().getTime();
				// 缓存的定位超过10分钟，需要重新定位
				if (obj.time <= cur - 10 * 60 * 1000) {
					locationExpired = true;
				}
			}
		}

		if (loc == null) {
			LocationStore.AddressRecord obj = LocationStore.getLastAddress(this);
			if (obj != null) {
				loc = new LatLng(obj.latitude, obj.longitude);
				MapUtil.moveTo(baiduMap, loc);
			}
		}

		// Without a centre, or with a stale one, no search runs here; the search is left to
		// MyLocationListener once a new fix arrives.
		if (loc == null || locationExpired) {
			if (locClient.isStarted() == false){
				locClient.start();
				Log.d(TAG, "after mLocClient.start.");
			}
			return;
		}

		doSearch(loc.latitude, loc.longitude, forceRefresh, onlySearchLocal);

		Log.d(TAG, "getLocationAndDoSearch exit, useCurMapCenter=" + useCurMapCenter 
				+ ", forceRefresh=" + forceRefresh 
				+ ", onlySearchLocal=" + onlySearchLocal);
	}

	/**
	 * Entry point for every search. The test-and-set on isSearching is done inside the lock, so
	 * exactly one caller sees false and proceeds.
	 */
	void doSearch(double centerLat, double centerLng, boolean forceRefresh
			, boolean onlySearchLocal) {
		// 如果有正在搜索的任务，就可以直接退出，不允许同时搜索
		boolean exitDueToSearching = true;
		synchronized(searchLock) {
			exitDueToSearching = isSearching;
			if (exitDueToSearching == false) {
				isSearching = true;
			}
		}
		if (exitDueToSearching) {//只允许一个搜索在执行
			Log.d(TAG, "doSearch3 exit, because mIsSearching=" + isSearching);
			return;
		}

		// The adapter is built with a null second argument; the result of doSearchBackend is
		// delivered through it.
		ResultTypes.AsyncCallback callback = new SearchCallbackAdapter(this, null);
		doSearchBackend(centerLat, centerLng, forceRefresh, onlySearchLocal, callback);
	}

	/**
	 * Enables or disables the map and all three buttons together.
	 */
	void setViewsEnabled(boolean enabled) {
		mapView.setEnabled(enabled);
		settingButton.setEnabled(enabled);
		searchButton.setEnabled(enabled);
		listButton.setEnabled(enabled);
	}

	/**
	 * Decides whether a new search is needed. On a reuse it finishes synchronously and calls the
	 * callback with nulls; otherwise it hands the work to SearchTask.
	 */
	void doSearchBackend(double centerLat, double centerLng, boolean forceRefresh
			, boolean onlySearchLocal, ResultTypes.AsyncCallback callback) {
		Log.d(TAG, "doSearch3_backend enter, centerLatLon=(" 
				+ centerLat + "," + centerLng
				+ ") forceRefresh=" + forceRefresh + ", onlySearchLocal=" + onlySearchLocal);
		if (forceRefresh == false) {
			//can reuse?
			if (MapMarkers.lastSearchResult != null) {
				// Reuse needs both a cached result and a positive check for this centre; only the
				// target square is redrawn, and markers stay as they are.
				if (SquareShopSearch.checkIfCanUseSmallSquareShopInMem(
						this, centerLat, centerLng)) {

					refreshSquareTarget(centerLat, centerLng);

					Log.d(TAG, "doSearch3_backend exit, centerLatLon=(" 
							+ centerLat + "," + centerLng 
							+ ") because canReuse");

					// The notice is skipped for local-only searches, such as the automatic one
					// after a location fix.
					if (onlySearchLocal == false)
						DialogHelper.showMessage(this
								,"这个区域的本地数据还很新，不必从网络上获取了。");
					if (callback != null)
						callback.onResult(null, null);

					return;
				}
			}
		} else {
			// Cleared again here because doSearch can reach this point without going through
			// locateAndSearch.
			MapMarkers.lastSearchResult = null;
		}

		SearchTask task = new SearchTask(this, centerLat, centerLng, forceRefresh, onlySearchLocal
				, this, callback);
		task.execute();
	}

	/**
	 * Builds the search result map, trying local data first. Network data is tried only when
	 * onlySearchLocal is false; otherwise the plain local search is used. The map returned is
	 * never null.
	 */
	HashMap<String,Object> searchShopData(double centerLat, double centerLng, boolean forceRefresh
			, boolean onlySearchLocal) {
		Log.d(TAG, "doSearch3_timeConsume_backend enter, centerLatLon=(" + centerLat 
				+ "," + centerLng 
				+ ") mIsSearching=" + isSearching 
				+ ", forceRefresh=" + forceRefresh + ", onlySearchLocal=" + onlySearchLocal);

		HashMap<String,Object> hmRslt = null;

		//check first in local
		hmRslt = SquareShopSearch.doSearchShopSysDecisionLocal(this, centerLat, centerLng);

		if (hmRslt != null) {
			StatUtil.onEvent(this, "searchUseLocalShopData");
			// Local hits never ask for the cached squares to be redrawn; network hits do.
			hmRslt.put(ActivityMapSearchShop.forceRefreshKey, forceRefresh);
			hmRslt.put(ActivityMapSearchShop.needRefreshCacheSquareKey, false);
			Log.d(TAG, "doSearch3_timeConsume_backend exit, " 
					+" from synchronous doSearch_SysDecision_LocalPart3");
		} else {
			if (onlySearchLocal == false) {
				StatUtil.onEventBegin(this, "getNetDataShopTime", null);
				Log.d(TAG, "doSearch3_timeConsume_backend Business.doSearchShop_SysDecision_NetPart3 enter");
				hmRslt = SquareShopSearch.doSearchShopSysDecisionNet(this, centerLat, centerLng);
				// Records that the network was queried, even when the call returned nothing.
				netFetched = true;
				Object error = null;
				if (hmRslt != null) {
					if (hmRslt.containsKey("err")) {
						error = hmRslt.get("err");
					}
				}
				Log.d(TAG, "doSearch3_timeConsume_backend Business.doSearchShop_SysDecision_NetPart3 done enter");
				StatUtil.onEventEnd(this, "getNetDataShopTime", null);

				// A non-null network map is tagged even if it carries an "err" entry;
				// dealSearchResult sorts that out by checking for CoverRegion.
				if (hmRslt != null) {
					hmRslt.put(ActivityMapSearchShop.forceRefreshKey, forceRefresh);
					hmRslt.put(ActivityMapSearchShop.needRefreshCacheSquareKey, true);
					hmRslt.put(ActivityMapSearchShop.gotDataFromNetKey, true);
					Log.d(TAG, "doSearch3_timeConsume_backend exit with data, " 
							+" from asynchronous doSearch_SysDecision_NetPart3");
				} else {
					Log.d(TAG, "doSearch3_timeConsume_backend exit no data maybe err, " 
							+" from asynchronous doSearch_SysDecision_NetPart3");
					// An empty map has no CoverRegion, so dealSearchResult treats it as no data.
					hmRslt = new HashMap<String, Object>();
					if (error != null) {
						hmRslt.put("err", error);
					}
				}
			} else {
				// Assumes doSearchShopJustLocal returns a non-null map, since it is written to
				// directly.
				hmRslt = SquareShopSearch.doSearchShopJustLocal(this, centerLat, centerLng);
				hmRslt.put(ActivityMapSearchShop.forceRefreshKey, forceRefresh);
				hmRslt.put(ActivityMapSearchShop.needRefreshCacheSquareKey, false);
				Log.d(TAG, "doSearch3_timeConsume_backend exit, " 
						+" from synchronous doSearch_JustLocal");
			}
		}

		return hmRslt;
	}

	/**
	 * Dispatches a result map: without CoverRegion it is a failure or empty search, otherwise it
	 * is drawn. An "err" value must be an Exception or the cast fails.
	 */
	void dealSearchResult(double centerLat, double centerLng, HashMap<String,Object> hmRslt) {
		Log.d(TAG, "dealSearchResult_InUIThread enter, centerLatLon=" + centerLat
				+ "," + centerLng);
		if (hmRslt.containsKey("CoverRegion") == false) {
			Exception err = null;
			if (hmRslt.containsKey("err") == true) {
				err = (Exception)(hmRslt.get("err"));
			}
			dealNoSearchedData(centerLat, centerLng, err);
			return;
		}

		// These unboxings require both flags to be present, which searchShopData guarantees on
		// every path that can produce CoverRegion.
		boolean forceRefresh = (Boolean)(hmRslt.get(ActivityMapSearchShop.forceRefreshKey));
		boolean needRefreshCacheSquare = (Boolean)(hmRslt.get(ActivityMapSearchShop.needRefreshCacheSquareKey));

		useSearchedData(centerLat, centerLng, hmRslt, forceRefresh
				, needRefreshCacheSquare);
	}

	/**
	 * With no data, the cached squares and the target square are still redrawn around the centre;
	 * a message is shown only when an error came back.
	 */
	void dealNoSearchedData(double centerLat, double centerLng, Exception err) {
		Log.d(TAG, "dealNoSearchedData3_InMainThread enter" 
				+ ", centerLatLon=" + centerLat + "," + centerLng);

		boolean onlyInit = true;
		refreshCacheSquares(centerLat, centerLng, onlyInit);
		refreshSquareTarget(centerLat, centerLng);
		if (err != null) {
			Log.d(TAG, "dealNoSearchedData3_InMainThread err:" + err.getMessage());
			DialogHelper.showMessage(this, R.string.error_occur_try_again);
		}
	}

	void useSearchedData(double centerLat, double centerLng, HashMap<String,Object> hmRslt
			, boolean forceRefresh, boolean needRefreshCacheSquare) {
		Log.d(TAG, "useSearchedData3_InMainThread enter" 
				+ ", centerLatLon=" + centerLat + "," + centerLng
				+ ", forceRefresh=" + forceRefresh
				+ ", needRefreshCacheSquare=" + needRefreshCacheSquare);

		// Network results (needRefreshCacheSquare true) pass onlyInit false; local results pass
		// true.
		boolean onlyInit = !needRefreshCacheSquare;
		refreshCacheSquares(centerLat, centerLng, onlyInit);

		useSearchedDataNormal(centerLat, centerLng, hmRslt, forceRefresh);
	}

	/**
	 * Stores the result as the in-memory cache and redraws. The skip test compares object
	 * identity, so only the same map instance already cached, without forceRefresh, avoids a
	 * redraw.
	 */
	void useSearchedDataNormal(double centerLat, double centerLng, HashMap<String,Object> hmRslt
			, boolean forceRefresh) {
		Log.d(TAG, "useSearchedData3_normal enter" 
				+ ", centerLatLon=" + centerLat + "," + centerLng
				+ ", forceRefresh=" + forceRefresh
				+ ", hmSquareData==null?" + (hmRslt==null));

		//refresh data and view
		if (hmRslt == null) {
			MapMarkers.lastSearchResult = null;
			justRefresh(centerLat, centerLng);
		} else if (!forceRefresh && hmRslt == MapMarkers.lastSearchResult) {
			Log.d(TAG, "useSearchedData3_normal exit, the data is same as prev");
			return;
		} else {
			MapMarkers.lastSearchResult = hmRslt;
			justRefresh(centerLat, centerLng);
		}
	}

	/**
	 * Rebuilds all shop overlays from MapMarkers.lastSearchResult. Old markers and the cover
	 * border go first, then the target square, then markers per row and the new cover border.
	 */
	void justRefresh(double centerLat, double centerLng) {
		Log.d(TAG, "justRefresh enter" 
				+ ",(" + centerLat + "," + centerLng + ")"
				+ " Global.SmallSquareDataShop_AsInMemCache==null ? " 
				+ (MapMarkers.lastSearchResult == null));

		clearAllMarkers();

		refreshSquareTarget(centerLat, centerLng);

		if (MapMarkers.lastSearchResult != null) {
			HashMap<String,Object> hmSquareData = MapMarkers.lastSearchResult;

			HashMap<String, Object> newCoverRegion = (HashMap<String, Object>)hmSquareData.get("CoverRegion");
			ArrayList<HashMap<String, Object>> hmRowList 
			= (ArrayList<HashMap<String, Object>>)hmSquareData.get("Shop");

			//refresh data object.
			shopRows = hmRowList;
			// These fields are overwritten only when a cached result exists; with none, the
			// previous rows stay in memory while their markers are gone.
			coverRegion = newCoverRegion;

			Log.d(TAG, "justRefresh hmRowList.count="+hmRowList.size());

			if (hmRowList.size() > 0) {
				for (int i = 0; i < hmRowList.size(); i++) {
					HashMap<String, Object> hmRow = hmRowList.get(i);

					// Rows need integer isDeleted and beingInvalid and double coordinates; a
					// missing key fails when it is unboxed.
					int isDeleted = (Integer)hmRow.get("isDeleted");
					if (isDeleted == 0) {
						String name = (String)(hmRow.get("title"));

						double lat = (double)hmRow.get("location_lat");
						double lng = (double)hmRow.get("location_lng");
						LatLng shopLocation = new LatLng(lat, lng);

						// For example, a row with beingInvalid 1 gets the invalid icon, and any
						// other value keeps the normal icon.
						BitmapDescriptor bd = MapMarkers.placeMarker;
						int beingInvalid = (int)hmRow.get("beingInvalid");
						if (beingInvalid == 1) {
							bd = MapMarkers.invalidPlaceMarker;
						}
						OverlayOptions oo = new MarkerOptions().position(shopLocation)
								.icon(bd)
								.zIndex(9)
								.title(name);
						Marker marker = (Marker) (baiduMap.addOverlay(oo));
						this.shopMarkers.add(marker);

						// The marker carries its row index, so a click can find row i in shopRows.
						// For example, with rows [deleted A, B], B's marker has index 1.
						Bundle extraInfo = new Bundle();
						extraInfo.putInt("index", i);// 当前marker的信息
						marker.setExtraInfo(extraInfo);
					} else {
						// This placeholder keeps the marker list aligned with the row indexes.
						this.shopMarkers.add(null);
					}
				}
			}

			// The border colour depends on whether the result has a reference cover region.
			refreshCoverRegionBorder(newCoverRegion
					, hmSquareData.get("RefCoverRegion") != null);
		}

		Log.d(TAG, "justRefresh exit");
	}

	/**
	 * Replaces the single cover-region border: blue when a reference region exists, purple
	 * otherwise. It is drawn at zIndex 100, above the green cache squares at 90.
	 */
	void refreshCoverRegionBorder(HashMap<String, Object> squareNew
			, boolean withRefCoverRegion) {
		Log.d(TAG, "refreshRectangleBorder_CoverRegion enter" +
				", withRefCoverRegion=" + withRefCoverRegion);
		int cl = Color.BLUE;
		if (withRefCoverRegion == false) {
			cl = Color.parseColor("#800080");
		}

		if (coverRegionLine != null) {
			coverRegionLine.remove();
			coverRegionLine = null;
		}

		List<LatLng> pl = MapUtil.getRegionPoints(squareNew);

		OverlayOptions oo = new PolylineOptions().width(2)
				.zIndex(100)
				.color(cl).points(pl);
		coverRegionLine = (Polyline) (baiduMap.addOverlay(oo));
	}

	/**
	 * Draws a brown square around the centre, sized by the stored radius, but only when there is
	 * no result or no RefCoverRegion. Any previous square is always removed first.
	 */
	void refreshSquareTarget(double centerLat, double centerLng) {
		Log.d(TAG, "refreshAndCheckToShowSquareTarget enter");
		int cl = Color.parseColor("#A52A2A");

		if (squareTargetLine != null) {
			squareTargetLine.remove();
			squareTargetLine = null;
		}

		boolean showRect = MapMarkers.lastSearchResult == null
				|| (MapMarkers.lastSearchResult.get("RefCoverRegion") == null);

		if (showRect) {
			int radius = LocationStore.getSquareRadius(this);
			List<LatLng> pl = MapUtil.getSquarePoints(centerLat, centerLng, radius);
			Log.d(TAG, "in refreshAndCheckToShowSquareTarget, for mCoverSquareTarget (" + centerLat
					+ "," + centerLng + "), radius=" + radius);

			OverlayOptions oo = new PolylineOptions().width(2)
					.zIndex(100).color(cl).points(pl);
			squareTargetLine = (Polyline) (baiduMap.addOverlay(oo));
		}
	}

	/**
	 * Replaces the green borders with one per region from the local shop list around the centre.
	 */
	void refreshCacheSquares(double centerLat, double centerLng, boolean onlyInit) {
		Log.d(TAG, "refreshCanForCacheSquares enter");

		clearCacheSquares();

		ArrayList<HashMap<String, Object>> rows 
		= SquareShopSearch.queryLocalShopList(this, centerLat, centerLng);
		int cnt = rows.size();
		for (int i = 0; i < cnt; i++) {
			HashMap<String, Object> item = rows.get(i);
			List<LatLng> pl = MapUtil.getRegionPoints(item);

			OverlayOptions oo = new PolylineOptions().width(4)
					.zIndex(90)
					.color(Color.GREEN)
					.points(pl);
			Polyline p = (Polyline) (baiduMap.addOverlay(oo));
			this.cacheSquarePolylines.add(p);
		}

		Log.d(TAG, "refreshCanForCacheSquares justInit=" + onlyInit 
				+ ", refreshed, rowCnt=" + cnt);
	}

	/**
	 * Removes every stored cache border from the map before the list is emptied, so no polyline is
	 * left on the map untracked.
	 */
	void clearCacheSquares() {
		for (int i = 0; i < cacheSquarePolylines.size(); i++) {
			Polyline l = cacheSquarePolylines.get(i);
			l.remove();
		}
		cacheSquarePolylines.clear();
	}

	void clearAllMarkers() {
		Log.d(TAG, "clearAllMarker enter");
		for (int i = 0; i < shopMarkers.size(); i++) {
			Marker marker = shopMarkers.get(i);
			// The null check is required because deleted rows leave null placeholders.
			if (marker != null)
				marker.remove();
		}
		this.shopMarkers.clear();

		if (coverRegionLine != null) {
			coverRegionLine.remove();
			coverRegionLine = null;
		}
	}

	/**
	 * Handles location fixes from locClient. A valid fix stops further updates, is stored, may
	 * trigger a reverse geocode, recentres the map and starts a local-only search.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (loc != null){
				// A fix with both coordinates effectively zero is dropped, and the client keeps
				// running so that a later fix can arrive.
				if (Math.abs(loc.getLatitude()) < 1e-20 
					&& Math.abs(loc.getLongitude()) < 1e-20){
					String log = "MyBdLocationListener.onReceiveLocation "
							+ "GOT invalid location:";
					log += "(" + loc.getLatitude() + "," + loc.getLongitude() + ")";
					Log.d(TAG, log);
					return;
				}

				// One good fix is enough; locateAndSearch starts the client again when it needs
				// another.
				locClient.stop();

				String log = "BDLocationListener onReceiveLocation " 
						+ MapUtil.describeLocation(loc);
				Log.d(TAG, log);
				LatLng ptCenter = new LatLng(loc.getLatitude(), loc.getLongitude());

				ActivityMapSearchShop mgr = ActivityMapSearchShop.this;
				long cur = new Date().getTime();

				// The stored fix with its timestamp is what locateAndSearch later tests against
				// the 10-minute limit.
				LocationStore.saveLastLocation(mgr,
					LocationStore.toLocationRecord(loc, cur));

				// 与上次地址距离过远时才重新进行反Geo搜索
				boolean renewAddress = true;
				// With a stored address within the maximum reuse distance, for example a distance
				// below that limit, the reverse geocode is skipped; with no stored address it
				// always runs.
				LocationStore.AddressRecord addr = LocationStore.getLastAddress(mgr);
				if (addr != null) {
					double dis = GeoMath.getDistance(addr.latitude, addr.longitude
							,loc.getLatitude(), loc.getLongitude());
					if (dis <= LocationStore.getMaxReuseDistance(mgr)) {
						renewAddress = false;
					}
				}

				if (renewAddress)
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

				MapUtil.showMyLocation(baiduMap, loc);
				MapUtil.moveTo(baiduMap, ptCenter);

				// The automatic search after a fix is local-only, without a forced refresh, so it
				// never goes to the network by itself.
				doSearch(loc.getLatitude(),
						loc.getLongitude(), false, true);
			}
		}

		public void logPoi(BDLocation loc) {
			String s = "BDLocationListener onReceivePoi ploc=" + loc.toString();
			Log.d(TAG, s);
		}
	}

	/**
	 * Opens the text screen with the main-search help string.
	 */
	void showHelp() {
		String sHelp = getResources().getString(R.string.help_main_search);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", sHelp);
		startActivity(intent);
	}

	/**
	 * Any open dialog is closed first, so at most one progress dialog is referenced at a time.
	 */
	void showProgressDialog() {
		closeProgressDialog();
		Log.d(TAG, "showProgressDialog real show");
		progressDialog = DialogHelper.showProgress(ActivityMapSearchShop.this, R.string.pleate_wait);
	}

	void closeProgressDialog() {
		Log.d(TAG, "closeProgressDialog");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Runs LoadInitDataTask with this screen as its context and as its handler.
	 */
	void loadInitData() {
		LoadInitDataTask task = new LoadInitDataTask
			(this, this);
		task.execute();
	}

	/**
	 * Sets up local data access, shop types, sharing and Baidu ads for the app; it always returns
	 * null.
	 */
	ResultTypes.TaskResult doInitForApp() {
		Log.d(TAG, "doInitForApp_inBackground enter");
		LocalDataAccess.getInstance(this);

		ShopTypes.init(this);

		ShareUtil.initShareUi(this);

		AdUtil.initBaidu(this);

		return null;
	}

	/**
	 * Only reverse geocoding is used; forward results are ignored.
	 */
	class GeoCoderResultListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a failure or a null result the stored address is kept as it was.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.d(TAG, "onGetReverseGeoCodeResult"
					+ ": result == null || result.error != SearchResult.ERRORNO.NO_ERROR");
				return;
			}

			String log = "onGetReverseGeoCodeResult rslt: " + MapUtil.describeResult(result);
			Log.d(TAG, log);

			// The saved address and its time feed the distance check in MyLocationListener and the
			// fallback centre in locateAndSearch.
			LocationStore.saveLastAddress(ActivityMapSearchShop.this,
				LocationStore.toAddressRecord(result, new Date().getTime()));
		}
	}
}
