package com.mivalio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

/**
 * Binds SetServerActivity's title, clear text, server and port fields and version label to their
 * layout views. Clicks on the clear text and the confirm button are routed to the activity's
 * onClick. Each click goes through ButterKnife's DebouncingOnClickListener, which ignores repeat
 * clicks until it re-enables itself on the next main-thread pass, so a quick double tap runs
 * onClick once. unbind clears the five fields but leaves the click listeners attached to the
 * views.
 */
public class SetServerActivity$$ViewBinder<T extends SetServerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    // The same view is both the titleClearText field and a click source for onClick, so the
    // message names both uses.
    view = (View) finder.findRequiredView(source, R.id.title_right_opera_text, "field 'titleClearText' and method 'onClick'");
    target.titleClearText = finder.castView(view, R.id.title_right_opera_text, "field 'titleClearText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.set_server_edit, "field 'mSetServerEdit'");
    target.mSetServerEdit = finder.castView(view, R.id.set_server_edit, "field 'mSetServerEdit'");
    view = (View) finder.findRequiredView(source, R.id.set_server_port_edit, "field 'mSetPortEdit'");
    target.mSetPortEdit = finder.castView(view, R.id.set_server_port_edit, "field 'mSetPortEdit'");
    view = (View) finder.findRequiredView(source, R.id.guide_version_text, "field 'guide_version_text'");
    target.guide_version_text = finder.castView(view, R.id.guide_version_text, "field 'guide_version_text'");
    // The confirm button has no field; it is looked up only to attach the click listener.
    view = (View) finder.findRequiredView(source, R.id.set_server_confirm_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleNameText = null;
    target.titleClearText = null;
    target.mSetServerEdit = null;
    target.mSetPortEdit = null;
    target.guide_version_text = null;
  }
}
