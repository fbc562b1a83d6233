/*
 * Handles the confirm button of a text input dialog. It reads the edit text's content as a string
 * at click time, logs it, and passes it to the callback if one was given.
 */
package xyz.brirador;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

class TextConfirmListener implements DialogInterface.OnClickListener {
    private final EditText editText;
    private final DialogHelper.OnTextInputListener callback;

    TextConfirmListener(EditText editText, DialogHelper.OnTextInputListener callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty field yields an empty string rather than null, so the callback never receives
        // null from here.
        String s = editText.getText().toString();
        Log.d("", "et1.text="+s);
        if (callback!=null) callback.onTextInput(s);
    }
}
