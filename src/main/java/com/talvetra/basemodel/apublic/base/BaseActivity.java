/*
 * onCreate stacks the title bar over a FrameLayout body, inflates getLayout() into it and lays a
 * hidden retry page on top. It then creates the progress dialog and the presenter and calls
 * initView; onPostCreate calls initData. The BaseView callbacks drive the dialog and the retry
 * page: showLoading opens the dialog, onCompleted closes it, and onError also toasts and may
 * reveal the retry page. The permission helpers run as checkPermission, then the system request,
 * then onRequestPermissionsResult, and end in checkPermissionSuccess.
 */
package com.talvetra.basemodel.apublic.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvetra.basemodel.apublic.R;
import com.talvetra.basemodel.apublic.util.ToastUtil;
import com.talvetra.basemodel.apublic.widget.HeadLayout;
import com.talvetra.basemodel.apublic.widget.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen's base: a vertical root holding the title bar (shown when hideHead() is false)
 * above the content of getLayout(). The presenter is registered before initView() and initData()
 * run, and unregistered in onDestroy.
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>> extends AppCompatActivity implements BaseView {
    /**
     * Lets onRequestPermissionsResult tell its own request apart from others made by the activity.
     */
    private static final int PERMISSION_REQUEST = 1001;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public T mPresenter;
    private LinearLayout rootViewGroup;
    private HeadLayout headLayout;
    private TextView reloadView;
    private ProgressDialogs progressDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootViewGroup = new LinearLayout(this);
        rootViewGroup.setOrientation(LinearLayout.VERTICAL);
        headLayout = new HeadLayout(this);
        rootViewGroup.addView(headLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(this);
        // A height of 0 with weight 1 gives the body all the height left below the title bar.
        rootViewGroup.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Subclasses' hideHead() runs during onCreate, before initView, so it may use the head
        // layout but nothing that initView sets up.
        headLayout.setVisibility(hideHead() ? View.GONE : View.VISIBLE);
        // When getLayout() is 0, nothing is inflated, reloadView stays null and setContentView is
        // not called here, so such a subclass sets its own content.
        if (getLayout() != 0) {
            LayoutInflater.from(this).inflate(getLayout(), body, true);
            // Shown over the content when a load that isLoadData() watches fails; a tap reloads.
            reloadView = new TextView(this);
            reloadView.setText(R.string.load_retry);
            reloadView.setGravity(Gravity.CENTER);
            reloadView.setBackgroundColor(Color.WHITE);
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                loadDataRefresh();
            });
            // Added after the inflated layout, so the FrameLayout draws it on top of the content.
            body.addView(reloadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(rootViewGroup);
        }
        progressDialogs = new ProgressDialogs(this);
        // initPresenter may return null; register and unRegister are then skipped.
        mPresenter = initPresenter();
        if (mPresenter != null) mPresenter.register((V) this);
        initView();
    }

    /**
     * initData() runs once the activity has started, so fragments added in initView() have their
     * views and presenters by then.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) mPresenter.unRegister();
        // Dismisses any loading dialog still open when the activity goes away.
        progressDialogs.closeDialog();
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract T initPresenter();

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * true hides the base title bar; screens that draw their own head keep the default.
     */
    protected boolean hideHead() {
        return true;
    }

    public HeadLayout getHeadLayout() {
        return headLayout;
    }

    public ViewGroup getRootViewGroup() {
        return rootViewGroup;
    }

    /**
     * true: a failed load shows the retry page, whose tap calls loadDataRefresh().
     */
    protected boolean isLoadData() {
        return false;
    }

    protected void loadDataRefresh() {
    }

    public void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void toActivityResult(Class<?> cls, int requestCode) {
        toActivityResult(cls, requestCode, null);
    }

    public void toActivityResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Content under a transparent status bar.
     */
    public void fullScreen(Activity activity) {
        // Works on whichever activity is passed in, not only this one.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // The new flags are ORed into the current ones, so other system-UI flags set earlier are
        // kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * true: dark status-bar icons for a light background; false: light icons.
     */
    public void setStatusColor(boolean dark) {
        // The light-status-bar flag exists only from Android M (API 23); on older versions the bar
        // is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one bit is set or cleared; the other visibility flags stay as they were.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void closeInputMethod() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view.
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void callMobile(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Asks for the location and storage permissions that are not granted yet;
     * checkPermissionSuccess() runs once all are granted.
     */
    public void checkPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, success runs at once and no dialog is shown.
        if (missing.isEmpty()) {
            checkPermissionSuccess();
        } else {
            // Only the missing permissions are requested, so the result arrays cover just those.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to super alone.
        if (requestCode != PERMISSION_REQUEST) return;
        for (int result : grantResults) {
            // A single denial is enough to show the toast and skip the success callback.
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(getString(R.string.permission_denied));
                return;
            }
        }
        checkPermissionSuccess();
    }

    protected void checkPermissionSuccess() {
    }

    /**
     * color with its alpha set to fraction (0..1) of 255.
     */
    public int changeAlpha(int color, float fraction) {
        // For example, fraction 0.5 gives Math.round(127.5) = 128. With 0xFF336699 the method then
        // returns 0x80336699, keeping the RGB and replacing only the alpha.
        int alpha = Math.round(255 * fraction);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadDataSuccess() {
    }

    @Override
    public void onError() {
        // The order is toast, then close the dialog, then show the retry page, so the page never
        // appears under an open dialog.
        ToastUtil.showToast(getString(R.string.net_error));
        onCompleted();
        // The null check covers screens whose getLayout() is 0, which never create the retry page.
        if (isLoadData() && reloadView != null) reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        progressDialogs.showDialog();
    }

    @Override
    public void onCompleted() {
        progressDialogs.closeDialog();
    }
}
