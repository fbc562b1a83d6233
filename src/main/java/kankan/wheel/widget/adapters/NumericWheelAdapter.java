/*
 * Supplies the text for a wheel whose items are integers that start at a minimum and rise in equal
 * steps. Each item is shown through an optional format pattern, or as plain digits when there is
 * none. Every convenience constructor passes its arguments on to the five-argument one, filling in
 * a step of 1 and a null format where they are not given. The two overrides work out the item
 * count and each item's value from the same min, max and step, so the count and the texts always
 * agree.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter
{

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	// Value range
	private int minValue;
	private int maxValue;
	/**
	 * Stays 1 unless a constructor taking a step is used; the item count divides by it and each
	 * item's value multiplies by it.
	 */
	private int step = 1;
	// format
	private String format;
	// default min value
	private static final int DEFAULT_MIN_VALUE = 0;

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param step the wheel step
	 * @param format the format string
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format)
	{
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.format = format;
	}

	public NumericWheelAdapter(Context context)
	{
		// With no range given, the wheel shows 0 through 9, which is 10 items.
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue)
	{
		// A null format makes items show as plain decimal digits with no padding.
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step)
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
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format)
	{
		this(context, minValue, maxValue, 1, format);
	}

	@Override
	public CharSequence getItemText(int index)
	{
		if (index >= 0 && index < getItemsCount())
		{
			// Items are spaced by step from min. For example, min 10, step 5, index 2 gives 20.
			int value = minValue + (index * step);
			// With a format such as "%02d", the value 5 shows as "05"; String.format uses the
			// default locale.
			return format != null ? String.format(format, value)
			        : Integer.toString(value);
		}
		// An index outside 0..count-1 yields null, not text.
		return null;
	}

	@Override
	public int getItemsCount()
	{
		// Integer division can leave max unreachable. For example, 0..10 with step 3 gives 4 items
		// (0, 3, 6, 9). Step must be nonzero.
		return (maxValue - minValue) / step + 1;
	}

}
