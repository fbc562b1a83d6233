/*
 * Forwards each checked change of the bound compound button to ActivityShop.setOpenTimeEnabled,
 * passing the new state unchanged.
 */
package xyz.brirador;

import android.widget.CompoundButton;

class ShopCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityShop owner;

    ShopCheckedListener(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setOpenTimeEnabled(isChecked);
    }
}
