package com.jalsaria.cosmetics.entity;

/**
 * The login answer: the sso token.
 */
public class Asynchroniztion {
	private String sso;

	public String getSso() {
		return sso;
	}

	public void setSso(String sso) {
		this.sso = sso;
	}

}
