/*
 * Common base for screens: onCreate registers the activity with BellApplication, starts push
 * initialization, inflates and binds the layout, then calls initViews, initListeners and initData
 * in that order. onResume builds the immersive status bar once, and onConfigurationChanged adjusts
 * it on rotation only when immersion is enabled. A single Toast instance is shared by the toast
 * methods, and a lazily created ProgressDialog serves showProgressDialog and
 * dismissProgressDialog. onDestroy undoes the registration, dismisses the dialog, and releases the
 * bar and the view bindings.
 */
package com.taltalia.bell.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.push.PushService;
import app.callback.dialog.DialogTaskCallback;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.qvis.iaccess.R;

public abstract class BaseActivity extends AppCompatActivity implements ActivityInitializer {
    private Unbinder unbinder;
    private boolean statusBarDarkFont = false;//默认状态栏字体颜色为亮色
    private boolean immersionEnabled;//默认只有单activity支持全面屏, 有此需要的activity请单独设置
    /**
     * Read by onResume and onConfigurationChanged; set it before onResume, because the bar is
     * built only once.
     */
    private boolean fitsSystemWindows = true;
    /**
     * Shared by every toast method, so a new message replaces the text and duration of one already
     * on screen instead of queueing behind it.
     */
    private Toast toast = null;

    protected ImmersionBar immersionBar;
    protected Activity currentActivity;
    protected ProgressDialog progressDialog;

    private void initProgressDialog() {
        // Created once per activity; later calls keep the first dialog and its settings.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.CustomDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * @param dark 如果背景色为亮色, 状态栏文字颜色传入true, 反之亦然
     */
    public void setStatusBarDarkFont(boolean dark) {
        statusBarDarkFont = dark;
    }

    /**
     * 设置状态栏占位
     */
    public void setFitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
    }

    public void setImmersionEnabled(boolean immersionEnabled) {
        this.immersionEnabled = immersionEnabled;
    }

    public void showShortToast(int resId) {
        // A resource id of 0 is never valid, so it is ignored instead of being passed to Toast.
        if (resId == 0) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showShortToast(String msg) {
        if (msg == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showToastAt(String msg, int y) {
    }

    public void showShortToast(String msg, int y) {
        if (msg == null) return;
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // The gravity stays set on the shared toast for later calls as well.
        toast.setGravity(Gravity.BOTTOM, 0, y);
        toast.show();
    }

    public void showLongToast(int resId) {
        if (resId == 0) {
            return;
        }

        // The shared toast takes this call's text and duration.
        if (toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }


    public void showLongToast(String msg) {
        if (msg == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped unless immersion is enabled, the bar was already built in onResume, and the
        // layout fits system windows; landscape drops fitting, portrait restores it with the title
        // and black navigation colors.
        if (immersionEnabled && immersionBar != null && fitsSystemWindows) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                immersionBar.fitsSystemWindows(false)
                        .init();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                immersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.app_title_bg)
                        .navigationBarColor(android.R.color.black)
                        .init();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        BellApplication.getInstance().addActivity(this);
        PushService.getInstance().startInit(getApplicationContext(), new DialogTaskCallback());

        // A layout id of 0 or less skips inflation and binding, which leaves unbinder null.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }

        // Order matters: subclasses may create adapters in initListeners that initData then fills,
        // as WifiInfoActivity does.
        initViews(savedInstanceState);
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        BellApplication.getInstance().removeActivity(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Unbinder.EMPTY has nothing to release, and unbinding twice would throw.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built only on Lollipop and later, and only once per activity because of the null check,
        // so later changes to fitsSystemWindows or statusBarDarkFont do not rebuild it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == immersionBar) {
                Configuration mConfiguration = this.getResources().getConfiguration();
                int ori = mConfiguration.orientation;
                // Example: portrait with fitsSystemWindows true gets the title-colored status bar
                // and a black navigation bar; landscape only turns fitting off.
                if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                    immersionBar = ImmersionBar.with(this)
                            .fitsSystemWindows(fitsSystemWindows)
                            .navigationBarColor(android.R.color.black);
                    if (fitsSystemWindows)
                        immersionBar.statusBarColor(R.color.app_title_bg);
                } else {
                    immersionBar = ImmersionBar.with(this).fitsSystemWindows(false);
                }
                immersionBar
                        .statusBarDarkFont(statusBarDarkFont, 0.2f)
                        .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                        .init();
            }
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showProgressDialog() {
        initProgressDialog();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // Set after show() because the dialog creates its default view when first shown, which
            // would replace a layout set earlier.
            progressDialog.setContentView(R.layout.publico_custom_progress_dlg);
        }
    }
}
