/*
 * Sets the order every screen follows in onCreate: bind views, set the title, adjust views,
 * register listeners, add a default back handler, then load data. Subclasses supply each step and
 * handle clicks through the shared onClick. The permission helpers check runtime permissions and
 * request only the ones not yet granted.
 */
package com.mivalio.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mivalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：按固定顺序调用各初始化步骤，处理标题栏返回键和运行时权限
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局并绑定控件，其余步骤都要用到已绑定的控件
        initView();
        initTitleBar();
        findViews();
        viewSetClickListener();
        // Runs after viewSetClickListener, so a back listener that the subclass set itself is
        // detected and kept.
        setDefaultBackListener();
        //读取数据、发起请求放在最后
        getData();
    }

    /**
     * 标题栏返回键没有被界面自己处理时，点击即关闭当前界面
     */
    private void setDefaultBackListener() {
        View back = findViewById(R.id.btn_back);
        // When the layout has no btn_back, nothing is installed.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置布局并绑定控件
     */
    protected abstract void initView();

    /**
     * 设置标题栏
     */
    protected abstract void initTitleBar();

    /**
     * 初始化控件
     */
    protected abstract void findViews();

    /**
     * 设置控件的点击事件
     */
    protected abstract void viewSetClickListener();

    /**
     * 读取数据
     */
    protected abstract void getData();

    @Override
    public abstract void onClick(View v);

    /**
     * 检查一组权限，未授予的一并申请
     *
     * @return 是否全部已授予
     */
    protected boolean isPermissionsAllGranted(String[] perms, int requestCode) {
        // Before Android 6.0 permissions are granted at install time, so no check or request is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        // Also returns true for an empty array, because nothing is missing.
        if (missing.isEmpty()) {
            return true;
        }
        // The result comes later through the activity's permission callback with this requestCode;
        // returning false here only means that a request was sent.
        requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * 检查单个权限，未授予时申请
     *
     * @return 是否已授予
     */
    protected boolean isPermissionGranted(String perm, int requestCode) {
        return isPermissionsAllGranted(new String[]{perm}, requestCode);
    }
}
