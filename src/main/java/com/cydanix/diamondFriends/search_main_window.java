/*
 * An Android screen that fills the phone's contacts with generated numbers under numbered names,
 * and can count or delete contacts whose data text contains a fixed pattern. At start-up it asks
 * for contact read and write permission and loads ad banners plus an interstitial ad. It restores
 * the next number, country prefix and name counter from the local database. The search button runs
 * SearchNumbersTask, which walks upward from nextNumber on a background thread and hands each
 * accepted number to the UI thread, which inserts it through addContact. At the end of a run the
 * task writes the resume point back to the database. The delete button counts matching rows, asks
 * for confirmation and then runs DeleteContactsTask.
 */
package com.cydanix.diamondFriends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvavan.toast.StyledToast;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import rateprompt.RatePrompt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class search_main_window extends AppCompatActivity {
    // UI
    LinearLayout progressLayout;
    /**
     * Circular indicator that SearchNumbersTask sets to the share of the requested count found so
     * far, from 0 to 100.
     */
    CircularProgressBar progressBar;
    private AdView topAdView, bottomAdView;
    private AdRequest topAdRequest, bottomAdRequest, interstitialRequest;
    TextView countText;
    EditText countInput;
    InterstitialAd interstitialAd;
    Button searchButton, deleteButton, helpButton;

    // Data and counters
    String namePattern = "";
    /**
     * Rows handled by the running delete, reset to 0 in confirmDelete and shown in the delete
     * progress dialog.
     */
    int processedCount = 0;
    /**
     * Next number to try; it is loaded from the database, raised by one on every loop pass of the
     * search, and saved again when a run ends.
     */
    long nextNumber = 1;
    /**
     * Prefix written after "+" in front of every generated number; it comes from the first stored
     * phone record, else it stays 0.
     */
    int unusedCounter = 0, countryCode = 0;

    String savedNumber = "0";
    /**
     * Numbers accepted in the current run; it is cleared on each search click, and its size both
     * ends the search loop and drives the progress figures.
     */
    ArrayList<String> foundNumbers = new ArrayList<>();

    // Control flags
    Map<String, Integer> digitCounts = new HashMap<>();
    /**
     * Scratch values for the sequential digit test, refilled for each candidate number.
     */
    Integer digitCount = 0;
    ProgressDialog progressDialog = null;
    /**
     * Pieces of the candidate number split into characters, used as keys of digitCounts.
     */
    String[] digitChars;
    Thread worker = null;
    /**
     * Copied from the checkbox when a search starts; true applies the digit filter, and false
     * accepts every number in turn.
     */
    boolean sequentialMode = false;
    /**
     * Inclusive bounds for the random count of contacts a search adds.
     */
    final int minCount = 20, maxCount = 70;
    private boolean adEligible = false;
    /**
     * Read and flipped by onResume: a resume that finds it false only sets it, while one that
     * finds it true shows the interstitial. Search, onCreate and closing the ad set it back to
     * false.
     */
    boolean adPending = false;
    DatabaseHelper dbHelper;

    ArrayList<PhoneRecord> savedPhones;
    ArrayList<SavedRecord> savedNumbers;
    /**
     * Counter appended to namePattern after "~" to name each added contact; it is restored from
     * the database and saved back after each run.
     */
    int sequenceIndex = 1;

    CheckBox sequentialCheck;

    /**
     * Set to true only in onRequestPermissionsResult, and never reset to false by this code.
     */
    boolean hasContactsPermission = false, hasWritePermission = false;

    /**
     * Created during activity construction, so it is bound to the main thread's looper; each
     * message it receives calls onUpdate there.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onUpdate();
        }
    };

    /**
     * Builds the screen, wires the ads and buttons, asks for permissions, and finally loads the
     * stored resume point into nextNumber, countryCode and sequenceIndex.
     */
    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rating prompt is built only when the activity is recreated from saved state, not on
        // a first launch.
        if (savedInstanceState != null) {
            new RatePrompt(this, "com.cydanix.diamondFriends").setLaunches(3).setTitle("rate the app").setLaterText("not now").setRateText("rate-تقييم").setDays(3).show();
        }

        setContentView(R.layout.search_main_activity);
        adPending = false;
        MobileAds.initialize(search_main_window.this, "ca-app-pub-0000000000000000~0000000000");
        Log.e("main ", "creeaeaeeaeaeeaeaet");
        searchButton = findViewById(R.id.btnserach);
        deleteButton = findViewById(R.id.button_mydel1);
        helpButton = findViewById(R.id.btn_myhelp);
        try {
            // A failure to apply the stored language is swallowed, so the screen keeps the current
            // locale.
            LocaleHelper.setLocale(search_main_window.this, AppState.language);
        } catch (Exception e) {
        }

        // This resource string serves twice: as the prefix of every generated contact name, and as
        // the LIKE filter for counting and deleting.
        namePattern = getString(R.string.phonname);

        interstitialAd = new InterstitialAd(search_main_window.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        progressLayout = findViewById(R.id.progress_layout);
        //Circular progress bar functions
        try {

            progressBar = findViewById(R.id.circularProgressBar1);
            progressBar.setProgressWithAnimation(100f, 1000);
            progressBar.setAlpha(0.50f);

        } catch (NumberFormatException e) {
        } catch (Exception ex) {

        }

        sequentialCheck = findViewById(R.id.checkBox21);
        countInput = findViewById(R.id.edt_txt_count_contact);
        countText = findViewById(R.id.textView21);

        savedNumbers = new ArrayList<>();

        // Get the AdView
        topAdView = findViewById(R.id.adView_top);
        bottomAdView = findViewById(R.id.adView_botom);

        //AdRequests
        topAdRequest = new AdRequest.Builder().build();
        bottomAdRequest = new AdRequest.Builder().build();
        interstitialRequest = new AdRequest.Builder().build();

        // Load the ads
        topAdView.loadAd(topAdRequest);
        bottomAdView.loadAd(bottomAdRequest);
        interstitialAd.loadAd(interstitialRequest);

        // Reloads the interstitial as soon as it is closed, so the next show call has a fresh ad,
        // and clears adPending.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {  // Load the interstitial ad.
                adPending = false;
                interstitialAd.loadAd(interstitialRequest);
            }
        });

        try {

            // On a newly created activity both flags still hold false, so this start-up pass
            // always takes the permission request branch.
            if (hasContactsPermission && hasWritePermission) {

                countContacts(search_main_window.this);
            } else {
                // Bring up ui permisisn
                requestContactPermissions();
            }

        } catch (Exception ex) {

        }
        //click event of btn help
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the shared flag, then closes this screen before opening Start, so going
                // back will not return here.
                AppState.hasPhoneSaved = false;
                search_main_window.this.finish();
                Intent intent = new Intent(search_main_window.this, Start.class);
                startActivity(intent);
            }
        });
        //click event of btn delete
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adEligible = false;
                bottomAdView.setVisibility(View.VISIBLE);
                // Starts loading the interstitial early, so it may be ready when the delete task
                // calls show at its end.
                if (!interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(interstitialRequest);
                }
                // Call delete function
                try {
                    confirmDelete(search_main_window.this);
                } catch (SecurityException ex) {
                    // Catch unexended error
                }
            }
        });
        //click button serach
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call Accept perm function
                requestContactPermissions();
                // The permission request above answers later through onRequestPermissionsResult,
                // so this test sees the flags left by an earlier request. On the first click it
                // therefore shows the alert below.
                if (hasContactsPermission && hasWritePermission) {
                    // Reset controls

                    adEligible = false;
                    if (!interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(interstitialRequest);
                    }

                    // Generate a count between 20 and 70
                    Random r = new Random();
                    // 20 + random_int = 20 to 70
                    int randomNum = r.nextInt(maxCount - minCount + 1) + minCount;
                    // nextInt(70 - 20 + 1) gives 0 to 50, and adding minCount gives a count of 20 to
                    // 70 inclusive.
                    countInput.setText(String.valueOf(randomNum));

                    if (countInput.getText().toString().trim().length() == 0) {
                        countInput.setError(getString(R.string.invalid_counts));
                    } else {
                        showMessage(getString(R.string.wait) + "  ...");
                        foundNumbers.clear();
                        bottomAdView.setVisibility(View.VISIBLE);

                        // A fresh spinner dialog is built per search; SearchNumbersTask updates
                        // its message and dismisses it in onPostExecute.
                        progressDialog = new ProgressDialog(search_main_window.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("wait.........");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        // The maximum is the random count just written to countInput, for example
                        // 35.
                        progressDialog.setMax(Integer.parseInt(countInput.getText().toString().trim()));
                        adPending = false;
                        // Instantiate Search Task with Async execute
                        SearchNumbersTask searchTask = new SearchNumbersTask();
                        // The empty-string argument is not read by the task; it works from the
                        // fields and from countInput.
                        searchTask.execute("");
                    }// ~count validation
                } else {
                    showAlert("permission-اذونات سماح ", "allow the app  for permession\nلن يعمل التطبيق من غير اذن كتابه الاسماء للهاتف");
                }//~Check on permmission
            }//~onclick
        });//~onclick

        // Saved progress is loaded after the base phone record, so a stored last number and
        // counter replace the record's starting number.
        loadPhoneRecords();
        loadSavedRecords();
    }

    /**
     * Counts Data rows whose data text contains namePattern, shows the total in countText and
     * returns it; on a null cursor it shows "= 0" and returns 0, and any exception leaves the
     * count at 0.
     */
    private int countContacts(Context ctx) {
        int counter = 0;
        try {

            // Phone.NUMBER is the shared data1 column, and structured-name rows keep their display
            // name in that same column. This filter therefore also matches name rows such as
            // namePattern~5 written by addContact, not only phone rows.
            String mSelClause = String.format("%s like ?", ContactsContract.CommonDataKinds.Phone.NUMBER);
            String[] mSelectionArgs = {"%" + namePattern + "%"};
            String[] mProjection = new String[]{ContactsContract.Data.CONTACT_ID};
            Cursor cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, mProjection, mSelClause, mSelectionArgs, null);

            if (cur != null) {

                // The total counts Data rows, not contacts, so one contact can add more than one
                // to it.
                countText.setText(getString(R.string.count_contact) + cur.getCount());
                counter = cur.getCount();
                cur.close();
            } else {

                countText.setText(getString(R.string.count_contact) + "= 0");
            }

        } catch (SecurityException e) {
        } catch (RuntimeException e) {
        } catch (Exception ex) {
        }

        return counter;
    }


    // Display delete alert
    private void confirmDelete(Context ctx) {
        // Builds the delete progress dialog, counts the matching rows and asks for confirmation;
        // only the Yes button starts DeleteContactsTask. A null cursor or missing permission
        // throws here, is caught, and no dialog appears.
        try {


            // Reset progress
            processedCount = 0;
            // DeleteContactsTask.onPreExecute shows this dialog, so it must be created here before
            // the task is started.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("delete.........");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);


            String mSelClause = String.format("%s like ?", ContactsContract.CommonDataKinds.Phone.NUMBER);
            String[] mSelectionArgs = {"%" + namePattern + "%"};
            String[] mProjection = new String[]{ContactsContract.Data.CONTACT_ID};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(" !!" + getString(R.string.Alert));

            // Count Contacts with selection
            Cursor cur = ctx.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    mProjection, mSelClause, mSelectionArgs, null);

            // The message shows the same row count that countContacts computes, for example 40 for
            // twenty contacts that each have a matching name row and a matching phone row.
            alertDialog.setMessage(getString(R.string.delet_msg) + cur.getCount());
            cur.close();

            // On pressing yes button
            alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A new task instance is needed for each run, because an AsyncTask can be
                    // executed only once.
                    new DeleteContactsTask().execute("");
                }
            });

            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });

            // Showing Alert
            alertDialog.show();

        } catch (SecurityException e) {
        } catch (Exception e) {
        }
    }
    //~Method delete confirm

    private void requestContactPermissions() {
        // Request code 102 is the case handled in onRequestPermissionsResult. That handler reads
        // grantResults in this array order: read first, write second.
        ActivityCompat.requestPermissions(search_main_window.this,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 102);
    }


    /**
     * Called by updateHandler for each message it gets; the body does nothing.
     */
    private void onUpdate() {

    }

    //Inner class for Async Delete Contacts
    class DeleteContactsTask extends AsyncTask<String, String, String> {

        /**
         * Shows the dialog and hides the three buttons, so no second search or delete can start
         * while rows are being removed.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();

            searchButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            helpButton.setVisibility(View.INVISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the same data1 filter as countContacts, so the rows deleted here are the rows
            // that were counted.
            String mSelClause = String.format("%s like ?", ContactsContract.CommonDataKinds.Phone.NUMBER);
            String[] mSelectionArgs = {"%" + namePattern + "%"};
            String[] mProjection = new String[]{ContactsContract.Data.CONTACT_ID};
            Cursor cur = getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    mProjection, mSelClause, mSelectionArgs, null);

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // For each matching Data row, every raw contact of that row's contact is deleted. A
            // contact matched by two rows yields a second delete that finds nothing left.
            while (cur.moveToNext()) {
                processedCount += 1;
                long id = cur.getLong(0);
                //Remove contact
                String selection = String.format("%s = ?", ContactsContract.RawContacts.CONTACT_ID);
                // The contact id is passed as a bound argument, not concatenated into the
                // selection text.
                String[] selectionArgs = {Long.toString(id)};
                ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(selection, selectionArgs).build());
                // Progress is posted to the UI thread because this loop runs on a background
                // thread, and dialogs can only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.setProgress(processedCount);
                        progressDialog.setMessage(getString(R.string.deleteing) + "  ......" + processedCount);
                    }
                });//~runOnUiThread
                try {
                    // Each row is applied as its own batch and the list is cleared only after
                    // success, so one failing delete does not hold back the rows already
                    // processed.
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();

                } catch (android.content.OperationApplicationException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                }

            }//~while statement
            cur.close();
            // After the loop this closes the dialog, recounts when both flags are set, and shows
            // the interstitial; any exception there is swallowed.
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();

                    try {


                        if (hasContactsPermission && hasWritePermission) {

                            countContacts(search_main_window.this);
                        } else {
                            // Bring up ui permisisn
                            requestContactPermissions();
                        }

                        interstitialAd.show();
                    } catch (SecurityException ex) {

                    } catch (Exception e) {
                    }
                } // ~ run()
            });//~runOnUiThread

            return null;
        }

        /**
         * Runs on the UI thread once doInBackground returns, and brings back the buttons hidden in
         * onPreExecute.
         */
        @Override
        protected void onPostExecute(String s) {
            searchButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts one contact as a single batch of three operations: a raw contact with no account, a
     * name row and a mobile phone row. Both the name and the number are trimmed. Failures of the
     * batch are swallowed, so the caller gets no signal.
     */
    public void addContact(String phoneNumber, String name) {

        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // Taken before the first add, so it is 0, the index of the raw-contact insert. The
            // back references below fill RAW_CONTACT_ID with the id that insert produces.
            int rawContactID = ops.size();
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            // Add name
            ops.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name.trim())
                    .build());

            // Add Phone one at time.
            ops.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber.trim())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

            // applyBatch runs the three inserts together, so the name and phone rows get the raw
            // contact id created in the same call.
            try {
                getContentResolver().
                        applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (RemoteException e) {
            }

        } catch (SQLiteException ex) {
        } catch (Exception e) {
        }
    }

    /**
     * Shows a long, styled toast with the app icon; it is used for the wait and success notices.
     */
    void showMessage(String message) {
        new StyledToast.Builder(this)
                .setText(message)
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.BLUE)
                .setDuration(Toast.LENGTH_LONG)
                .setTypeface(Typeface.SERIF)
                .setBold()
                .setCornerRadius(20)
                .setIconResId(R.drawable.frind)
                .build().show();
    }

    //Alert
    void showAlert(String titlstr, String msgstr) {
        // Builds a dialog that the user cannot cancel, whose only button asks for the contact
        // permissions again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(titlstr);
        builder.setMessage(msgstr).setCancelable(false).setPositiveButton(" ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestContactPermissions();
                    }
                });

        // Get the AlertDialog from create()
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }//Alert

    /**
     * Reads the info table as JSON through DatabaseHelper. If the text is longer than 8
     * characters, it uses the first record's phone number as nextNumber and its country key as
     * countryCode. Any parse error, empty list or null leaves the defaults unchanged.
     */
    void loadPhoneRecords() {
        try {
            savedPhones = new ArrayList<>();
            dbHelper = new DatabaseHelper(search_main_window.this);
            String mysql = "select * from " + dbHelper.infoTable;
            String jsonStr = dbHelper.queryJson(mysql, "key_phone");

            // Only a string longer than 8 characters is parsed; shorter results are treated as
            // having no stored record.
            if (jsonStr.trim().length() > 8) {
                savedPhones = (new Gson()).fromJson(jsonStr,
                        new TypeToken<List<PhoneRecord>>() {
                        }.getType());
                // The stored number must parse as a long after trimming, otherwise the exception
                // is caught and countryCode stays unset.
                nextNumber = Long.parseLong(savedPhones.get(0).getPhoneNumber().trim());
                countryCode = savedPhones.get(0).getCountryKey();
                countText.setText("" + nextNumber);
            }

        } catch (NullPointerException e) {
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the settings row saved by SearchNumbersTask.onPostExecute and, when a usable last
     * number is there, resumes nextNumber and sequenceIndex from it. Errors leave the earlier
     * values in place.
     */
    void loadSavedRecords() {
        try {
            dbHelper = new DatabaseHelper(this);
            String mysql = "select * from " + dbHelper.settingTable;
            String jsonStr = dbHelper.queryJson(mysql, "key_phone");
            if (jsonStr.trim().length() > 10) {
                savedNumbers = (new Gson()).fromJson(jsonStr,
                        new TypeToken<List<SavedRecord>>() {
                        }.getType());

                // A stored number of five characters or fewer, or a null one (which reads as
                // "null", 4 characters), is ignored and keeps the value from loadPhoneRecords.
                if (("" + savedNumbers.get(0).getLastPhoneSaved()).length() > 5) {
                    nextNumber = Long.parseLong(savedNumbers.get(0).getLastPhoneSaved().trim());
                    sequenceIndex = 1;
                    // Without a stored counter the name numbering restarts at 1.
                    if (savedNumbers.get(0).getCountLastNum() != null) {
                        sequenceIndex = Integer.parseInt(savedNumbers.get(0).getCountLastNum().trim());
                    }
                    countText.setText("" + nextNumber);
                }
            }

        } catch (NullPointerException e) {
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Each branch tests the id on its own; all of them fall through to the superclass call at
        // the end.
        if (id == R.id.helpmenu) {
            startActivity(new Intent(this, help.class));
        }
        if (id == R.id.rate_app) {
            String link = "market://details?id=com.cydanix.diamondFriends";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        if (id == R.id.languagechang) {
            try {
                search_main_window.this.finish();
                Intent intent = new Intent(this, Change_lang.class);
                // Tells Change_lang not to go straight to the start screen, and marks that a phone
                // is already saved before switching.
                intent.putExtra("load_start_direct", false);
                AppState.hasPhoneSaved = true;
                startActivity(intent);

            } catch (Exception e) {
            }
        }

        // Shares a plain-text message made of the starred share string followed by the store page
        // address, through the system chooser.
        if (id == R.id.action_name) {

            String shareMessage = "*" + getString(R.string.share_message);

            shareMessage = shareMessage + "*";

            String link = "https://play.google.com/store/apps/details?id=com.cydanix.diamondFriends";
            shareMessage = shareMessage + link;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request 102, from requestContactPermissions. An empty result array, which means
     * the request was cancelled, leaves both flags as they are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    // Index 0 matches READ_CONTACTS and index 1 matches WRITE_CONTACTS, the order
                    // used in requestContactPermissions.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        hasContactsPermission = true;
                    }

                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        hasWritePermission = true;
                    }

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, perms, grantResults);
                break;
        }
    }

    /**
     * Shows the interstitial only on a resume that finds adPending already true; otherwise it sets
     * the flag, so that resume shows nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("main window", "reeeeeesssssum");
        // When the ad is not loaded yet, show is called right after loadAd starts, before the new
        // ad has arrived.
        if (adPending) {
            try {

                if (interstitialAd.isLoaded()) {

                    Log.e("main window", "show");
                    interstitialAd.show();

                } else {
                    Log.e("main window", "loading and show");
                    interstitialAd.loadAd(interstitialRequest);
                    interstitialAd.show();
                }

                LocaleHelper.setLocale(search_main_window.this, AppState.language);
            } catch (Exception e) {
                Log.e("main window", "" + e);
            }

        } else
            adPending = true;

    }

    //Inner class for Async task
    private class SearchNumbersTask extends AsyncTask<String, String, String> {
        int attemptCount = 0;

        /**
         * Clears the shared lists for the new run, hides the buttons and fixes the mode for the
         * whole run from the checkbox.
         */
        @Override
        protected void onPreExecute() {
            try{
                AppState.pendingNumbers.clear();
                AppState.contactList.clear();
            }catch (Exception e){

            }
            searchButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            helpButton.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            // The checkbox is read once here, so toggling it during a run has no effect until the
            // next search.
            sequentialMode = sequentialCheck.isChecked();
            countText.setText("" + nextNumber);
        }//~onpreexcute

        /**
         * Walks upward from nextNumber until foundNumbers holds the requested count. Each accepted
         * number is posted to the UI thread, which adds the contact. A pause of 200 ms follows
         * each accepted number. Any exception ends the loop, and its message becomes the result.
         */
        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            // Search Numbers
            publishProgress("Sleeping..."); // Calls onProgressUpdate()

            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        bottomAdView.setVisibility(View.VISIBLE);
                        if (!interstitialAd.isLoaded()) {
                            interstitialAd.loadAd(interstitialRequest);
                        }
                    }
                });

                // The target is read from countInput on every pass. In sequential mode, rejected
                // numbers do not grow foundNumbers, so the loop keeps going past them.
                while (foundNumbers.size() < Integer.parseInt(countInput.getText().toString().trim())) {

                    if (sequentialMode) {
                        // Validate number
                        // Reset count

                        digitCount = 0;
                        // Clear digitCounts
                        digitCounts.clear();
                        // Parse number as array
                        digitChars = String.valueOf(nextNumber).split("");
                        // Count occurence of each digit in the number.
                        for (String digitChar : digitChars) {
                            // A missing key returns null, so the first sighting stores 1 and each
                            // later sighting stores one more.
                            digitCount = digitCounts.get(digitChar);
                            digitCounts.put(digitChar, digitCount == null ? 1 : digitCount + 1);
                        }//~for
                        runOnUiThread(new Runnable() {
                            public void run() {
                                countText.setText(getString(R.string.trying) + "Search..._wait...");
                            }
                        });

                        // Passes when the split produced at most four distinct keys. For example,
                        // 1121 (keys 1 and 2) passes, while 123456 (six distinct digits) is
                        // skipped and only nextNumber moves on.
                        if (digitCounts.size() <= 4) { // Number is valid
                            foundNumbers.add(String.valueOf(nextNumber));
                            long number = nextNumber;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // An even size is tested first, so 2, 4 and 6 turn red, 3 and
                                    // 9 turn black, and 1, 5 and 7 turn magenta.
                                    if (foundNumbers.size() % 2 == 0) {
                                        countText.setTextColor(Color.RED);
                                    } else if (foundNumbers.size() % 3 == 0) {
                                        countText.setTextColor(Color.BLACK);
                                    } else
                                        countText.setTextColor(Color.MAGENTA);

                                    // Share of the target reached: 7 found of 35 gives 0.2, so the
                                    // bar shows 20. This is above 10, so adEligible becomes true
                                    // if the interstitial is loaded.
                                    Float fraction = foundNumbers.size() / Float.valueOf(countInput.getText().toString());
                                    progressBar.setProgress(100f * fraction);
                                    if (100f * fraction > 10f) {
                                        if (!adEligible) {
                                            if (interstitialAd.isLoaded()) {
                                                adEligible = true;
                                            }
                                        }
                                    }
                                    countText.setText("" + number + getString(R.string.thisspecial));
                                    // The contact gets "+" plus countryCode plus number:
                                    // countryCode 20 and number 1000 give "+201000". The
                                    // ContactEntry below stores the same digits without the "+".
                                    addContact("+" + countryCode + number, namePattern + "~" + sequenceIndex);
                                    AppState.pendingNumbers.add(namePattern + "~" + sequenceIndex + "\n" + number);
                                    ContactEntry rec = new ContactEntry("" + countryCode + number, namePattern + "~" + sequenceIndex);

                                    AppState.contactList.add(rec);
                                    sequenceIndex += 1;
                                }
                            });
                            try {
                                // The work above takes the number found here, so it stays right
                                // however late the UI thread runs it.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } // else Number invalid
                    }
                    // No sequential random mode
                    else {// else not sequential

                        // Add to ArrayList and to contacts
                        long number = nextNumber;
                        // The index is taken and advanced here, on the background thread, so each
                        // posted runnable names its contact with its own value.
                        int index = sequenceIndex;
                        sequenceIndex += 1;
                        foundNumbers.add(String.valueOf(nextNumber));
                        AppState.pendingNumbers.add(namePattern + "~" + index + "\n" + nextNumber);
                        Random randomGenerator = new Random();
                        // Gives 0 to 808524; it is added to nextNumber only for the text shown,
                        // and the saved contact uses number.
                        int randomInt = randomGenerator.nextInt(808525);
                        // Runs later on the UI thread, so it reads nextNumber and foundNumbers as
                        // they are at that moment. The contact itself uses the copied number and
                        // index.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                countText.setText(String.valueOf(nextNumber + randomInt));
                                if (foundNumbers.size() % 2 == 0) {
                                    countText.setTextColor(Color.RED);
                                } else if (foundNumbers.size() % 3 == 0) {
                                    countText.setTextColor(Color.BLACK);
                                } else
                                    countText.setTextColor(Color.MAGENTA);

                                // Adjust percent complete
                                Float fraction = foundNumbers.size() / Float.valueOf(countInput.getText().toString());
                                progressBar.setProgress(100f * fraction);
                                if (100f * fraction > 10f) {
                                    if (!adEligible) {
                                        if (interstitialAd.isLoaded()) {
                                            adEligible = true;
                                        }
                                    }
                                }

                                progressDialog.setMessage(foundNumbers.size() + " .... Loading ....");
                                countText.setText(getString(R.string.wait) + "." + foundNumbers.size());
                                addContact("+" + countryCode + number, namePattern + "~" + index);
                                ContactEntry rec = new ContactEntry("" + countryCode + number, namePattern + "~" + index);
                                AppState.contactList.add(rec);

                            }
                        });


                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }// ~Sequential numbers

                    // Moves on after every candidate, accepted or not, so nextNumber ends one past
                    // the last number tried.
                    nextNumber = nextNumber + 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception's message is returned to onPostExecute, which ignores its argument,
                // so the run still ends as a success.
                res = e.getMessage();
            }
            return res;
        }//~doInBackground

        @Override
        protected void onProgressUpdate(String... strings) {
        }

        /**
         * Saves the resume point, restores the buttons, closes the dialog, recounts when both
         * flags are set, and then opens Activity_dialogs with the requested count.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
                // once, before the dialog activity below is started.
                runOnUiThread(new Runnable() {
                    public void run() {
                        bottomAdView.setVisibility(View.GONE);
                        // Save last number
                        dbHelper = new DatabaseHelper(search_main_window.this);
                        dbHelper.executeSql("delete from " + dbHelper.settingTable);
                        ContentValues val = new ContentValues();
                        // This stores the next untried number and the next name's count, so the
                        // following run continues from there.
                        val.put("last_phone_saved", nextNumber);
                        val.put("count_last_num", sequenceIndex);
                        dbHelper.insertRow(val, dbHelper.settingTable);
                        searchButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        helpButton.setVisibility(View.VISIBLE);
                        countText.setText("" + nextNumber);
                        showMessage(getString(R.string.successful));
                        progressDialog.setMessage("" + getString(R.string.successful));

                        countText.setText("" + nextNumber);
                        adEligible = false;
                        progressDialog.dismiss();
                        try {

                            if (hasContactsPermission && hasWritePermission) {

                                countContacts(search_main_window.this);
                            } else {
                                // Bring up ui permisisn
                                requestContactPermissions();
                            }

                        } catch (SecurityException ex) {

                        }
                    }
                });
                // Passes the count string from countInput to the next screen under the key
                // "txtmsg".
                Intent i = new Intent(search_main_window.this, Activity_dialogs.class);
                i.putExtra("txtmsg", countInput.getText().toString());
                startActivity(i);

            } catch (Exception e) {
            }
        }//~On postexec task

    }//- ~search inner task
}
