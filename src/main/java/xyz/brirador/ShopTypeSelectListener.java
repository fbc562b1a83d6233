package xyz.brirador;

import android.content.DialogInterface;

class ShopTypeSelectListener implements DialogInterface.OnClickListener {
    final ShopTypeClickListener owner;

    ShopTypeSelectListener(ShopTypeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes ShopTypes.allNodes, so the dialog list must follow the same order.
        ShopTypes.MetaNode node= ShopTypes.allNodes.get(which);
        owner.owner.shopType=node.name;
        owner.owner.typeButton.setText(ShopTypes.getPathText(owner.owner.shopType));
    }
}
