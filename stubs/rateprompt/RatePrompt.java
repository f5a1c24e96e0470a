package rateprompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate-the-app prompt library. It counts the launches in SharedPreferences and,
 * once both the number of launches and the number of days since the first counted launch are
 * reached, asks with a dialog: rate opens the package's store page and stops asking, later starts
 * the count again.
 */
public class RatePrompt {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private final Context context;
    private final String packageName;
    private final SharedPreferences prefs;
    private int launches, days;
    private String title, rateText, laterText;

    public RatePrompt(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        prefs = context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    /** Launches before it asks. */
    public RatePrompt setLaunches(int launches) {
        this.launches = launches;
        return this;
    }

    /** Days after the first counted launch before it asks. */
    public RatePrompt setDays(int days) {
        this.days = days;
        return this;
    }

    /** The dialog's title. */
    public RatePrompt setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The rate button's text. */
    public RatePrompt setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    /** The later button's text. */
    public RatePrompt setLaterText(String laterText) {
        this.laterText = laterText;
        return this;
    }

    /** Counts this launch and asks when both thresholds are reached. */
    public void show() {
        if (prefs.getBoolean("rated", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong("first_launch", now);
        int count = prefs.getInt("launches", 0) + 1;
        prefs.edit().putLong("first_launch", firstLaunch).putInt("launches", count).apply();
        if (count < launches || now - firstLaunch < days * DAY_MILLIS) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(rateText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("rated", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton(laterText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().remove("first_launch").remove("launches").apply();
                    }
                })
                .show();
    }
}
