/*
 * Robolectric tests of MainActivity's bottom tabs, each backed by a MNWebViewFragment whose web
 * view loads a page under Constant.HTML_BASIC. A new activity is set up before each test. The
 * helpers find the fragment that is not hidden, read the last URL its web view loaded, and check
 * that a tab's icon and label show the selected style. The tests cover the starting go tab, tabs
 * that need a login, the index extra, the goods badge and pressing back twice to exit.
 */
package com.pelredor.jbyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelredor.jbyl.constants.Constant;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.MNWebViewFragment;
import com.pelredor.jsmodel.Page;
import com.pelredor.jsmodel.plugins.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idles first so that pending fragment transactions are applied.
     */
    private MNWebViewFragment shown() {
        Page.idle();
        MNWebViewFragment shown = null;
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast, so the manager must hold only MNWebViewFragments; if several
            // are visible the last one wins, and null means none is.
            if (!((MNWebViewFragment) f).isHidden()) {
                shown = (MNWebViewFragment) f;
            }
        }
        return shown;
    }

    private String url(MNWebViewFragment fragment) {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    /**
     * Selected means the icon was made from the given drawable and the label uses the active text
     * colour.
     */
    private void assertSelected(int iconId, int textId, int drawable) {
        assertEquals(drawable, shadowOf(((ImageView) activity.findViewById(iconId)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.table_text_color_active), ((TextView) activity.findViewById(textId)).getCurrentTextColor());
    }

    @Test
    public void startShowsGoTabWithSearchHeader() {
        MNWebViewFragment go = shown();
        assertEquals(Constant.HTML_BASIC + Constant.GO_PAGE, url(go));
        assertEquals(View.VISIBLE, go.getView().findViewById(R.id.rel_specialTitle).getVisibility());
        assertEquals(View.VISIBLE, go.getView().findViewById(R.id.rel_msgContain).getVisibility());
        assertEquals("输入中英通用名、识别号、大类名", ((TextView) go.getView().findViewById(R.id.tv_hintContent)).getText().toString());
        assertSelected(R.id.iv_go, R.id.tv_go, R.drawable.icon_select_go);
    }

    @Test
    public void tabsFollowTheLoginState() {
        activity.findViewById(R.id.rel_rank).performClick();
        assertEquals(Constant.HTML_BASIC + Constant.RANK_PAGE, url(shown()));
        assertEquals(View.VISIBLE, shown().titleContainer.getVisibility());
        assertSelected(R.id.iv_rank, R.id.tv_rank, R.drawable.icon_select_rank);

        activity.findViewById(R.id.rel_car).performClick();
        // While logged out, the car tab starts MNWebViewActivity on the login page, and the shown
        // tab stays on rank.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("data").contains(Constant.LOGIN_PAGE));
        assertEquals(Constant.HTML_BASIC + Constant.RANK_PAGE, url(shown()));
        activity.findViewById(R.id.rel_near).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("data").contains(Constant.LOGIN_PAGE));

        // Writing "1" under K_EX_LOGIN_STATUS through SyncManager makes the tabs treat the user as
        // logged in.
        new SyncManager(activity).syncSetLocalStorage("K_EX_LOGIN_STATUS", "1");
        activity.findViewById(R.id.rel_car).performClick();
        MNWebViewFragment car = shown();
        assertEquals(Constant.HTML_BASIC + Constant.CAR_PAGE, url(car));
        assertEquals("购物车", ((TextView) car.titleCenterView.get(0)).getText().toString());
        assertEquals("编辑", ((TextView) car.titleRightView.get(0)).getText().toString());
        assertSelected(R.id.iv_car, R.id.tv_car, R.drawable.icon_select_car);
        assertEquals(R.drawable.icon_unselect_rank, shadowOf(((ImageView) activity.findViewById(R.id.iv_rank)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.rel_near).performClick();
        assertEquals(Constant.HTML_BASIC + Constant.NEAR_PAGE, url(shown()));
        // Once logged in, the near tab starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 购物车、附近每次重建，旧的不留
        for (int id : new int[]{R.id.rel_rank, R.id.rel_car, R.id.rel_near, R.id.rel_near}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(Constant.HTML_BASIC + Constant.NEAR_PAGE, url(shown()));
        // One fragment per tab (go, rank, car and near), so repeated clicks on car and near
        // replace their fragments instead of adding more.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void indexExtraSwitchesTab() {
        // Sends index 1 to the running activity, which switches it to the rank tab.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 1));
        assertEquals(Constant.HTML_BASIC + Constant.RANK_PAGE, url(shown()));
    }

    @Test
    public void goodsBadgeShowsNumberAndHidesAtZero() {
        TextView badge = activity.findViewById(R.id.tv_goodNum);
        activity.setGoodsNum(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // Zero hides the badge instead of showing "0".
        activity.setGoodsNum(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        pressBack();
        // The first back press only shows the exit toast and keeps the activity running.
        assertEquals("再按一次退出" + activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // A key press is a down event followed by an up event, so both are dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
