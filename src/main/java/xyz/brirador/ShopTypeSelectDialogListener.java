package xyz.brirador;

import android.content.DialogInterface;

/**
* 选择类型节点的点击事件，获取选中的类型并显示
*/
class ShopTypeSelectDialogListener implements DialogInterface.OnClickListener{
    final ActivityShop owner;

    ShopTypeSelectDialogListener(ActivityShop owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes ShopTypes.allNodes; the node name is stored and its path text is
        // displayed.
        ShopTypes.MetaNode node=ShopTypes.allNodes.get(which);
        owner.typesStr=node.name;
        owner.typeButton.setText(ShopTypes.getPathText(owner.typesStr));
    }
}
