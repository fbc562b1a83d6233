/*
 * Opens the shop-type picker from the search settings screen. It passes a ShopTypeSelectListener,
 * which writes the chosen type back to this listener's owner.
 */
package xyz.brirador;

import android.app.Activity;
import android.view.View;

class ShopTypeClickListener implements View.OnClickListener {
    final ActivitySearchShopSetting owner;
    private final Activity activity;

    ShopTypeClickListener(ActivitySearchShopSetting owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShopTypes.showMetaDialog(activity, new ShopTypeSelectListener(this));
    }
}
