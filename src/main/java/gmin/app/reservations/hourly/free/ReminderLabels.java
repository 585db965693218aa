/*
 * Looks up a reminder mode's label in the rmd_labels array.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;

/**
 * Button text of a reminder mode (see ReminderCalculator); -1 is "off".
 */
public class ReminderLabels {

	public static String getLabel(Context context, int mode) {
		String[] labels = context.getResources().getStringArray(R.array.rmd_labels);
		// Index 0 holds the "off" label, so -1 maps there.
		if (mode == -1)
			return labels[0];
		// Mode 0, other negatives and modes past the array's end give an empty label.
		if (mode >= 1 && mode < labels.length)
			return labels[mode];
		return "";
	}
}
