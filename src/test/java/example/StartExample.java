/*
 * Plays the game side in one long Robolectric run, narrating each step with say and asserting
 * almost nothing, so a failure shows as an exception or an odd printout. run keeps a fixed order:
 * server and proxy, then permissions, then the 7477 bridge. Login comes before screens, which
 * reads the logged-in user, and screens before logout. The iApppay bridge and the WeChat callback
 * come last. Progress through the 7477 bridge is tracked by the running size of
 * UnityPlayer.messages.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iapppay.openid.channel.IpayOpenidApi;
import com.iapppay.sdk.main.IAppPay;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fmt.ForgetPwdFragment;
import com.obsalio.app.fmt.GiftbagFragment;
import com.obsalio.app.fmt.HelpFragment;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.app.service.DownloadService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tmgp.zsdlzy.wxapi.WXEntryActivity;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The start example: plays Unity's part. It starts the stand-in server in this JVM, points the
 * proxy setting at it, and calls both bridges as a game would, then shows the SDK7477 screens and
 * the WeChat callback. Every message Unity receives is printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The prefix sets narration apart from what other code prints.
     */
    private static void say(String s) {
        System.out.println("---- " + s);
    }

    /**
     * Gives up silently after 400 rounds of idling the main looper and sleeping 25 ms, about 10
     * seconds, so an unfinished step surfaces later as a null or a wrong printout.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * count is a running total, not a number of new messages: 1 after start, 2 after doLogin, and
     * so on.
     */
    private static void awaitMessages(int count) throws Exception {
        await(() -> UnityPlayer.messages.size() >= count);
    }

    private static Dialog awaitDialog(Runnable call) throws Exception {
        // The dialog shown before the call is remembered, so a new one is noticed even when an
        // older dialog exists.
        Dialog before = ShadowDialog.getLatestDialog();
        call.run();
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("dialog: " + ((TextView) dialog.findViewById(R.id.sdk7477_tips_title)).getText() + " / "
                + ((TextView) dialog.findViewById(R.id.sdk7477_tips_message)).getText());
        return dialog;
    }

    /**
     * Static so the static helpers can reach it; screens replaces it before the gift bag.
     */
    private static Activity host;

    private static TextView view(int id) {
        return (TextView) host.findViewById(id);
    }

    private static void click(int id) {
        host.findViewById(id).performClick();
    }

    private static void show(Fragment fragment) {
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Shows each SDK7477 screen in a plain activity and uses it as a player would. */
    private static void screens() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        String user = SDK7477.getUserInfo().getUserName();
        say("screen: forget password for " + user + ", Get code");
        ForgetPwdFragment forget = new ForgetPwdFragment();
        show(forget);
        view(R.id.sdk7477_forgetpwd_acn).setText(user);
        click(R.id.sdk7477_forgetpwd_getsms);
        await(() -> StandInServer.smsCodes.containsKey(user));
        // One more looper pass so the button text printed next reflects the state after the
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        say("SMS button: " + view(R.id.sdk7477_forgetpwd_getsms).getText() + "; typing the code, Next");
        view(R.id.sdk7477_forgetpwd_smscode).setText(StandInServer.smsCodes.get(user));
        click(R.id.sdk7477_forgetpwd_nextstep);
        await(() -> host.findViewById(R.id.sdk7477_forgetpwd_ll_second).getVisibility() == View.VISIBLE);
        say("step two; new password twice, Done");
        view(R.id.sdk7477_forgetpwd_pwd).setText("new-secret");
        view(R.id.sdk7477_forgetpwd_pwd2).setText("new-secret");
        click(R.id.sdk7477_forgetpwd_nextstep);
        await(() -> !forget.isAdded());
        say("dialog: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_tips_message)).getText()
                + "; server keeps " + StandInServer.passwords.get(user) + "; page closed");

        say("screen: help, phone row, confirm");
        show(new HelpFragment());
        click(R.id.sdk7477_cusmser_ll_callphone);
        // CALL_PHONE was granted in run, so confirming starts a call at once; otherwise
        // getNextStartedActivity would give null and the next line would throw.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_tips_confirm).performClick();
        say("call placed: " + shadowOf(host).getNextStartedActivity().getData());
        click(R.id.sdk7477_cusmser_ll_qq);
        say("QQ row copied: " + ClipboardUtil.getText(host));
        click(R.id.sdk7477_cusmser_ll_wechat);
        say("WeChat row copied: " + ClipboardUtil.getText(host) + "; five taps on the version");
        for (int i = 0; i < 5; i++)
            click(R.id.sdk7477_cusmser_tv_version);
        say("info dialog:\n" + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_tips_message)).getText());

        say("screen: gift bag");
        // A fresh host, because the help fragment is still added to the old one and ids would be
        // looked up among both screens' views.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        show(new GiftbagFragment());
        ListView list = (ListView) host.findViewById(R.id.sdk7477_giftbag_lv);
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            say("gift: " + ((GiftbagBean) list.getAdapter().getItem(i)).getName());
        say("first row's button");
        list.getChildAt(0).findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
        await(() -> view(R.id.sdk7477_giftbag_detail_cardid).getText().length() > 0);
        say("card number: " + view(R.id.sdk7477_giftbag_detail_cardid).getText() + "; copy");
        click(R.id.sdk7477_giftbag_detail_operat);
        say("clipboard: " + ClipboardUtil.getText(host) + "; back");
        click(R.id.sdk7477_header_back);
        // Back reloads the list; the first gift reporting received shows the reload has landed.
        await(() -> ((GiftbagBean) list.getAdapter().getItem(0)).isReceived());
        say("list reloaded; first gift received: " + ((GiftbagBean) list.getAdapter().getItem(0)).isReceived());
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer().start(0);
        // Set before any activity is built, so the bridge's first requests already reach this
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Granted up front so permission checks in the bridge and the help screen's call pass
        // without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);

        say("7477 bridge: start");
        // setup runs the activity's lifecycle, which must end in the first message to Unity.
        com.fy.hi7477.sdk.MainActivity game = Robolectric.buildActivity(com.fy.hi7477.sdk.MainActivity.class).setup().get();
        awaitMessages(1);
        say("doLogin");
        game.doLogin();
        awaitMessages(2);
        say("dataReport");
        // No message follows dataReport; the next count, 3, belongs to doPay.
        game.dataReport("{\"roleName\":\"Ann\",\"roleLevel\":12}");
        say("doPay");
        game.doPay("{\"price\":600,\"productName\":\"60 gems\",\"orderId\":\"A1\",\"ratio\":10,\"ext\":\"x\",\"isShowTip\":\"1\"}");
        awaitMessages(3);
        say("showBulletin");
        awaitDialog(game::showBulletin).dismiss();
        say("checkUpdate, then confirm");
        // Confirming asks for DownloadService. Robolectric only records started services, so the
        // intent is taken and the service is run by hand.
        awaitDialog(game::checkUpdate).findViewById(R.id.sdk7477_tips_confirm).performClick();
        Intent download = shadowOf(game).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // Waits until the service has started an activity through the application; its data is
        // printed as the install request.
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        say("install asked for: " + shadowOf(game.getApplication()).getNextStartedActivity().getData());
        say("exit, then confirm");
        awaitDialog(game::exit).findViewById(R.id.sdk7477_tips_confirm).performClick();
        awaitMessages(4);
        screens();
        say("doLogout");
        game.doLogout();
        awaitMessages(5);

        say("iApppay bridge: start");
        // No message count is awaited here; IpayOpenidApi and IAppPay as shown call their
        // callbacks before returning.
        com.fy.aibei.sdk.MainActivity pay = Robolectric.buildActivity(com.fy.aibei.sdk.MainActivity.class).setup().get();
        say("doLogin");
        pay.doLogin();
        say("isShowFloatBtn(true)");
        pay.isShowFloatBtn(true);
        say("float button shown: " + IpayOpenidApi.getInstance().floatBtnShown);
        say("doPay");
        pay.doPay("{\"transid\":\"T1\"}");
        // payParam holds the exact string startPay received, showing how doPay turned the JSON
        // into an order.
        say("startPay received: " + IAppPay.payParam);
        say("doLogout");
        pay.doLogout();

        say("WeChat callback");
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        BaseResp resp = new BaseResp();
        resp.errStr = "ok";
        wx.onResp(resp);
        say("log: " + ShadowLog.getLogsForTag("YYB").get(0).msg + "; YSDK holds it: " + (YSDKWXEntryActivity.wxResp == resp)
                + "; finishing: " + wx.isFinishing());

        // Gives stats reports still in flight time to reach the server; toArray prints from a
        // copy.
        Thread.sleep(500);
        say("stats reports the stand-in server kept:");
        for (Object report : StandInServer.reports.toArray())
            System.out.println(report);
        server.stop();
    }
}
