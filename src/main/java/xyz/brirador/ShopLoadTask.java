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
  protected ResultTypes.TaskResult doInBackground(Object... params) {
    return loadShop(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((ResultTypes.TaskResult)result);
  }
  @Override
  protected void onPreExecute() {
    // Buttons stay disabled while the task runs. onPostExecute and onCancelled both re-enable
    // them, so neither path leaves them locked.
    shop.setButtonsEnabled(false);
    shop.showProgress();
  }

  protected ResultTypes.TaskResult loadShop(Object... params) {
    ResultTypes.TaskResult result = shop.rateShop(reload);
    return result;
  }

  protected void handleResult(ResultTypes.TaskResult result) {
    shop.setButtonsEnabled(true);
    shop.hideProgress();
    ActivityShop act = shop;

    Assertions.check(result!=null, "should result!=null");
    if (!result.success) {
      // A failure with no message and code 0 shows nothing.
      if (result.message!=null || result.code!=0)
        DialogHelper.showMessageOrRes(act, result.message, result.code);
    } else {
      if (result.message==null && result.code==0) {
        Assertions.check(false, "should not go here");
        Log.d(ActivityShop.TAG, "in delete , onPostExecute , should not run here when succeed without message");
        shop.finish();
      } else {
        // A successful result must carry an Integer in data. It becomes the activity's result code
        // once the dialog is dismissed.
        Assertions.check(result.data!=null, "should result.data != null");
        Integer rc = (Integer) result.data;
        DialogHelper.showConfirm(act, result.message, result.code, true, new ResultDialogListener(this, rc));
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
