/*
 * Forwards each checked change of the bound compound button to
 * ActivitySearchShopSetting.setMomentEnabled, passing the new state unchanged.
 */
package xyz.brirador;

import android.widget.CompoundButton;

class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ActivitySearchShopSetting owner;

    SettingCheckedListener(ActivitySearchShopSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setMomentEnabled(isChecked);
    }
}
