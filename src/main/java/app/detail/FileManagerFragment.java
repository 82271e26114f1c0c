/*
 * Shows the app's saved media files in a sticky-header grid, and lets the user open, select,
 * share, delete or save them. FileScanner loads the files into a MediaItem list that
 * FileGridAdapter draws. A tap in Normal mode opens the pager, and a long-press switches to Edit
 * mode and selects the tapped item. In Edit mode the adapter reports each selection change through
 * onSelectionChanged, which keeps selectedPaths up to date. The share, delete and save actions all
 * read selectedPaths. A rescan after a delete, after a result from the pager, or on resume
 * replaces the list and clears the selection.
 */
package app.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.taltalia.bell.activity.ImagePagerActivity;
import com.taltalia.bell.activity.MainTabActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.EditMode;
import com.taltalia.bell.entity.MediaItem;
import com.taltalia.bell.utils.FileScanner;
import com.taltalia.bell.utils.FileUtils;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.ItemSelectorListener;
import com.taltalia.bell.utils.LockScreenUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.SnackbarUtils;
import com.taltalia.bell.widget.stickygridheaders.FileGridAdapter;
import com.taltalia.bell.widget.stickygridheaders.StickyGridHeadersGridView;
import com.qvis.iaccess.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理界面
 */
public class FileManagerFragment extends BaseDetailFragment implements View.OnClickListener, ItemSelectorListener, MainTabActivity.OnContentShowCompletedListener {

	private MainTabActivity tabActivity;
	private LinearLayout tabMenu;

