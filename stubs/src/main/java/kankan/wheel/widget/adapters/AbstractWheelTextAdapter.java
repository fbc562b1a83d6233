// Stand-in for the wheel widget library's adapter base: an item count and each item's text.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter
{
	protected final Context context;

	protected AbstractWheelTextAdapter(Context context)
	{
		this.context = context;
	}

	/** The text of the item at index, or null outside 0..getItemsCount()-1. */
	public abstract CharSequence getItemText(int index);

	/** The number of items. */
	public abstract int getItemsCount();
}
