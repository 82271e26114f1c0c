/*
 * Configures the inherited record list for the call log. It chooses the filter and inflates the
 * layout, then replaces the list's tap handling so that the result depends on the edit mode. It
 * also shows the delete-all icon, which asks for confirmation before deleting.
 */
package app.detail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.config.DeviceModels;

import com.taltalia.bell.entity.EditMode;
import com.qvis.iaccess.R;

/**
 * The call-log tab: the alarm records of the account's devices, with the calls answered on this
 * phone marked. A long press starts edit mode; the bin deletes every record.
 */
public class CallLogFragment extends RecordListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setFilter(0, DeviceModels.cloudTypes, true);
		// inflateView has to run before the listeners below, because they read and then replace
		// the click listener it leaves on listView.
		View view = inflateView(R.layout.fragment_calllog);
		// In edit mode a tap chooses a row instead of playing its recording.
		AdapterView.OnItemClickListener play = listView.getOnItemClickListener();
		listView.setOnItemClickListener((parent, v, position, id) -> {
			if (mode == EditMode.Edit) {
				onItemClick(parent, v, position, id);
			} else {
				play.onItemClick(parent, v, position, id);
			}
		});
		listView.setOnItemLongClickListener((parent, v, position, id) -> {
			if (mode == EditMode.Normal) {
				setMode(EditMode.Edit);
			}
			// Returning true consumes the long press, so the tap listener does not also fire; a
			// long press while already in Edit mode changes nothing.
			return true;
		});
		deleteAllIcon.setOnClickListener(v -> new AlertDialog.Builder(activity).setTitle(getString(R.string.DM_Confirm_to_delete))
				.setPositiveButton(getString(R.string.FM_DeleteFile), (dialog, which) -> deleteAll())
				.setNegativeButton(getString(R.string.CL_Cancel), null).show());
		// The negative button has no listener, so it only closes the dialog.
		deleteAllIcon.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the VISIBLE set in onCreateView, so the icon does not stay shown once this view
		// is gone.
		deleteAllIcon.setVisibility(View.GONE);
	}
}
