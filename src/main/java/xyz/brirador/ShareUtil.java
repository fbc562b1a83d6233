/*
 * Builds a plain-text ACTION_SEND intent from two resource strings and opens it through the system
 * chooser. initShareUi must run with an activity before share, or both extras go out as null.
 */
package xyz.brirador;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the app through Android's share chooser.
 */
public class ShareUtil {
	static String shareTitle = null;
	static String shareText = null;

	/** The chooser needs no set-up before a screen exists. */
	public static void init() {
	}

	/** Takes the share texts from the resources. */
	public static void initShareUi(Activity activity) {
		shareTitle = activity.getResources().getString(R.string.shareWeixinChatTitle);
		shareText = activity.getResources().getString(R.string.shareWeixinChatContent);
	}

	/**
	 * Each call builds a fresh chooser, so the user picks the target app every time.
	 */
	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share)));
	}
}
