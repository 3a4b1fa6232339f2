package com.jalsaria.cosmetics.common;

import com.jalsaria.cosmetics.net.HttpExtra;

/** Another name of HttpExtra. */
public class AppConfig extends HttpExtra {
}
