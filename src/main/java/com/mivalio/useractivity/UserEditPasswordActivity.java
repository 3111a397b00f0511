/*
 * Password change screen: the user types a new password twice and confirms. A confirm click
 * validates the two fields, then sends the new password through APIService.editPassword together
 * with two values taken from the launching Intent's "userinfo" extra. The JSON reply decides which
 * dialog is shown. When the server reports success and the user confirms, the screen sets result
 * 23 and finishes. getData must run before any confirm, since it creates the service.
 */
package com.mivalio.useractivity;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivalio.R;
import com.mivalio.application.BaseApplication;
import com.mivalio.base.BaseActivity;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.task.APIService;
import com.mivalio.task.BaseCallModel;
import com.mivalio.task.MyCallBack;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.widget.MyDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 密码修改
 */

public class UserEditPasswordActivity extends BaseActivity {

    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.password_text)
    TextView password_text;
    @Bind(R.id.password_confirm_text)
    TextView password_confirm_text;
    @Bind(R.id.is_see_password)
    ImageView is_see_password;


    /**
     * Set in initView and used for resources, toasts and dialogs.
     */
    private Context mContext;
    private ApiServiceManager mApiServiceManager;
    private APIService mService;
    private String userName ="";
    private String idCard ="";

    @Override
    protected void initView() {
        mContext=this;
        setContentView(R.layout.activity_user_edit_password);
        // Binding after setContentView fills the @Bind fields; initTitleBar and both click actions
        // depend on them.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.edit_password));
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();
    }

    /**
     * Both ids are wired by the ViewBinder; the switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.editpass_confirm_btn,R.id.is_see_password})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editpass_confirm_btn://确定修改
                commitInfo();
                break;
            case R.id.is_see_password:
                setPasswordVisibility();
                break;
        }
    }

    /**
     * Three checks run in order, each stopping at the first failure with a toast: new password
     * present, confirmation present, and both equal after trimming. For example " abc" and "abc "
     * count as equal.
     */
    private void commitInfo() {
        if (StringHelper.isEmpty(password_text.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_password_alert));
        } else if (StringHelper.isEmpty(password_confirm_text.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_passwordconfirm_alert));
        } else if (!password_text.getText().toString().trim().equals(password_confirm_text.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_confirm_same_alert));
        } else {
            commitToServer();
        }
    }

    private void commitToServer() {
        // The "userinfo" extra is expected as a comma-separated string with at least two parts;
        // the first two are passed to editPassword after the password.
        String[] userInfoArr=   getIntent().getStringExtra("userinfo").split(",");
        final BaseApplication application = (BaseApplication) getApplication();
        // The password goes to the service trimmed and, unlike on the registration screen, without
        // encodeURL.
        String pass= password_text.getText().toString().trim();
        Call<BaseCallModel> call=mService.editPassword(pass,userInfoArr[0],userInfoArr[1]);
        call.enqueue(new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(Response<BaseCallModel> response) {
                // Every reply path starts by closing the dialog.
                MyDialog.onfinishDialog();
                try {
                    // The reply data is JSON with a boolean "success"; the server's "msg" is shown
                    // for both success and failure.
                    JSONObject res=new JSONObject(response.body().getData());
                    if (res.getBoolean("success")){
                        MyDialog.confirmOnebtnCommonDialog(
                                mContext,
                                mContext.getString(R.string.reform),
                                res.getString("msg"),
                                false, true, false,
                                new MyDialog.CommitConfiListener() {
                                    @Override
                                    public void onClik() {
                                        // Result 23 reaches the caller only after the user
                                        // confirms the success dialog.
                                        setResult(23);
                                        finish();
                                    }
                                });
                    }
                    else {
                        MyDialog.confirmOnebtnCommonDialog(
                                mContext,
                                mContext.getString(R.string.reform),
                                res.getString("msg"),
                                false, true, false,
                                new MyDialog.CommitConfiListener() {
                                    @Override
                                    public void onClik() {
                                    }
                                });
                    }

                } catch (Exception e) {
                    // Any exception while reading the body or the JSON ends here, and its message
                    // is appended to the failure text.
                    MyDialog.confirmOnebtnCommonDialog(
                            mContext,
                            mContext.getString(R.string.reform),
                            mContext.getString(R.string.edit_password_fail)+e.getMessage(),
                            false, true, false,
                            new MyDialog.CommitConfiListener() {
                                @Override
                                public void onClik() {
                                }
                            });
                }
            }

            @Override
            public void onFail(String message) {
                // A failed call shows the failure text followed by the message from MyCallBack.
                MyDialog.onfinishDialog();
                MyDialog.confirmOnebtnCommonDialog(
                        mContext,
                        mContext.getString(R.string.reform),
                        mContext.getString(R.string.edit_password_fail)+message,
                        false, true, false,
                        new MyDialog.CommitConfiListener() {
                            @Override
                            public void onClik() {
                            }
                        });
            }
        });
    }

    /**
     * Same toggle as on the registration screen: the image's selected state marks visible
     * passwords, and both fields change together on each click.
     */
    private void setPasswordVisibility() {
        if (is_see_password.isSelected()) {
            is_see_password.setSelected(false);
            password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password_confirm_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            is_see_password.setSelected(true);
            password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password_confirm_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

}
