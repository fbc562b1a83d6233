/*
 * Shows the text passed under the "text" extra with a close button; the shop list uses it for its
 * help message. Before Honeycomb the text goes into the EditText and the TextView is hidden, and
 * from Honeycomb on it is the other way round, so exactly one of the two views is visible.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityShowText extends Activity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
    DialogHelper.prepareDialog(this);
  	setContentView(R.layout.activity_show_text);
  	AdUtil.showAdvertise(this);
    TextView textView = (TextView) findViewById(R.id.textView1);
    EditText editText = (EditText) findViewById(R.id.editText1);

    Intent intent = getIntent();
    // A missing extra gives null, which setText shows as an empty view.
    String text = intent.getStringExtra("text");
    if (Assertions.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB) {
      editText.setText(text);
      textView.setVisibility(TextView.GONE);
    } else {
      textView.setText(text);
      editText.setVisibility(TextView.GONE);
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
  public void onBtnClick(View v) {
    switch(v.getId()) {
      case R.id.btnCancel: {
        finish();
        break;
      }
      default:
    }
  }
}
