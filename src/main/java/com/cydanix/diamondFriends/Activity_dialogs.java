/*
 * Shows a result screen for a searched value passed in the "txtmsg" extra, with a banner ad and a
 * shuffled list built from AppState.pendingNumbers. onCreate does all the setup. It applies the
 * saved language, fills the list through an ArrayAdapter, writes the message into two text views
 * and attaches listeners to four buttons. Every button closes the screen, and three of them then
 * hand off elsewhere: to a contact picker, a web link, or a launch intent looked up by package
 * name. Failures on these paths are caught, and two of them surface as a StyledToast built by
 * showStyledToast.
 */
package com.cydanix.diamondFriends;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvavan.toast.StyledToast;

import java.util.Collections;

public class Activity_dialogs extends AppCompatActivity {
    Button cancelButton, whatsappButton;
    ImageButton imoButton, telegramButton;
    TextView messageView, resultView;

    String message = "";
    AdRequest adRequest;
    ListView listView;
    InterstitialAd interstitialAd;
    ArrayAdapter<String> adapter = null;
    boolean pending = false;


    /**
     * Builds a long, bold serif toast with white text on blue, a 20 dp corner radius and the frind
     * drawable as its icon.
     */
    void showStyledToast(String message) {
        StyledToast toast = new StyledToast.Builder(this)
                .setText(message)
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.BLUE)
                .setDuration(Toast.LENGTH_LONG)
                .setTypeface(Typeface.SERIF)
                .setBold()
                .setCornerRadius(20)
                .setIconResId(R.drawable.frind)
                .build();
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is the one the contact picker started from whatsappButton uses. Other
        // codes fall through with no action, and any result other than RESULT_OK is ignored.
        switch (requestCode) {
            case (101):
                if (resultCode == Activity.RESULT_OK) {
                    // Any exception from reading the result is swallowed by the empty catch, for
                    // example a null data intent or a null cursor c.
                    try {
                        Uri contactData = data.getData();
                        Cursor c = getContentResolver().query(contactData, null, null, null, null);
                        if (c.moveToFirst()) {
                            c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        }
                        c.close();
                    } catch (Exception ex) {
                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; called after it, the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogs);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        // Applies the language held in AppState.language, the same shared value that Change_lang
        // sets from a button or from saved preferences.
        LocaleHelper.setLocale(this,AppState.language);
        overridePendingTransition(R.anim.from_right, R.anim.to_left);
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        listView=findViewById(R.id.mylistview);

        try {
            // Shuffles the shared AppState.pendingNumbers in place, so its order changes for every
            // other user of that list. If this throws, adapter stays null.
            Collections.shuffle(AppState.pendingNumbers);
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, AppState.pendingNumbers);
        } catch (IllegalStateException ise) {

        } catch (Exception ex) {
        }

        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once
        // rather than posting it. If adapter stayed null because the block above threw,
        // notifyDataSetChanged throws here and the catch leaves the list empty.
        runOnUiThread(new Runnable() {
            public void run() {

                try {

                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException ise) {


                } catch (Exception ex) {

                }
            }
        });
        AdView adView=findViewById(R.id.adView_dialog);
        adView.loadAd(adRequest);
        messageView = findViewById(R.id.txt_msg_dialog);
        resultView = findViewById(R.id.txtresult);
        cancelButton = findViewById(R.id.btn_cancel_dialog);

        Intent i = getIntent();
        String phoneName = getString(R.string.phonname);
        // If the extra is missing, message is null, and string concatenation turns it into the
        // text "null" in both views.
        message = i.getStringExtra("txtmsg");
        resultView.setText(""+message);
        // For message "123" the bracketed part reads "[ 123  ] ": one space after the opening
        // bracket, two before the closing one, then one more. The phone-name string follows on a
        // new line in single quotes.
        messageView.setText(getString(R.string.success_searched)+ "  " + "[" +" " + message +" "+ " ] "+ getString(R.string.open_whatess_telegram_imo) + "\n" + "'" + phoneName +"'");

        whatsappButton = findViewById(R.id.img_btn_whats_dialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imoButton = findViewById(R.id.img_btn_imo_dialog);
        telegramButton = findViewById(R.id.img_btn_telgram_dialog);
        // Closes this screen and opens the system contact picker with request code 101, which
        // onActivityResult handles. Errors here are swallowed without a toast.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    finish();
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContactIntent, 101);

                }catch (Exception ex){}
            }
        });
        // Opens the link in whatever app handles ACTION_VIEW for that URL. If no app can,
        // startActivity throws and the catch shows an install hint.
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    finish();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_bot"));
                    startActivity(browserIntent);
                }catch (Exception ex){
                    showStyledToast(getString(R.string.you_should_install) + " telegram");
                }
            }
        });
        imoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    finish();
                    // getLaunchIntentForPackage returns null when the named package is not
                    // installed. The catch turns any exception from the lookup or the launch into
                    // an install hint.
                    Intent LaunchIntent  = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(LaunchIntent);
                }catch (Exception ex){
                    showStyledToast(getString(R.string.you_should_install) + " whatssapp");
                }
            }
        });
    }
}
