package com.obsalio.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

public class StatsManager
{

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
    	
    	UMGameAgent.openActivityDurationTrack(false);
    
    	UMGameAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, tgKey,MobclickAgent.EScenarioType.E_UM_NORMAL));
    	UMGameAgent.setScenarioType(context,  MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMGameAgent.setCatchUncaughtExceptions(true);
        
    	UMGameAgent.enableEncrypt(true);
       
    
    }


    
    public final void sendFirstRecord(String gameurl, String pingtai){
        new Thread(new FirstRecordTask(this, gameurl, pingtai)).start();
    }

    public final void sendSecondRecord(String gameurl, String pingtai){
        new Thread(new SecondRecordTask(this, gameurl, pingtai)).start();
    }

    public final void sendThirdRecord(String gameurl, String pingtai) {
        new Thread(new ThirdRecordTask(this, gameurl, pingtai)).start();
    }

    public final void sendFourthRecord(String gameurl, String pingtai) {
        new Thread(new FourthRecordTask(this, gameurl, pingtai)).start();
    }

    public final void sendFifthRecord(String gameurl, String pingtai) {
        new Thread(new FifthRecordTask(this, gameurl, pingtai)).start();
    }

    public final void reportPayment(String gameurl, String pingtai, String yinbi, double jine, String outTradeNo,double bilv,int jinyan) {
        new Thread(new PaymentTask(this,gameurl, pingtai, yinbi, jine, outTradeNo,bilv,jinyan)).start();
    }

    public final void reportRoleInfo(String gameurl, String pingtai, String gongxusid, String gamejuese, int dengji) {
        new Thread(new RoleInfoTask(this, gameurl, pingtai, gongxusid, gamejuese, dengji)).start();
    }

    public final void sendSixthRecord(String gameurl, String pingtai) {
        new Thread(new SixthRecordTask(this, gameurl, pingtai)).start();
    }

    public final void reportWithContext(Context context, String gameurl, String pingtai) {
        new Thread(new ContextRecordTask(this, gameurl, pingtai, context)).start();
    }



}
