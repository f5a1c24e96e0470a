/*
 * Opens Activity_dialogs the way a finished search would: three entries in AppState.pendingNumbers
 * and a count of "3" in the txtmsg extra. One test checks what the screen shows and the other
 * where its buttons lead; setUp builds a fresh screen for each.
 */
package com.cydanix.diamondFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private Activity_dialogs result;

    @Before
    public void setUp() {
        TestSupport.setUpPhone();
        // The entries use the search's format: name with its count, a newline, then the number,
        // e.g. NewFriend~1 and 500.
        AppState.pendingNumbers.addAll(Arrays.asList("NewFriend~1\n500", "NewFriend~2\n501", "NewFriend~3\n502"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_dialogs.class)
                .putExtra("txtmsg", "3");
        result = Robolectric.buildActivity(Activity_dialogs.class, intent).setup().get();
    }

    @Test
    public void itShowsTheCountAndTheEntriesTheSearchAdded() {
        assertEquals("3", ((TextView) result.findViewById(R.id.txtresult)).getText().toString());
        String message = ((TextView) result.findViewById(R.id.txt_msg_dialog)).getText().toString();
        // The message carries the count in brackets and ends with the quoted name prefix.
        assertTrue(message, message.contains("[ 3  ]") && message.endsWith("'NewFriend'"));
        ListView list = result.findViewById(R.id.mylistview);
        assertEquals(3, list.getAdapter().getCount());
        // Listing the entries leaves them in AppState.pendingNumbers; the screen does not clear
        // them.
        assertTrue(AppState.pendingNumbers.containsAll(Arrays.asList("NewFriend~1\n500", "NewFriend~3\n502")));

        result.findViewById(R.id.btn_cancel_dialog).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void itsButtonsLeaveForThePickerTelegramAndWhatsApp() {
        result.findViewById(R.id.img_btn_whats_dialog).performClick();
        Intent pick = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The WhatsApp button opens the contacts picker and closes this screen in the same click.
        assertTrue(result.isFinishing());

        result.findViewById(R.id.img_btn_telgram_dialog).performClick();
        assertEquals("https://telegram.me/example_bot", shadowOf(result).getNextStartedActivity().getDataString());

        // WhatsApp is not installed here, so the imo button tells the user to install it.
        result.findViewById(R.id.img_btn_imo_dialog).performClick();
        // The toast's custom view holds its text in child 0, as in StyledToastTest.
        TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(result.getString(R.string.you_should_install) + " whatssapp", text.getText().toString());
    }
}
