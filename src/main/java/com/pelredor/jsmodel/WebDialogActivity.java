/*
 * Shows a web page in dialog style by wrapping the "data" extra from the launching intent into the
 * arguments of a WebDialogFragment, which is placed in main_layout. The fragment reads the same
 * JSON format as MNWebViewFragment, so a url key in that data chooses the page. Fade animations
 * run both when the activity opens and when finish closes it.
 */
package com.pelredor.jsmodel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.pelredor.jbyl.R;

public class WebDialogActivity extends MNBaseActivity {

    protected LinearLayout main_layout;
    protected String data = "";
    protected String title = "";
    protected String url = "";
    protected String fromHandlerId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        setContentView(R.layout.activity_dialog_view);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        data = getIntent().getStringExtra("data");
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("data", data);
        webDialogFragment.setArguments(arguments);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_layout, webDialogFragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default closing animation.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
