package com.jalsaria.cosmetics.util;

/** Another name of ToastUtil. */
public class ToastUtils extends ToastUtil {
}
