/*
 * Login screen: getData restores remembered credentials and checkbox states from CommonStore, and
 * onClick dispatches every bound click. On submit, commitInfo runs its local checks before
 * commitToServer sends the login call. On a successful reply the session id, user name, ID number
 * and a password hash are written to CommonStore; the plain password is written only when saving
 * is on. The activity then ends with result 24. Login reads the stored "loginsavepass" flag, which
 * the checkboxes write, so the stored value rather than the box itself decides what is remembered.
 */
package com.mivalio.useractivity;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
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
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
	@Bind(R.id.et_account)
	TextView loginNameText;
	@Bind(R.id.edit_login_idcard)
	TextView edit_login_idcard;
	@Bind(R.id.password_text)
	TextView password_text;
	@Bind(R.id.is_see_password)
	ImageView is_see_password;
	@Bind(R.id.checkBox_save_password)
	CheckBox checkBox_save_password;
	@Bind(R.id.checkBox_auto_login)
	CheckBox checkBox_auto_login;

	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_login);
		// Binding must follow setContentView, since the binder looks the views up in the layout
		// just set.
		ButterKnife.bind(this);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void viewSetClickListener() {

	}

	@Override
	protected void getData() {
		mApiServiceManager=new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService=mApiServiceManager.getApiService();
		// Both flags default to false, so on a first run nothing is restored and both boxes start
		// unchecked.
		boolean isSavePass= CommonStore.readBoolean(mContext, "loginsavepass", false);
		boolean isAutoLogin=CommonStore.readBoolean(mContext, "loginauto", false);
		// The fields are refilled only when saving is on. With auto-login on, the save flag is
		// also true, because checking auto-login stores both.
		if(isSavePass){
			loginNameText.setText(CommonStore.readString(mContext, "loginuser"));
			edit_login_idcard.setText(CommonStore.readString(mContext, "loginidcard"));
			password_text.setText(CommonStore.readString(mContext, "loginpassword"));
		}
		checkBox_save_password.setChecked(isSavePass);
		checkBox_auto_login.setChecked(isAutoLogin);
	}

	@Override
	@OnClick({R.id.is_see_password, R.id.checkBox_save_password, R.id.checkBox_auto_login, R.id.user_create_text, R.id.password_find_text, R.id.login_submit_btn})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.is_see_password:
				setPasswordVisibility();
				break;
			case R.id.checkBox_save_password:
				CommonStore.storeBoolean(mContext, "loginsavepass", checkBox_save_password.isChecked());
				break;
			case R.id.checkBox_auto_login:
				// Auto-login implies saving: checking it forces save-password on and locks that
				// box. Unchecking it only unlocks the box, leaving save-password checked and its
				// stored flag unchanged.
				if(checkBox_auto_login.isChecked()){
					checkBox_save_password.setChecked(true);
					checkBox_save_password.setClickable(false);
					CommonStore.storeBoolean(mContext, "loginauto", true);
					CommonStore.storeBoolean(mContext, "loginsavepass", true);
				}else{
					checkBox_save_password.setClickable(true);
					CommonStore.storeBoolean(mContext, "loginauto", false);
				}
				break;
			case R.id.user_create_text:
				UtilOperation.toNewActivity(mContext, UserCreateActivity.class);
				break;
			case R.id.password_find_text:
				UtilOperation.toNewActivity(mContext, UserFindPasswordActivity.class);
				break;
			case R.id.login_submit_btn:
				commitInfo();
				break;
			default:
				break;
		}
	}



	private void commitInfo(){
		// Checks run in order: name, ID number, password, then ID format. The first failure shows
		// its toast and stops. Every value is trimmed first, so whitespace-only input counts as
		// empty.
		if(StringHelper.isEmpty(loginNameText.getText().toString().trim())){
			ToastUtil.makeShortText(mContext, getString(R.string.login_input_alert));
			return;
		}
		if(StringHelper.isEmpty(edit_login_idcard.getText().toString().trim())){
			ToastUtil.makeShortText(mContext, getString(R.string.cur_input_alert));
			return;
		}
		if(StringHelper.isEmpty(password_text.getText().toString().trim())){
			ToastUtil.makeShortText(mContext, getString(R.string.login_password_alert));
			return;
		}
		if(!StringHelper.isIDCard(edit_login_idcard.getText().toString().trim())){
			ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
			return;
		}
		// The progress dialog opened here is closed in both the success and failure callbacks of
		// commitToServer.
		MyDialog.onCreateDialog(mContext, getString(R.string.upload_to_server));
		commitToServer();
	}
	private void commitToServer(){
		final BaseApplication baseApplication=(BaseApplication)getApplication();
		Call<BaseCallModel> call1 = mService.loginUser(loginNameText.getText().toString().trim(),
				edit_login_idcard.getText().toString().trim(), password_text.getText().toString().trim());
		call1.enqueue(new MyCallBack<BaseCallModel>() {
			@Override public void onSuc(Response<BaseCallModel> response) {
				MyDialog.onfinishDialog();
				try{
					// The body's data string is parsed as JSON. Its "msg" field carries the
					// session id on success and the text shown to the user on refusal. Any
					// exception while reading the body or the JSON lands in the catch below.
					JSONObject res = new JSONObject(response.body().getData());
					if(res.getBoolean("success")){
						String sessionID=res.getString("msg");
						CommonStore.storeString(mContext, "loginsession", sessionID);
						// The save flag is reread from the store rather than from the checkbox;
						// the two agree because each checkbox click writes it.
						boolean isSavePass=CommonStore.readBoolean(mContext, "loginsavepass", false);
						CommonStore.storeString(mContext, "loginuser", loginNameText.getText().toString().trim());
						CommonStore.storeString(mContext, "loginidcard", edit_login_idcard.getText().toString().trim());
						CommonStore.storeString(mContext, "cerid", edit_login_idcard.getText().toString().trim());
						// Passing null as the second argument produces the stored hash.
						// OnlineUserActivity later splits this hash at ':' and passes the first
						// part back when rehashing an entered password to compare.
						CommonStore.storeString(mContext, "loginmd5pass", StringHelper.passwordHash(password_text.getText().toString().trim(), null));
						if(isSavePass){
							CommonStore.storeString(mContext, "loginpassword", password_text.getText().toString().trim());
						}else{
							// Blanking the stored password when saving is off keeps a password
							// saved on an earlier login from reappearing if saving is turned on
							// later.
							CommonStore.storeString(mContext, "loginpassword", "");
						}
						setResult(24);
						finish();
					}else{
						MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
								res.getString("msg"), false, true, false, new MyDialog.CommitConfiListener() {
									@Override
									public void onClik() {

									}
								});
					}
				}catch(Exception e){
					MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
							mContext.getString(R.string.login_fail) + e.getMessage(), false, true, false, new MyDialog.CommitConfiListener() {
								@Override
								public void onClik() {

								}
							});
				}
			}
			@Override public void onFail(String message) {
				MyDialog.onfinishDialog();
				MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
						mContext.getString(R.string.login_fail) + message, false, true, false, new MyDialog.CommitConfiListener() {
							@Override
							public void onClik() {

							}
						});
			}
		});
	}


	private void setPasswordVisibility(){
		// The icon's selected state records whether the password is shown: selected means visible,
		// so each tap flips both together.
		if(is_see_password.isSelected()){
			is_see_password.setSelected(false);
			password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			is_see_password.setSelected(true);
			password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}


}
