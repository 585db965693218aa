/*
 * Click handler that asks DeleteConfirmer for a confirmation with the prompt '?', reporting
 * through the owner's handlerCallback, with false as the last flag.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class PhotoActionClickListener implements View.OnClickListener {

    final PhotoViewAct owner;

    PhotoActionClickListener(PhotoViewAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DeleteConfirmer.confirm( v, "?", owner.handlerCallback, false );
    }

}
