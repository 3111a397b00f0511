/*
 * Shows a fixed introduction screen: initView sets the activity_test_introduce layout and binds
 * the title, and initTitleBar sets the title text. The data, click and view hooks are empty, so
 * the screen shows only what its layout holds.
 */
package com.mivalio.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mivalio.R;
import com.mivalio.base.BaseActivity;

/**
 * 检测介绍的activity
 *
 */
public class TestIntroduceActivity extends BaseActivity {


    @Bind(R.id.title_name_text)
    TextView titleNameText;

    private Context mContext;

    /**
     * Must run before initTitleBar, because titleNameText is null until ButterKnife.bind returns.
     */
    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_test_introduce);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.test_introduce));
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {

    }

}
