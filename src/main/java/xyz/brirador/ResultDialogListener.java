/*
 * Dialog button handler that ends the RateShopTask's owner activity with the stored result code
 * and an empty intent, whichever button was pressed.
 */
package xyz.brirador;

import android.content.DialogInterface;
import android.content.Intent;

class ResultDialogListener implements DialogInterface.OnClickListener {
  final RateShopTask task;
  private final Integer resultCode;
  ResultDialogListener(RateShopTask _task, Integer _resultCode) {
    task = _task;
    resultCode = _resultCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    task.owner.setResult(resultCode, intent);
    task.owner.finish();
  }
}
