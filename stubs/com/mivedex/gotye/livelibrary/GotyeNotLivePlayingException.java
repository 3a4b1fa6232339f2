// Stand-in for the closed Gotye live SDK: thrown when pause or resume finds nothing playing.
package com.mivedex.gotye.livelibrary;

public class GotyeNotLivePlayingException extends Exception {

	private static final long serialVersionUID = 1L;

	public GotyeNotLivePlayingException() {
	}

	public GotyeNotLivePlayingException(String message) {
		super(message);
	}
}
