/*
 * Selects one item on the ordering screen. It finds the item's index in servantIds, makes that
 * index both the current and the previous position, moves the seek bar there and redraws the list.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.SeekBar;

class SetGrpItemClick implements View.OnClickListener {
    final SetGrpListPositionAct activity;
    final long itemId;

    SetGrpItemClick(SetGrpListPositionAct activity, long itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        // -1 means the id was not found, and an unknown id leaves the screen untouched.
        int _position = -1;
        for (int i = 0; i < this.activity.servantIds.length; i++) {
            if (this.activity.servantIds[i] == this.itemId) {
                _position = i;
                break;
            }
        }
        if (_position != -1) {
            // With both fields already at the new index, a change handler that copies position
            // into previousPosition sees no move when setProgress reports the same value.
            this.activity.position = this.activity.previousPosition = _position;
            this.activity.selectedId = this.itemId;
            ((SeekBar) this.activity.activity.findViewById(R.id.item_position_sb)).setProgress(_position);
            this.activity.showServants();
        }
    }
}
