/*
 * Runs the owner's rateShop call off the UI thread, locking the buttons and showing progress
 * around it, then reports the result in a dialog. A failure shows its message or resource string.
 * A success needs an Integer in data, which ResultDialogListener receives along with this task.
 * validOrNot is passed through unchanged.
 */
package xyz.brirador;

import android.os.AsyncTask;
import android.util.Log;

class RateShopTask extends AsyncTask {
  final ActivityShop owner;
  private final boolean validOrNot;
  RateShopTask(ActivityShop _owner, boolean _validOrNot) {
    super();
    owner = _owner;
    validOrNot = _validOrNot;
  }

  @Override
  protected ResultTypes.TaskResult doInBackground(Object... params) {
    // Runs on a worker thread, so rateShop must not touch views.
    return rateShopInBackground(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    onRateShopResult((ResultTypes.TaskResult)result);
  }
  @Override
  protected void onPreExecute() {
    // Buttons stay disabled while the task runs. onPostExecute and onCancelled both re-enable
    // them, so neither path leaves them locked.
    owner.setButtonsEnabled(false);
    owner.showProgress();
  }

  protected ResultTypes.TaskResult rateShopInBackground(Object... params) {
    // Returns the owner's TaskResult unchanged for onPostExecute to handle on the UI thread.
    return owner.rateShop(validOrNot);
  }

  protected void onRateShopResult(ResultTypes.TaskResult result) {
    // Re-enabled before the result is examined, so the UI is restored whatever the outcome.
    owner.setButtonsEnabled(true);
    owner.hideProgress();

    Assertions.check(result!=null, "should result!=null");
    if (!result.success) {
      // A failure with no message and code 0 shows nothing.
      if (result.message!=null || result.code!=0)
        DialogHelper.showMessageOrRes(owner, result.message, result.code);
    } else {
      if (result.message==null && result.code==0) {
        Assertions.check(false, "should not go here");
        Log.d(ActivityShop.TAG, "in delete , onPostExecute , should not run here when succeed without message");
        owner.finish();
      } else {
        // A successful result must carry an Integer in data. It becomes the activity's result code
        // once the dialog is dismissed.
        Assertions.check(result.data!=null, "should result.data != null");
        // The cast throws ClassCastException if data holds anything but an Integer.
        Integer rc = (Integer) result.data;
        DialogHelper.showConfirm(owner, result.message, result.code, true, new ResultDialogListener(this, rc));
      }
    }
  }

  @Override
  protected void onCancelled() {
    owner.setButtonsEnabled(true);
    owner.hideProgress();
    super.onCancelled();
  }
}
