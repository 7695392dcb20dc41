/*
 * Robolectric tests for MyActivity. They check the first-run switch defaults, restoring stored
 * switches on a later start, and each toggle writing "enable_" or "disable_" plus its name. They
 * also check the two volume bars against the notification and music streams, the about dialog, and
 * that back finishes the activity. Each test builds a fresh activity through its whole lifecycle
 * and reads the preferences straight from the application, the same store MyReceiver reads.
 */
package com.ni.smsreader;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * The name and mode 0 (MODE_PRIVATE) must match what MyActivity writes. Otherwise every check
     * reads the default empty string.
     */
    private SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    private MyActivity start() {
        // setup() runs create, start and resume, so first-run defaults are written and the views
        // are bound before any assertion.
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheLayoutAndStoresTheFirstRunDefaults() {
        MyActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(activity.getActionBar());
        // Only the call announcer starts enabled; the other three switches start disabled.
        assertEquals("enable_call_announcer", pref().getString("tb_enable_call_announcer", ""));
        assertEquals("disable_on_silent_mode", pref().getString("tb_enable_on_silent_mode", ""));
        assertEquals("disable_sms_reader", pref().getString("tb_enable_sms_reader", ""));
        assertEquals("disable_male_voice", pref().getString("tb_enable_male_voice", ""));
        assertTrue(activity.tb_enable_call_announcer.isChecked());
        assertFalse(activity.tb_enable_on_silent_mode.isChecked());
        assertFalse(activity.tb_enable_sms_reader.isChecked());
        assertFalse(activity.tb_enable_male_voice.isChecked());
    }

    @Test
    public void laterStartsShowTheStoredState() {
        SharedPreferences.Editor editor = pref().edit();
        editor.putString("tb_enable_call_announcer", "disable_call_announcer");
        editor.putString("tb_enable_on_silent_mode", "enable_on_silent_mode");
        editor.putString("tb_enable_sms_reader", "enable_sms_reader");
        editor.putString("tb_enable_male_voice", "enable_male_voice");
        editor.commit();

        MyActivity activity = start();

        assertFalse(activity.tb_enable_call_announcer.isChecked());
        assertTrue(activity.tb_enable_on_silent_mode.isChecked());
        assertTrue(activity.tb_enable_sms_reader.isChecked());
        assertTrue(activity.tb_enable_male_voice.isChecked());
        // Loading the stored state must not overwrite it with the first-run defaults.
        assertEquals("disable_call_announcer", pref().getString("tb_enable_call_announcer", ""));
    }

    @Test
    public void eachClickStoresTheSwitchState() {
        MyActivity activity = start();

        ToggleButton[] buttons = {activity.tb_enable_call_announcer, activity.tb_enable_on_silent_mode,
                activity.tb_enable_sms_reader, activity.tb_enable_male_voice};
        String[] names = {"call_announcer", "on_silent_mode", "sms_reader", "male_voice"};

        for (int i = 0; i < buttons.length; i++) {
            // Expected values come from the current check state, so the loop holds whatever the
            // defaults are. For example, the call announcer starts checked, so the first click
            // must store "disable_call_announcer" and the second "enable_call_announcer".
            String first = buttons[i].isChecked() ? "disable_" : "enable_";
            String second = buttons[i].isChecked() ? "enable_" : "disable_";
            buttons[i].performClick();
            assertEquals(first + names[i], pref().getString("tb_enable_" + names[i], ""));
            buttons[i].performClick();
            assertEquals(second + names[i], pref().getString("tb_enable_" + names[i], ""));
        }
    }

    @Test
    public void volumeBarsFollowAndSetTheirStreams() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volumes are set before the activity starts, so the bars must pick them up during
        // creation.
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);

        MyActivity activity = start();
        SeekBar ringing = activity.ringing_volume_SeekBar;
        SeekBar music = activity.music_volume_SeekBar;

        assertEquals(4, ringing.getProgress());
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), ringing.getMax());
        assertEquals(12, music.getProgress());
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), music.getMax());

        // setProgress from code reaches the listener with fromUser false. The stream volumes below
        // therefore change only if the activity applies progress without filtering on fromUser.
        ringing.setProgress(2);
        music.setProgress(15);

        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(15, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aboutShowsTheDialogAndEachButtonOrBackDismissesIt() {
        MyActivity activity = start();

        // 0 is not a view id; it selects the back-press path. The dialog is reopened on every
        // pass, so each close path is tried on a freshly shown dialog.
        for (int close : new int[]{R.id.bmessageDialogYes, R.id.bmessageDialogNo, 0}) {
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
            // getLatestDialog gives the most recently shown dialog, so each pass inspects the one
            // just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Developed By :\t http://developer.example",
                    ((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).getText().toString());
            if (close == 0) {
                dialog.onBackPressed();
            } else {
                dialog.findViewById(close).performClick();
            }
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backFinishesTheActivity() {
        MyActivity activity = start();

        activity.onBackPressed();

        // The activity must finish on back.
        assertTrue(activity.isFinishing());
    }
}
