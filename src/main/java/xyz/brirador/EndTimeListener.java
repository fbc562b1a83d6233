/*
 * Stores the end time picked in the wheel dialog on ActivityShop and shows it on the end button as
 * zero-padded HH:mm, so hour 9 and minute 5 become 09:05.
 */
package xyz.brirador;

/**
 * 选择结束时间的滚轮窗体的确定按钮时触发
 */
class EndTimeListener implements DialogHelper.OnTimePickedListener {
    final ActivityShop owner;

    EndTimeListener(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        owner.endHour =hour;
        owner.endMinute =minute;
        owner.openTimeEndButton.setText(String.format("%02d:%02d", owner.endHour, owner.endMinute));
    }
}
