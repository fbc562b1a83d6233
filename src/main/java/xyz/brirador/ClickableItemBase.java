package xyz.brirador;

import android.view.View;

/**
 * Subclasses must supply onClick. setValues sets all three fields in one call.
 */
public abstract class ClickableItemBase implements View.OnClickListener {

    protected int level;
    protected int code;
    protected String label;

    public void setValues(int level, int code, String label) {
        this.level = level;
        this.code = code;
        this.label = label;
    }
}
