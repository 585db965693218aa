package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.EditText;

class HrSep2ClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    HrSep2ClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((EditText) activity.findViewById(R.id.progress_edit)).append(HrSepClickListener.SEPARATOR);
    }
}
