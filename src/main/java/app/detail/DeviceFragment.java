/*
 * Lists the groups held in DeviceManager.groups, one line per group with the device name and its
 * child count, for example "Door (2)". onResume draws the cached list at once, then asks
 * DeviceManager to refresh and redraws when the refresh succeeds.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callback.dialog.DialogTaskCallback;
import app.device.DeviceManager;

import com.taltalia.bell.activity.AddListActivity;
import com.taltalia.bell.activity.PreviewActivity;
import com.taltalia.bell.entity.Group;
import com.qvis.iaccess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tab: the account's devices with their channel counts. A tap opens the device's
 * preview; the add button opens the add-device screens.
 */
public class DeviceFragment extends BaseListFragment {

	private ArrayAdapter<String> adapter;
	/**
	 * A snapshot of DeviceManager.groups taken by showDevices. Tap positions index into it, so
	 * they match the visible rows even if the shared list changes before the next redraw.
	 */
	private final List<Group> shown = new ArrayList<>();
	private View emptyPrompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, container, false);
		ListView list = (ListView) view.findViewById(R.id.lv_device);
		emptyPrompt = view.findViewById(R.id.tv_empty);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, v, position, id) -> {
			Intent intent = new Intent(activity, PreviewActivity.class);
			intent.putExtra("deviceUmid", shown.get(position).getDevice().getSerial());
			startActivity(intent);
		});
		view.findViewById(R.id.iv_add).setOnClickListener(v -> startActivity(new Intent(activity, AddListActivity.class)));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showDevices();
		DeviceManager.getInstance().refreshDeviceList(activity, new DialogTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				showDevices();
			}
		});
	}

	private void showDevices() {
		// Guards against a call before onCreateView has set up the adapter and the empty prompt.
		if (adapter == null) {
			return;
		}
		shown.clear();
		shown.addAll(DeviceManager.groups);
		adapter.clear();
		for (Group group : shown) {
			adapter.add(group.getDevice().getDevicename() + " (" + group.getChildCount() + ")");
		}
		// The empty prompt shows only when no group is loaded.
		emptyPrompt.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