	private StickyGridHeadersGridView fileGrid;
	private LinearLayout editInfo;
	private View rootView;
	/**
	 * Starts as Normal in onCreateView. It decides what a grid tap does and is changed only
	 * through setMode.
	 */
	public EditMode mode;// 编辑菜单模式
	private ImageView shareIcon;
	private ImageView deleteIcon;
	private ImageView selectAllIcon;
	private FileGridAdapter fileAdapter;
	private FileScanner fileScanner;
	/**
	 * Replaced by the scanner's list on each load, so other code should not keep a reference to an
	 * older list.
	 */
	private List<MediaItem> files = new ArrayList<MediaItem>();
	/**
	 * Set only by onSelectionChanged, from the adapter's selection. It stays null until the first
	 * selection in Edit mode.
	 */
	private List<String> selectedPaths;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("onCreateView()");
		rootView = inflater.inflate(R.layout.fragment_filemanager, null);
		tabActivity = (MainTabActivity) getActivity();
		mode = EditMode.Normal;
		// Normal mode calls setTitleBar with 6, and Edit mode calls it with 7 and a count suffix.
		setTitleBar(rootView, getString(R.string.TB_File), 6);
		initViews();
		tabActivity.setOnContentShowCompletedListener(this);
		return rootView;
	}

	View cutLine;
	ImageView saveIcon;

	/**
	 * Looks up the widgets, creates the scanner and the adapter, and wires the grid's tap and
	 * long-press handlers.
	 */
	private void initViews() {
		cutLine = rootView.findViewById(R.id.v_cut_line);
		saveIcon = (ImageView) rootView.findViewById(R.id.iv_file_save);
		tabMenu = (LinearLayout) getActivity().findViewById(R.id.tab_menu);
		// editIcon and cancelIcon are inherited, not declared here. Only editIcon gets its
		// listener now; cancelIcon gets its listener in setMode when Edit mode starts.
		editIcon.setOnClickListener(this);
		cancelIcon = (ImageView) rootView.findViewById(R.id.iv_file_eidt_cancel);
		fileGrid = (StickyGridHeadersGridView) rootView.findViewById(R.id.file_grid);
		editInfo = (LinearLayout) rootView.findViewById(R.id.ll_edit_info);
		shareIcon = (ImageView) rootView.findViewById(R.id.iv_file_share);
		deleteIcon = (ImageView) rootView.findViewById(R.id.iv_file_delete);
		selectAllIcon = (ImageView) rootView.findViewById(R.id.iv_all_select_file);
		selectAllIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		saveIcon.setOnClickListener(this);

		fileScanner = new FileScanner(getActivity());
		// The adapter gets the current files list and mode, but a later loadFiles hands it the new
		// list through setData.
		fileAdapter = new FileGridAdapter(getActivity(), files, fileGrid, mode);
		fileGrid.setAdapter(fileAdapter);

		fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mode == EditMode.Normal) {
					Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
					Bundle bundle = new Bundle();
					// The pager receives the whole list and the tapped position. Request code 100
					// leads back to onActivityResult, which reloads on result 200.
					bundle.putSerializable("image_urls", (Serializable) files);
					intent.putExtra("image_index", position);
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				} else if (mode == EditMode.Edit) {
					fileAdapter.selectItem(position);
				}
			}
		});
		fileGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Returning false in Edit mode leaves the long-press unconsumed.
				if (mode == EditMode.Edit) {
					return false;
				}
				if (mode == EditMode.Normal) {
					setMode(EditMode.Edit);
					fileAdapter.selectItem(position);
				}
				return true;
			}
		});

		// Save and its divider line show only when LockScreenUtils reports support, so the save
		// branch of onClick cannot be reached otherwise.
		saveIcon.setVisibility(LockScreenUtils.isSupported() ? View.VISIBLE : View.GONE);
		cutLine.setVisibility(LockScreenUtils.isSupported() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Deletes each selected path from disk and then rescans. The grid is rebuilt from what the
	 * scan finds, whatever each delete returned.
	 */
	protected void deleteSelectedFiles() {
		if (this.selectedPaths != null && this.selectedPaths.isEmpty() == false) {
			for (String path : this.selectedPaths) {
				File file = new File(path);
				file.delete();
			}
		}
		loadFiles();
	}

	/**
	 * Scans asynchronously. The callback swaps in the new list, drops any selection and marks the
	 * adapter's data as changed before it redraws.
	 */
	public void loadFiles() {
		fileScanner.scan(new FileScanner.ScanCallback() {
			@Override
			public void onFilesLoaded(List<MediaItem> list) {
				files.clear();
				files = list;
				fileAdapter.clearSelection();

				fileAdapter.setData(files);
				fileAdapter.dataChanged = true;
				fileAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is ignored. Any result of 200 that carries an intent reloads the grid.
		if (resultCode == 200) {
			if (intent != null) {
				loadFiles();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.backIcon) {

		} else if (v == this.editIcon) {
			setMode(EditMode.Edit);
		} else if (v == this.cancelIcon) {
			setMode(EditMode.Normal);
			allSelected = false;
		} else if (v == this.shareIcon) {
			if (this.selectedPaths == null || this.selectedPaths.isEmpty())
				return;
			String mimeType = null;
			boolean allImages = true;
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = 0; i < selectedPaths.size(); i++) {
				File file = new File(selectedPaths.get(i));
				// mimeType keeps the last file's type. If every file is an image, a multi-share
				// uses that last type; otherwise it uses a generic type.
				mimeType = ImageUtils.getMimeType(file.getAbsolutePath());
				if (mimeType.startsWith("image/") == false)
					allImages = false;
				Uri fileUri = Build.VERSION.SDK_INT >= 24
						? FileProvider.getUriForFile(BellApplication.getInstance(), "com.qvis.iaccess.file_provider", file)
						: Uri.fromFile(file);
				uris.add(fileUri);
			}

			// One file uses ACTION_SEND with a single EXTRA_STREAM, and two or more use
			// ACTION_SEND_MULTIPLE with a list. For example, three photos give a multi-send typed
			// with the third photo's MIME type.
			boolean multi = uris.size() > 1;
			Intent intent = new Intent(multi ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			if (multi) {
				if (allImages)
					intent.setType(mimeType);
				else
					intent.setType("file/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			} else {
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			}

			// When no installed app can take the intent, nothing is started and nothing is shown.
			if (ImageUtils.canHandleIntent(getActivity(), intent)) {
				startActivity(intent);
			}
		} else if (v == this.deleteIcon) {
			if (this.selectedPaths == null || this.selectedPaths.isEmpty())
				return;
			// The files are deleted only when the positive button is pressed. Cancel dismisses the
			// dialog and keeps the selection.
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.DM_Confirm_to_delete))
					.setPositiveButton(getString(R.string.FM_DeleteFile), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelectedFiles();
						}
					}).setNegativeButton(getString(R.string.CL_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		} else if (v == this.selectAllIcon) {
			// The adapter receives the flag before it flips, so the first press passes false and
			// the second passes true.
			fileAdapter.selectAll(allSelected);
			if (allSelected)
				allSelected = false;
			else
				allSelected = true;
		} else if (v == this.saveIcon) {
			if (selectedPaths == null || selectedPaths.size() < 1)
				return;
			// Each selected file goes through FileUtils.saveFile, and the result is true only when
			// every call returned true.
			boolean result = allFilesExist(selectedPaths);
			onSaveFinished(result);

		}
	}

	/**
	 * Toggled by the select-all icon and reset when Edit mode is cancelled or a save finishes.
	 */
	private boolean allSelected = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug("onDestroyView()");
		// Empties the list and the selection before the adapter is released, so the adapter drops
		// no stale data.
		files.clear();
		fileAdapter.clearSelection();
		fileAdapter.release();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs the pause and resume logic when the tab is hidden or shown, so showing the tab
		// again can trigger a reload.
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skips the rescan while items are selected, so coming back during Edit mode keeps the
		// user's selection.
		if (selectedPaths == null || selectedPaths.isEmpty())
			loadFiles();
	}

	/**
	 * Saves every file, even after one fails. For example, with three paths where the second save
	 * fails, the result is false and all three saves were still tried.
	 */
	public boolean allFilesExist(List<String> list) {
		boolean allExist = true;
		for (int i = 0; i < list.size(); i++) {
			File srcFile = new File(list.get(i));
			boolean exists = FileUtils.saveFile(BellApplication.getInstance(), srcFile);
			allExist = exists ? allExist : false;
		}
		return allExist;
	}

	public void onSaveFinished(boolean result) {
		// The snackbar is anchored to the save icon and shows either the saved message or the
		// failure message.
		String msg = getString(result ? R.string.DM_Device_Save : R.string.DM_Operation_Fail);
		SnackbarUtils.showSnackbar(saveIcon, msg);
		// After a save the selection is emptied and the grid is redrawn, whatever the outcome.
		fileAdapter.clearSelection();
		fileAdapter.dataChanged = true;
		fileAdapter.notifyDataSetChanged();
		allSelected = false;
	}

	/**
	 * Pushes the mode into the adapter, then swaps the host tab bar for the edit bar, or the other
	 * way around.
	 */
	public void setMode(EditMode mode) {
		this.mode = mode;
		fileAdapter.setMode(mode);
		if (mode == EditMode.Edit) {
			tabMenu.setVisibility(View.GONE);
			// In Edit mode the adapter reports selection changes to this fragment. Normal mode
			// removes the listener so no change arrives there.
			fileAdapter.setOnItemSelectorListener(this);
			setTitleBar(rootView, getString(R.string.TB_File) + "(0)", 7);
			cancelIcon.setOnClickListener(this);
			editInfo.setVisibility(View.VISIBLE);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			int screenWidth = display.getWidth();

			android.view.ViewGroup.LayoutParams para = editInfo.getLayoutParams();
			// The edit bar is sized to 23/264 of the screen height using integer math. For
			// example, a height of 1920 gives 1920*23/264 = 167 pixels.
			para.height = (int) (screenHeight * 23 / 264);
			editInfo.setLayoutParams(para);

			// Share and delete start disabled, and onSelectionChanged turns them on once at least
			// one item is selected.
			shareIcon.setEnabled(false);
			deleteIcon.setEnabled(false);
		} else if (mode == EditMode.Normal) {
			tabMenu.setVisibility(View.VISIBLE);
			fileAdapter.setOnItemSelectorListener(null);
			setTitleBar(rootView, getString(R.string.TB_File), 6);
			editInfo.setVisibility(View.GONE);
			fileAdapter.clearSelection();
		}

	}

	@Override
	public void onSelectionChanged(int selectNum, Object obj) {
		setTitleBar(rootView, getString(R.string.TB_File) + "(" + selectNum + ")", 7);
		this.selectedPaths = (List<String>) obj;
		if (selectNum > 0) {
			shareIcon.setEnabled(true);
			deleteIcon.setEnabled(true);
		} else if (selectNum == 0) {
			shareIcon.setEnabled(false);
			deleteIcon.setEnabled(false);
		}
	}

}
