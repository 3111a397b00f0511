/*
 * Connects MainActivity's title text and back button fields to their views, and sends clicks from
 * eleven views to the activity's single onClick method. bind looks up each id in the source with
 * findRequiredView. If an id is missing from the layout, findRequiredView throws an exception with
 * the given description. unbind clears only the two field references, so the click listeners stay
 * attached to their views.
 */
package com.mivalio.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

/**
 * T is bounded by MainActivity, and the binder assigns target.titleNameText and target.btnBack
 * directly, so those fields cannot be private.
 */
public class MainActivity$$ViewBinder<T extends com.mivalio.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; only the two field lookups keep their
    // result, by storing it in target.
    View view;
    // The third argument only names the member in the error message thrown when
    // R.id.title_name_text is absent.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    // castView converts the found view to the type the field expects, using the same id and
    // description if the cast fails.
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.test_edit_info_text, "method 'onClick'");
    // The debouncing listener lets a rapid double tap reach onClick once, so a tap cannot start
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view unchanged, which is why MainActivity.onClick
        // can tell all eleven sources apart by view.getId() alone.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.online_sign_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.simulation_test_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.simulation_test_text_b, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_system_setting_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.real_test_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_introduce_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_examation_infos_img, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notifications_list_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sever_login_image, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sever_login_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two bound fields are cleared here; the click listeners set in bind are not removed.
    target.titleNameText = null;
    target.btnBack = null;
  }
}
