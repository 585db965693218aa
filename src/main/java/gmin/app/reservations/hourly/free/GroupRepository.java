/*
 * Servant lookups and colour constants. The two lookups call DatabaseHelper's row readers on the
 * servant table. The two colour methods turn a const_id from 1 to 15 into an index into parallel
 * resource arrays.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Servants (the customers' groups): their rows, their list order and their colours. A servant's
 * const_id (SERVANT1_CONST_ID .. SERVANT15_CONST_ID) picks its colour.
 */
public class GroupRepository {

	/**
	 * Index i holds the drawable for const_id i + 1; the order must stay aligned with colors.
	 */
	static final int[] backgrounds = { R.drawable.servant_bg_1, R.drawable.servant_bg_2,
			R.drawable.servant_bg_3, R.drawable.servant_bg_4, R.drawable.servant_bg_5,
			R.drawable.servant_bg_6, R.drawable.servant_bg_7, R.drawable.servant_bg_8,
			R.drawable.servant_bg_9, R.drawable.servant_bg_10, R.drawable.servant_bg_11,
			R.drawable.servant_bg_12, R.drawable.servant_bg_13, R.drawable.servant_bg_14,
			R.drawable.servant_bg_15 };
	static final int[] colors = { R.color.cu_group1_hColor, R.color.cu_group2_hColor,
			R.color.cu_group3_hColor, R.color.cu_group4_hColor, R.color.cu_group5_hColor,
			R.color.cu_group6_hColor, R.color.cu_group7_hColor, R.color.cu_group8_hColor,
			R.color.cu_group9_hColor, R.color.cu_group10_hColor, R.color.cu_group11_hColor,
			R.color.cu_group12_hColor, R.color.cu_group13_hColor, R.color.cu_group14_hColor,
			R.color.cu_group15_hColor };

	/**
	 * @return the servant's column values, null if there is no such servant
	 */
	public static ContentValues getServantValues(long servantId, Context context, DatabaseHelper dbHelper) {
		return DatabaseHelper.loadRow(context, dbHelper, R.string.db_tbl_servant,
				BaseColumns._ID + " = ?", new String[] { "" + servantId });
	}

	/**
	 * @return every servant in list order (list position, then id)
	 */
	public static ArrayList<AppointmentRecord> getServantRecords(Context context, DatabaseHelper dbHelper) {
		// Sorting by list position, then _id, keeps servants with equal positions, such as the
		// default 0, in ascending id order.
		return DatabaseHelper.loadRecords(context, dbHelper, R.string.db_tbl_servant, null, null,
				context.getString(R.string.tc_servant_list_pos) + "," + BaseColumns._ID);
	}

	/**
	 * @return the background drawable of the servant colour constId, 0 (none) for an unknown one
	 */
	public static int getServantBackground(Context context, int constId) {
		// Example: const_id 1 gives servant_bg_1 (index 0) and 15 gives servant_bg_15; 0 or 16
		// gives 0.
		return constId >= 1 && constId <= backgrounds.length ? backgrounds[constId - 1] : 0;
	}

	/**
	 * @return the colour of the servant colour constId, -1 for an unknown one
	 */
	public static int getServantColor(Context context, int constId) {
		// Resolves the colour resource to an ARGB int; an id outside 1..15 skips the resource
		// lookup and returns -1.
		return constId >= 1 && constId <= colors.length
				? context.getResources().getColor(colors[constId - 1]) : -1;
	}
}
