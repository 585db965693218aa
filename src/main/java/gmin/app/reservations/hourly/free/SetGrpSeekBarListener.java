package gmin.app.reservations.hourly.free;

import android.widget.SeekBar;

class SetGrpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SetGrpListPositionAct activity;

    SetGrpSeekBarListener(SetGrpListPositionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for user drags and for setProgress calls alike, because fromUser is not
        // checked.
        SetGrpListPositionAct act = this.activity;
        // The old value is saved first so moveServant gets both the old and the new
        // position.
        act.previousPosition = act.position;
        act.position = progress;
        act.moveServant(act.previousPosition, act.position);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
