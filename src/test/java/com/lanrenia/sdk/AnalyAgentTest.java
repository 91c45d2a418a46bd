/*
 * These tests check that AnalyAgent sends each report as a form POST to the stats URL of its
 * configured type. All HTTP goes through a proxy aimed at a MockWebServer whose fail-fast queue
 * answers at once with a failure when it is empty. Reports therefore need no canned answers, and
 * next reads each one back in order as its request line plus body. Every test builds an activity
 * and calls onLauncherCreate, then configures through start, which grants the listed permissions
 * first. finished records the code passed to the completion callback and stays -1 until that
 * callback runs.
 */
package com.lanrenia.sdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.obsalio.analytics.StatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {
    /**
     * This is the request-line prefix of a mobile game report; the event name follows it.
     */
    private static final String MTJ = "POST http://api.stats.example/mtj/index.php/";
    /**
     * With all three granted, the basic report goes out at once; a test that leaves one out sees
     * it requested instead.
     */
    private static final String[] ALL = {READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private static final String U = "u1", N = "Ann";
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    /**
     * The value stays -1 until the start callback runs with its code.
     */
    private int finished = -1;

    @Before
    public void setUp() throws Exception {
        QueueDispatcher answers = new QueueDispatcher();
        answers.setFailFast(true);
        server.setDispatcher(answers);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyAgent.onLauncherCreate(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Only the host is cleared; without a proxy host, the port left behind has no effect.
        System.clearProperty("http.proxyHost");
    }

    private void start(int type, String appId, String... granted) {
        shadowOf(activity.getApplication()).grantPermissions(granted);
        // The last config argument, 7, is the request code later seen on the permission request.
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, appId, "tg1", type, 7), (code, msg) -> finished = code);
    }

    /** The next report: its request line and form. */
    private String next() throws InterruptedException {
        // This waits up to 5 s; if nothing arrived, r is null and the next line throws, failing
        // the test.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        return r.getRequestLine() + " " + r.getBody().readUtf8();
    }

    private void startMGame() throws InterruptedException {
        start(AnalyAgent.E_7477_MGAME, "app1", ALL);
        // The basic report is consumed here, so later next calls see only the event under test.
        next();
    }

    private void assertNothingSent() throws InterruptedException {
        // 300 ms with no request is taken as nothing sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void startCachesTheDeviceIdsAndSendsTheBasicReport() throws Exception {
        // The device ids are set before start, so both the report and the getters can be compared
        // with known values.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        start(AnalyAgent.E_7477_MGAME, "app1", ALL);
        String report = next();
        assertEquals("860001", AnalyAgent.getIMEI(activity));
        assertEquals("aid1", AnalyAgent.getAndroidId(activity));
        // The MAC is compared URL-encoded, as the form body carries it.
        assertTrue(report, report.startsWith(MTJ + "basic ") && report.contains("appid=app1&tgkey=tg1&channel=unknown&uuid="
                + AnalyAgent.getUUID(activity) + "&imei=860001&mac=" + URLEncoder.encode(AnalyAgent.getMac(activity), "UTF-8") + "&androidid=aid1"));
        // A code of 0 shows the start callback has run and reported success.
        assertEquals(0, finished);
    }

    @Test
    public void aMissingPermissionIsAskedForAndItsGrantSendsTheReport() throws Exception {
        // With READ_PHONE_STATE withheld, nothing is sent and exactly that permission is requested
        // under code 7.
        start(AnalyAgent.E_7477_MGAME, "app1", ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertNothingSent();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        // Passing the grant back under code 7, with result 0 (PERMISSION_GRANTED), releases the
        // basic report.
        AnalyAgent.onRequestPermissionsResult(7, asked.requestedPermissions, new int[] {0});
        assertTrue(next().startsWith(MTJ + "basic "));
    }

    @Test
    public void aConfigWithoutAppIdSendsNothing() throws Exception {
        // With a null app id, start sends nothing and leaves finished at -1, and later events are
        // dropped too.
        start(AnalyAgent.E_7477_MGAME, null, ALL);
        AnalyAgent.onLogin(U, N);
        assertNothingSent();
        assertEquals(-1, finished);
    }

    @Test
    public void loginGoesToTheUrlOfTheConfiguredType() throws Exception {
        startMGame();
        AnalyAgent.onLogin(U, N);
        assertTrue(next().startsWith(MTJ + "login "));
        // Reconfiguring to E_TPARTY sends two reports first, which next discards before the login
        // is checked.
        start(AnalyAgent.E_TPARTY, "app1");
        next();
        next();
        AnalyAgent.onLogin(U, N);
        String report = next();
        // The third-party login goes to a different path and ends with uid then username.
        assertTrue(report, report.startsWith("POST http://api.stats.example/mcv_third/index.php/login ") && report.endsWith("&uid=u1&username=Ann"));
        start(AnalyAgent.E_GLOBAL, "app1");
        next();
        AnalyAgent.onLogin(U, N);
        report = next();
        // E_GLOBAL logins go to another host and end with type=1.
        assertTrue(report, report.startsWith("POST http://ocean.stats.example/login ") && report.endsWith("&type=1"));
    }

    @Test
    public void anH5GameSendsOnlyItsBasicReport() throws Exception {
        start(AnalyAgent.E_7477_H5GAME, "app1", ALL);
        assertTrue(next().startsWith("POST http://api.stats.example/h5tj/index.php/basic "));
        AnalyAgent.onLogin(U, N);
        // An H5 config sends only its basic report; login and payment produce no request.
        AnalyAgent.onPayment(U, N, "o42", "6.0");
        assertNothingSent();
    }

    @Test
    public void paymentRoleAndVersionSendTheirFields() throws Exception {
        startMGame();
        AnalyAgent.onPayment(U, N, "o42", "6.0");
        // Each report's form ends with its own fields, in a fixed order after the common ones.
        assertTrue(next().endsWith("&uid=u1&username=Ann&orderid=o42&money=6.0"));
        AnalyAgent.setGameRoleInfo(U, N, "s1", "Ann", "12");
        assertTrue(next().endsWith("&uid=u1&username=Ann&serverid=s1&rolename=Ann&rolelevel=12"));
        AnalyAgent.versionInfo(3, "1.3");
        assertTrue(next().endsWith("&versioncode=3&versionname=1.3"));
    }

    @Test
    public void statsManagerRecordsPaymentAndExitReachTheStatsServer() throws Exception {
        startMGame();
        StatsManager stats = StatsManager.getInstance();
        stats.reportRegister(U, N);
        stats.reportActive(U, N);
        stats.reportLogin(U, N);
        stats.reportPhoneLogin(U, N);
        stats.reportDeviceLogin(U, N);
        stats.reportLogout(U, N);
        // Eight calls yield eight reports, including two logouts, because reportExit sends a
        // logout report as well.
        stats.reportPayment(U, N, "gems", 6.0, "o42", 10, 1);
        stats.reportExit(activity, U, N);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            String report = next();
            // The event name is the text between the MTJ prefix and " HTTP" in the request line.
            events.add(report.substring(MTJ.length(), report.indexOf(" HTTP")));
            // Only the payment report's ending is checked; the name, ratio and count given to
            // reportPayment don't appear after money.
            assertTrue(report, !report.contains("/payment ") || report.endsWith("&orderid=o42&money=6.0"));
        }
        // Sorting makes the check independent of the order in which reports arrive.
        Collections.sort(events);
        assertEquals(Arrays.asList("active", "device_login", "login", "logout", "logout", "payment", "phone_login", "register"), events);
    }
}
