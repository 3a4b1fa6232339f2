package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.skin.util.DateUtil;

/** Another name of the chart date-range DateUtil. */
public class DateUtils extends DateUtil {
}
