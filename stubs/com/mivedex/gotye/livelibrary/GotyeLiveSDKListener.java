// Stand-in for the closed Gotye live SDK: the player's results, delivered on the main thread.
package com.mivedex.gotye.livelibrary;

public interface GotyeLiveSDKListener {
	/** err is null when the source loaded. */
	void onGotyeLiveDataSourceLoaded(GotyeLiveError err);

	void onGotyeLiveInterruptDone();

	/** result is null when playing resumed. */
	void onGotyeLivePlay(GotyeNotLivePlayingException result);

	/** result is null when playing paused. */
	void onGotyeLivePause(GotyeNotLivePlayingException result);

	void onGotyeLiveStop();
}
