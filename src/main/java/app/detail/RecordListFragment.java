/*
 * Shows alarm records as a list that loads 50 per page, with pull-to-refresh, load-more, remote
 * playback and deletion in an edit mode. Each query fills pendingItems. A pool thread then copies
 * the refuse flag from any call-log row with the same time onto each record. It then posts message
 * 50, and the handler either replaces items (refresh) or appends to them (load-more) on its own
 * thread. A lost connection cancels the load through message 51. The edit bar is made of views
 * owned by the host activity, and the selection is the adapter's own SparseArray.
 */
package app.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.RecordAdapter;
import app.callback.dialog.DialogTaskCallback;
import app.alarm.push.AlarmPushManager;
import app.config.DeviceState;
import app.device.DeviceManager;
import app.calllog.CallLogDatabase;

import com.taltalia.bell.activity.PlayVideoRemoteActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.AlarmInfo2;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.EditMode;
import com.taltalia.bell.entity.TimeRange;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PlaybackPool;
import com.taltalia.bell.widget.XRefreshView.XRefreshView;
import com.qvis.iaccess.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 视频列表
 */
public class RecordListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	protected ListView listView;
	protected RecordAdapter adapter;
	/**
	 * The list the adapter shows. It is changed only in updateItems, on the handler's thread.
	 */
	protected ArrayList<AlarmInfo2> items = new ArrayList<AlarmInfo2>();

	/**
	 * Holds the last page returned by a query until the worker thread has added refuse flags and
	 * updateItems merges it.
	 */
	protected ArrayList<AlarmInfo2> pendingItems = new ArrayList<AlarmInfo2>();
	/**
	 * Replaced in inflateView by the adapter's own selection array.
	 */
	protected SparseArray<AlarmInfo2> selectedItems;
	protected boolean selectAll = false;

	private int listStyle;
	private int[] filters;
	/**
	 * When true, each pull-refresh reloads the call-log rows that attachRefuseInfo matches
	 * against.
	 */
	private boolean needCallLog;

	public TextView emptyPrompt;

	public ImageView deleteMainIcon;

	public ImageView selectAllIcon;

	protected RelativeLayout bottomInfoLayout;

	protected LinearLayout tabMenu;

	public EditMode mode;

	protected XRefreshView refreshView;

	public ImageView backToNormalIcon;

	public ImageView deleteAllIcon;

	public TextView deviceTab;

	public TextView callLogTab;

	public TextView fileTab;

	public TextView settingTab;

	public RecordListFragment() {
		this.selectedItems = new SparseArray<AlarmInfo2>();
	}

	/**
	 * Uses the refresh view's state to decide how to merge. For example, with 50 items shown and
	 * 20 pending, a refresh leaves 20 and a load-more leaves 70.
	 */
	private void updateItems() {
		if (this.refreshView.refreshing) {
			this.items.clear();
			this.items.addAll(this.pendingItems);
		}
		if (this.refreshView.loadingMore) {
			this.items.addAll(this.pendingItems);
		}
		this.adapter.setItems(this.items);
	}

	private void attachRefuseInfo() {
		PlaybackPool.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Runs on the playback pool, not the UI thread, and reports back only through
				// handler messages.
				for (int i = 0; i < pendingItems.size(); i++) {
					// If the connection flag drops midway, the page number is rolled back and the
					// load stops, leaving items unchanged.
					if (DeviceState.connected == false) {
						Logger.debug("数据加载取消");
						page--;
						handler.sendEmptyMessage(51);
						return;
					}
					AlarmInfo2 messageInfo = pendingItems.get(i);
					Logger.debug("messageInfo.getAlarm_time(): " + messageInfo.getAlarm_time());
					for (int j = 0; j < callLogs.size(); j++) {
						Logger.debug("mCallLogListAll.get(j).get(DB.Call.date): " + callLogs.get(j).get("_date"));
						// Matches a record's alarm time against the call log's "_date" value by
						// string equality. The first match supplies the refuse flag, and records
						// with no match keep their current value.
						if (messageInfo.getAlarm_time().equals(callLogs.get(j).get("_date"))) {
							Logger.debug("isRefuse: " + callLogs.get(j).get("_is_refuse"));
							messageInfo.setPush_is_refuse((Integer) callLogs.get(j).get("_is_refuse"));
							break;
						}
					}
				}
				handler.sendEmptyMessage(50);
			}
		});
	}

	/**
	 * Stops whichever animation is running. After a refresh, load-more stays on only if the first
	 * page came back full. For example, 30 items turn it off and 50 keep it on.
	 */
	private void finishRefresh() {
		if (this.refreshView.refreshing) {
			this.refreshView.stopRefresh();
			if (items.size() < 50) {
				this.refreshView.setPullLoadEnable(false);
			} else {
				this.refreshView.setPullLoadEnable(true);
			}
		}
		if (this.refreshView.loadingMore) {
			this.refreshView.stopLoadMore();
		}
	}

	/**
	 * Filled by loadCallLogs from the call-log table, with each row as a column-name-to-value map.
	 */
	ArrayList<HashMap<String, Object>> callLogs = new ArrayList<HashMap<String, Object>>();

	/**
	 * The 1-based page number of the last query sent. refresh sets it to 1, and loadMore raises
	 * it.
	 */
	protected int page = 1;

	/**
	 * The page number rises before the request is sent, and falls back when it fails. On success
	 * the rows go through attachRefuseInfo before they reach the list.
	 */
	protected void loadMore() {
		page++;
		AlarmPushManager.getInstance().queryAlarms(activity, page, 50, filters, new DialogTaskCallback() {
			@Override
			public void reset() {
				// The page that failed is asked for again by the next load-more.
				page--;
				showShortToast(R.string.DM_Search_Failed);
				updateEmptyView();
				finishRefresh();
				super.reset();
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);

				pendingItems.clear();

				ArrayList<AlarmInfo2> cloneList = (ArrayList<AlarmInfo2>) result;
				pendingItems.addAll(cloneList);
				attachRefuseInfo();
			}
		});

	}
	
	/**
	 * Reads every call-log row into callLogs synchronously and closes the database before
	 * returning.
	 */
	protected void loadCallLogs() {
		CallLogDatabase dbAdapter = new CallLogDatabase(activity);
		dbAdapter.queryList(this.callLogs, "select * from tb_call_log", null);
		dbAdapter.close();
		Logger.debug("mCallLogListAll: " + callLogs.size());
	}

	/**
	 * Always asks for page 1. On failure the page number is left as it is, and the empty view and
	 * animation are updated.
	 */
	protected void refresh() {
		this.page = 1;
		AlarmPushManager.getInstance().queryAlarms(activity, page, 50, filters, new DialogTaskCallback() {
			@Override
			public void reset() {
				showShortToast(R.string.DM_Search_Failed);
				updateEmptyView();
				finishRefresh();
				super.reset();
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				pendingItems.clear();

				ArrayList<AlarmInfo2> cloneList = (ArrayList<AlarmInfo2>) result;
				pendingItems.addAll(cloneList);
				attachRefuseInfo();
			}
		});
	}

	/**
	 * Looks the edit-bar views up in the host activity each time. hideEditBar relies on the fields
	 * set here, so it must run after this method.
	 */
	public void showEditBar() {
		backToNormalIcon = (ImageView) activity.findViewById(R.id.iv_back_to_normal);
		deleteMainIcon = (ImageView) activity.findViewById(R.id.iv_del_main);
		selectAllIcon = (ImageView) activity.findViewById(R.id.iv_select_all_main);
		bottomInfoLayout = (RelativeLayout) activity.findViewById(R.id.ll_bottom_diainfo);
		tabMenu = (LinearLayout) activity.findViewById(R.id.tab_menu);

		bottomInfoLayout.setVisibility(View.VISIBLE);

		tabMenu.setVisibility(View.GONE);
		deleteMainIcon.setVisibility(View.VISIBLE);
		selectAllIcon.setVisibility(View.VISIBLE);
		deviceTab.setVisibility(View.GONE);
		callLogTab.setVisibility(View.GONE);
		fileTab.setVisibility(View.GONE);
		settingTab.setVisibility(View.GONE);
		deleteAllIcon.setVisibility(View.GONE);

		deleteMainIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItems == null || selectedItems.size() == 0)
					return;

				// Deletion happens only after the user confirms. Cancel does nothing.
				new AlertDialog.Builder(activity).setTitle(getString(R.string.DM_Confirm_to_delete))
						.setPositiveButton(getString(R.string.FM_DeleteFile), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteSelected();
								updateEmptyView();
							}
						})
						.setNegativeButton(getString(R.string.CL_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();

			}
		});

		selectAllIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the flag before flipping it, the same pattern as the file grid's
				// select-all.
				adapter.selectAll(selectAll);
				selectAll = !selectAll;
			}
		});
		backToNormalIcon.setVisibility(View.VISIBLE);
		backToNormalIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(EditMode.Normal);
			}
		});
	}

	/**
	 * Undoes showEditBar by hiding the edit controls and showing the tab row and the delete-all
	 * icon again.
	 */
	public void hideEditBar() {
		bottomInfoLayout.setVisibility(View.GONE);
		tabMenu.setVisibility(View.VISIBLE);
		deleteMainIcon.setVisibility(View.GONE);
		selectAllIcon.setVisibility(View.GONE);
		deviceTab.setVisibility(View.VISIBLE);
		callLogTab.setVisibility(View.VISIBLE);
		fileTab.setVisibility(View.VISIBLE);
		settingTab.setVisibility(View.VISIBLE);
		backToNormalIcon.setVisibility(View.GONE);
		deleteAllIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug("onDestroyView()");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In Edit mode a tap toggles the row in the adapter's selection.
		if (mode == EditMode.Edit) {
			adapter.toggleItem(position);
		} else if (mode == EditMode.Normal) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a refresh, so the list is fetched again each time the fragment comes
		// back.
		this.refreshView.startRefresh();
	}

	/**
	 * Must be called before inflateView, because listStyle is read when the adapter is built
	 * there. filters is sent with every query.
	 */
	protected void setFilter(int listStyle, int[] filters, boolean needCallLog) {
		this.listStyle = listStyle;
		this.filters = filters;
		this.needCallLog = needCallLog;
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that creates
	 * the fragment. Message 50 applies a finished page, and 51 only stops the animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 50:
				updateItems();
				updateEmptyView();
				finishRefresh();
				break;
			case 51:
				finishRefresh();
				break;
			}
		}

	};

	/**
	 * Builds the list and refresh view from the given layout. The tab labels and the delete-all
	 * icon are looked up in the activity, not in the inflated view.
	 */
	protected View inflateView(int id) {
		View view = View.inflate(activity, id, null);

		this.refreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);

		deviceTab = (TextView) activity.findViewById(R.id.iv_device);
		callLogTab = (TextView) activity.findViewById(R.id.iv_callLog);
		fileTab = (TextView) activity.findViewById(R.id.iv_file);
		settingTab = (TextView) activity.findViewById(R.id.iv_setting);

		listView = (ListView) view.findViewById(R.id.calllist);

		mode = EditMode.Normal;
		this.adapter = new RecordAdapter(items, activity, mode, listStyle);
		listView.setAdapter(adapter);
		// The rows chosen in edit mode are the ones deleteSelected sends.
		selectedItems = adapter.getSelection();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String dev_id = items.get(position).getDev_id();
				// Playback is tried only for records whose device serial is in the application's
				// device map.
				if (BellApplication.devicesBySerial.get(dev_id) != null) {
					playRemote(position);
				} else {
					Logger.debug("device " + items.get(position).getDev_id() + " not support remote playback");
				}
			}
		});

		this.deleteAllIcon = (ImageView) activity.findViewById(R.id.iv_del_all);
		this.emptyPrompt = (TextView) view.findViewById(R.id.fm_allactivity_isnull_prompt);

		this.refreshView.setPullLoadEnable(true);
		this.refreshView.setPullRefreshEnable(true);
		this.refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
			@Override
			public void onRefresh() {
				Logger.debug("刷新数据");
				// The connection flag is set before loading, so a flag left down by an earlier
				// cancelled load does not cancel this one at once.
				DeviceState.connected = true;
				if (needCallLog) {
					// Call logs are loaded before the query is sent, so they are in place when
					// attachRefuseInfo runs.
					loadCallLogs();
				}
				refresh();
			}

			@Override
			public void onLoadMore() {
				Logger.debug("加载更多数据");
				DeviceState.connected = true;
				loadMore();
				super.onLoadMore();
			}
		});

		return view;
	}

	/**
	 * Searches the device for recordings from one minute before the alarm until three days after
	 * that point, and opens the first file found.
	 */
	protected void playRemote(int position) {
		TimeRange range = new TimeRange();

		// For example, an alarm at 10:00:00 on the 30th gives a start of 09:59:00 on the 30th.
		long s = ImageUtils.parseDate(items.get(position).getAlarm_time()).getTime() - 60 * 1000;
		Date sdate = new Date(s);
		String sstart = ImageUtils.formatDate(sdate);

		Calendar ecal = Calendar.getInstance();
		ecal.setTime(sdate);
		// Adds three days through DAY_OF_MONTH. The calendar rolls over into the next month, so
		// the 30th becomes the 2nd or 3rd.
		ecal.set(Calendar.DAY_OF_MONTH, ecal.get(Calendar.DAY_OF_MONTH) + 3);

		final Device device = BellApplication.devicesBySerial.get(items.get(position).getDev_id());
		range.setName(device.getDeviceId());
		// Both ends are formatted and parsed back through ImageUtils, so they have the same
		// precision as its date format.
		range.setCount(255);
		range.setStartDate(ImageUtils.parseDate(sstart));
		range.setEndDate(ImageUtils.parseDate(ImageUtils.formatDate(ecal.getTime())));
		DeviceManager.getInstance().queryVideoFiles(device, range, getActivity(), new DialogTaskCallback(activity) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				List list = (List) result;
				if (list.size() > 0) {
					Intent intent = new Intent(activity, PlayVideoRemoteActivity.class);
					intent.putExtra("file", (Serializable) list.get(0));

					intent.putExtra("device", (Serializable) device);
					startActivity(intent);
				} else {
					showShortToast(R.string.OT_REMOTE_VODFILE_NOT_FOUND);
				}
				super.onSuccess(result);
			}
		}, device.getPlaybackStream());
	}

	/**
	 * Sends the adapter's current selection to be deleted on the server and gives the same array
	 * back to the adapter on success.
	 */
	protected void deleteSelected() {
		AlarmPushManager.getInstance().deleteAlarms(activity, selectedItems, new DialogTaskCallback(activity) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				adapter.setSelected(selectedItems);
				updateEmptyView();
			}
		});
	}

	protected void deleteAll() {
		AlarmPushManager.getInstance().deleteAllAlarms(activity, new DialogTaskCallback(activity) {
			@Override
			public void reset() {
				super.reset();
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				adapter.clearAll();
				updateEmptyView();
			}
		});
		// Runs right after the request is sent and again when it succeeds.
		updateEmptyView();
	}

	/**
	 * Normal mode clears the selection before hiding the bar. The adapter's mode is set last in
	 * both cases.
	 */
	public void setMode(EditMode mode) {
		this.mode = mode;
		if (mode == EditMode.Normal) {
			adapter.clearSelection();
			hideEditBar();
		} else {
			showEditBar();
		}
		adapter.setMode(mode);
	}

	/**
	 * An empty list shows the prompt, and if Edit mode is on it also returns to Normal, because
	 * nothing is left to select.
	 */
	protected void updateEmptyView() {
		if (items.size() == 0) {
			emptyPrompt.setVisibility(View.VISIBLE);
			if (mode == EditMode.Edit) {
				Logger.info("-----------changeUIWithDelete----");
				setMode(EditMode.Normal);
			}
		} else {
			emptyPrompt.setVisibility(View.GONE);
		}
	}

}
