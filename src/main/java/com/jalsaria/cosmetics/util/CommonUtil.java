package com.jalsaria.cosmetics.util;

/** Another name of FileUtils. */
public class CommonUtil extends ListUtil {
}
