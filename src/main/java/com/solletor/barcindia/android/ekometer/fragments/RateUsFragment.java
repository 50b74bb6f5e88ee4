/*
 * An Activity that passes itself to AppRater.app_launched when it is created and does nothing
 * else.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solletor.barcindia.android.ekometer.apprater.AppRater;

public class RateUsFragment extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRater.app_launched(this);
    }

    @Override
    public void onClick(View v) {
        // There are no cases, so every click falls through to the default branch.
        switch (v.getId()) {

            default:
                break;
        }

    }

}
