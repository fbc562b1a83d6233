/*
 * Lists offline map cities from the Baidu offline-map SDK in a two-level expandable list and lets
 * the user download, re-download or delete each city's data, one city at a time or all at once.
 * The MKOfflineMap instance is created in onCreate and destroyed in onDestroy. Two data sets are
 * filled from it: cityRecords holds the cities that can be downloaded, and updateInfoList with
 * updateElementsByCityId holds what is stored locally. OfflineMapStateListener receives SDK
 * progress callbacks, replaces the matching entry in updateElementsByCityId and refreshes the
 * adapter. OfflineMapAdapter joins each city record to that map by city id to choose which row
 * buttons show, and its RowClickListener instances turn taps into SDK calls.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityOfflineMapBd extends Activity {
    final static String TAG=ActivityOfflineMapBd.class.getSimpleName();
    private MKOfflineMap offlineMap=null;
    ExpandableListView listView=null;
    OfflineMapAdapter adapter=null;

    private ArrayList<MKOLUpdateElement> updateInfoList=null;//os data store
    private ArrayList<MKOLSearchRecord> cityRecords=null;//support city location list
    /**
     * Built from updateInfoList by buildUpdateElementMap and then patched in place by the state
     * listener; the adapter looks rows up here, so a city absent from this map is shown as not
     * downloaded.
     */
    HashMap<String,MKOLUpdateElement> updateElementsByCityId=null;// update info keyed by city id

    /**
     * Action names that bindRow hands to each RowClickListener; onClick compares its action
     * against them with equals.
     */
    static final String expandCollapseAction="expandCollapse";
    static final String downAction="down";
    static final String updateAction="update";
    static final String deleteAction="delete";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.prepareDialog(this);
        setContentView(R.layout.activity_offline_map);
        AdUtil.showAdvertise(this);

        listView=(ExpandableListView)findViewById(R.id.expandableListView1);

        initViews();

        // The listener is registered in init before any list is loaded. The load order matters:
        // importOfflineData decides from updateInfoList whether to import, and the adapter created
        // after reads cityRecords for its group count.
        offlineMap = new MKOfflineMap();
        offlineMap.init(new OfflineMapStateListener());
        loadUpdateInfo();
        loadCityRecords();
        importOfflineData();


        adapter=new OfflineMapAdapter();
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
        // Releases the SDK offline-map instance created in onCreate.
        offlineMap.destroy();
        AdUtil.removeAdvertise(this);
        super.onDestroy();
    }

     void initViews() {

    }

    public void onBtnClick(View v){
        // Dispatches on the clicked view's id; ids not listed fall through to default and are
        // ignored.
        switch (v.getId()) {
        case R.id.btnNote:

            showHelp();
            break;
        case R.id.btnCancel:

            finish();
            break;
        case R.id.btnAllDown:

            downloadAll();
            break;
        case R.id.btnAllDelete:

            deleteAll();
            break;

        default:
            break;
        }
    }

     /**
      * Replaces cityRecords with the SDK's list of supported cities, using an empty list when the
      * SDK returns null so the adapter and the all-city loops can iterate without a null check;
      * the records are only logged here.
      */
     void loadCityRecords() {
        //record support city
        cityRecords=offlineMap.getOfflineCityList();
        if(cityRecords==null){
            cityRecords=new ArrayList<MKOLSearchRecord>();
        }

        for(int i=0;i<cityRecords.size();i++){
            String msg="ListCity "+i+": "+MapUtil.recordToString(cityRecords.get(i),0);
            Log.d(TAG,msg);
        }
    }

     /**
      * Re-reads all locally stored offline data from the SDK, using an empty list on null, and
      * rebuilds the id map, which discards any progress the state listener had patched into the
      * old map.
      */
     void loadUpdateInfo(){
        // download info
        updateInfoList=offlineMap.getAllUpdateInfo();
        if (updateInfoList == null) {
        	updateInfoList=new ArrayList<MKOLUpdateElement>();
        }
        buildUpdateElementMap();
    }
     /**
      * Keys are the decimal string of cityID, so 131 becomes "131"; if two elements share an id,
      * the later one in the list wins.
      */
     void buildUpdateElementMap(){
    	 updateElementsByCityId=new HashMap<String, MKOLUpdateElement>();
    	 for(int i=0;i<updateInfoList.size();i++){
    		 MKOLUpdateElement update=updateInfoList.get(i);
    		 String cityId=""+update.cityID;
    		 updateElementsByCityId.put(cityId, update);
    	 }
     }
     /**
      * Restarts each stored element whose ratio is below 100, that is, each download not yet
      * complete.
      */
     void resumeUnfinishedDownloads(){
    	 for(int i=0;i<updateInfoList.size();i++){
    		 MKOLUpdateElement e=updateInfoList.get(i);
    		 if(e.ratio<100){
    			 offlineMap.start(e.cityID);
    		 }
    	 }
     }
     /**
      * Runs only when nothing is stored yet: it asks the SDK to import offline packages, reloads
      * the stored list and reports the outcome. With num imported and n now stored: num 0 with n 0
      * toasts the failure text; num 0 with n 3 only logs the "already" message; num 2 with n 2
      * toasts the success text with both counts.
      */
     void importOfflineData() {
         if (updateInfoList.size() <= 0) {
         	int num = offlineMap.importOfflineData();
         	loadUpdateInfo();
         	String msg="";
         	boolean needToast=true;
         	if (0 == num && updateInfoList.size()==0) {
         		msg=getResources().getString(R.string.importOfflineMap_fail);
         	} else if(0 == num && updateInfoList.size()>0){
         		needToast=false;
         		msg=Assertions.formatString(this, R.string.importOfflineMap_already, updateInfoList.size());
         	} else {
         		msg=Assertions.formatString(this, R.string.importOfflineMap_success, num, updateInfoList.size());
         	}
         	
         	Log.d(TAG,msg);
             if(needToast){
            	 Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
             }
         	
         	for(int i=0;i<updateInfoList.size();i++){
         		msg="OfflineMap "+i+": "+MapUtil.updateElementToString(updateInfoList.get(i));
         		Log.d(TAG,msg);
         	}
         }
     }
     /**
      * Formats a byte count for row text. Below 1 MiB it prints whole KiB by integer division, so
      * 500000 gives "488K"; otherwise it prints MiB with one decimal, so 5242880 gives "5.0M".
      */
     public static String formatSize(int size){
    	 if(size<(1024*1024)){
    		 return String.format("%dK",size/1024);
    	 }else{
    		 return String.format("%.1fM",size/(1024d*1024d));
    	 }
    	 
     }

    /**
     * Starts a download for each top-level record in cityRecords; childCities are not visited, so
     * only group-level ids are passed to start.
     */
    void downloadAll(){
        for(int i=0;i<cityRecords.size();i++){
            MKOLSearchRecord r=cityRecords.get(i);
            offlineMap.start(r.cityID);
        }
    }

    /**
     * Removes data for each top-level city id, then reloads stored info and redraws so the rows
     * show their download state again.
     */
    void deleteAll(){
        for(int i=0;i<cityRecords.size();i++){
            MKOLSearchRecord r=cityRecords.get(i);
            offlineMap.remove(r.cityID);
        }
        loadUpdateInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens ActivityShowText with the help text in the "text" extra.
     */
    void showHelp(){
        String msg=getResources().getString(R.string.help_offline_map_bd);
        Intent intent=new Intent(this, ActivityShowText.class);
        intent.putExtra("text", msg);
        startActivity(intent);
    }

    /**
     * For download and version updates, state is passed to getUpdateInfo as a city id, and the
     * returned element replaces that city's map entry, so rows show new progress without a full
     * reload; updateInfoList itself is left unchanged there. TYPE_NEW_OFFLINE instead reloads
     * everything.
     */
    class OfflineMapStateListener implements MKOfflineMapListener {
        @Override
        public void onGetOfflineMapState(int type, int state) {
            switch (type) {
                case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                    MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                    updateElementsByCityId.put(""+update.cityID, update);

                    adapter.notifyDataSetChanged();
                    Log.d(TAG,"onGetOfflineMapState TYPE_DOWNLOAD_UPDATE UpdateInfo:"+MapUtil.updateElementToString(update));
                    break;
                }
                case MKOfflineMap.TYPE_NEW_OFFLINE:
                    // import version
                	loadUpdateInfo();
                	adapter.notifyDataSetChanged();
                	Log.d(TAG,"onGetOfflineMapState TYPE_NEW_OFFLINE state as num:"+state);
                    break;
                case MKOfflineMap.TYPE_VER_UPDATE:
                	 MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                     updateElementsByCityId.put(""+update.cityID, update);

                     adapter.notifyDataSetChanged();
                     Log.d(TAG,"onGetOfflineMapState TYPE_VER_UPDATE UpdateInfo:"+MapUtil.updateElementToString(update));
                	break;
                default:
                    break;
            }
        }
    }






   /**
    * Groups are the top-level records in cityRecords and children are each record's childCities;
    * city ids double as item ids, which is what hasStableIds promises.
    */
   class OfflineMapAdapter extends BaseExpandableListAdapter{
       @Override
       public Object getChild(int groupPosition, int childPosition) {
           return getChildRecord(groupPosition,childPosition);
       }

       @Override
       public Object getGroup(int groupPosition) {
           return getGroupRecord(groupPosition);
       }

       @Override
       public int getGroupCount() {
           return cityRecords!=null?cityRecords.size():0;
       }

       @Override
       public int getChildrenCount(int groupPosition) {
           MKOLSearchRecord r=cityRecords.get(groupPosition);
           // A record with null childCities counts as having no children, so it shows as a group
           // with nothing to expand.
           return r.childCities==null?0:r.childCities.size();
       }

       public MKOLSearchRecord getGroupRecord(int groupPosition){
           return cityRecords.get(groupPosition);
       }

       public MKOLSearchRecord getChildRecord(int groupPosition, int childPosition){
           MKOLSearchRecord r=getGroupRecord(groupPosition);
           return r.childCities.get(childPosition);
       }

       @Override
       public long getGroupId(int groupPosition) {
           return getGroupRecord(groupPosition).cityID;
       }

       @Override
       public long getChildId(int groupPosition, int childPosition) {
           return getChildRecord(groupPosition,childPosition).cityID;
       }

       @Override
       public boolean hasStableIds() {
           return true;
       }

       @Override
       public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
           // Group and child rows share one layout, so a recycled view of either kind can be
           // rebound; bindRow gets -1 as childPosition to mark a group.
           if (convertView == null) {
               convertView = getLayoutInflater().inflate(R.layout.row_offlinemap, parent, false);
           }
           bindRow(convertView,groupPosition,-1);
           return convertView;
       }

       @Override
       public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
           if (convertView == null) {
               convertView = getLayoutInflater().inflate(R.layout.row_offlinemap, parent, false);
           }
           bindRow(convertView,groupPosition, childPosition);
           return convertView;
       }

       /**
        * Fills one row. The text is the city name and formatted size, indented four spaces for a
        * child, plus the stored percent when the city has an update element; that element also
        * decides which buttons show.
        */
       private void bindRow(View view,int groupPosition,int childPosition){
           TextView tv = (TextView) view.findViewById(R.id.textView1);
           Button btnDown=(Button)view.findViewById(R.id.btnDown);
           Button btnUpdate=(Button)view.findViewById(R.id.btnUpdate);
           Button btnDelete=(Button)view.findViewById(R.id.btnDelete);

           MKOLSearchRecord r=null;

           if(childPosition==-1){//group
               r=getGroupRecord(groupPosition);
           }else{
               r=getChildRecord(groupPosition,childPosition);
           }
           String text="";
           if(childPosition>=0){
               text+="    ";
           }
           text+=r.cityName+", "+formatSize(r.size);

           String key=""+r.cityID;
           MKOLUpdateElement e=updateElementsByCityId.get(key);



            // With stored data, update shows only when the SDK flags an update, download hides
            // once ratio reaches 100, and delete always shows. Example: update=false with ratio=40
            // shows download and delete, and the text ends ", 40%".
            if (e != null) {
                if(e.update){
                	btnUpdate.setVisibility(View.VISIBLE);
                	if(e.ratio==100){
                		btnDown.setVisibility(View.GONE);
                	}else{
                		btnDown.setVisibility(View.VISIBLE);
                	}
                	
                }else{
                	btnUpdate.setVisibility(View.GONE);
                	if(e.ratio==100){
                		btnDown.setVisibility(View.GONE);
                	}else{
                		btnDown.setVisibility(View.VISIBLE);
                	}
                }
                btnDelete.setVisibility(View.VISIBLE);
                text+=", "+e.ratio+"%";
            }else{
            	// Without stored data only download shows, plus delete on group rows.
            	btnDown.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.GONE);
                if(childPosition>=0){//city
                	btnDelete.setVisibility(View.GONE);
                }else{

                	btnDelete.setVisibility(View.VISIBLE);
                }
            }



           tv.setText(text);

           
           // Each view keeps its listener in its tag, so a recycled row reuses one listener;
           // setValues runs on every bind so the reused listener acts on the row now shown rather
           // than the one the view showed before.
           RowClickListener listener=(RowClickListener)tv.getTag();
           if(listener==null){
               listener=new RowClickListener();
               tv.setOnClickListener(listener);
               tv.setTag(listener);
           }
           listener.setValues(childPosition, groupPosition, expandCollapseAction);

           
           listener=(RowClickListener)btnDown.getTag();
           if(listener==null){
               listener=new RowClickListener();
               btnDown.setOnClickListener(listener);
               btnDown.setTag(listener);
           }
           listener.setValues(childPosition, groupPosition, downAction);

           listener=(RowClickListener)btnUpdate.getTag();
           if(listener==null){
               listener=new RowClickListener();
               btnUpdate.setOnClickListener(listener);
               btnUpdate.setTag(listener);
           }
           listener.setValues(childPosition, groupPosition, updateAction);

           
           listener=(RowClickListener)btnDelete.getTag();
           if(listener==null){
               listener=new RowClickListener();
               btnDelete.setOnClickListener(listener);
               btnDelete.setTag(listener);
           }
           listener.setValues(childPosition, groupPosition, deleteAction);

       }

       @Override
       public boolean isChildSelectable(int groupPosition, int childPosition) {
           return true;
       }


       /**
        * childPosition is -1 for a group row.
        */
       class RowClickListener extends ClickableItemBase{

           /**
            * Resolves the record for the bound row the same way bindRow does, then acts by action
            * name.
            */
           @Override
           public void onClick(View v) {
        	   Log.d(TAG,"OnRowButtonClickListener onClick "+groupPosition+","+childPosition+" type="+action);
        	   
               MKOLSearchRecord r=null;
               if(childPosition==-1){//group
                   r=getGroupRecord(groupPosition);
               }else{
                   r=getChildRecord(groupPosition,childPosition);
               }

               // Delete reloads stored info so the row's buttons reset; download only calls start
               // and leaves redraws to the SDK's progress callbacks.
               if(deleteAction.equals(action)){
                   offlineMap.remove(r.cityID);
                   loadUpdateInfo();
                   OfflineMapAdapter.this.notifyDataSetChanged();
               }else if(downAction.equals(action)){

                   offlineMap.start(r.cityID);
               }else if(updateAction.equals(action)){
                   // Update removes the city's stored data and then starts a fresh download of it.
                   offlineMap.remove(r.cityID);
                   offlineMap.start(r.cityID);
               }else if(expandCollapseAction.equals(action)){
               	// Tapping a child row's text does nothing; on a group row it toggles expansion.
               	if(childPosition==-1){//group
               		if(listView.isGroupExpanded(groupPosition)){
                   		listView.collapseGroup(groupPosition);
                   	}else{
                   		listView.expandGroup(groupPosition);
                   	}
               	}
               	
               }
           }

       }

   }

}
