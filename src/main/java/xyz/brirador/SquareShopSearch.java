/*
 * Finds shops around a center point in the local database by fitting a square cover region to a
 * batch size limit, and keeps the cover region records that tie each searched square to its
 * filters. When a search runs against the database, genSmallSquareShopDataFromSettings feeds the
 * stored filters into genSmallSquareShopDataFromDB. That method either reuses a reference region
 * whose shop count fits the limit or shrinks a square from a start radius until it fits. Results
 * are maps holding "CoverRegion" and "Shop", and MapMarkers.lastSearchResult is a shared in-memory
 * result that doSearchShopSysDecisionLocal reads and clears. Helpers also test one cloud shop
 * object against the same filters, show a dialog whose confirm button opens ActivityShop, and pick
 * a last known map position.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.avos.avoscloud.AVObject;
import com.baidu.mapapi.model.LatLng;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SquareShopSearch {
	final static String TAG = SquareShopSearch.class.getSimpleName();
	
	/**
	 * Starts a cloud settings load only when no load was recorded (last time 0) or more than the
	 * interval has passed. For example, with an interval of 3600 s and a load 1800 s ago it skips
	 * the load and calls next with (null, null) at once, so next gets no error in the skip case.
	 */
	public static void loadSettingToLocal(Context context,
			ResultTypes.AsyncCallback next) {
		Log.d(TAG, "loadSettingToLocal enter");
		long lastTime=LocationStore.getLastSettingLoadTime(context);
		int elapsedSec=LocationStore.getSettingLoadIntervalSec(context);
		long now=(new Date()).getTime();
		
		boolean ifShouldQuery=true;
		// The interval is in seconds and the stored times are in milliseconds, hence the factor
		// 1000. At exactly the interval the load is still skipped.
		if(lastTime!=0 && (now-lastTime)<=(elapsedSec*1000)) {
			ifShouldQuery = false;
		}		
		
		if(!ifShouldQuery) {
			Log.d(TAG, "loadSettingToLocal exit, not need load");
			if(next != null) {
				next.onResult(null, null);
			}
		}
		else {
			// SettingLoadCallback records the load time on success and forwards the outcome to
			// next.
			CloudBackend.loadSettingToLocalAsync(context, new SettingLoadCallback(null,
					next, context));
		}
	}
	
	/**
	 * Shrinks the square around the center until it holds few enough shops
	 * (or the minimum radius is reached) and returns the shops inside it.
	 */
	public static ArrayList<HashMap<String,Object>> getSmallSquareShopDataFromDB(Context context, 
			HashMap<String,Object> resultInfo, 
			double centerLat, double centerLon, int hint_radius,
			String type, int needOpenTime, int openMoment,
			String keywordsAnd, String titleKey, int onlyHaveNetShop,
			boolean radiusAlreadyChecked) {
		Log.d(TAG, "getSmallSquareShopDataFromDB enter, (" + centerLat + "," + centerLon +
				"), radius=" + hint_radius + ", type=" + type + ", radiusAlreadyChecked=" + radiusAlreadyChecked);
		
		// When radiusAlreadyChecked is true the search starts one 0.707 step below the given
		// radius, so 1000 becomes 707. Either way it never starts below the configured minimum.
		int radius = hint_radius;
		if(radiusAlreadyChecked) {
			radius = (int)(radius * 0.707F);
		}
		int minR= LocationStore.getMinSquareRadius(context);
		if(radius<minR) {
			radius=minR;
		}	

		
		boolean condition = true;
		int itemCntInSmallSquare;
		
			
		Assertions.checkContext(context);
		LocalDataAccess dba = LocalDataAccess.getInstance(context);
		
		// Each pass counts matching shops for the current radius and stops once the count is
		// within the batch limit or the radius is already the minimum. Otherwise it shrinks the
		// radius by 0.707, clamped to the minimum, so the loop always ends. Example with start
		// 2000, minimum 500 and limit 100: counts run at 2000, 1414, 999 and 706, then 499 clamps
		// to 500, and that count ends the loop whatever its value.
		int loopCnt=0;
		HashMap<String,Object> additInfo = null;
		do{
			// A fresh map per pass means that after the loop additInfo holds the bounds from the
			// last count, which belong to the final radius.
			additInfo = new HashMap<String,Object>();
			itemCntInSmallSquare = dba.countShopsInCoverRegion(additInfo,
					centerLat, centerLon, radius, type, needOpenTime, openMoment,
					keywordsAnd, titleKey, onlyHaveNetShop);
			
			if(itemCntInSmallSquare <= LocationStore.getSingleBatchCountLimit(context)) 
			{
				Log.d(TAG, "getSmallSquareShopDataFromDB, itemCntInSmallSquare <= UtilLocalStoredConfig.get_SingleBatchCountLimit_ShowInBdMap");
				condition=false;
			}
			else 
			{				
				
				if(radius==minR) 
				{
					Log.d(TAG, "getSmallSquareShopDataFromDB, radius2 == minRadius");
					condition=false;
				}
				else {
					radius = (int)(radius * 0.707F);
					if(radius < minR) {
						radius = minR;
					}
				}
			}
			loopCnt++;
			Log.d(TAG, "getSmallSquareShopDataFromDB loopCnt=" + loopCnt 
					+ ", itemCntInSmallSquare=" + itemCntInSmallSquare +  ", radius2=" + radius);
		}while(condition);	
			
		// The query reuses the bounds the last count stored in additInfo, so the returned shops
		// are those counted at the final radius. The unboxing needs all four keys present as
		// Double values.
		double southLat=0;double westLng=0;double northLat=0;double  eastLng=0;
		
		southLat=(Double)additInfo.get("southLat");
		westLng=(Double)additInfo.get("westLng");
		northLat=(Double)additInfo.get("northLat");
		eastLng=(Double)additInfo.get("eastLng");
			
		HashMap<String,Object> squareInfo = new HashMap<String,Object>();
		Cursor cursor = dba.queryShopsInSquare(squareInfo, southLat, westLng, northLat, eastLng, 
				type, needOpenTime, openMoment, keywordsAnd, titleKey, onlyHaveNetShop);
		
		ArrayList<HashMap<String, Object>> bdDataSmallSquare = LocalDataAccess.cursorToMaps(cursor, true);
					
		Log.d(TAG, "getSmallSquareShopDataFromDB exit, radius2=" +
				radius + ", rowCnt=" + bdDataSmallSquare.size());
		
		// resultInfo receives the final radius, then the count's bounds, then the query's info. A
		// later putAll overwrites any same key set by an earlier one.
		if(resultInfo != null) {
			resultInfo.put("radius", radius);
			resultInfo.putAll(additInfo);
			resultInfo.putAll(squareInfo);
		}
		
		return bdDataSmallSquare;
	}

	/**
	 * Reads the saved filters and start radius and runs the cover region search with them. When
	 * coverSquareHistory is not null it is tried first as the reference region.
	 */
	public static HashMap<String,Object> genSmallSquareShopDataFromSettings(Context context, 
    		double centerLat, double centerLon, HashMap<String,Object> coverSquareHistory) {
		HashMap<String,Object> squareShopSearchSettings = LocationStore.getSquareShopSearchSettings(context);
		int squareRadius = (Integer)squareShopSearchSettings.get("SquareRadius");
		String type = (String)squareShopSearchSettings.get("SearchSetting_type");
		int needOpenTime = (Integer)squareShopSearchSettings.get("SearchSetting_needOpenTime");
		int openMoment = (Integer)squareShopSearchSettings.get("SearchSetting_openMoment");				
		String titleKey = (String)squareShopSearchSettings.get("SearchSetting_title");
		String keywordsAnd = (String)squareShopSearchSettings.get("SearchSetting_keyword");
		int onlyHaveNetShop = (Integer)squareShopSearchSettings.get("SearchSetting_onlyHaveNetShop");							
		
		HashMap<String,Object> result = genSmallSquareShopDataFromDB(context, centerLat, centerLon,
				squareRadius, 
				type, needOpenTime, 
				openMoment, keywordsAnd, 
				titleKey, onlyHaveNetShop, coverSquareHistory);
		
		return result;
	}
	
	/**
	 * Returns a map holding "CoverRegion" and "Shop" for the given filters. If the reference
	 * region's stored item count, or a fresh count under the current filters, is within the batch
	 * limit, it returns that region's shops with the reference's bounds, center, radius and
	 * createTime. Otherwise the radius derived from the reference square replaces the given
	 * radius, and the shrinking search of getSmallSquareShopDataFromDB runs, just as it does when
	 * there is no reference.
	 */
	public static HashMap<String,Object> genSmallSquareShopDataFromDB(Context context, 
    		double centerLat, double centerLon, int radius, 
    		String type, int needOpenTime, int openMoment, 
    		String keywordsAnd, String titleKey, int onlyHaveNetShop,
    		HashMap<String,Object> coverSquareHistory) {
		HashMap<String,Object> result = null;
		ArrayList<HashMap<String,Object>> resultArray = null;
		HashMap<String,Object> coverSquare = null;
    	
		Log.d(TAG, "genSmallSquareShopDataFromDB3 enter, (" + centerLat + ","
				 + centerLon + "), radius=" + radius 
				+ ", type=" + type + ", needOpenTime=" + needOpenTime 
				+ ", openMoment=" + openMoment);
		
    	LocalDataAccess dba = LocalDataAccess.getInstance(context);
			
    	
    	Assertions.checkContext(context);	    	
		ArrayList<HashMap<String,Object>> bdDataSmallSquare
				= null;
		boolean canUseRefSquare=false;
		if(coverSquareHistory != null) {
			coverSquare = coverSquareHistory;
			int itemCntInSmallSquare=(Integer)coverSquare.get("itemCount");
			double southLat=(Double)coverSquare.get("southLat");
			double westLng=(Double)coverSquare.get("westLng");
			double northLat=(Double)coverSquare.get("northLat");
			double eastLng=(Double)coverSquare.get("eastLng");
			
			// The stored count is checked first, so a fresh database count is needed only when the
			// reference held too many shops when it was saved; a stored 80 against a limit of 100
			// is reused at once.
			if(itemCntInSmallSquare <= LocationStore.getSingleBatchCountLimit(context)) 
			{
				canUseRefSquare=true;
			}
			else {
				int cntInRefSmallSquare=dba.countShopsInSquare(
						new HashMap<String,Object>(),
						southLat, westLng, northLat,
						eastLng, type, needOpenTime,
						openMoment, keywordsAnd, 
						titleKey, onlyHaveNetShop);
				if(cntInRefSmallSquare <= LocationStore.getSingleBatchCountLimit(context)) {
					canUseRefSquare=true;
				}
				else {
					canUseRefSquare = false;
				}
			}
			
			if(canUseRefSquare) {
				
				HashMap<String,Object> squareInfo = new HashMap<String,Object>();
				Cursor cursor = dba.queryShopsInSquare(squareInfo,
						southLat, westLng, northLat, eastLng, type, 
						needOpenTime, openMoment, keywordsAnd, titleKey, 
						onlyHaveNetShop);
				resultArray = LocalDataAccess.cursorToMaps(cursor, true);
				Log.d(TAG, "getShopInCoverSquare returned");
								
			    // A new map is built rather than editing the reference. squareInfo goes in first
			    // so the explicit keys below take precedence, and itemCount is replaced by the
			    // number of rows actually returned.
			    coverSquare = new HashMap<String,Object>();
				
			    coverSquare.putAll(squareInfo);
			    
			    
			    
			    coverSquare.put("centerLat", coverSquareHistory.get("centerLat"));
			    coverSquare.put("centerLon", coverSquareHistory.get("centerLon"));
			    coverSquare.put("radius", coverSquareHistory.get("radius"));
			    coverSquare.put("southLat", coverSquareHistory.get("southLat"));
			    coverSquare.put("westLng", coverSquareHistory.get("westLng"));
			    coverSquare.put("northLat", coverSquareHistory.get("northLat"));
			    coverSquare.put("eastLng", coverSquareHistory.get("eastLng"));
			    coverSquare.put("type", type);
			    coverSquare.put("needOpenTime", needOpenTime);
			    coverSquare.put("openMoment", openMoment);
			    coverSquare.put("onlyHaveNetShop", onlyHaveNetShop);
			    coverSquare.put("keyword", keywordsAnd);
			    coverSquare.put("wordInTitle", titleKey);
			   
			    coverSquare.put("createTime", coverSquareHistory.get("createTime"));
			    coverSquare.put("itemCount", resultArray.size());
			    result=new HashMap<String,Object>();
			    result.put("CoverRegion", coverSquare);
			    result.put("Shop", resultArray);
			    Log.d(TAG, "genSmallSquareShopDataFromDB3 return, canUseRefSquare");
			    return result;
			}
			else {
				// The reference is too full, so its square's radius relative to this center
				// becomes the start radius for the shrinking search below.
				radius = GeoMath.radiusOfSquare(centerLat, centerLon, southLat, westLng, northLat, eastLng);
			}
		}
		
		HashMap<String,Object> squareInfo = new HashMap<String,Object>();
		// radiusAlreadyChecked is false, so the search starts at the radius itself, or at the
		// minimum if that is larger.
		bdDataSmallSquare=getSmallSquareShopDataFromDB(context, squareInfo, centerLat, centerLon, radius, type, 
				needOpenTime, openMoment, keywordsAnd, titleKey, onlyHaveNetShop, 
				false);
		
	    coverSquare = new HashMap<String,Object>();
	    // The bounds and radius come from squareInfo as filled by getSmallSquareShopDataFromDB;
	    // only the center, filters, createTime and itemCount are added here.
	    coverSquare.putAll(squareInfo);
	    
	    
	    
	    coverSquare.put("centerLat", centerLat);
	    coverSquare.put("centerLon", centerLon);
	    coverSquare.put("type", type);
	    coverSquare.put("needOpenTime", needOpenTime);
	    coverSquare.put("openMoment", openMoment);
	    coverSquare.put("onlyHaveNetShop", onlyHaveNetShop);
	    coverSquare.put("keyword", keywordsAnd);
	    coverSquare.put("wordInTitle", titleKey);
	    double currentTime=(new Date()).getTime();
	    // A new region gets the current time. A region derived from a reference gets the
	    // reference's createTime plus 1.0 (1000.0 becomes 1001.0), which needs that stored value
	    // to be a Double.
	    if(coverSquareHistory == null 
	    		|| !coverSquareHistory.containsKey("createTime")) {
	    	coverSquare.put("createTime", currentTime);
	    }
	    else {
			  coverSquare.put("createTime", (((Double)coverSquareHistory.get("createTime"))) + 1.0);
	    }
	    coverSquare.put("itemCount", bdDataSmallSquare.size());
	    result=new HashMap<String,Object>();
	    result.put("CoverRegion", coverSquare);
	    result.put("Shop", bdDataSmallSquare);
	    
	    Log.d(TAG, "genSmallSquareShopDataFromDB3 return, cenLatLon=(" + centerLat + "," + centerLon + "), radius=" + coverSquare.get("radius")
				+ ", type=" + type + ", needOpenTime=" + needOpenTime + ", openMoment=" + openMoment
				+ ", placeCnt=" + bdDataSmallSquare.size());
	    
	   return result;
    }
	
	/**
	 * Fetches shops for the center from the cloud into the local store, then searches locally with
	 * the newly stored network cover region as reference. On error the result holds only "err";
	 * otherwise it is the local search result plus "RefCoverRegion" and "countNetGet".
	 */
	public static HashMap<String,Object> doSearchShopSysDecisionNet(
    		Activity activity,
    		double centerLat, double centerLon) {
		Log.d(TAG, "doSearchShop_SysDecision_NetPart3 enter, centerLatLon=(" + centerLat + "," + centerLon+ ")");
		HashMap<String,Object> result = null;
		HashMap<String,Object> resultNet = getSquareShopDataFromNetToLocal(activity, centerLat, centerLon, null);
		Object err=resultNet.get("err");
		if(err!=null) {
			result=new HashMap<String,Object>();
			result.put("err", err);
			Log.d(TAG, "doSearchShop_SysDecision_NetPart3 getSquareShopDataFromNetToLocal3 ret err");
		}
		else {
			// The region stored from the network becomes the reference, and its itemCount is the
			// countNotDel value from the fetch.
			HashMap<String,Object> netCoverRegion=(HashMap<String,Object>)resultNet.get("CoverRegion");
			int countNetGet=(Integer)resultNet.get("countNetGet");
			Log.d(TAG, "doSearchShop_SysDecision_NetPart3 getSquareShopDataFromNetToLocal3 ret data, countNetGet=" + countNetGet);
			
			result=genSmallSquareShopDataFromSettings(activity, centerLat, 
					centerLon, netCoverRegion);
			
			result.put("RefCoverRegion", netCoverRegion);
			result.put("countNetGet", countNetGet);
		}
		return result;
	}
	
	/**
	 * Loads the cloud cover square around the center, records it as a local cover region row,
	 * passes an age cutoff to deleteCoverRegionsAt and returns the region with the network counts.
	 * An error aborts with only "err" just when countNetGet is 0. With a nonzero count the error
	 * is only logged and the data is still stored.
	 */
	public static HashMap<String,Object> getSquareShopDataFromNetToLocal(Activity activity, 
			double centerLat, double centerLon, 
			String keyword) {
		HashMap<String,Object> resultNet = CloudBackend.getCoverSquare(
				centerLat, centerLon, 
	    		keyword, 
	    		activity);
		Exception err=(resultNet.containsKey("err"))?
				(Exception)resultNet.get("err"):null;
		int countNetGet = (Integer)resultNet.get("countNetGet");
		int countNotDel = (Integer)resultNet.get("countNotDel");
		if(err!=null) {
			Log.d(TAG, "getSquareShopDataFromNetToLocal3 getCoverSquare_AMAP3 done err=" + err.getMessage());
			if(countNetGet==0) {
				HashMap<String,Object> result=new HashMap<String,Object>();
				result.put("err", err);
				return result;
			}
		}
		
		Double southLat=(Double)resultNet.get("southLat");
		Double westLng=(Double)resultNet.get("westLng");
		Double northLat=(Double)resultNet.get("northLat");
		Double eastLng=(Double)resultNet.get("eastLng");
		
		StatUtil.onEventWithAttr(activity, "getNetDataShop", 
				"count", countNetGet+"");
		LocalDataAccess dba = LocalDataAccess.getInstance(activity);
		HashMap<String, Object> coverRegion = new HashMap<String, Object>();
		
		coverRegion.put("southLat", southLat);
		coverRegion.put("westLng", westLng);
		coverRegion.put("northLat", northLat);
		coverRegion.put("eastLng", eastLng);
		coverRegion.put("centerLat", centerLat);
		coverRegion.put("centerLon", centerLon);
		coverRegion.put("radius", resultNet.get("radius"));
		coverRegion.put("needOpenTime", resultNet.get("needOpenTime"));
		coverRegion.put("openMoment", resultNet.get("openMoment"));
		coverRegion.put("onlyHaveNetShop", resultNet.get("onlyHaveNetShop"));
		String type = (String) resultNet.get("type");
		coverRegion.put("type", type);
		ShopTypes.MetaNode typeNode = ShopTypes.findNode(type);
		Assertions.check(typeNode != null, "need typeNode != null");
		// lft and rgt store the index range of the type's node in ShopTypes. When no node is found
		// the range falls back to 0 through Integer.MAX_VALUE.
		int lft = 0;
		int rgt = Integer.MAX_VALUE;
		if(typeNode != null) {
			lft = typeNode.index;
			rgt = typeNode.lastIndex;
		}
		coverRegion.put("lft", lft);
		coverRegion.put("rgt", rgt);
		// Keyword and title are stored as empty strings whatever keyword was passed in, and
		// itemCount takes countNotDel rather than countNetGet.
		coverRegion.put("keyword", "");
		coverRegion.put("wordInTitle", "");
		coverRegion.put("itemCount", countNotDel);
		coverRegion.put("createTime", (double)(new Date()).getTime());
		dba.insertCoverRegion(coverRegion);
		
		// cover regions are kept for at least one week
		int coverSquareAlive = LocationStore.getCoverSquareAliveSec(activity);
		int recentTimeLimitSec = (60 * 60 * 24 * 7) < coverSquareAlive ? 
				coverSquareAlive : (60 * 60 * 24 * 7);
		// The cutoff is now minus the longer of one week and the configured alive time. An alive
		// time of 3 days still gives a one-week cutoff, while 10 days gives 10 days.
		dba.deleteCoverRegionsAt((double)(new Date()).getTime() - recentTimeLimitSec * 1000.0, 0.0);
						
		HashMap<String,Object>  result = new HashMap<String,Object>();
		result.put("CoverRegion", coverRegion);
		result.put("countNetGet", countNetGet);
		result.put("countNotDel", countNotDel);
		result.put("countLogDel", resultNet.get("countLogDel"));			
		return result;
	}
	
	/**
	 * Decides whether MapMarkers.lastSearchResult can serve this center. A square of half the
	 * minimum radius around the center must lie wholly inside the cached region, and the cached
	 * type, keyword, title, open-time flag and net-shop flag must equal the current settings;
	 * openMoment is compared only when needOpenTime is 1. Returns false when nothing is cached.
	 */
	public static boolean checkIfCanUseSmallSquareShopInMem(Context context, double centerLat, double centerLon) {
		boolean ret=false;
		    		
    	if(MapMarkers.lastSearchResult!=null) {
       	 // The margin is half the minimum square radius, so a minimum of 500 gives 250.
       	 int radiusMargin=LocationStore.getMinSquareRadius(context)/2;				 
				 
    		Log.d(TAG, "checkIfCanUseSmallSquareShopInMem , centerLatLon=(" + centerLat + "," + centerLon + "),radiusMargin=" + radiusMargin);
    		
    		HashMap<String,Object> squareShopSearchSettings = LocationStore.getSquareShopSearchSettings(context);
    		int squareRadius = (Integer)squareShopSearchSettings.get("SquareRadius");
    		String type = (String)squareShopSearchSettings.get("SearchSetting_type");
    		int needOpenTime = (Integer)squareShopSearchSettings.get("SearchSetting_needOpenTime");
    		int openMoment = (Integer)squareShopSearchSettings.get("SearchSetting_openMoment");				
    		String titleKey = (String)squareShopSearchSettings.get("SearchSetting_title");
    		String keywordsAnd = (String)squareShopSearchSettings.get("SearchSetting_keyword");
    		int onlyHaveNetShop = (Integer)squareShopSearchSettings.get("SearchSetting_onlyHaveNetShop");
    		
    		HashMap<String,Object> lastCoverRegion = (HashMap<String,Object>)
    				MapMarkers.lastSearchResult.get("CoverRegion");
    		double lastSouthLat=(Double)lastCoverRegion.get("southLat");
			double lastWestLng=(Double)lastCoverRegion.get("westLng");
			double lastNorthLat=(Double)lastCoverRegion.get("northLat");
			double lastEastLng=(Double)lastCoverRegion.get("eastLng");
    		int lastRadius = (Integer)lastCoverRegion.get("radius");
    		
    		// The four bounds are read as south, west, north and east, the same order as the
    		// cached region keys they are compared with.
    		double[] locationRange = GeoMath.computeBounds(centerLat, centerLon, radiusMargin);
    		double centerSouthLat = locationRange[0];
    		double centerWestLng = locationRange[1];
    		double centerNorthLat = locationRange[2];
    		double centerEastLng = locationRange[3];
    		boolean ifInsideCenterArea=false;
    		
    		// The test is inclusive on every side, so a margin square that touches the cached edge
    		// still counts as inside.
    		if(lastSouthLat<=centerSouthLat && centerNorthLat<=lastNorthLat
    				&& lastWestLng<=centerWestLng && centerEastLng<=lastEastLng) {
    			ifInsideCenterArea=true;
    		}
    		else {ifInsideCenterArea=false;}
			
			boolean settingsMatch=false;
			if(ifInsideCenterArea) {
				int cateOpenTime=(Integer)lastCoverRegion.get("needOpenTime");
				int cateOpenMoment=(Integer)lastCoverRegion.get("openMoment");
				double cateCreateTime=(Double)lastCoverRegion.get("createTime");
				
				String cateType=(String)lastCoverRegion.get("type");
				
				int cateLft=(Integer)lastCoverRegion.get("lft");
				int cateRgt=(Integer)lastCoverRegion.get("rgt");
				String cateKeywordAnd=(String)lastCoverRegion.get("keyword");
				String cateTitleKeyword=(String)lastCoverRegion.get("wordInTitle");
				int cateOnlyHaveNetShop=(Integer)lastCoverRegion.get("onlyHaveNetShop");
				
				boolean typeMatch = false;
				boolean titleKeywordsMatch = false;
				if(type.equals(cateType)
						&& keywordsAnd.equals(cateKeywordAnd)
						&& titleKey.equals(cateTitleKeyword)) {
					typeMatch = true;
					titleKeywordsMatch = true;
				}
				else {
					typeMatch = false;
					titleKeywordsMatch = false;
				}
				
				// openMoment matters only when filtering by open time. With needOpenTime 0, a
				// cached search that differs only in openMoment still matches.
				if(needOpenTime==1) { 
					if(typeMatch && titleKeywordsMatch && 
							needOpenTime == cateOpenTime &&
							openMoment == cateOpenMoment) {
						settingsMatch=true;
					}
				}
				else {
					if(typeMatch && titleKeywordsMatch && 
							needOpenTime == cateOpenTime) {
						settingsMatch=true;
					}
				}
				
				if(settingsMatch && onlyHaveNetShop==cateOnlyHaveNetShop) {
					ret=true;
				}
			}
    	}
    	Log.d(TAG, "checkIfCanUseSmallSquareShopInMem return " + ret);
    	return ret;
	}

	/**
	 * Returns the cover region rows from querySysDecisionCoverRegionsDb for this center. It uses
	 * the saved type, open-time and net-shop filters and a creation-time floor of now minus the
	 * alive time; the saved title and keyword are not passed.
	 */
	public static ArrayList<HashMap<String,Object>> queryLocalShopList(
			Context context, 
		    double centerLat, double centerLon) {
    	HashMap<String,Object> squareShopSearchSettings = LocationStore.getSquareShopSearchSettings(context);
		
    	String type;
    	int needOpenTime;
		int openMoment;
		int onlyHaveNetShop;
		
		type = (String)squareShopSearchSettings.get("SearchSetting_type");
		needOpenTime = (Integer)squareShopSearchSettings.get("SearchSetting_needOpenTime");
		openMoment = (Integer)squareShopSearchSettings.get("SearchSetting_openMoment");
		onlyHaveNetShop = (Integer)squareShopSearchSettings.get("SearchSetting_onlyHaveNetShop");		

		LocalDataAccess dba = LocalDataAccess.getInstance(context);
		
		int nearbyRadius=LocationStore.getNearbyRadiusUnit(context);
		// The search distance is 30 times the configured unit, so a unit of 100 gives 3000.
		nearbyRadius=nearbyRadius*30;
		
		double now=(double)(new Date()).getTime();
		Cursor cursor = dba.querySysDecisionCoverRegionsDb(
				null, null,
				now - LocationStore.getCoverSquareAliveSec(context) * 1000.0, centerLat, centerLon, nearbyRadius, 
				type, needOpenTime, openMoment, onlyHaveNetShop, 0
		);
		ArrayList<HashMap<String, Object>> localShopList 
				= LocalDataAccess.cursorToMaps(cursor, true);
				
		return localShopList;
	}
	
	/**
	 * Tries the in-memory result first, then the first local cover region returned near the
	 * center, used as reference for a database search. Returns null when neither applies, so
	 * callers must handle null. A reused result is the very map held in
	 * MapMarkers.lastSearchResult.
	 */
	public static HashMap<String,Object> doSearchShopSysDecisionLocal(Context context, 
    		double centerLat, double centerLon) {
		HashMap<String,Object> result=null;
		
    	int minSquareRadius = LocationStore.getMinSquareRadius(context);
    	Log.d(TAG, "doSearch_SysDecision_LocalPart3 enter, centerLatLon=(" + centerLat + "," + centerLon+ ")");
		boolean canUseInMem=checkIfCanUseSmallSquareShopInMem(context, centerLat, centerLon);
		if(canUseInMem) {
			Log.d(TAG, "doSearch_SysDecision_LocalPart3 exit with inMemCache, centerLatLon=(" + centerLat + "," + centerLon + ")");
			result = MapMarkers.lastSearchResult;
		}
		else {
			// The cache is cleared before the lookup, so a rejected lastSearchResult is gone even when
			// this call returns null.
			MapMarkers.lastSearchResult=null;
			
			ArrayList<HashMap<String, Object>> queryResult = null;
			HashMap<String,Object> coverSquare = null;
			
	    	int squareRadius=0;
	    	String type=null;
	    	int needOpenTime=0;
			int openMoment=0;
			String titleKey=null;
			String keywordsAnd=null;
			int onlyHaveNetShop=0;
			
			{
				HashMap<String,Object> squareShopSearchSettings = LocationStore.getSquareShopSearchSettings(context);
				
				squareRadius = (Integer)squareShopSearchSettings.get("SquareRadius");
				type = (String)squareShopSearchSettings.get("SearchSetting_type");
				needOpenTime = (Integer)squareShopSearchSettings.get("SearchSetting_needOpenTime");
				openMoment = (Integer)squareShopSearchSettings.get("SearchSetting_openMoment");				
				titleKey = (String)squareShopSearchSettings.get("SearchSetting_title");
				keywordsAnd = (String)squareShopSearchSettings.get("SearchSetting_keyword");
				onlyHaveNetShop = (Integer)squareShopSearchSettings.get("SearchSetting_onlyHaveNetShop");							
			}
			
			LocalDataAccess dba = LocalDataAccess.getInstance(context);
			
			// The floor is now minus the alive time, with seconds scaled to milliseconds. The
			// search distance is the minimum square radius, not the wider nearby distance used by
			// queryLocalShopList.
			double aliveSince=(double)(new Date()).getTime() - LocationStore.getCoverSquareAliveSec(context) * 1000.0;
			Cursor cursor = dba.querySysDecisionCoverRegions(
					new HashMap<String,Object>(), null,
					aliveSince, centerLat, centerLon, 
					minSquareRadius, type, needOpenTime, openMoment, onlyHaveNetShop, 1);
			queryResult = LocalDataAccess.cursorToMaps(cursor, true);
				
			if(queryResult.size() > 0) {
				// Only the first row serves as reference; which row that is depends on the order
				// the query returns.
				coverSquare = queryResult.get(0);
			}
			
			if(coverSquare != null) {
				Log.d(TAG, "doSearchShop_SysDecision_LocalPart3 , found 1st coverSquare");
				result = genSmallSquareShopDataFromSettings(context, centerLat, 
						centerLon, coverSquare);
				
				result.put("RefCoverRegion", coverSquare);
			}
			else {
				Log.d(TAG, "doSearchShop_SysDecision_LocalPart3 , Not found coverSquare");
				result = null;
			}
		}

		return result;
	}	
	
	/**
	 * Runs the database search from the saved settings with no reference region, so it always
	 * shrinks from the saved square radius, or from the minimum if that is larger.
	 */
	public static HashMap<String,Object> doSearchShopJustLocal(Context context,  
    		double centerLat, double centerLon) {
    	Log.d(TAG, "doSearchShop_JustLocal enter, centerLatLon=(" + centerLat + "," + centerLon + ")");
		HashMap<String,Object> result = genSmallSquareShopDataFromSettings(context, centerLat, 
				centerLon, null);
		Log.d(TAG, "doSearchShop_JustLocal exit");
		return result;
	}	
	
	/**
	 * Tests a cloud shop object, read through either the AVObject or the ParseObject API with the
	 * same field names, against the saved filters. Each filter applies only when set and can only
	 * turn the result false, so the outcome is the AND of all active filters.
	 */
	public static boolean isShopMatchSetting(Context context, Object shopObj) {
		boolean ret = false;
		
		List<String> types = null;
		String title = null;
		String keywordsStr = null;
		int is24hourOpen=-1;
		int openTimeStart=-1;
		int openTimeEnd=-1;
		int ifHaveNetShop=-1;
		
		if(shopObj instanceof AVObject) {
			AVObject avo = (AVObject) shopObj;
			types = avo.getList("types");
			title = avo.getString("title");
			keywordsStr = avo.getString("keywordsStr");
			is24hourOpen = avo.getInt("is24hourOpen");
			openTimeStart = avo.getInt("openTimeStart");
			openTimeEnd = avo.getInt("openTimeEnd");
			ifHaveNetShop = avo.getInt("ifHaveNetShop");
		}
		else if(shopObj instanceof ParseObject) {
			ParseObject po = (ParseObject) shopObj;
			types = po.getList("types");
			title = po.getString("title");
			keywordsStr = po.getString("keywordsStr");
			is24hourOpen = po.getInt("is24hourOpen");
			openTimeStart = po.getInt("openTimeStart");
			openTimeEnd = po.getInt("openTimeEnd");
			ifHaveNetShop = po.getInt("ifHaveNetShop");
		}
		
		HashMap<String,Object> squareShopSearchSettings = LocationStore.getSquareShopSearchSettings(context);
		int squareRadius = (Integer)squareShopSearchSettings.get("SquareRadius");
		String type = (String)squareShopSearchSettings.get("SearchSetting_type");
		int needOpenTime = (Integer)squareShopSearchSettings.get("SearchSetting_needOpenTime");
		int openMoment = (Integer)squareShopSearchSettings.get("SearchSetting_openMoment");				
		String titleKey = (String)squareShopSearchSettings.get("SearchSetting_title");
		String keywordsAnd = (String)squareShopSearchSettings.get("SearchSetting_keyword");
		int onlyHaveNetShop = (Integer)squareShopSearchSettings.get("SearchSetting_onlyHaveNetShop");
		
		// With needOpenTime 1, a shop flagged as 24-hour open passes. Otherwise openMoment must
		// fall in the half-open range from openTimeStart to openTimeEnd: start 800 and end 1700
		// accept 800 and 1699 but not 1700.
		boolean matchSetting = needOpenTime == 1 ?
				((is24hourOpen == 1) ? true :
					openTimeStart <= openMoment && openMoment < openTimeEnd)
					: true;
		matchSetting = onlyHaveNetShop == 1 ?
				(matchSetting ? ifHaveNetShop == 1 : false) : matchSetting;
		// Type, title and keyword filters are skipped when Assertions.isEmpty reports them empty.
		// Otherwise the type must be one of the shop's types, and the title key and keyword must
		// appear as substrings, with the keyword matched as one whole string within keywordsStr.
		matchSetting = !Assertions.isEmpty(type) ?
				(matchSetting ? types.contains(type) : false) : matchSetting;
		matchSetting = !Assertions.isEmpty(titleKey) ? 
				(matchSetting ? title.contains(titleKey) : false) : matchSetting;
		matchSetting = !Assertions.isEmpty(keywordsAnd) ?
				(matchSetting ? keywordsStr.contains(keywordsAnd) : false) : matchSetting;
		
		ret = matchSetting;
		
		return ret;
	}
	
	/**
	 * Shows a two-button dialog whose buttons share one listener; only the positive button
	 * triggers any action.
	 */
	public static void showDataFewDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.data_few_please_new);
		builder.setMessage(R.string.data_few_please_new_msg);
		
		DialogInterface.OnClickListener listener = new DataFewDialogListener(
				activity);
		
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, listener);
		builder.create().show();
	}
	
	/**
	 * When the positive button is pressed, starts ActivityShop for a result with request code 100.
	 * Other buttons do nothing beyond the dialog's own dismissal.
	 */
	static class DataFewDialogListener implements DialogInterface.OnClickListener {
		private Activity activity;
		
		public DataFewDialogListener(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==DialogInterface.BUTTON_POSITIVE) {
				Log.d(TAG, "DialogInterfaceOnClickListener onClick OK");
				
				Intent intent=new Intent(activity, ActivityShop.class);
				activity.startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * Returns the last stored location, else the last stored address's coordinates, else a fixed
	 * coordinate pair, so the result is never null.
	 */
	public static LatLng getLastLatLng(Context context) {
		LatLng result;
    	LocationStore.LocationRecord locRecord = LocationStore.getLastLocation(context);
    	if(locRecord != null) {
    		result = new LatLng(locRecord.latitude, 
    				locRecord.longitude);
    	}
    	else {
    		LocationStore.AddressRecord addrRecord = LocationStore.getLastAddress(context);
    		if(addrRecord != null) {
    			result = new LatLng(
    					addrRecord.latitude, addrRecord.longitude);
    		}
    		else {
    			result = new LatLng(39.92, 116.46);
    		}
    	}
    	return result;
	}
	
    
}
