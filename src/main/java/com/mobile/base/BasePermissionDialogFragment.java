/*
 * Gives dialog fragments a spoken or sound alert and a JavaScript hook. playAlertSound uses the
 * device's default language and country to choose between two paths. One plays a bundled sound
 * resource through a Ringtone. The other speaks through speakTextFor, which builds a fresh
 * TextToSpeech whose init callback does the speaking. The textToSpeech and ringtone fields are
 * shared between those paths and the lifecycle methods: onPause stops both, and onDestroy shuts
 * the speech engine down and drops the ringtone.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.ui.JsBridge;

import executor.ThreadPoolManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
    /**
     * Assigned in onCreate before the superclass onCreate runs, so subclasses see it set from then
     * on.
     */
    public RxPermissions permissionHelper;
    /**
     * Holds only the engine from the latest speakText call, because each call replaces it.
     */
    public TextToSpeech textToSpeech;
    public Ringtone ringtone;
    private boolean alertsStopped;
    /**
     * Speaking cannot happen in this method because the TextToSpeech constructor only starts
     * engine setup. The text is spoken later from onInit, once the status is known.
     */
    private void speakText(final String text, final Locale locale, final String textEn) {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        final TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                final TextToSpeech textToSpeech;
                synchronized (BasePermissionDialogFragment.this) {
                    textToSpeech = engine[0];
                }
                // The callback can arrive after the host activity has gone, so it returns instead
                // of touching an absent or finishing activity.
                if(getActivity()==null||getActivity().isFinishing()){
                    return;
                }
                if (status == TextToSpeech.SUCCESS) {
                    int tts = textToSpeech.setLanguage(locale);
                    // When the requested voice is missing or unsupported, the engine switches to
                    // US English and speaks textEn instead of text. For example, a German locale
                    // without German voice data says textEn. QUEUE_FLUSH drops anything still
                    // queued.
                    if(tts==TextToSpeech.LANG_MISSING_DATA||tts==TextToSpeech.LANG_NOT_SUPPORTED){
                        textToSpeech.setLanguage(Locale.US);
                        textToSpeech.setPitch(0.8f); // Adjust the pitch
                        textToSpeech.setSpeechRate(1.0f); // Adjust the speech rate
                        textToSpeech.speak(textEn, TextToSpeech.QUEUE_FLUSH, null, "");}
                    else{
                        textToSpeech.setPitch(0.8f); // Adjust the pitch
                        textToSpeech.setSpeechRate(1.0f); // Adjust the speech rate
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
                    }

                } else {
                    // If the engine failed to start, text is shown as a short toast so the alert
                    // is not lost.
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        textToSpeech = engine[0];

    }

    /**
     * Static entry point the playAlertSound runnable uses to reach the private speakText.
     */
    public static void speakTextFor(BasePermissionDialogFragment fragment, String text, Locale locale, String textEn) {
        fragment.speakText(text, locale, textEn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionHelper = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
        alertsStopped = true;
        // This is null when no speech was ever requested. shutdown releases the engine held from
        // the latest call.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        ringtone=null;
        }
    }
    @SuppressLint("NewApi")
    public void playAlertSound(int resId,String testVi,String textEN) {
        // The locale checks and playback run inside a Runnable handed to ExecutorHelper rather
        // than inline. getActivity() is read when the runnable runs, and any exception thrown
        // inside is only printed.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BasePermissionDialogFragment.this) {
                if (alertsStopped) {
                    return;
                }
                try {
                    String language = Locale.getDefault().getLanguage();
                    // Languages are compared case-insensitively. zh with country CN, vi and ja
                    // play resource resId as a ringtone with speech content type. Other zh
                    // countries, ko, de, fr, it and en speak testVi through text-to-speech, with
                    // textEN as the fallback. Any other language does nothing.
                    if (language.compareToIgnoreCase("zh")==0){
                        String country=Locale.getDefault().getCountry();
                        if(country.compareToIgnoreCase("CN")==0) {
                            // The android.resource URI form addresses a resource of this package
                            // by its numeric id.
                            Uri cn=Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
                            ringtone = RingtoneManager.getRingtone(getActivity(), cn);
                            AudioAttributes.Builder builder = new AudioAttributes.Builder();
                            builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                            AudioAttributes audioAttributes = builder.build();
                            ringtone.setAudioAttributes(audioAttributes);
                            ringtone.play();
                        }else{
                            Locale t = Locale.TAIWAN ;
                            speakTextFor(BasePermissionDialogFragment.this, testVi,t,textEN);
                        }
                    }else if (language.compareToIgnoreCase("vi")==0){
                        Uri vi=Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
                        ringtone = RingtoneManager.getRingtone(getActivity(), vi);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    }else if (language.compareToIgnoreCase("ko")==0){
                        Locale t=Locale.KOREA;
                        speakTextFor(BasePermissionDialogFragment.this,testVi,t,textEN);
                    }else if (language.compareToIgnoreCase("ja")==0){
                        Uri jp=Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
                        ringtone = RingtoneManager.getRingtone(getActivity(), jp);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    }else if (language.compareToIgnoreCase("de")==0){
                        Locale t = Locale.GERMAN;
                        speakTextFor(BasePermissionDialogFragment.this, testVi,t,textEN);
                    }else if (language.compareToIgnoreCase("fr")==0){
                        Locale t = Locale.FRENCH;
                        speakTextFor(BasePermissionDialogFragment.this, testVi,t,textEN);
                    }else if (language.compareToIgnoreCase("it")==0){
                        Locale t = Locale.ITALIAN;
                        speakTextFor(BasePermissionDialogFragment.this, testVi,t,textEN);
                    }else   if (language.compareToIgnoreCase("en")==0){
                        Locale t = Locale.US;
                        speakTextFor(BasePermissionDialogFragment.this, testVi,t,textEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        synchronized (this) {
        alertsStopped = true;
        // Stops current speech without releasing the engine, so a later speakText still works
        // until onDestroy.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        // ringtone stays set after playback ends, so isPlaying decides whether stop is needed.
        if(ringtone!=null&&ringtone.isPlaying()){
            ringtone.stop();
        }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        synchronized (this) {
            alertsStopped = false;
        }
    }
    /**
     * The JavascriptInterface annotation makes this callable from scripts in a WebView this object
     * is added to. The message goes unchanged to JsBridge.injectJs together with this fragment.
     */
    @Override
    @JavascriptInterface
    public void openChatbox(String message) {
        JsBridge.injectJs(this,message);
    }
}
