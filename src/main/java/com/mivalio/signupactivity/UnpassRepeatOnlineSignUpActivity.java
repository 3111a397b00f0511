/*
 * Shows an earlier sign-up form again so it can be corrected and submitted anew. getData builds
 * the API service and asks the server for the saved record, and showModifyInfo copies it into the
 * m-prefixed string fields, the bound views and the picture views. As the user edits, the pickers
 * for type, sex, degree, birthday, address and nation update views and fields, and each photo
 * upload stores the server file name in the slot chosen by mTakePicType. commitSingUpInfo reads
 * the views back, checks them and hands a new SignUpInfoBean to PreviewSignUpActivity, and
 * onActivityResult reacts mainly to the returned result code.
 */
package com.mivalio.signupactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivalio.R;
import com.mivalio.application.BaseApplication;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.SignUpInfoBean;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.manager.SelectPhotoManager;
import com.mivalio.manager.SelectTypeManager;
import com.mivalio.selectaddress.SelectNationActivity;
import com.mivalio.task.APIService;
import com.mivalio.task.BaseCallModel;
import com.mivalio.task.MyCallBack;
import com.mivalio.timepick.TimePopupWindow;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.CommonUtil;
import com.mivalio.utils.Constants;
import com.mivalio.utils.ImageUtils;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 未通过 重新提交界面
 */
public class UnpassRepeatOnlineSignUpActivity extends BaseActivity {

	@Bind(R.id.title_name_text)
	TextView 						titleNameText;
	@Bind(R.id.btn_back)
	ImageView 						titleBackImg;

	@Bind(R.id.test_type_text)
	TextView 						testTypeText;

	@Bind(R.id.test_name_edit)
	EditText 						testNameEdit;
	@Bind(R.id.test_name_pinyin_edit)
	EditText 						testNamePinyinEdit;
	@Bind(R.id.test_sex_text)
	TextView 						testSexText;
	/**
	 * Declared as a TextView although its id names an edit box; the code only reads and sets its
	 * text, and findViews disables it.
	 */
	@Bind(R.id.test_card_id_edit)
	TextView 						testCardIdEdit;
	@Bind(R.id.a_operation_number_edit)
	EditText 						aOperationNumEdit;
	@Bind(R.id.radio_call_sign_edit)
	EditText 						radioCallSignEdit;
	@Bind(R.id.test_birthday_text)
	TextView 						testBirthdayText;
	@Bind(R.id.test_nation_text)
	TextView 						testNationText;
	@Bind(R.id.test_degree_education_text)
	TextView 						testDegreeEducationText;
	@Bind(R.id.test_mobile_telephoen_edit)
	EditText 						testMobileTelephoenEdit;
	@Bind(R.id.test_qq_edit)
	EditText 						testQqEdit;
	@Bind(R.id.test_email_edit)
	EditText 						testEmailEdit;
	@Bind(R.id.test_postal_address_text)
	TextView 						testPostalAddrestText;
	@Bind(R.id.test_address_street_edit)
	EditText 						testAddressStreetEdit;
	@Bind(R.id.test_postal_address_postcode_edit)
	EditText 						testPostalAddressPostcodeEdit;

	@Bind(R.id.one_inch_img)
	ImageView 						oneInchImg;

	@Bind(R.id.card_img)
	ImageView 						cardImg;
	@Bind(R.id.a_certificate_img)
	ImageView 						mAcertificateImg;
	@Bind(R.id.residence_img)
	ImageView 						residenceImg;

	@Bind(R.id.upload_a_certificate_rela)
	RelativeLayout      			mACertificateRela;
	@Bind(R.id.aoperation_lin)
	LinearLayout 					mAOperationLin;
	/**
	 * Plain divider, shown and hidden together with the A-certificate panel, the operation-number
	 * row and the call-sign row.
	 */
	@Bind(R.id.b_view)
	View 							mDivideView;
	@Bind(R.id.radio_call_lin)
	LinearLayout      				mRadioCallLin;

