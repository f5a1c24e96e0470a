/*
 * Starts Change_lang from the launcher intent and after a saved preference, and checks that both
 * paths end on Start with AppState.language set. setUp resets the static AppState, which would
 * otherwise carry over from an earlier test.
 */
package com.cydanix.diamondFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's screen: the language picker. The README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePickerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUpPhone();
    }

    @Test
    public void launcherOpensThePickerAndAButtonSavesItsLanguageAndOpensStart() {
        // Resolving the package's launch intent proves that Change_lang is the launcher activity,
        // not just a screen that can be built.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Change_lang picker = Robolectric.buildActivity(Change_lang.class, launch).setup().get();
        // The EN button's parent holds all the language buttons, so every button label gets
        // printed.
        LinearLayout buttons = (LinearLayout) ((Button) picker.findViewById(R.id.button_EN)).getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.append(' ').append(((Button) buttons.getChildAt(i)).getText());
        }
        System.out.println("The app came up on " + launch.getComponent().getShortClassName()
                + ", the language picker:" + shown);
        assertFalse(picker.isFinishing());

        // With no language saved the picker stays open; clicking AR saves "ar" under
        // LocaleHelper's key, sets AppState.language, finishes the picker and starts Start.
        picker.findViewById(R.id.button_AR).performClick();
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Locale.Helper.Selected.Language", null));
        assertEquals("ar", AppState.language);
        assertTrue(picker.isFinishing());
        TestSupport.next(picker, Start.class);
    }

    @Test
    public void aSavedLanguageSkipsThePickerAndIsTheAppsLanguage() {
        // commit writes at once, so the saved "de" is already there when the picker is built, and
        // the picker finishes without waiting for a click.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Locale.Helper.Selected.Language", "de").commit();
        Change_lang skipped = Robolectric.buildActivity(Change_lang.class).setup().get();
        assertTrue(skipped.isFinishing());
        assertEquals("de", AppState.language);
        TestSupport.next(skipped, Start.class);
    }
}
