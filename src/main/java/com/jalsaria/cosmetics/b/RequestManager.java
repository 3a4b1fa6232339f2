package com.jalsaria.cosmetics.b;

import com.android.volley.VolleyDao;

/** 请求队列，即 VolleyDao */
public class RequestManager extends VolleyDao {}
