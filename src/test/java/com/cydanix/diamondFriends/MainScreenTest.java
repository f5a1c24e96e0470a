/*
 * Each test opens search_main_window from Start with a first number and a country code, then
 * clicks buttons or menu items and checks the contacts provider, AppState, the setting table and
 * the screens that get started. Searches post their work back to the main thread, so the helpers
 * run the looper until the search button shows again. The expected numbers follow from the start
 * values: start 1000000 with code 20 adds +201000000, +201000001 and so on.
 */
package com.cydanix.diamondFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.setUpPhone();
    }

    /** The numbers of the contacts on the phone, in the order they were added. */
    private static List<String> phoneNumbers() {
        // Selects only phone rows, by the Phone MIME type, sorted by _id so that the list follows
        // the order in which contacts were added; data1 holds the number as given, with "+" and
        // the country code.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, "_id");
        List<String> numbers = new ArrayList<>();
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        return numbers;
    }

    /** Clicks search with the permissions granted and runs the search to its result screen. */
    private static Intent search(search_main_window main) throws InterruptedException {
        // Grants first because, as the test without permissions shows, a click without the grant
        // only brings up an alert.
        TestSupport.grantContacts(main);
        main.findViewById(R.id.btnserach).performClick();
        // The main thread is busy for longer than the search's pause, as on a slow phone, so the
        // work the search posts runs late.
        Thread.sleep(700);
        // The test takes the search button showing again as the sign that the search has ended, so
        // it waits for that rather than for a fixed time.
        TestSupport.idleUntil(() -> main.findViewById(R.id.btnserach).isShown());
        Intent result = TestSupport.nextStarted(main);
        assertEquals(Activity_dialogs.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void searchAddsTheNextNumbersAsContactsCountsThemAndSavesWhereItStopped() throws Exception {
        search_main_window main = TestSupport.openMainScreen("1000000", "20");
        // The result screen receives the count as the string extra txtmsg; the test bounds it, 20
        // to 70, instead of fixing it.
        int count = Integer.parseInt(search(main).getStringExtra("txtmsg"));
        assertTrue(count >= 20 && count <= 70);

        List<String> numbers = phoneNumbers();
        assertEquals(count, numbers.size());
        for (int k = 0; k < count; k++) {
            // Entry k is number 1000000+k under code 20, and names count from 1: k=2 gives
            // +201000002 and the entry "NewFriend~3", a newline, "1000002".
            assertEquals("+20" + (1000000 + k), numbers.get(k));
            assertTrue(AppState.pendingNumbers.contains("NewFriend~" + (k + 1) + "\n" + (1000000 + k)));
        }
        assertEquals(count, AppState.pendingNumbers.size());
        assertEquals("Added contacts: " + count,
                ((TextView) main.findViewById(R.id.textView21)).getText().toString());
        // The setting row holds where the next search starts and the next name count, both as
        // text: with 25 added, last_phone_saved is 1000025 and count_last_num is 26.
        assertEquals("[{\"last_phone_saved\":\"" + (1000000 + count) + "\",\"count_last_num\":\"" + (count + 1) + "\"}]",
                new DatabaseHelper(main).queryJson("select * from setting", "test"));
    }

    @Test
    public void theSpecialModeAddsOnlyNumbersWithAtMostFourDistinctDigits() throws Exception {
        search_main_window main = TestSupport.openMainScreen("12340", "1");
        ((CheckBox) main.findViewById(R.id.checkBox21)).setChecked(true);
        int count = Integer.parseInt(search(main).getStringExtra("txtmsg"));

        List<String> numbers = phoneNumbers();
        assertEquals(count, numbers.size());
        // 12340 has five distinct digits and is skipped, so the first number added is 12341, whose
        // digits are 1, 2, 3 and 4.
        assertEquals("+112341", numbers.get(0));
        for (String number : numbers) {
            HashSet<Integer> digits = new HashSet<>();
            // Code 1 is a single digit, so substring(2) strips "+1" and leaves only the number.
            number.substring(2).chars().forEach(digits::add);
            assertTrue(number, digits.size() <= 4);
        }
        assertTrue(main.nextNumber > Long.parseLong(numbers.get(count - 1).substring(2)));
    }

    @Test
    public void searchWithoutThePermissionsShowsTheAlertAndAddsNothing() {
        search_main_window main = TestSupport.openMainScreen("1000000", "20");
        main.findViewById(R.id.btnserach).performClick();
        // Without the grant the click only shows a dialog: no activity is started and the provider
        // stays empty.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestSupport.nextStarted(main));
        assertTrue(phoneNumbers().isEmpty());
    }

    @Test
    public void theMainScreenResumesFromTheSavedNextNumberOfMoreThanFiveDigits() {
        TestSupport.openMainScreen("1000000", "20");
        // A saved next number of seven digits replaces the first number; 99999 has only five
        // digits and is ignored, so the screen falls back to 1000000 from the info table.
        TestSupport.saveNextNumber("1000042");
        assertEquals(1000042, Robolectric.buildActivity(search_main_window.class).setup().get().nextNumber);

        TestSupport.saveNextNumber("99999");
        assertEquals(1000000, Robolectric.buildActivity(search_main_window.class).setup().get().nextNumber);
    }

    @Test
    public void deleteAsksWithTheCountThenRemovesOnlyTheAddedContacts() throws Exception {
        search_main_window main = TestSupport.openMainScreen("1000000", "20");
        TestSupport.grantContacts(main);
        // Two contacts carry the NewFriend~ prefix and one does not, so the count of 2 in the
        // dialog and the one contact left show that delete chooses contacts by name.
        main.addContact("+201000000", "NewFriend~1");
        main.addContact("+201000001", "NewFriend~2");
        main.addContact("+15550100", "Alice");

        main.findViewById(R.id.button_mydel1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().endsWith(": 2"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView count = main.findViewById(R.id.textView21);
        // Deletion has ended once the count reads 0 and the search button is shown again; the
        // looper runs until both hold.
        TestSupport.idleUntil(() -> count.getText().toString().equals("Added contacts: 0")
                && main.findViewById(R.id.btnserach).isShown());
        assertEquals(1, phoneNumbers().size());
        assertEquals("+15550100", phoneNumbers().get(0));
    }

    @Test
    public void theMenuOpensHelpTheStorePageThePickerAndShare() {
        search_main_window main = TestSupport.openMainScreen("1000000", "20");
        shadowOf(main).clickMenuItem(R.id.helpmenu);
        help helpScreen = TestSupport.next(main, help.class);
        assertTrue(shadowOf(helpScreen.getWindow().getDecorView()).innerText()
                .contains(helpScreen.getString(R.string.help_text).substring(0, 20)));

        shadowOf(main).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.cydanix.diamondFriends",
                shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_name);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*" + main.getString(R.string.share_message)));

        // Cleared first so that the assertion below proves the language item sets hasPhoneSaved,
        // which later makes Start forward straight to the main screen.
        AppState.hasPhoneSaved = false;
        shadowOf(main).clickMenuItem(R.id.languagechang);
        assertTrue(main.isFinishing());
        assertTrue(AppState.hasPhoneSaved);
        Change_lang picker = TestSupport.next(main, Change_lang.class);
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.button_german).performClick();
        // Start finishes in onCreate when hasPhoneSaved is true, so the activity it starts next is
        // the main screen.
        TestSupport.next(TestSupport.next(picker, Start.class), search_main_window.class);
    }

    @Test
    public void theHelpButtonGoesBackToStartToTakeANewNumber() {
        search_main_window main = TestSupport.openMainScreen("1000000", "20");
        main.findViewById(R.id.btn_myhelp).performClick();
        // The help button clears hasPhoneSaved, so the Start it opens keeps its form up for a new
        // number.
        assertFalse(AppState.hasPhoneSaved);
        assertTrue(main.isFinishing());
        Start start = TestSupport.next(main, Start.class);
        assertFalse(start.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenSetsUpTheRatePrompt() {
        TestSupport.openMainScreen("1000000", "20");
        search_main_window main = Robolectric.buildActivity(search_main_window.class).setup().recreate().get();
        // After a recreate, the launch count in the rate_prompt preferences is 1, and nextNumber
        // is again read from the stored first number.
        assertEquals(1, main.getSharedPreferences("rate_prompt", 0).getInt("launches", 0));
        assertEquals(1000000, main.nextNumber);
    }

    @Test
    public void theInterstitialShowsOnLaterResumesOnly() {
        TestSupport.openMainScreen("1000000", "20");
        ActivityController<search_main_window> controller =
                Robolectric.buildActivity(search_main_window.class).setup();
        // The first resume leaves adPending true; the resume after a pause clears it.
        assertTrue(controller.get().adPending);
        controller.pause().resume();
        assertFalse(controller.get().adPending);
    }
}
