/*
 * Checks the app's rules below the screens: each test sets preferences or shadowed Android
 * services, then reads the outcome back through the app's own getters. The log adaptors turn
 * LogModel lists into rows and decide where a day header shows. DeviceConfigurations judges the
 * hash key, registration, certificate updates and IMEIs. Util copies registration data into
 * MeterPreferences and keeps the allowed packages, while SyncTimeStatus and SecurePreferences
 * derive the sync hour and the certificate URL. The last tests cover the posting-date format, the
 * crash handler's console output and how AsyncHttpRequest routes an HTTP error.
 */
package com.solletor.barcindia.android.ekometer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.config.ApplicationExceptionHandler;
import com.solletor.barcindia.android.ekometer.config.DeviceConfigurations;
import com.solletor.barcindia.android.ekometer.models.Item;
import com.solletor.barcindia.android.ekometer.models.LogModel;
import com.solletor.barcindia.android.ekometer.models.SectionItem;
import com.solletor.barcindia.android.ekometer.ui.EkoMeterActivity;
import com.solletor.barcindia.android.ekometer.util.SyncTimeStatus;
import com.solletor.barcindia.android.ekometer.util.Util;
import com.solletor.barcindia.android.ekometer.view.LogModelAdaptor;
import com.solletor.barcindia.android.ekometer.view.LogModelAdaptorNew;
import com.solletor.barcindia.android.ekometer.webservices.AsyncHttpRequest;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.torsalin.odm.sdk.utils.MeterPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The log lists, device configuration, meter preferences, sync time, posting date and error log,
 * and the rules the screens rest on.
 */
public class RulesTest extends AppTest {
    /**
     * Formatted in the default time zone when the class loads, so rows dated with it fall on the
     * current day, which is what makes an adaptor print "Today" instead of a date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * Reads a row's text by id; the view under that id must be a TextView or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The day header of a row: its text, or null when hidden. */
    private static String header(View row) {
        // Visibility is taken from the linear_lineday container, so a header counts as shown only
        // when that wrapper is VISIBLE, whatever the Day text holds.
        return row.findViewById(R.id.linear_lineday).getVisibility() == View.VISIBLE
                ? text(row, R.id.ic_custom_listview_logs_row_Day) : null;
    }

    /**
     * The first adaptor, in mode 0 with the blocked-log layout, prefixes category, domain and
     * action with labels, and row 0 reads Action: Blocked. Row 1 shares row 0's day, so its header
     * is hidden, while row 2 is on another day and shows "Dec 01,2026". LogModelAdaptorNew takes a
     * mixed list, where a SectionItem becomes a header row and a LogModel a row with bare category
     * and domain.
     */
    @Test
    public void logListsBindTheirRowsWithDayHeadersWhereTheDayChanges() {
        ArrayList<LogModel> logs = new ArrayList<>(Arrays.asList(new LogModel(TODAY, "Malware", "bad.example", "v2"),
                new LogModel(TODAY, "Phishing", "fish.example", "v3"),
                new LogModel("2026-12-01 10:00:00", "Malware", "old.example", "v1")));
        LogModelAdaptor blocked = new LogModelAdaptor(app, R.layout.custom_listview_logs_row, logs, 0);
        View first = blocked.getView(0, null, null);
        assertEquals("Today", header(first));
        assertEquals(TODAY, text(first, R.id.date));
        assertEquals("Category: Malware", text(first, R.id.category));
        assertEquals("Domain: bad.example", text(first, R.id.domain));
        assertEquals("Action: Blocked", text(first, R.id.action));
        assertNull(header(blocked.getView(1, null, null)));
        assertEquals("Dec 01,2026", header(blocked.getView(2, null, null)));

        // Same list in mode 1: row 2's fourth LogModel value, v1, is shown as "Updated: v1".
        View update = new LogModelAdaptor(app, R.layout.custom_listview_logsystem_row, logs, 1).getView(2, null, null);
        assertEquals("Updated: v1", text(update, R.id.updated));
        assertEquals("Category: Malware", text(update, R.id.category));

        ArrayList<Item> items = new ArrayList<Item>(Arrays.asList(new SectionItem("Today"), logs.get(0)));
        LogModelAdaptorNew sections = new LogModelAdaptorNew(app, R.layout.custom_listview_logs_row, items, 0);
        assertEquals("Today", text(sections.getView(0, null, null), R.id.ic_custom_listview_logs_row_Day));
        View row = sections.getView(1, null, null);
        assertEquals("Malware", text(row, R.id.category));
        assertEquals("bad.example", text(row, R.id.domain));
        // A layout id of 0 is passed in mode 1 and the row still carries the updated field, here
        // v2 from logs.get(0).
        assertEquals("Updated: v2", text(new LogModelAdaptorNew(app, 0, items, 1).getView(1, null, null), R.id.updated));
    }