	/**
	 * Holds the record loaded from the server until commitToServer replaces it with a new bean
	 * built from the edited values.
	 */
	private SignUpInfoBean mUserBean;
	private String 						mTestType;                // 测试类型
	private String 						mExamineeName;            // 姓名
	private String 						mNamePinyin;              // 拼音姓名
	private String 						mSex;                     // 性别
	private String 						mCerID;                   // 证件号码
	private String 						mAOperationNo;            // 操作证编号
	private String 						mRadioCallno;             // 呼号
	private String 						mBirthday;                // 出生日期
	private String 						mNation;                  // 民族
	private String 						mEducationDegree;         // 学历学位
	private String 						mMobilePhone;             // 手机号码
	private String 						mQQ;                      // QQ
	private String 						mEmail;                   // 邮箱
	/**
	 * After the address picker, mCity holds "city-district", so the shown address becomes
	 * "province-city-district" and splits into three parts when the picker opens again.
	 */
	private String 						mProvince;                // 地址 省份
	private String 						mCity;                    // 地址 城市
	private String 						mAddressStreet;           // 地址 街道
	private String 						mPostalPostcode;          // 地址 邮编
	/**
	 * Slot codes: "0" A certificate, "1" ID card, "2" one-inch photo, "3" residence permit. The
	 * upload clicks set it, and both uploadImgToServer and setImgAndSavePicPath read it to choose
	 * the server parameter and the image view.
	 */
	private String 						mTakePicType = "1";       // 拍照片照哪里的
	/**
	 * Server file names of the four pictures, empty until loaded or uploaded; on submit the
	 * ID-card and one-inch names are always required, the A-certificate name only for type B, and
	 * the residence name never.
	 */
	private String 						mOneInchCertificatePic = "";
	private String 						mATestCertificatePic = "";
	private String 						mIDCertificatePic = "";
	private String 						mResidencePic = "";

	CityPickerView mPicker=new CityPickerView();
	private TimePopupWindow pwTime;	//时间选择器
	/**
	 * Set once in getData; judgeTimeIsRight compares picks with this moment, not with the time of
	 * the pick.
	 */
	private Calendar calendar;
	private SelectTypeManager 			mSelectTypeManager;       // 选择类型

	private SelectPhotoManager 			mSelectPhotoManager;
	private Context 					mContext;
	private View 						mParentView;              // 弹窗依附的父布局
	private ApiServiceManager 			mApiServiceManager;
	private APIService 					mService;

	/**
	 * Working image file: it is passed to the album and crop helpers, and uploadImgToServer builds
	 * its upload from this path, not from the decoded bitmap.
	 */
	private File 						capfile;                  // 照片文件

	@Override
	protected void initView() {
		mContext = this;
		// This inflated copy is separate from the content view and serves only as the anchor
		// passed to the time picker and the photo popup.
		mParentView = LayoutInflater.from(this).inflate(R.layout.activity_online_signup, null);
		setContentView(R.layout.activity_online_signup);				// 设置显示的布局
		// Must run after setContentView so the views exist; the focus listener set on the next
		// line needs testCardIdEdit to be bound already.
		ButterKnife.bind(this);											// 注解绑定
		testCardIdEdit.setOnFocusChangeListener(new CerIDOnFocusChanageListener());
	}

	@Override
	protected void initTitleBar() {		// 标题栏
		titleNameText.setText(getString(R.string.online_sign));
	}

	@Override
	protected void findViews() {
		titleBackImg.setVisibility(View.VISIBLE);		// 返回键
		// The ID number cannot be edited here; it comes from the saved record, and on submit the
		// value in the view is used as it stands.
		testCardIdEdit.setEnabled(false);
	}

	@Override
	protected void viewSetClickListener() {
		// A view keeps one click listener, so whichever of this call and the binder's debounced
		// listener runs last is the one that handles back clicks.
		titleBackImg.setOnClickListener(this);
	}

