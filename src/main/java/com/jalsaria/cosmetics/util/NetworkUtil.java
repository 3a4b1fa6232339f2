package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.common.NetworkUtils;

/** Another name of NetworkUtils. */
public class NetworkUtil extends NetworkUtils {
}
