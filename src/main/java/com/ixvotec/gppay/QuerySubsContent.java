/*
 * Holds the subscription query endpoint and two parallel sets of status codes: the _RETURN set at
 * 400–404 and the plain set at 500–504.
 */
package com.ixvotec.gppay;

public class QuerySubsContent {

    public static final String QUERY_SUBS_URL = "https://pay.example/globalpay/gpSubcription";

    /**
     * Each _RETURN code is its plain counterpart minus 100, e.g. QUERY_DATA_ERROR 504 pairs with
     * 404.
     */
    public static final int QUERY_DATA_ERROR_RETURN = 404;

    public static final int QUERY_FAIL_RETURN = 401;

    public static final int QUERY_NETWORK_ERROR_RETURN = 402;

    public static final int QUERY_SERVICE_ERROR_RETURN = 403;

    public static final int QUERY_SUCCEEDED_RETURN = 400;

    public static final int QUERY_DATA_ERROR = 504;

    public static final int QUERY_FAIL = 501;

    public static final int QUERY_NETWORK_ERROR = 502;

    public static final int QUERY_SERVICE_ERROR = 503;

    public static final int QUERY_SUCCEEDED = 500;


}
