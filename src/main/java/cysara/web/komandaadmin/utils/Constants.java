/*
 * Holds shared constants: navigation menu item ids, integer request status codes and a shared
 * string key.
 */
package cysara.web.komandaadmin.utils;

import cysara.web.komandaadmin.R;

public class Constants {

    public static final int NAV_REQUESTS = R.id.nav_requests;
    public static final int NAV_NOTIFY = R.id.nav_notify;


    /**
     * Request status codes run from -1 for canceled up to 3 for finished and rated, with pending
     * at 0.
     */
    public static final int CANCELED_REQUEST = -1;
    public static final int PENDING_REQUEST = 0;
    public static final int ACCEPTED_REQUEST = 1;
    public static final int FINISHED_NOT_RATED_REQUEST = 2;
    public static final int FINISHED_RATED_REQUEST = 3;


    public static final String SHARED_ADMIN = "kommanda.admin.web.app";
}
