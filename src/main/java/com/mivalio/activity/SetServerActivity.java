/*
 * Lets the user enter a server IP address and port, validate them, save them and confirm them with
 * the server. getData fills the two fields from the "server" and "serverport" entries in
 * CommonStore and shows the app version. onClick either validates and saves the input or clears
 * the saved values. After a save, commitIpAddress calls setServer on the freshly obtained API
 * service and, on success, returns a result to the caller and finishes. The two CommonStore keys
 * are the state shared across these steps.
 */
package com.mivalio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivalio.R;
import com.mivalio.base.BaseActivity;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.task.APIService;
import com.mivalio.task.BaseCallModel;
import com.mivalio.task.MyCallBack;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.CommonUtil;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设置服务器地址的activity
 *
 */
public class SetServerActivity extends BaseActivity {


    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.title_right_opera_text)
    TextView titleClearText;

    @Bind(R.id.set_server_edit)
    EditText mSetServerEdit;
    @Bind(R.id.set_server_port_edit)
    EditText mSetPortEdit;
    @Bind(R.id.guide_version_text)
    TextView guide_version_text;
    /**
     * Last input read from the two fields, trimmed; both are set on each confirm click before
     * validation.
     */
    private String mServerStr, mServerPort;
    private Context mContext;
    private ApiServiceManager mApiServiceManager;
    /**
     * Assigned in onClick just before commitIpAddress, which uses it; it stays null until the
     * first valid confirm.
     */
    private APIService mService;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_set_server);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.server_address));
    }

    @Override
    protected void findViews() {
        titleClearText.setVisibility(View.VISIBLE);
        titleClearText.setText(getString(R.string.clear_text));
    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        mApiServiceManager = new ApiServiceManager();
        // Saved values are shown only when non-empty, so otherwise the fields keep their layout
        // text.
        String BASE_URL = CommonStore.readString(mContext, "server");
        if (!StringHelper.isEmpty(BASE_URL)) mSetServerEdit.setText(BASE_URL);
        String BASE_PORT = CommonStore.readString(mContext, "serverport");
        if (!StringHelper.isEmpty(BASE_PORT)) mSetPortEdit.setText(BASE_PORT);
        // If the package lookup throws, the exception is ignored and the version label keeps its
        // layout text.
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // For example, a versionName of 2.1 shows "Ver 2.1".
            String appVersion = "Ver " + packInfo.versionName;
            guide_version_text.setText(appVersion);
        } catch (Exception e) {
        }
    }


    @Override
    @OnClick({R.id.set_server_confirm_btn, R.id.title_right_opera_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_server_confirm_btn:
                CommonUtil.hideSoftInput(mContext);
                mServerStr = mSetServerEdit.getText().toString().trim();
                mServerPort = mSetPortEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure, so a bad address shows only
                // the address message even when the port is also wrong.
                if (!StringHelper.isIpAddress(mServerStr)) {
                    ToastUtil.makeShortText(mContext, getString(R.string.input_right_ipaddress));
                } else if (!StringHelper.isServerPort(mServerPort)) {
                    ToastUtil.makeShortText(mContext, getString(R.string.input_right_port));
                } else {
                    // Both values are saved before getData(mContext) and getApiService() run, so
                    // the service used by commitIpAddress is obtained after the new address is
                    // stored.
                    CommonStore.storeString(mContext, "server", mServerStr);
                    CommonStore.storeString(mContext, "serverport", mServerPort);
                    mApiServiceManager.getData(mContext);
                    mService = mApiServiceManager.getApiService();
                    commitIpAddress();
                }
                break;
            case R.id.title_right_opera_text:
                clearServer();
                break;
        }
    }

    /**
     * Address and port are handled separately. Each stored value gets its own confirm dialog, with
     * the same message, and each unset value gets its own toast. One tap can therefore show two
     * dialogs, two toasts, or one of each.
     */
    private void clearServer() {
        String BASE_URL = CommonStore.readString(mContext, "server");
        if (!StringHelper.isEmpty(BASE_URL)) {
            MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.clear_server_info), true, new MyDialog.CommitConfiListener() {
                @Override
                public void onClik() {
                    // Runs only when this dialog is confirmed; it blanks the stored address and
                    // the address field, leaving the port alone.
                    CommonStore.storeString(mContext, "server", "");
                    mSetServerEdit.setText("");
                }
            });
        } else {
            ToastUtil.makeShortText(mContext, getString(R.string.unset_server_info));
        }
        String BASE_PORT = CommonStore.readString(mContext, "serverport");
        if (!StringHelper.isEmpty(BASE_PORT)) {
            MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.clear_server_info), true, new MyDialog.CommitConfiListener() {
                @Override
                public void onClik() {
                    // Runs only when this dialog is confirmed; it blanks the stored port and the
                    // port field.
                    CommonStore.storeString(mContext, "serverport", "");
                    mSetPortEdit.setText("");
                }
            });
        } else {
            ToastUtil.makeShortText(mContext, getString(R.string.unset_server_port_info));
        }
    }

    private void commitIpAddress() {
        // The loading dialog is shown before the request is queued and is closed in both onSuc and
        // onFail.
        MyDialog.onCreateDialog(mContext, getString(R.string.loading));
        Call<BaseCallModel> call2 = mService.setServer();
        call2.enqueue(new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(final Response<BaseCallModel> response) {
                MyDialog.onfinishDialog();
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), getString(R.string
                        .set_server_address_success), false, true, false, new MyDialog.CommitConfiListener() {
                    @Override
                    public void onClik() {
                        Intent intent = new Intent();
                        intent.putExtra("isServerChange", "true");
                        // -1 is Activity.RESULT_OK; the caller receives "isServerChange" as the
                        // string "true", not as a boolean.
                        setResult(-1, intent);
                        finish();
                    }
                });

            }

            @Override
            public void onFail(String message) {
                // On failure only the stored address is blanked; the port saved in onClick stays
                // in CommonStore.
                CommonStore.storeString(mContext, "server", "");
                MyDialog.onfinishDialog();
                ToastUtil.makeShortText(mContext, getString(R.string.input_right_serverinfo));
            }
        });
    }

}
