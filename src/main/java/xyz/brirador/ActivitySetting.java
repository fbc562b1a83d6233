/*
 * Settings menu that opens other screens from one button handler. When the shop editor or the
 * search-setting screen reports a change, it sets ActivityMapSearchShop.needReload. Request codes
 * 100 and 101 tell the two results apart. Only result 1000 from the first screen and 1010 from the
 * second set the flag; any other result is ignored.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class ActivitySetting extends Activity{
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.prepareDialog(this);
        setContentView(R.layout.activity_setting);
        AdUtil.showAdvertise(this);
        LinearLayout llT1=(LinearLayout)findViewById(R.id.llT1);
        // test panel is shown only in dev builds
        if("dev".equals("prod")){
        	llT1.setVisibility(View.VISIBLE);
        }else{
        	llT1.setVisibility(View.GONE);
        }
        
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
    public void onBtnClick(View v){
        switch (v.getId()) {
        case R.id.btnNote:
            showHelp();
            break;
        case R.id.btnCancel:
            finish();
            break;
        case R.id.btnCreateShop:
            // Started for a result so onActivityResult can react; the offline map, admin and test
            // screens are started without one.
            startActivityForResult(new Intent(this, ActivityShop.class),
            		100);
            break;
        case R.id.btnSearchSetting:
            startActivityForResult(new Intent(this, ActivitySearchShopSetting.class),
            		101);
            break;
        case R.id.btnOfflineMap:
        	startActivity(new Intent(this, ActivityOfflineMapBd.class));
            break;
        case R.id.btnShare:
            share();
            break;
        case R.id.btnFeedback:
            sendFeedback();
            break;
        case R.id.btnAdmin:
            startActivity(new Intent(this, ActivityAdmin.class));
            break;
        case R.id.btnTest:
            startActivity(new Intent(this, ActivityTest.class));
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        switch (requestCode) {
        case 100:
            switch (resultCode) {
            case 1000:
            	ActivityMapSearchShop.needReload=true;
                break;
            default:
                break;
            }
            break;
        case 101:
            switch (resultCode) {
            // 1010 is the code ActivitySearchShopSetting sets after a successful save.
            case 1010:
            	ActivityMapSearchShop.needReload=true;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    void sendFeedback(){
        // Builds an ACTION_SEND intent with a recipient, a subject and a single-space body, and
        // wraps it in the system chooser so the user picks the sending app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedbackEmailTitle));
        intent.putExtra(Intent.EXTRA_TEXT, " ");
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.feedbackEmailChooseSender)));
    }
    
    void placeholder(){
        
    }

    void share(){
        ShareUtil.share(this);
    }

    void showHelp(){
        // Opens ActivityShowText with this screen's help text in the "text" extra.
        String msg=getResources().getString(R.string.help_main_setting);
        Intent intent=new Intent(this, ActivityShowText.class);
        intent.putExtra("text", msg);
        startActivity(intent);
    }
}
