package xyz.brirador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Buttons are routed by view id in onBtnClick. Ids not listed there are ignored.
 */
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
  }
  
  void showProgressBarDialog() {
  }

  void runTest() {
    DateLogger.logDates();
  }

}
