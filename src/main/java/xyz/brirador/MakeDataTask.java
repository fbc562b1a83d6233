/*
 * Raw AsyncTask that runs HuodongDataGenerator's passes for 50ma, 500ma and 200ma, in that order,
 * on the background thread, then logs completion. onPostExecute casts the null result to Void for
 * the onResult hook. The pre-execute and cancel hooks do nothing.
 */
package xyz.brirador;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

class MakeDataTask extends AsyncTask {
    private final Context context;
    MakeDataTask(Context context) {
        super();
        this.context = context;
    }

    protected  Void runMakeData(Object...params) {
        HuodongDataGenerator.makeData50ma(context);
        HuodongDataGenerator.makeData500ma(context);
        HuodongDataGenerator.makeData200ma(context);

        Log.d(HuodongDataGenerator.TAG, "makeDataTop doInBackground exit");
        return null;

    }

    @Override
    protected  Object doInBackground(Object... params) {
        // The work lives in runMakeData so that it returns Void while the raw doInBackground
        // signature returns Object.
        return runMakeData(params);
    }

    @Override
    protected void onPreExecute() {

    }

    protected void onResult(Void result) {
    }
    @Override
    protected void onPostExecute(Object result) {
        onResult((Void)result);
    }

    @Override
    protected void onCancelled() {
    }

}
