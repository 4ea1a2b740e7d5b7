package cysara.web.komandaadmin.dashboard.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter of place names. The row layout must be a single TextView, because the spinner
 * listeners cast the selected view to TextView.
 */
public class AddressAdapter extends ArrayAdapter<String> {

    public AddressAdapter(Context context, int resource, ArrayList<String> names) {
        super(context, resource, names);
    }
}
