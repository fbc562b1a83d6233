/*
 * Drives one screen that either creates a new shop or shows, edits, soft-deletes and rates an
 * existing one, with the shop's point placed on a Baidu map. A shop passed in through
 * MapMarkers.selectedShop switches the screen to edit mode; otherwise the point comes from a
 * recent cached fix or from a fresh LocationClient fix. Province, city and district are filled by
 * reverseGeocode, either from a nearby cached address or from an asynchronous GeoCoder reply.
 * Save, delete and rate run through task objects that call saveShop, deleteShop and rateShop.
 * Those methods re-read the form fields, write a Parse "Shop" object through CloudBackend, mirror
 * it into LocalDataAccess and return a TaskResult.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import xyz.brirador.ResultTypes.TaskResult;
import xyz.brirador.LocationStore.AddressRecord;
import xyz.brirador.LocationStore.LocationRecord;

public class ActivityShop extends Activity{
	static final String TAG=ActivityShop.class.getSimpleName();
	private MapView mapView=null;

	/**
	 * True until onCreate finds a handed-over shop; it decides both the layout in populate and
	 * whether saveShop creates or updates.
	 */
	boolean isNew=true;

	@SuppressWarnings("unchecked")
	HashMap<String, Object> shopInfo=null;

	// 界面控件
	TextView marginModifyText, marginDeleteText, validCountText, invalidCountText;
	LinearLayout userRateLayout;
	Button cancelButton, noteButton, modifyButton, deleteButton, modifyLocationButton, rateValidButton, rateInvalidButton,//
		typeButton, openTimeStartButton, openTimeEndButton, netShopWebpageButton, detailWebpageButton;
	CheckBox is24hourCheck, placeFixCheck, netShopCheck;
	EditText titleEdit, keywordEdit, netShopUrlEdit, detailUrlEdit, descriptionEdit;
	BaiduMap baiduMap;
	Marker marker;
	LocationClient locationClient;

	// 非控件数据
	String typesStr;
	/**
	 * Null means "not chosen yet"; hour and minute are always set in pairs, so the code tests only
	 * the hour.
	 */
	Integer startHour=null, startMinute=null, endHour=null, endMinute=null;
	String province=null, city=null, district=null;
	/**
	 * Holds bd09ll coordinates, the type requested from LocationClient; it is kept in step with
	 * the marker by setMarkerPlace and is checked by validateInput.
	 */
	LatLng location = null;// 记录的是从百度地图获得的坐标

	/**
	 * Set once the user picks a point on the location screen, so a later GPS fix no longer moves
	 * the marker or replaces the address.
	 */
	boolean locationSetByUser=false;
	GeoCoder geoCoder = null;
	ProgressDialog progressDialog=null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogHelper.prepareDialog(this);
		setContentView(R.layout.activity_shop);
		AdUtil.showAdvertise(this);
		// get BaiduMap from mapView before add listeners
		bindViews();
		setListeners();

		MapStatusUpdate zoomTo = MapStatusUpdateFactory
				.zoomTo(100.0F);
		baiduMap.setMapStatus(zoomTo);

		// 初始化定位工具
		locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BdLocationListener());  
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);  
        option.setCoorType("bd09ll");
		// The scan span comes from LocationStore, so the client keeps reporting fixes until the
		// listener stops it on the first valid one.
		option.setScanSpan(LocationStore.getScanSpan(this));
        locationClient.setLocOption(option);
		
		//初始化地址反解析
		geoCoder = GeoCoder.newInstance();  
		geoCoder.setOnGetGeoCodeResultListener(new GeoCoderListener());
		
		// 显示数据
		if(MapMarkers.selectedShop!=null){
			isNew=false;
			shopInfo=MapMarkers.selectedShop;
			MapMarkers.selectedShop = null;
		}
		populate();
	}
	
	void bindViews() {
		marginModifyText = (TextView) findViewById(R.id.tvMarginModify);
		marginDeleteText = (TextView) findViewById(R.id.tvMarginDelete);
		validCountText = (TextView) findViewById(R.id.tvValid);
		invalidCountText = (TextView) findViewById(R.id.tvInvalid);
		userRateLayout = (LinearLayout) findViewById(R.id.llUserRate);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		noteButton = (Button) findViewById(R.id.btnNote);
		modifyButton = (Button) findViewById(R.id.btnModify);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		modifyLocationButton = (Button) findViewById(R.id.btnModifyLocation);
		rateValidButton = (Button) findViewById(R.id.btnRateValid);
		rateInvalidButton = (Button) findViewById(R.id.btnRateInvalid);
		typeButton = (Button) findViewById(R.id.btnType);
		openTimeStartButton = (Button) findViewById(R.id.btnOpenTimeStart);
		openTimeEndButton = (Button) findViewById(R.id.btnOpenTimeEnd);
		netShopWebpageButton = (Button) findViewById(R.id.btnSeeWebpageOfNetShop);
		detailWebpageButton = (Button) findViewById(R.id.btnSeeWebpageOfDetail);
		is24hourCheck = (CheckBox) findViewById(R.id.chkIs24hourOpen);
		placeFixCheck = (CheckBox) findViewById(R.id.chkIfPlaceFix);
		netShopCheck = (CheckBox) findViewById(R.id.chkIfHaveNetShop);
		titleEdit = (EditText) findViewById(R.id.etTitle);
		keywordEdit = (EditText) findViewById(R.id.etKeyword);
		netShopUrlEdit = (EditText) findViewById(R.id.etNetShopUrl);
		detailUrlEdit = (EditText) findViewById(R.id.etDetailUrl);
		descriptionEdit = (EditText) findViewById(R.id.etShuoming);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
	}

	void setListeners() {
		is24hourCheck.setOnCheckedChangeListener(new ShopCheckedListener(this));
	}

	/**
	 * A true flag means 24-hour opening: both time buttons are disabled and blanked. A false flag
	 * enables them and shows either the prompt text or the chosen time, e.g. 8 and 5 give "08:05".
	 */
	void setOpenTimeEnabled(boolean enabled) {
		openTimeStartButton.setEnabled(!enabled);
		openTimeEndButton.setEnabled(!enabled);
		if (enabled) {
			openTimeStartButton.setText("");
			openTimeEndButton.setText("");
		} else {
			openTimeStartButton.setText(R.string.choose);
			openTimeEndButton.setText(R.string.choose);
			if (startHour != null) {
				openTimeStartButton.setText(String.format("%02d:%02d",
						startHour, startMinute));
			}
			if (endHour != null) {
				openTimeEndButton.setText(String.format("%02d:%02d", endHour,
						endMinute));
			}
		}
	}

	public void onBtnClick(View v){
		Assertions.beforeButtonClick(this);
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnNote:
			showHelp();
			break;
		case R.id.btnType:
			chooseType(v);
			break;
		case R.id.btnModify:
			startSave();
			break;
		case R.id.btnDelete:
			startDelete();
			break;
		case R.id.btnOpenTimeStart:
			pickStartTime(v);
			break;
		case R.id.btnOpenTimeEnd:
			pickEndTime(v);
			break;
		case R.id.btnModifyLocation:
			Intent intent = new Intent(this, ActivityLocationBd.class);
			// The point sent to the picker is the current marker, or the map centre when no point
			// has been set yet.
			LatLng bddLatlng = location;
			if (bddLatlng==null){
				bddLatlng = MapUtil.getMapCenter(mapView);
			}
			intent.putExtra("location_lat", bddLatlng.latitude);
			intent.putExtra("location_lng", bddLatlng.longitude);
			// Request code 200 must match the case checked in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.btnSeeWebpageOfNetShop:
			openNetShopWebpage();
			break;
		case R.id.btnSeeWebpageOfDetail:
			openDetailWebpage();
			break;
		case R.id.btnRateValid:
			startRate(true);
			break;
		case R.id.btnRateInvalid:
			startRate(false);
			break;
		default:
			break;
		}
	}
	
	void chooseType(View v) {
		ShopTypes.showMetaDialog(this, new ShopTypeSelectDialogListener(this));
	}

	void pickStartTime(View v) {
		DialogHelper.WheelConfig start = new DialogHelper.WheelConfig();
		start.hour = startHour;
		start.minute = startMinute;
		DialogHelper.showTimeWheelDialog(this, start, new StartTimeListener(
				this));
	}

	void pickEndTime(View v) {
		DialogHelper.WheelConfig end = new DialogHelper.WheelConfig();
		end.hour = endHour;
		end.minute = endMinute;
		DialogHelper.showTimeWheelDialog(this, end, new EndTimeListener(this));
	}
	
	void populate() {
		// Stays true unless a recent cached fix is reused; only the new-shop path ever clears it.
		boolean doReverseGeo=true;
		if(isNew){
			modifyButton.setText(R.string.save);
			deleteButton.setVisibility(View.GONE);
			marginDeleteText.setVisibility(View.GONE);
			netShopWebpageButton.setVisibility(View.INVISIBLE);
			detailWebpageButton.setVisibility(View.INVISIBLE);
			userRateLayout.setVisibility(View.INVISIBLE);
		}else{
			String createByDeviceId = (String) shopInfo.get("createByDeviceId");
			boolean isMine = Assertions.getDeviceId(this).equals(createByDeviceId);
			modifyButton.setText(R.string.modify);
			if(!isMine){
				deleteButton.setVisibility(View.GONE);
				marginDeleteText.setVisibility(View.GONE);
			}
		}
		if(isNew){
			// For a new shop, the last stored fix puts the marker somewhere at once. If it is
			// under 10 minutes old (600000 ms), its address is resolved and no new fix is
			// requested. An older fix is still shown, but the client is started and a fresh fix
			// may replace it.
			LocationRecord lastLocation = LocationStore.getLastLocation(this);
			if(lastLocation!=null){
				setMarkerPlace(lastLocation.latitude, lastLocation.longitude, true);
				long now = new Date().getTime();
				if(lastLocation.time>now-10*60*1000){
					reverseGeocode(lastLocation.latitude, lastLocation.longitude);
					doReverseGeo = false;
				}
			}
			if(doReverseGeo){
				locationClient.start();  // 触发网络定位  
			}
		}else{
			titleEdit.setText((String) shopInfo.get("title"));
			// Only the last non-empty part of the stored type path is kept in typesStr, and the
			// button shows the full path text built from it.
			typesStr = ShopTypes.lastNonEmptyPart((String) shopInfo.get("typesStr"));
			typeButton.setText(ShopTypes.getPathText(typesStr));
			keywordEdit.setText((String) shopInfo.get("keywordsStr"));
			int is24HourOpen = (Integer)shopInfo.get("is24hourOpen");
			is24hourCheck.setChecked(is24HourOpen==1);
			// Opening times are stored as four-digit HHMM integers: 930 splits into hour 9 and
			// minute 30 and is shown as "09:30".
			int fourdigitTime = (Integer) shopInfo.get("openTimeStart");
			startHour = fourdigitTime/100;
			startMinute = fourdigitTime%100;
			openTimeStartButton.setText(String.format("%02d:%02d", startHour, startMinute));
			fourdigitTime = (Integer) shopInfo.get("openTimeEnd");
			endHour = fourdigitTime/100;
			endMinute = fourdigitTime%100;
			openTimeEndButton.setText(String.format("%02d:%02d", endHour, endMinute));
			// Must follow the setText calls above: for a 24-hour shop it blanks the buttons they
			// just filled.
			setOpenTimeEnabled(is24hourCheck.isChecked());
			double lat = (Double) shopInfo.get("location_lat");
			double lon = (Double) shopInfo.get("location_lng");
			setMarkerPlace(lat, lon, true);
			int ifPlaceFix = (Integer) shopInfo.get("ifPlaceFix");
			placeFixCheck.setChecked(ifPlaceFix==1);
			int ifHaveNetShop = (Integer) shopInfo.get("ifHaveNetShop");
			// doReverseGeo is still true on this path, so the box follows ifHaveNetShop alone.
			netShopCheck.setChecked(ifHaveNetShop==1&&doReverseGeo==true);
			netShopUrlEdit.setText((String) shopInfo.get("netShopUrl"));
			detailUrlEdit.setText((String) shopInfo.get("detailUrl"));
			descriptionEdit.setText((String) shopInfo.get("shuoming"));
			// The stored address is taken as is; for an existing shop, it changes only if the user
			// moves the point and a new reverse geocode result arrives.
			province = (String) shopInfo.get("province");
			city = (String) shopInfo.get("city");
			district = (String) shopInfo.get("district");
			int valid = (Integer) shopInfo.get("validCount");
			validCountText.setText(""+valid);
			int invalid = (Integer) shopInfo.get("invalidCount");
			invalidCountText.setText(""+invalid);
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause enter");
		// The map view is paused before the activity itself, and resumed before it in onResume.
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
		StatUtil.onResume(this);
		Handler handler=new Handler();
		// A new Handler is made on every resume, so each resume posts one more delayed run 100 ms
		// later.
		handler.postDelayed(new ShopDelayedRunnable(this), 100);
		Log.d(TAG, "onResume exit");
	}

	@Override
	protected void onDestroy() {
		// The client is stopped here in case no valid fix ever arrived, because the listener stops
		// it only on a valid fix.
		if(locationClient!=null){
			locationClient.stop();
		}
		geoCoder.destroy();
		mapView.onDestroy();
		mapView=null;
		AdUtil.removeAdvertise(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult enter");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			switch (resultCode) {
			// Only result code 1220 is acted on; any other code, a cancel included, leaves the
			// marker and address unchanged. Missing extras would read as 0, 0.
			case 1220:
				locationSetByUser = true;
				double lat= data.getDoubleExtra("location_lat", 0);
				double lng= data.getDoubleExtra("location_lng", 0);
				Log.d(TAG, "onActivityResult LocationSet latlon="+lat+","+lng);
				setMarkerPlace(lat, lng, true);
				reverseGeocode(lat, lng);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		Log.d(TAG, "onActivityResult exit");
	}

	/**
	 * The marker overlay is created once and moved afterwards, so only one place marker is ever on
	 * the map. The location field is updated on every call, whether or not the map recentres.
	 */
	void setMarkerPlace(double lat, double lon, boolean moveMapToThePoint){
		Log.d(TAG, "setMarkerPlace enter: ("+lat+","+lon+") moveMapToThePoint="+moveMapToThePoint);
		// 添加Marker，经纬度需为百度地图坐标系
		LatLng markerPosition = new LatLng(lat, lon);
		if(marker==null){
			MarkerOptions option = new MarkerOptions()
					.position(markerPosition).icon(MapMarkers.placeMarker).zIndex(9);
			marker = (Marker) baiduMap.addOverlay(option);
		}else{
			marker.setPosition(markerPosition);
		}
		location = markerPosition;
		if(moveMapToThePoint){
			MapUtil.moveTo(baiduMap, markerPosition);
		}
	}

	/**
	 * 若缓存的地址离该点不够近，则发起反地理编码
	 */
	void reverseGeocode(double lat, double lon) {
		boolean going = true;
		AddressRecord lastAddress = LocationStore.getLastAddress(this);
		if(lastAddress!=null){
			double distance = GeoMath.getDistance(lastAddress.latitude, lastAddress.longitude, lat, lon);
			double maxDis = LocationStore.getMaxReuseDistance(this);
			if(distance<=maxDis){
				going=false;
				province = lastAddress.province;city = lastAddress.city;district = lastAddress.district;
			}else{
				province = lastAddress.province;city = lastAddress.city;// 就算距离太远， 先用着，日后有地址解析时再替换
			}
		}
		if(going){
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat,lon)));
		}
	}

	/**
	 * Collects every failing rule into one newline-separated message rather than stopping at the
	 * first. Times are compared as HHMM values, so an overnight span such as 22:00 to 06:00 (2200
	 * against 600) is rejected, as are equal times.
	 */
	TaskResult validateInput(){
		TaskResult result = new TaskResult();
		boolean valid = true;
		StringBuffer buf = new StringBuffer();
		if(Assertions.isEmpty(titleEdit.getText().toString().trim())){
			buf.append("请设置店铺名称\n");
			valid = false;
		}
		if(Assertions.isEmpty(typesStr)){
			buf.append("请设置类型\n");
			valid = false;
		}
		if(location==null){
			buf.append("请设置地点位置\n");
			valid = false;
		}
		if(!is24hourCheck.isChecked()){
			if(startHour==null){
				buf.append("请设置营业开始时间\n");
				valid = false;
			}
			if(endHour==null){
				buf.append("请设置营业结束时间\n");
				valid = false;
			}
			if(startHour!=null&&endHour!=null){
				int start = startHour*100+startMinute;
				int end = endHour*100+endMinute;
				if(start>=end){
					buf.append("请使营业结束时间晚于开始时间\n");
					valid = false;
				}
			}
		}
		if(netShopCheck.isChecked()){
			if(Assertions.isEmpty(netShopUrlEdit.getText().toString().trim())){
				buf.append("请设置网店网址\n");
				valid = false;
			}
		}
		result.success = valid;
		result.message = buf.toString();
		return result;
	}

	/**
	 * Turns off every button that starts a network task, so a second request cannot be started
	 * while one is running.
	 */
	void setButtonsEnabled(boolean enabled) {
		modifyButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		rateValidButton.setEnabled(enabled);
		rateInvalidButton.setEnabled(enabled);
	}

	void showProgress(){
		// Any dialog already shown is dismissed first, so at most one progress dialog is held and
		// the reference is never overwritten while still showing.
		hideProgress();
		progressDialog = DialogHelper.showProgress(this, R.string.pleate_wait);
	}
	
	void hideProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	void startSave(){
		Log.d(TAG, "save enter");
		new SaveShopTask(this).execute();
	}
	
	/**
	 * Validation runs again here, so a task fails without a network call when the form is
	 * incomplete. The address is copied into locals first, so a reverse geocode reply arriving
	 * during the save cannot change it halfway through.
	 */
	TaskResult saveShop(){
		TaskResult result = validateInput();
		if(!result.success){
			return result;
		}
		
		TaskResult rst=new TaskResult();
		String title = titleEdit.getText().toString().trim();
		String province=this.province, city=this.city, district=this.district;
		ArrayList<String> types=ShopTypes.getPathNames(typesStr);
		String keywordStr = keywordEdit.getText().toString().trim();
		int is24HourOpen = is24hourCheck.isChecked()?1:0;
		// When the shop is 24-hour and no time was ever picked, the stored time is 0; otherwise
		// HHMM, e.g. 18:30 becomes 1830.
		int openTimeStart = startHour!=null?startHour*100+startMinute:0;
		int openTimeEnd = endHour!=null?endHour*100+endMinute:0;
		int ifPlaceFix = placeFixCheck.isChecked()?1:0;
		int ifHaveNetShop = netShopCheck.isChecked()?1:0;
		String netShopUrl = netShopUrlEdit.getText().toString().trim();
		String shuoming = descriptionEdit.getText().toString().trim();
		String detailUrl = detailUrlEdit.getText().toString().trim();
		if(isNew){
			String deviceId = Assertions.getDeviceId(this);
			ParseObject avpShop = new ParseObject("Shop");
			// A random UUID is stored under objectIdcommon; this is the key later passed to
			// AvosParseConverter.fetchByFieldAsync after updates, deletes and ratings.
			String objectId = UUID.randomUUID().toString();
			avpShop.put("objectIdcommon", objectId);
			avpShop.put("title", title);
			ParseGeoPoint geoPoint = new ParseGeoPoint(location.latitude, location.longitude);
			Log.d(TAG, "save avLoc latlon="+geoPoint.getLatitude()+","+geoPoint.getLongitude());
			avpShop.put("location", geoPoint);
			avpShop.put("province", province);
			avpShop.put("city", city);
			avpShop.put("district", district);
			avpShop.put("types", types);
			avpShop.put("keywordsStr", keywordStr);
			avpShop.put("is24hourOpen", is24HourOpen);
			avpShop.put("openTimeStart", openTimeStart);
			avpShop.put("openTimeEnd", openTimeEnd);
			avpShop.put("ifHaveToilet", 0);
			avpShop.put("ifPlaceFix", ifPlaceFix);
			avpShop.put("ifHaveNetShop", ifHaveNetShop);
			avpShop.put("netShopUrl", netShopUrl);
			avpShop.put("shuoming", shuoming);
			avpShop.put("detailUrl", detailUrl);
			// A new shop starts with zero ratings, not marked invalid and not deleted.
			// createByDeviceId later decides in populate whether the delete button is shown.
			avpShop.put("beingInvalid", 0);
			avpShop.put("validCount", 0);
			avpShop.put("invalidCount", 0);
			avpShop.put("isDeleted", 0);
			avpShop.put("createByDeviceId", deviceId);
			StringBuffer msgbuf = new StringBuffer();
			
			result = CloudBackend.saveBackendObject(avpShop);
			if(!result.success){
				result.code = R.string.error_occur_try_again;
				return result;
			}
			
			rst.success=true;
			msgbuf.append(Assertions.formatString(this, R.string.create_shop_succeed));// 创建成功后，直接可以用objectId获取到
			String parseObjectId = avpShop.getObjectId();
			// The save must have given the object a server id, because that id is recorded as the
			// user's own new shop below.
			Assertions.check(!Assertions.isEmpty(parseObjectId), "after avpObj.save, avpObj.getObjectId is empty");
			AvosParseConverter.saveObject(avpShop, "Shop", true, null);
			LocalDataAccess recStore = LocalDataAccess.getInstance(this);
			recStore.insertShop(avpShop);
			// 创建成功后，匹配搜索设置
			if(!SquareShopSearch.isShopMatchSetting(this, avpShop)){
				// 提示不匹配设置哦！
				msgbuf.append("\n");
				msgbuf.append(Assertions.formatString(this, R.string.jobFeatures_notMatch_searchSetting));
			}
			MapMarkers.lastSearchResult=null;
			recStore.insertUserHandledShop("new", parseObjectId, new Date().getTime());
			rst.message=msgbuf.toString();
			// 1000 marks the create path; update, delete and rate set 1001, 1002 and 1003.
			rst.data=1000;
			StatUtil.onEventWithLocation(this, "createShop", avpShop);
		}else{
			// The server copy is fetched fresh and only the editable fields are overwritten, so
			// the counters, isDeleted and createByDeviceId on the server are kept.
			result = CloudBackend.getShop((String) shopInfo.get("objectId"));
			if(!result.success){
				result.code = R.string.error_occur_try_again;
				return result;
			}
			
			ParseObject avpShop = (ParseObject) result.data;
			avpShop.put("title", title);
			ParseGeoPoint geoPoint = new ParseGeoPoint(location.latitude, location.longitude);
			Log.d(TAG, "save avLoc latlon="+geoPoint.getLatitude()+","+geoPoint.getLongitude());
			avpShop.put("location", geoPoint);
			avpShop.put("province", province);
			avpShop.put("city", city);
			avpShop.put("district", district);
			avpShop.put("types", types);
			avpShop.put("keywordsStr", keywordStr);
			avpShop.put("is24hourOpen", is24HourOpen);
			avpShop.put("openTimeStart", openTimeStart);
			avpShop.put("openTimeEnd", openTimeEnd);
			avpShop.put("ifHaveToilet", 0);
			avpShop.put("ifPlaceFix", ifPlaceFix);
			avpShop.put("ifHaveNetShop", ifHaveNetShop);
			avpShop.put("netShopUrl", netShopUrl);
			avpShop.put("shuoming", shuoming);
			avpShop.put("detailUrl", detailUrl);
			StringBuffer msgbuf = new StringBuffer();
			
			result = CloudBackend.saveBackendObject(avpShop);
			if(!result.success){
				result.code = R.string.error_occur_try_again;
				return result;
			}
			
			rst.success=true;
			msgbuf.append(Assertions.formatString(this, R.string.update_shop_succeed));
			// Unlike the create path, the local copy is refreshed through fetchByFieldAsync keyed
			// by objectIdcommon, with no key list.
			AvosParseConverter.fetchByFieldAsync(avpShop, "Shop", "objectIdcommon", null, null);
			LocalDataAccess.getInstance(this).updateShop(avpShop);
			// 更新成功后，匹配搜索设置
			if(!SquareShopSearch.isShopMatchSetting(this, avpShop)){
				// 提示不匹配设置哦！
				msgbuf.append("\n");
				msgbuf.append(Assertions.formatString(this, R.string.jobFeatures_notMatch_searchSetting));
			}
			MapMarkers.lastSearchResult=null;
			rst.message=msgbuf.toString();
			rst.data=1001;
			StatUtil.onEventWithLocation(this, "updateShop", avpShop);
		}
		return rst;
	}

	void startDelete(){
		Log.d(TAG, "delete enter");
		new DeleteShopTask(this).execute();
	}
	
	/**
	 * Deleting only sets isDeleted to 1 on the fetched server object; the record is kept, and only
	 * that key is pushed to fetchByFieldAsync.
	 */
	TaskResult deleteShop(){
		TaskResult rst = new TaskResult();
		String parseObjectId = (String) shopInfo.get("objectId");
		TaskResult result = CloudBackend.getShop(parseObjectId);
		if(!result.success){
			result.code = R.string.error_occur_try_again;
			return result;
		}
		
		ParseObject avpShop = (ParseObject) result.data;
		avpShop.put("isDeleted", 1);
		result = CloudBackend.saveBackendObject(avpShop);
		if(!result.success){
			result.code = R.string.error_occur_try_again;
			return result;
		}
		
		rst.success=true;
		StringBuffer msgbuf = new StringBuffer();
		msgbuf.append(Assertions.formatString(this, R.string.delete_shop_succeed));
		LocalDataAccess.getInstance(this).updateShop(avpShop);
		AvosParseConverter.fetchByFieldAsync(avpShop, "Shop", "objectIdcommon", new String[]{"isDeleted"}, null);
		MapMarkers.lastSearchResult=null;
		rst.message=msgbuf.toString();
		rst.data=1002;
		StatUtil.onEventWithLocation(this, "deleteShop", avpShop);
		return rst;
	}

	void startRate(boolean validOrNot){
		Log.d(TAG, "doRateValidOrNot enter");
		new RateShopTask(this, validOrNot).execute();
	}
	
	TaskResult rateShop(boolean validOrNot){
		TaskResult result = new TaskResult();

		String shopObjectId=(String) shopInfo.get("objectId");
		LocalDataAccess recordStore=LocalDataAccess.getInstance(this);
		// A rating is refused when the local store already holds a rating of this shop within the
		// last day, before any network call.
		int how_many_time_user_rate_shop_in_1day = recordStore.countUserRateShopIn1Day(shopObjectId);
		if(how_many_time_user_rate_shop_in_1day>0){
			result.success=false;
			result.code = R.string.already_rate_in1day;
			return result;
		}
		
		TaskResult fetched = CloudBackend.getShop(shopObjectId);
		if(!fetched.success){
			fetched.code = R.string.error_occur_try_again;
			return fetched;
		}
		
		String keyObj = "objectIdcommon";
		ArrayList<String> changedKeys = new ArrayList<String>();
		ParseObject avpShop = (ParseObject) fetched.data;
		// The counts are read before the increment, so the threshold adds one. Example: 12 valid
		// and 3 invalid, rated valid, gives 13 − 3 = 10, which clears beingInvalid. Rated invalid
		// with 2 valid and 11 invalid gives 12 − 2 = 10, which sets it. Only the keys actually
		// changed are listed for fetchByFieldAsync.
		int valid = avpShop.getInt("validCount");
		int invalid = avpShop.getInt("invalidCount");
		if(validOrNot){
			avpShop.increment("validCount");
			changedKeys.add("validCount");
			if(valid+1-invalid>=10){
				avpShop.put("beingInvalid", 0);
				changedKeys.add("beingInvalid");
			}
		}else{
			avpShop.increment("invalidCount");
			changedKeys.add("invalidCount");
			if(invalid+1-valid>=10){
				avpShop.put("beingInvalid", 1);
				changedKeys.add("beingInvalid");
			}
		}
		
		TaskResult saved = CloudBackend.saveBackendObject(avpShop);
		if(!saved.success){
			saved.code = R.string.error_occur_try_again;
			return saved;
		}
		
		result.success=true;
		StringBuffer msgbuf = new StringBuffer();
		msgbuf.append(Assertions.formatString(this, R.string.rate_shop_succeed));
		AvosParseConverter.fetchByFieldAsync(avpShop, "Shop", keyObj,
				changedKeys.toArray(new String[changedKeys.size()]), null);
		recordStore.updateShop(avpShop);
		// The rating is logged locally with the current time, which is what the one-per-day check
		// above counts.
		recordStore.insertUserHandledShop("rate", shopObjectId, new Date().getTime());
		MapMarkers.lastSearchResult=null;
		result.message=msgbuf.toString();
		result.data=1003;
		StatUtil.onEventWithLocation(this, "rateShop", avpShop);
		return result;
	}

	void showHelp() {
		String helpText = getResources().getString(R.string.help_shop);
		Intent intent = new Intent(this, ActivityShowText.class);
		intent.putExtra("text", helpText);
		startActivity(intent);
	}

	/**
	 * An empty or blank URL does nothing, so no web page is opened without an address.
	 */
	void openDetailWebpage(){
		String url = detailUrlEdit.getText().toString().trim();
		if(Assertions.isEmpty(url)){
			return;
		}
		Intent intent = new Intent(this, ActivityWebPage.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	void openNetShopWebpage(){
		String url = netShopUrlEdit.getText().toString().trim();
		if(Assertions.isEmpty(url)){
			return;
		}
		Intent intent = new Intent(this, ActivityWebPage.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	class GeoCoderListener implements OnGetGeoCoderResultListener{
		// 反地理编码结果回调

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed or empty reply is only logged, so the province, city and district already
			// set, possibly from the distant cached address, stay in use.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.d(TAG, "onGetReverseGeoCodeResult: result == null || result.error != SearchResult.ERRORNO.NO_ERROR");
			}else{
				String full = "onGetReverseGeoCodeResult rslt: "+ MapUtil.describeResult(result);
				Log.d(TAG, full);
				AddressRecord addressRecord = LocationStore.toAddressRecord(result, new Date().getTime());
				// The new address is cached with the time it was received, so later reverseGeocode
				// calls nearby can reuse it without a request.
				LocationStore.saveLastAddress(ActivityShop.this, addressRecord);
				province = addressRecord.province;city = addressRecord.city;district = addressRecord.district;
			}
		}
		
	}

	public class BdLocationListener implements BDLocationListener{  

        @Override  
        public void onReceiveLocation(BDLocation bdloc) {  
        	if (bdloc != null) {
        		// A fix at about (0, 0) is dropped without stopping the client, so the next scan
        		// gets another try.
        		if(Math.abs(bdloc.getLatitude())<1e-20&&Math.abs(bdloc.getLongitude())<1e-20){
        			Log.d(TAG, "MyBdLocationListener.onReceiveLocation GOT invalid bdloc:("+bdloc.getLatitude()+","+bdloc.getLongitude()+")");
        			return;
        		}
        		// The client stops on the first usable fix; later fixes are not delivered to move
        		// the marker.
        		locationClient.stop();
        		Assertions.check(bdloc!=null, "onReceiveLocation bdloc == null");
        		String s = "BDLocationListener onReceiveLocation "+MapUtil.describeLocation(bdloc);
        		Log.d(TAG, s);
        		LocationRecord locationRecord = LocationStore.toLocationRecord(bdloc, new Date().getTime());
    			LocationStore.saveLastLocation(ActivityShop.this, locationRecord);
    			// The fix is always saved as the last location, but it changes the address and
    			// marker only while the user has not picked a point. Both calls use the raw fix,
    			// so their order does not matter.
    			if(!locationSetByUser){
    				reverseGeocode(bdloc.getLatitude(), bdloc.getLongitude());
    				setMarkerPlace(bdloc.getLatitude(), bdloc.getLongitude(), true);
    			}
			}
        }  
          
        /**
         * This callback only logs the point it is given; nothing else on this screen reads it.
         */
        public void onReceivePoi(BDLocation poiLocation) {  
            String s = "BDLocationListener onReceivePoi ploc="+poiLocation.toString();  
            Log.d(TAG, s);
        }  
    } 
	
}
