package com.jalsaria.cosmetics.util;

/** Another name of DateUtils. */
public class DateUtil extends DateUtils {
}
