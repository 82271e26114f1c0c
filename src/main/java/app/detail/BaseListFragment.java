/*
 * Gives tab fragments a typed handle to their host activity, set in onAttach, and a toast helper
 * that depends on it.
 */
package app.detail;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.taltalia.bell.app.BaseActivity;

/**
 * A tab fragment inside a BaseActivity, which it keeps as activity while attached.
 */
public class BaseListFragment extends Fragment {

	protected BaseActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not a BaseActivity.
		activity = (BaseActivity) context;
	}

	public void showShortToast(int resId) {
		if (activity != null) {
			activity.showShortToast(resId);
		}
	}
}
