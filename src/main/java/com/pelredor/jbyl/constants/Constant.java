package com.pelredor.jbyl.constants;

/**
 * Addresses of the H5 pages. HTML_BASIC is the setting that says where they are served.
 */
public class Constant {
    public static final String HTML_BASIC = "http://127.0.0.1:8080/";

    public static final String GO_PAGE = "go.html";
    public static final String RANK_PAGE = "rank.html";
    public static final String CAR_PAGE = "car.html";
    public static final String NEAR_PAGE = "near.html";
    public static final String LOGIN_PAGE = "login.html";
}
