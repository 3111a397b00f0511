/*
 * Registration screen: the user enters name, identity card, password twice, a security question
 * picked from a list, its answer, and an area chosen on a separate screen, then submits. A submit
 * first copies the trimmed view text into a fresh LoginUser, then validates it in a fixed order.
 * Only if every check passes does it open a progress dialog and send the fields through the
 * Retrofit APIService. getData must have run before any click, since it creates the service and
 * the question picker. The reply is JSON inside BaseCallModel data; on success the screen sets
 * result 20 and finishes.
 */
package com.mivalio.useractivity;

import android.content.Context;
import android.content.Intent;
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
import com.mivalio.bean.LoginUser;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.manager.SelectTypeManager;
import com.mivalio.selectaddress.SelectAreaCodeActivity;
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
 *用户创建
 */
public class UserCreateActivity extends BaseActivity {
    /**
     * Set to this activity in initView and used for resources, toasts, dialogs and the Intent, so
     * it must be assigned before any click handler runs.
     */
    private Context mContext;
    @Bind(R.id.title_name_text)
    TextView titleText;
    @Bind(R.id.password_question_text)
    TextView passwordQuestionText;
    @Bind(R.id.user_name_edit)
    TextView user_name_edit;
    @Bind(R.id.card_id_edit)
    TextView card_id_edit;
    @Bind(R.id.password_text)
    TextView password_text;
    @Bind(R.id.password_confirm_text)
    TextView password_confirm_text;
    @Bind(R.id.password_answer_edit)
    TextView password_answer_edit;
    @Bind(R.id.is_see_password)
    ImageView is_see_password;
    @Bind(R.id.test_nation_text88)
    TextView testNationText88;
    private ApiServiceManager mApiServiceManager;
    private APIService mService;
    private SelectTypeManager mSelectTypeManager;
    /**
     * Holds the values of the latest submit attempt; uiToUserinfo replaces it each time, so
     * commitUserInfo and commitToServer read the current form.
     */
    private LoginUser userinfo;

    @Override
    protected void initView() {
        mContext = this;
        // The layout must be set before ButterKnife.bind, because binding looks the annotated ids
        // up in the content view.
        setContentView(R.layout.activity_user_create);
        ButterKnife.bind(this);

    }

    @Override
    protected void initTitleBar() {
        // titleText is only non-null after the bind call in initView, so this has to run after it.
        titleText.setText(getString(R.string.user_create));
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        // Builds the service client from this context; commitToServer enqueues its call on
        // mService, so this must run before any submit.
        mApiServiceManager=new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService=mApiServiceManager.getApiService();
        userinfo=new LoginUser();
        mSelectTypeManager=new SelectTypeManager();
    }

