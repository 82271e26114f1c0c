/*
 * Holds the MediaItem list, an EditMode and a sorted set of selected positions. Every selection
 * change redraws the grid and reports the selected paths to the ItemSelectorListener. getView
 * draws each cell's date, play overlay and check mark from that state and asks ImageLoader for the
 * thumbnail.
 */
package com.taltalia.bell.widget.stickygridheaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.bell.entity.EditMode;
import com.taltalia.bell.entity.MediaItem;
import com.taltalia.bell.utils.ImageLoader;
import com.taltalia.bell.utils.ItemSelectorListener;
import com.qvis.iaccess.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The saved pictures and videos, one cell each, in the order given (newest first); the first
 * cell of each day carries the date. In edit mode cells are selected, and the listener hears how
 * many and which paths.
 */
public class FileGridAdapter extends BaseAdapter {

    public boolean dataChanged;

    private final Context context;
    private List<MediaItem> items;
    private EditMode mode;
    /**
     * The TreeSet keeps positions ascending and unique, so reported paths come in grid order
     * without duplicates.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private ItemSelectorListener listener;

    public FileGridAdapter(Context context, List<MediaItem> items, GridView grid, EditMode mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public void setData(List<MediaItem> items) {
        this.items = items;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
        // Redraws so that check marks appear or vanish with the mode; the selection itself is
        // kept.
        notifyDataSetChanged();
    }

    public void setOnItemSelectorListener(ItemSelectorListener listener) {
        this.listener = listener;
    }

    /** Toggles the cell's selection. */
    public void selectItem(int position) {
        // remove returns false when the position wasn't selected, so one call either adds or
        // removes it.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        selectionChanged();
    }

    /** allSelected: whether everything is selected now; it is cleared if so, else all selected. */
    public void selectAll(boolean allSelected) {
        selected.clear();
        // With 3 items and allSelected false, positions 0, 1 and 2 end up selected; with true,
        // none are.
        if (!allSelected) {
            for (int i = 0; i < items.size(); i++) {
                selected.add(i);
            }
        }
        selectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        selectionChanged();
    }

    public void release() {
        // Clears the selection without redrawing or notifying anyone.
        listener = null;
        selected.clear();
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        // The grid is redrawn even with no listener set. The count passed is always the size of
        // the paths list.
        if (listener != null) {
            List<String> paths = new ArrayList<>();
            for (int i : selected) {
                paths.add(items.get(i).getPath());
            }
            listener.onSelectionChanged(paths.size(), paths);
        }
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
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_file_grid, parent, false);
        MediaItem item = items.get(position);
        TextView date = (TextView) cell.findViewById(R.id.tv_date);
        date.setText(item.getDate());
        // A cell is first of its day when the previous item's date differs: with dates A, A, B,
        // positions 0 and 2 show the date. INVISIBLE rather than GONE keeps the date's space, so
        // every cell keeps the same height.
        boolean firstOfDay = position == 0 || !item.getDate().equals(items.get(position - 1).getDate());
        date.setVisibility(firstOfDay ? View.VISIBLE : View.INVISIBLE);
        cell.findViewById(R.id.iv_play).setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        // Marks show only in edit mode. Leaving edit mode hides them while the set stays.
        cell.findViewById(R.id.iv_check).setVisibility(mode == EditMode.Edit && selected.contains(position) ? View.VISIBLE : View.GONE);
        final ImageView thumb = (ImageView) cell.findViewById(R.id.iv_thumb);
        // A recycled cell may be rebound to another path before its load finishes. The tag lets
        // the callback drop a bitmap for a path the cell no longer shows.
        thumb.setTag(item.getPath());
        Bitmap bitmap = ImageLoader.getInstance(context).load(item.getType(), item.getPath(), null, (loaded, path) -> {
            if (path.equals(thumb.getTag())) {
                thumb.setImageBitmap(loaded);
            }
        });
        // Set at once, so a recycled cell doesn't keep the previous item's picture. A null result
        // clears the cell until the callback sets the thumbnail.
        thumb.setImageBitmap(bitmap);
        return cell;
    }
}
