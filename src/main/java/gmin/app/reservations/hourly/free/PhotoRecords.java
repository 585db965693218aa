package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Rows of the customer photo table.
 */
public class PhotoRecords {

    /**
     * @return the columns of the photo row, null when no row has this id
     */
    public static ContentValues getPhotoValues(long recordId, Activity activity, DatabaseHelper dbHelper) {
        ContentValues values = null;
        Cursor cursor = dbHelper.getReadableDatabase().query(activity.getString(R.string.db_tbl_cuphoto),
                null, "_id = ?", new String[]{"" + recordId}, null, null, null);
        if (cursor.moveToFirst()) {
            values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
        }
        cursor.close();
        return values;
    }
}
