/*
 * Records a door delay choice for one device in the local call-log database. initViews reads the
 * device GID from the launching intent and makes sure tb_device has a row for it. The save button
 * then writes the delay name and slider position, taken from MySeekbar's shared static selection,
 * into that row and closes the screen. Back closes without writing.
 */
package com.taltalia.bell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calllog.CallLogDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.widget.MySeekbar;
import com.qvis.iaccess.R;

public class DoorDelayActivity extends BaseActivity {

  @BindView(R.id.iv_save_door_delay) ImageView ivSaveDoorDelay;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.tv_delay_time) public TextView tvDelayTime;
  @BindView(R.id.seekbar_cloud_step) MySeekbar seekbarCloudStep;

  /**
   * Static, so other classes can read the GID of the device last opened here; each initViews call
   * overwrites it.
   */
  static public String deviceGid;

  @Override
  public void initViews(Bundle savedInstanceState) {
    deviceGid = getIntent().getStringExtra("gid");
    // The device's row is made here, so that the save updates below find it.
    new CallLogDatabase(this).execSqlWithArgs("insert into tb_device (_gid) select ? where not exists (select 1 from tb_device where _gid=?)", new Object[]{deviceGid, deviceGid});
  }

  @Override public void initListeners() {

  }

  @Override
  public void initData() {

  }

  @OnClick({R.id.iv_back, R.id.iv_save_door_delay})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_save_door_delay:
        // With nothing selected, the row is set to delay "0" and position 0 rather than left as it
        // was.
        if (MySeekbar.selectedItem == null) {
          CallLogDatabase db = new CallLogDatabase(this);
          db.execSqlWithArgs("update tb_device set _delay_time=? where _gid=?", new Object[]{"0", deviceGid});
          db.execSqlWithArgs("update tb_device set _seekbar_position=? where _gid=?", new Object[]{0, deviceGid});
        }else {
          // The item's name becomes the stored delay text and its value the stored slider
          // position; the two updates run as separate statements against the same row.
          String tempTime = MySeekbar.selectedItem.getName();
          int position = MySeekbar.selectedItem.getValue();
          CallLogDatabase db = new CallLogDatabase(this);
          db.execSqlWithArgs("update tb_device set _delay_time=? where _gid=?", new Object[]{tempTime, deviceGid});
          db.execSqlWithArgs("update tb_device set _seekbar_position=? where _gid=?", new Object[]{position, deviceGid});
        }
        showShortToast("Save successfully");
        finish();
        break;
      case R.id.iv_back:
        finish();
        break;
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_door_delay;
  }
}
