/*
 * Drives the SDK7477 forget-password, help and gift-bag fragments under Robolectric by typing into
 * their views and clicking. Each test then checks the toasts, dialogs, clipboard and started
 * intents that result. Each fragment sits in a bare Activity rebuilt by launch, and all HTTP
 * reaches a test server through the proxy system properties. The first three tests use the shared
 * StandInServer and read its static smsCodes and passwords maps. The last two point the proxy at a
 * MockWebServer that replays fixed answers, and use signed to check each request in turn.
 */
package com.obsalio.app.fmt;

import static com.obsalio.api.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.fy.hi7477.sdk.MainActivity;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Util;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * One server for the whole class, so what it records, such as issued SMS codes and stored
     * passwords, carries over between tests; the port actually used is read back through port().
     */
    private static final StandInServer server = new StandInServer();
    private Activity activity;

    @BeforeClass
    public static void start() throws Exception { server.start(0); }

    @AfterClass
    public static void stop() { server.stop(); }

    @Before
    public void launch() {
        // The proxy is reset before anything is built, because a test that called mock left it
        // pointing at a MockWebServer that has since been closed.
        proxy(server.port());
        // Built only to run its lifecycle; the instance is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void proxy(int port) {
        // Plain-HTTP requests that use the JVM's default proxy selection go to this local port,
        // which is how every test server here is reached.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of running what is queued on the main looper and sleeping 25 ms,
        // about 5 seconds; idling the looper is what lets callbacks posted back to the main thread
        // run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private String login() throws Exception {
        AtomicReference<LoginResult> user = new AtomicReference<>();
        SDK7477.getInstance().login(activity, (status, result) -> user.set(result));
        await(() -> user.get() != null);
        // Any status is accepted. The returned name is an account the current server knows, so
        // this must run while the proxy still points at the shared server.
        return user.get().getUserName();
    }

    private <F extends BaseFragment> F show(F fragment) {
        // commitNow attaches the fragment before returning, so its views can be looked up at once;
        // the fragment is handed back so a test can later ask isAdded.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * EditText and Button both extend TextView, so this one cast serves inputs and buttons alike.
     */
    private TextView view(int id) { return (TextView) activity.findViewById(id); }

    private void click(int id) { activity.findViewById(id).performClick(); }

    /**
     * Only the most recent toast counts, so an older toast with the same text cannot satisfy a
     * later check; with no toast yet this is false.
     */
    private boolean toasted(String text) { return text.equals(ShadowToast.getTextOfLatestToast()); }

    private boolean toasted(int resId) { return toasted(activity.getString(resId)); }

    /**
     * Throws if no dialog has been shown yet.
     */
    private static TextView dialog(int id) { return (TextView) ShadowDialog.getLatestDialog().findViewById(id); }

    private Intent call() {
        Intent next;
        // Drains the queue of started activities, dropping intents that are not ACTION_CALL; gives
        // null when no call was started, and every intent read is consumed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && !Intent.ACTION_CALL.equals(next.getAction()))
            ;
        return next;
    }

    private boolean visible(int id) { return activity.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test
    public void forgetPasswordResetsInTwoSteps() throws Exception {
        String user = login();
        ForgetPwdFragment fragment = show(new ForgetPwdFragment());
        click(sdk7477_forgetpwd_getsms);
        // With the account field empty, the warning appears at once, without waiting.
        assertTrue(toasted(R.string.sdk7477_no_username_warning));
        view(sdk7477_forgetpwd_acn).setText(user);
        click(sdk7477_forgetpwd_getsms);
        assertFalse(view(sdk7477_forgetpwd_getsms).isEnabled());
        await(() -> StandInServer.smsCodes.containsKey(user));
        view(sdk7477_forgetpwd_smscode).setText("x");
        click(sdk7477_forgetpwd_nextstep);
        // The text the server sent back for the wrong code is shown as it is.
        await(() -> toasted("wrong code"));
        assertTrue(view(sdk7477_forgetpwd_getsms).isEnabled());
        view(sdk7477_forgetpwd_smscode).setText(StandInServer.smsCodes.get(user));
        click(sdk7477_forgetpwd_nextstep);
        await(() -> visible(sdk7477_forgetpwd_ll_second));
        // Three bad inputs checked in turn: i=0 leaves both fields empty (missing new password),
        // i=1 types "abc" with an empty repeat (missing repeat), i=2 types "abc" against "abd"
        // (mismatch).
        String[] again = {"", "", "abd"};
        int[] warnings = {R.string.sdk7477_no_new_pwd_warning, R.string.sdk7477_no_again_pwd_warning, R.string.sdk7477_pwd_inconsistent};
        for (int i = 0; i < 3; i++) {
            view(sdk7477_forgetpwd_pwd).setText(i == 0 ? "" : "abc");
            view(sdk7477_forgetpwd_pwd2).setText(again[i]);
            click(sdk7477_forgetpwd_nextstep);
            assertTrue(toasted(warnings[i]));
        }
        // " abc " is accepted against "abc" and the server ends up with ApiConfig.encrypt("abc"),
        // so surrounding spaces are dropped before comparing and encrypting.
        view(sdk7477_forgetpwd_pwd2).setText(" abc ");
        click(sdk7477_forgetpwd_nextstep);
        await(() -> !fragment.isAdded());
        assertEquals(ApiConfig.encrypt("abc"), StandInServer.passwords.get(user));
        assertEquals(activity.getString(R.string.sdk7477_msg_resetpwd_success), dialog(sdk7477_tips_message).getText().toString());
    }

    @Test
    public void helpCallsCopiesAndShowsInfo() {
        HelpFragment fragment = show(new HelpFragment());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(sdk7477_cusmser_ll_callphone);
        dialog(sdk7477_tips_confirm).performClick();
        // Delivers the denied result the system would send after the prompt; -1 is
        // PackageManager.PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertNull(call());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(sdk7477_cusmser_ll_callphone);
        dialog(sdk7477_tips_confirm).performClick();
        // Once granted, the same steps start an ACTION_CALL with the tel: number.
        assertEquals("tel:400-000-0000", call().getDataString());
        click(sdk7477_cusmser_ll_qq);
        assertEquals("10000", ClipboardUtil.getText(activity));
        click(sdk7477_cusmser_ll_wechat);
        assertEquals("sdk7477_service", ClipboardUtil.getText(activity));
        for (int i = 0; i < 5; i++)
            click(sdk7477_cusmser_tv_version);
        String info = dialog(sdk7477_tips_message).getText().toString();
        // The message is read before cancelling, and cancelling leaves that same text on the
        // clipboard.
        dialog(sdk7477_tips_cancel).performClick();
        assertTrue(info, info.contains("7477SDK AppId: 10001"));
        assertEquals(info, ClipboardUtil.getText(activity));
    }

    @Test
    public void giftbagClaimsShowsAndCopiesCardNumber() throws Exception {
        login();
        show(new GiftbagFragment());
        ListView list = (ListView) activity.findViewById(sdk7477_giftbag_lv);
        // The list is ready once all three gifts the shared server offers are laid out as rows.
        await(() -> list.getChildCount() == 3);
        // The first gift's button claims it and opens the detail, whose card number, starting
        // "g1-", fills in when the answer arrives.
        list.getChildAt(0).findViewById(sdk7477_gift_item_btn_operat).performClick();
        TextView card = view(sdk7477_giftbag_detail_cardid);
        await(() -> card.getText().toString().startsWith("g1-"));
        assertFalse(visible(sdk7477_giftbag_ll));
        String number = card.getText().toString();
        click(sdk7477_giftbag_detail_operat);
        assertEquals(number, ClipboardUtil.getText(activity));
        // Back hides the detail and reloads the list, after which the first gift reports received.
        click(sdk7477_header_back);
        assertFalse(visible(sdk7477_giftbag_ll_detail));
        await(() -> ((com.obsalio.bean.GiftbagBean) list.getAdapter().getItem(0)).isReceived());
        // Clearing the number first proves that tapping a received gift fills the detail again
        // with the same number.
        card.setText("");
        list.getChildAt(0).findViewById(sdk7477_gift_item_btn_operat).performClick();
        assertEquals(number, card.getText().toString());
    }

    /**
     * Answers are served in queue order, one per request, so each test lists them in the order its
     * screen sends requests. The proxy stays here until the next launch, and callers close the
     * server with try-with-resources.
     */
    private MockWebServer mock(String... answers) throws Exception {
        MockWebServer mock = new MockWebServer();
        for (String answer : answers)
            mock.enqueue(new MockResponse().setBody(answer));
        mock.start();
        proxy(mock.getPort());
        return mock;
    }

    /**
     * Takes the next recorded request, waiting up to 5 seconds; a timeout gives null and fails on
     * getBody. The body is parsed as form pairs, each of which must contain '='; limit 2 keeps any
     * '=' inside a value. After sign is removed, the keys must be exactly the given ones, in any
     * order. sign must equal Util.getSign over the remaining fields with the app key.
     */
    private Map<String, String> signed(MockWebServer mock, String... keys) throws Exception {
        Map<String, String> form = new TreeMap<>();
        for (String pair : mock.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String sign = form.remove("sign");
        assertEquals(new TreeSet<>(Arrays.asList(keys)), form.keySet());
        assertEquals(Util.getSign(form, SDK7477.getInstance().getAppKey(activity)), sign);
        return form;
    }

    @Test
    public void forgetPasswordSignsEachStepAndStaysOnRefusal() throws Exception {
        // Three answers for three requests: the code request is refused, the code check passes,
        // the reset is refused.
        try (MockWebServer mock = mock("{ret:1,msg:'unknown username'}", "{ret:0}", "{ret:1,msg:'expired'}")) {
            ForgetPwdFragment fragment = new ForgetPwdFragment();
            Bundle args = new Bundle();
            // A name under KEY_FMT_EXTRAS fills and locks the account field and sends the code
            // request as soon as the screen shows, so a request is read before any click.
            args.putString("KEY_FMT_EXTRAS", "someone");
            fragment.setArguments(args);
            show(fragment);
            assertFalse(view(sdk7477_forgetpwd_acn).isEnabled());
            assertEquals("someone", signed(mock, "appid", "ts", "username").get("username"));
            await(() -> toasted("unknown username") && view(sdk7477_forgetpwd_getsms).isEnabled());
            view(sdk7477_forgetpwd_smscode).setText("123456");
            click(sdk7477_forgetpwd_nextstep);
            assertEquals("123456", signed(mock, "appid", "code", "ts", "username").get("code"));
            await(() -> !visible(sdk7477_forgetpwd_ll_first));
            view(sdk7477_forgetpwd_pwd).setText("secret");
            view(sdk7477_forgetpwd_pwd2).setText("secret");
            click(sdk7477_forgetpwd_nextstep);
            // The reset carries pr_info and no field named for the password; only keys and
            // signature are checked.
            signed(mock, "appid", "pr_info", "ts", "username");
            await(() -> toasted("expired"));
            // A refused reset leaves the fragment in place on its second step.
            assertTrue(fragment.isAdded() && visible(sdk7477_forgetpwd_ll_second));
        }
    }

    @Test
    public void giftbagSignsListAndClaimOnly() throws Exception {
        // Logging in before mock moves the proxy gives a session from the shared server, which the
        // list requests carry as sid and uid.
        login();
        // The first gift is already received with card N-1, the second is not; the same list
        // answers both the first load and the reload after going back.
        String list = "{ret:0,data:[{cardTypeId:'g7',received:true,cardNum:'N-1'},{cardTypeId:'g8'}]}";
        try (MockWebServer mock = mock(list, list, "{ret:1,msg:'no stock'}")) {
            show(new GiftbagFragment());
            signed(mock, "appid", "sid", "ts", "uid");
            ListView rows = (ListView) activity.findViewById(sdk7477_giftbag_lv);
            await(() -> rows.getChildCount() == 2);
            // Opening a received gift sends nothing: the next request read is the reload, with
            // only the list keys.
            rows.getChildAt(0).findViewById(sdk7477_gift_item_btn_operat).performClick();
            click(sdk7477_header_back);
            signed(mock, "appid", "sid", "ts", "uid");
            View claim = rows.getChildAt(1).findViewById(sdk7477_gift_item_btn_operat);
            claim.performClick();
            assertEquals("g8", signed(mock, "appid", "card_type_id", "sid", "ts", "uid").get("card_type_id"));
            await(() -> toasted("no stock"));
            // A 500 answer gives the generic network error toast instead of a server message.
            mock.enqueue(new MockResponse().setResponseCode(500));
            claim.performClick();
            await(() -> toasted(R.string.sdk7477_network_error));
        }
    }
}
