/*
 * Closes the shop screen once the result dialog is dismissed. It returns the task's result value
 * as the activity result code, with an empty intent.
 */
package xyz.brirador;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 保存或删除店铺后的对话框的点击关闭事件
 */
class DeleteResultListener implements DialogInterface.OnClickListener {
    final DeleteShopTask task;
    /**
     * Comes from the task result's data and is used as the result code, not as an intent extra.
     */
    private final Integer data;

    DeleteResultListener(DeleteShopTask task, Integer data) {
        this.task = task;
        this.data = data;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        task.owner.setResult(data, intent);
        task.owner.finish();
    }
}
