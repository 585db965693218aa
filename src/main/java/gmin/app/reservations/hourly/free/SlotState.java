/*
 * A plain holder with no behaviour; the code that places appointments reads and writes its fields
 * directly.
 */
package gmin.app.reservations.hourly.free;

import java.util.ArrayList;

/**
 * Placement state of one time-slot row of a day: the columns taken in it and the next new column.
 */
class SlotState {
    int count;
    int nextSlot;
    int spare;
    ArrayList usedSlots;
}
