/*
 * Lets the user edit a previously saved sign-up profile and writes it back to local storage.
 * getData reads each value from CommonStore under short string keys, and showModifyInfo copies
 * them into the bound views; the test type decides whether the A-certificate, A-operation and
 * radio call rows show. Rows open selectors, a date picker, child activities or a photo picker,
 * whose answers return through listeners or onActivityResult. Confirm reads the views back,
 * validates them, stores each value under the key it was read from, and closes the screen. Binding
 * in initView must come before getData, which writes to the bound views.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivalio.R;
import com.mivalio.base.BaseActivity;
import com.mivalio.manager.SelectPhotoManager;
import com.mivalio.manager.SelectTypeManager;
import com.mivalio.selectaddress.SelectNationActivity;
import com.mivalio.selectaddress.SelectProvinceActivity;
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

/**
 * 用户信息编辑界面
 */
public class EditUserSignUpActivity extends BaseActivity {
    /**
     * These fields are bound by the ViewBinder to the ids shown. They are package-private so that
     * binder can assign them, and they stay null until ButterKnife.bind runs.
     */
    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.test_type_text)
    TextView testTypeText;
    @Bind(R.id.btn_back)
    ImageView titleBackImg;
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
    @Bind(R.id.residence_img)
    ImageView residenceImg;
    @Bind(R.id.a_certificate_img)
    ImageView mAcertificateImg;
    @Bind(R.id.upload_a_certificate_rela)
    RelativeLayout mACertificateRela;
    @Bind(R.id.aoperation_lin)
    LinearLayout mAOperationLin;
    @Bind(R.id.b_view)
    View mDivideView;
    @Bind(R.id.radio_call_lin)
    LinearLayout mRadioCallLin;

    /**
     * calendar holds the moment getData created it. judgeTimeIsRight compares chosen birthdays
     * against it, so the current date is not re-read while the screen stays open.
     */
    private Calendar calendar;
    /**
     * A single date picker serves the birthday row, and getData sets its year range.
     */
    private TimePopupWindow pwTime;

    private Context mContext;
    /**
     * A separate inflation of the same layout, used only as the anchor view passed to the date
     * picker and the photo pop-up.
     */
    private View mParentView;

    /**
     * Fixed target files, one per photo kind. Each upload row copies its own file into mImgFile
     * before opening the photo pop-up.
     */
    private File mOneInchFile;
    private File mATestCertifiFile;
    private File mIdCertiFile;
    private File mResidenceFile;
    /**
     * mImgFile is the file for the photo currently being picked. The photo callbacks and
     * setCropedImg use it, so it must be set before showPopSelectPic runs.
     */
    private File mImgFile;

    //照片存放路径
    private String mTakePicType = "1";
    /**
     * These hold the saved paths of the four photos, loaded from and stored to CommonStore; an
     * empty path means no photo, and showModifyInfo skips decoding it. mTakePicType, set just
     * above, tags which of the four the next photo result fills: 0 is the A certificate, 1 the ID
     * card, 2 the one-inch photo and 3 the residence permit.
     */
    private String mOneInchCertificatePic = "";
    private String mATestCertificatePic = "";
    private String mIDCertificatePic = "";
    private String mResidencePic = "";
    /**
     * Both managers are created in getData. initPhotoPopWindow replaces the photo manager with a
     * new one on each pick, and the photo callbacks use whichever instance is current.
     */
    private SelectTypeManager mSelectTypeManager;
    private SelectPhotoManager mSelectPhotoManager;

    /**
     * Working copies of the profile values. getSaveUserInfo fills them from storage, the sex, type
     * and address pickers and saveSingUpInfo update them, and saveInfo writes them all back.
     */
    private String mTestType;
    private String mExamineeName;
    private String mNamePinyin;
    private String mSex;
    private String mCerID;
    private String mAOperationNo;
    private String mRadioCallno;
    private String mBirthday;
    private String mNation;
    private String mEducationDegree;
    private String mMobilePhone;
    private String mQQ;
    private String mEmail;
    private String mProvince;
    private String mCity;
    private String mAddressStreet;
    private String mPostalPostcode;


    @Override
    protected void initView() {
        // The content is set from the layout id, and ButterKnife.bind(this) then fills the
        // annotated fields. Nothing may touch those fields before this point.
        mContext = this;
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_edit_signup, null);
        setContentView(R.layout.activity_edit_signup);
        ButterKnife.bind(this);
    }


    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.edit_info));
    }


    @Override
    protected void findViews() {
        titleBackImg.setVisibility(View.VISIBLE);
    }


    @Override
    protected void viewSetClickListener() {
        // Back clicks go to onClick, whose btn_back case asks for confirmation before leaving.
        titleBackImg.setOnClickListener(this);
    }


    @Override
    protected void getData() {
        mSelectTypeManager = new SelectTypeManager();
        calendar = Calendar.getInstance();
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Birthdays can be picked from 1950 up to the year read from calendar when this ran.
        pwTime.setRange(1950, calendar.get(Calendar.YEAR));
        pwTime.setCyclic(true);
        mSelectPhotoManager = new SelectPhotoManager();

        // Each photo kind has its own fixed name in a saveImage folder under the storage root, so
        // a new pick of the same kind reuses that name. createFileDirectory is called for all four
        // here, before any picker can write to these paths.
        mOneInchFile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "oneinch.jpg");
        mATestCertifiFile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "atestcer.jpg");
        mIdCertiFile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "idcer.jpg");
        mResidenceFile = new File(Constants.RADIO_TEST_FILE_STORAGE + "saveImage/", "residence.jpg");
        UtilOperation.createFileDirectory(mOneInchFile);
        UtilOperation.createFileDirectory(mATestCertifiFile);
        UtilOperation.createFileDirectory(mIdCertiFile);
        UtilOperation.createFileDirectory(mResidenceFile);

        // The loading dialog opened here is closed in showModifyInfo's finally block, which runs
        // even if filling a view throws.
        MyDialog.onCreateDialog(mContext, getString(R.string.loading));
        getSaveUserInfo();
    }

    private void getSaveUserInfo() {
        // These keys must match the ones saveInfo writes. Sex comes back as 0 or 1 and test type
        // as A or B when this screen stored them, and showModifyInfo maps both codes to labels.
        mTestType = CommonStore.readString(mContext, "testtype");
        mExamineeName = CommonStore.readString(mContext, "namecn");
        mNamePinyin = CommonStore.readString(mContext, "nameen");
        mSex = CommonStore.readString(mContext, "sex");
        mCerID = CommonStore.readString(mContext, "cerid");
        mAOperationNo = CommonStore.readString(mContext, "aoperationno");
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
        mOneInchCertificatePic = CommonStore.readString(mContext, "oneinchimg");
        mATestCertificatePic = CommonStore.readString(mContext, "atestimg");
        mIDCertificatePic = CommonStore.readString(mContext, "ceridimg");
        mResidencePic = CommonStore.readString(mContext, "residenceimg");
        showModifyInfo();
    }

    private void showModifyInfo() {
        try {
            // Only A and B change the type-dependent rows. Any other stored value, including none,
            // leaves those rows as the layout sets them and mTestType as read.
            if ("A".equals(mTestType)) {
                showATestData();
            } else if ("B".equals(mTestType)) {
                showBTestData();
            }
            testNameEdit.setText(mExamineeName);
            testNamePinyinEdit.setText(mNamePinyin);
            // The sex label is set only for 0 or 1; any other value leaves the text view as it
            // was.
            if ("0".equals(mSex)) {
                testSexText.setText(getString(R.string.male));
            } else if ("1".equals(mSex)) {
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
            // Province and city are joined by a dash, so province P and city C show as P-C. The
            // postal address row later sends this text to the picker as its selectCity extra.
            testPostalAddrestText.setText(mProvince + "-" + mCity);
            testAddressStreetEdit.setText(mAddressStreet);
            testPostalAddressPostcodeEdit.setText(mPostalPostcode);

            // Each photo is decoded from its stored path only when that path is non-empty.
            // BitmapFactory.decodeFile returns null for an unreadable file, and a null bitmap
            // leaves the image view empty.
            if (!StringHelper.isEmpty(mOneInchCertificatePic)) {
                Bitmap bmp = BitmapFactory.decodeFile(mOneInchCertificatePic);
                oneInchImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mIDCertificatePic)) {
                Bitmap bmp = BitmapFactory.decodeFile(mIDCertificatePic);
                cardImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mATestCertificatePic)) {
                Bitmap bmp = BitmapFactory.decodeFile(mATestCertificatePic);
                mAcertificateImg.setImageBitmap(bmp);
            }

            if (!StringHelper.isEmpty(mResidencePic)) {
                Bitmap bmp = BitmapFactory.decodeFile(mResidencePic);
                residenceImg.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MyDialog.onfinishDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the confirmation dialog appears instead of the default finish.
        // Other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onClickBack() {
        // finish runs only from the dialog's confirm callback, so unsaved edits are dropped only
        // when the user agrees.
        MyDialog.confirmCommonDialog(mContext, getString(R.string.reform),
                getString(R.string.unsave_user_info), true, new MyDialog.CommitConfiListener() {
                    @Override
                    public void onClik() {
                        finish();
                    }
                });
    }


    @Override
    @OnClick({R.id.btn_back, R.id.signup_nation_lin, R.id.signup_birthday_lin,
            R.id.signup_sex_lin, R.id.signup_degree_lin, R.id.upload_one_inch_rela,
            R.id.upload_card_rela, R.id.upload_residence_permit_rela, R.id.signup_confirm_btn,
            R.id.test_type_lin, R.id.upload_a_certificate_rela, R.id.postal_address_lin})
    public void onClick(View view) {
        // One handler covers each bound click id. The photo cases set the type tag and the target
        // file before opening the pop-up, because the later result callbacks read both.
        switch (view.getId()) {
            case R.id.btn_back:
                onClickBack();
                break;

            // Tag 2 pairs with the one-inch file, 1 with the ID card, 0 with the A certificate and
            // 3 with residence. setImgAndSavePicPath relies on this pairing.
            case R.id.upload_one_inch_rela:
                mTakePicType = "2";
                mImgFile = mOneInchFile;
                showPopSelectPic();
                break;

            case R.id.upload_card_rela:
                mTakePicType = "1";
                mImgFile = mIdCertiFile;
                showPopSelectPic();
                break;

            case R.id.upload_a_certificate_rela:
                mTakePicType = "0";
                mImgFile = mATestCertifiFile;
                showPopSelectPic();
                break;

            case R.id.upload_residence_permit_rela:
                mTakePicType = "3";
                mImgFile = mResidenceFile;
                showPopSelectPic();
                break;

            case R.id.test_type_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.select_test_type),
                        mOnTypeListener, getResources().getStringArray(R.array.test_select_type));
                break;

            case R.id.signup_nation_lin:
                // The nation screen is started with request code 12. Its answer is read in
                // onActivityResult by result code 22, not by this request code.
                Intent intent = new Intent(mContext, SelectNationActivity.class);
                startActivityForResult(intent, 12);
                break;

            // The current birthday text, if any, is converted and passed as the picker's starting
            // date; an empty text passes null. The listener checks each choice before writing it
            // back.
            case R.id.signup_birthday_lin:
                CommonUtil.hideSoftInput(mContext);
                String birth = testBirthdayText.getText().toString().trim();
                Date date = null;
                if (!StringHelper.isEmpty(birth)) {
                    date = UtilOperation.converToDate(birth);
                }
                pwTime.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0, date);
                pwTime.setOnTimeSelectListener(mBirthdayListener);
                break;

            case R.id.signup_sex_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.select_sex_type),
                        mOnSexTypeListener, getResources().getStringArray(R.array.sex_select_type));
                break;
            case R.id.signup_degree_lin:
                mSelectTypeManager.selectType(mContext, getString(R.string.degree_education),
                        mOnEducatTypeListener, getResources().getStringArray(R.array.education_degree_select_type));
                break;

            // Sends the current province-city text, trimmed, as the selectCity extra. The answer
            // comes back with result code 15.
            case R.id.postal_address_lin:
                String selectCity = testPostalAddrestText.getText().toString();
                selectCity = selectCity.trim();
                UtilOperation.toNewActivityWithStringExtraForResult(mContext, SelectProvinceActivity.class, "selectCity", selectCity);
                break;

            // Validation runs first, and nothing is stored unless all of its checks pass.
            case R.id.signup_confirm_btn:
                saveSingUpInfo();
                break;
            default:
                break;
        }
    }


    /**
     * Records A as the type and hides the rows only type B uses. showBTestData does the exact
     * opposite, and both run when loading and when the type picker answers.
     */
    private void showATestData() {
        mTestType = "A";
        testTypeText.setText(getString(R.string.typea_test));
        mACertificateRela.setVisibility(View.GONE);
        mAOperationLin.setVisibility(View.GONE);
        mRadioCallLin.setVisibility(View.GONE);
        mDivideView.setVisibility(View.GONE);
    }


    private void showBTestData() {
        mTestType = "B";
        testTypeText.setText(getString(R.string.typeb_test));
        mACertificateRela.setVisibility(View.VISIBLE);
        mAOperationLin.setVisibility(View.VISIBLE);
        mRadioCallLin.setVisibility(View.VISIBLE);
        mDivideView.setVisibility(View.VISIBLE);
    }


    /**
     * Position 0 selects type A and position 1 selects type B, matching the order passed in from
     * the test_select_type array. Any other position changes nothing.
     */
    private SelectTypeManager.OnSelectTypeListener mOnTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            if (position == 0) {
                showATestData();
            } else if (position == 1) {
                showBTestData();
            }
        }
    };

    /**
     * Deletes any earlier file for this photo kind before the picker opens. As a result,
     * setCropedImg's existence check only sees a file written by the current pick.
     */
    public void showPopSelectPic() {
        CommonUtil.hideSoftInput(mContext);
        if (mImgFile.exists()) {
            mImgFile.delete();
        }
        initPhotoPopWindow();
    }


    /**
     * Creates a new manager on each call, replacing the previous one. Its listener opens the album
     * without cropping.
     */
    private void initPhotoPopWindow() {
        mSelectPhotoManager = new SelectPhotoManager();
        mSelectPhotoManager.showPopWindow(mContext, mParentView);
        mSelectPhotoManager.selectPicPopWindow(mOnSelectPhotoListener);
    }


    private SelectPhotoManager.OnSelectPicListener mOnSelectPhotoListener = new SelectPhotoManager.OnSelectPicListener() {
        @Override
        public void onSelectPhoto() {
            mSelectPhotoManager.selectAlbumPhotoNoCrop(mContext);
        }
    };

    /**
     * The result code is checked before the request code. Codes 15 and 22 are handled whatever
     * request started them, the photo request codes 18 and 19 matter only on RESULT_OK, and
     * cancelled results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
        } else if (resultCode == 15) {
            showModifyInfo(data, testPostalAddrestText);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 18 carries the picked image in data and goes through the no-crop path.
                // Request 19 reads no data and instead decodes mImgFile, the file that
                // getCropImageIntent passed to the crop.
                case 18:
                    if (data != null) {
                        setPhotoNoCrop(data);
                    }
                    break;
                case 19:
                    setCropedImg();
                    break;
                default:
                    break;
            }
        } else if (resultCode == 22) {
            // The nation text is taken straight from the nation extra. mNation changes only when
            // confirm reads the view back.
            testNationText.setText(data.getStringExtra("nation"));
        }
    }

    //省市选择结果赋值
    private void showModifyInfo(Intent data, TextView textView) {
        // This overload handles the province picker result. It updates mProvince and mCity, which
        // saveInfo stores, and shows them as province-city.
        mProvince = data.getStringExtra("province");
        mCity = data.getStringExtra("city");
        textView.setText(mProvince + "-" + mCity);
    }

    /**
     * Asks the photo manager to crop the given image into mImgFile, passing the two size arguments
     * 170 and 110.
     */
    public void getCropImageIntent(Uri photoUri) {
        mSelectPhotoManager.cropImage(mContext, photoUri, mImgFile, 170, 110);
    }

    /**
     * Acts only when the crop left a file. The absolute path is passed on so the type tag decides
     * which image view and stored path change.
     */
    private void setCropedImg() {
        if (mImgFile.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(mImgFile.getAbsolutePath());
            setImgAndSavePicPath(mImgFile.getAbsolutePath(), bmp);
        }
    }


    /**
     * The album image is handled by the manager using mImgFile. setImgAndSavePicPath runs only
     * from judgeOneInchImg's onRightSize callback, which applies to every photo kind, not just the
     * one-inch photo. A failed read is ignored.
     */
    private void setPhotoNoCrop(Intent data) {
        mSelectPhotoManager.albumResultNoCrop(data.getData(), mImgFile, mContext, new SelectPhotoManager.OnAlbumResultListener() {
            @Override
            public void onGetSuccess(final Bitmap bmp, final File file) {
                mSelectPhotoManager.judgeOneInchImg(bmp, new SelectPhotoManager.InchJudgeListener() {
                    @Override
                    public void onRightSize() {
                        setImgAndSavePicPath(file.getAbsolutePath(), bmp);
                    }
                });
            }

            @Override
            public void onGetFail() {

            }
        });
    }


    /**
     * mTakePicType picks which image view and which stored path change, and an unknown tag changes
     * nothing. The stored path is whatever ImageUtils.saveBitmap returns for the source path, and
     * saveInfo later persists it.
     */
    private void setImgAndSavePicPath(String imgUrlpath, Bitmap bmp) {
        if ("0".equals(mTakePicType)) {
            mATestCertificatePic = ImageUtils.saveBitmap(mContext, imgUrlpath);
            mAcertificateImg.setImageBitmap(bmp);
        } else if ("1".equals(mTakePicType)) {
            mIDCertificatePic = ImageUtils.saveBitmap(mContext, imgUrlpath);
            cardImg.setImageBitmap(bmp);
        } else if ("2".equals(mTakePicType)) {
            mOneInchCertificatePic = ImageUtils.saveBitmap(mContext, imgUrlpath);
            oneInchImg.setImageBitmap(bmp);
        } else if ("3".equals(mTakePicType)) {
            mResidencePic = ImageUtils.saveBitmap(mContext, imgUrlpath);
            residenceImg.setImageBitmap(bmp);
        }
    }


    /**
     * A chosen date is shown only if judgeTimeIsRight accepts it; otherwise the old birthday text
     * stays.
     */
    private TimePopupWindow.OnTimeSelectListener mBirthdayListener = new TimePopupWindow.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            if (judgeTimeIsRight(date)) {
                testBirthdayText.setText(UtilOperation.getTime(date));
            }
        }
    };


    /**
     * Accepts a date up to and including the day calendar was created in getData. The chosen date
     * is read by slicing its formatted text: the year from index 0 to 4, the month from 5 to 7,
     * and the day from 8 to the end. A choice of today passes because day >= selectDay holds,
     * while tomorrow in the same month reaches the else branch and shows the time_over_now toast.
     */
    private boolean judgeTimeIsRight(Date date) {
        boolean isRight = true;
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to match the month parsed from the text.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int selectYear = Integer.parseInt(UtilOperation.getTime(date).substring(0, 4));
        int selectMonth = Integer.parseInt(UtilOperation.getTime(date).substring(5, 7));
        int selectDay = Integer.parseInt(UtilOperation.getTime(date).substring(8, UtilOperation.getTime(date).length()));
        // The clauses compare year, then month, then day, so only a strictly later date falls
        // through to the else branch.
        if ((year > selectYear) ||
                (year == selectYear && month > selectMonth) ||
                (year == selectYear && month == selectMonth && day >= selectDay)) {
        } else {
            ToastUtil.makeShortText(mContext, getString(R.string.time_over_now));
            isRight = false;
        }
        return isRight;
    }

    private SelectTypeManager.OnSelectTypeListener mOnSexTypeListener = new SelectTypeManager.OnSelectTypeListener() {
        @Override
        public void onSelectPosition(int position) {
            // Position 0 stores 0 and shows male, and position 1 stores 1 and shows female. These
            // are the same codes that showModifyInfo maps back.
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
            // The label comes from the same array the selector was given, so the positions line
            // up. Only the view changes here; confirm later reads it into mEducationDegree.
            String[] array = getResources().getStringArray(R.array.education_degree_select_type);
            testDegreeEducationText.setText(array[position]);
        }
    };


    private void saveSingUpInfo() {
        // The edited views are read back into the fields. Sex, test type, province and city are
        // missing here because their pickers set those fields directly.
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
        // A blank QQ or email becomes a single space. A blank QQ then has length 1, which is below
        // 5, so it fails the QQ check below. Whether a single-space email passes is decided by
        // StringHelper.isEmail.
        if (StringHelper.isEmpty(mQQ)) {
            mQQ = " ";
        }
        if (StringHelper.isEmpty(mEmail)) {
            mEmail = " ";
        }

        // The checks run in order and stop at the first failure, each showing its own toast. The
        // order is ID card, mobile, email, a QQ of at least 5 characters, then a postcode of
        // exactly 6 characters. A QQ of 12345 passes, while 1234 fails.
        if (!isNotNull(mCerID) || !StringHelper.isIDCard(mCerID)) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_cerid_first));

        } else if (!isNotNull(mMobilePhone) || !StringHelper.isMobileNumber(mMobilePhone)) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_telephone_first));

        } else if (!StringHelper.isEmail(mEmail)) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_right_email));

        } else if (mQQ.length() < 5) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_right_qq));

        } else if (!isNotNull(mPostalPostcode) || mPostalPostcode.length() != 6) {
            ToastUtil.makeShortText(mContext, getString(R.string.input_right_postcode));
        } else {
            saveInfo();
        }

    }

    /**
     * Writes each value under the key getSaveUserInfo reads, so the next visit shows these values.
     * The loading dialog is opened and closed around the writes, and finish then closes the
     * screen.
     */
    private void saveInfo() {
        MyDialog.onCreateDialog(mContext, getString(R.string.loading));
        CommonStore.storeString(mContext, "testtype", mTestType);
        CommonStore.storeString(mContext, "namecn", mExamineeName);
        CommonStore.storeString(mContext, "nameen", mNamePinyin);
        CommonStore.storeString(mContext, "sex", mSex);
        CommonStore.storeString(mContext, "cerid", mCerID);
        CommonStore.storeString(mContext, "aoperationno", mAOperationNo);
        CommonStore.storeString(mContext, "radiocallno", mRadioCallno);
        CommonStore.storeString(mContext, "birthday", mBirthday);
        CommonStore.storeString(mContext, "nation", mNation);
        CommonStore.storeString(mContext, "educationdegree", mEducationDegree);
        CommonStore.storeString(mContext, "phone", mMobilePhone);
        CommonStore.storeString(mContext, "qq", mQQ);
        CommonStore.storeString(mContext, "email", mEmail);
        CommonStore.storeString(mContext, "province", mProvince);
        CommonStore.storeString(mContext, "city", mCity);
        CommonStore.storeString(mContext, "address", mAddressStreet);
        CommonStore.storeString(mContext, "postcode", mPostalPostcode);
        CommonStore.storeString(mContext, "oneinchimg", mOneInchCertificatePic);
        CommonStore.storeString(mContext, "atestimg", mATestCertificatePic);
        CommonStore.storeString(mContext, "ceridimg", mIDCertificatePic);
        CommonStore.storeString(mContext, "residenceimg", mResidencePic);
        MyDialog.onfinishDialog();
        finish();
    }


    /**
     * Negation of StringHelper.isEmpty, so the validation conditions read as presence checks.
     */
    private boolean isNotNull(String mInfo) {
        return !StringHelper.isEmpty(mInfo);
    }
}
