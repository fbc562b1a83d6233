/*
 * Stores the start time picked in the wheel dialog on ActivityShop and shows it on the start
 * button as zero-padded HH:mm, so hour 7 and minute 0 become 07:00.
 */
package xyz.brirador;

/**
 * 选择开始时间的滚轮窗体的确定按钮时触发
 */
class StartTimeListener implements DialogHelper.OnTimePickedListener {
    final ActivityShop owner;

    StartTimeListener(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        owner.startHour = hour;
        owner.startMinute = minute;
        owner.openTimeStartButton.setText(String.format("%02d:%02d", owner.startHour, owner.startMinute));
    }
}