    /**
     * One handler serves all four ids wired by the ViewBinder; the switch picks the action from
     * the clicked view's id.
     */
    @OnClick({R.id.user_login_passquestion_lin,R.id.create_user_submit_btn,R.id.is_see_password, R.id.signup_nation_lin88})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_user_submit_btn:
                // Order matters: commitUserInfo validates the userinfo object rather than the
                // views, so the form must be copied into it first.
                uiToUserinfo();
                commitUserInfo();
                break;
            case R.id.is_see_password:
                setPasswordVisibility();
                break; //选择地市
            case R.id.signup_nation_lin88:
                Intent intent= new Intent(mContext, SelectAreaCodeActivity.class);
                // The chosen area comes back through onActivityResult, which reacts to result code
                // 22 rather than to this request code.
                startActivityForResult(intent,12);
                break; //选取密码提示问题
            case R.id.user_login_passquestion_lin:
                // The question list is a single comma-separated string resource; mOnTypeListener
                // repeats the same split so a picked position maps back to the same text.
                String[] sarr =   mContext.getString(R.string.find_password_questions).split(",");
                mSelectTypeManager.selectType(mContext,getString(R.string.user_login_password_question),mOnTypeListener,sarr);
                break;

        }
    }

    /**
     * The image's selected state is the toggle flag, with unselected meaning masked. Starting
     * unselected, the first click selects it and makes both password fields show plain text; the
     * next click masks both again.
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

    /**
     * 将用户账号填写的信息组装
     */
    private void uiToUserinfo() {
        // A fresh object on each attempt, so nothing from an earlier try survives; every value is
        // trimmed, e.g. "  abc " is stored as "abc".
        userinfo = new LoginUser();
        userinfo.setLoginUserName(user_name_edit.getText().toString().trim());
        userinfo.setIndentityCard(card_id_edit.getText().toString().trim());
        userinfo.setLoginPassword(password_text.getText().toString().trim());
        userinfo.setPasswordQuestion(passwordQuestionText.getText().toString().trim());
        userinfo.setPasswordAnswer(password_answer_edit.getText().toString().trim());
        // The area code is whatever text onActivityResult last put into the nation view.
        userinfo.setLoginAreaCode(testNationText88.getText().toString().trim());
    }

    /**
     * 修改密码提示问题
     */
    private SelectTypeManager.OnSelectTypeListener mOnTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            // Splitting the resource again yields the same array the picker showed, so with three
            // questions, position 1 gives the second question.
            String[] sarr =   mContext.getString(R.string.find_password_questions).split(",");
            passwordQuestionText.setText(sarr[position]);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; only code 22 carries data, the area name under
        // the "nation" extra, and the other listed codes do nothing.
        switch (resultCode){
            case 0:break;
            case -1:break;
            case 15:break;
            case 20:break;
            case 22:testNationText88.setText(data.getStringExtra("nation"));
                break;
        }
    }

    /**
     * 提交注册信息
     */
    private void commitUserInfo() {
        // Checks run in order, and the first failure shows one toast and stops. Empty-field checks
        // therefore win over format checks: an empty ID card reports missing input, not an invalid
        // number. The confirmation is read straight from the view because userinfo has no field
        // for it.
        if (StringHelper.isEmpty(userinfo.getLoginUserName())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_input_alert));
        } else if (StringHelper.isEmpty(userinfo.getIndentityCard())) {
            ToastUtil.makeShortText(mContext, getString(R.string.cur_input_alert));
        } else if (StringHelper.isEmpty(userinfo.getLoginPassword())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_password_alert));
        } else if (StringHelper.isEmpty(password_confirm_text.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_passwordconfirm_alert));
        } else if (StringHelper.isEmpty(userinfo.getLoginAreaCode())) {
            ToastUtil.makeShortText(mContext, "请选择地市");
        } else if (StringHelper.isEmpty(userinfo.getPasswordQuestion())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_question_alert));
        } else if (StringHelper.isEmpty(userinfo.getPasswordAnswer())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_answer_alert));
        } else if (!StringHelper.isIDCard(userinfo.getIndentityCard())) {
            // The identity card format is checked only after every field is known to be non-empty.
            ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
        } else if (!userinfo.getLoginPassword().equals(password_confirm_text.getText().toString().trim())) {
            // Reached with password "abc" and confirmation "abd" once all earlier checks pass;
            // this toast reports the mismatch.
            ToastUtil.makeShortText(mContext, getString(R.string.login_confirm_same_alert));
        } else {
            // The progress dialog opened here is closed by onfinishDialog at the start of both
            // callbacks in commitToServer.
            MyDialog.onCreateDialog(mContext, getString(R.string.upload_to_server));
            commitToServer();
        }
    }

    /**
     * 上传注册信息
     */
    private void commitToServer() {
        final BaseApplication application = (BaseApplication) getApplication();
        // Password, question, answer and area code go through StringHelper.encodeURL; name and
        // identity card are passed as typed.
        Call<BaseCallModel> call=mService.addLoginUser(userinfo.getLoginUserName(),userinfo.getIndentityCard(),StringHelper.encodeURL(userinfo.getLoginPassword()),
                StringHelper.encodeURL(userinfo.getPasswordQuestion()),StringHelper.encodeURL(userinfo.getPasswordAnswer()),
                StringHelper.encodeURL(userinfo.getLoginAreaCode()));
        // enqueue runs the request asynchronously, and MyCallBack splits the outcome into onSuc
        // and onFail.
        call.enqueue(new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(Response<BaseCallModel> response) {
                MyDialog.onfinishDialog();
                try {
                    // The data field is a JSON string with a boolean "success" and, when that is
                    // false, a "msg" shown to the user.
                    JSONObject res = new JSONObject(response.body().getData());
                    if (res.getBoolean("success")) {
                        MyDialog.confirmOnebtnCommonDialog(
                                mContext,
                                mContext.getString(R.string.reform),
                                mContext.getString(R.string.user_create_sucess),
                                false, true, false,
                                new MyDialog.CommitConfiListener() {
                                    @Override
                                    public void onClik() {
                                        // Result 20 reaches the calling screen only when the user
                                        // confirms the success dialog.
                                        setResult(20);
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
                    // Any exception while reading the body or parsing the JSON, such as a missing
                    // "success" key, lands here and is shown with its message.
                    MyDialog.confirmOnebtnCommonDialog(
                            mContext,
                            mContext.getString(R.string.reform),
                            mContext.getString(R.string.user_create_fail)+e.getMessage(),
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
                // A failed call also closes the progress dialog first, then shows the failure text
                // followed by the message from MyCallBack.
                MyDialog.onfinishDialog();
                MyDialog.confirmOnebtnCommonDialog(
                        mContext,
                        mContext.getString(R.string.reform),
                        mContext.getString(R.string.user_create_fail)+message,
                        false, true, false,
                        new MyDialog.CommitConfiListener() {
                            @Override
                            public void onClik() {
                            }
                        });
            }
        });
    }



}
