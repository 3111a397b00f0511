/*
 * Shows one sign-up record for a final check and sends it to the server. getData picks where the
 * record comes from: when the "showsaveinfo" extra equals "1", it is fetched using the stored
 * "cerid" and the modify/submit row is hidden; otherwise it is taken from the "userinfo" extra.
 * showModifyInfo copies the bean into the string fields and fills the views, loading photos
 * through showUrlImg. Those same fields are what commitToServer posts after the user confirms. A
 * successful submit stores the ID number under "cerid", the key getNetUserInfo reads, and closes
 * the screen with result code 20.
 */
package com.mivalio.signupactivity;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivalio.R;
import com.mivalio.application.BaseApplication;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.SignUpInfoBean;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.task.APIService;
import com.mivalio.task.BaseCallModel;
import com.mivalio.task.MyCallBack;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.CommonUtil;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 预览
 */
public class PreviewSignUpActivity extends BaseActivity {
    /**
     * These fields are filled by PreviewSignUpActivity$$ViewBinder during ButterKnife.bind in
     * initView. They are package-private because that binder writes them directly, and they hold
     * null until binding.
     */
    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.test_type_text)
    TextView testTypeText;
    @Bind(R.id.test_name_edit)
    EditText testNameEdit;
    @Bind(R.id.test_name_pinyin_edit)
    EditText testNamePinyinEdit;
    @Bind(R.id.test_sex_text)
    TextView testSexText;
    @Bind(R.id.test_card_id_edit)
    EditText testCardIdEdit;
    @Bind(R.id.a_operation_number_edit)
    EditText aOperationNumEdit;
    @Bind(R.id.radio_call_sign_edit)
    EditText radioCallSignEdit;
    @Bind(R.id.test_birthday_text)
    TextView testBirthdayText;
    @Bind(R.id.test_nation_edit)
    EditText testNationEdit;
    @Bind(R.id.test_degree_education_edit)
    EditText testDegreeEducationEdit;
    @Bind(R.id.test_mobile_telephoen_edit)
    EditText testMobileTelephoenEdit;
    @Bind(R.id.test_qq_edit)
    EditText testQqEdit;
    @Bind(R.id.test_email_edit)
    EditText testEmailEdit;
    @Bind(R.id.test_postal_address_text)
    TextView testPostalAddrestText;
    @Bind(R.id.test_address_street_edit)
    EditText testAddressStreetEdit;
    @Bind(R.id.test_postal_address_postcode_edit)
    EditText testPostalAddressPostcodeEdit;
    @Bind(R.id.one_inch_img)
    ImageView oneInchImg;
    @Bind(R.id.card_img)
    ImageView cardImg;
    @Bind(R.id.a_certificate_img)
    ImageView mAcertificateImg;
    @Bind(R.id.residence_img)
    ImageView residenceImg;
    @Bind(R.id.upload_a_certificate_rela)
    RelativeLayout mACertificateRela; //上传A证所在的布局
    @Bind(R.id.signup_modify_lin)
    LinearLayout mModifyLin;
    @Bind(R.id.aoperation_lin)
    LinearLayout mAOperationLin;
    @Bind(R.id.b_view)
    View mDivideView;
    @Bind(R.id.radio_call_lin)
    LinearLayout mRadioCallLin ;

    /**
     * Set to this activity in initView and used as the context for dialogs, stored values and
     * callbacks.
     */
    private Context mContext;
    //报名信息
    private SignUpInfoBean mUserBean;
    /*
    showsaveinfo等于1时，从服务器获取信息显示，该页面只是查看，不可以修改
     */
    private String isVerifyPassed;//审查是否通过
    /**
     * This field and the string fields below through the picture paths are copied from mUserBean
     * in showModifyInfo. They are also the values commitToServer sends, so they hold real data
     * only after a record has been shown.
     */
    private String mTestType;//考试类型
    private String mExamineeName;//考生姓名
    private String mNamePinyin;  //姓名拼音
    private String mSex; //性别  0:男  其他:女
    private String mCerID; //身份证号码
    private String mAOperationNo; //A类操作证书编号
    /**
     * Starts as an empty string, but showModifyInfo overwrites it with whatever the bean holds.
     */
    private String mRadioCallno = ""; //呼号
    private String mBirthday;//出生年月
    private String mNation; //民族
    private String mEducationDegree; //教育程度
    private String mMobilePhone;//手机
    private String mQQ; //QQ号
    private String mEmail;  //邮箱
    private String mProvince;  //省
    private String mCity;     //市
    private String mAddressStreet; //街道
    private String mPostalPostcode; //邮编
    /**
     * Defaults to "1", but getData replaces it with the "update" intent extra, which is null when
     * the extra is absent. It is then sent in the sign-up request.
     */
    private String mUpdate = "1"; //是否为修改
    /**
     * Relative picture paths from the record. showUrlImg joins each one to the server base, while
     * commitToServer sends them back still relative.
     */
    private String mOneInchCertificatePic = "";
    private String mATestCertificatePic = "";
    private String mIDCertificatePic = "";
    private String mResidencePic = "";
    /**
     * Both are set in getData. Every request here goes through mService, so getData must run
     * before getNetUserInfo or commitToServer.
     */
    private APIService mService;
    private ApiServiceManager mApiServiceManager;

    /**
     * Binding comes right after setContentView because ButterKnife looks views up in the layout
     * just set; the bound fields are unusable before this.
     */
    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_preview_online_signup);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.online_sign_preview));
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    /**
     * Uses mContext and mModifyLin, so initView must already have run. The API service is prepared
     * first because both branches may lead to a request.
     */
    @Override
    protected void getData() {
        isVerifyPassed = getIntent().getStringExtra("showsaveinfo");
        mUpdate = getIntent().getStringExtra("update");
        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();
        //当进来如果审查通过后，需要去服务器上拿信息回来显示,并且隐藏修改提交按钮
        if ("1".equals(isVerifyPassed)) {
            // This loading dialog is closed by getNetUserInfo's callback, on both success and
            // failure.
            MyDialog.onCreateDialog(mContext, getString(R.string.loading));
            //当进来如果审查通过后，需要去服务器上拿信息回来显示
            getNetUserInfo();
            // The row is hidden at once, before the response arrives.
            mModifyLin.setVisibility(View.GONE); //隐藏修改提交按钮的控件
        } else {
            // If this extra is missing, mUserBean stays null; the first access in showModifyInfo
            // then throws, and its catch prints the error.
            mUserBean = (SignUpInfoBean) getIntent().getSerializableExtra("userinfo");
            showModifyInfo();
        }
    }

    //当进来如果审查通过后，需要去服务器上拿信息回来显示
    private void getNetUserInfo() {
        // The lookup key is read from "cerid", the same key commitToServer writes after a
        // successful submit. It is sent together with the app version name and the current project
        // id.
        String mCerid = CommonStore.readString(mContext, "cerid");
        BaseApplication baseApplication = (BaseApplication) getApplication();
        Call<SignUpInfoBean> call1 = mService.getSignupInfo(UtilOperation.getVersionName(mContext), mCerid, baseApplication.getCurrentProject().getProjId());
        MyCallBack<SignUpInfoBean> callback = new MyCallBack<SignUpInfoBean>() {
            @Override
            public void onSuc(Response<SignUpInfoBean> response) {
                MyDialog.onfinishDialog();
                // The call is asynchronous, so the views are filled only here, once the body has
                // replaced any earlier bean.
                mUserBean = response.body();
                //获取到信息后，显示界面
                showModifyInfo();
            }

            @Override
            public void onFail(String message) {
                MyDialog.onfinishDialog();
                // On failure the dialog is dismissed, a toast shows the message, and the views
                // stay unfilled.
                ToastUtil.makeShortText(mContext, "失败" + message);
            }
        };
        call1.enqueue(callback);
    }

    /**
     * Both buttons reach this method through the binder's listeners, and the view id selects the
     * action.
     */
    @OnClick({R.id.signup_modify_btn, R.id.signup_submit_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_modify_btn:
                // Modify simply closes this screen without setting a result.
                finish();
                break;
            case R.id.signup_submit_btn:
                //检查个人信息修改（a）是否符合报名规范，
                // （b）个人信息均由考生本人填写并对修改后的信息真实性负责，（c）符合规范时可点击“提交”按钮提交。
                MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.commit_verify_info), true, new MyDialog.CommitConfiListener() {

                    @Override
                    public void onClik() {
                        // Submission starts only from this confirm callback.
                        commitSingUpInfo();
                    }
                });

                break;
        }
    }

    /**
     * 显示报名人员信息的界面
     */
    private void showModifyInfo() {
        // All steps share one try block. Any exception, for example from a null bean or a null
        // picture path reaching showUrlImg, is printed and the remaining steps are skipped. Views
        // after the failing line therefore stay unfilled.
        try {
            mTestType = mUserBean.getTestType();
            mExamineeName = mUserBean.getNameCN();
            mNamePinyin = mUserBean.getNameEN();
            mSex = mUserBean.getSex();
            mCerID = mUserBean.getCerId();
            mAOperationNo = mUserBean.getCertificateNo();
            mRadioCallno = mUserBean.getRadioCallNo();
            mBirthday = mUserBean.getBirthday();
            mNation = mUserBean.getNation();
            mEducationDegree = mUserBean.getDiploma();
            mMobilePhone = mUserBean.getTelephone();
            mQQ = mUserBean.getQq();
            mEmail = mUserBean.getEmail();
            mProvince = mUserBean.getDeliveryProvince();
            mCity = mUserBean.getDeliveryCity();
            mAddressStreet = mUserBean.getDeliveryStreet();
            mPostalPostcode = mUserBean.getDeliveryPostcode();
            mOneInchCertificatePic = mUserBean.getIDScanPic();
            mATestCertificatePic = mUserBean.getCertificatePic();
            mIDCertificatePic = mUserBean.getIDCardPic();
            mResidencePic = mUserBean.getResidencePermitPic();

            testNameEdit.setText(mExamineeName);
            testNamePinyinEdit.setText(mNamePinyin);
            // Only the exact string "0" shows male; any other value, including null, shows female.
            if ("0".equals(mSex)) {
                testSexText.setText(getString(R.string.male));
            } else {
                testSexText.setText(getString(R.string.female));
            }
            testCardIdEdit.setText(mCerID);
            testBirthdayText.setText(mBirthday);
            testNationEdit.setText(mNation);
            testDegreeEducationEdit.setText(mEducationDegree);
            testMobileTelephoenEdit.setText(mMobilePhone);
            testQqEdit.setText(mQQ);
            testEmailEdit.setText(mEmail);
            // Province and city are joined with no separator, e.g. "A" and "B" give "AB".
            testPostalAddrestText.setText(mProvince + mCity);
            testAddressStreetEdit.setText(mAddressStreet);
            testPostalAddressPostcodeEdit.setText(mPostalPostcode);

            //拼接图片完整路径
            String BASE_URL = CommonStore.readString(mContext, "server");
            // With no stored server, the built-in ApiServiceManager.SERVER is used unchanged.
            // Otherwise the base is IP_ADD_PRE + host + ":" + port, with the port falling back to
            // COMMON_PORT; e.g. host "h" and port "8080" give IP_ADD_PRE + "h:8080".
            if (StringHelper.isEmpty(BASE_URL)) {
                BASE_URL = ApiServiceManager.SERVER;
            } else {
                String BASE_PORT = CommonStore.readString(mContext, "serverport");
                if (StringHelper.isEmpty(BASE_PORT)) {
                    BASE_PORT = ApiServiceManager.COMMON_PORT;
                }
                BASE_URL = ApiServiceManager.IP_ADD_PRE + BASE_URL + ":" + BASE_PORT;
            }

            //解析，显示一寸照和身份证照，居住证照
            showUrlImg(BASE_URL, mOneInchCertificatePic, oneInchImg);
            showUrlImg(BASE_URL, mIDCertificatePic, cardImg);
            // The residence picture is optional, so an empty path skips loading and leaves that
            // image view as it is.
            if (!StringHelper.isEmpty(mResidencePic)) {
                showUrlImg(BASE_URL, mResidencePic, residenceImg);
            }
            // Any type other than "A" is treated as the second kind. For it, the A-certificate
            // upload area, the operation-number row, the call-sign row and the divider are made
            // visible and filled. For "A" their visibility stays as the layout defines it.
            if (mTestType.equals("A")) {
                testTypeText.setText(getString(R.string.typea_test));
            } else {
                testTypeText.setText(getString(R.string.typeb_test));
                mACertificateRela.setVisibility(View.VISIBLE);
                mAOperationLin.setVisibility(View.VISIBLE);
                mRadioCallLin.setVisibility(View.VISIBLE);
                mDivideView.setVisibility(View.VISIBLE);
                aOperationNumEdit.setText(mAOperationNo);
                radioCallSignEdit.setText(mRadioCallno);
                //显示A证照片
                showUrlImg(BASE_URL, mATestCertificatePic, mAcertificateImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //---解析，显示一寸照和身份证照，居住证照--------
    private void showUrlImg(String BASE_URL, String imgUrl, ImageView mImg) {
        // Paths lacking ".jpg" or "_" are ignored, and the image view keeps whatever it showed
        // before.
        if (!imgUrl.contains(".jpg") || !imgUrl.contains("_")) {
            return;
        }
        int start = imgUrl.indexOf("_");
        int end = imgUrl.indexOf(".");
        // Only the text between the first "_" and the first "." goes through CommonUtil.str2Utf8;
        // the prefix up to "_" and the suffix from "." are kept as they are. For example,
        // "p/1_ab.jpg" becomes BASE_URL + "p/1_" + str2Utf8("ab") + ".jpg".
        String oneInch = BASE_URL + imgUrl.substring(0, start + 1) + CommonUtil.str2Utf8(imgUrl.substring(start + 1, end)) + imgUrl.substring(end);
        //获取到图片路径，使用第三方，将图片显示出来
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false) //是否在内存中缓存
                .cacheOnDisk(false) //是否在本地硬盘中缓存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Memory and disk caching are both off, so each call downloads the picture again; RGB_565
        // uses two bytes per pixel and drops alpha.
        ImageLoader.getInstance().displayImage(oneInch, mImg, options);

    }


    /**
     * 提交报名资料
     */
    private void commitSingUpInfo() {
        // The upload dialog opened here is closed by commitToServer's callback, on both success
        // and failure.
        MyDialog.onCreateDialog(mContext, getString(R.string.upload_to_server));
        commitToServer();

    }


    /**
     * 上传到服务器
     */
    private void commitToServer() {
        // Values longer than 8 characters are rebuilt from fixed positions: characters 0-3, then
        // 5-6, then 8 onward, joined with dots. So "2000-01-15" becomes "2000.01.15". The field
        // itself is overwritten, and running this again on "2000.01.15" gives the same string.
        if (!StringHelper.isEmpty(mBirthday) && mBirthday.length() > 8) {
            mBirthday = mBirthday.substring(0, 4) + "." + mBirthday.substring(5, 7) + "." + mBirthday.substring(8);
        }
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // Most text values go through StringHelper.encodeURL. Test type, ID number, postcode,
        // phone, QQ and email are passed as they are.
        Call<BaseCallModel> call1 = mService.signUp(mTestType, mCerID, baseApplication.getCurrentProject().getProjId(), StringHelper.encodeURL(mSex), StringHelper.encodeURL(mBirthday), StringHelper.encodeURL(mProvince), StringHelper.encodeURL(mCity), StringHelper.encodeURL(mAddressStreet), mPostalPostcode, mMobilePhone, mQQ, StringHelper.encodeURL(mNation), StringHelper.encodeURL(mEducationDegree), mEmail, StringHelper.encodeURL(mIDCertificatePic), StringHelper.encodeURL(mOneInchCertificatePic), StringHelper.encodeURL(mATestCertificatePic), StringHelper.encodeURL(mNamePinyin), StringHelper.encodeURL(mExamineeName), StringHelper.encodeURL(mUpdate), StringHelper.encodeURL(mAOperationNo), StringHelper.encodeURL(mRadioCallno), StringHelper.encodeURL(mResidencePic));
        MyCallBack<BaseCallModel> callback = new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(Response<BaseCallModel> response) {
                // The dialog closes first. Then the ID number is saved under "cerid", so a later
                // visit with "showsaveinfo" equal to "1" can fetch this record.
                MyDialog.onfinishDialog();
                //提交成功后，保存身份证号码
                CommonStore.storeString(mContext, "cerid", mCerID);
                // The closing dialog has a single button, and only its callback ends the screen.
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.to_examine_text), false, true, false, new MyDialog.CommitConfiListener() {


                    @Override
                    public void onClik() {
                        // Result code 20 is set only here, which tells a successful submit apart
                        // from the modify path that finishes without a result.
                        setResult(20);
                        finish();

                    }
                });

            }

            @Override
            public void onFail(String message) {
                MyDialog.onfinishDialog();
                // A failure leaves all fields unchanged, so the user can confirm the submit again
                // from the same screen.
                Toast.makeText(mContext, "提交失败" + message, Toast.LENGTH_SHORT).show();
            }
        };
        call1.enqueue(callback);
    }

}
