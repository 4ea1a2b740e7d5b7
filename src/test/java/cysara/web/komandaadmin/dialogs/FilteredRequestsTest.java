/*
 * Tests the screen that lists rated requests, both through the filter form and by building
 * FilteredRequests directly. setUp resets the shared test state through TestSupport, then starts
 * SuperAdminMainActivity. Each test then seeds requests into the store through put and reads back
 * the ids shown in the filtered_list view. The form test picks dates, rate, admin, service and
 * place in FilterRequestsDialog and presses search. The other tests pass the same filters straight
 * to FilteredRequests through shows, so each combination can be checked in one line.
 */
package cysara.web.komandaadmin.dialogs;

import static cysara.web.komandaadmin.TestSupport.click;
import static cysara.web.komandaadmin.TestSupport.idle;
import static cysara.web.komandaadmin.TestSupport.map;
import static cysara.web.komandaadmin.TestSupport.put;
import static cysara.web.komandaadmin.dashboard.SuperAdminMainActivityTest.GOV;
import static cysara.web.komandaadmin.dashboard.SuperAdminMainActivityTest.ids;
import static cysara.web.komandaadmin.dashboard.SuperAdminMainActivityTest.pick;
import static cysara.web.komandaadmin.dashboard.SuperAdminMainActivityTest.shown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.TestSupport;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivity;
import cysara.web.komandaadmin.dashboard.SuperAdminMainActivityTest;

/** The filter of rated requests, and the rules by which FilteredRequests combines its filters. */
@RunWith(RobolectricTestRunner.class)
public class FilteredRequestsTest {

