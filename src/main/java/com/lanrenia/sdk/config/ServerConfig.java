/*
 * Holds the stats backend settings as static values. The shared debugMode flag, which
 * AnalyAgent.setDeubg sets, picks the test or production host each time a URL getter runs, so
 * changing it affects every URL built afterwards.
 */
package com.lanrenia.sdk.config;

public class ServerConfig {
	/**
	 * 调试状态
	 */
	public static boolean debugMode =  false;
	private static String host() {
		return debugMode ? "test-api.stats.example/"	: "api.stats.example/";
	}
	private static String oceanHost() {
		return debugMode ? "test-ocean.stats.example/"	: "ocean.stats.example/";
	}
	public static int port = 9000;
	public static String channelName = "YXKJ_CPS";
	
	/** 获取默认渠道号 **/
	public static String getDefaultChannel(){
		// Fixed fallback that AnalyAgent.getChannelID passes to ChannelUtils.
		return "unknown";
	}
	
	/** 获取mtj_api的URL **/
	public static String getMtjUrl(){
		return "http://" + host() + "mtj/index.php/";
	}
	
	/** 获取mcv_third_api的URL **/
	public static String getMcvThirdUrl(){
		return "http://" + host() + "mcv_third/index.php/";
	}
	
	/** 获取H5统计的URL **/
	public static String getH5TjUrl(){
		return "http://" + host() + "h5tj/index.php/";
	}
    /**获取海外后台统计URL**/
	public static String getOceanUrl() {
		return "http://" + oceanHost();
	}
	
}
