/*
 * Hosts a bottom bar with four tabs, each showing an MNWebViewFragment that loads its own page
 * into one content container. Startup, tab clicks and the "index" extra of a new intent all go
 * through setTabSellection. It hides every existing fragment, adds or shows the chosen one,
 * recolors the tab icons and labels, then commits. Before switching, the cart and nearby tabs read
 * a saved login flag and open the login page in a separate activity when the flag is "0". The app
 * exits only on a second back press within three seconds.
 */
package com.pelredor.jbyl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelredor.jbyl.constants.Constant;
import com.pelredor.jbyl.utils.SharedPreferenceUtils;
import com.pelredor.jbyl.utils.SystemUtils;
import com.pelredor.jsmodel.DefaultHandler;
import com.pelredor.jsmodel.MNBaseActivity;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.MNWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MNBaseActivity implements View.OnClickListener {
    /**
     * Tab indices shared by setTabSellection, setUi, currentPosition and the "index" intent extra.
     * Any other value matches no case, so only the hide step runs and the commit leaves nothing
     * shown.
     */
    private final int GO = 0;
    private final int RANK = 1;
    private final int CAR = 2;
    private final int NEAR = 3;

    private RelativeLayout rel_go, rel_rank, rel_car, rel_near;
    private ImageView iv_go, iv_rank, iv_car, iv_near;
    private TextView tv_go, tv_rank, tv_car, tv_near;
    private TextView tv_goodNum;
    private FragmentManager manager;

    private MNWebViewFragment goFragment, rankFragment, carFragment, nearFragment;

    /**
     * The tab last switched to. It starts at GO and stays unchanged when a login redirect cancels
     * a switch.
     */
    private int currentPosition = 0;
    /**
     * Time of the previous back press, in milliseconds. Because it starts at zero, the first press
     * always falls outside the three-second window.
     */
    private long lastPressBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SystemUtils.setWindowStatusBarColor(this, R.color.color_status_bg);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance gets a new intent. A missing "index" extra gives 0, which
        // selects the GO tab.
        if (intent != null) {
            int indexType = intent.getIntExtra("index", 0);
            setTabSellection(indexType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        rel_go = (RelativeLayout) findViewById(R.id.rel_go);
        rel_rank = (RelativeLayout) findViewById(R.id.rel_rank);
        rel_car = (RelativeLayout) findViewById(R.id.rel_car);
        rel_near = (RelativeLayout) findViewById(R.id.rel_near);

        iv_go = (ImageView) findViewById(R.id.iv_go);
        iv_rank = (ImageView) findViewById(R.id.iv_rank);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_near = (ImageView) findViewById(R.id.iv_near);

        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_near = (TextView) findViewById(R.id.tv_near);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_goodNum = (TextView) findViewById(R.id.tv_goodNum);

        rel_go.setOnClickListener(this);
        rel_rank.setOnClickListener(this);
        rel_car.setOnClickListener(this);
        rel_near.setOnClickListener(this);
    }

    public void initData() {
        // manager must be set before the first setTabSellection, which opens a transaction on it.
        // initView must already have run, because the tab views are recolored there.
        manager = getSupportFragmentManager();
        setTabSellection(GO);
    }

    /**
     * Builds one transaction per call. Every existing fragment is hidden first so that only the
     * chosen one stays visible, then the chosen tab's fragment is added on first use or shown
     * again. Example: choosing RANK after GO hides goFragment, adds a new rankFragment, highlights
     * RANK and commits.
     */
    public void setTabSellection(int index) {
        FragmentTransaction ft = manager.beginTransaction();
        //隐藏所有的fragment
        hideFragments(ft);
        switch (index) {
            case GO:
                currentPosition = GO;
                // The GO and RANK fragments are created once and afterwards only shown or hidden,
                // so their web page state survives tab switches.
                if (goFragment == null) {
                    goFragment = new MNWebViewFragment();
                    goFragment.defaultUrl = Constant.GO_PAGE;
                    goFragment.isHideNavBar = 1;
                    goFragment.bgColor = "ffffff";
                    goFragment.hintContent = "输入中英通用名、识别号、大类名";
                    goFragment.isShowMsg = true;
                    ft.add(R.id.page_content, goFragment);
                } else {
                    ft.show(goFragment);
                }
                resetUi();
                setUi(GO);
                break;
            case RANK:
                currentPosition = RANK;
                if (rankFragment == null) {
                    rankFragment = new MNWebViewFragment();
                    rankFragment.defaultUrl = Constant.RANK_PAGE;
                    rankFragment.isHideNavBar = 0;
                    rankFragment.bgColor = "ffffff";
                    rankFragment.hintContent = "输入中英通用名、识别号、大类名";
                    rankFragment.isShowMsg = false;
                    ft.add(R.id.page_content, rankFragment);
                } else {
                    ft.show(rankFragment);
                }
                resetUi();
                setUi(RANK);
                break;
            case CAR:
                // The login flag is read from shared preferences, using the web bridge's prefs
                // name and key prefix. A missing value reads as "0", which counts as logged out.
                String loginStr = SharedPreferenceUtils.getStringSP(this, DefaultHandler.PREFS_NAME,
                        DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + "K_EX_LOGIN_STATUS", "0");
                if ("0".equals(loginStr)) {
                    Intent intent = new Intent(MainActivity.this, MNWebViewActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", Constant.LOGIN_PAGE);
                        jsonObject.put("isHideNavBar", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("data", jsonObject.toString());
                    startActivity(intent);
                    // Returning here skips the commit, so the hides queued by hideFragments never
                    // take effect. The current tab stays visible and selected.
                    return;
                } else {
                    currentPosition = CAR;
                    // The old cart fragment is removed and a fresh one made on every selection, so
                    // the cart page always reloads. The show branch below never runs.
                    if (carFragment != null) ft.remove(carFragment);
                    carFragment = null;
                    if (carFragment == null) {
                        carFragment = new MNWebViewFragment();
                        carFragment.defaultUrl = Constant.CAR_PAGE;
                        carFragment.isHideNavBar = 0;
                        try {
                            // This JSON gives the fragment a center entry and a right entry, each
                            // of type 0 with a text param. If parsing fails, the stack trace is
                            // printed and dataJob is not assigned.
                            carFragment.dataJob = new JSONObject("{\"centerParam\":[{\"type\":0,\"param\":\"购物车\"}],\"rightParam\":[{\"type\":0,\"param\":\"编辑\"}]}");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ft.add(R.id.page_content, carFragment);
                    } else {
                        ft.show(carFragment);
                    }
                    resetUi();
                    setUi(CAR);
                }
                break;
            case NEAR:
                String loginStatus = SharedPreferenceUtils.getStringSP(this, DefaultHandler.PREFS_NAME,
                        DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + "K_EX_LOGIN_STATUS", "0");
                // Same login check and redirect as the cart tab.
                if ("0".equals(loginStatus)) {
                    Intent intent = new Intent(MainActivity.this, MNWebViewActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", Constant.LOGIN_PAGE);
                        jsonObject.put("isHideNavBar", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("data", jsonObject.toString());
                    startActivity(intent);
                    return;
                } else {
                    currentPosition = NEAR;
                    // Like the cart tab, the old fragment is removed and a fresh one built every
                    // time.
                    if (nearFragment != null) ft.remove(nearFragment);
                    nearFragment = null;
                    if (nearFragment == null) {
                        nearFragment = new MNWebViewFragment();
                        nearFragment.defaultUrl = Constant.NEAR_PAGE;
                        nearFragment.isHideNavBar = 1;
                        ft.add(R.id.page_content, nearFragment);
                    } else {
                        ft.show(nearFragment);
                    }
                    resetUi();
                    setUi(NEAR);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, as can happen when onNewIntent runs, instead of throwing. A change made then
        // may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    //更新购物车商品数量
    public void setGoodsNum(int num) {
        // Zero hides the badge. Any other value, negatives included, is shown as its decimal text;
        // for example 3 shows "3".
        if (num == 0) {
            tv_goodNum.setVisibility(View.GONE);
        } else {
            tv_goodNum.setVisibility(View.VISIBLE);
            tv_goodNum.setText(num + "");
        }
    }

    //重置所有tab为未选中状态
    public void resetUi() {
        // setTabSellection calls this right before setUi, so exactly one tab ends up highlighted.
        iv_go.setImageResource(R.drawable.icon_unselect_go);
        iv_rank.setImageResource(R.drawable.icon_unselect_rank);
        iv_car.setImageResource(R.drawable.icon_unselect_car);
        iv_near.setImageResource(R.drawable.icon_unselect_near);

        tv_car.setTextColor(getResources().getColor(R.color.table_text_color));
        tv_rank.setTextColor(getResources().getColor(R.color.table_text_color));
        tv_near.setTextColor(getResources().getColor(R.color.table_text_color));
        tv_go.setTextColor(getResources().getColor(R.color.table_text_color));
    }

    //切换tab选中ui
    public void setUi(int position) {
        // Only the given tab is highlighted. An unknown position leaves every tab as resetUi left
        // it.
        switch (position) {
            case GO:
                iv_go.setImageResource(R.drawable.icon_select_go);
                tv_go.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
            case RANK:
                iv_rank.setImageResource(R.drawable.icon_select_rank);
                tv_rank.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
            case CAR:
                iv_car.setImageResource(R.drawable.icon_select_car);
                tv_car.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
            case NEAR:
                iv_near.setImageResource(R.drawable.icon_select_near);
                tv_near.setTextColor(getResources().getColor(R.color.table_text_color_active));
                break;
        }
    }

    //隐藏所有fragment
    public void hideFragments(FragmentTransaction ft) {
        // Each fragment is null until its tab is first chosen. The cart and nearby fragments are
        // also rebuilt every time their tab is chosen.
        if (goFragment != null) {
            ft.hide(goFragment);
        }
        if (rankFragment != null) {
            ft.hide(rankFragment);
        }
        if (carFragment != null) {
            ft.hide(carFragment);
        }
        if (nearFragment != null) {
            ft.hide(nearFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab's container view id to its index. Clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.rel_go:
                setTabSellection(GO);
                break;
            case R.id.rel_rank:
                setTabSellection(RANK);
                break;
            case R.id.rel_car:
                // Tapping the cart while it is already selected is ignored. Without this, each tap
                // would replace the cart fragment with a fresh one.
                if (currentPosition == CAR) return;
                setTabSellection(CAR);
                break;
            case R.id.rel_near:
                setTabSellection(NEAR);
                break;
        }
    }

    //重写按键监听回退相关操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs a double press, decided by the gap since the previous back press. Presses at
        // 10000 ms and 11500 ms give a 1500 ms gap, under 3000, so the second press goes to the
        // default back handling. A gap of 3000 or more shows the toast and consumes the press.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                long time = currentTime - lastPressBackTime;
                // The time is recorded on every back press, including the one that shows the
                // toast, so the window always counts from the latest press.
                lastPressBackTime = System.currentTimeMillis();
                if (time < 3000) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("-----AA->", "onDestroy");
    }

}
