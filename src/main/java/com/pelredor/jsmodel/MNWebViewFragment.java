/*
 * Hosts a page in a bridge web view and lets the page and native code drive each other through
 * JSON messages of the form {"method": ..., "data": ...} sent with webView.send. Launch arguments
 * parsed in onCreate decide how onCreateView builds the top bar, optional search input, bottom bar
 * and web view background. createWebView then installs the dialog hooks and registers a default
 * handler plus the plugins listed in res/xml/mnwbplugins.xml, and loads the URL last. Taps, text
 * edits, pull to refresh and show/hide events are forwarded to the page, while lifecycle, activity
 * results and permission results go to every registered handler.
 */
package com.pelredor.jsmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelredor.ease.EaseHelper;
import com.pelredor.ease.interfaces.IListener;
import com.pelredor.ease.utils.ListenerManager;
import com.pelredor.jbyl.R;
import com.pelredor.jbyl.constants.Constant;
import com.pelredor.jsmodel.plugins.SyncManager;
import com.pelredor.jsmodel.util.KeyBoardUtils;
import com.pelredor.jsmodel.util.ScreenUtils;
import com.pelredor.widgets.pullableview.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements IListener so it can be registered with ListenerManager and refresh the unread badge
 * in notifyEvent.
 */
public class MNWebViewFragment extends MNBaseFragment implements IListener {

    private static final String TAG = "MNWebViewFragment";

    /**
     * Root view inflated in onCreateView; every findViewById in the title and special-header setup
     * searches it, so it must be inflated before those run.
     */
    private View fragLayout;

    public PullToRefreshLayout swipeContainer;

    /*导航栏开始*/
    public RelativeLayout titleContainer;
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;
    public LinearLayout middleContainer;

    private RelativeLayout bottomContainer;
    private LinearLayout bottomLeftContainer;
    private LinearLayout bottomRightContainer;
    public EditText inputView;
    /**
     * Parsed "data" argument; stays null when that argument is absent, empty or not a valid JSON
     * object, and then no menus or bottom bar are built.
     */
    public JSONObject dataJob;
    /*导航栏结束*/

    public int isHideNavBar = 0;// 1为隐藏，0为显示   是否显示顶部导航栏

    private int titleType = 0;//顶部导航栏都为系统导航 1为搜索头
    private boolean isTransparent = false;//为true时webView背景透明
    /**
     * True only when the launch data holds isExistBottomBar equal to 1, so the bottom bar code can
     * rely on dataJob being set.
     */
    private boolean isExistBottomBar = false;

    public String defaultUrl;

    /**
     * Handler set as the web view's default, created in createWebView and also stored as the first
     * element of allPlugins.
     */
    public DefaultHandler mainHandler;    // 注册插件对象
    /**
     * Every handler created in createWebView, the default first and then configured plugins in
     * file order; lifecycle, result and permission callbacks reach them in this order.
     */
    protected ArrayList<BridgeHandler> allPlugins = new ArrayList<BridgeHandler>();

    /**
     * The special search header is built only when both bgColor and hintContent are non-empty;
     * they start empty and nothing in this class sets them, so they must be filled before
     * onCreateView runs.
     */
    public String bgColor = "";
    public String hintContent = "";
    /**
     * When true, the special header shows the unread message area and registers for the events
     * that update tv_num.
     */
    public boolean isShowMsg = true;
    public boolean isNeedLine = true;
    /**
     * Unread count badge; null unless initSpecialTitle ran, which onResume checks before
     * refreshing it.
     */
    public TextView tv_num;

    /**
     * Sent to the page unparsed inside getParams; null when the argument is missing.
     */
    private String params = ""; //整个启动参数json

    private View mn_title_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view setup because dialogs, keyboard hiding, SyncManager and
        // notifyEvent all use activity.
        activity = getActivity();//使用宿主activity

