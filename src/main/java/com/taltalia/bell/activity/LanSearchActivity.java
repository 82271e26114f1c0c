/*
 * Searches for online devices, filters them against AppConfig.supportedModels, and lists them so
 * the user can pick one to add. searchDevices turns on the refresh spinner and asks DeviceManager
 * for devices. Its callback posts the outcome to SearchHandler, which turns the spinner off. A
 * found list is filtered in place, stored in the devices field and handed to DeviceListAdapter; a
 * cancelled search blanks the list and shows a toast. Pulling to refresh repeats the search, and
 * tapping a row opens DeviceAddActivity with that row's gid.
 */
package com.taltalia.bell.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import app.callback.dialog.DialogTaskCallback;
import app.config.AppConfig;
import app.device.DeviceManager;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.DeviceInfo;
import com.taltalia.bell.utils.Logger;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanSearchActivity extends BaseActivity {

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.lv_devices)
    ListView lvDevices;
    @BindView(R.id.srl_main)
    SwipeRefreshLayout srlMain;
    /**
     * Created in initListeners; the handler swaps its list and calls notifyDataSetChanged after
     * each search.
     */
    private DeviceListAdapter deviceAdapter;
    /**
     * The list the click listener indexes by row position; after a successful search it is the
     * same filtered list the adapter shows.
     */
    private List<DeviceInfo> devices;
    /**
     * Created with the activity, so its looper is the thread that built the activity; the search
     * callbacks reach the UI only through this handler.
     */
    SearchHandler searchHandler = new SearchHandler(this);

    /**
     * Holds the activity weakly, so a message still queued after the activity is gone neither
     * keeps it alive nor touches it.
     */
    private static class SearchHandler extends Handler {

        private final WeakReference<LanSearchActivity> activityRef;

        private SearchHandler(LanSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LanSearchActivity activity = activityRef.get();
            // srlMain is checked as well because the bound views are nulled on unbind, and a
            // message may arrive after that.
            if (activity != null && activity.srlMain != null) {
                // The spinner stops on every message that reaches a live activity, whatever its
                // code.
                activity.srlMain.setRefreshing(false);
                switch (msg.what) {
                    case 1:
                        // Code 1 carries the found list in msg.obj; filterDevices then removes
                        // unsupported entries from that same list object.
                        activity.devices = (List<DeviceInfo>) msg.obj;
                        activity.filterDevices(activity.devices);
                        for (int i = 0; i < activity.devices.size(); i++) {
                            Logger.debug("devname: " + activity.devices.get(i).gid);
                        }
                        activity.deviceAdapter.setDevices(activity.devices);
                        activity.deviceAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // A cancelled search shows an empty list; the devices field keeps its
                        // previous contents.
                        activity.deviceAdapter.setDevices(new ArrayList<>());
                        activity.deviceAdapter.notifyDataSetChanged();
                        activity.showShortToast(R.string.DM_Search_Failed);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void searchDevices() {
        srlMain.setRefreshing(true);
        // Each run issues a new search; when the callback fires, the result goes to the handler as
        // code 1 with the value, or code 2 when cancelled.
        DeviceManager.getInstance().searchOnlineDevices(LanSearchActivity.this, PlayerManager.clientCore, "", "", new DialogTaskCallback() {

            @Override
            public void onSuccess(Object value) {
                Logger.debug("搜索设备成功");
                searchHandler.sendMessage(searchHandler.obtainMessage(1, value));
                super.onSuccess(value);
            }

            @Override
            public void onCancelled(Object value) {
                searchHandler.sendEmptyMessage(2);
                Logger.debug("搜索设备失败");
                super.onCancelled(value);
            }

            @Override
            public void onStart() {
                Logger.debug("开始搜索设备");
                super.onStart();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_lansearch;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Starts empty, so the adapter and the click listener have a list before the first search
        // returns.
        devices = new ArrayList<>();
    }

    @Override
    public void initData() {
        searchDevices();
    }

    @Override
    public void initListeners() {
        srlMain.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Each pull reruns the whole search, and the next handler message stops the spinner.
        srlMain.setOnRefreshListener(() -> searchDevices());

        lvDevices.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(LanSearchActivity.this,
                    DeviceAddActivity.class);
            // Reads the field at click time, so the row position maps into the latest filtered
            // list.
            intent.putExtra("GID", devices.get(position).gid);
            startActivity(intent);
        });

        deviceAdapter = new DeviceListAdapter(LanSearchActivity.this, devices);
        lvDevices.setAdapter(deviceAdapter);
    }

    @OnClick({R.id.iv_back, R.id.iv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                // Cancel leaves the add flow for MainTabActivity; back only closes this screen.
                startActivity(new Intent(LanSearchActivity.this,
                        MainTabActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any result still queued, so nothing updates views of a destroyed activity.
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows one row per device with its gid and a fixed icon; it reads whatever list it was last
     * given.
     */
    class DeviceListAdapter extends BaseAdapter {

        private List<DeviceInfo> devices;

        private Context context;

        public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
            this.devices = devices;
            this.context = context;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
         * redraw.
         */
        public void setDevices(List<DeviceInfo> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the ListView has none to reuse; recycled rows carry
            // their ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_device, null);
                holder.nameView = convertView.findViewById(R.id.tv_device_name);
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(devices.get(position).gid);
            holder.iconView.setImageResource(R.drawable.newdevice_list_icon);
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }


    // Keeps devices without a serial, or whose serial is in the supported list
    private void filterDevices(List<DeviceInfo> devices) {
        // Example: serials "A", empty and "B", with supportedModels holding only "A", keep the
        // first two entries; with an empty supportedModels only the entry without a serial stays.
        List<DeviceInfo> list = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            if (TextUtils.isEmpty(devices.get(i).serial) ||
                    ((AppConfig.supportedModels.length > 0) && containsString(AppConfig.supportedModels, devices.get(i).serial))) {
                list.add(devices.get(i));
            }
        }
        // The parameter shadows the field and is changed in place, so whoever holds this list
        // object sees the filtered result.
        devices.clear();
        devices.addAll(list);
    }

    private boolean containsString(String[] strings, String string) {
        // Matches with equals, so case and surrounding spaces must agree exactly.
        return Arrays.asList(strings).contains(string);
    }
}
