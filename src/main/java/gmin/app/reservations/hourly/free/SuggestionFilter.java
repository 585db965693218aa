package gmin.app.reservations.hourly.free;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.regex.Pattern;

class SuggestionFilter extends Filter {
    final ServiceNameAdapter adapter;

    SuggestionFilter(ServiceNameAdapter adapter) {
        this.adapter = adapter;
    }

    // selects the id whose name equals the chosen suggestion
    @SuppressWarnings("unchecked")
    public String resolveSuggestion(Object resultValue) {
        // Names are compared after trimming; the first id found in keySet order is selected, and
        // later duplicates are ignored.
        for (Long id : adapter.lookup.keySet())
            if (adapter.lookup.get(id).trim().equals(resultValue.toString().trim())) {
                adapter.lookup.setSelectedId(id.longValue());
                break;
            }

        return (String) resultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return resolveSuggestion(resultValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        String pattern = ".*";

        // A null constraint returns empty results and leaves the filtered list unchanged. The
        // matches are gathered apart here, on the filter's thread, and handed to the adapter in
        // publishResults.
        if (constraint != null) {
            ArrayList<String> allItems = (ArrayList<String>) this.adapter.allItems.clone();

            ArrayList<String> suggestions = (ArrayList<String>) this.adapter.filtered.clone();

            suggestions.clear();

            String filterPattern = constraint.toString().toLowerCase();

            // The typed text is quoted so regex characters match literally; "a.b" builds
            // .*.*\Qa.b\E.*.*
            pattern = pattern + ((filterPattern == "") ? ".*" : (".*" + Pattern.quote(filterPattern.toLowerCase()) +
                    ".*")) + ".*";

            for (int i = 0; i < allItems.size(); i++)
                if (allItems.get(i).toLowerCase().matches(pattern)) {
                    suggestions.add(allItems.get(i));
                }

            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
        }

        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter takes the new matches on the UI thread and is told of them, also when
        // nothing matched.
        if (results != null && results.values != null) {
            this.adapter.filtered = (ArrayList<String>) results.values;
            this.adapter.notifyDataSetChanged();
        }
    }
}