	// 初始化数据
	@Override
	protected void getData() {
		// mService must be set before getNetUserInfo below, which sends the first request with it.
		mApiServiceManager = new ApiServiceManager();		// 实例管理类
		mApiServiceManager.getData(mContext);				// 获取数据
		mService = mApiServiceManager.getApiService();
		mSelectTypeManager = new SelectTypeManager();       // 对话框类型

		calendar = Calendar.getInstance();
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);		// 时间类型
		// Years from 1950 up to the current year can be picked; later dates in the current year
		// are still rejected by judgeTimeIsRight.
		pwTime.setRange(1950, calendar.get(Calendar.YEAR));				// 设置数值范围
		pwTime.setCyclic(true);											//	是否循环滚动
		mSelectPhotoManager = new SelectPhotoManager();
		capfile = new File(Constants.RADIO_TEST_FILE_STORAGE
				+ "uploadPhoto/", "certificate.jpg");		// 文件
		// Creates the uploadPhoto directory so crop and album results can be written to capfile.
		UtilOperation.createFileDirectory(capfile);							// 创建文件目录
		// The loading dialog stays up until getNetUserInfo's callback closes it, on success or
		// failure alike.
		MyDialog.onCreateDialog(mContext, getString(R.string.loading));
		getNetUserInfo();
		mPicker.init(this);
	}

	/**
	 * 获取报名表信息
	 **/
	private void getNetUserInfo() {
		// The request is keyed by the app version name, the stored "cerid" value and the current
		// project's id.
		String mCerid = CommonStore.readString(mContext, "cerid");
		BaseApplication baseApplication = (BaseApplication) getApplication();
		Call<SignUpInfoBean> call = mService.getSignupInfo(
				UtilOperation.getVersionName(mContext), mCerid,
				baseApplication.getCurrentProject().getProjId());
		call.enqueue(new MyCallBack<SignUpInfoBean>() {
			@Override
			public void onSuc(Response<SignUpInfoBean> response) {
				MyDialog.onfinishDialog();
				// showModifyInfo then fills the form from this body.
				mUserBean = response.body();
				showModifyInfo();
			}
			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, "失败" + message);
			}
		});
	}


	/**
	 * 修改用户信息介面显示
	 */
	private void showModifyInfo() {

		// Any exception in this block is printed and the steps after it are skipped, so views
		// later in the sequence keep their previous content.
		try {
			// 测试类型
			mTestType = mUserBean.getTestType();
			// 姓名
			mExamineeName = mUserBean.getNameCN();
			// 拼音姓名
			mNamePinyin = mUserBean.getNameEN();
			// 性别
			mSex = mUserBean.getSex();
			// 证件号码
			mCerID = mUserBean.getCerId();
			// 操作证编号
			mAOperationNo = mUserBean.getCertificateNo();
			//	呼号
			mRadioCallno = mUserBean.getRadioCallNo();
			// 出生日期
			mBirthday = mUserBean.getBirthday();
			// 民族
			mNation = mUserBean.getNation();
			// 学历学位
			mEducationDegree = mUserBean.getDiploma();
			// 手机号码
			mMobilePhone = mUserBean.getTelephone();
			// QQ号码
			mQQ = mUserBean.getQq();
			// 邮箱
			mEmail = mUserBean.getEmail();
			// 邮递地址 省份
			mProvince = mUserBean.getDeliveryProvince();
			// 邮递地址 城市
			mCity = mUserBean.getDeliveryCity();
			// 邮递地址 街道
			mAddressStreet = mUserBean.getDeliveryStreet();
			// 邮递地址 邮政编码
			mPostalPostcode = mUserBean.getDeliveryPostcode();

			// 一寸照
			mOneInchCertificatePic = mUserBean.getIDScanPic();
			// A证证件照片
			mATestCertificatePic = mUserBean.getCertificatePic();
			// 证件照片
			mIDCertificatePic = mUserBean.getIDCardPic();
			mResidencePic = mUserBean.getResidencePermitPic();

			testNameEdit.setText(mExamineeName);
			testNamePinyinEdit.setText(mNamePinyin);
			// Sex code "0" shows male; any other value, null included, shows female, while mSex
			// keeps the raw code for submission.
			if ("0".equals(mSex)) {
				testSexText.setText(getString(R.string.male));
			} else {
				testSexText.setText(getString(R.string.female));
			}
			testCardIdEdit.setText(mCerID);
			aOperationNumEdit.setText(mAOperationNo);
			radioCallSignEdit.setText(mRadioCallno);
			testBirthdayText.setText(mBirthday);
			testNationText.setText(mNation);
			testDegreeEducationText.setText(mEducationDegree);
			testMobileTelephoenEdit.setText(mMobilePhone);
			testQqEdit.setText(mQQ);
			testEmailEdit.setText(mEmail);
			// Province and city are shown joined by "-", the same form the address picker splits
			// again on its next open.
			testPostalAddrestText.setText(mProvince + "-" + mCity);
			testAddressStreetEdit.setText(mAddressStreet);
			testPostalAddressPostcodeEdit.setText(mPostalPostcode);

			// Image base address: the built-in ApiServiceManager.SERVER when no server is stored,
			// else IP_ADD_PRE + stored server + ":" + stored port.
			String BASE_URL = CommonStore.readString(mContext, "server");
			if (StringHelper.isEmpty(BASE_URL)) {
				BASE_URL = ApiServiceManager.SERVER;
			} else {
				String BASE_PORT = CommonStore.readString(mContext,
						"serverport");
				BASE_URL = ApiServiceManager.IP_ADD_PRE + BASE_URL + ":" + BASE_PORT;
			}
			// 一寸照
			showUrlImg(BASE_URL, mOneInchCertificatePic, oneInchImg);

			// 证件照片
			showUrlImg(BASE_URL, mIDCertificatePic, cardImg);

			// The residence picture is optional.
			if (!StringHelper.isEmpty(mResidencePic)) {
				// 居住证照片
				showUrlImg(BASE_URL, mResidencePic, residenceImg);
			}

			// Type "A" hides the A-certificate rows and loads no A-certificate image; any other
			// type is shown as B and loads it.
			if (mTestType.equals("A")) {
				showATestData();
			} else {
				showBTestData();
				// A证证件照片
				showUrlImg(BASE_URL, mATestCertificatePic, mAcertificateImg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示图片 */
	private void showUrlImg(String BASE_URL, String imgUrl, ImageView mImg) {
		// Only paths with ".jpg" and "_" are loaded; others leave the view as it is. The part
		// between the first "_" and the first "." is UTF-8 encoded: for "pic/ab_cd.jpg", start is
		// 6 and end is 9, so the URL is BASE_URL + "pic/ab_" + encoded "cd" + ".jpg".
		if (imgUrl.contains(".jpg") && imgUrl.contains("_")) {
			int start = imgUrl.indexOf("_");
			int end = imgUrl.indexOf(".");
			String oneInch = BASE_URL
					+ imgUrl.substring(0, start + 1)
					+ CommonUtil.str2Utf8(imgUrl.substring(start + 1, end))
					+ imgUrl.substring(end);
			// Memory and disk caching are both off, so each display fetches the image again;
			// RGB_565 uses two bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(oneInch, mImg, options);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the confirm dialog is shown; the screen closes only when the user confirms it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onClickBack();
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/** 提示 */
	private void onClickBack() {
		// finish is called only from the confirm callback, so dismissing the dialog keeps the
		// screen and its unsaved edits.
		MyDialog.confirmCommonDialog(mContext,getString(R.string.reform), getString(R.string.uncommit_user_info), true, new MyDialog.CommitConfiListener() {
			@Override
			public void onClik() {
				finish();
			}
		});
	}

	@OnClick({ R.id.btn_back, R.id.postal_address_lin, R.id.test_type_lin,
			R.id.signup_birthday_lin, R.id.signup_confirm_btn,
			R.id.signup_nation_lin, R.id.signup_degree_lin,
			R.id.signup_sex_lin,

			// 上传证件照
			R.id.upload_a_certificate_rela, R.id.upload_card_rela,
			R.id.upload_one_inch_rela, R.id.upload_residence_permit_rela

	})
	public void onClick(View view) {
		// Single handler for all bound clicks, chosen by view id.
		switch (view.getId()) {
			case R.id.btn_back:
				onClickBack();
				break;

			case R.id.postal_address_lin: {	// 地址选择
				// The address shown now preselects the picker, so reopening it starts on the last
				// choice.
				String selectCity = testPostalAddrestText.getText().toString();
				selectCity = selectCity.trim();
				CityConfig cityConfig = new CityConfig.Builder().build();
				// The text is split on "-", and parts 0, 1 and 2 become the default province, city
				// and district (part 2 only when the text has one).
				if (!StringHelper.isEmpty(selectCity)) {
					String[] strarr = selectCity.split("-");
					cityConfig.setDefaultProvinceName(strarr[0]);
					cityConfig.setDefaultCityName(strarr[1]);
					if (strarr.length > 2) cityConfig.setDefaultDistrict(strarr[2]);
				}
				mPicker.setConfig(cityConfig);
				//监听选择点击事件及返回结果
				mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
					@Override
					public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
						// The district is folded into mCity, so mCity becomes "city-district" and
						// the text shows all three parts.
						mProvince = province.getName();
						mCity = city.getName() + "-" + district.getName();
						String selectCity = mProvince + "-" + mCity;
						testPostalAddrestText.setText(selectCity);
					}

					@Override
					public void onCancel() {

					}
				});

				//显示
				mPicker.showCityPicker();
			}
			break;

			case R.id.test_type_lin: {	// 类型选择
				// The chosen index goes to mOnTypeListener, where 0 means type A and 1 type B.
				mSelectTypeManager.selectType(mContext, getString(R.string.select_test_type), mOnTypeListener, getResources().getStringArray(R.array.test_select_type));
			}
			break;

			case R.id.signup_sex_lin:
				mSelectTypeManager.selectType(mContext, getString(R.string.select_sex_type), mOnSexTypeListener, getResources().getStringArray(R.array.sex_select_type));
				break;
			case R.id.signup_birthday_lin:
			{		//时间选择
				CommonUtil.hideSoftInput(mContext);		// 隐藏虚拟键盘
				// When the birthday text is empty, date stays null and the picker opens with null.
				String birth = testBirthdayText.getText().toString().trim();
				Date date = null;
				if (!StringHelper.isEmpty(birth)) {
					date = UtilOperation.converToDate(birth);
				}
				pwTime.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0, date);
				//时间选择后回调
				pwTime.setOnTimeSelectListener(mBirthdayListener);
			}
			break;
			case R.id.signup_degree_lin: {		//学历选择
				mSelectTypeManager.selectType(mContext, getString(R.string.degree_education), mOnEducatTypeListener,
						getResources().getStringArray(R.array.education_degree_select_type));
			}
			break;
			//民族选择
			case R.id.signup_nation_lin: {
				// Request code 12 is shared with the preview screen; the chosen nation comes back
				// under result code 22 and is handled by result code, not by request code.
				Intent intent = new Intent(mContext, SelectNationActivity.class);
				startActivityForResult(intent, 12);
			}
			break;

			case R.id.upload_one_inch_rela: // 一寸照
				// Each upload entry only records its slot code; showPopSelectPic checks the form
				// before any photo is picked.
				mTakePicType = "2";
				showPopSelectPic();
				break;
			case R.id.upload_card_rela: // 证件
				mTakePicType = "1";
				showPopSelectPic();
				break;
			case R.id.upload_a_certificate_rela: // a 证书
				mTakePicType = "0";
				showPopSelectPic();
				break;
			case R.id.upload_residence_permit_rela: {		//居住证
				mTakePicType = "3";
				showPopSelectPic();
				break;
			}
			case R.id.signup_confirm_btn:		//提交信息
				// commitSingUpInfo validates and opens the preview; it does not send the form
				// itself.
				commitSingUpInfo();
				break;
			default:
				break;
		}
	}

	/**
	 * 取得用户信息
	 */
	public void showPopSelectPic() {
		// The upload request needs name, ID number and phone, so they are read and checked here
		// first; the first failing check shows a toast and no popup opens.
		CommonUtil.hideSoftInput(mContext);
		mExamineeName = testNameEdit.getText().toString().trim();		//姓名
		mCerID = testCardIdEdit.getText().toString().trim();				// 证件号
		mMobilePhone = testMobileTelephoenEdit.getText().toString().trim();		//电话号码
		if (StringHelper.isEmpty(mExamineeName)) {		//姓名
			ToastUtil.makeShortText(mContext, getString(R.string.input_name_first));
		} else if (StringHelper.isEmpty(mCerID)) {
			ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
		} else if (StringHelper.isEmpty(mMobilePhone)) {
			ToastUtil.makeShortText(mContext, getString(R.string.input_telephone_first));
		} else if (!StringHelper.isMobileNumber(mMobilePhone)) {
			ToastUtil.makeShortText(mContext, getString(R.string.input_telephone_first));
		} else if (!StringHelper.isIDCard(mCerID)) {
			ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
		} else {
			// The old file is removed so setCropedImg's exists check reflects a new crop and not
			// one from an earlier pick.
			if (capfile.exists()) {
				capfile.delete();
			}
			initPhotoPopWindow();
		}
	}

	/**
	 * 初始化选择照片窗口
	 */
	private void initPhotoPopWindow() {
		// A new manager replaces the one made in getData, and the crop and album calls after this
		// use this instance.
		mSelectPhotoManager = new SelectPhotoManager();
		mSelectPhotoManager.showPopWindow(mContext, mParentView);
		mSelectPhotoManager.selectPicPopWindow(mOnSelectPhotoListener);
	}

	/**
	 * 结果返回
	 *
	 * @param requestCode    请求码
	 * @param resultCode 返回码
	 * @param data   返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is by result code first; request codes are examined only for RESULT_OK, where
		// 18 is an album pick and 19 a finished crop.
		if (resultCode != RESULT_CANCELED) {
			switch (resultCode) {
				case RESULT_OK:
					switch (requestCode) {
						case 18:		// 相册选择照片
							if (data == null) {		// 无
								return;
							}
							setPhotoNoCrop(data);
							break;

						case 19:			// 剪切照片
							setCropedImg();
							break;

						default:
							break;
					}
					break;
				// Result code 15 carries "province" and "city" extras for the address view.
				case 15: {
					showModifyInfo(data, testPostalAddrestText);
					break;
				}
				// Result code 20 is passed on to this screen's caller, and this screen closes.
				case 20: {
					setResult(20);
					finish();
					break;
				}
				case 22: {		// 选择名族
					testNationText.setText(data.getStringExtra("nation"));
				}
				default:
					break;
			}
		}
	}

	/** 显示修改的信息 */
	private void showModifyInfo(Intent data, TextView textView) {
		mProvince = data.getStringExtra("province");
		mCity = data.getStringExtra("city");
		textView.setText(mProvince + "-" + mCity);
	}


	//调用图片剪辑
	public void getCropImageIntent(Uri photoUri) {
		// Crops photoUri with capfile as the target file; setCropedImg later reads that file.
		mSelectPhotoManager.cropImage(mContext, photoUri, capfile, 170, 110);
	}

	/** 剪切图片 */
	private void setCropedImg() {
		// Runs after a crop result; when no crop file exists, nothing is uploaded and no message
		// is shown.
		if (capfile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
			uploadImgToServer(bmp);
		}
	}

	/**
	 * 创建decode
	 */
	private void setPhotoNoCrop(Intent data) {
		// The album bitmap is first checked by judgeOneInchImg, and the upload starts only from
		// onRightSize; when loading fails nothing happens.
		mSelectPhotoManager.albumResultNoCrop(data.getData(), capfile, mContext,
				new SelectPhotoManager.OnAlbumResultListener() {
					@Override
					public void onGetSuccess(final Bitmap bmp, File file) {
						mSelectPhotoManager.judgeOneInchImg(bmp,
								new SelectPhotoManager.InchJudgeListener() {
									@Override
									public void onRightSize() {
										uploadImgToServer(bmp);
									}
								});
					}

					@Override
					public void onGetFail() {

					}
				});
	}

	/** 上传图片到服务器 */
	private void uploadImgToServer(final Bitmap bmp) {
		// The slot code maps to the server's picture parameter; any other code leaves picParams
		// empty.
		String picParams = "";
		if ("0".equals(mTakePicType)) {
			picParams = "certificate";
		} else if ("1".equals(mTakePicType)) {
			picParams = "idCard";
		} else if ("2".equals(mTakePicType)) {
			picParams = "idScan";
		} else if ("3".equals(mTakePicType)) {
			picParams = "residence";
		}
		// The uploaded file is saved from capfile's path; bmp is used only to show the image once
		// the upload succeeds.
		File uploadfile = new File(ImageUtils.saveBitmap(mContext,
				capfile.getAbsolutePath()));
		MyDialog.onCreateDialog(mContext, getString(R.string.loading_content));
		BaseApplication baseApplication = (BaseApplication) getApplication();
		// The name is UTF-8 encoded before sending, and the name, ID number and phone come from
		// the last showPopSelectPic check.
		Call<BaseCallModel> call = mService.uploadImg(picParams,
				CommonUtil.str2Utf8(mExamineeName), mCerID,
				baseApplication.getCurrentProject().getProjId(), mMobilePhone,
				UtilOperation.filesToMultipartBody(uploadfile));
		call.enqueue(new MyCallBack<BaseCallModel>() {
			@Override
			public void onSuc(Response<BaseCallModel> response) {
				MyDialog.onfinishDialog();
				// The server's file name replaces the stored path for the current slot, and the
				// new bitmap is shown.
				setImgAndSavePicPath(response.body().fileName, bmp);
			}

			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				Toast.makeText(mContext, "提交图片失败" + message, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/** 设置上传完成图片和保存图片路径 */
	private void setImgAndSavePicPath(String imgUrl, Bitmap bmp) {
		// Stores the returned name in the field for the slot and shows bmp in its view; any other
		// code changes nothing.
		if ("0".equals(mTakePicType)) {
			mATestCertificatePic = imgUrl;
			mAcertificateImg.setImageBitmap(bmp);
		} else if ("1".equals(mTakePicType)) {
			mIDCertificatePic = imgUrl;
			cardImg.setImageBitmap(bmp);
		} else if ("2".equals(mTakePicType)) {
			mOneInchCertificatePic = imgUrl;
			oneInchImg.setImageBitmap(bmp);
		} else if ("3".equals(mTakePicType)) {
			mResidencePic = imgUrl;
			residenceImg.setImageBitmap(bmp);
		}
	}


	/**
	 * 选择时间
	 * 内部类
	 */
	private TimePopupWindow.OnTimeSelectListener mBirthdayListener = new TimePopupWindow.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(Date date) {	//时间选择
			// Only dates not after the day stored in calendar are written to the birthday view;
			// others show a toast and leave it unchanged.
			if (judgeTimeIsRight(date)) {
				testBirthdayText.setText(UtilOperation.getTime(date));	//获得时间
			}
		}
	};

	/** 判断选择时间是否正确 */
	private boolean judgeTimeIsRight(Date date) {
		// Compares year, then month, then day: with calendar at year Y, month 3, day 10, a pick of
		// Y-03-10 passes the third clause, Y-03-11 fails all three and shows the toast, and any
		// earlier year passes the first. Calendar months start at 0, hence the +1.
		boolean result = true;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Reads year, month and day from fixed positions of UtilOperation.getTime's text:
		// characters 0 to 3, 5 to 6, and 8 to the end.
		int selectYear = Integer.parseInt(UtilOperation.getTime(date).substring(0, 4));
		int selectMonth = Integer.parseInt(UtilOperation.getTime(date).substring(5, 7));
		int selectDay = Integer.parseInt(UtilOperation.getTime(date).substring(8));

		if ((year > selectYear) || ((year == selectYear) && (month > selectMonth))
				|| ((year == selectYear) && (month == selectMonth) && (day >= selectDay))) {

		} else {
			ToastUtil.makeShortText(mContext, getString(R.string.time_over_now));
			result = false;
		}
		return result;
	}

	/**
	 * 内部类
	 * 证件照片
	 */
	private SelectPhotoManager.OnSelectPicListener mOnSelectPhotoListener = new SelectPhotoManager.OnSelectPicListener() {
		@Override
		public void onSelectPhoto() {
			// The album result returns to onActivityResult as request code 18.
			mSelectPhotoManager.selectAlbumPhotoNoCrop(mContext);
		}
	};

	/** 选择考试类型 */
	private SelectTypeManager.OnSelectTypeListener mOnTypeListener = new SelectTypeManager.OnSelectTypeListener() {
		@Override
		public void onSelectPosition(int position) {
			// Positions other than 0 and 1 change nothing.
			if (position == 0) {
				showATestData();
			} else if (position == 1) { // B
				showBTestData();
			}
		}
	};

	private SelectTypeManager.OnSelectTypeListener mOnSexTypeListener = new SelectTypeManager.OnSelectTypeListener() {
		@Override
		public void onSelectPosition(int position) {//选择性别，0为男，1为女
			if (position == 0) {
				mSex = "0";
				testSexText.setText(getString(R.string.male));
			} else if (position == 1) {
				mSex = "1";
				testSexText.setText(getString(R.string.female));
			}
		}
	};
	private SelectTypeManager.OnSelectTypeListener mOnEducatTypeListener = new SelectTypeManager.OnSelectTypeListener() {
		@Override
		public void onSelectPosition(int position) {
			// The position indexes the same array that the degree dialog was shown with.
			String[] arr = getResources().getStringArray(R.array.education_degree_select_type);
			testDegreeEducationText.setText(arr[position]);
		}
	};

	/** 显示A类考试信息 */
	private void showATestData() {
		// Sets mTestType as well as the view, so submission follows the last choice made here or
		// by showModifyInfo.
		mTestType = "A";
		testTypeText.setText(getString(R.string.typea_test));
		mACertificateRela.setVisibility(View.GONE); 		// 隐藏A证相关信息
		mAOperationLin.setVisibility(View.GONE);
		mRadioCallLin.setVisibility(View.GONE);
		mDivideView.setVisibility(View.GONE);
	}

	/** 显示B类考试信息 */
	private void showBTestData() {
		mTestType = "B";
		testTypeText.setText(getString(R.string.typeb_test));
		mACertificateRela.setVisibility(View.VISIBLE);
		mAOperationLin.setVisibility(View.VISIBLE);
		mRadioCallLin.setVisibility(View.VISIBLE);
		mDivideView.setVisibility(View.VISIBLE);
	}

	/** 提交报名信息 */
	private void commitSingUpInfo() {
		// Submission uses the current text of the views, not the values loaded from the server.
		mExamineeName = testNameEdit.getText().toString().trim();
		mNamePinyin = testNamePinyinEdit.getText().toString().trim();
		mBirthday = testBirthdayText.getText().toString().trim();
		mCerID = testCardIdEdit.getText().toString().trim();
		mAOperationNo = aOperationNumEdit.getText().toString().trim();
		mRadioCallno = radioCallSignEdit.getText().toString().trim();
		mNation = testNationText.getText().toString().trim();
		mMobilePhone = testMobileTelephoenEdit.getText().toString().trim();
		mQQ = testQqEdit.getText().toString().trim();
		mEmail = testEmailEdit.getText().toString().trim();
		mAddressStreet = testAddressStreetEdit.getText().toString().trim();
		mPostalPostcode = testPostalAddressPostcodeEdit.getText().toString().trim();
		mEducationDegree = testDegreeEducationText.getText().toString().trim();
		// Empty QQ and email become a single space; they are not in the required check below.
		if (StringHelper.isEmpty(mQQ)) {
			mQQ = " ";
		}
		if (StringHelper.isEmpty(mEmail)) {
			mEmail = " ";
		}

		// mSex, mTestType, mProvince, mCity and the picture names come from fields, not views, so
		// they hold whatever was last loaded or picked.
		if (isNotNull(mExamineeName) && isNotNull(mNamePinyin)
				&& isNotNull(mCerID) && isNotNull(mNation)
				&& isNotNull(mMobilePhone) && isNotNull(mAddressStreet)
				&& isNotNull(mPostalPostcode) && isNotNull(mSex)
				&& isNotNull(mTestType) && isNotNull(mBirthday)
				&& isNotNull(mProvince) && isNotNull(mCity)
				&& isNotNull(mEducationDegree)
				&& isNotNull(mIDCertificatePic)
				&& isNotNull(mOneInchCertificatePic)) {
			if (!StringHelper.isIDCard(mCerID)) {
				ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
			} else if (!StringHelper.isMobileNumber(mMobilePhone)) {
				ToastUtil.makeShortText(mContext,getString(R.string.input_telephone_first));
			} else if (mPostalPostcode.length() != 6) {
				ToastUtil.makeShortText(mContext, getString(R.string.input_right_postcode));
			} else {
				// Type B also needs an A-certificate picture and an operation number; the call
				// sign is not required.
				if (mTestType.equals("B")) {
					if (StringHelper.isEmpty(mATestCertificatePic)) {
						ToastUtil.makeShortText(mContext, getString(R.string.upload_a_test_img));
						return;
					} else if (StringHelper.isEmpty(mAOperationNo)) {
						ToastUtil.makeShortText(mContext, getString(R.string.upload_a_operation_number));
						return;
					}
				}
				commitToServer();
			}
		} else {
			ToastUtil.makeShortText(mContext, getString(R.string.info_null_error));
		}
	}

	/**
	 * 提交信息到服务器
	 */
	private void commitToServer() {
		// Packs every field into a new bean for the preview screen; the request is made from
		// there, not here.
		mUserBean = new SignUpInfoBean();
		mUserBean.setTestType(mTestType);
		mUserBean.setNameCN(mExamineeName);
		mUserBean.setNameEN(mNamePinyin);
		mUserBean.setSex(mSex);
		mUserBean.setCerId(mCerID);
		mUserBean.setCertificateNo(mAOperationNo);
		mUserBean.setRadioCallNo(mRadioCallno);
		mUserBean.setBirthday(mBirthday);
		mUserBean.setNation(mNation);
		mUserBean.setDiploma(mEducationDegree);
		mUserBean.setTelephone(mMobilePhone);
		mUserBean.setQq(mQQ);
		mUserBean.setEmail(mEmail);
		mUserBean.setDeliveryProvince(mProvince);
		mUserBean.setDeliveryCity(mCity);
		mUserBean.setDeliveryStreet(mAddressStreet);
		mUserBean.setDeliveryPostcode(mPostalPostcode);
		mUserBean.setIDCardPic(mIDCertificatePic);
		mUserBean.setCertificatePic(mATestCertificatePic);
		mUserBean.setIDScanPic(mOneInchCertificatePic);
		mUserBean.setResidencePermitPic(mResidencePic);

		Intent intent = new Intent(mContext, PreviewSignUpActivity.class);
		intent.putExtra("userinfo", mUserBean);
		// Request code 12, with "update" set to "0"; a result code 20 from this screen makes
		// onActivityResult close this screen too.
		intent.putExtra("update", "0");
		startActivityForResult(intent, 12);
	}

	// 判断信息是否为空
	private boolean isNotNull(String mInfo) {
		return !StringHelper.isEmpty(mInfo);
	}

	/** 焦点监听器 */
	private class CerIDOnFocusChanageListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs only when the ID field loses focus, and updates mCerID before deriving the
			// birthday.
			if (v.getId() == testCardIdEdit.getId() && !hasFocus) {
				// 失去焦点 根据证件号码自动填充出生日期
				mCerID = testCardIdEdit.getText().toString().trim();
				autoInputBirthday();
			}
		}
	}

	/** 根据身份证号码自动填充出身日期 */
	private void autoInputBirthday() {
		// The birthday text is overwritten only when getBirAgeSex returns a non-empty map, using
		// its "birthday" entry; otherwise the text is left as it is.
		if (!StringHelper.isEmpty(mCerID)) {
			Map<String, String> maps = StringHelper.getBirAgeSex(mCerID);
			if (maps != null && maps.size() > 0) {
				String bstr = "";
				bstr += maps.get("birthday");
				testBirthdayText.setText(bstr);
			}
		}
	}
}
