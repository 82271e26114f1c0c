/*
 * Shows each ScanResult's SSID in a stock one-line row and reuses recycled rows; setData swaps the
 * list and redraws at once.
 */
package lib.base.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The Wi-Fi networks found by a scan, by name.
 */
public class WifiListAdapter extends BaseAdapter {

    private final Context context;
    private List<ScanResult> data;

    public WifiListAdapter(Context context, List<ScanResult> data) {
        this.context = context;
        // The list is used as given and must not be null, since getCount calls size on it.
        this.data = data;
    }

    public void setData(List<ScanResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 holds a single TextView with id text1, which takes the SSID.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(data.get(position).SSID);
        return row;
    }
}
