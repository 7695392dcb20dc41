package com.ni.smsreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

public class TestToS {
    public static final String My_PREF = "MyPref";//Shared Preference
    TextToSpeech tts;
    Context myContext;
    SharedPreferences pref; //Shared Preference

    public TestToS(Context cnt){
        myContext = cnt;
    }

    /**
     * Each call shuts the previous engine down and builds a new one into tts, so stopSpeeching
     * reaches every engine that is still speaking.
     */
    public void speechThisText(final String textForSpeech, final String message){

        stopSpeeching();
        // The listener and its thread keep to this call's engine, whatever tts later holds.
        final TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = tts = new TextToSpeech(myContext ,new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    // If the stored voice value matches neither branch, the language is left
                    // unchanged and no toast is shown.
                    int result = TextToSpeech.LANG_AVAILABLE;

                    pref = myContext.getApplicationContext().getSharedPreferences(My_PREF, Context.MODE_PRIVATE);
                    if(pref.getString("tb_enable_male_voice", "").equalsIgnoreCase("enable_male_voice")){
                        result=engine[0].setLanguage(Locale.UK);
                    } else if(pref.getString("tb_enable_male_voice", "").equalsIgnoreCase("disable_male_voice")) {
                        result=engine[0].setLanguage(Locale.US);
                    }

                    if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
                        Toast.makeText(myContext.getApplicationContext(), "Language not supported", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(myContext.getApplicationContext(), "Text to speech not available", Toast.LENGTH_LONG).show();
                    return;
                }

                // 1.0 is normal speed, so 0.6 speaks at 60% of it.
                engine[0].setSpeechRate(0.6f); // to control the Speech Rate

                // Runs off the main thread so the sleeps do not block it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for(int i = 0; i< 3;i++) {

                            // QUEUE_ADD appends rather than interrupting. The text is queued three
                            // times, 3 s apart, and then the message, about 9 s after the first.
                            engine[0].speak(textForSpeech, TextToSpeech.QUEUE_ADD, null);
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        engine[0].speak(message, TextToSpeech.QUEUE_ADD, null);

                    }
                }).start();
            }
        });

    }



    // to stop the speeching
    public void stopSpeeching(){
        if(tts !=null){
            tts.stop();
            tts.shutdown();
        }
    }


}
