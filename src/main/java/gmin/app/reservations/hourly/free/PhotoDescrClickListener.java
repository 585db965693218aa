package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

/**
 * Opens the description editor for the shown photo; the extras pass the photo id, a
 * title, the table name and the two column names to edit.
 */
class PhotoDescrClickListener implements View.OnClickListener {

    final PhotoViewAct owner;

    PhotoDescrClickListener(PhotoViewAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, EditDescrTextAct.class);
        intent.putExtra("rid", new Long(owner.photoId));
        intent.putExtra("tl", owner.customerName + " / " + owner.activity.getString(R.string.take_photo));
        intent.putExtra("tn", owner.activity.getString(R.string.db_tbl_cuphoto) );
        intent.putExtra("dcn1", owner.activity.getString(R.string.tc_cuphoto_title) );
        intent.putExtra("dcn2", owner.activity.getString(R.string.tc_cuphoto_descr) );
        owner.startActivity(intent);
    }
}