    /**
     * The two cities under test are the first two entries of the first governorate in GOV, so the
     * cities in the seeded requests come from the same data the place spinners use.
     */
    private final String c1 = GOV.get(0).get(0);
    private final String c2 = GOV.get(0).get(1);
    private Activity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity starts from the state TestSupport
        // resets rather than from what an earlier test left.
        TestSupport.reset();
        activity = Robolectric.buildActivity(SuperAdminMainActivity.class).setup().get();
        idle();
    }

    private static void request(String id, int status, String city, String admin, Object rating, String service, String date) {
        // rating is an Object so that a double such as 4.5 can be stored beside ints. searchDate
        // is a yyyyMMdd string, so comparing the strings orders them by date. Every request points
        // at the same user document, users/u1.
        put("requests", id, map("id", id, "requestStatus", status, "userCity", city, "administrator", admin, "rating", rating,
                "serviceName", service, "searchDate", date, "requestTime", new Timestamp(new Date()),
                "user", FirebaseFirestore.getInstance().collection("users").document("u1")));
    }

    /** Any three of city, admin, rate and service pick one request; dates run 1-8 March. */
    private void requests() {
        request("a", 3, c1, "a1", 4, "S1", "20240301");
        request("b", 3, c1, "a1", 5, "S2", "20240302");
        request("c", 3, c1, "a2", 4, "S2", "20240303");
        request("d", 3, c1, "a2", 5, "S1", "20240304");
        request("e", 3, c2, "a1", 4, "S2", "20240305");
        request("f", 3, c2, "a1", 5, "S1", "20240306");
        request("g", 3, c2, "a2", 4.5, "S1", "20240307");
        request("h", 3, c2, "a2", 5, "S2", "20240308");
        // x copies a's city, admin, rating, service and date but has status 2. No expected list
        // ever contains x, which shows that only status-3 requests are listed.
        request("x", 2, c1, "a1", 4, "S1", "20240301");
    }

    /** The ids FilteredRequests lists; lists are given comma-separated. */
    private String shows(String from, String to, String rate, String admins, String cities, String services) {
        // The dialog must be shown and the main looper idled before the list is read, or the list
        // view is not yet filled.
        FilteredRequests dialog = new FilteredRequests(activity, from, to, rate, list(admins), list(cities), list(services), null);
        dialog.show();
        idle();
        return ids(dialog.findViewById(R.id.filtered_list));
    }

    private static ArrayList<String> list(String items) {
        // An empty argument becomes an empty list, meaning no filter on that field. Splitting ""
        // on "," would instead give one empty item, [""], which would filter on an empty name.
        return new ArrayList<>(items.isEmpty() ? Arrays.<String>asList() : Arrays.asList(items.split(",")));
    }

    private static void date(Dialog filter, int field, int year, int month, int day) {
        click(filter, field);
        // Clicking the date field opens the calendar as a new dialog, so the latest dialog is the
        // calendar, not the filter form.
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.calendarPicker)).updateDate(year, month, day);
        click(calendar, R.id.ok_button);
    }

    @Test
    public void filterFormHandsDatesRateAdminCityAndServiceToTheResults() {
        put("services", "s1", map("serviceId", "s1", "serviceName", "S1"));
        put("services", "s2", map("serviceId", "s2", "serviceName", "S2"));
        put("admins", "a1", map("id", "a1", "username", "علي"));
        put("admins", "a2", map("id", "a2", "username", "عمر"));
        // each request but "hit" fails exactly the filter it is named after
        request("hit", 3, c2, "a1", 5, "S1", "20240305");
        request("date", 3, c2, "a1", 5, "S1", "20240220");
        request("rate", 3, c2, "a1", 3, "S1", "20240305");
        request("admin", 3, c2, "a2", 5, "S1", "20240305");
        request("city", 3, c1, "a1", 5, "S1", "20240305");
        request("service", 3, c2, "a1", 5, "S2", "20240305");
        SuperAdminMainActivityTest.press(activity, "تصفية الطلبات المقيمة");
        FilterRequestsDialog filter = shown(FilterRequestsDialog.class);
        // No start date is chosen yet, so clicking the end field raises a toast. Its text is
        // compared exactly, as given.
        click(filter, R.id.to_editText);
        assertEquals("\u0642\u0645 \u0628\u0625\u062e\u062a\u064a\u0627\u0631 \u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0628\u062f\u0627\u064a\u0629",
                ShadowToast.getTextOfLatestToast());
        // DatePicker months count from zero, so month 2 is March and the range here is 1 to 10
        // March 2024. The "date" request (20240220) falls outside it, and the others (20240305)
        // fall inside it.
        date(filter, R.id.from_edittext, 2024, 2, 1);
        date(filter, R.id.to_editText, 2024, 2, 10);
        ((ChipGroup) filter.findViewById(R.id.rate_chip_group)).getChildAt(4).performClick();
        // Admin chips carry the admin id as their tag, so a1 is found by tag rather than by
        // position.
        filter.findViewById(R.id.admins_chip_group).findViewWithTag("a1").performClick();
        ((ChipGroup) filter.findViewById(R.id.service_chip_group)).getChildAt(0).performClick();
        // The governorate and city picked here must include c2 and exclude c1. The assertion needs
        // "hit" (c2) listed and "city" (c1) left out.
        pick(filter, R.id.service_places_gov_spinner, 1);
        pick(filter, R.id.service_places_city_spinner, 2);
        click(filter, R.id.search_button);
        assertEquals("hit", ids(shown(FilteredRequests.class).findViewById(R.id.filtered_list)));
        // the rate unticked: no rate filter
        ((ChipGroup) filter.findViewById(R.id.rate_chip_group)).getChildAt(4).performClick();
        click(filter, R.id.search_button);
        assertEquals("hit,rate", ids(shown(FilteredRequests.class).findViewById(R.id.filtered_list)));
    }

    @Test
    public void eachFilterAloneAndCombinedWithAndWithoutServices() {
        requests();
        // With every filter empty, all eight status-3 requests are listed, and x is not.
        assertEquals("a,b,c,d,e,f,g,h", shows(null, null, null, "", "", ""));
        assertEquals("a,d,f,g", shows(null, null, null, "", "", "S1"));
        assertEquals("a,b,c,d", shows(null, null, null, "", c1, ""));
        assertEquals("a,d", shows(null, null, null, "", c1, "S1"));
        assertEquals("a,b,e,f", shows(null, null, null, "a1", "", ""));
        assertEquals("b,e", shows(null, null, null, "a1", "", "S2"));
        // a rating of 4.5 counts as 4
        assertEquals("a,c,e,g", shows(null, null, "4", "", "", ""));
        assertEquals("a,g", shows(null, null, "4", "", "", "S1"));
        assertEquals("a,b", shows(null, null, null, "a1", c1, ""));
        assertEquals("b", shows(null, null, null, "a1", c1, "S2"));
        assertEquals("b,d", shows(null, null, "5", "", c1, ""));
        assertEquals("d", shows(null, null, "5", "", c1, "S1"));
        assertEquals("c,g", shows(null, null, "4", "a2", "", ""));
        assertEquals("g", shows(null, null, "4", "a2", "", "S1"));
        assertEquals("h", shows(null, null, "5", "a2", c2, ""));
        assertEquals("h", shows(null, null, "5", "a2", c2, "S2"));
        // Filters that no request meets together give an empty result, so ids returns "".
        assertEquals("", shows(null, null, "5", "a2", c2, "S1"));
    }

    @Test
    public void dateRangeAppliesOnlyWithBothEndsAndIncludesThem() {
        requests();
        // Both ends are included: 3 to 5 March gives c, d and e, and b (2 March) and f (6 March)
        // are left out.
        assertEquals("c,d,e", shows("20240303", "20240305", null, "", "", ""));
        assertEquals("d", shows("20240303", "20240305", "5", "", c1, ""));
        // A start date alone does not filter, so all eight requests are listed again.
        assertEquals("a,b,c,d,e,f,g,h", shows("20240303", null, null, "", "", ""));
    }
}