    /**
     * Rows are Nov 30 23:00, Dec 01 09:00 and Dec 01 10:00. Drawing them in the order 2, 1, 1, 0,
     * 0 shows headers on rows 1 and 0: row 1 differs from row 0 above it (Dec 01 against Nov 30),
     * and row 0 has nothing above it.
     */
    @Test
    public void scrollingBackComparesWithTheRowAbove() {
        ArrayList<LogModel> logs = new ArrayList<>(Arrays.asList(new LogModel("2026-11-30 23:00:00", "a", "a", "a"),
                new LogModel("2026-12-01 09:00:00", "b", "b", "b"), new LogModel("2026-12-01 10:00:00", "c", "c", "c")));
        LogModelAdaptor adaptor = new LogModelAdaptor(app, R.layout.custom_listview_logs_row, logs, 0);
        adaptor.getView(2, null, null);
        // the row drawn last is of the same day, the row above is not
        assertEquals("Dec 01,2026", header(adaptor.getView(1, null, null)));
        // drawn again, as in a measure pass, a row keeps its header
        assertEquals("Dec 01,2026", header(adaptor.getView(1, null, null)));
        assertEquals("Nov 30,2026", header(adaptor.getView(0, null, null)));
        assertEquals("Nov 30,2026", header(adaptor.getView(0, null, null)));
        adaptor.getView(2, null, null);
        // a new adaptor starts with no previous row
        ArrayList<LogModel> sameDay = new ArrayList<>(Arrays.asList(logs.get(1), logs.get(2)));
        // Here row 1 shares row 0's day, yet it shows Dec 01,2026, because it is the first row
        // this adaptor draws.
        assertEquals("Dec 01,2026", header(new LogModelAdaptor(app, R.layout.custom_listview_logs_row, sameDay, 0).getView(1, null, null)));
    }

