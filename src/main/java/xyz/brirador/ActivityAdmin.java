/*
 * Maintenance screen whose single click handler dispatches each button to an action by view id.
 * The actions clear shop data or cover regions, create or drop an index, push or clear network
 * settings asynchronously, reset local config, or generate data. Each database action gets a
 * LocalDataAccess through getInstance with the application context and makes one call on it.
 */
package xyz.brirador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ActivityAdmin extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
	}

	public void onBtnClick(View v)
	{
		// Ids not listed in the switch fall through with no action.
		switch (v.getId())
		{
		case R.id.btnClearLocalDB:
			clearLocalDB();
			break;
		case R.id.btnClearCoverRegion:
			clearCoverRegion();
			break;
		case R.id.btnCreateIndex:
			createIndex();
			break;
		case R.id.btnDropIndex:
			dropIndex();
			break;
		case R.id.btnSetDefConfigToNet:
			// Runs asynchronously, so the click returns before the backend answers and the outcome
			// is handled in the callback.
			CloudBackend.setDefaultSettingToNetAsync(new SetDefaultSettingCallback(this, null, this));
			break;
		case R.id.btnClearNetConfig:
			CloudBackend.clearNetSettingAsync(new ClearNetSettingCallback(this, null, this));
			break;
		case R.id.btnClearLocalConfig:
			LocationStore.clearLocalConfig(this);
			break;
		case R.id.btnMakeData:
			HuodongDataGenerator.makeDataTop(this);
			break;
		}
	}

	void clearLocalDB()
	{
		// Passing the application context means whatever getInstance keeps refers to the
		// application, not to this activity.
		LocalDataAccess localDA = LocalDataAccess.getInstance(getApplicationContext());
		localDA.clearShopData();
	}

	void clearCoverRegion()
	{
		LocalDataAccess localDA = LocalDataAccess.getInstance(getApplicationContext());
		localDA.clearCoverRegions();
	}

	void createIndex()
	{
		LocalDataAccess localDA = LocalDataAccess.getInstance(getApplicationContext());
		localDA.createIndex();
	}

	void dropIndex()
	{
		LocalDataAccess localDA = LocalDataAccess.getInstance(getApplicationContext());
		localDA.dropIndex();
	}

	void doNothing()
	{

	}
}
