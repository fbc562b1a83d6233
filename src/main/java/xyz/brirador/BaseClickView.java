/*
 * Abstract click listener that adds View.OnClickListener to ValueHolder, leaving onClick to
 * subclasses.
 */
package xyz.brirador;

import android.view.View;

public abstract class BaseClickView extends ValueHolder implements View.OnClickListener {
}
