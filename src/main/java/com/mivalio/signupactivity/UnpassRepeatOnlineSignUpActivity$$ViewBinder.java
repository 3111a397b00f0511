/*
 * Binds the sign-up correction screen's views and click handlers for ButterKnife. bind runs once
 * per screen: it looks up each view in source by id, stores it in the matching field of target,
 * and gives twelve views a debounced click listener that forwards to target.onClick. unbind later
 * nulls the same twenty-six fields so that the target no longer holds them. The order of lookups
 * follows the field declarations in UnpassRepeatOnlineSignUpActivity, and each field name used
 * here must match a non-private field there.
 */
package com.mivalio.signupactivity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

/**
 * ButterKnife finds this class by the target class name plus "$$ViewBinder" and calls it from
 * ButterKnife.bind; the type bound T lets it be reused for subclasses of the activity.
 */
public class UnpassRepeatOnlineSignUpActivity$$ViewBinder<T extends UnpassRepeatOnlineSignUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes bind throw
   * instead of leaving a field null; the quoted text only feeds that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each binding takes two steps: find the view, then castView to the declared field type, which
    // fails at bind time rather than at first use if the layout holds a different widget type.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    // The back button is both stored in a field and wired to onClick, so the description names
    // both uses.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleBackImg' and method 'onClick'");
    target.titleBackImg = finder.castView(view, R.id.btn_back, "field 'titleBackImg'");
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap reaches target.onClick once; target is final so the anonymous listener can
    // capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_type_text, "field 'testTypeText'");
    target.testTypeText = finder.castView(view, R.id.test_type_text, "field 'testTypeText'");
    view = finder.findRequiredView(source, R.id.test_name_edit, "field 'testNameEdit'");
    target.testNameEdit = finder.castView(view, R.id.test_name_edit, "field 'testNameEdit'");
    view = finder.findRequiredView(source, R.id.test_name_pinyin_edit, "field 'testNamePinyinEdit'");
    target.testNamePinyinEdit = finder.castView(view, R.id.test_name_pinyin_edit, "field 'testNamePinyinEdit'");
    view = finder.findRequiredView(source, R.id.test_sex_text, "field 'testSexText'");
    target.testSexText = finder.castView(view, R.id.test_sex_text, "field 'testSexText'");
    view = finder.findRequiredView(source, R.id.test_card_id_edit, "field 'testCardIdEdit'");
    target.testCardIdEdit = finder.castView(view, R.id.test_card_id_edit, "field 'testCardIdEdit'");
    // The operation-number and call-sign fields are bound even when type A hides their rows, so
    // the activity can read and fill them in either mode.
    view = finder.findRequiredView(source, R.id.a_operation_number_edit, "field 'aOperationNumEdit'");
    target.aOperationNumEdit = finder.castView(view, R.id.a_operation_number_edit, "field 'aOperationNumEdit'");
    view = finder.findRequiredView(source, R.id.radio_call_sign_edit, "field 'radioCallSignEdit'");
    target.radioCallSignEdit = finder.castView(view, R.id.radio_call_sign_edit, "field 'radioCallSignEdit'");
    view = finder.findRequiredView(source, R.id.test_birthday_text, "field 'testBirthdayText'");
    target.testBirthdayText = finder.castView(view, R.id.test_birthday_text, "field 'testBirthdayText'");
    view = finder.findRequiredView(source, R.id.test_nation_text, "field 'testNationText'");
    target.testNationText = finder.castView(view, R.id.test_nation_text, "field 'testNationText'");
    view = finder.findRequiredView(source, R.id.test_degree_education_text, "field 'testDegreeEducationText'");
    target.testDegreeEducationText = finder.castView(view, R.id.test_degree_education_text, "field 'testDegreeEducationText'");
    view = finder.findRequiredView(source, R.id.test_mobile_telephoen_edit, "field 'testMobileTelephoenEdit'");
    target.testMobileTelephoenEdit = finder.castView(view, R.id.test_mobile_telephoen_edit, "field 'testMobileTelephoenEdit'");
    view = finder.findRequiredView(source, R.id.test_qq_edit, "field 'testQqEdit'");
    target.testQqEdit = finder.castView(view, R.id.test_qq_edit, "field 'testQqEdit'");
    view = finder.findRequiredView(source, R.id.test_email_edit, "field 'testEmailEdit'");
    target.testEmailEdit = finder.castView(view, R.id.test_email_edit, "field 'testEmailEdit'");
    view = finder.findRequiredView(source, R.id.test_postal_address_text, "field 'testPostalAddrestText'");
    target.testPostalAddrestText = finder.castView(view, R.id.test_postal_address_text, "field 'testPostalAddrestText'");
    view = finder.findRequiredView(source, R.id.test_address_street_edit, "field 'testAddressStreetEdit'");
    target.testAddressStreetEdit = finder.castView(view, R.id.test_address_street_edit, "field 'testAddressStreetEdit'");
    view = finder.findRequiredView(source, R.id.test_postal_address_postcode_edit, "field 'testPostalAddressPostcodeEdit'");
    target.testPostalAddressPostcodeEdit = finder.castView(view, R.id.test_postal_address_postcode_edit, "field 'testPostalAddressPostcodeEdit'");
    view = finder.findRequiredView(source, R.id.one_inch_img, "field 'oneInchImg'");
    target.oneInchImg = finder.castView(view, R.id.one_inch_img, "field 'oneInchImg'");
    view = finder.findRequiredView(source, R.id.card_img, "field 'cardImg'");
    target.cardImg = finder.castView(view, R.id.card_img, "field 'cardImg'");
    view = finder.findRequiredView(source, R.id.a_certificate_img, "field 'mAcertificateImg'");
    target.mAcertificateImg = finder.castView(view, R.id.a_certificate_img, "field 'mAcertificateImg'");
    view = finder.findRequiredView(source, R.id.residence_img, "field 'residenceImg'");
    target.residenceImg = finder.castView(view, R.id.residence_img, "field 'residenceImg'");
    // The A-certificate upload panel is kept as a field so the activity can hide or show it, and
    // it is also clickable to start an upload.
    view = finder.findRequiredView(source, R.id.upload_a_certificate_rela, "field 'mACertificateRela' and method 'onClick'");
    target.mACertificateRela = finder.castView(view, R.id.upload_a_certificate_rela, "field 'mACertificateRela'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aoperation_lin, "field 'mAOperationLin'");
    target.mAOperationLin = finder.castView(view, R.id.aoperation_lin, "field 'mAOperationLin'");
    // mDivideView is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.b_view, "field 'mDivideView'");
    target.mDivideView = view;
    view = finder.findRequiredView(source, R.id.radio_call_lin, "field 'mRadioCallLin'");
    target.mRadioCallLin = finder.castView(view, R.id.radio_call_lin, "field 'mRadioCallLin'");
    // From here on the ids are bound only for clicks: no field keeps these views, and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.test_type_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.postal_address_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_birthday_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_nation_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_degree_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_sex_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_one_inch_rela, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_card_rela, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_residence_permit_rela, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every one of the twelve click listeners calls the same target.onClick, which tells the views
    // apart by id.
    view = finder.findRequiredView(source, R.id.signup_confirm_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners set in bind stay on the views and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.titleBackImg = null;
    target.testTypeText = null;
    target.testNameEdit = null;
    target.testNamePinyinEdit = null;
    target.testSexText = null;
    target.testCardIdEdit = null;
    target.aOperationNumEdit = null;
    target.radioCallSignEdit = null;
    target.testBirthdayText = null;
    target.testNationText = null;
    target.testDegreeEducationText = null;
    target.testMobileTelephoenEdit = null;
    target.testQqEdit = null;
    target.testEmailEdit = null;
    target.testPostalAddrestText = null;
    target.testAddressStreetEdit = null;
    target.testPostalAddressPostcodeEdit = null;
    target.oneInchImg = null;
    target.cardImg = null;
    target.mAcertificateImg = null;
    target.residenceImg = null;
    target.mACertificateRela = null;
    target.mAOperationLin = null;
    target.mDivideView = null;
    target.mRadioCallLin = null;
  }
}
