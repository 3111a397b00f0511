/*
 * Connects a PreviewSignUpActivity to its layout. bind looks up each required view in the source
 * by resource id, casts it to the type of the matching field and stores it on the target. It then
 * attaches click forwarding to the modify and submit buttons, and unbind clears the same fields
 * again. bind must run once the layout holding all these ids is in place, since every lookup is
 * required. The target's fields are written directly, so they must stay visible from this package.
 */
package com.mivalio.signupactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

/**
 * The type bound limits bind and unbind to PreviewSignUpActivity and its subclasses, whose
 * package-private fields these methods assign directly.
 */
public class PreviewSignUpActivity$$ViewBinder<T extends PreviewSignUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines repeats one pattern. findRequiredView fails with the quoted description
   * when the id is absent from source. castView then casts the view to the field's type and
   * reports the same description if the cast fails. A layout change that drops an id or swaps a
   * widget type therefore fails here instead of at first use. The single local view is reused for
   * every lookup.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field being filled, so an error raised by the lookup or the cast
    // points at that member.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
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
    view = finder.findRequiredView(source, R.id.a_operation_number_edit, "field 'aOperationNumEdit'");
    target.aOperationNumEdit = finder.castView(view, R.id.a_operation_number_edit, "field 'aOperationNumEdit'");
    view = finder.findRequiredView(source, R.id.radio_call_sign_edit, "field 'radioCallSignEdit'");
    target.radioCallSignEdit = finder.castView(view, R.id.radio_call_sign_edit, "field 'radioCallSignEdit'");
    view = finder.findRequiredView(source, R.id.test_birthday_text, "field 'testBirthdayText'");
    target.testBirthdayText = finder.castView(view, R.id.test_birthday_text, "field 'testBirthdayText'");
    view = finder.findRequiredView(source, R.id.test_nation_edit, "field 'testNationEdit'");
    target.testNationEdit = finder.castView(view, R.id.test_nation_edit, "field 'testNationEdit'");
    view = finder.findRequiredView(source, R.id.test_degree_education_edit, "field 'testDegreeEducationEdit'");
    target.testDegreeEducationEdit = finder.castView(view, R.id.test_degree_education_edit, "field 'testDegreeEducationEdit'");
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
    view = finder.findRequiredView(source, R.id.upload_a_certificate_rela, "field 'mACertificateRela'");
    target.mACertificateRela = finder.castView(view, R.id.upload_a_certificate_rela, "field 'mACertificateRela'");
    view = finder.findRequiredView(source, R.id.signup_modify_lin, "field 'mModifyLin'");
    target.mModifyLin = finder.castView(view, R.id.signup_modify_lin, "field 'mModifyLin'");
    view = finder.findRequiredView(source, R.id.aoperation_lin, "field 'mAOperationLin'");
    target.mAOperationLin = finder.castView(view, R.id.aoperation_lin, "field 'mAOperationLin'");
    // No cast is needed because the field is declared as a plain View, so any view type under this
    // id is accepted.
    view = finder.findRequiredView(source, R.id.b_view, "field 'mDivideView'");
    target.mDivideView = view;
    view = finder.findRequiredView(source, R.id.radio_call_lin, "field 'mRadioCallLin'");
    target.mRadioCallLin = finder.castView(view, R.id.radio_call_lin, "field 'mRadioCallLin'");
    // The two buttons get no field; each only receives a listener that forwards to target.onClick,
    // where the view id picks the action. DebouncingOnClickListener drops clicks that follow too
    // closely after one it has just handled, so a quick double tap is not passed on twice.
    view = finder.findRequiredView(source, R.id.signup_modify_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shares the same onClick as the modify button; its case there opens a confirmation dialog
    // before anything is sent.
    view = finder.findRequiredView(source, R.id.signup_submit_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order, so the activity no longer holds
   * references to those views.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.testTypeText = null;
    target.testNameEdit = null;
    target.testNamePinyinEdit = null;
    target.testSexText = null;
    target.testCardIdEdit = null;
    target.aOperationNumEdit = null;
    target.radioCallSignEdit = null;
    target.testBirthdayText = null;
    target.testNationEdit = null;
    target.testDegreeEducationEdit = null;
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
    target.mModifyLin = null;
    target.mAOperationLin = null;
    target.mDivideView = null;
    target.mRadioCallLin = null;
  }
}
