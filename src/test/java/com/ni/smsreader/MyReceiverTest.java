/*
 * Robolectric tests that drive MyReceiver through real broadcasts and inspect the speech engine
 * inside the application's TestToS. They cover announcing and stopping calls, the off switches,
 * the silent ringer, voice choice and failure toasts. Preferences are written directly before each
 * broadcast. Speech only begins once spoken() hands the engine its init result, so every check of
 * spoken text goes through it.
 */
package com.ni.smsreader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    private void store(String key, String value) {
        SharedPreferences.Editor editor = app.getSharedPreferences("MyPref", 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the queued broadcast, so onReceive has finished when
        // send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String state) {
        // Every call uses the number 5551234, which is why the assertions expect "Call from
        // 5551234".
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
    }

    // A 3GPP SMS-DELIVER from 5551234 with a UCS-2 body.
    private static byte[] pdu(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The last header byte is the body length in bytes: UCS-2 takes two per character, so
        // "Hello " stores 12.
        byte[] head = {0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x30, 0x00, 0x00, 0x00, (byte) text.length};
        // copyOf pads with zeros to the full length, and the body is then copied in after the
        // header.
        byte[] pdu = Arrays.copyOf(head, head.length + text.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        return pdu;
    }

    private void sms() {
        // Two PDUs arrive as two parts of one message. The "format" extra tells
        // getMessagesFromIntent how to parse them.
        send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("Hello "), pdu("there")})
                .putExtra("format", "3gpp"));
    }

    // Starts the latest engine as the device would, then waits for the speech thread.
    private List<String> spoken(int count) throws InterruptedException {
        TextToSpeech tts = app.getTestToS().tts;
        // Init is delivered by hand, so it reaches whatever engine the application holds at this
        // moment. Call this only after the broadcast that creates that engine.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The loop polls for up to 150 × 100 ms, about 15 s, and stops early once count utterances
        // exist. It returns the list even when it is short, so the assertion shows the shortfall.
        for (int i = 0; i < 150 && shadowOf(tts).getSpokenTextList().size() < count; i++) {
            Thread.sleep(100);
        }
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void ringingCallIsAnnouncedAndAnsweringStopsIt() throws InterruptedException {
        call(TelephonyManager.EXTRA_STATE_IDLE);
        // Idle with no engine must neither throw nor create a TestToS, which exercises the
        // receiver's null check.
        assertNull(app.getTestToS());

        store("tb_enable_call_announcer", "enable_call_announcer");
        call(TelephonyManager.EXTRA_STATE_RINGING);
        TestToS testToS = app.getTestToS();
        assertEquals(Arrays.asList("Call from 5551234"), spoken(1));

        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Going off-hook must both stop and shut down the engine.
        assertTrue(shadowOf(testToS.tts).isStopped());
        assertTrue(shadowOf(testToS.tts).isShutdown());

        call(TelephonyManager.EXTRA_STATE_RINGING);
        // A second ringing call reuses the same TestToS object rather than making a new one.
        assertSame(testToS, app.getTestToS());
        // The answered call's thread repeats into its own, shut-down engine, not into the new one.
        Thread.sleep(3500);
        assertTrue(shadowOf(testToS.tts).getSpokenTextList().isEmpty());
    }

    @Test
    public void callAndSmsAreSilentWhileTheirSwitchesAreOff() {
        store("tb_enable_call_announcer", "disable_call_announcer");
        store("tb_enable_sms_reader", "disable_sms_reader");

        call(TelephonyManager.EXTRA_STATE_RINGING);
        sms();

        assertNull(app.getTestToS());
        // A null here shows that no engine was even constructed, not merely that it stayed silent.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void smsIsReadInTheChosenVoice() throws InterruptedException {
        store("tb_enable_sms_reader", "enable_sms_reader");
        store("tb_enable_male_voice", "enable_male_voice");

        sms();

        // The sender is spoken three times, then "Hello there", which also proves the two parts
        // were joined in order.
        assertEquals(Arrays.asList("Message from 5551234", "Message from 5551234", "Message from 5551234",
                "Hello there"), spoken(4));
        // The male-voice switch selects Locale.UK; the test below shows Locale.US when it is off.
        assertEquals(Locale.UK, shadowOf(app.getTestToS().tts).getCurrentLanguage());

        TextToSpeech first = app.getTestToS().tts;
        store("tb_enable_male_voice", "disable_male_voice");
        sms();
        // After the voice switch changes, the next SMS shuts the old engine down. This is checked
        // before spoken(1), which initialises the replacement.
        assertTrue(shadowOf(first).isShutdown());
        spoken(1);
        assertEquals(Locale.US, shadowOf(app.getTestToS().tts).getCurrentLanguage());
    }

    @Test
    public void silentRingerSpeaksOnlyWithSpeakOnSilent() throws InterruptedException {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        store("tb_enable_call_announcer", "enable_call_announcer");
        store("tb_enable_sms_reader", "enable_sms_reader");
        store("tb_enable_on_silent_mode", "disable_on_silent_mode");

        call(TelephonyManager.EXTRA_STATE_RINGING);
        sms();
        // With the ringer silent and speak-on-silent off, neither path creates a TestToS.
        assertNull(app.getTestToS());

        store("tb_enable_on_silent_mode", "enable_on_silent_mode");
        call(TelephonyManager.EXTRA_STATE_RINGING);
        // The ringer is still silent here; only the speak-on-silent switch changed.
        assertEquals(Arrays.asList("Call from 5551234"), spoken(1));
    }

    @Test
    public void missingLanguageAndFailedEngineAreToasted() throws InterruptedException {
        store("tb_enable_call_announcer", "enable_call_announcer");
        store("tb_enable_male_voice", "disable_male_voice");

        call(TelephonyManager.EXTRA_STATE_RINGING);
        spoken(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any language is registered with the shadow, choosing US toasts this. The looper
        // must be idled for the toast to show.
        assertEquals("Language not supported", ShadowToast.getTextOfLatestToast());

        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        spoken(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Once US is available, no further toast appears, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());

        call(TelephonyManager.EXTRA_STATE_RINGING);
        TextToSpeech failed = app.getTestToS().tts;
        // An ERROR init must toast and speak nothing.
        shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text to speech not available", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(failed).getSpokenTextList().isEmpty());
    }
}
