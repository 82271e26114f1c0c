/*
 * Backs the record list: getView fills a row from one AlarmInfo2, and shows its check mark only
 * when the mode is Edit and that position is selected. The selection is a SparseArray keyed by row
 * index and is changed by toggleItem, selectAll and clearSelection. setSelected and clearAll
 * shrink the list and then clear the selection. Each change calls notifyDataSetChanged so the list
 * redraws.
 */
package app.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltalia.bell.entity.AlarmInfo2;
import com.taltalia.bell.entity.EditMode;
import com.qvis.iaccess.R;

import java.util.ArrayList;

/**
 * The alarm records: device and channel, time, and what happened (motion, a call, or a call
 * answered on this phone). In edit mode rows are selected by position.
 */
public class RecordAdapter extends BaseAdapter {

    private ArrayList<AlarmInfo2> items;
    private final Activity activity;
    private EditMode mode;
    /**
     * Maps a row index in items to the record that was at that index when it was chosen.
     */
    private final SparseArray<AlarmInfo2> selection = new SparseArray<>();

    public RecordAdapter(ArrayList<AlarmInfo2> items, Activity activity, EditMode mode, int listStyle) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
    }

    public void setItems(ArrayList<AlarmInfo2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /** The selected rows, by position. */
    public SparseArray<AlarmInfo2> getSelection() {
        return selection;
    }

    /**
     * Toggling the same position twice leaves it unselected.
     */
    public void toggleItem(int position) {
        if (selection.get(position) != null) {
            selection.remove(position);
        } else {
            selection.put(position, items.get(position));
        }
        notifyDataSetChanged();
    }

    /** allSelected: whether everything is selected now; it is cleared if so, else all selected. */
    public void selectAll(boolean allSelected) {
        selection.clear();
        if (!allSelected) {
            // With three items and allSelected false, keys 0, 1 and 2 end up mapped to items 0, 1
            // and 2.
            for (int i = 0; i < items.size(); i++) {
                selection.put(i, items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    /** Drops the deleted rows from the list, and the selection with them. */
    public void setSelected(SparseArray<AlarmInfo2> deleted) {
        ArrayList<AlarmInfo2> gone = new ArrayList<>();
        for (int i = 0; i < deleted.size(); i++) {
            gone.add(deleted.valueAt(i));
        }
        // removeAll matches by equals, so every row equal to a deleted record is removed.
        items.removeAll(gone);
        clearSelection();
    }

    public void clearAll() {
        items.clear();
        clearSelection();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_record only when no row is offered for reuse; every field below is
        // rewritten, so a reused row keeps nothing from before.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_record, parent, false);
        AlarmInfo2 item = items.get(position);
        ((TextView) row.findViewById(R.id.tv_record_name)).setText(item.getDev_parent_name() + " (" + item.getDev_chanNo() + ")");
        ((TextView) row.findViewById(R.id.tv_record_time)).setText(item.getAlarm_time());
        // Event 2 counts as motion whatever push_is_refuse holds. Otherwise push_is_refuse 1 gives
        // key_call_answered and anything else gives key_call, so event 1 with push_is_refuse 0
        // shows key_call.
        int state = item.getAlarm_event() == 2 ? R.string.DM_Device_Motion_Push
                : item.getPush_is_refuse() == 1 ? R.string.key_call_answered : R.string.key_call;
        ((TextView) row.findViewById(R.id.tv_record_state)).setText(state);
        row.findViewById(R.id.iv_record_check).setVisibility(mode == EditMode.Edit && selection.get(position) != null ? View.VISIBLE : View.GONE);
        return row;
    }
}
