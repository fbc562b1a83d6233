// Stand-in for the wheel widget library's adapter base: an item count i() and each item's text f(index).
package kankan.wheel.widget.a;

import android.content.Context;

public abstract class b
{
	protected final Context context;

	protected b(Context context)
	{
		this.context = context;
	}

	/** The text of the item at index, or null outside 0..i()-1. */
	public abstract CharSequence f(int index);

	/** The number of items. */
	public abstract int i();
}
