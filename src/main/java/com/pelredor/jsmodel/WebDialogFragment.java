/*
 * Web view fragment for dialog pages that keeps MNWebViewFragment's parsing of the launch data but
 * inflates its own layout holding only a transparent web view. Title bars, pull to refresh and
 * launch params are not set up; createWebView still registers the plugins and loads the URL.
 */
package com.pelredor.jsmodel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelredor.jbyl.R;

public class WebDialogFragment extends MNWebViewFragment {
    private View dialogFragLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogFragLayout = inflater.inflate(R.layout.fragment_dialog_view, container, false);
        // Must run before createWebView, which uses the webView assigned here.
        initWebView();
        createWebView();
        return dialogFragLayout;

    }

    /**
     * Private, so it does not replace the parent's initWebView; the parent's refresh and
     * long-press setup never run here.
     */
    private void initWebView() {
        webView = (BridgeWebView) dialogFragLayout.findViewById(R.id.dialogWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

}
