/*
 * Runnable that sets an AppointmentButton's background resource and text together in one queued
 * step, so both change at once.
 */
package gmin.app.reservations.hourly.free;

final class StatusLabelUpdater implements Runnable {

    final AppointmentButton label;
    final int backgroundResId;
    final String text;

    StatusLabelUpdater(AppointmentButton label, int backgroundResId, String text) {
        this.label = label;
        this.backgroundResId = backgroundResId;
        this.text = text;
    }

    @Override
    public void run() {
        label.setBackgroundResource(backgroundResId);
        label.setText(text);
    }
}
