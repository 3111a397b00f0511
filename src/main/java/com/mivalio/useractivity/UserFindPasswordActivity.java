/*
 * Lets a user recover a password in two steps. First the name and ID card number are sent to the
 * server, which replies with a security question and an expected answer, and the question panel
 * hidden in getData is shown. Second, the typed answer is MD5-hashed and compared with that stored
 * value, and a match opens UserEditPasswordActivity for a result. Both steps start from onClick,
 * and the fields below carry state from the first step to the second.
 */
package com.mivalio.useractivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import java.net.URLDecoder;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserFindPasswordActivity extends BaseActivity {

    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.find_password_question_lin)
    LinearLayout find_password_question_lin;
    @Bind(R.id.test_name_edit)
    TextView test_name_edit;
    @Bind(R.id.test_card_id_edit)
    TextView test_card_id_edit;
    @Bind(R.id.password_question_text)
    TextView password_question_text;
    @Bind(R.id.password_answer_edit)
    TextView password_answer_edit;

    private Context mContext;

    private APIService mService;
    private ApiServiceManager mApiServiceManager;
    /**
     * userName and idCard hold trimmed, non-empty input once commitInfo has validated it, and are
     * later joined for the password edit screen.
     */
    private String userName = "";
    private String idCard = "";
    /**
     * Set only by a successful server reply; compared against the MD5 of the typed answer in
     * findpassword.
     */
    private String userAnswer = "";
    private String userid = "";

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_user_find_password);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set; initTitleBar and getData both read bound views.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.find_password));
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
        // getData(mContext) runs before getApiService, and mService must be set before
        // commitToServer sends anything. The question panel stays hidden until a lookup succeeds.
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();
        find_password_question_lin.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.confirm_btn, R.id.password_find_text_button})
    public void onClick(View v) {
        switch (v.getId()) {
            // The text button starts the question lookup; the confirm button checks the answer
            // against the lookup's result.
            case R.id.password_find_text_button:
                commitInfo();
                break;
            case R.id.confirm_btn:
                findpassword();
                break;

        }
    }

    private void findpassword() {
        String ans = password_answer_edit.getText().toString().trim();
        if (StringHelper.isEmpty(ans)) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_answer_alert));
        } else {
            // The server returns the MD5 of the security answer
            String md5ans = StringHelper.MD5Encode(ans, "UTF-8");
            // Plain equals makes the match exact and case-sensitive. On a match the extra
            // "userinfo" carries name and ID joined by a comma, e.g. "alice" and "1234" give
            // "alice,1234"; otherwise a dialog reports the wrong answer and the user can try
            // again.
            if (md5ans.equals(userAnswer)) {
                UtilOperation.toNewActivityWithStringExtraForResult(mContext, UserEditPasswordActivity.class, "userinfo", userName + "," + idCard);
            } else {
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.login_answer_error), false, true, false, new MyDialog.CommitConfiListener() {
                    @Override
                    public void onClik() {
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 23 from the started screen closes this one; any other code, including a
        // cancel, leaves it open so the user can retry.
        if (resultCode == 23) {
            finish();
        }
    }

    private void commitInfo() {
        // The name is checked before the ID card number, so only the first empty field is
        // reported; the stored values change only when both are non-empty.
        if (StringHelper.isEmpty(test_name_edit.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.login_input_alert));
        } else if (StringHelper.isEmpty(test_card_id_edit.getText().toString().trim())) {
            ToastUtil.makeShortText(mContext, getString(R.string.cur_input_alert));
        } else {
            userName = test_name_edit.getText().toString().trim();
            idCard = test_card_id_edit.getText().toString().trim();
            commitToServer();
        }
    }

    private void commitToServer() {
        BaseApplication application = (BaseApplication) getApplication();

        // The call is enqueued, so the outcome arrives later in onSuc or onFail, each of which
        // calls onfinishDialog first.
        Call<BaseCallModel> call = mService.findPassword(userName, idCard);
        call.enqueue(new MyCallBack<BaseCallModel>() {

            @Override
            public void onSuc(Response<BaseCallModel> response) {
                MyDialog.onfinishDialog();
                try {

                    // The body's data is a JSON string with a boolean "success" and a "msg"; a
                    // null body, malformed JSON or a missing key throws and is reported by the
                    // catch block with the exception message.
                    JSONObject res = new JSONObject(response.body().getData());
                    boolean flag = res.getBoolean("success");
                    if (flag) {
                        // On success "msg" is URL-decoded as UTF-8 before display, e.g. "a%20b+c"
                        // becomes "a b c"; on failure it is shown undecoded.
                        password_question_text.setText(URLDecoder.decode(res.getString("msg"), "UTF-8"));
                        userAnswer = res.getString("answer");
                        userid = res.getString("userid");
                        find_password_question_lin.setVisibility(View.VISIBLE);
                    } else {
                        MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), res.getString("msg"), false, true, false, new MyDialog.CommitConfiListener() {
                            @Override
                            public void onClik() {
                            }
                        });
                    }
                } catch (Exception e) {
                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.user_create_fail) + e.getMessage(), false, true, false, new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                        }
                    });
                }
            }

            @Override
            public void onFail(String message) {
                MyDialog.onfinishDialog();
                // Request failures append the callback's message to the fixed failure text.
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.user_find_password_fail) + message, false, true, false, new MyDialog.CommitConfiListener() {
                    @Override
                    public void onClik() {
                    }
                });

            }
        });


    }
}
