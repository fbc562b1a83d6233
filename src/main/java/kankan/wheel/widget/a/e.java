package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class e extends b
{

	/** The default max value */
	public static final int k = 9;
	// Value range
	private int m;
	private int n;
	private int o = 1;
	// format
	private String p;
	// default min value
	private static final int l = 0;

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param step the wheel step
	 * @param format the format string
	 */
	public e(Context context, int minValue, int maxValue, int step, String format)
	{
		super(context);

		this.m = minValue;
		this.n = maxValue;
		this.o = step;
		this.p = format;
	}

	public e(Context context)
	{
		// With no range given, the wheel shows 0 through 9, which is 10 items.
		this(context, l, k);
	}

	public e(Context context, int minValue, int maxValue)
	{
		this(context, minValue, maxValue, null);
	}

	public e(Context context, int minValue, int maxValue, int step)
	{
		this(context, minValue, maxValue, step, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public e(Context context, int minValue, int maxValue, String format)
	{
		this(context, minValue, maxValue, 1, format);
	}

	@Override
	public CharSequence f(int index)
	{
		if (index >= 0 && index < i())
		{
			// Items are spaced by step from min. For example, min 10, step 5, index 2 gives 20.
			int value = m + (index * o);
			return p != null ? String.format(p, value)
			        : Integer.toString(value);
		}
		// An index outside 0..count-1 yields null, not text.
		return null;
	}

	@Override
	public int i()
	{
		// Integer division can leave max unreachable. For example, 0..10 with step 3 gives 4 items
		// (0, 3, 6, 9). Step must be nonzero.
		return (n - m) / o + 1;
	}

}
