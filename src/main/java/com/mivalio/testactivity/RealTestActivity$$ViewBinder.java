/*
 * Connects the exam screen's views to its fields and its single click handler. bind looks up each
 * required view by resource id in the source, casts it into the matching field on the target, and
 * attaches a debouncing listener that forwards the click to the target's onClick. unbind clears
 * the six view fields. The three click-only buttons are never stored in fields, so unbind has
 * nothing to clear for them.
 */
package com.mivalio.testactivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

/**
 * The type parameter lets this binder fill any subclass of the exam activity, because it touches
 * only fields and onClick declared there.
 */
public class RealTestActivity$$ViewBinder<T extends RealTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time, with the quoted description in its message, when the id
    // is not in the layout, so a missing view is caught before use.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleBackImg' and method 'onClick'");
    target.titleBackImg = finder.castView(view, R.id.btn_back, "field 'titleBackImg'");
    // DebouncingOnClickListener ignores a further click that arrives while an earlier one is still
    // being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_right_opera_text, "field 'titleRightOperaText' and method 'onClick'");
    target.titleRightOperaText = finder.castView(view, R.id.title_right_opera_text, "field 'titleRightOperaText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_time_text, "field 'testTimeText'");
    target.testTimeText = finder.castView(view, R.id.test_time_text, "field 'testTimeText'");
    view = finder.findRequiredView(source, R.id.test_number_text, "field 'testNumberText'");
    target.testNumberText = finder.castView(view, R.id.test_number_text, "field 'testNumberText'");
    view = finder.findRequiredView(source, R.id.test_subject_viewpager, "field 'testSubjectViewpager'");
    target.testSubjectViewpager = finder.castView(view, R.id.test_subject_viewpager, "field 'testSubjectViewpager'");
    // The previous, hand-in and next buttons are bound only for clicks, and every handler here
    // goes to the same onClick, which switches on the view id.
    view = finder.findRequiredView(source, R.id.test_last_subject_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_hand_in_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_next_subject_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.titleBackImg = null;
    target.titleRightOperaText = null;
    target.testTimeText = null;
    target.testNumberText = null;
    target.testSubjectViewpager = null;
  }
}
