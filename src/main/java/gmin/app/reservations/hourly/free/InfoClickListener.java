/*
 * Opens SearchTextAct with the description currently shown in info_tv, passed as the "tx" extra.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the shown description in the text search screen.
 */
class InfoClickListener implements View.OnClickListener {

    final PhotoViewAct owner;

    InfoClickListener(PhotoViewAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, SearchTextAct.class);
        // The text is read at click time, so later changes to info_tv are included.
        intent.putExtra("tx", ((TextView) owner.findViewById(R.id.info_tv)).getText().toString());
        owner.startActivity(intent);
    }
}
