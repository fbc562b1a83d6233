package xyz.brirador;

import android.content.DialogInterface;
import android.content.Intent;

class ResultDialogListener implements DialogInterface.OnClickListener {
  final ShopLoadTask task;
  private final Integer resultCode;
  ResultDialogListener(ShopLoadTask _task, Integer _resultCode) {
    task = _task;
    resultCode = _resultCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    task.shop.setResult(resultCode, intent);
    task.shop.finish();
  }
}
