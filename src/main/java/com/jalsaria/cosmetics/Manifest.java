/*
 * Declares one permission name as a string constant for the app.
 */
package com.jalsaria.cosmetics;

public final class Manifest {
    public static final class permission {
        public static final String cosmetics = "getui.permission.GetuiService.com.pba.cosmetics";
    }
}
