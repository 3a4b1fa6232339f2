// Stand-in for the closed Gotye live SDK (its Java player files are the project's own): a surface a player draws on.
package com.mivedex.gotye.livelibrary;

public interface GotyeLiveDisplay {
	void setLivePlayer(GotyeLivePlayerSDK livePlayer);
}
