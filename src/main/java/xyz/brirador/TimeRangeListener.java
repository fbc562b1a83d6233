/*
 * Saves the time picked in the wheel dialog to the search settings' openHour and openMinute and
 * shows it on the moment button as HH:mm, for example 21:30.
 */
package xyz.brirador;

class TimeRangeListener implements DialogHelper.OnTimePickedListener {
    final TimeRangeClickListener owner;

    TimeRangeListener(TimeRangeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        owner.owner.openHour = hour;
        owner.owner.openMinute =minute;
        owner.owner.momentButton.setText(String.format("%02d:%02d", owner.owner.openHour, owner.owner.openMinute));
    }
}
