package com.jalsaria.cosmetics.locale;

import com.jalsaria.cosmetics.net.HttpExtra;

/** Another name of HttpExtra. */
public class LocaleManager extends HttpExtra {
}
