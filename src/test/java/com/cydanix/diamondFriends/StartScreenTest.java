/*
 * Drives the Start form through its fields and button: given values reach search_main_window, a
 * second start replaces the stored row and the saved next number, and an empty field stops
 * everything. AppState is reset through TestSupport.setUpPhone before each test.
 */
package com.cydanix.diamondFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() {
        TestSupport.setUpPhone();
    }

    @Test
    public void theNumberAndCodeGivenAreWhatTheMainScreenStartsFrom() {
        search_main_window main = TestSupport.openMainScreen("5012345", "20");
        assertTrue(AppState.hasPhoneSaved);
        assertEquals(5012345, main.nextNumber);
        assertEquals(20, main.countryCode);
        // Before any search, textView21 shows the first number itself, 5012345, not a count of
        // added contacts.
        assertEquals("5012345", ((TextView) main.findViewById(R.id.textView21)).getText().toString());

        // A second start replaces the stored row, and the next number an earlier search saved.
        TestSupport.saveNextNumber("5012399");
        // Cleared here because Start would otherwise forward at once without showing its form.
        AppState.hasPhoneSaved = false;
        main = TestSupport.openMainScreen("7000000", "33");
        // The result is 7000000, not the saved 5012399, since the second start cleared the setting
        // table.
        assertEquals(7000000, main.nextNumber);
        assertEquals(33, main.countryCode);
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsStored() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        EditText phone = start.findViewById(R.id.edt_first_phone);
        EditText code = start.findViewById(R.id.edt_country_code);
        code.setText("20");
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(start.getString(R.string.empty_field), phone.getError().toString());

        phone.setText("5012345");
        // A code of one space trims to empty, so it is refused like an empty field.
        code.setText(" ");
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(start.getString(R.string.empty_field), code.getError().toString());
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // queryJson gives "[]" when there are no rows, so this proves that neither refused click
        // stored anything.
        assertEquals("[]", new DatabaseHelper(start).queryJson("select * from info", "test"));
    }
}
