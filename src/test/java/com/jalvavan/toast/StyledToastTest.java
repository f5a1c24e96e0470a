/*
 * Shows a StyledToast built with every builder option, then reads back Robolectric's latest toast
 * to check its duration, text and icon and the side they sit on. The side follows the default
 * locale, which LocaleHelper.setLocale changes, so the second half switches to "ar" and then
 * restores the old default.
 */
package com.jalvavan.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.diamondFriends.LocaleHelper;
import com.cydanix.diamondFriends.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StyledToastTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ViewGroup show() {
        new StyledToast.Builder(context)
                .setText("Done")
                .setDuration(Toast.LENGTH_LONG)
                .setTypeface(Typeface.SERIF)
                .setBold()
                .setIconResId(R.drawable.frind)
                .build().show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        return (ViewGroup) toast.getView();
    }

    @Test
    public void itShowsTextAndIconOnTheReadingSideOfTheLanguage() {
        ViewGroup view = show();
        TextView text = (TextView) view.getChildAt(0);
        assertEquals("Done", text.getText().toString());
        RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
        assertTrue(view.getChildAt(1) instanceof ImageView);
        // Left to right: the text gets more padding on the left and the icon has a left margin.
        assertTrue(text.getPaddingLeft() > text.getPaddingRight() && icon.leftMargin > 0);

        Locale before = Locale.getDefault();
        // Arabic reads right to left, so the padding and the margin move to the right side.
        LocaleHelper.setLocale(context, "ar");
        try {
            view = show();
            text = (TextView) view.getChildAt(0);
            icon = (RelativeLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
            assertTrue(text.getPaddingRight() > text.getPaddingLeft() && icon.rightMargin > 0);
        } finally {
            // Locale.setDefault applies to the whole JVM; restoring it keeps the Arabic locale
            // from reaching later tests.
            Locale.setDefault(before);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void aDurationOtherThanShortOrLongIsRefused() {
        // The builder throws as soon as setDuration gets the value; build is never reached.
        new StyledToast.Builder(context).setDuration(5000);
    }
}
