/*
 * setUpPhone runs in each @Before, openMainScreen drives Start to reach the main screen, and next
 * and nextStarted follow the activities that each screen starts. idleUntil runs the main looper
 * while searches work on other threads, and saveNextNumber and grantContacts put the app into the
 * states that a search or a permission grant would leave.
 */
package com.cydanix.diamondFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.android.providers.contacts.ContactsStandInProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What every test of the app needs: the phone's contacts, fresh shared state, and the looper. */
class TestSupport {

    /** Registers the contacts stand-in, as a phone has its own provider, and clears AppState. */
    static void setUpPhone() {
        // Registering the provider before any test code touches the contacts authority gives
        // ContentResolver calls a provider to reach.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
        AppState.language = "en";
        // AppState is static, so values that one test leaves would otherwise reach the next test
        // in the same JVM.
        AppState.hasPhoneSaved = false;
        AppState.pendingNumbers.clear();
        AppState.contactList.clear();
    }

    /** Runs what background tasks post to the main thread, as a phone would, until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            // Fails after 60 s instead of hanging when done never becomes true.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background threads move on between idles, since idle runs only
            // what has already been posted.
            Thread.sleep(5);
        }
    }

    /** Stores the first number and code on the Start screen and opens the main screen it starts. */
    static search_main_window openMainScreen(String phone, String countryCode) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_first_phone)).setText(phone);
        ((EditText) start.findViewById(R.id.edt_country_code)).setText(countryCode);
        start.findViewById(R.id.btn_start).performClick();
        return next(start, search_main_window.class);
    }

    /** The next activity that the given one started, past the system's permission requests. */
    static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A permission request is recorded as a started intent with no component and the
        // REQUEST_PERMISSIONS action; such intents are skipped, and null means nothing else was
        // started.
        while (intent != null && intent.getComponent() == null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds the activity that the given one started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so anything it decides in
        // onCreate, such as finishing at once, has already happened on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves the next number to try as a finished search does. */
    static void saveNextNumber(String number) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only last_phone_saved is written, so count_last_num stays NULL and queryJson leaves it
        // out.
        db.executeSql("delete from " + db.settingTable);
        ContentValues row = new ContentValues();
        row.put("last_phone_saved", number);
        db.insertRow(row, db.settingTable);
    }

    /** Answers the contacts permission request as the system does when the user allows it. */
    static void grantContacts(search_main_window main) {
        // Calls the screen's callback directly with request code 102, both contacts permissions
        // and both marked granted.
        main.onRequestPermissionsResult(102, new String[]{"android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }
}
