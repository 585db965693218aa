/*
 * The id is fixed at construction. The ContentValues object is handed out as is, so edits made
 * through getValues are seen by every holder of this record.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;

/**
 * One table row: its _id and its column values.
 */
public class AppointmentRecord {

	private final long id;
	private final ContentValues values;

	public AppointmentRecord(long id, ContentValues values) {
		this.id = id;
		this.values = values;
	}

	public long getId() {
		return id;
	}

	public ContentValues getValues() {
		return values;
	}
}
