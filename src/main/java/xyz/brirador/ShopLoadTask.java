package xyz.brirador;

import android.os.AsyncTask;
import android.util.Log;

class ShopLoadTask extends AsyncTask {
  final ActivityShop shop;
  private final boolean reload;
  ShopLoadTask(ActivityShop _shop, boolean _reload) {
    super();
    shop = _shop;
    reload = _reload;
  }

  @Override
  protected AppConstants.TaskResult doInBackground(Object... params) {
    return loadShop(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((AppConstants.TaskResult)result);
  }
  @Override
  protected void onPreExecute() {
    // Buttons stay disabled while the task runs. onPostExecute and onCancelled both re-enable
    // them, so neither path leaves them locked.
    shop.setButtonsEnabled(false);
    shop.showProgress();
  }

  protected AppConstants.TaskResult loadShop(Object... params) {
    AppConstants.TaskResult result = shop.rateShop(reload);
    return result;
  }

  protected void handleResult(AppConstants.TaskResult result) {
    shop.setButtonsEnabled(true);
    shop.hideProgress();
    ActivityShop act = shop;

    Assertions.assertTrue(result!=null, "should result!=null");
    if (!result.success) {
      // A failure with no message and code 0 shows nothing.
      if (result.message!=null || result.code!=0)
        DialogUtil.showMessageOrRes(act, result.message, result.code);
    } else {
      if (result.message==null && result.code==0) {
        Assertions.assertTrue(false, "should not go here");
        Log.d(ActivityShop.TAG, "in delete , onPostExecute , should not run here when succeed without message");
        shop.finish();
      } else {
        // A successful result must carry an Integer in data. It becomes the activity's result code
        // once the dialog is dismissed.
        Assertions.assertTrue(result.data!=null, "should result.data != null");
        Integer rc = (Integer) result.data;
        DialogUtil.showMessageOrResDlg(act, result.message, result.code, true, new ResultDialogListener(this, rc));
      }
    }
  }

  @Override
  protected void onCancelled() {
    shop.setButtonsEnabled(true);
    shop.hideProgress();
    super.onCancelled();
  }
}
