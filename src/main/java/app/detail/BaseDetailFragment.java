/*
 * Gives tab fragments a shared title bar. setTitleBar looks up the title, back, edit and cancel
 * views in the given root, sets the title, and shows the edit or cancel icon according to the
 * style.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qvis.iaccess.R;

/**
 * A tab fragment with a title bar: back, title, and an edit or cancel icon.
 */
public class BaseDetailFragment extends Fragment {

	/** Title-bar styles: 6 normal (the edit icon shows), 7 editing (the cancel icon shows). */
	static final int STYLE_NORMAL = 6;
	static final int STYLE_EDIT = 7;

	protected ImageView backIcon;
	protected ImageView editIcon;
	protected ImageView cancelIcon;

	/**
	 * Any style other than 6 or 7 hides both icons; the three icon fields stay null until this
	 * runs.
	 */
	protected void setTitleBar(View root, String title, int style) {
		((TextView) root.findViewById(R.id.tv_title)).setText(title);
		backIcon = (ImageView) root.findViewById(R.id.iv_back);
		editIcon = (ImageView) root.findViewById(R.id.iv_edit);
		cancelIcon = (ImageView) root.findViewById(R.id.iv_file_eidt_cancel);
		editIcon.setVisibility(style == STYLE_NORMAL ? View.VISIBLE : View.GONE);
		cancelIcon.setVisibility(style == STYLE_EDIT ? View.VISIBLE : View.GONE);
	}
}
