/*
 * Callback with a single checkRefresh method that takes no arguments and returns nothing.
 */
package com.jalsaria.cosmetics.view;

public interface ICheckIsNeededRefresh {
	void checkRefresh();
}
