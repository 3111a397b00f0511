/*
 * Account screen for a logged-in user: getData shows the stored user name and ID number. A click
 * on password edit asks for the current password and opens UserEditPasswordActivity only if that
 * password rehashes to the stored value. A click on logout asks for confirmation, wipes the stored
 * login data, sends a logout request and ends with result 25.
 */
package com.mivalio.useractivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineUserActivity extends BaseActivity {
	@Bind(R.id.title_name_text)
	TextView titleNameText;
	@Bind(R.id.test_name_edit)
	TextView test_name_edit;
	@Bind(R.id.test_card_id_edit)
	TextView test_card_id_edit;

	private Context mContext;
	private APIService mService;
	private BaseApplication baseApplication;
	private ApiServiceManager mApiServiceManager;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_user_online);
		ButterKnife.bind(this);
	}

	@Override
	protected void initTitleBar() {
		titleNameText.setText(getString(R.string.online_user));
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
		// These two fields later supply the name and ID for both the password-edit extra and the
		// logout request, so they must be filled here before either click.
		test_name_edit.setText(CommonStore.readString(mContext, "loginuser"));
		test_card_id_edit.setText(CommonStore.readString(mContext, "loginidcard"));

		baseApplication=(BaseApplication)getApplication();
	}

	@Override
	@OnClick({R.id.password_edit_text,R.id.logout_confirm_btn})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.password_edit_text:
				showOriginPasswordDialog();
				break;
			case R.id.logout_confirm_btn:
				logout();
				break;
			default:
				break;
		}
	}

	private void showOriginPasswordDialog(){
		MyDialog.showOriginPasswordDialog(mContext, true, new MyDialog.OriginPasswordInputListener() {
			@Override
			public void onClik(String originPassword) {
				String password=originPassword;
				String oldmd5=CommonStore.readString(mContext, "loginmd5pass");
				// The stored hash is split at ':' and its first part is reused as the second
				// argument. An entered password therefore matches only if it hashes to exactly the
				// stored string.
				String newmd5= StringHelper.passwordHash(password, oldmd5.split(":")[0]);
				if(newmd5.equals(oldmd5)){
					// The "userinfo" extra joins the name and ID from those two fields with a
					// single comma.
					UtilOperation.toNewActivityWithStringExtraForResult(mContext, UserEditPasswordActivity.class
							, "userinfo", test_name_edit.getText().toString().trim()+","+test_card_id_edit.getText().toString().trim());
				}else{
					MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
							getString(R.string.edit_password_uncommon),false, true, false, new MyDialog.CommitConfiListener() {
								@Override
								public void onClik() {

								}
							});
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void logout(){
		MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.logout_confirm_text), true, new MyDialog.CommitConfiListener() {
			@Override
			public void onClik() {
				// The progress dialog opens only after the user confirms, and both callbacks in
				// logoutProcess close it.
				MyDialog.onCreateDialog(mContext, getString(R.string.upload_to_server));
				logoutProcess();
			}
		});
	}

	private void logoutProcess(){
		// Local login state is cleared before the server call, so the device is logged out even if
		// the request fails; both callbacks end the same way.
		BaseApplication.setUserLogin(false);
		CommonStore.storeString(mContext, "loginsession", "");
		CommonStore.storeBoolean(mContext, "loginsavepass", false);
		CommonStore.storeBoolean(mContext, "loginauto", false);
		CommonStore.storeString(mContext, "loginuser", "");
		CommonStore.storeString(mContext, "loginidcard", "");
		CommonStore.storeString(mContext, "cerid", "");
		CommonStore.storeString(mContext, "loginpassword", "");
		CommonStore.storeString(mContext, "loginmd5pass", "");
		// The name and ID come from the text fields, which still hold their values although the
		// store was just emptied.
		Call<BaseCallModel> call1 = mService.logoutUser(test_name_edit.getText().toString().trim(), test_card_id_edit.getText().toString().trim());
		call1.enqueue(new MyCallBack<BaseCallModel>() {
			@Override public void onSuc(Response<BaseCallModel> response) {
				MyDialog.onfinishDialog();
				setResult(25);
				finish();
			}
			@Override public void onFail(String message) {
				MyDialog.onfinishDialog();
				setResult(25);
				finish();
			}
		});
	}



}
