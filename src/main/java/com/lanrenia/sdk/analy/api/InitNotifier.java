/*
 * Carries a result code and message; SDK7477's implementation only logs both.
 */
package com.lanrenia.sdk.analy.api;

/**
 * Called back by {@link AnalyAgent#startWithConfigure} when the basic statistics were sent.
 */
public interface InitNotifier {
	void onFinish(int code, String msg);
}
