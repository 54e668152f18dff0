/*
 * Robolectric tests for the chat and push bridge handlers, called through Page.call the way a web
 * page would call them. They check login validation and the per-account conversation lists built
 * from delivered messages. They also check the unread badge on MainActivity's go tab, including
 * after a restart and after logging out on another page. The last test covers the push alias and
 * the stop and resume state.
 */
package com.pelredor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.pelredor.jbyl.MainActivity;
import com.pelredor.jbyl.R;
import com.pelredor.jsmodel.MNWebViewActivity;
import com.pelredor.jsmodel.MNWebViewFragment;
import com.pelredor.jsmodel.Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    /**
     * Starts a web-view activity on a page and wraps it, so the tests can call bridge handlers on
     * it.
     */
    private static Page page() {
        return Page.of(Page.start("{\"url\":\"a.html\"}").get());
    }

    /**
     * Builds the JSON by string concatenation, so the account and password must not contain
     * quotes.
     */
    private static JSONObject login(Page page, String account, String password) throws Exception {
        return page.call("EaseHandler", "easeLogin", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Feeds in a message as if it came from the chat service; the avatar has no scheme, and the
     * assertions expect it back with https added.
     */
    private static void deliver(String from, long time, String type, String text, String agent) throws Exception {
        ChatClient.getInstance().deliver(new JSONObject("{\"from\":\"" + from + "\",\"msgTime\":" + time + ",\"type\":\"" + type
                + "\",\"text\":\"" + text + "\",\"nickname\":\"" + agent + "\",\"avatar\":\"//" + agent + ".png\"}"));
    }

    private static String conversations(Page page) throws Exception {
        return page.call("EaseHandler", "getConversation", "{}").getJSONObject("data").getJSONArray("conversationArr").toString();
    }

    @Test
    public void easeLoginAndLogOut() throws Exception {
        Page page = page();
        // A valid login answers with both error codes 0, an empty message and empty data.
        assertEquals("{\"error\":0,\"subError\":0,\"errMsg\":\"\",\"data\":{}}", login(page, "u1", "p").toString());
        // An empty password fails with code 101 and the empty-credentials message; an empty
        // account fails the same way.
        JSONObject error = login(page, "u1", "");
        assertEquals(101, error.getInt("error"));
        assertEquals("账号或密码为空", error.getString("errMsg"));
        assertEquals(101, login(page, "", "p").getInt("subError"));
        assertEquals(0, page.call("EaseHandler", "easeLogOut", "{}").getInt("error"));
    }

    @Test
    public void conversationsNewestFirstPerAccount() throws Exception {
        Page page = page();
        login(page, "u1", "p");
        assertEquals("[]", conversations(page));
        deliver("kefu1", 1, "TXT", "hi", "A");
        deliver("kefu2", 3, "IMAGE", "", "B");
        deliver("kefu1", 2, "TXT", "again", "C");
        deliver("kefu3", 0, "VOICE", "", "D");
        String all = conversations(page);
        // Entries are ordered by each sender's newest message time: kefu2 at 3, kefu1 at 2, kefu3
        // at 0. kefu1's two messages merge into one entry with the later text and nickname C and 2
        // unread, and the image and voice messages show placeholder text.
        assertEquals("[{\"userId\":\"kefu2\",\"userName\":\"B\",\"lastMsg\":\"[图片]\",\"userIcon\":\"https:\\/\\/B.png\",\"unreadMsgCount\":1},"
                + "{\"userId\":\"kefu1\",\"userName\":\"C\",\"lastMsg\":\"again\",\"userIcon\":\"https:\\/\\/C.png\",\"unreadMsgCount\":2},"
                + "{\"userId\":\"kefu3\",\"userName\":\"D\",\"lastMsg\":\"[语音]\",\"userIcon\":\"https:\\/\\/D.png\",\"unreadMsgCount\":1}]", all);
        // Another account sees an empty list, and switching back restores u1's list unchanged, so
        // conversations are kept per account.
        login(page, "u2", "p");
        assertEquals("[]", conversations(page));
        login(page, "u1", "p");
        assertEquals(all, conversations(page));
    }

    private static MNWebViewFragment go(MainActivity main) {
        return (MNWebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.page_content);
    }

    @Test
    public void deliveredMessageShowsTheGoTabBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge is hidden before any login or message.
        TextView num = go(main).tv_num;
        assertEquals(View.GONE, num.getVisibility());
        login(new Page(go(main)), "u1", "p");
        deliver("kefu1", 1, "TXT", "hi", "A");
        deliver("kefu2", 2, "TXT", "hi", "B");
        // Lets queued work run before the badge is read.
        Page.idle();
        assertEquals(View.VISIBLE, num.getVisibility());
        // The badge sums unread messages across senders: one from each of two senders gives 2.
        assertEquals("2", num.getText().toString());
    }

    @Test
    public void goTabBadgeShowsTheStoredCountWhenItComesBack() throws Exception {
        login(new Page(go(Robolectric.buildActivity(MainActivity.class).setup().get())), "u1", "p");
        deliver("kefu1", 1, "TXT", "hi", "A");
        deliver("kefu2", 2, "TXT", "hi", "B");
        // A new MainActivity must show the count stored earlier, not start from zero.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        Page.idle();
        TextView num = go(restarted.get()).tv_num;
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("2", num.getText().toString());
        deliver("kefu1", 3, "TXT", "hi", "A");
        Page.idle();
        // One more message raises the stored count to 3.
        assertEquals("3", num.getText().toString());
        // Opens a second web page from the go tab and logs out there while MainActivity is paused;
        // on resume the badge must hide.
        new Page(go(restarted.get())).call("", "openPage", "{\"url\":\"a.html\"}");
        restarted.pause();
        Intent opened = shadowOf(restarted.get()).getNextStartedActivity();
        Page.of(Robolectric.buildActivity(MNWebViewActivity.class, opened).setup().get()).call("EaseHandler", "easeLogOut", "{}");
        restarted.resume();
        Page.idle();
        assertEquals(View.GONE, num.getVisibility());
    }

    @Test
    public void pushAliasAndStoppedState() throws Exception {
        Page page = page();
        // setAlias stores the alias under "alias" in the shared preferences file named jpush.
        assertEquals(0, page.call("JPushHandler", "setAlias", "{\"alias\":\"u1\"}").getInt("error"));
        assertEquals("u1", RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("alias", null));
        String stopped = "{\"isPushStopped\":%s}";
        // The stopped state comes back as a JSON string inside data, and it toggles with stopPush
        // and resumePush.
        assertEquals(String.format(stopped, false), page.call("JPushHandler", "isPushStopped", "{}").getString("data"));
        page.call("JPushHandler", "stopPush", "{}");
        assertEquals(String.format(stopped, true), page.call("JPushHandler", "isPushStopped", "{}").getString("data"));
        page.call("JPushHandler", "resumePush", "{}");
        assertEquals(String.format(stopped, false), page.call("JPushHandler", "isPushStopped", "{}").getString("data"));
    }
}