        Bundle bundle = getArguments();
        if (bundle != null) {
            String dataJson = bundle.getString("data");
            params = bundle.getString("params");
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    dataJob = new JSONObject(dataJson);
                    // Missing keys fall back to defaults; a key present with the wrong type
                    // throws, leaving that field and every later one at its default because the
                    // catch only logs.
                    defaultUrl = dataJob.has("url") ? dataJob.getString("url") : "";
                    isHideNavBar = dataJob.has("isHideNavBar") ? dataJob.getInt("isHideNavBar") : 0;
                    titleType = dataJob.has("titleType") ? dataJob.getInt("titleType") : 0;
                    isTransparent = dataJob.has("isTransparent") ? dataJob.getBoolean("isTransparent") : false;
                    // optInt accepts 1 given as a number or as the string "1"; any other value,
                    // such as 0 or 2, leaves the bottom bar hidden.
                    isExistBottomBar = dataJob.has("isExistBottomBar") ? dataJob.optInt("isExistBottomBar") == 1 : false;

                    Log.i("leftParam->", "defaultUrl:" + defaultUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without launch data the page address comes straight from the "url" argument and
                // all display flags keep their defaults.
                defaultUrl = bundle.getString("url");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initTitleView and initWebView both look up their views in
        // fragLayout.
        fragLayout = inflater.inflate(R.layout.mn_fragment_web_view, container, false);
        initTitleView();
        initWebView();

        // Must follow initWebView, which assigns webView; createWebView also starts loading
        // defaultUrl.
        createWebView();

        disableDrag();//默认关闭，除非页面调用显示

        // Sends the launch params to the page once the bridge and handlers are set up.
        getParams();

        // Both values must be non-empty; with either one empty the special header keeps its
        // layout's default state.
        if (!("".equals(bgColor) || "".equals(hintContent))) {
            //特殊顶部
            initSpecialTitle();
        }
        return fragLayout;
    }

    // 获取启动参数
    public void getParams() {
        // The message is {"method":"getParams","data":{"params":params}}, with params carried as a
        // string rather than nested JSON.
        try {
            JSONObject bridgeJob = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("params", params);
            bridgeJob.put("method", "getParams");
            bridgeJob.put("data", data);
            webView.send(bridgeJob.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSpecialTitle() {
        RelativeLayout rel_specialTitle = (RelativeLayout) fragLayout.findViewById(R.id.rel_specialTitle);
        RelativeLayout rel_msgContain = (RelativeLayout) fragLayout.findViewById(R.id.rel_msgContain);
        tv_num = (TextView) fragLayout.findViewById(R.id.tv_num);
        TextView tv_hintContent = (TextView) fragLayout.findViewById(R.id.tv_hintContent);

        rel_specialTitle.setVisibility(View.VISIBLE);
        rel_specialTitle.setBackground(getResources().getDrawable(R.mipmap.icon_search_bg));
        tv_hintContent.setText(hintContent);

        // Registered only when the message area is shown, so notifyEvent always has a visible
        // badge to update.
        if (isShowMsg) {
            rel_msgContain.setVisibility(View.VISIBLE);
            ListenerManager.getInstance().registerListener(this);
        } else {
            rel_msgContain.setVisibility(View.GONE);
        }

        // Tapping the header sends cbNavTopClicked with an empty data object.
        rel_specialTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject bridgeJob = new JSONObject();
                    JSONObject data = new JSONObject();
                    bridgeJob.put("method", "cbNavTopClicked");
                    bridgeJob.put("data", data);
                    webView.send(bridgeJob.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The message area sends its own cbNavTopRightClicked event, also with empty data.
        rel_msgContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject bridgeJob = new JSONObject();
                    JSONObject data = new JSONObject();
                    bridgeJob.put("method", "cbNavTopRightClicked");
                    bridgeJob.put("data", data);
                    webView.send(bridgeJob.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化顶部导航栏
     */
    private void initTitleView() {
        titleContainer = (RelativeLayout) fragLayout.findViewById(R.id.mn_title_container);
        leftContainer = (LinearLayout) fragLayout.findViewById(R.id.mn_title_left_container);
        middleContainer = (LinearLayout) fragLayout.findViewById(R.id.mn_title_middle_container);
        rightContainer = (LinearLayout) fragLayout.findViewById(R.id.mn_title_right_container);

        bottomContainer = (RelativeLayout) fragLayout.findViewById(R.id.mn_bottom_container);
        bottomLeftContainer = (LinearLayout) fragLayout.findViewById(R.id.mn_bottom_left_container);
        bottomRightContainer = (LinearLayout) fragLayout.findViewById(R.id.mn_bottom_right_container);

        bottomInputView = (EditText) fragLayout.findViewById(R.id.bottom_input);
        mn_title_line = fragLayout.findViewById(R.id.mn_title_line);
        // isNeedLine is read while the view is created, so it only takes effect if set before
        // onCreateView.
        if (!isNeedLine) {
            mn_title_line.setVisibility(View.GONE);
        }

        // Menus need dataJob, so a visible bar with no launch data shows only what its layout
        // already contains.
        if (isHideNavBar == 0) {
            titleContainer.setVisibility(View.VISIBLE);
            if (getActivity() instanceof MNWebViewActivity) {
            }
            if (dataJob != null) {
                startCreateMenu();
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        if (isExistBottomBar) {
            bottomContainer.setVisibility(View.VISIBLE);
            // Losing focus hides the soft keyboard opened for the bottom input.
            bottomInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        KeyBoardUtils.hideSoftInput(activity, bottomInputView);
                    }
                }
            });
            // Runs only when isExistBottomBar is true, which requires dataJob to have been parsed,
            // so startCreateBottom reads it without a null check.
            startCreateBottom();
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

    }


    private void startCreateBottom() {
        JSONArray jsonArray = null;
        try {

            // Each side is built only when its key exists; a non-array value throws and skips any
            // side not yet built.
            if (dataJob.has("bottomLeftParam")) {
                jsonArray = dataJob.getJSONArray("bottomLeftParam");
                createBottomBar(bottomLeftContainer, jsonArray, MARK_BOTTOM_LEFT_MENU);
            }

            if (dataJob.has("bottomRightParam")) {
                jsonArray = dataJob.getJSONArray("bottomRightParam");
                createBottomBar(bottomRightContainer, jsonArray, MARK_BOTTOM_RIGHT_MENU);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startCreateMenu() {
        JSONArray jsonArray = null;
        try {
            // navBgColor is a hex string without '#', e.g. "FF8800" becomes "#FF8800"; an
            // unparseable value is ignored and the background stays as the layout set it.
            if (dataJob.has("navBgColor")) {
                try {
                    titleContainer.setBackgroundColor(Color.parseColor("#" + dataJob.getString("navBgColor")));
                } catch (Exception e) {

                }
            } else {
                titleContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_title));
            }

            if (dataJob.has("leftParam")) {
                jsonArray = dataJob.getJSONArray("leftParam");
                createMenu(leftContainer, jsonArray, MARK_LEFT_MENU);
            }
            // The search type puts an input view in the middle container, and centerParam is
            // ignored in this case.
            if (titleType == 1) {//1为输入搜索类
                titleContainer.setBackground(getResources().getDrawable(R.mipmap.icon_search_bg));
                String searchContent = "";
                if (dataJob.has("searchContent")) {
                    searchContent = dataJob.getString("searchContent");
                }
                // Local value read from the launch data, separate from the hintContent field used
                // by the special header.
                String hintContent = "";
                if (dataJob.has("hintContent")) {
                    hintContent = dataJob.getString("hintContent");
                }
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mn_input, null);
                int widthPixels = ScreenUtils.getScreenSize(getActivity())[0]; //此参数屏幕宽
                // Width is screen width minus 100 dp and height is 35 dp; e.g. on a 1080 px wide
                // screen where 100 dp is 300 px, the input gets 780 px.
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(widthPixels - ScreenUtils.dipToPx(getActivity(), 100), ScreenUtils.dipToPx(getActivity(), 35));
                view.setLayoutParams(inputParams);
                inputView = (EditText) view.findViewById(R.id.mn_title_input);
                //输入法的回车键触发搜索
                inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Soft keyboards report IME_ACTION_SEND with a null event, while a
                        // hardware Enter arrives as a key down followed by a key up.
                        if (actionId == EditorInfo.IME_ACTION_SEND
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            // Sending only for a null event or key up makes one Enter press
                            // produce one tapNavRightBtn message with index 0; returning true
                            // consumes both key events.
                            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                                try {
                                    JSONObject bridgeJob = new JSONObject();
                                    JSONObject data = new JSONObject();
                                    data.put("index", 0);//tag
                                    bridgeJob.put("method", "tapNavRightBtn");
                                    bridgeJob.put("data", data);
                                    webView.send(bridgeJob.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            return true;
                        }

                        return false;
                    }
                });
                // Prefilled before the TextWatcher is attached, so the initial text does not
                // trigger a cbInputFocused message.
                if (!TextUtils.isEmpty(searchContent)) {
                    inputView.setText(searchContent);
                }
                if (!TextUtils.isEmpty(hintContent)) {
                    inputView.setHint(hintContent);
                }

                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit sends the full current text as a plain string in data, not as
                        // a JSON object.
                        String text = s.toString();
                        try {
                            JSONObject bridgeJob = new JSONObject();
                            bridgeJob.put("method", "cbInputFocused");
                            bridgeJob.put("data", text);
                            webView.send(bridgeJob.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus loss hides the keyboard; focus gain reports the current text with
                        // the same cbInputFocused method used for edits.
                        if (!hasFocus) {
                            KeyBoardUtils.hideSoftInput(getActivity(), inputView);
                        } else {
                            String text = inputView.getText().toString();
                            try {
                                JSONObject bridgeJob = new JSONObject();
                                bridgeJob.put("method", "cbInputFocused");
                                bridgeJob.put("data", text);
                                webView.send(bridgeJob.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                middleContainer.addView(view);
            } else {
                if (dataJob.has("centerParam")) {
                    jsonArray = dataJob.getJSONArray("centerParam");
                    createMenu(middleContainer, jsonArray, MARK_CENTER_MENU);
                }
            }

            // The right menu is built for both title types.
            if (dataJob.has("rightParam")) {
                jsonArray = dataJob.getJSONArray("rightParam");
                createMenu(rightContainer, jsonArray, MARK_RIGHT_MENU);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setInputContent(String text) {
        // Ignores empty text and the literal string "null"; inputView exists only when the search
        // header was built with titleType 1.
        if (!TextUtils.isEmpty(text) && !("null").equals(text)) {
            inputView.setText(text);
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            // The cursor moves to the end of the new text, e.g. "abc" leaves it at position 3.
            inputView.setSelection(text.length());

        }
    }

    /**
     * 初始化基础webview
     */
    private void initWebView() {
        webView = (BridgeWebView) fragLayout.findViewById(R.id.webView);
        // A transparent background lets the host layout show through the page.
        if (isTransparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling does not run.
                return true;
            }
        });

        swipeContainer = (PullToRefreshLayout) fragLayout.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    JSONObject bridgeJob = new JSONObject();
                    JSONObject data = new JSONObject();
                    bridgeJob.put("method", "cbDownRefreshData");
                    bridgeJob.put("data", data);
                    webView.send(bridgeJob.toString());
                    //加载完数据设置为不刷新状态，将下拉进度收起来
                    swipeContainer.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    JSONObject bridgeJob = new JSONObject();
                    JSONObject data = new JSONObject();
                    bridgeJob.put("method", "cbUpLoadData");
                    bridgeJob.put("data", data);
                    webView.send(bridgeJob.toString());
                    // The load-more indicator is likewise closed immediately after the message is
                    // sent.
                    swipeContainer.loadmoreFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建wbview的桥
     */
    protected void createWebView() {
        // Caching is disabled, so each load requests the content again instead of using cached
        // copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View mDialogLayout = inflater.inflate(R.layout.dialog_alert, null);
                TextView textView = (TextView) mDialogLayout.findViewById(R.id.alert_content);
                textView.setText(message);
                // The dialog cannot be dismissed by back or outside taps, so the page's alert()
                // stays blocked until OK calls result.confirm().
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setView(mDialogLayout)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the web view that the alert is handled here instead of by
                // its default dialog.
                return true;
            }

            // JS确认提示框
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View mDialogLayout = inflater.inflate(R.layout.dialog_alert, null);
                TextView textView = (TextView) mDialogLayout.findViewById(R.id.alert_content);
                textView.setText(message);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setView(mDialogLayout);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                // Cancel resolves the page's confirm() to false and OK to true; since the dialog
                // cannot be dismissed otherwise, one of the two always resolves it.
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });

        // Exposes a SyncManager object to page scripts under the name held in
        // SyncManager.INTERFACE_NAME_SYNC.
        webView.addJavascriptInterface(new SyncManager(activity), SyncManager.INTERFACE_NAME_SYNC);

        // check whether has plugin
        allPlugins.clear();
        // The default handler is set on the web view and placed first in allPlugins.
        mainHandler = new DefaultHandler();
        allPlugins.add(mainHandler);
        webView.setDefaultHandler(mainHandler);

        // webView and fragment are assigned before onCreate so a handler's setup code can use
        // them; each plugin below follows the same order.
        mainHandler.webView = webView;
        mainHandler.fragment = this;
        mainHandler.onCreate();

        ArrayList<PluginEntry> entries = loadPluginConfig();
        for (int i = 0; i < entries.size(); i++) {
            PluginEntry pluginEntry = entries.get(i);
            // Entries whose class cannot be loaded are skipped, leaving that plugin name
            // unregistered.
            BridgeHandler pluginClass = instantiateHandler(pluginEntry.pluginHanlder);
            if (pluginClass != null) {
                webView.registerHandler(pluginEntry.pluginName, pluginClass);
                allPlugins.add(pluginClass);

                pluginClass.webView = webView;
                pluginClass.fragment = this;
                pluginClass.onCreate();
            }
        }
        // The URL is loaded last so every handler is registered before the page can send messages.
        setUrl(defaultUrl);
    }

    // 读取插件配置文件
    public ArrayList<PluginEntry> loadPluginConfig() {
        ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
        // Looks for res/xml/mnwbplugins.xml under this class's package name, then under the host
        // app package; with neither, an empty list is returned and only the default handler is
        // registered.
        int id = getResources().getIdentifier("mnwbplugins", "xml", this.getClass().getPackage().getName());
        if (id == 0) {
            id = getResources().getIdentifier("mnwbplugins", "xml", activity.getPackageName());
            if (id == 0) {
                Log.e(TAG, "res/xml/mnwbplugins.xml is missing!");
                return pluginEntries;
            }
        }

        XmlResourceParser xml = getResources().getXml(id);
        // Starts at -1 so the first pass only advances the parser to its first event.
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String strNode = xml.getName();
                // Each plugin element yields one entry from its name and handler attributes; a
                // missing attribute becomes null, and duplicates are kept in file order.
                if (strNode.equals("plugin")) {
                    String pluginName = xml.getAttributeValue(null, "name");
                    String pluginHanlder = xml.getAttributeValue(null, "handler");
                    pluginEntries.add(new PluginEntry(pluginName, pluginHanlder));
                }
            }
            try {
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        xml.close();
        return pluginEntries;
    }

    // reflect plugin instance
    public BridgeHandler instantiateHandler(String pluginHanlder) {
        BridgeHandler plugin = null;
        try {
            Class<?> c = null;
            if (pluginHanlder != null && !"".equals(pluginHanlder)) {
                // Handler names are relative to the plugins package, e.g. "FooHandler" loads
                // com.pelredor.jsmodel.plugins.FooHandler.
                c = Class.forName("com.pelredor.jsmodel.plugins." + pluginHanlder);
            }

            // Only BridgeHandler subclasses with an accessible no-argument constructor are
            // created; any lookup or construction error leaves the result null.
            if (c != null & BridgeHandler.class.isAssignableFrom(c)) {
                plugin = (BridgeHandler) c.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

    /**
     * h5开始渲染
     *
     * @param url
     */
    public void setUrl(String url) {
        if (url != null && url.length() != 0) {
            // Any url not starting with "http" is treated as relative and prefixed with
            // Constant.HTML_BASIC, e.g. "home.html" becomes HTML_BASIC + "home.html"; a null or
            // empty url loads nothing.
            if (!url.startsWith("http") && !url.startsWith("https")) {//http标识开头
                url = Constant.HTML_BASIC + url;
            }
            webView.loadUrl(url);
        }
    }


    /**
     * 开启刷新
     */
    public void enableDrag() {
        webView.setCanPullDown(true);
        webView.setCanPullUp(true);
    }

    /**
     * 关闭刷新
     */
    public void disableDrag() {
        webView.setCanPullDown(false);
        webView.setCanPullUp(false);
    }

    //收到客服消息或页面回到前台：顶部显示未读总数，0 时隐藏
    @Override
    public void notifyEvent(String event, Object data) {
        // Event and data are ignored; the badge always shows the current total from EaseHelper.
        final int count = EaseHelper.getInstance().getUnreadMsgCount();
        // View changes run on the UI thread, whichever thread delivered the event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_num.setText(String.valueOf(count));
                // A count of 3 shows "3"; a count of 0 hides the badge.
                tv_num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further events from touching tv_num after the fragment is gone.
        ListenerManager.getInstance().unRegisterListener(this);
        if (mainHandler != null) {
            mainHandler.onDestroy();
        }
        // mainHandler is also the first element of allPlugins, so this loop reaches it too.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onDestroy();
        }
        // The web view is destroyed only after the handlers' onDestroy, so they can still use it
        // while cleaning up.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // tv_num is non-null only after initSpecialTitle, so the badge is refreshed only when the
        // special header exists.
        if (isShowMsg && tv_num != null) {
            notifyEvent(null, null);
        }

        try {
            JSONObject bridgeJob = new JSONObject();
            JSONObject data = new JSONObject();
            // The page is told it is visible on every resume, including the first one after
            // creation.
            bridgeJob.put("method", "viewWillAppear");
            bridgeJob.put("data", data);
            webView.send(bridgeJob.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Plugins are paused before the page receives viewWillDisappear.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onPause();
        }
        try {
            JSONObject bridgeJob = new JSONObject();
            JSONObject data = new JSONObject();
            bridgeJob.put("method", "viewWillDisappear");
            bridgeJob.put("data", data);
            webView.send(bridgeJob.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every handler receives every result in allPlugins order, so each one has to check
        // requestCode itself.
        for (int i = 0; i < allPlugins.size(); i++) {
            allPlugins.get(i).onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < allPlugins.size(); i++) {
            // Permission results reach every handler in the same order.
            allPlugins.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