    /**
     * Hash key validity turns on length: the 4-character "abcd" fails and the 5-character "abcde"
     * passes. A certificate update is required at versionCode 1066 until
     * setAppCertificateUpdatePreferences(true) records it, and it is not required at 1067.
     * clearPreferencesAndLaunchActivity wipes registration and the hash key, stops the running VPN
     * and starts EkoMeterActivity as a new, cleared task.
     */
    @Test
    public void deviceConfigurationRules() {
        DeviceConfigurations config = new DeviceConfigurations(app);
        SecurePreferences.setStringPrefrence(app, "hashkey", "abcd");
        assertFalse(config.isHashKeyValid());
        assertFalse(config.isUserRegistered());
        config.setUserRegistrationCompleted(true);
        assertTrue(config.isUserRegistered());
        SecurePreferences.setStringPrefrence(app, "hashkey", "abcde");
        assertTrue(config.isHashKeyValid());

        // The mutable package info lets the installed versionCode change mid-test, and the
        // config's answer follows it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 1066;
        assertTrue(config.isAppCertificateUpdateRequired());
        config.setAppCertificateUpdatePreferences(true);
        assertFalse(config.isAppCertificateUpdateRequired());
        // Reset to false so that the 1067 check below depends only on the version code.
        config.setAppCertificateUpdatePreferences(false);
        info.versionCode = 1067;
        assertFalse(config.isAppCertificateUpdateRequired());

        // A VPN is started first so that the clearing step has one to stop.
        VPNLaunchHelper.startOpenVpn(new de.blinkt.openvpn.VpnProfile(), app);
        config.clearPreferencesAndLaunchActivity();
        assertFalse(config.isUserRegistered());
        assertEquals("", SecurePreferences.getStringPrefrence(app, "hashkey"));
        assertFalse(VpnStatus.isVPNActive());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(EkoMeterActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
    }

    /**
     * putDeviceDetails reads the telephony state again on each call, so each block changes the
     * shadows and calls it anew. With slot ids 111 and 222, both are taken as they are. With slot
     * 1's id cleared and both IMEIs at 333, imei1 becomes 333, the duplicate leaves imei2 null,
     * and the device still counts as dual-SIM.
     */
    @Test
    public void imeisChosenFromTheSlotsThenTheSimManager() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setDeviceId(0, "111");
        telephony.setDeviceId(1, "222");
        DeviceConfigurations config = new DeviceConfigurations(app);
        config.putDeviceDetails();
        assertEquals(Arrays.asList("111", "222", "true"), Arrays.asList(config.getImei1(), config.getImei2(), "" + config.isDualsim()));

        // a slot without an id: the dual-SIM manager answers, and a repeated IMEI is taken once
        telephony.setDeviceId(1, null);
        telephony.setPhoneCount(2);
        telephony.setImei(0, "333");
        telephony.setImei(1, "333");
        config.putDeviceDetails();
        assertEquals(Arrays.asList("333", null, "true"), Arrays.asList(config.getImei1(), config.getImei2(), "" + config.isDualsim()));

        // a first slot without an IMEI: the second slot's is still taken
        telephony.setImei(0, null);
        telephony.setImei(1, "444");
        // Slot 0's IMEI is null and slot 1's is 444: imei1 comes out as 111, slot 0's device id,
        // and imei2 as 444.
        config.putDeviceDetails();
        assertEquals(Arrays.asList("111", "444"), Arrays.asList(config.getImei1(), config.getImei2()));

        // active SIMs come first; with one, the second slot's own IMEI fills in
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8991000001").buildSubscriptionInfo());
        // With one active subscription its ICC id becomes imei1, and imei2 stays 444 from slot 1.
        config.putDeviceDetails();
        assertEquals("8991000001", config.getImei1());
        assertEquals("444", config.getImei2());
    }

    /**
     * versionUpdateCheck copies country_name from the default preferences into country,
     * vpnusername into datadiaryid, and the hash key into userid, which stays empty while no hash
     * key is stored. On the second call the country already stored, Nepal, is kept rather than
     * replaced by India, and userid takes the 16-character key.
     */
    @Test
    public void meterPreferencesTakeTheRegistrationAndTheAllowedAppsAreASet() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("country_name", "India").commit();
        SecurePreferences.setStringPrefrence(app, "vpnusername", "ek0123456789");
        Util.versionUpdateCheck(app);
        assertEquals("India", MeterPreferences.getStringPrefrence(app, "country"));
        assertEquals("ek0123456789", MeterPreferences.getStringPrefrence(app, "datadiaryid"));
        assertEquals("", MeterPreferences.getStringPrefrence(app, "userid"));
        SecurePreferences.setStringPrefrence(app, "hashkey", "0123456789abcdef");
        MeterPreferences.setStringPrefrence(app, "country", "Nepal");
        Util.versionUpdateCheck(app);
        assertEquals("Nepal", MeterPreferences.getStringPrefrence(app, "country"));
        assertEquals("0123456789abcdef", MeterPreferences.getStringPrefrence(app, "userid"));

