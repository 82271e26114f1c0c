/*
 * Shows a fixed array of strings as rows, with a check mark only at selectedIndex. selectedIndex
 * is a public field with no setter, so a caller that changes it must call notifyDataSetChanged for
 * the check to move.
 */
package app.sdk.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qvis.iaccess.R;

/**
 * One row per option, the selected one checked.
 */
public class OptionAdapter extends BaseAdapter {

    public int selectedIndex;
    private final Context context;
    private final String[] options;

    public OptionAdapter(Context context, String[] options, int selectedIndex) {
        this.context = context;
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_option, parent, false);
        ((TextView) row.findViewById(R.id.tv_option)).setText(options[position]);
        // INVISIBLE rather than GONE keeps the check's space, so all rows line up; an index
        // outside the array, such as -1, checks no row.
        row.findViewById(R.id.iv_option_check).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
