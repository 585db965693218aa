/*
 * Runnable that sets a day header button's pixel width so it spans several day columns and the
 * margins around them.
 */
package gmin.app.reservations.hourly.free;

import gmin.app.reservations.hr.free.shape.TimeSlotButton;

final class ButtonWidthUpdater implements Runnable {

    final TimeSlotButton dayButton;
    final int dayCount;
    final int buttonWidth;
    final int margin;

    ButtonWidthUpdater(TimeSlotButton dayButton, int dayCount, int buttonWidth, int margin) {
        this.dayButton = dayButton;
        this.dayCount = dayCount;
        this.buttonWidth = buttonWidth;
        this.margin = margin;
    }

    @Override
    public void run() {
        // One margin is added per column plus a trailing one: 3 days, width 100 and margin 4 give
        // 3 * 104 + 4 = 316.
        dayButton.setWidth(dayCount * (buttonWidth + margin) + margin);
    }
}