        // Cleared first so that earlier entries do not count, since the list is reached through
        // static Util calls.
        Util.clearPackageList();
        Util.setPackageList("com.example.a");
        Util.setPackageList("com.example.a");
        Util.setPackageList("com.example.b");
        // Three adds of two distinct names leave two entries; repeats are dropped.
        assertEquals(2, Util.getAllAllowedPackageList().size());
        Util.clearPackageList();
        assertTrue(Util.getAllAllowedPackageList().isEmpty());
    }

    /**
     * updateTime takes a millisecond time and stores an hour. 2 days plus 13 hours stores 13, and
     * getLastSyncTime and isFirstTime are then true. 11 hours stores 0, and getLastSyncTime turns
     * false.
     */
    @Test
    public void syncTimeIsTheHourAfterElevenAndTheCertificateUrlNeedsACrt() {
        SyncTimeStatus sync = new SyncTimeStatus(app);
        sync.updateTime(2 * 86400000L + 13 * 3600000L);
        assertEquals(13, SecurePreferences.getSyncTime(app));
        assertTrue(sync.getLastSyncTime());
        assertTrue(sync.isFirstTime());
        sync.updateTime(11 * 3600000L);
        assertEquals(0, SecurePreferences.getSyncTime(app));
        assertFalse(sync.getLastSyncTime());

        // The certificate URL falls back to this built-in address unless the stored URL ends in
        // .crt, so the .pem URL below is ignored.
        String fallback = "https://cert-host.example/ca/in.vpn.caCert.crt";
        assertEquals(fallback, SecurePreferences.getCertificateUrl(app));
        SecurePreferences.setStringPrefrence(app, "ccertificate.crt.url", "https://api.example/ca.pem");
        assertEquals(fallback, SecurePreferences.getCertificateUrl(app));
        SecurePreferences.setStringPrefrence(app, "ccertificate.crt.url", "https://api.example/ca.crt");
        assertEquals("https://api.example/ca.crt", SecurePreferences.getCertificateUrl(app));
    }

    /**
     * getPostingDateFormat renders milliseconds as HH:mm:ss dd-MM-yyyy plus the zone name:
     * 90000000 ms is 25 hours, so 01:00:00 on 02-01-1970 in UTC.
     */
    @Test
    public void postingDateAndErrorLog() {
        TimeZone zone = TimeZone.getDefault();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The default time zone and System.out are global; both are swapped here and put back in
        // finally, so a failing assert cannot leave them changed for other tests.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("01:00:00 02-01-1970 UTC", AppUtil.getInstance().getPostingDateFormat(90000000L));
            // Autoflush, so each println is in the buffer before it is read.
            System.setOut(new PrintStream(log, true));
            new ApplicationExceptionHandler(null);
            new ApplicationExceptionHandler(app);
        } finally {
            TimeZone.setDefault(zone);
            System.setOut(out);
        }
        // Lines come in construction order: first the null-context handler's line with its fixed
        // prefix, then the second handler's.
        String[] lines = log.toString().split("\n");
        assertTrue(lines[0].startsWith("Ekometer-22032018_") && lines[0].endsWith("java.lang.NullPointerException"));
        assertTrue(lines[1].endsWith("ApplicationExceptionHandler Called"));
    }

    /**
     * A GET to a missing page must reach onRequestError, not onRequestCompleted, with request code
     * 9 and a message starting with HTTP 404.
     */
    @Test
    public void httpErrorStatusGoesToTheErrorCallback() throws Exception {
        // A one-element array, so the anonymous listener can store the result the test thread
        // waits on.
        final Object[] result = new Object[1];
        AsyncHttpRequest request = new AsyncHttpRequest(app, "https://api.example/android/missing.php", new Bundle(), 9,
                AsyncHttpRequest.Type.GET);
        request.setRequestListener(new AsyncHttpRequest.RequestListener() {
            public void onRequestStarted(int requestCode) {
            }

            public void onRequestCompleted(String response, int requestCode) {
                result[0] = response;
            }

            public void onRequestError(Exception e, int requestCode) {
                result[0] = requestCode + " " + e.getMessage();
            }
        });
        request.execute();
        // execute runs the request in the background, so the test waits until either callback has
        // stored something.
        waitFor(() -> result[0] != null);
        assertTrue(result[0].toString().startsWith("9 HTTP 404"));
    }
}
