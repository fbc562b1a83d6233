/*
 * A test screen whose buttons run date logging, show a spinner progress dialog from DialogHelper,
 * or show a horizontal progress-bar dialog.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

public class ActivityTest extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
  }

  public void onBtnClick(View v) {
    switch(v.getId()) {
      case R.id.btnTest1: runTest(); break;
      case R.id.btnProgDlg1: showProgressDialog(); break;
      case R.id.btnProgDlg2: showProgressBarDialog(); break;
      default:
    }
  }

  void showProgressDialog() {
    // setCancelable(true) lets the back key dismiss the dialog returned by
    // DialogHelper.showProgress.
    DialogHelper.showProgress(this, R.string.pleate_wait).setCancelable(true);
  }
  
  void showProgressBarDialog() {
    ProgressDialog dialog = new ProgressDialog(this);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMessage(getString(R.string.pleate_wait));
    dialog.show();
  }

  void runTest() {
    DateLogger.logDates();
  }

}
