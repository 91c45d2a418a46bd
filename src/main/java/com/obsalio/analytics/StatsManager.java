/*
 * Facade the game calls for statistics. Its static lifecycle and page hooks forward to
 * UMGameAgent, and resume and pause also reach AnalyAgent, whose hooks are empty. Its instance
 * report methods each wrap their arguments in a task object and run it on a new thread.
 * getInstance creates a single shared instance, which every task receives. initAnalytics sets up
 * UMGameAgent with the app key and TG key and reads the static debugMode, so that field has to be
 * set before the call.
 */
package com.obsalio.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

public class StatsManager
{

    /**
     * volatile, so a thread that reads a non-null instance also sees it fully built; the
     * double-checked lock in getInstance depends on this.
     */
    private static volatile StatsManager instance;
    public static boolean debugMode = false;
    private StatsManager() {
    }
    public static StatsManager getInstance() {
        // Double-Check idiom for lazy initialization of instance fields
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }
        return instance;
    }

    public static void onResume(Context context){
        UMGameAgent.onResume(context);
        AnalyAgent.onResume(context);
    }

    public static void onPause(Context context){
        UMGameAgent.onPause(context);
        AnalyAgent.onPause(context);
    }

    public static void onPageStart(String page){
        UMGameAgent.onPageStart(page);
    }

    public static void onPageEnd(String page){
        UMGameAgent.onPageEnd(page);
    }


    public static void initAnalytics(Context context, String appKey,String tgKey) {
    	
    	UMGameAgent.setDebugMode(debugMode);
    	
    	UMGameAgent.init(context);
    	
    	// With automatic activity tracking off, page time is recorded only through onPageStart and
    	// onPageEnd.
    	UMGameAgent.openActivityDurationTrack(false);
    
    	UMGameAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, tgKey,MobclickAgent.EScenarioType.E_UM_NORMAL));
    	UMGameAgent.setScenarioType(context,  MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMGameAgent.setCatchUncaughtExceptions(true);
        
    	UMGameAgent.enableEncrypt(true);
       
    
    }


    
    public final void reportRegister(String uid, String userName){
        // Each report gets a new, unpooled thread and the caller never waits, so two quick calls
        // may finish in either order.
        new Thread(new RegisterTask(this, uid, userName)).start();
    }

    public final void reportActive(String uid, String userName){
        new Thread(new ActiveTask(this, uid, userName)).start();
    }

    public final void reportLogin(String uid, String userName) {
        new Thread(new LoginTask(this, uid, userName)).start();
    }

    public final void reportPhoneLogin(String uid, String userName) {
        new Thread(new PhoneLoginTask(this, uid, userName)).start();
    }

    public final void reportDeviceLogin(String uid, String userName) {
        new Thread(new DeviceLoginTask(this, uid, userName)).start();
    }

    public final void reportPayment(String uid, String userName, String item, double amount, String orderId,double rate,int source) {
        new Thread(new PaymentTask(this,uid, userName, item, amount, orderId,rate,source)).start();
    }

    /**
     * level stays an int here; RoleInfoTask turns it into a string for AnalyAgent.
     */
    public final void reportRoleInfo(String uid, String userName, String serverId, String roleName, int level) {
        new Thread(new RoleInfoTask(this, uid, userName, serverId, roleName, level)).start();
    }

    public final void reportLogout(String uid, String userName) {
        new Thread(new LogoutTask(this, uid, userName)).start();
    }

    /**
     * Unlike the other reports, this one also passes the context to its task.
     */
    public final void reportExit(Context context, String uid, String userName) {
        new Thread(new ExitTask(this, uid, userName, context)).start();
    }



}
