/*
 * Keeps ids mapped to names in insertion order, plus one selected id that stays -1 until
 * setSelectedId sets it.
 */
package gmin.app.reservations.hourly.free;

import java.util.LinkedHashMap;

/**
 * Row ids mapped to display names, in the order they were put, with the id the user selected.
 */
public class IdNameMap extends LinkedHashMap<Long, String> {

	long selectedId = -1;

	public void setSelectedId(long id) {
		selectedId = id;
	}
}
