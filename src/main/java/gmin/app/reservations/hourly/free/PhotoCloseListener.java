/*
 * Click handler that closes the photo screen by calling finish on its owning PhotoViewAct.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class PhotoCloseListener implements View.OnClickListener {

    final PhotoViewAct owner;

    PhotoCloseListener(PhotoViewAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
