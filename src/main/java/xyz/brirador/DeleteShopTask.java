/*
 * Runs the shop delete off the UI thread as an AsyncTask bound to ActivityShop. Buttons are
 * disabled and progress is shown before the work, owner.deleteShop() runs in the background, and
 * the TaskResult is handled on the UI thread. A success that carries a message or code opens a
 * confirm dialog whose listener sets the result and finishes the screen. A failure only shows its
 * message or code.
 */
package xyz.brirador;

import android.os.AsyncTask;
import android.util.Log;

class DeleteShopTask extends AsyncTask {
    final ActivityShop owner;

    DeleteShopTask(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.setButtonsEnabled(false);
        owner.showProgress();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return deleteShopInBackground(params);
    }

    @Override
    protected void onPostExecute(Object ret) {
        onDeleteShopResult((ResultTypes.TaskResult) ret);
    }

    protected ResultTypes.TaskResult deleteShopInBackground(Object[] params)  {
        return owner.deleteShop();
    }

    /**
     * Button state and progress are restored first, so every branch below leaves the screen
     * usable.
     */
    protected void onDeleteShopResult(ResultTypes.TaskResult ret) {
        owner.setButtonsEnabled(true);
        owner.hideProgress();
        Assertions.check(ret!=null, "should result!=null");
        if (ret.success) {
            // A success with neither a message nor a code has no dialog to show, so the screen
            // closes at once without setting a result.
            if(ret.message==null&&ret.code==0){
                Assertions.check(false, "should not go here");
                Log.d(ActivityShop.TAG,"in delete , onPostExecute , should not run here when succeed without message");
                owner.finish();
            }else{
                Assertions.check(ret.data!=null, "should result.data != null");
                Integer data= (Integer) ret.data;
                DialogHelper.showConfirm(owner, ret.message, ret.code, true, new DeleteResultListener(this, data));
            }
        } else {
            // A failure with a null message and code 0 shows nothing, and the user just gets the
            // buttons back.
            if (ret.message != null || ret.code != 0) {
                DialogHelper.showMessageOrRes(owner, ret.message, ret.code);
            }
        }
    }

    /**
     * Repeats onPostExecute's cleanup, because a cancelled AsyncTask never reaches onPostExecute.
     */
    @Override
    protected void onCancelled() {
        owner.setButtonsEnabled(true);
        owner.hideProgress();
        super.onCancelled();
    }

}
