/*
 * Holds app-wide values: a log tag and core version, durations in milliseconds, integer result
 * codes, and mutable static settings for update locations, licensing and debug flags that can be
 * reassigned at run time.
 */
package com.solrelia.smartmedic.core;

public final class Constants {

    public static final String LOG_TAG = "mvaccine";
    public static final int VERSION_MVC_CORE = 2302;
    /**
     * 24 × 60 × 60 × 1000 ms; ONE_WEEK below is 7 × this value.
     */
    public static final long ONE_DAY = 86400000L;
    public static final long ONE_WEEK = 604800000L;
    /**
     * These three share values with RT_EXIT_APP, RT_YES and RT_YES_OR_NO below, so either name
     * matches the same code.
     */
    public static final int ROOTING_YES_OR_NO = 1210;
    public static final int ROOTING_YES = 1220;
    public static final int ROOTING_EXIT_APP = 1200;

    public static final int RT_INTERNAL_MNT = 2;

    public static final int RT_INTERNAL_FILE = 1;
    /**
     * 3 equals RT_INTERNAL_FILE | RT_INTERNAL_MNT, that is 1 | 2.
     */
    public static final int RT_INTERNAL_ALL = 3;
    public static final int RT_EXIT_APP             = 1200;
    public static final int RT_YES                  = 1220;
    public static final int RT_YES_OR_NO            = 1210;

    public static final int SCAN_STOP = 1230;
    public static final int V_DB_FAIL = 1240;
    public static final int EMPTY_VIRUS = 1000;
    public static final int EXIST_VIRUS_CASE1 = 1010;
    public static final int EXIST_VIRUS_CASE2 = 1100;

    public static final int CK_REMOTE = 1250;

    public static boolean DUALdebug = false;

    //Server Info
    public static String UPDATE_SERVER = "tag";
    public static String UPDATE_PATH = "tag";

    /**
     * Instance fields, unlike the rest, so they are read only through a Constants object and each
     * object has its own field.
     */
    public String patUpdateUrl = "http://dn.mirror-one.example/VACCINE/PAT/";
    public String engUpdateUrl = "http://dn.mirror-one.example/VACCINE/ENG/";
    public String comUpdateUrl = "http://dn.mirror-one.example/VACCINE/COM/";
    /**
     * Static initializers run in textual order, so these must stay above the update-path fields
     * that copy them or those would start as null; reassigning one of these later does not change
     * the copy.
     */
    static String engUrl = "" + "https://download.mirror-two.example/VACCINE/ENG/";
    static String comUrl = "" + "https://download.mirror-two.example/VACCINE/COM/";
    static String comUrlPrefix = "" + "";
    static String patUrl = "" + "https://download.mirror-two.example/VACCINE/PAT/";
    // Update locations; SmartMedicUpdater.setUpdateServerPath points them elsewhere.
    public static String ENGINE_UPDATE_PATH = engUrl;
    public static String SILO_UPDATE_PATH = patUrl;
    public static String FRAMEWORK_UPDATE_PATH = comUrl;
    // Where the remote configuration is fetched from; empty: none is set.
    public static String remote_config_url = "";
    public static boolean update_progress = false;

    public static String product_version = "" + "";
    public static String site_id = "" + "";

    public static final String PRODUCT_NAME        = "SmartMedic";

    public static String license_key = "" + "";

    public static boolean IS_PRELOAD = false;

    public static boolean flagI = false;
    public static boolean flagL = false;
    public static boolean flagB = false;
    public static boolean flagC = false;
    public static boolean flagM = false;
    public static boolean flagF = false;

    public static String dual_license = "" + "";
    public static String licenseDualKey = "" + "";
    public static boolean debugEnabled = false;

    public static int testDNS_join_time = 15000;
    public static boolean debug = false;

}
