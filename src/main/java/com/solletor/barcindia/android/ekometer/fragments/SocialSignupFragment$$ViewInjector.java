/*
 * Binds the login layout's views to the matching fields of a SocialSignupFragment and clears them
 * again. inject finds each view by resource ID and casts it to the field's widget type, and reset
 * sets those same six fields back to null.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.barcindia.android.ekometer.R;

public class SocialSignupFragment$$ViewInjector<T extends SocialSignupFragment> implements ButterKnife.Injector<T> {
  /**
   * Each required lookup fails with its quoted field description if the ID is missing or has the
   * wrong type. This must run before the fragment touches any bound field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_login_form, "field 'mEmailLoginForm'");
    target.mEmailLoginForm = (LinearLayout) finder.castView(view, R.id.email_login_form, "field 'mEmailLoginForm'");
    view = finder.findRequiredView(source, R.id.edtUsername, "field 'mEditUsername'");
    target.mEditUsername = (EditText) finder.castView(view, R.id.edtUsername, "field 'mEditUsername'");
    view = finder.findRequiredView(source, R.id.password, "field 'mEditPassword'");
    target.mEditPassword = (EditText) finder.castView(view, R.id.password, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'mButttonSignIn'");
    target.mButttonSignIn = (Button) finder.castView(view, R.id.email_sign_in_button, "field 'mButttonSignIn'");
    view = finder.findRequiredView(source, R.id.txtforgotPassword, "field 'mBtnForgotPass'");
    target.mBtnForgotPass = (TextView) finder.castView(view, R.id.txtforgotPassword, "field 'mBtnForgotPass'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Drops the fragment's references to the views, for use once the view hierarchy is gone.
   */
  @Override public void reset(T target) {
    target.mEmailLoginForm = null;
    target.mEditUsername = null;
    target.mEditPassword = null;
    target.mButttonSignIn = null;
    target.mBtnForgotPass = null;
    target.progressBar = null;
  }
}
