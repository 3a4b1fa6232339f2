package com.jalsaria.cosmetics.util;

/** Another name of LogUtil. */
public class AppLog extends LogUtil {
}
