/*
 * Loads one row of the customer photo table by its id.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;

/**
 * Rows of the customer photo table.
 */
public class PhotoRecords {

    /**
     * @return the columns of the photo row, null when no row has this id
     */
    public static ContentValues getPhotoValues(long recordId, Activity activity, DatabaseHelper dbHelper) {
        // The id is turned into a string to bind the single placeholder in the query.
        return DatabaseHelper.loadRow(activity, dbHelper, R.string.db_tbl_cuphoto, "_id = ?",
                new String[]{"" + recordId});
    }
}
