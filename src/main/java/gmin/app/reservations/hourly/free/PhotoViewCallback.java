/*
 * After the user answers the photo screen's delete confirmation, removes the current photo's file
 * and database row, then closes the photo screen.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Answer of the delete confirmation: on OK the photo row and its picture file are deleted and the
 * screen closes.
 */
class PhotoViewCallback implements Handler.Callback {

    final PhotoViewAct owner;

    PhotoViewCallback(PhotoViewAct owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other answer is still reported as handled, but nothing is deleted.
        if (msg.arg1 != R.id.ok_btn)
            return true;
        // The row is read before it is deleted because the file name comes from it.
        ContentValues photoValues = PhotoRecords.getPhotoValues(owner.photoId, owner, owner.dbHelper);
        String dir = owner.getIntent().getStringExtra("pfd");
        // The file is removed only when the row exists and the "pfd" folder extra is non-blank;
        // otherwise only the row goes.
        if (photoValues != null && dir != null && dir.trim().length() != 0)
            new File(dir + "/" + photoValues.getAsString(owner.getString(R.string.tc_cuphoto_fname))).delete();
        // The row is deleted whether or not a file was removed.
        owner.dbHelper.getWritableDatabase().delete(owner.getString(R.string.db_tbl_cuphoto), "_id = ?",
                new String[]{"" + owner.photoId});
        owner.finish();
        return true;
    }
}
