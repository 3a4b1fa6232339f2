/*
 * Callback that receives a list of UpyunBean results along with a type string.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.entity.UpyunBean;

import java.util.List;

public interface UpyunResultCustomerListener {
	public void reuslt(List<UpyunBean> upbeans,String type);
}
