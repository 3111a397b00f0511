/*
 * Runs the first step of an online exam sign-up form. It restores stored answers into the views
 * and lets the user fill fields by typing, through pickers and by choosing photos. It then
 * validates the form, uploads the photos and opens a preview screen with the collected data. The
 * m-prefixed String fields mirror the form: they are filled from CommonStore on start, from picker
 * callbacks while editing, and from the views again in commitSingUpInfo. mTestType switches
 * between an "A" layout and a "B" layout with extra required items. Photo handling shares
 * mTakePicType and capfile across the upload click, onActivityResult and showUploadImg, and
 * uploadImgToServer counts finished requests in currentPosi before opening PreviewSignUpActivity.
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
 * 在线报名第一步，填写信息
 */
public class OnlineSignUpActivity extends BaseActivity {

    @Bind(R.id.title_name_text)
    TextView titleNameText;

    @Bind(R.id.btn_back)
    ImageView titleBackImg;

    @Bind(R.id.test_type_text)
    TextView testTypeText;

    @Bind(R.id.test_name_edit)
    EditText testNameEdit;

    @Bind(R.id.test_name_pinyin_edit)
    EditText testNamePinyinEdit;

    @Bind(R.id.test_sex_text)
    TextView testSexText;

    @Bind(R.id.test_card_id_edit)
    TextView testCardIdEdit;

    @Bind(R.id.a_operation_number_edit)
    EditText aOperationNumEdit;

    @Bind(R.id.radio_call_sign_edit)
    EditText radioCallSignEdit;

    @Bind(R.id.test_birthday_text)
    TextView testBirthdayText;

    @Bind(R.id.test_nation_text)
    TextView testNationText;

    @Bind(R.id.test_degree_education_text)
    TextView testDegreeEducationText;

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
    RelativeLayout mACertificateRela;

    @Bind(R.id.aoperation_lin)
    LinearLayout mAOperationLin;

    @Bind(R.id.b_view)
    View mDivideView;

    @Bind(R.id.radio_call_lin)//无线电呼号
    LinearLayout mRadioCallLin;

    private Context mContext;
    /**
     * Captured once in getData. Both the picker's year range and judgeTimeIsRight compare against
     * this instant, not a fresh clock reading.
     */
    private Calendar calendar;
    private TimePopupWindow pwTime;
    /**
     * Replaced by a new instance each time the photo popup opens. Album and crop results are
     * always handled through whichever instance is current.
     */
    private SelectPhotoManager mSelectPhotoManager;
    /**
     * Inflated separately from the content view and used only as the anchor handed to the date and
     * photo popups.
     */
    private View mParentView;
    /**
     * Target file for the photo being picked. Each upload click sets it before the popup opens,
     * and setCropedImg, setPhotoNoCrop and showUploadImg read it when the result comes back.
     * Another upload click in between redirects the result to the new file.
     */
    private File capfile;
    private ApiServiceManager mApiServiceManager;
    private APIService mService;
    private SelectTypeManager mSelectTypeManager;
    private SignUpInfoBean mUserBean;

    /**
     * Holds "A" or "B". It stays empty until the user chooses or a saved value is restored, and
     * commitSingUpInfo rejects it while empty.
     */
    private String mTestType;
    private String mExamineeName;
    private String mNamePinyin;
    /**
     * Holds the code "0" or "1", set by mOnSexTypeListener or restored. The view only shows the
     * matching localized label.
     */
    private String mSex;
    private String mCerID;
    private String mAOperationNo;
    private String mRadioCallno = "";
    private String mBirthday;
    private String mNation;
    private String mEducationDegree;
    private String mMobilePhone;
    private String mQQ;
    private String mEmail;
    private String mProvince;
    /**
     * After the city picker this holds "city-district". The province goes into mProvince
     * separately.
     */
    private String mCity;
    private String mAddressStreet;
    private String mPostalPostcode;
    /**
     * Must be initialised with init, done in getData, before showCityPicker is called.
     */
    CityPickerView mPicker = new CityPickerView();
    /**
     * Photo slot that the current photo flow targets: "0" A certificate, "1" ID card, "2" one-inch
     * photo, "3" residence permit. uploadImgToServer and setImgAndSavePicPath use the same codes.
     */
    private String mTakePicType = "1";

