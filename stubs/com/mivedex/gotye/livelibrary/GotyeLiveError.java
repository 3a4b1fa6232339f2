// Stand-in for the closed Gotye live SDK: a failed source load, with the native error code.
package com.mivedex.gotye.livelibrary;

public class GotyeLiveError {

	private final int mErrorCode;

	public GotyeLiveError(int errorCode) {
		mErrorCode = errorCode;
	}

	@Override
	public String toString() {
		return "GotyeLiveError " + mErrorCode;
	}
}
