/*
 * Opens the URL from the "url" extra in an embedded WebView and echoes it in an edit box. An empty
 * or missing URL shows a message dialog instead and loads nothing. onDestroy removes the advert,
 * then detaches and destroys the WebView.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ActivityWebPage extends Activity {
  WebView webView;
  LinearLayout webContainer;
  EditText urlEdit;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
    DialogHelper.prepareDialog(this);
  	setContentView(R.layout.activity_web_page);
  	AdUtil.showAdvertise(this);

    webContainer = (LinearLayout) findViewById(R.id.llwebview);
    webView = (WebView) findViewById(R.id.webView1);
    urlEdit = (EditText) findViewById(R.id.etUrl);

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
  	urlEdit.setText(url);
    if (Assertions.isEmpty(url)) {
      DialogHelper.showMessage(this, "没有url，无法打开网页");
    } else {
      if (url.indexOf("http")<0) {
        url = "http://" + url;
      }
      // Settings are applied before loadUrl so they govern the first page load.
      DialogHelper.setupWebView(webView);
      webView.loadUrl(url);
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
    if (webView != null) {
      // detach the WebView from its container before destroying it
      if (webContainer != null) {
        webContainer.removeView(webView);
      }
      webView.removeAllViews();
      webView.destroy();
    }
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
