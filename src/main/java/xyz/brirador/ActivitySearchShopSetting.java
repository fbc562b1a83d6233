/*
 * Shows the stored shop search settings in editable fields, validates them and writes them back as
 * one map through LocationStore. loadSettings reads the map and converts stored units for display:
 * the open moment is stored as HHMM, and the cache span is stored in seconds but shown in hours.
 * saveSettings reverses those conversions only after validateSettings passes. shopType, openHour
 * and openMinute hold the values that have no text field, and saveSettings reads them directly.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Edits the search settings stored through LocationStore. On a successful save it finishes with
 * result code 1010.
 */
public class ActivitySearchShopSetting extends Activity{

	EditText radiusEdit,titleEdit,keywordEdit,cacheTimeEdit;
	
	Button typeButton;
	Button momentButton;
	CheckBox needOpenTimeCheck,onlyNetShopCheck;
	String shopType;
	/**
	 * Hour and minute of the open-time filter; they stay null until loadSettings runs and are
	 * saved as hour*100+minute.
	 */
	Integer openHour=null,openMinute=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.prepareDialog(this);
        setContentView(R.layout.activity_search_shop_setting);
        AdUtil.showAdvertise(this);

        bindViews();
        loadSettings();
        
        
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
    
    
    void bindViews(){
    	typeButton=(Button)findViewById(R.id.btnType);
    	momentButton=(Button)findViewById(R.id.btnOpenMoment);
    	needOpenTimeCheck=(CheckBox)findViewById(R.id.chkNeedOpenTime);
    	onlyNetShopCheck=(CheckBox)findViewById(R.id.chkOnlyHaveNetShop);
    	
    	
    	radiusEdit=(EditText)findViewById(R.id.etRadius);
    	keywordEdit=(EditText)findViewById(R.id.etKeyword);
    	titleEdit=(EditText)findViewById(R.id.etTitle);
    	cacheTimeEdit=(EditText)findViewById(R.id.etCacheTime);
    	
    	needOpenTimeCheck.setOnCheckedChangeListener(new SettingCheckedListener(this));
    	typeButton.setOnClickListener(new ShopTypeClickListener(this, this));
    	momentButton.setOnClickListener(new TimeRangeClickListener(this, this));
    	
    }
    /**
     * When enabled, the time button shows openHour:openMinute zero-padded; when disabled, its text
     * is cleared.
     */
    void setMomentEnabled(boolean enabled){
    	momentButton.setEnabled(enabled);
    	if(enabled){
    		momentButton.setText(String.format("%02d:%02d",openHour,openMinute));
    	}else{
    		momentButton.setText("");
    	}
    }
    void loadSettings(){
    	HashMap<String, Object> setting=LocationStore.getSquareShopSearchSettings(this);
    	
    	// Values are unboxed from the settings map, so each key must be present with the type it
    	// is cast to here.
    	int squareRadius=(Integer)setting.get("SquareRadius");
    	int reuseTimeSpan=(Integer)setting.get("ReuseTimeSpan");
    	
    	String type=(String)setting.get("SearchSetting_type");
    	int needOpenTime=(Integer)setting.get("SearchSetting_needOpenTime");
    	int moment=(Integer)setting.get("SearchSetting_openMoment");
    	String title=(String)setting.get("SearchSetting_title");
    	String keyword=(String)setting.get("SearchSetting_keyword");
    	int onlyHaveNetShop=(Integer)setting.get("SearchSetting_onlyHaveNetShop");
    	
    	
    	radiusEdit.setText(squareRadius+"");
    	
    	shopType=type;
    	typeButton.setText(ShopTypes.getPathText(shopType));
    	
    	boolean bNeedOpenTime=needOpenTime==1;
    	needOpenTimeCheck.setChecked(bNeedOpenTime);
    	// This runs before openHour and openMinute receive the stored time, so on first load the
    	// button text is written again below from h and m.
    	setMomentEnabled(bNeedOpenTime);
    	
    	// The moment is stored as hour*100+minute: 930 gives h=9 and m=30, shown as "09:30".
    	int h=moment/100;
    	int m=moment%100;
    	openHour=h;
    	openMinute=m;
    	if(bNeedOpenTime){
    		momentButton.setText(String.format("%02d:%02d",h,m));
    	}
    	
    	onlyNetShopCheck.setChecked(onlyHaveNetShop==1?true:false);
    	titleEdit.setText(title);
    	keywordEdit.setText(keyword);
    	
    	// ReuseTimeSpan is in seconds and shown as hours, so 5400 becomes "1.5".
    	cacheTimeEdit.setText((reuseTimeSpan*1.0/3600)+"");
    	
    }
    
    
    public void onBtnClick(View v){
        switch (v.getId()) {
        case R.id.btnNote:
            showHelp();
            break;
        case R.id.btnCancel:
            finish();
            break;
        case R.id.btnSave:
        	saveSettings();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
    }
    /**
     * Checks the radius and the cache span, putting each problem on its own line in the message. A
     * radius out of range is also reset in the field to the nearest bound, so saving again right
     * away passes that check.
     */
    ResultTypes.TaskResult validateSettings(){
    	boolean validate=true;
    	ResultTypes.TaskResult tr=new ResultTypes.TaskResult();
    	StringBuffer msg=new StringBuffer();
    	int squareRadius;
    	try{
    		squareRadius= Integer.parseInt(radiusEdit.getText().toString());
    	}catch(NumberFormatException e){
    		// The field takes digits only: empty counts as 0, a number too large for an int as above the maximum.
    		squareRadius=radiusEdit.length()==0?0:Integer.MAX_VALUE;
    	}
    	int minSquareRadius=LocationStore.getMinSquareRadius(this);
    	int maxSquareRadius=LocationStore.getMaxSquareRadius(this);
    	if(squareRadius<minSquareRadius){
    		radiusEdit.setText(minSquareRadius+"");
    		validate=false;
    	}
    	if(squareRadius>maxSquareRadius){
    		radiusEdit.setText(maxSquareRadius+"");
    		validate=false;
    	}
    	if(!validate){
    		msg.append("\n");
    		msg.append("搜索半径至少为"+minSquareRadius+"米，至多为"+maxSquareRadius+"米");
    	}
    	String strCacheTime=cacheTimeEdit.getText().toString().trim();
    	double dCacheTime=0;
    	if(!(Assertions.isEmpty(strCacheTime))){
    		dCacheTime=Double.parseDouble(strCacheTime);
    	}
    	// Hours entered are converted to seconds before comparing, so "2" becomes 7200; the span
    	// is rejected above Integer.MAX_VALUE seconds or below LocationStore's minimum.
    	dCacheTime=dCacheTime*3600;
    	if(dCacheTime >Integer.MAX_VALUE){
    		validate=false;
    		msg.append("\n");
    		msg.append("本地缓存时效数值过大，请缩小");
    	}else if(dCacheTime<(LocationStore.getMinReuseTimeSpan(this))){
    		validate=false;
    		double dHour=LocationStore.getMinReuseTimeSpan(this)/3600d;
    		msg.append("\n");
    		msg.append("本地缓存时效至少为"+dHour+"小时");
    	}
    	
    	tr.success=validate;
    	tr.message=msg.toString();
		return tr;
    }
    void saveSettings(){
    	ResultTypes.TaskResult tr=validateSettings();
    	if(!tr.success){
    		DialogHelper.showMessage(this, tr.message);
    		return;
    	}
    	StatUtil.onEvent(this, "updateSearchSetting");

    	// Values are read only after validation has passed, so the radius parse below sees a value
    	// already inside the bounds.
    	HashMap<String, Object> map=new HashMap<String, Object>();
    	//SearchSetting_needOpenTime
    	int needOpenTime=needOpenTimeCheck.isChecked()?1:0;
    	map.put("SearchSetting_needOpenTime", needOpenTime);
    	
    	// Packs the time back into the HHMM form loadSettings reads, so 9 and 30 become 930.
    	int momentValue=openHour*100+openMinute;
    	map.put("SearchSetting_openMoment", momentValue);
    	
    	//SquareRadius
    	int squareRadius= Integer.parseInt(radiusEdit.getText().toString());
    	map.put("SquareRadius", squareRadius);
    	
    	//SearchSetting_type,SearchSetting_title,SearchSetting_keyword
    	String typeCode=shopType;
    	map.put("SearchSetting_type", typeCode);
    	
    	String title=titleEdit.getText().toString().trim();
    	map.put("SearchSetting_title", title);
    	
    	String keyword=keywordEdit.getText().toString().trim();
    	map.put("SearchSetting_keyword", keyword);
    	
    	int onlyOnNetSell=onlyNetShopCheck.isChecked()?1:0;
    	map.put("SearchSetting_onlyHaveNetShop", onlyOnNetSell);
    	
    	// cache time span, hours to seconds
    	String strCacheTime=cacheTimeEdit.getText().toString();
    	double dCacheTime=Double.parseDouble(strCacheTime);
    	dCacheTime=dCacheTime*3600;
    	// The cast truncates fractional seconds: 1.00001 hours is 3600.036 s and is stored as
    	// 3600.
    	int cacheTime=(int)dCacheTime;
    	map.put("ReuseTimeSpan", cacheTime);
    	
    	LocationStore.saveSearchSetting(this, map);
    	// ActivitySetting treats result 1010 as the signal to set
    	// ActivityMapSearchShop.needReload.
    	setResult(1010, new Intent());
    	finish();
    }
    void showHelp(){
        String msg=getResources().getString(R.string.help_search_setting);
        
        Intent intent=new Intent(this, ActivityShowText.class);
        intent.putExtra("text", msg);
        startActivity(intent);
    }
}
