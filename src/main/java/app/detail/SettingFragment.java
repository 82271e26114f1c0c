/*
 * Inflates the settings layout and wires only its About row, starting AboutActivity from the host
 * activity kept by BaseListFragment; no other view gets a listener here.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltalia.bell.activity.AboutActivity;
import com.qvis.iaccess.R;

/**
 * The settings tab; its About row opens AboutActivity.
 */
public class SettingFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		view.findViewById(R.id.ll_about).setOnClickListener(v -> startActivity(new Intent(activity, AboutActivity.class)));
		return view;
	}
}