    /**
     * These hold the local file paths returned by ImageUtils.saveBitmap or restored from storage.
     * A non-empty value means that slot has a photo, which commitSingUpInfo's required checks and
     * commitToServer's choice of uploads both depend on.
     */
    private String mOneInchCertificateFile = "";//小一寸照片
    private String mATestCertificateFile = "";//A类证书可选
    private String mIDCertificateFile = "";//身份证
    private String mResidenceFile = "";//居留证


    @Override
    protected void initView() {
        mContext = this;

        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_online_signup, null);
        // setContentView and ButterKnife.bind must come before any bound field is touched,
        // including the focus listener set on the next line.
        setContentView(R.layout.activity_online_signup);
        ButterKnife.bind(this);//绑定注解
        // The birthday is derived from the ID number only when the ID field loses focus, not on
        // each keystroke.
        testCardIdEdit.setOnFocusChangeListener(new CerIDOnFocusChanageListener());
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.online_sign));
    }

    @Override
    protected void findViews() {
        titleBackImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewSetClickListener() {
        // The binder also routes btn_back to onClick. Both paths end in onClickBack, so the result
        // is the same confirm dialog whichever listener is left set.
        titleBackImg.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // Writes into bound views through getSaveUserInfo and autoInputBirthday, so it must run
        // after initView. mService created here is used later by uploadImgToServer.
        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();

        mSelectTypeManager = new SelectTypeManager();

        calendar = Calendar.getInstance();
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setRange(1950, calendar.get(Calendar.YEAR));//年份范围：1950年至今年
        pwTime.setCyclic(true);//循环滚动

        mSelectPhotoManager = new SelectPhotoManager();

        //读取保存的信息
        getSaveUserInfo();

        //加载城市选择器
        mPicker.init(this);

        //从登陆页获取cerID 去自动输入Birthday
        if (StringHelper.isEmpty(mCerID)) {
            // The login screen's ID is used only when no ID was saved, so a saved ID wins.
            mCerID = CommonStore.readString(mContext, "loginidcard");
        }
        // Runs after the saved profile has been shown. A birthday parsed from the ID therefore
        // replaces any saved birthday text.
        autoInputBirthday();
    }


    /**
     * 获取已经保存的信息 如果有
     */
    private void getSaveUserInfo() {
        // Each storage key maps to one field. The four image keys hold local file paths, not
        // server names. showModifyInfo at the end pushes every value into the views.
        mTestType = CommonStore.readString(mContext, "testtype");
        mExamineeName = CommonStore.readString(mContext, "namecn");
        mNamePinyin = CommonStore.readString(mContext, "nameen");
        mSex = CommonStore.readString(mContext, "sex");
        mCerID = CommonStore.readString(mContext, "cerid");
        mAOperationNo = CommonStore.readString(mContext, "aoperationno");

        // Replaces the "" initializer with whatever value is stored under this key.
        mRadioCallno = CommonStore.readString(mContext, "radiocallno");

        mBirthday = CommonStore.readString(mContext, "birthday");
        mNation = CommonStore.readString(mContext, "nation");
        mEducationDegree = CommonStore.readString(mContext, "educationdegree");
        mMobilePhone = CommonStore.readString(mContext, "phone");
        mQQ = CommonStore.readString(mContext, "qq");
        mEmail = CommonStore.readString(mContext, "email");
        mProvince = CommonStore.readString(mContext, "province");
        mCity = CommonStore.readString(mContext, "city");
        mAddressStreet = CommonStore.readString(mContext, "address");
        mPostalPostcode = CommonStore.readString(mContext, "postcode");

        mOneInchCertificateFile = CommonStore.readString(mContext, "oneinchimg");
        mATestCertificateFile = CommonStore.readString(mContext, "atestimg");
        mIDCertificateFile = CommonStore.readString(mContext, "ceridimg");
        mResidenceFile = CommonStore.readString(mContext, "residenceimg");

        showModifyInfo();
    }

    /*********************************************** 按下返回键时 *********************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the upload success counter whenever the screen becomes active again, so the next
        // submit counts from zero.
        currentPosi = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the system never closes the screen
        // directly. The screen closes only if the user confirms the dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onClickBack() {
        //提示退出当前界面
        MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.uncommit_user_info), true, new MyDialog.CommitConfiListener() {
            @Override
            public void onClik() {
                // Runs only from the dialog's confirm callback. Dismissing the dialog keeps the
                // screen and its unsaved input.
                finish();
            }
        });
    }


    @OnClick({R.id.btn_back, R.id.test_type_lin, R.id.postal_address_lin, R.id.signup_nation_lin, R.id.signup_degree_lin,
            R.id.signup_sex_lin, R.id.signup_confirm_btn, R.id.signup_birthday_lin, R.id.upload_a_certificate_rela, R.id.upload_one_inch_rela,
            R.id.upload_card_rela, R.id.upload_residence_permit_rela})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onClickBack();
                break;

            case R.id.test_type_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.select_test_type), mOnTypeListener,
                        getResources().getStringArray(R.array.test_select_type));
                break;

            case R.id.signup_nation_lin:
                Intent intent = new Intent(mContext, SelectNationActivity.class);
                // Request code 12 is passed here, but onActivityResult reads the nation by result
                // code 22, not by this request code.
                startActivityForResult(intent, 12);
                break;

            case R.id.signup_degree_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.degree_education), mOnEducatTypeListener,
                        getResources().getStringArray(R.array.education_degree_select_type));
                break;

            case R.id.postal_address_lin:
                // The current address text seeds the picker's starting selection.
                String selectCity = testPostalAddrestText.getText().toString();
                selectCity = selectCity.trim();
                CityConfig cityConfig = new CityConfig.Builder().build();
                if (StringHelper.isEmpty(selectCity)) {
                    // Fixed three-part default, used when no address has been chosen, so the split
                    // below has province, city and district parts.
                    selectCity = "山东省-济南市-市中区";
                }
                if (!StringHelper.isEmpty(selectCity)) {
                    // Reads "province-city-district"; a saved profile holds "province-city" only.
                    String[] strarr = selectCity.split("-");
                    cityConfig.setDefaultProvinceName(strarr[0]);
                    cityConfig.setDefaultCityName(strarr[1]);
                    if (strarr.length > 2) cityConfig.setDefaultDistrict(strarr[2]);
                }
                // Config and listener are replaced on every click, so each picker session starts
                // from the text as it is now.
                mPicker.setConfig(cityConfig);
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        mProvince = province.getName();
                        // Example: choosing province P, city C and district D sets mProvince to
                        // "P", mCity to "C-D" and the text to "P-C-D". That matches the three-part
                        // form split above when the picker opens next time.
                        mCity = city.getName() + "-" + district.getName();
                        String selectCity = mProvince + "-" + mCity;
                        testPostalAddrestText.setText(selectCity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mPicker.showCityPicker();
                break;

            case R.id.signup_sex_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.select_sex_type), mOnSexTypeListener,
                        getResources().getStringArray(R.array.sex_select_type));
                break;

            case R.id.signup_birthday_lin:
                CommonUtil.hideSoftInput(mContext);
                String birth = testBirthdayText.getText().toString().trim();
                Date date = null;
                if (!StringHelper.isEmpty(birth)) {
                    // A non-empty birthday text is parsed back into a Date to preselect the
                    // picker. When the text is empty, null is passed.
                    date = UtilOperation.converToDate(birth);
                }
                pwTime.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0, date);
                // The chosen date goes through mBirthdayListener, which rejects future dates
                // before writing the text.
                pwTime.setOnTimeSelectListener(mBirthdayListener);
                break;

            //上传小一寸照片
            case R.id.upload_one_inch_rela:
                // Each upload case sets its slot code and a fixed file name in the shared
                // saveImage directory, so picks for the same slot always reuse one file name.
                mTakePicType = "2";
                capfile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "oneinch.jpg");
                // Creates the directory for capfile before the picker or cropper writes into that
                // file.
                UtilOperation.createFileDirectory(capfile);
                showPopSelectPic();
                break;

            //上传身份证照片
            case R.id.upload_card_rela:
                mTakePicType = "1";
                capfile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "idcer.jpg");
                UtilOperation.createFileDirectory(capfile);
                showPopSelectPic();
                break;

            //上传A类证书 可选
            case R.id.upload_a_certificate_rela:
                mTakePicType = "0";
                capfile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "atestcer.jpg");
                UtilOperation.createFileDirectory(capfile);
                showPopSelectPic();
                break;

            //上传居留证 可选
            case R.id.upload_residence_permit_rela:
                mTakePicType = "3";
                capfile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "residence.jpg");
                UtilOperation.createFileDirectory(capfile);
                showPopSelectPic();
                break;

            //点击提交按钮
            case R.id.signup_confirm_btn:
                commitSingUpInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 选择上传照片
     */
    public void showPopSelectPic() {
        // Photo selection is gated on name, ID and phone, since uploadImgToServer sends them with
        // each image. The checks run in order: empty name, empty ID, empty phone, phone format,
        // then ID format. Only the first failure is toasted. An empty or malformed phone shows the
        // same message, and so does an empty or malformed ID.
        CommonUtil.hideSoftInput(mContext);
        mExamineeName = testNameEdit.getText().toString().trim();
        mCerID = testCardIdEdit.getText().toString().trim();
        mMobilePhone = testMobileTelephoenEdit.getText().toString().trim();
        if (StringHelper.isEmpty(mExamineeName)) {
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
            //判断格式均正确，选择照片
            initPhotoPopWindow();
        }
    }

    /**
     * 初始化popupwindow
     */
    private void initPhotoPopWindow() {
        // A fresh manager is created on every open. mOnSelectPhotoListener reads the field, so it
        // acts on this new instance.
        mSelectPhotoManager = new SelectPhotoManager();
        mSelectPhotoManager.showPopWindow(mContext, mParentView);
        mSelectPhotoManager.selectPicPopWindow(mOnSelectPhotoListener);
    }

    /*********************************************** 点击图片上传 *********************************************/
    private SelectPhotoManager.OnSelectPicListener mOnSelectPhotoListener = new SelectPhotoManager.OnSelectPicListener() {
        @Override
        public void onSelectPhoto() {
            // This listener offers only an album pick without cropping; its result arrives as
            // request code 18.
            mSelectPhotoManager.selectAlbumPhotoNoCrop(mContext);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so cancelled results are ignored entirely, including the custom
        // codes below.
        if (resultCode != 0) {
            // The outer switch is on resultCode. RESULT_OK is then split by request code, while
            // 15, 20 and 22 are result codes set by other screens and are handled whatever the
            // request code was.
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        // 18 is an album pick without crop. A null data means no image was
                        // returned, so the slot stays unchanged.
                        case 18:
                            //相册图片不需裁剪
                            if (null != data) {
                                setPhotoNoCrop(data);
                            }
                            break;

                        // 19 is a crop result. The cropped image is read from capfile, not from
                        // data.
                        case 19:
                            //剪切后设置图片
                            setCropedImg();
                            break;

                        default:
                            break;
                    }
                    break;

                case 15: //选择地址返回
                    showModifyInfo(data, testPostalAddrestText);
                    break;

                case 20:
                    // Passes result 20 on to this screen's own caller and closes, so both screens
                    // leave together.
                    setResult(20);
                    finish();
                    break;

                case 22: //选择民族
                    // Sets only the label. mNation is read back from this text at submit time.
                    testNationText.setText(data.getStringExtra("nation"));
                    break;

                default:
                    break;
            }
        }
    }

    private void showModifyInfo(Intent data, TextView textView) {
        // Joins province and city with no separator before writing the address text, unlike the
        // "-" joined form built by showModifyInfo() and the city picker.
        mProvince = data.getStringExtra("province");
        mCity = data.getStringExtra("city");
        TextView textviewss = (TextView) findViewById(R.id.test_postal_address_text);
        textviewss.setText(mProvince + mCity);
    }


    /**
     * 获取剪切的图片
     */
    public void getCropImageIntent(Uri photoUri) {
        // The crop writes into capfile, the same file setCropedImg later decodes for request 19.
        mSelectPhotoManager.cropImage(mContext, photoUri, capfile, 170, 110);
    }

    /**
     * 设置剪切完成后图片状态
     */
    private void setCropedImg() {
        // If the cropper wrote no file, nothing is shown and the slot keeps its previous photo and
        // path.
        if (capfile.exists()) {
            //将剪切后的图片文件转换为bitmap
            Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
            showUploadImg(bmp);
        }

    }

    /**
     * 实现相册选取图片不需裁剪
     */
    private void setPhotoNoCrop(Intent data) {
        // The album image is handed to the manager together with capfile. The bitmap reaches the
        // view only through the size-check callback below.
        mSelectPhotoManager.albumResultNoCrop(data.getData(), capfile, mContext,
                new SelectPhotoManager.OnAlbumResultListener() {
                    @Override
                    public void onGetSuccess(final Bitmap bmp, File file) {
                        // The one-inch size check runs whichever slot mTakePicType names. Unless
                        // it calls onRightSize, the image is neither shown nor its path stored.
                        mSelectPhotoManager.judgeOneInchImg(bmp, new SelectPhotoManager.InchJudgeListener() {
                            @Override
                            public void onRightSize() {
                                //尺寸符合要求时显示图片
                                showUploadImg(bmp);
                            }
                        });
                    }

                    @Override
                    public void onGetFail() {

                    }
                });
    }

    private void showUploadImg(Bitmap mBmp) {
        //判断是上传哪个图片
        if ("0".equals(mTakePicType)) {
            mAcertificateImg.setImageBitmap(mBmp);
            mATestCertificateFile = ImageUtils.saveBitmap(mContext, capfile.getAbsolutePath());
        } else if ("1".equals(mTakePicType)) {
            cardImg.setImageBitmap(mBmp);
            mIDCertificateFile = ImageUtils.saveBitmap(mContext, capfile.getAbsolutePath());
        } else if ("2".equals(mTakePicType)) {
            oneInchImg.setImageBitmap(mBmp);
            mOneInchCertificateFile = ImageUtils.saveBitmap(mContext, capfile.getAbsolutePath());
        } else if ("3".equals(mTakePicType)) {
            residenceImg.setImageBitmap(mBmp);
            mResidenceFile = ImageUtils.saveBitmap(mContext, capfile.getAbsolutePath());
        }
    }

    /**
     * 上传后服务器返回的图片地址
     */
    private String mOneInchCertificatePic = "";//小一寸照片
    /**
     * These fields receive the file names from each upload's response and are copied into the
     * preview bean. The local path fields above are not passed on.
     */
    private String mATestCertificatePic = "";//A类证书可选，上传
    private String mIDCertificatePic = "";//身份证
    private String mResidencePic = "";//居留证

    /**
     * 已上传成功的照片数
     */
    private int currentPosi = 0;

    /**
     * Sends one request per slot code in array, all enqueued together. Each success stores its
     * returned name and increments currentPosi, and only when the count equals array.length is the
     * dialog closed and the preview opened. A failure closes the dialog and shows a toast without
     * incrementing, so the preview never opens for that submit even if the other requests succeed.
     */
    private void uploadImgToServer(final String[] array) {
        String picParams = "";
        File mUploadFile = null;
        // Counts from zero for this submission, independent of earlier attempts.
        currentPosi = 0;
        for (int i = 0; i < array.length; i++) {//图片个数
            // Each callback keeps its own copy of the loop index, so a response maps back to the
            // slot code it was sent for.
            final int index = i;
            // The slot code, not the array position, picks the server field. Example: {"2","1"}
            // sends the one-inch photo as "idScan", then the ID photo as "idCard".
            if ("0".equals(array[i])) {
                picParams = "certificate";//有可能不传
                mUploadFile = new File(mATestCertificateFile);
            } else if ("1".equals(array[i])) {
                picParams = "idCard";//必选
                mUploadFile = new File(mIDCertificateFile);
            } else if ("2".equals(array[i])) {
                picParams = "idScan";//必选
                mUploadFile = new File(mOneInchCertificateFile);
            } else if ("3".equals(array[i])) {
                picParams = "residence";//有可能不传
                mUploadFile = new File(mResidenceFile);
            }
            BaseApplication baseApplication = (BaseApplication) getApplication();
            // Each request also carries the name converted by str2Utf8, the ID, the current
            // project's id and the phone number, all taken from the fields validated earlier.
            Call<BaseCallModel> call = mService.uploadImg(picParams, CommonUtil.str2Utf8(mExamineeName), mCerID,
                    baseApplication.getCurrentProject().getProjId(), mMobilePhone,
                    UtilOperation.filesToMultipartBody(mUploadFile));
            call.enqueue(new MyCallBack<BaseCallModel>() {
                @Override
                public void onSuc(Response<BaseCallModel> response) {
                    setImgAndSavePicPath(response.body().fileName, array[index]);//返回图片地址
                    currentPosi++;
                    if (currentPosi == array.length) {//全部上传结束
                        MyDialog.onfinishDialog();
                        toPreviewActivity();
                    }
                }

                @Override
                public void onFail(String message) {
                    MyDialog.onfinishDialog();
                    Toast.makeText(mContext, "提交图片失败" + message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setImgAndSavePicPath(String imgUrl, String type) {
        if ("0".equals(type)) {
            mATestCertificatePic = imgUrl;
        } else if ("1".equals(type)) {
            mIDCertificatePic = imgUrl;//必选项
        } else if ("2".equals(type)) {
            mOneInchCertificatePic = imgUrl;//必选项
        } else if ("3".equals(type)) {
            mResidencePic = imgUrl;
        }
    }


    /**
     * 获取时间选择器的时间并且判断是否在当前时间之前
     */
    private boolean judgeTimeIsRight(Date date) {
        // Splits getTime's text at fixed positions: characters 0–3 are the year, 5–6 the month,
        // and 8 onward the day. It then compares field by field with calendar. An earlier year
        // passes; the same year with an earlier month passes; the same year and month pass when
        // the day is at most today's, so today itself is accepted. Anything later toasts and
        // returns false.
        boolean isRight = true;
        int year = calendar.get(Calendar.YEAR);//当前日期
        int month = calendar.get(Calendar.MONTH) + 1;//Calendar中月份从0开始计数，因此添一
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int selectYear = Integer.parseInt(UtilOperation.getTime(date).substring(0, 4));//选择日期
        int selectMonth = Integer.parseInt(UtilOperation.getTime(date).substring(5, 7));
        int selectDay = Integer.parseInt(UtilOperation.getTime(date).substring(8));

        if (year > selectYear) {
            isRight = true;
        } else if (year == selectYear && month > selectMonth) {
            isRight = true;
        } else if (year == selectYear && month == selectMonth && day >= selectDay) {
            isRight = true;
        } else {
            isRight = false;
            ToastUtil.makeShortText(mContext, getString(R.string.time_over_now));
        }
        return isRight;
    }


    /************************************* 出生日期Listener ****************************************/
    private TimePopupWindow.OnTimeSelectListener mBirthdayListener = new TimePopupWindow.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            if (judgeTimeIsRight(date)) {
                // Only a date on or before today reaches the text. Otherwise the toast from
                // judgeTimeIsRight is the only feedback.
                testBirthdayText.setText(UtilOperation.getTime(date));
            }
        }
    };

    /**************************************** 文化程度监听 **********************************************/
    private SelectTypeManager.OnSelectTypeListener mOnEducatTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            String[] array = getResources().getStringArray(R.array.education_degree_select_type);
            // Stores the label text itself; commitSingUpInfo reads mEducationDegree back from this
            // view.
            testDegreeEducationText.setText(array[position]);
        }
    };

    /**************************************** 性别监听 **********************************************/
    private SelectTypeManager.OnSelectTypeListener mOnSexTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            // Positions other than 0 and 1 are ignored, leaving the previous sex in place.
            if (position == 0) {
                mSex = "0";//男
                testSexText.setText(getString(R.string.male));
            } else if (position == 1) {
                mSex = "1";//女
                testSexText.setText(getString(R.string.female));
            }
        }
    };

    /**************************************** 身份证号焦点监听 **********************************************/
    private class CerIDOnFocusChanageListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.getId() == testCardIdEdit.getId()) {
                // Acts only when focus leaves the field. The typed ID is copied into mCerID first,
                // because autoInputBirthday reads the field, not the view.
                if (!hasFocus) {
                    mCerID = testCardIdEdit.getText().toString().trim();
                    autoInputBirthday();
                }
            }
        }
    }

    private void autoInputBirthday() {
        // Does nothing for an empty ID or a null or empty map. Otherwise the "birthday" entry
        // overwrites the birthday text, replacing any date picked by hand.
        if (!StringHelper.isEmpty(mCerID)) {
            Map<String, String> maps = StringHelper.getBirAgeSex(mCerID);
            if (maps != null && maps.size() > 0) {
                String bstr = "";
                bstr += maps.get("birthday");
                testBirthdayText.setText(bstr);
            }
        }
    }


    /*************************************** 考试类型监听 ****************************************/
    private SelectTypeManager.OnSelectTypeListener mOnTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            // Position 0 selects the A layout and 1 the B layout, so the order of
            // R.array.test_select_type must match.
            if (position == 0) {
                showATestData();
            } else if (position == 1) {
                showBTestData();
            }
        }
    };


    /**
     * 初始化页面填充信息
     */
    private void showModifyInfo() {
        // One try block covers every step, so an exception in one step skips all later fields and
        // images and is only printed.
        try {
            if ("A".equals(mTestType)) {
                showATestData();
            } else if ("B".equals(mTestType)) {
                showBTestData();
            }

            testNameEdit.setText(mExamineeName);

            testNamePinyinEdit.setText(mNamePinyin);

            if ("0".equals(mSex)) {
                testSexText.setText(getString(R.string.male));
            } else if ("1".equals(mSex)) {
                testSexText.setText(getString(R.string.female));
            }

            testCardIdEdit.setText(mCerID);

            aOperationNumEdit.setText(mAOperationNo);

            // The field's current content is kept when no call sign was stored.
            if (!StringHelper.isEmpty(mRadioCallno)) {
                radioCallSignEdit.setText(mRadioCallno);
            }

            testBirthdayText.setText(mBirthday);

            testNationText.setText(mNation);

            testDegreeEducationText.setText(mEducationDegree);

            testMobileTelephoenEdit.setText(mMobilePhone);

            testQqEdit.setText(mQQ);

            testEmailEdit.setText(mEmail);
            String strprovince = "";
            // An empty province clears the address text; otherwise it shows "province-city".
            if (!StringHelper.isEmpty(mProvince)) {

                strprovince = mProvince + "-" + mCity;
            }
            testPostalAddrestText.setText(strprovince);

            testAddressStreetEdit.setText(mAddressStreet);

            testPostalAddressPostcodeEdit.setText(mPostalPostcode);

            // Each stored path is decoded straight from disk; the view is set only when a path
            // exists.
            if (!StringHelper.isEmpty(mOneInchCertificateFile)) {
                //1寸头像
                Bitmap bmp = BitmapFactory.decodeFile(mOneInchCertificateFile);
                oneInchImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mIDCertificateFile)) {
                //身份证照片
                Bitmap bmp = BitmapFactory.decodeFile(mIDCertificateFile);
                cardImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mATestCertificateFile)) {
                //A类证书照片
                Bitmap bmp = BitmapFactory.decodeFile(mATestCertificateFile);
                mAcertificateImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mResidenceFile)) {
                //居留证
                Bitmap bmp = BitmapFactory.decodeFile(mResidenceFile);
                residenceImg.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示A类报名信息
     */
    private void showATestData() {
        // Setting mTestType here records the user's choice. The A layout hides the certificate
        // upload row, the operation number row, the radio call sign row and the divider, which
        // showBTestData shows again.
        mTestType = "A";
        testTypeText.setText(getString(R.string.typea_test));
        mACertificateRela.setVisibility(View.GONE);
        mAOperationLin.setVisibility(View.GONE);
        mRadioCallLin.setVisibility(View.GONE);
        mDivideView.setVisibility(View.GONE);
    }

    /**
     * 显示B类报名信息
     */
    private void showBTestData() {
        mTestType = "B";
        testTypeText.setText(getString(R.string.typeb_test));
        mACertificateRela.setVisibility(View.VISIBLE);
        mAOperationLin.setVisibility(View.VISIBLE);
        mRadioCallLin.setVisibility(View.VISIBLE);
        mDivideView.setVisibility(View.VISIBLE);
    }

    /**
     * 提交报名信息
     */
    private void commitSingUpInfo() {
        // Re-reads every text input. mSex, mTestType, mProvince and mCity come only from listeners
        // or the saved profile and keep those values.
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

        // An empty QQ or email becomes a single space. Neither is among the required values
        // checked below.
        if (StringHelper.isEmpty(mQQ)) {
            mQQ = " ";
        }

        if (StringHelper.isEmpty(mEmail)) {
            mEmail = " ";
        }

        //判断信息填写完整性
        if (!isNotNull(mTestType)) {
            // Test type is checked first with its own message. Then one combined check covers all
            // required values, including the one-inch and ID photo paths. Format checks for ID and
            // phone follow.
            ToastUtil.makeShortText(mContext, getString(R.string.input_test_type_first));
        } else if (!isNotNull(mExamineeName) || !isNotNull(mNamePinyin) || !isNotNull(mCerID) || !isNotNull(mNation) ||
                !isNotNull(mMobilePhone) || !isNotNull(mAddressStreet) || !isNotNull(mPostalPostcode) || !isNotNull(mSex) ||
                !isNotNull(mBirthday) || !isNotNull(mProvince) || !isNotNull(mCity) || !isNotNull(mEducationDegree) ||
                !isNotNull(mOneInchCertificateFile) || !isNotNull(mIDCertificateFile)) {
            ToastUtil.makeShortText(mContext, getString(R.string.info_null_error));
        } else if (!StringHelper.isIDCard(mCerID)) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));
        } else if (!StringHelper.isMobileNumber(mMobilePhone)) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_telephone_first));
        } else if (mPostalPostcode.length() != 6) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_right_postcode));
        } else if (mTestType.equals("B")) {
            if (StringHelper.isEmpty(mATestCertificateFile)) {
                ToastUtil.makeShortText(mContext, getString(R.string.upload_a_test_img));
            } else if (StringHelper.isEmpty(mAOperationNo)) {
                ToastUtil.makeShortText(mContext, getString(R.string.upload_a_operation_number));
            } else {//此时可以提交
                commitToServer();
            }
        } else {
            //提交数据到服务器
            commitToServer();
        }
    }

    private void commitToServer() {
        // The loading dialog stays up until the last upload succeeds or any upload fails.
        MyDialog.onCreateDialog(mContext, getString(R.string.loading));
        // Example: type A with a residence photo uploads {"2","1","3"}, three requests, and opens
        // the preview after the third success. Type B without one uploads {"2","1","0"}.
        if (mTestType.equals("A")) {
            if (StringHelper.isEmpty(mResidenceFile)) {
                //没有上传居留证，上传两张照片
                String[] uploadParams = {"2", "1"};
                uploadImgToServer(uploadParams);
            } else {
                String[] uploadParams = {"2", "1", "3"};
                uploadImgToServer(uploadParams);
            }
        } else {//B类
            /**
             * 照片上传的type：
             身份证照片上传，传参数idCard
             一寸照上传，传参数idScan
             A类资质上传，传参数certificate
             居留证照片上传，传参数residence

             */
            if (StringHelper.isEmpty(mResidenceFile)) {//没有上传居留证
                String[] uploadParams = {"2", "1", "0"};
                uploadImgToServer(uploadParams);
            } else {
                String[] uploadParams = {"2", "1", "0", "3"};
                uploadImgToServer(uploadParams);
            }

        }
    }

    private void toPreviewActivity() {
        // The bean combines the form fields with the server file names from the uploads and goes
        // to PreviewSignUpActivity under the key "userinfo".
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
        UtilOperation.toNewActivityWithSerialBeanForResult(mContext,
                PreviewSignUpActivity.class, "userinfo", mUserBean);
    }


    private boolean isNotNull(String mInfo) {
        // Returns the inverse of StringHelper.isEmpty, so every required-field check above follows
        // that helper's notion of empty.
        if (StringHelper.isEmpty(mInfo)) {
            return false;
        }
        return true;
    }

}
