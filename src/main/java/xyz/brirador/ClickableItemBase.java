/*
 * Abstract click listener carrying a group position, a child position and an action string.
 * setValues fills these in before the subclass's onClick reads them.
 */
package xyz.brirador;

import android.view.View;

public abstract class ClickableItemBase implements View.OnClickListener {

    protected int childPosition;
    protected int groupPosition;
    protected String action;

    public void setValues(int childPosition, int groupPosition, String action) {
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        this.action = action;
    }
}
