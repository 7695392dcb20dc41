/*
 * Settings screen that keeps four on/off choices as strings in the "MyPref" preferences file and
 * lets the user set the notification and music stream volumes with two seek bars. onCreate first
 * seeds each missing preference with its default and sets its toggle to match. It then attaches
 * click listeners that write "enable_…" or "disable_…" back with a synchronous commit. The
 * male-voice value is read later by TestToS to pick a UK or US locale for speech. Lifecycle and
 * back events are forwarded to an ad object, and the options menu opens an about dialog that also
 * shows an ad.
 */
package com.ni.smsreader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MyActivity extends Activity {

    /**
     * Name of the preferences file. TestToS declares the same string on its own, so both must
     * change together or the voice choice no longer reaches speech.
     */
    public static final String My_PREF = "MyPref";

    /**
     * Ad object bound to this activity; onResume, onPause and onBackPressed below forward their
     * events to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    ToggleButton tb_enable_call_announcer;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    ToggleButton tb_enable_on_silent_mode;

    ToggleButton tb_enable_sms_reader;

    ToggleButton tb_enable_male_voice;

    SeekBar ringing_volume_SeekBar;
    AudioManager audioManager;
    /**
     * Starting value only; onCreate replaces it with the music stream's current level before the
     * seek bar uses it.
     */
    int current_music_volume = 10;

    SeekBar music_volume_SeekBar;
    /**
     * Starting value only; onCreate overwrites it with the notification stream's current level.
     */
    int current_ringing_volume = 7;


    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad sees the back event first, then the activity handles it as usual.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised here, before the splash and slider calls that follow.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState);
        setContentView(R.layout.activity_my);
        StartAppAd.showSlider(this);
        // MyReceiver needs these to announce calls and read SMS.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS}, 0);

        // getActionBar returns null when the theme provides no action bar, so this line needs a
        // theme that has one.
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));


        tb_enable_call_announcer = (ToggleButton) findViewById(R.id.tb_enable_call_announcer);
        // pref is reassigned many times below, but every call asks for the same "MyPref" file in
        // private mode.
        pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);

        // An empty string means the key has never been written. On first run the call announcer is
        // stored as enabled and its toggle is checked. Any stored value other than
        // "enable_call_announcer" leaves the toggle in the state the layout gives it.
        if (pref.getString("tb_enable_call_announcer", "").equalsIgnoreCase("")) {
            pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("tb_enable_call_announcer", "enable_call_announcer");
            editor.commit();
            tb_enable_call_announcer.setChecked(true);

        } else if (pref.getString("tb_enable_call_announcer", "").equalsIgnoreCase("enable_call_announcer")) {
            tb_enable_call_announcer.setChecked(true);
        }

        // A ToggleButton flips before its click listener runs, so isChecked already reports the
        // new state. commit writes to disk before returning, so the value is stored by the time
        // the listener ends.
        tb_enable_call_announcer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb_enable_call_announcer.isChecked()) {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_call_announcer", "enable_call_announcer");
                    editor.commit();

                } else {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_call_announcer", "disable_call_announcer");
                    editor.commit();
                }
            }
        });


        tb_enable_on_silent_mode = (ToggleButton) findViewById(R.id.tb_enable_on_silent_mode);
        pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);

        // Unlike the call announcer, silent-mode reading defaults to off on first run.
        if (pref.getString("tb_enable_on_silent_mode", "").equalsIgnoreCase("")) {
            pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("tb_enable_on_silent_mode", "disable_on_silent_mode");
            editor.commit();
            tb_enable_on_silent_mode.setChecked(false);

        } else if (pref.getString("tb_enable_on_silent_mode", "").equalsIgnoreCase("enable_on_silent_mode")) {
            tb_enable_on_silent_mode.setChecked(true);
        }

        tb_enable_on_silent_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb_enable_on_silent_mode.isChecked()) {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_on_silent_mode", "enable_on_silent_mode");
                    editor.commit();

                } else {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_on_silent_mode", "disable_on_silent_mode");
                    editor.commit();
                }
            }
        });


        tb_enable_sms_reader = (ToggleButton) findViewById(R.id.tb_enable_sms_reader);
        pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);

        // The SMS reader also defaults to off on first run, stored as "disable_sms_reader".
        if (pref.getString("tb_enable_sms_reader", "").equalsIgnoreCase("")) {
            pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("tb_enable_sms_reader", "disable_sms_reader");
            editor.commit();
            tb_enable_sms_reader.setChecked(false);

        } else if (pref.getString("tb_enable_sms_reader", "").equalsIgnoreCase("enable_sms_reader")) {
            tb_enable_sms_reader.setChecked(true);

        }


        tb_enable_sms_reader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb_enable_sms_reader.isChecked()) {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_sms_reader", "enable_sms_reader");
                    editor.commit();

                } else {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_sms_reader", "disable_sms_reader");
                    editor.commit();
                }
            }
        });

        // Giving user to choose the voice tone
        tb_enable_male_voice = (ToggleButton) findViewById(R.id.tb_enable_male_voice);
        pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);

        // The voice choice defaults to off. TestToS reads this key on every speech init:
        // "enable_male_voice" selects Locale.UK, "disable_male_voice" selects Locale.US, and
        // anything else leaves the engine's language unchanged.
        if (pref.getString("tb_enable_male_voice", "").equalsIgnoreCase("")) {
            pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("tb_enable_male_voice", "disable_male_voice");
            editor.commit();
            tb_enable_male_voice.setChecked(false);

        } else if (pref.getString("tb_enable_male_voice", "").equalsIgnoreCase("enable_male_voice")) {
            tb_enable_male_voice.setChecked(true);
        }

        tb_enable_male_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb_enable_male_voice.isChecked()) {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_male_voice", "enable_male_voice");
                    editor.commit();

                } else {
                    pref = getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putString("tb_enable_male_voice", "disable_male_voice");
                    editor.commit();
                }
            }
        });


        // play with the volume

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //getting the audio manager to controll the volume
        // The bar starts at the stream's real level, so a notification volume of 5 puts the thumb
        // at 5. The bar's maximum is not set in this code.
        current_ringing_volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION); //geting the current ringing volume for settting the seek bar
        ringing_volume_SeekBar = (SeekBar) findViewById(R.id.ringing_volume_SeekBar); // getting the ringing_volume_SeekBar id
        ringing_volume_SeekBar.setProgress(current_ringing_volume); // setting the default ringing volume
        // The listener is attached only after setProgress, so placing the thumb at start does not
        // call setStreamVolume or pop up the volume panel.
        ringingVolumeSeekBar();


        current_music_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //geting the current music volume for settting the seek bar
        music_volume_SeekBar = (SeekBar) findViewById(R.id.music_volume_SeekBar); // getting the music_volume_SeekBar id
        music_volume_SeekBar.setProgress(current_music_volume); // setting the default music volume
        // Same order as above: set the position first, then attach the listener.
        musicVolumeSeekBar();


    }

    /**
     * Links the music bar to STREAM_MUSIC. Every progress change sets the stream to that value and
     * shows the system volume panel.
     */
    public void musicVolumeSeekBar() {
        // tracking the changes on the seekbar
        music_volume_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                music_volume_SeekBar.setProgress(i);
                // The bar's progress is used directly as the stream's volume index, with no
                // scaling.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI); //setting the new volume for the music
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

    }

    /**
     * Links the ringing bar to the notification stream, in the same way as musicVolumeSeekBar does
     * for music.
     */
    public void ringingVolumeSeekBar() {
        // tracking the changes on the seekbar
        ringing_volume_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                ringing_volume_SeekBar.setProgress(i);
                // The progress value is passed straight through as the notification volume index.
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, i, AudioManager.FLAG_SHOW_UI); //setting the new ringing volume
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();
        // Only the about item is handled here; every other item falls through to the default
        // handling.
        if (id == R.id.action_about) {
            aboutUs();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void aboutUs() {

        // Shows the ad that is ready, then loads another one for the next time the menu item is
        // chosen.
        startAppAd.showAd();
        startAppAd.loadAd();


        // A new dialog is built on each menu selection. Because it is cancelable, the back key
        // also closes it.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.about_us);
        dialog.setCancelable(true);
        TextView tv = (TextView) dialog.findViewById(R.id.tvmessagedialogtext);
        tv.setText("Developed By :\t http://developer.example");

        // Both buttons only dismiss the dialog; neither one changes any state.
        Button Yes = (Button) dialog.findViewById(R.id.bmessageDialogYes);
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button No = (Button) dialog.findViewById(R.id.bmessageDialogNo);
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
