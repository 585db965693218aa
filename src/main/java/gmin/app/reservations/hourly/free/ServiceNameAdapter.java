/*
 * Backs a suggestion list of service names. allItems keeps every name passed to the constructor,
 * and filtered holds the names now shown, which SuggestionFilter replaces. getCount and getItem
 * read filtered, so the rows follow the latest filter result rather than the array handed to
 * super. lookup maps ids to names so that a chosen suggestion can be resolved to its id.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class ServiceNameAdapter extends ArrayAdapter implements Filterable {
    ArrayList allItems;
    ArrayList filtered;
    IdNameMap lookup;

    @SuppressWarnings("unchecked")
    public ServiceNameAdapter(Context context, int layoutId, String[] items, IdNameMap lookup) {
        super(context, layoutId, items);
        this.lookup = lookup;
        this.filtered = new ArrayList();
        this.allItems = new ArrayList();

        for (int i = 0; i < items.length; i++) {
            filtered.add(items[i]);
            allItems.add(items[i]);
        }
    }

    public String getItemText(int position) {
        // A position outside filtered gives an empty string instead of throwing.
        return (!filtered.isEmpty() && position < filtered.size()) ? ((String) filtered.get(position)) : ("");
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }
}
