/*
 * Keeps one SQLite database in the app's external files directory, holding Shop, CoverRegion and
 * UserHandledShop tables, and offers the reads and writes other code runs on it. getInstance
 * builds the shared instance. Its constructor creates the file from an asset SQL script when the
 * file is missing, then opens it read-write, and every later method works through that one handle.
 * Shop rows are built from AVObject or ParseObject records by copying the listed fields by their
 * declared type, plus location, a joined type string and a lft/rgt range from ShopTypes. Query
 * methods assemble WHERE clauses as text from GeoMath bounding boxes, type ranges, opening-time
 * and net-shop flags, binding only keyword and title as ? parameters, and return raw cursors or
 * counts.
 */
package xyz.brirador;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Callers reach the shared object through getInstance or requireInstance; the public constructor
 * also works but opens a separate handle on the same file.
 */
public class LocalDataAccess {
	static final String TAG=LocalDataAccess.class.getSimpleName();
	
	/**
	 * Gates every Log.d call in this class except the one in deleteShops; being a mutable public
	 * static, it can be switched at runtime.
	 */
	public static boolean DEBUG=true;
	
	/**
	 * Set lazily by getInstance and null until then, which is what requireInstance checks.
	 */
	static LocalDataAccess instance=null;
	
	/**
	 * Builds the instance on the first call from the application context, so the stored object
	 * holds no Activity; later calls return the same object and ignore their context argument.
	 */
	public static LocalDataAccess getInstance(Context context) {
		if(instance == null) {
			instance = new LocalDataAccess(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 断言Singleton不是null
	 * @return
	 */
	public static LocalDataAccess requireInstance() {
		// Use only after getInstance has run at least once; this method never creates the instance
		// itself.
		Assertions.check(instance != null,"NO singleton dataAccess instance");
		return instance;
	}
	
	/**
	 * Read-write handle set by prepareDb; every query and write in this class goes through it, and
	 * nothing here closes it.
	 */
	SQLiteDatabase database=null;
	
	/**
	 * Opening happens synchronously in the constructor, so the first getInstance call does file
	 * I/O and may run the whole init script.
	 */
	public LocalDataAccess(Context context) {
		prepareDb(context);
	}

	public static final String DIR_NAME="MBData";
	public static final String DB_FILE_NAME="db.dat";
	
	/**
	 * Resolves <external files dir>/MBData and creates that directory when absent; the path is
	 * returned whether or not mkdir succeeded.
	 */
	public static String getDbDirPath(Context context) {
		String path=context.getExternalFilesDir(null).getAbsolutePath();
		path += File.separator + DIR_NAME;
		File dir=new File(path);
		if(!dir.exists())
			dir.mkdir();
		if(DEBUG) {
			Log.d(TAG, "getDBfileDirPath ret:" + path);
		}
		return path;
	}
	
	/**
	 * Yields for example .../files/MBData/db.dat; calling it also makes sure the MBData directory
	 * exists, through getDbDirPath.
	 */
	public static String getDbFilePath(Context context) {
		String retf= getDbDirPath(context) + File.separator + DB_FILE_NAME;
		if(DEBUG) {
			Log.d(TAG, "getDBfilePath ret:" + retf);
		}
		return retf;
	}
	
	/**
	 * Asset name of the schema script; its statements are separated by ';;;' rather than ';', as
	 * createInitDb expects.
	 */
	public static final String INIT_SQL_FILE="init_localdb.sql";

	
	/**
	 * Reads the whole asset into one String with the platform default charset, sizing the buffer
	 * from available() and doing a single read. Returns null on IOException, and the finally block
	 * closes the stream on both paths.
	 */
	String readInitSql(Context context){
		AssetManager am = context.getAssets();
		try {
			InputStream is=am.open(INIT_SQL_FILE);
			try{
				byte []buf=new byte[is.available()];
				is.read(buf);
				return new String(buf);
			}finally{
				is.close();
			}
		} catch (IOException e) {
			if(DEBUG) {
				Log.d(TAG, "getInitDBFileContent err:"+e.getMessage());
			}
			return null;
		}
	}
	

	/**
	 * Builds a new database file by running each ';;;'-separated statement of the init script in
	 * order, then closes its local handle so prepareDb can reopen the file read-write. A null
	 * script from readInitSql throws at the split.
	 */
	void createInitDb(Context context, String dbFilePath) {
		// Local variable that shadows the field; the field is not set here.
		SQLiteDatabase database=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
	
		String initDBfileContent=readInitSql(context);
		if(DEBUG) {
			Log.d(TAG, "createInitDB initDBfileContent="+initDBfileContent);
		}
		// For example 'CREATE TABLE A(...);;;CREATE TABLE B(...);;;' splits into two statements
		// and a trailing blank piece, which the loop skips. Because the separator is ';;;', a
		// single statement may still contain ordinary semicolons.
		String [] sqlList=initDBfileContent.split(";;;");
		for(int i=0; i<sqlList.length; i++) {
			String  sql=sqlList[i].trim();
			if(Assertions.isBlank(sql))
				continue;
			database.execSQL(sql);
		}
		database.close();
	}

	/**
	 * Creates the file only when it does not exist, so the init script runs only on the first
	 * launch that finds no file. Always returns true; failures surface as exceptions from
	 * openDatabase.
	 */
	private boolean prepareDb(Context context){
		if(DEBUG) {
			Log.d(TAG, "prepareDB enter");
		}
		String dbPath=getDbFilePath(context);
		File dbFile=new File(dbPath);
		if(!dbFile.exists()){
			// 创建数据库; 
			if(DEBUG) {
				Log.d(TAG, "prepareDB .if (!dbFile.exists()).");
			}
			createInitDb(context, dbPath);
		}
		
		// Opened without CREATE_IF_NECESSARY, so the file must already exist, which the branch
		// above makes sure of.
		database=SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		return true;
	}
	
	/**
	 * Builds a comma-separated list of len question marks for an IN clause: placeholders(3) gives
	 * "?,?,?" and 0 gives the empty string.
	 */
	public static String placeholders(int len) {
		if(len == 0)
			return "";
		String[] s = new String[len];
		for(int i=0;i<s.length;i++) {
			s[i]="?";
		}
		return StringUtils.join(s, ",");
	}
	
	/**
	 * Returns "" for null or empty input, "field=?" for one value, and "field in (?,?,...)"
	 * otherwise; ("objectId", {a,b}) gives "objectId in (?,?)". The caller binds the array itself
	 * as selection args.
	 */
	public static String buildWhereIn(String dbFieldName, String[] a) {
		if(a==null || a.length==0)
			return "";
		if(a.length ==1) {
			return dbFieldName + "=?";
		} else {
			String wq = placeholders(a.length);
			return dbFieldName +" in (" +wq+")";
		}
	}
	
	/**
	 * Reads column 0 of the first row, as used for count(*) queries. The result of moveToFirst is
	 * ignored, and the cursor is left open.
	 */
	public static int getFirstInt(Cursor c) {
		c.moveToFirst();
		return c.getInt(0);
	}
	
	/**
	 * Collects one column from every row, starting at the first row whatever the current position;
	 * leaves the cursor open and past the last row.
	 */
	public static ArrayList<String> getColumnStrings(Cursor c, int column) {
		ArrayList<String> lst= new ArrayList<String>();
		c.moveToFirst();
		while(!c.isAfterLast()) {
			lst.add(c.getString(column));
			c.moveToNext();
		}
		return lst;
	} 
	
	/**
	 * Turns the current row into a map keyed by column name, or returns null when the cursor is
	 * closed or not on a row. Values are typed by key membership, tested in order: INTEGER_KEYS,
	 * then LONG_KEYS, then DOUBLE_KEYS, else String. A key listed in several sets gets the first
	 * match.
	 */
	@SuppressLint("NewApi")
	public static HashMap<String, Object> cursorRowToMap(Cursor cursor) {
		if(cursor.isBeforeFirst() || cursor.isAfterLast() || cursor.isClosed()) {
			return null;
		}
		String[] cols = cursor.getColumnNames();
		final int colCnt = cols.length;
		HashMap<String, Object> map=new HashMap<String, Object>();
		for(int col=0; col<colCnt; col++) {
			String key=cols[col];
			int colIdx=cursor.getColumnIndex(key); // colIndex of key;
			
			// Read for every column, but used only in the String branch.
			String svalue=cursor.getString(colIdx);
			if (AppConstants.INTEGER_KEYS.contains(key)) {
				map.put(key, Integer.valueOf(cursor.getInt(colIdx)));
			} else if (AppConstants.LONG_KEYS.contains(key)) {
				map.put(key, Long.valueOf(cursor.getLong(colIdx)));
			} else if (AppConstants.DOUBLE_KEYS.contains(key)) {
				map.put(key, Double.valueOf(cursor.getDouble(colIdx)));
			} else {
				map.put(key, svalue);
			}
		}
		return map;
	}
	
	/**
	 * Maps every row from the first one on, so an empty cursor yields an empty list. The cursor is
	 * closed only when clear is true; otherwise the caller still owns it.
	 */
	public static ArrayList<HashMap<String, Object>> cursorToMaps(Cursor cursor, boolean clear){
		ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			lst.add(cursorRowToMap(cursor));
			cursor.moveToNext();
		}
		if(clear)
			cursor.close();
		return lst;
	}
	

	/**
	 * Builds one Shop row from an AVObject or a ParseObject; both branches write the same columns.
	 * Returns the rowid from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	long insertShop(Object shop){
		ContentValues values=new ContentValues();
		
		if(shop instanceof AVObject) {
			AVObject avShop=(AVObject)shop;
			
			// Copies only the SHOP_FIELD_NAMES the record actually has; absent keys are left out,
			// so those columns take their table default.
			for(int i=0;i<AppConstants.SHOP_FIELD_NAMES.length; i++) {
				String fldName=AppConstants.SHOP_FIELD_NAMES[i];
				if(avShop.containsKey(fldName)) {
					if(AppConstants.INTEGER_KEYS.contains(fldName)) {
						values.put(fldName, avShop.getInt(fldName));
					} else if(AppConstants.LONG_KEYS.contains(fldName)) {
						values.put(fldName, avShop.getLong(fldName));
					} else if(AppConstants.DOUBLE_KEYS.contains(fldName)){
						values.put(fldName, avShop.getDouble(fldName));
					} else {
						values.put(fldName, avShop.getString(fldName));						
					}
				}
			}
			// objectId, location, types, lft/rgt and timestamps are put after the field loop, so
			// they override any same-named values the loop wrote.
			values.put("objectId", avShop.getObjectId());
			// The location is stored split into two numeric columns, location_lat and
			// location_lng, which buildPointInBoundsClause and idxShopLocation use.
			AVGeoPoint location=avShop.getAVGeoPoint("location");
			values.put("location_lat", location.getLatitude());
			values.put("location_lng", location.getLongitude());
	
			// All types are stored as one string in typesStr, joined with ','. The list must be
			// non-empty, because the last element is read next.
			List<Object> types=avShop.getList("types");
			Assertions.check(types.size()>0, "should types.size() > 0");
			values.put("typesStr", Assertions.join(types, ","));
	
			// The last entry is taken as the most specific type, and its ShopTypes node gives the
			// index range stored as lft/rgt. An unknown type stores 0 and 0.
			String smallestType=(String)types.get(types.size()-1);
			ShopTypes.MetaNode node =ShopTypes.findNode(smallestType);
			int lft=0,rgt=0;
			if(node!=null){
				lft=node.index;
				rgt=node.lastIndex;
			}
			
			values.put("lft", lft);
			values.put("rgt", rgt);
			// Timestamps are stored as epoch milliseconds. updatedAt falls back to createdAt when
			// the record has no update time.
			values.put("createdAt", (double) avShop.getCreatedAt().getTime());
			values.put("updatedAt", avShop.getUpdatedAt() !=null? 
					(double) avShop.getUpdatedAt().getTime(): avShop.getCreatedAt().getTime());			
		} else if(shop instanceof ParseObject) {
			// Same column mapping as the AVObject branch, read through the Parse accessors.
			ParseObject ps=(ParseObject)shop;
			for(int i=0;i<AppConstants.SHOP_FIELD_NAMES.length; i++) {
				String fldName=AppConstants.SHOP_FIELD_NAMES[i];
				if(ps.containsKey(fldName)) {
					if(AppConstants.INTEGER_KEYS.contains(fldName)) {
						values.put(fldName, ps.getInt(fldName));
					} else if(AppConstants.LONG_KEYS.contains(fldName)) {
						values.put(fldName, ps.getLong(fldName));
					} else if(AppConstants.DOUBLE_KEYS.contains(fldName)){
						values.put(fldName, ps.getDouble(fldName));
					} else {
						values.put(fldName, ps.getString(fldName));						
					}
				}
			}
			values.put("objectId", ps.getObjectId());
			ParseGeoPoint location=ps.getParseGeoPoint("location");
			values.put("location_lat", location.getLatitude());
			values.put("location_lng", location.getLongitude());
			List<Object> types=ps.getList("types");
			Assertions.check(types.size()>0, "should types.size() > 0");
			values.put("typesStr", Assertions.join(types, ","));
	
			String smallestType=(String)types.get(types.size()-1);
			ShopTypes.MetaNode node =ShopTypes.findNode(smallestType);
			int lft=0,rgt=0;
			if(node!=null){
				lft=node.index;
				rgt=node.lastIndex;
			}
	
			values.put("lft", lft);
			values.put("rgt", rgt);
			values.put("createdAt", (double) ps.getCreatedAt().getTime());
			values.put("updatedAt", ps.getUpdatedAt() !=null? 
					(double) ps.getUpdatedAt().getTime(): ps.getCreatedAt().getTime());				
		} else if(shop instanceof HashMap){
			Assertions.check(false, "to be tested");
			@SuppressWarnings("unchecked")
			HashMap<String, Object> shopMap=(HashMap<String, Object>)shop;
			Assertions.copyToValues(shopMap, values);	
		}
		
		return database.insert("Shop", null, values);
	}
	
	/**
	 * Inserts each element with insertShop and logs progress every 100 items under DEBUG; a null
	 * list inserts nothing. Each insert commits on its own unless the caller has opened a
	 * transaction, as updateShopsByDelIns does.
	 */
	void insertShops(List<?> shops){
		int n=shops==null? 0 : shops.size();
		if(DEBUG) {
			Log.d(TAG, "insertShops enter, cnt="+n);
		}
		for(int i=0;i<n;i++){
			if(DEBUG && i%100==0) {
				Log.d(TAG, "insertShops , n=" + shops.size()+", i="+i);
			}
			insertShop(shops.get(i));
		}
		if(DEBUG) {
			Log.d(TAG, "insertShops exit, cnt="+n);
		}
	}
	
	/**
	 * Builds the same columns as insertShop except objectId, which becomes the WHERE argument,
	 * then updates the matching Shop row. Returns the number of rows changed, which is 0 when no
	 * row has that objectId. CONFLICT_FAIL makes a constraint violation fail this statement.
	 */
	long updateShop(Object shop){
		ContentValues values=new ContentValues();
		String []objectIdArg=null;
		if(shop instanceof AVObject) {
			AVObject avShop=(AVObject)shop;
			objectIdArg=new String[]{avShop.getObjectId()};
			for(int i=0;i<AppConstants.SHOP_FIELD_NAMES.length; i++) {
				String fldName=AppConstants.SHOP_FIELD_NAMES[i];
				if(avShop.containsKey(fldName)) {
					if(AppConstants.INTEGER_KEYS.contains(fldName)) {
						values.put(fldName, avShop.getInt(fldName));
					} else if(AppConstants.LONG_KEYS.contains(fldName)) {
						values.put(fldName, avShop.getLong(fldName));
					} else if(AppConstants.DOUBLE_KEYS.contains(fldName)){
						values.put(fldName, avShop.getDouble(fldName));
					} else {
						values.put(fldName, avShop.getString(fldName));						
					}
				}
			}
			AVGeoPoint location=avShop.getAVGeoPoint("location");
			values.put("location_lat", location.getLatitude());
			values.put("location_lng", location.getLongitude());
	
			List<Object> types=avShop.getList("types");
			Assertions.check(types.size()>0, "should types.size() > 0");
			values.put("typesStr", Assertions.join(types, ","));
	
			String smallestType=(String)types.get(types.size()-1);
			ShopTypes.MetaNode node =ShopTypes.findNode(smallestType);
			int lft=0,rgt=0;
			if(node!=null){
				lft=node.index;
				rgt=node.lastIndex;
			}
			values.put("lft", lft);
			values.put("rgt", rgt);
			values.put("createdAt", (double) avShop.getCreatedAt().getTime());
			values.put("updatedAt", avShop.getUpdatedAt() !=null? 
					(double) avShop.getUpdatedAt().getTime(): avShop.getCreatedAt().getTime());			
		} else if(shop instanceof ParseObject){
			ParseObject parsShop=(ParseObject)shop;
			objectIdArg=new String[]{parsShop.getObjectId()};
			for(int i=0;i<AppConstants.SHOP_FIELD_NAMES.length; i++) {
				String fldName=AppConstants.SHOP_FIELD_NAMES[i];
				if(parsShop.containsKey(fldName)) {
					if(AppConstants.INTEGER_KEYS.contains(fldName)) {
						values.put(fldName, parsShop.getInt(fldName));
					} else if(AppConstants.LONG_KEYS.contains(fldName)) {
						values.put(fldName, parsShop.getLong(fldName));
					} else if(AppConstants.DOUBLE_KEYS.contains(fldName)){
						values.put(fldName, parsShop.getDouble(fldName));
					} else {
						values.put(fldName, parsShop.getString(fldName));						
					}
				}
			}
			ParseGeoPoint location=parsShop.getParseGeoPoint("location");
			values.put("location_lat", location.getLatitude());
			values.put("location_lng", location.getLongitude());
	
			List<Object> types=parsShop.getList("types");
			Assertions.check(types.size()>0, "should types.size() > 0");
			values.put("typesStr", Assertions.join(types, ","));
	
			String smallestType=(String)types.get(types.size()-1);
			ShopTypes.MetaNode node =ShopTypes.findNode(smallestType);
			int lft=0,rgt=0;
			if(node!=null){
				lft=node.index;
				rgt=node.lastIndex;
			}
			values.put("lft", lft);
			values.put("rgt", rgt);
			
			values.put("createdAt", (double) parsShop.getCreatedAt().getTime());
			values.put("updatedAt", parsShop.getUpdatedAt() !=null? 
					(double) parsShop.getUpdatedAt().getTime(): parsShop.getCreatedAt().getTime());				
		}
		else if(shop instanceof HashMap){
			Assertions.check(false, "to be tested");
			@SuppressWarnings("unchecked")
			HashMap<String, Object> shopMap=(HashMap<String, Object>)shop;
			objectIdArg=new String[]{(String)shopMap.get("objectId")};
			Assertions.copyToValues(shopMap, values, "objectId");
		}
		
		return database.updateWithOnConflict("Shop", values, "objectId=?", objectIdArg, SQLiteDatabase.CONFLICT_FAIL);
	}
	
	/**
	 * Replaces shops by deleting every row whose objectId is in the list and reinserting the whole
	 * list. Both steps run in one transaction: endTransaction in the finally block commits only if
	 * setTransactionSuccessful was reached, and otherwise rolls both back. Shops not yet in the
	 * table are simply inserted, since their delete matches nothing.
	 */
	void updateShopsByDelIns(List<?> list){
		int n=list==null?0: list.size();
		if(DEBUG) {
			Log.d(TAG, "updateShopsByDelIns enter, cnt="+n);
		}
		if(n==0) {
			return;
		}
		// Gathers every element's objectId through AvosObjectUtil before the transaction starts.
		ArrayList<String> objectIdList=AvosObjectUtil.getStringValues(list, "objectId");
		database.beginTransaction();
		try{
			deleteShopsInBatches(objectIdList);
			insertShops(list);
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	/**
	 * Deletes by objectId and returns the number of rows removed, 0 if none matched.
	 */
	int deleteShop(String id){
		String[] objectId={id};
		return database.delete("Shop", "objectId=?", objectId);
	}
	
	/**
	 * Deletes every row whose objectId is in lst with one IN statement, binding each id as a
	 * parameter. The closing log line is written whether or not DEBUG is set.
	 */
	int deleteShops(List<String>lst){
		if(DEBUG) {
			Log.d(TAG, "deleteShops enter, n="+lst.size());
		}
		String where= "objectId in ("+placeholders(lst.size())+")";
		String []idList=Assertions.toStringArray(lst);
		int delCnt=database.delete("Shop", where, idList);
		Log.d(TAG, "deleteShops, size="+lst.size()+", delCnt="+delCnt);
		return delCnt;
	}
	
	/**
	 * Splits the id list into chunks of at most 100, so each DELETE binds at most 100 parameters,
	 * well under SQLite's default limit on bound parameters. For example, 250 ids run as [0,100),
	 * [100,200) and [200,250). An empty list runs no statement.
	 */
	void deleteShopsInBatches(ArrayList<String>lst){
		for(int i=0;i<=lst.size()-1;){
			int end=i+100;
			if(end>lst.size()){
				end=lst.size();
			}
			deleteShops(lst.subList(i, end));
			i=end;
		}
	}
	
	/**
	 * Inserts a CoverRegion row from the map's entries, always with a newly generated random UUID
	 * as coverRegionId. The map itself also receives that id, and createTime when it had none, so
	 * the caller sees what was stored. lft/rgt are derived from the map's type only when the map
	 * has no lft; unknown types give 0 and 0.
	 */
	long insertCoverRegion(HashMap<String, Object> shop){
		int lft=0, rgt=0;
		ShopTypes.MetaNode node;
		String smallestType="";
		ContentValues values=new ContentValues();
		
		Assertions.copyToValues(shop, values, "coverRegionId");
		
		String coveId=UUID.randomUUID().toString();
		values.put("coverRegionId", coveId);
		shop.put("coverRegionId", coveId);
		
		if(!shop.containsKey("lft")){
			// String concatenation turns a missing type into the text "null", which is then looked
			// up like any other name.
			smallestType= ""+shop.get("type");
			node=ShopTypes.findNode(smallestType);
			if(node!=null){
				lft=node.index;
				rgt=node.lastIndex;
			}
			values.put("lft", lft);
			values.put("rgt", rgt);
		}
		
		if(!shop.containsKey("createTime")){
			// Current time in epoch milliseconds, stored as a double like the other time columns.
			double now=new Date().getTime();
			values.put("createTime", now);
			shop.put("createTime", now);
		}
		return database.insert("CoverRegion", null, values);
	}
	
	/**
	 * Counts CoverRegion rows with the same time filter as queryCoverRegion. Zero or negative
	 * bounds are ignored, so (0, 0) counts the whole table.
	 */
	public int countCoverRegion(double afterTime, double beforeTime){
		Cursor c;
		c = this.queryCoverRegion(true, null, afterTime, beforeTime, false, 0);
		int cnt=getFirstInt(c);
		c.close();
		return cnt;
	}
	
	/**
	 * Builds and runs a CoverRegion SELECT. isCount selects count(*) and skips ordering and limit;
	 * otherwise the listed fields are selected, or * when none are given. A positive afterTime
	 * adds createTime<afterTime and a positive beforeTime adds createTime>beforeTime. The numbers
	 * are concatenated into the SQL text, and the caller must close the returned cursor.
	 */
	public Cursor queryCoverRegion(boolean isCount, 
			String []fieldList, double afterTime, double beforeTime, boolean orderByDESC, int limitCount){
		
		String retFields="*";
		if(isCount){
			retFields="count(*)";
		} else {
			if(fieldList!=null && fieldList.length!=0){
				retFields=StringUtils.join(fieldList, ",");
			}
		}
		String query="SELECT "+retFields+" FROM CoverRegion";
		
		StringBuffer sbCond=new StringBuffer();
		if(afterTime>0){
			sbCond.append(" AND createTime<"+afterTime);
		}
		if(beforeTime>0){
			sbCond.append(" AND createTime>"+beforeTime);
		}
		
		if(sbCond.length()>0){
			// For example ' AND createTime<5.0 AND createTime>1.0' becomes ' WHERE  createTime<5.0
			// AND createTime>1.0'.
			sbCond.delete(0, 4);// remove leading " AND"
			sbCond.insert(0, " WHERE ");
		}
		query+=sbCond.toString();
		if(!isCount){
			if(orderByDESC){
				query+=" ORDER BY createTime DESC";
			}
			if(limitCount>0){
				query+=" LIMIT "+limitCount;
			}
		}
		
		if(DEBUG) {
			Log.d(TAG, "getOrCountCoverRegion query="+query);
		}

		return database.rawQuery(query, null);
	}
	
	/**
	 * 属于系统的智能覆盖筛选
	 * 一次声明覆盖区域
	 * @param shop
	 * @param fields
	 * @param afterTime
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param shopType
	 * @param useOpenTime
	 * @param nowTime
	 * @param excludeNetShop
	 * @param limitCount
	 * @return
	 */
	public Cursor querySysDecisionCoverRegions(HashMap<String, Object> shop,
			String []fields, double afterTime, double latitude,
			double longitude, int radius,
			String shopType, int useOpenTime, int nowTime, int excludeNetShop, int limitCount){
		
		// Selects cover regions created after afterTime whose stored rectangle contains the whole
		// search square, using buildBoundsClause with isSmallRect true. A non-blank shopType also
		// requires the row's [lft, rgt] to contain the type's range. Results are newest first,
		// capped by limitCount when it is positive. When a shop map is given, it receives the
		// bounds and type range used.
		String retFields="*";
		if(fields!=null && fields.length!=0){
			retFields=StringUtils.join(fields,",");
		}
		String query="SELECT "+retFields+" FROM CoverRegion";
	
		String where=" WHERE ";
		
		// Here afterTime is a lower bound, createTime>afterTime, while queryCoverRegion's
		// afterTime adds createTime<afterTime.
		Assertions.check(afterTime>0, "need afterTime > 0");
		where+="  createTime>"+afterTime;
		where+=" AND "+buildBoundsCondition(true, shop, latitude, longitude, radius);
		
		if(!Assertions.isBlank(shopType)){
			// A shopType that ShopTypes cannot find gives a null node, which throws at node.index.
			ShopTypes.MetaNode node=ShopTypes.findNode(shopType);
			int lft=node.index;
			int rgt=node.lastIndex;
			where+=" AND lft<="+lft+" AND "+rgt+"<=rgt";
			
			//for debug
			if(shop!=null){
				shop.put("lft", lft);
				shop.put("rgt", rgt);
			}
		}
		
		// AND binds tighter than OR, so this reads needOpenTime==0 OR (needOpenTime==1 AND
		// openMoment==nowTime). With nowTime 9, it admits rows needing no open time and rows
		// needing one whose openMoment is 9.
		if(useOpenTime==1){
			where+=" AND (needOpenTime==0 OR needOpenTime==1 AND openMoment=="+nowTime+")";
		} else {
			where+=" AND needOpenTime==0";
		}
	
		// excludeNetShop equal to 1 adds no condition; any other value keeps only rows with
		// onlyHaveNetShop 0.
		if(excludeNetShop!=1){
			where+=" AND onlyHaveNetShop==0";
		}
		query+=where;
		query+=" ORDER BY createTime DESC";
		if(limitCount>0){
			query+=" LIMIT "+limitCount;
		}
		
		if(DEBUG) {
			Log.d(TAG, "getCoverRegion_SysDecision query="+query);
		}
		return database.rawQuery(query, null);
	}
	
	/**
	 * Same query as querySysDecisionCoverRegions, except that the bounds test comes from
	 * buildBoundsClauseDb. With isSmallRect true, it finds stored regions lying within the search
	 * square rather than ones enclosing it.
	 */
	public Cursor querySysDecisionCoverRegionsDb(HashMap<String, Object> shop,
			String []fields, double afterTime, double latitude,
			double longitude, int radius,
			String shopType, int useOpenTime, int nowTime, int excludeNetShop, int limitCount){
		
		String retFields="*";
		if(fields!=null && fields.length!=0){
			retFields=StringUtils.join(fields,",");
		}
		String query="SELECT "+retFields+" FROM CoverRegion";
	
		String where=" WHERE ";
		
		Assertions.check(afterTime>0, "need afterTime > 0");
		where+="  createTime>"+afterTime;
		where+=" AND "+buildBoundsConditionDb(true, shop, latitude, longitude, radius);
		
		if(!Assertions.isBlank(shopType)){
			// As above, an unknown shopType throws at node.index.
			ShopTypes.MetaNode node=ShopTypes.findNode(shopType);
			int lft=node.index;
			int rgt=node.lastIndex;
			where+=" AND lft<="+lft+" AND "+rgt+"<=rgt";
			
			//for debug
			if(shop!=null){
				shop.put("lft", lft);
				shop.put("rgt", rgt);
			}
		}
		
		if(useOpenTime==1){
			where+=" AND (needOpenTime==0 OR needOpenTime==1 AND openMoment=="+nowTime+")";
		} else {
			where+=" AND needOpenTime==0";
		}
	
		if(excludeNetShop!=1){
			where+=" AND onlyHaveNetShop==0";
		}
		query+=where;
		query+=" ORDER BY createTime DESC";
		if(limitCount>0){
			query+=" LIMIT "+limitCount;
		}
		
		if(DEBUG) {
			Log.d(TAG, "getCoverRegion_SysDecision_Cover_DB query="+query);
		}
		
		return database.rawQuery(query, null);
	}
	
	// 点(latField, lngField)落在矩形框内的条件
	public String buildPointInBoundsClause(double southLat, double westLng,
			double northLat, double eastLng,
			String latField, String lngField){
		// Emits inclusive range tests on both columns with the bounds written as decimal literals.
		// (1.0, 2.0, 3.0, 4.0, "location_lat", "location_lng") gives "( 1.0<=location_lat AND
		// location_lat<=3.0 AND 2.0<=location_lng AND location_lng<=4.0 )".
		return "( "+southLat+"<="+latField+" AND "+latField+"<="+northLat
				+" AND "+westLng+"<="+lngField+" AND "+lngField+"<="+eastLng+" )";
	}
	
	/**
	 * 矩形框的查询条件
	 * @param isSmallRect
	 * @return
	 */
	public String buildBoundsClause(boolean isSmallRect,
			double southLat, double westLng,
			double northLat, double eastLng){
		// Compares the argument rectangle with the southLat/westLng/northLat/eastLng columns.
		// isSmallRect true requires the stored rectangle to contain the argument one, edges
		// inclusive. Otherwise a row matches when the stored latitude span holds the argument's
		// south or north edge (lower end exclusive) and the stored longitude span holds its west
		// or east edge. A stored rectangle lying strictly inside the argument in both axes matches
		// neither branch.
		String where="";
		if(isSmallRect){
			where="("+
					" southLat<="+southLat+" AND "+northLat+"<=northLat"+
					" AND westLng<="+westLng+" AND "+eastLng+"<=eastLng )";
		} else {
			 where=" (";
			 where += " ((southLat<"+southLat+" AND "+southLat+"<=northLat)"
		               +"OR(southLat<"+northLat+" AND "+northLat+"<=northLat))"
		               +" AND ((westLng<"+westLng+" AND "+westLng+"<=eastLng)"
		               +"OR(westLng<"+eastLng+" AND "+eastLng+"<=eastLng)) )";
		}
		return where;
	}
	
	// 直接产生where条件
	//{southLat, westLng, northLat, eastLng}
	public String buildBoundsCondition(boolean isSmallRect,
			HashMap<String, Object>shop,
			double latitude, double longitude, int radius){
		// When shop is given, the four values are copied into it so callers can inspect the box
		// that was used.
		double[]bounds=GeoMath.computeBounds(latitude, longitude, radius);
		double southLat=bounds[0];
		double westLng=bounds[1];
		double northLat=bounds[2];
		double eastLng=bounds[3];
		if(shop!=null){
			shop.put("southLat", southLat);
			shop.put("westLng", westLng);
			shop.put("northLat", northLat);
			shop.put("eastLng", eastLng);
		}
		return this.buildBoundsClause(isSmallRect, southLat, westLng, northLat, eastLng);
	}
	
	public String buildBoundsClauseDb(boolean isSmallRect,
			double southLat, double westLng,
			double northLat, double eastLng){
		// Same shape as buildBoundsClause with the comparisons reversed. isSmallRect true requires
		// the stored rectangle to lie within the argument one, edges inclusive. Otherwise a row's
		// latitude matches when its southLat or northLat falls strictly inside the argument span,
		// and its longitude matches when westLng or eastLng falls inside the span inclusively. For
		// example, argument latitudes 10–20 and stored 5–15 match through northLat 15.
		String where="";
		if(isSmallRect){
			where="("+
					" " + southLat + "<=southLat AND " + "northLat<=" + northLat +
					" AND " + westLng + "<=westLng AND " + "eastLng<=" + eastLng + " )";
		} else {
			 where=" (";
			 
			 where += " ((" + southLat + "<southLat AND southLat<" + northLat + ")"
		               +"OR(" + southLat + "<northLat AND northLat<" + northLat + "))"
		               +" AND ((" + westLng + "<=westLng AND westLng<=" + eastLng + ")"
		               +"OR(" + westLng + "<=eastLng AND eastLng<=" + eastLng + ")) )";
		}
		return where;
	}
	
	public String buildBoundsConditionDb(boolean isSmallRect,
			HashMap<String, Object>shop,
			double latitude, double longitude, int radius){
		// Same steps as buildBoundsCondition, but the clause comes from buildBoundsClauseDb.
		double[]bounds=GeoMath.computeBounds(latitude, longitude, radius);
		double southLat=bounds[0];
		double westLng=bounds[1];
		double northLat=bounds[2];
		double eastLng=bounds[3];
		if(shop!=null){
			shop.put("southLat", southLat);
			shop.put("westLng", westLng);
			shop.put("northLat", northLat);
			shop.put("eastLng", eastLng);
		}
		return this.buildBoundsClauseDb(isSmallRect, southLat, westLng, northLat, eastLng);
	}
		
	String buildShopWhereByBounds(HashMap<String, Object> shop,
			List<String> paramList, 
			double latitude, double longitude, int radius,
			String shopType, int useOpenTime, int nowTime,
			String keyword, String title, int excludeNetShop){
		
		// Computes the square around the centre for the radius, records it in shop when given, and
		// delegates to buildShopWhere, which appends any keyword or title parameters to paramList.
		double[]bounds=GeoMath.computeBounds(latitude, longitude, radius);
		double southLat=bounds[0];
		double westLng=bounds[1];
		double northLat=bounds[2];
		double eastLng=bounds[3];
		if(shop!=null){
			shop.put("southLat", southLat);
			shop.put("westLng", westLng);
			shop.put("northLat", northLat);
			shop.put("eastLng", eastLng);
		}
		return this.buildShopWhere(shop, paramList, southLat, westLng, northLat, eastLng, shopType, useOpenTime, nowTime,
				keyword, title, excludeNetShop);
	}
	
	/**
	 *  店铺查询的where构建.
	 * @param shop, 输入,有助于debug,不用传
	 * @param paramList, 输出, keyword, title, 的对应参数, 与where里的"?"一一对应,
	 * @param southLat, 输入,
	 * @param westLng
	 * @param northLat
	 * @param eastLng
	 * @param shopType
	 * @param useOpenTime
	 * @param nowTime
	 * @param keyword
	 * @param title
	 * @param excludeNetShop
	 * @return ret condition, 对应上述paramList参数的 "?"字符串用的参数被加入到paramList
	 */
	String buildShopWhere(HashMap<String, Object> shop,
			List<String> paramList, 
			double southLat, double westLng,
			double northLat, double eastLng,
			String shopType, int useOpenTime, int nowTime,
			String keyword, String title, int excludeNetShop){
		
		// Conditions are joined with AND in a fixed order: point in box, type range, opening time,
		// keyword, title, net shop. The ? parameters go into paramList in the order they appear,
		// keyword before title, which rawQuery's positional binding needs.
		String where=buildPointInBoundsClause(southLat, westLng, northLat, eastLng, "location_lat", "location_lng");
		
		// Unlike the cover-region queries, this method needs shopType to resolve to a node, and
		// the check guards the dereference below.
		ShopTypes.MetaNode typeNode=ShopTypes.findNode(shopType);
		Assertions.check(typeNode!=null,"need typeNode != null");
		int lft=typeNode.index;
		// A shop matches when its [lft, rgt] lies within the queried type's range: type range
		// 10–20 matches a shop stored with 12–12 but not one with 8–25. The cover-region queries
		// nest the other way, requiring the row's range to contain the type's.
		int rgt=typeNode.lastIndex;

		where+=" AND "+lft +"<=lft AND rgt<="+rgt;
		//for debug
		if(shop!=null){
			shop.put("lft", lft);
			shop.put("rgt", rgt);
		}
		// Open shops are those with openTimeStart<=nowTime<openTimeEnd, or those marked
		// is24hourOpen. useOpenTime other than 1 adds nothing.
		if(useOpenTime==1){
			where+=" AND (openTimeStart<="+nowTime+" and "+nowTime+"<openTimeEnd OR is24hourOpen==1)";
		}
	
		// The keyword is wrapped in % for a substring LIKE and bound as a parameter rather than
		// concatenated; any % or _ inside it still acts as a wildcard.
		if(!Assertions.isBlank(keyword)){
			where+= " AND keywordsStr LIKE ?";
			paramList.add("%"+keyword+"%");
		}
		if(!Assertions.isBlank(title)){
			where+=" AND title LIKE ?";
			paramList.add("%"+title+"%");
		}
		
		// excludeNetShop equal to 1 keeps only shops with ifHaveNetShop=1; other values add
		// nothing.
		if(excludeNetShop==1){
			where+=" AND ifHaveNetShop=1";
		}
		return where;
	}
	
	/**
	 * Returns the number of rows removed, 0 if the id is unknown.
	 */
	public int deleteCoverRegion(String coveId){
		String []coveIdArgs={coveId};
		return database.delete("CoverRegion", " coverRegionId=?", coveIdArgs);
	}
	
	public void deleteCoverRegionCascade(String coveId){
		if(DEBUG) {
			Log.d(TAG, "deleteCoverRegionCascade enter, coverRegionId=" + coveId);
		}
		// Removes only the CoverRegion row itself; no other table is touched.
		deleteCoverRegion(coveId);
	}
	
	/**
	 * 删除 覆盖范围的级联删除
	 * @param coveIdList
	 */
	public void deleteCoverRegionsCascade(List<String> coveIdList){
		// Null or empty input returns without touching the database. Otherwise each id is deleted
		// with its own statement, outside any transaction.
		int n=(coveIdList==null)? 0: coveIdList.size();
		if(DEBUG) {
			Log.d(TAG, "deleteCoverRegionsCascade enter, list cnt=" + n);
		}
		if(n==0){
			return;
		}
		for(int i=0;i<n;i++){
			deleteCoverRegionCascade(coveIdList.get(i));
		}
	}
	
	public void deleteCoverRegionsAt(double afterTime, double beforeTime){
		// Collects the ids of regions inside queryCoverRegion's time window, closes the cursor,
		// then deletes them one by one. With (0, 0), every region is deleted.
		Cursor c=queryCoverRegion(false, new String[]{"coverRegionId"}, afterTime, beforeTime, false, 0);
		ArrayList<String> list=getColumnStrings(c,0);
		c.close();
		deleteCoverRegionsCascade(list);
	}
	
	/**
	 * 范围内的店铺查询
	 * @param shop
	 */
	public Cursor queryShopsInSquare(HashMap<String, Object> shop,
			double latitude, double longitude, int radius,
			String shopType, int useOpenTime, int nowTime,
			String keyword, String title, int excludeNetShop){
		
		// Converts centre and radius into a square, records it in shop when given, then calls the
		// bounds overload.
		double[]bounds=GeoMath.computeBounds(latitude, longitude, radius);
		double southLat=bounds[0];
		double westLng=bounds[1];
		double northLat=bounds[2];
		double eastLng=bounds[3];
		
		if(shop!=null){
			shop.put("southLat", southLat);
			shop.put("westLng", westLng);
			shop.put("northLat", northLat);
			shop.put("eastLng", eastLng);
		}
		
		return queryShopsInSquare(shop, southLat, westLng, northLat, eastLng,
				shopType,useOpenTime, nowTime,keyword,title, excludeNetShop);		
	}
	
	/**
	 * Selects every column of shops with isDeleted=0 that pass buildShopWhere, newest createdAt
	 * first, binding the parameters collected in pl, or null when there are none. The caller owns
	 * the returned cursor and must close it.
	 */
	public Cursor queryShopsInSquare(HashMap<String, Object> shop,
			double southLat, double westLng,
			double northLat, double eastLng,
			String shopType, int useOpenTime, int nowTime,
			String keyword, String title, int excludeNetShop){
		
		List<String> pl=new ArrayList<String>();
		
		String where="SELECT * FROM Shop WHERE isDeleted=0";
		where+=" AND "+this.buildShopWhere(shop, pl, southLat, westLng, northLat, eastLng, shopType, useOpenTime, nowTime,
				keyword, title, excludeNetShop);
		
		where+=" ORDER BY createdAt DESC";
		
		if(DEBUG) {
			Log.d(TAG, "getShopInCoverSquare query="+where+", paramList="+pl);
		}
		
		String []pmStrArr= pl.size()>0? pl.toArray(new String[pl.size()]): null;
		
		return database.rawQuery(where, pmStrArr);		
	}
	
	/**
	 * 范围内的店铺查询
	 * @param shop
	 */
	public int countShopsInSquare(HashMap<String, Object> shop,
			double southLat, double westLng,
			double northLat, double eastLng,
			String shopType, int useOpenTime, int nowTime,
			String keyword, String title,int excludeNetShop){
		
		// Same filter as the bounds overload of queryShopsInSquare, but it returns count(*) and
		// closes its own cursor.
		List<String> pl=new ArrayList<String>();
		
		String where="SELECT count(*) FROM Shop WHERE isDeleted=0";
		where+=" AND "+this.buildShopWhere(shop, pl, southLat, westLng, northLat, eastLng, shopType, useOpenTime, nowTime,
				keyword, title, excludeNetShop);
		
		if(DEBUG) {
			Log.d(TAG, "countShopInCoverSquare query="+where+", paramList="+pl);
		}
		
		String []pmStrArr= pl.size()>0? pl.toArray(new String[pl.size()]): null;
		Cursor c=database.rawQuery(where, pmStrArr);
		
		int cnt=getFirstInt(c);
		c.close();
		return cnt;
	}
	
	/**
	 * 搜索范围内的店铺
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param shopType
	 * @param useOpenTime
	 * @param nowTime
	 * @param keyword 模糊匹配
	 * @param title 模糊匹配
	 * @return
	 */
	public int countShopsInCoverRegion(HashMap<String, Object> shop,
			double latitude, double longitude, int radius,
			String shopType, int useOpenTime, int nowTime,
			String keyword,String title, int excludeNetShop){
		
		// Builds the square from centre and radius, records it in shop, and counts through
		// countShopsInSquare.
		double[]bounds=GeoMath.computeBounds(latitude, longitude, radius);
		double southLat=bounds[0];
		double westLng=bounds[1];
		double northLat=bounds[2];
		double eastLng=bounds[3];
		
		if(shop!=null){
			shop.put("southLat", southLat);
			shop.put("westLng", westLng);
			shop.put("northLat", northLat);
			shop.put("eastLng", eastLng);
		}
		
		return countShopsInSquare(shop, southLat, westLng, northLat, eastLng,
				shopType, useOpenTime, nowTime, keyword, title, excludeNetShop);
	}

	///////////////////////////////////////userHandledShops//////////////////////////////
	long insertUserHandledShop(String opType, String shopId, long opTime){
		// Records one user action on a shop. opTime is stored as given, and
		// countUserRateShopIn1Day compares it with epoch milliseconds, so it must be in that unit
		// for that count to hold. Repeated calls add repeated rows unless the schema forbids them.
		ContentValues values=new ContentValues();
		values.put("opType", opType);
		values.put("shopId", shopId);
		values.put("opTime", opTime);
		return database.insert("UserHandledShop", null, values);
	}
	
	int deleteUserHandledShop(String opType, String shopId){
		// Removes every row for that opType and shopId pair and returns how many were removed.
		String []wArgs={opType, shopId};
		return database.delete("UserHandledShop", "opType=? AND shopId=?", wArgs);
	}
	
	
	/**
	 * 查询用户处理过的店铺
	 * @param opType
	 * @param shopId
	 * @return
	 */
	public Cursor queryUserHandledShop(String opType, String shopId){
		// Both values are bound as parameters, and the cursor is returned open for the caller to
		// close.
		String query="SELECT * FROM UserHandledShop ";
		String where=" WHERE opType=? AND shopId=?";
		query+=where;
		
		String []args={opType,shopId};
		
		if(DEBUG) {
			Log.d(TAG, "getUserHandledShop query="+query+" ,args="+StringUtils.join(args,","));
		}

		return database.rawQuery(query, args);
	}
	
	/**
	 * 查询用户处理过的店铺数量
	 * 
	 * @param opType
	 * @param shopId, nullable
	 * @return
	 */
	public int countUserHandledShop(String opType, String shopId){
		// With a blank shopId, both the shopId filter and its argument are left out, counting
		// every row of that opType; args grows with the query, so the ? count always matches.
		String query="SELECT count(*) FROM UserHandledShop ";
		String where=" WHERE opType=?";
		query+=where;
		String []args;
		if(!Assertions.isBlank(shopId)){
			query+=" AND shopId=?";
			args=new String[]{opType,shopId};
		} else {
			args=new String[]{opType};
		}

		if(DEBUG) {
			Log.d(TAG, "countUserHandledShop query="+query+" ,args="+StringUtils.join(args,","));
		}
		
		Cursor c=database.rawQuery(query, args);
		int cnt=getFirstInt(c);
		c.close();
		return cnt;
	}
	
	public int countUserRateShopIn1Day(String shopId){
		String query="SELECT count(*) FROM UserHandledShop ";
		Date now=new Date();
		// 3600*1000*24 is 86,400,000, which fits in an int, so the product does not overflow. The
		// cutoff is a rolling 24-hour window back from now.
		long dayAgo= now.getTime()-3600*1000*24;
		// opType is fixed to 'rate' in the SQL text, and only shopId is bound.
		String where=" WHERE opType='rate' AND shopId=? AND opTime>"+dayAgo;
		query+=where;
		
		String []args={shopId};

		if(DEBUG) {
			Log.d(TAG, "countUserRateShopIn1DayToNow query="+query+" ,args="+StringUtils.join(args,","));
		}
		
		Cursor c=database.rawQuery(query, args);
		int cnt=getFirstInt(c);
		c.close();
		return cnt;
	}
	
	public void logAllTables(){
		// sqlite_master lists indexes and triggers as well as tables, so the count covers every
		// schema object. cursorToMaps closes the cursor, and the list string is built even when
		// DEBUG is off.
		String query="SELECT * FROM sqlite_master";
		Cursor c=database.rawQuery(query, null);
		ArrayList<HashMap<String, Object>> list=cursorToMaps(c, true);
		StringBuffer sb=new StringBuffer();
		sb.append("showAllTables table count="+list.size()+", table list:");
		for(int i=0;i<list.size();i++){
			String tblName=(String)list.get(i).get("name");
			sb.append(tblName+",");
			
		}
		if(DEBUG) {
			Log.d(TAG, sb.toString());
		}
	}
	
	public void clearShopData(){
		// Empties the three data tables one statement at a time, outside a transaction; the tables
		// and indexes themselves remain.
		database.delete("Shop", null, null);
		database.delete("CoverRegion", null, null);
		database.delete("UserHandledShop", null, null);
	}
	
	public void clearCoverRegions(){
		database.delete("CoverRegion", null, null);
		// Resets MapMarkers.lastSearchResult together with the CoverRegion table; clearShopData does not.
		MapMarkers.lastSearchResult=null;
	}
	
	// Indexes on the Shop location and the CoverRegion centre; a second create or drop is harmless.
	public void createIndex(){
		database.execSQL("CREATE INDEX IF NOT EXISTS idxShopLocation ON Shop (location_lat, location_lng)");
		// centerLat and centerLon must exist as CoverRegion columns, or this statement fails.
		database.execSQL("CREATE INDEX IF NOT EXISTS idxCoverRegionCenter ON CoverRegion (centerLat, centerLon)");
	}
	
	/**
	 * Drops both indexes made by createIndex; IF EXISTS makes each statement a no-op when the
	 * index is absent.
	 */
	public void dropIndex(){
		database.execSQL("DROP INDEX IF EXISTS idxShopLocation");
		database.execSQL("DROP INDEX IF EXISTS idxCoverRegionCenter");
	}
	

}///:~
