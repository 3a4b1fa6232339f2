/*
 * Four String values with plain accessors. Amounts such as exchange_max are text that stays null
 * until set, and they must be parsed before any comparison or arithmetic.
 */
package com.jalsaria.cosmetics.entity;

public class ExchangeInfoEntity {
	private String diamond;
	private String exchange_max;
	private String exchange_wallet;
	private String wallet;

	public String getDiamond() {
		return diamond;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public String getExchange_max() {
		return exchange_max;
	}

	public void setExchange_max(String exchange_max) {
		this.exchange_max = exchange_max;
	}

	public String getExchange_wallet() {
		return exchange_wallet;
	}

	public void setExchange_wallet(String exchange_wallet) {
		this.exchange_wallet = exchange_wallet;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}
}
