/*
 * Builds the app's alert, confirmation and progress dialogs, sets up WebViews, and assembles an
 * hour/minute picker from two wheels inside an AlertDialog. The picker's state lives in a
 * WheelConfig that the caller owns. showTimeWheelDialog fills in its start values and indexes,
 * then hands that same object and both wheels to the change, scroll and confirm listeners, so they
 * all share one record of the time picked. The listener interfaces let callers receive a picked
 * time, entered text or a chosen date.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Date;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * The app's dialogs: messages, confirmations, progress and the hour/minute wheel picker.
 */
@SuppressWarnings("deprecation")
public class DialogHelper {

	public interface OnTimePickedListener {
		void onTimePicked(int hour, int minute);
	}

	public interface OnTextInputListener {
		void onTextInput(String text);
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	/**
	 * What the time wheels offer and what was picked. The defaults are a plain 24-hour, 1-minute
	 * picker; a null hour starts at the wheels' first items.
	 */
	public static class WheelConfig {
		/**
		 * Hold the picked values; a null hour means nothing has been picked yet.
		 */
		public Integer hour = null, minute = null;
		/**
		 * Wheel positions that showTimeWheelDialog derives from hour and minute before the wheels
		 * are built.
		 */
		public int hourIndex, minuteIndex;
		public int hourMax = 23;
		public int minuteMin = 0, minuteMax = 59, minuteStep = 1;
		public boolean changed = false;
	}

	/** Window set-up before setContentView: the screens carry their own title bar buttons. */
	public static void prepareDialog(Activity activity) {
		// Window features must be requested before content is set; Android throws if this runs
		// after setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void showMessage(Context context, int res) {
		showMessage(context, context.getResources().getString(res));
	}

	/** Shows message, or the string res when message is null. */
	public static void showMessageOrRes(Context context, String message, int res) {
		showConfirm(context, message, res, true, null);
	}

	/** Like showMessageOrRes; listener gets the OK click. */
	public static void showConfirm(Context context, String message, int res, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		// message takes priority; with a null message, res must be a valid string id, since
		// getString throws for an unknown id.
		String text = message != null ? message : context.getResources().getString(res);
		new AlertDialog.Builder(context).setMessage(text).setCancelable(cancelable)
				.setPositiveButton(R.string.ok, listener).show();
	}

	public static ProgressDialog showProgress(Context context, int res) {
		// The dialog is indeterminate and not cancelable, so the back key cannot close it; the
		// caller must dismiss the returned dialog.
		return ProgressDialog.show(context, null, context.getResources().getString(res), true, false);
	}

	/** Pages open inside the view, with their scripts. */
	public static void setupWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link navigation would be handed to another app instead of
		// staying in this view.
		webView.setWebViewClient(new WebViewClient());
	}

	/** An hour wheel and a minute wheel; OK reports the time picked to listener. */
	public static void showTimeWheelDialog(Activity activity, WheelConfig conf,
			OnTimePickedListener listener) {
		// A null hour starts the wheels at hour 0 and the first minute item, and writes those
		// values back into conf.
		if (conf.hour == null) {
			conf.hour = 0;
			conf.minute = conf.minuteMin;
		}
		// The hour wheel starts at 0, so an hour is its own index; hourMax 23 gives 24 items.
		conf.hourIndex = conf.hour;
		// Turns a minute into its item position. For example, minuteMin 0, step 5 and minute 37
		// give index 7, which shows 35, because integer division rounds down.
		conf.minuteIndex = (conf.minute - conf.minuteMin) / conf.minuteStep;

		WheelView hourWheel = new WheelView(activity);
		hourWheel.setViewAdapter(new NumericWheelAdapter(activity, 0, conf.hourMax, "%02d"));
		hourWheel.setCurrentItem(conf.hourIndex);
		WheelView minuteWheel = new WheelView(activity);
		minuteWheel.setViewAdapter(new NumericWheelAdapter(activity, conf.minuteMin, conf.minuteMax, conf.minuteStep, "%02d"));
		minuteWheel.setCurrentItem(conf.minuteIndex);

		// One listener of each kind serves both wheels, and each receives conf and both wheels.
		HourMinuteWheelChangedListener changed = new HourMinuteWheelChangedListener(conf, hourWheel, minuteWheel);
		WheelScrollListener scroll = new WheelScrollListener(conf, hourWheel, minuteWheel);
		WheelClickListener click = new WheelClickListener();
		for (WheelView wheel : new WheelView[] {hourWheel, minuteWheel}) {
			wheel.addChangingListener(changed);
			wheel.addScrollingListener(scroll);
			wheel.addClickingListener(click);
		}

		LinearLayout layout = new LinearLayout(activity);
		// Zero width with weight 1 makes the two wheels split the row equally.
		layout.addView(hourWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(minuteWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Cancel has no listener, so only OK reaches TimeConfirmListener and, through it, the
		// caller's listener.
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(R.string.ok, new TimeConfirmListener(conf, listener))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
