/*
 * These tests run MainActivity under Robolectric with HTTP routed through a local proxy.
 * StandInServer, started once for the class, answers by default, and withServer swaps in a
 * MockWebServer for a single canned answer. Calls finish on other threads and post to the main
 * looper, so last and dialogAfter idle that looper in 25 ms steps, up to 200 times (about 5 s),
 * until the expected message count is reached or a new dialog appears. UnityPlayer.messages is
 * cleared in launch and counted across a whole test; the first message is the init result, so
 * later counts start at 2.
 */
package com.fy.hi7477.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsalio.api.LoginResult;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.service.DownloadService;
import com.obsalio.util.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This pay order is in the form Unity sends; the paid answer is checked for its orderId, A1.
     */
    private static final String PAY = "{\"price\":600,\"productName\":\"60 gems\",\"orderId\":\"A1\",\"ratio\":10,\"ext\":\"x\",\"isShowTip\":\"1\"}";
    private static StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server is shared by every test in the class and stopped after the last one.
        server = new StandInServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // The proxy is pointed back at StandInServer before each test, because withServer leaves
        // it aimed at its own mock.
        proxy(server.port());
        UnityPlayer.messages.clear();
        // The permissions are granted before the activity is built, so startup has them from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void proxy(int port) {
        // These JVM properties send plain HTTP requests to this local port, even though their URLs
        // name other hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private JSONObject last(int count) throws InterruptedException {
        // The wait lasts at most 200 × 25 ms = 5 s; the assertion below then fails with the count
        // actually reached.
        for (int i = 0; i < 200 && UnityPlayer.messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Equality also fails if more messages than expected arrived.
        assertEquals(count, UnityPlayer.messages.size());
        return JSON.parseObject(UnityPlayer.messages.get(count - 1));
    }

    private JSONObject withServer(String answer, Runnable call, int count) throws Exception {
        try (MockWebServer mock = new MockWebServer()) {
            // Only one answer is queued, for the one request the call is expected to make.
            mock.enqueue(new MockResponse().setBody(answer));
            mock.start();
            proxy(mock.getPort());
            call.run();
            // A count of 0 skips the wait, for calls that send no Unity message.
            JSONObject msg = count > 0 ? last(count) : null;
            // takeRequest blocks until the request has arrived, confirming the call reached the
            // mock before it closes.
            mock.takeRequest();
            return msg;
        }
    }

    private Dialog dialogAfter(Runnable call) throws InterruptedException {
        // The latest dialog is compared by identity with the one from before the call, so an
        // earlier dialog doesn't count as new.
        Dialog before = ShadowDialog.getLatestDialog();
        call.run();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // This returns null when no new dialog appeared within the wait.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void startInitsTheSdkAndAnEmptyAppIdFails() throws Exception {
        assertEquals(0, last(1).getIntValue("result"));
        assertTrue(activity.isInited());
        // Re-initialising with an empty app id must send result -1 as message 2 and clear
        // isInited, after the successful launch init.
        SDK7477.getInstance().init(activity, "", "key", "tg", "7477", new SdkCallBack(activity).initListener);
        assertEquals(-1, last(2).getIntValue("result"));
        assertFalse(activity.isInited());
    }

    @Test
    public void loginLogoutAndARefusedLogin() throws Exception {
        activity.doLogin();
        JSONObject login = last(2);
        assertEquals(MsgType.LOGIN, login.getIntValue("msgtype"));
        assertEquals(0, login.getIntValue("result"));
        assertEquals(SDK7477.getUserInfo().getUid(), login.getString("userid"));
        for (String key : new String[]{"username", "token", "nick"})
            assertFalse(login.getString(key).isEmpty());
        assertTrue(activity.isLogined());
        activity.doLogout();
        assertEquals(MsgType.LOGOUT, last(3).getIntValue("msgtype"));
        assertFalse(activity.isLogined());
        // The mock's ret 1 answer makes message 4 a failed login whose msg carries the server's
        // text.
        JSONObject refused = withServer("{\"ret\":1,\"msg\":\"device banned\"}", activity::doLogin, 4);
        assertEquals(-1, refused.getIntValue("result"));
        assertTrue(refused.getString("msg").contains("device banned"));
    }

    private Map<String, String> report(String event) throws InterruptedException {
        // Each pass scans StandInServer.reports for a report whose _url field ends with the event
        // path; after 200 passes of 25 ms the method gives up and returns null.
        for (int i = 0; i < 200; i++, Thread.sleep(25))
            for (Object r : StandInServer.reports.toArray())
                if (((Map<?, ?>) r).get("_url").toString().endsWith("/mtj/index.php/" + event))
                    return (Map<String, String>) r;
        return null;
    }

    @Test
    public void loginAndDataReportReachTheStatsServer() throws Exception {
        // reports is static and filled by earlier tests too, so it is cleared first.
        StandInServer.reports.clear();
        activity.doLogin();
        last(2);
        assertEquals(SDK7477.getUserInfo().getUid(), report("device_login").get("uid"));
        // roleLevel 12, a number in the JSON, arrives in the form as the text "12".
        activity.dataReport("{\"roleName\":\"Ann\",\"roleLevel\":12}");
        assertEquals("Ann", report("role_info").get("rolename"));
        assertEquals("12", report("role_info").get("rolelevel"));
    }

    @Test
    public void payIsUnpaidOnTheStandInAndPaidOnAServerThatSaysSo() throws Exception {
        activity.doLogin();
        last(2);
        // On the default server the pay ends unpaid with result -1, while the user stays logged
        // in.
        activity.doPay(PAY);
        JSONObject unpaid = last(3);
        assertEquals(MsgType.PAY, unpaid.getIntValue("msgtype"));
        assertEquals(-1, unpaid.getIntValue("result"));
        assertTrue(activity.isLogined());
        // A ret 0 answer from the mock gives result 0 and echoes orderId A1 from PAY.
        JSONObject paid = withServer("{\"ret\":0,\"msg\":\"paid\",\"data\":{}}", () -> activity.doPay(PAY), 4);
        assertEquals(0, paid.getIntValue("result"));
        assertEquals("A1", paid.getString("orderId"));
        try {
            // doPay does not catch malformed JSON, so fastjson's JSONException reaches the caller.
            activity.doPay("{price:");
            fail();
        } catch (com.alibaba.fastjson.JSONException expected) {
        }
    }

    @Test
    public void exitAsksAndOnlyConfirmAnswers() throws Exception {
        last(1);
        // Cancel closes the dialog without sending anything, so the count stays at the init
        // message's 1.
        Dialog dialog = dialogAfter(activity::exit);
        dialog.findViewById(R.id.sdk7477_tips_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, UnityPlayer.messages.size());
        dialog = dialogAfter(activity::exit);
        // Only confirm sends EXIT, as message 2.
        dialog.findViewById(R.id.sdk7477_tips_confirm).performClick();
        assertEquals(MsgType.EXIT, last(2).getIntValue("msgtype"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Dialog dialog = dialogAfter(activity::checkUpdate);
        // Confirming the update starts DownloadService; Robolectric only records that intent, so
        // the test starts the service itself.
        dialog.findViewById(R.id.sdk7477_tips_confirm).performClick();
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // startCommand with start id 1 runs onStartCommand, whose thread downloads through the
        // proxy from StandInServer.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // The expected file name is the last segment of StandInServer.DOWNLOAD_PATH, matching how
        // DownloadService names its file.
        File file = new File(activity.getExternalFilesDir(null), new File(StandInServer.DOWNLOAD_PATH).getName());
        // The install activity starts after the file is written, so waiting for it also waits for
        // the download.
        for (int i = 0; i < 200 && shadowOf(activity.getApplication()).peekNextStartedActivity() == null; i++)
            Thread.sleep(25);
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("stand-in package"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        Dialog latest = ShadowDialog.getLatestDialog();
        // An answer with versionCode 1 must open no new dialog, as assertSame checks below; no
        // Unity message is expected, hence count 0.
        withServer("{\"ret\":0,\"msg\":\"\",\"data\":{\"versionCode\":1}}", activity::checkUpdate, 0);
        // One more idle lets any dialog that was posted appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bulletinShowsTheServersText() throws Exception {
        Dialog dialog = dialogAfter(activity::showBulletin);
        assertTrue(dialog.isShowing());
        // The text shown must be exactly the bulletin text StandInServer answers with.
        assertEquals("Servers rest on Monday from 2 to 4.", ((android.widget.TextView) dialog.findViewById(R.id.sdk7477_tips_message)).getText().toString());
    }

    @Test
    public void lifecycleAndInputReachUnity() {
        // pause then resume must reach mUnityPlayer, which records each call by name.
        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This constructor makes an ACTION_MULTIPLE character event, and it is injected too, so
        // together with the back key there are two KeyEvent injections.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(activity.mUnityPlayer.calls.containsAll(java.util.Arrays.asList("pause", "resume", "windowFocusChanged:true", "injectEvent:KeyEvent", "injectEvent:MotionEvent")));
        assertEquals(2, java.util.Collections.frequency(activity.mUnityPlayer.calls, "injectEvent:KeyEvent"));
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsAndKey() {
        Map<String, String> map = new TreeMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // The signed text is "a=1&b=2k": the pairs are sorted, joined with '&', and the key is
        // appended with no separator.
        assertEquals("af97cb1e07cd9f9f1279e0bae215015d", Util.getSign(map, "k"));
    }

    @Test
    public void pairsDropAnOddTrailingElementAndANonStringKey() throws Exception {
        // sendPairs is private, so it is reached by reflection; the array is cast to Object so
        // that invoke passes it as the single varargs argument.
        Method send = UnityMsgSender.class.getDeclaredMethod("sendPairs", Object[].class);
        send.setAccessible(true);
        // Keys and values alternate: a maps to 1, b's plain Object value becomes the text
        // <typeerror>, and the lone trailing c is dropped.
        send.invoke(null, (Object) new Object[]{"a", 1, "b", new Object(), "c"});
        // This call's only key is not a string, so it sends nothing and exactly one message
        // follows the init one.
        send.invoke(null, (Object) new Object[]{1, "a"});
        assertEquals(1, UnityPlayer.messages.size() - 1);
        assertEquals("{\"a\":1,\"b\":\"<typeerror>\"}", UnityPlayer.messages.get(1));
    }

    @Test
    public void callbackStatusesMapToResults() throws Exception {
        SdkCallBack callBack = new SdkCallBack(activity);
        // Status 2000 with a null result fails with msg "loginResult==null".
        callBack.loginListener.callback(2000, null);
        assertEquals("loginResult==null", last(2).getString("msg"));
        // Status 2002 maps to CANCEL and an unknown status such as 42 maps to COMMFAIL; neither
        // one logs in.
        callBack.loginListener.callback(2002, new LoginResult(null, null, null, null, "gone"));
        assertEquals(ResultType.CANCEL, last(3).getIntValue("result"));
        callBack.loginListener.callback(42, new LoginResult(null, null, null, null, "odd"));
        assertEquals(ResultType.COMMFAIL, last(4).getIntValue("result"));
        assertFalse(activity.isLogined());
        activity.setLogined(true);
        // A cancelled pay leaves the login flag set by setLogined untouched.
        callBack.payListener.callback(2002, new PayResult("A2", "cancelled"));
        assertEquals(ResultType.CANCEL, last(5).getIntValue("result"));
        assertTrue(activity.isLogined());
        // Exit status 2001 sends nothing, so the count stays at 5.
        callBack.exitListener.callback(2001, "x");
        assertEquals(5, UnityPlayer.messages.size());
    }
}
