/*
 * Gives the inherited static sync check a data-package name; it cannot be instantiated.
 */
package com.jalsaria.cosmetics.data;

import com.jalsaria.cosmetics.db.CosmeticsDbManager;

/** 本地化妆品库的同步状态，即 db.CosmeticsDbManager（isSynced） */
public class DataState extends CosmeticsDbManager {

	private DataState() {
	}
}
