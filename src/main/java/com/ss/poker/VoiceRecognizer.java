/*
 * Wraps Android speech recognition for an activity that must be a root. The constructor rebuilds
 * the shared static recognizer and intent and binds them to this object's listener.
 * requestAudioPermissions either asks for RECORD_AUDIO or, if it is already granted, starts
 * listening. The listener hands the best match to root.voiceRecognizerResult, or hands it
 * "NO_INPUT" when no speech is heard. startListen and stopListen need a VoiceRecognizer to have
 * been built first, since until then the static recognizer is null.
 */
package com.ss.poker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.CommonTools;

import java.util.ArrayList;
import java.util.Iterator;

public class VoiceRecognizer {

    /**
     * Used for the permission checks and cast to root whenever a result is delivered, so any other
     * Activity type fails with ClassCastException at that cast.
     */
    Activity rootAct;

    /**
     * Static, so every instance shares one recognizer and intent. Each new VoiceRecognizer
     * destroys the old recognizer and replaces them, and all instances then use the one built
     * last.
     */
    private static SpeechRecognizer speechRecognizer; // voice
    private static Intent speechIntent; // voice

    public VoiceRecognizer(Activity rootAct) {
        this.rootAct = rootAct;
        // Field initializers run before the constructor body, so vrListner already exists when
        // speechRecognizer binds it here.
        speechRecognizer(rootAct);
    }

    /**
     * When the permission is missing, this only shows the system request and does not start
     * listening. Listening starts here only when the permission is already granted.
     */
    public void requestAudioPermissions() {

        CommonTools.log("df","call to start listeoinghfd....1  ");

        if (ContextCompat.checkSelfPermission(rootAct, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            CommonTools.log("df","call to start listeoinghfd ...3 ");
            // Request code 120 is the value the activity's permission-result callback receives to
            // tell this request apart from others.
            ActivityCompat.requestPermissions(rootAct, new String[]{Manifest.permission.RECORD_AUDIO}, 120);
        } else if (ContextCompat.checkSelfPermission(rootAct, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            CommonTools.log("df","call to start listeoinghfd...2  ");
            startListen();
        }

    }

    /*************************************VOICE START*************************************************/

    private void speechRecognizer(Activity activity) { // for speech recognizer
        // The old recognizer is destroyed before the static field is overwritten, because after
        // the assignment nothing else holds a reference through which it could still be released.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        // The most recently built VoiceRecognizer's listener wins, so results go to whichever
        // instance was created last.
        speechRecognizer.setRecognitionListener(vrListner);
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for English recognition, and the free-form model below suits open speech rather
        // than web-search phrases.
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }

    /**
     * Only onEndOfSpeech, onError and onResults act; the other callbacks are left empty.
     */
    RecognitionListener vrListner = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle bundle) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float v) {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onEndOfSpeech() {
            System.out.println("debugg::VOICE TEXT:::::::::::::::::::5");
        }

        @Override
        public void onError(int error) {
            // The text chosen below is only printed; callers never receive it.
            String SpeechError;
            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    SpeechError = "Audio recording error";
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    SpeechError = "Client side error";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    SpeechError = "Insufficient permissions";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    SpeechError = "Network error";
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    SpeechError = "Network timeout";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    SpeechError = "No match";
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    SpeechError = "RecognitionService busy";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    SpeechError = "error from server";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    SpeechError = "No speech input";
                    break;
                default:
                    SpeechError = "Didn't understand, please try again.";
                    break;
            }

            // Only a speech timeout reaches root, as "NO_INPUT"; every other error is just
            // printed, so root gets no callback for them.
            if(error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                ((root)rootAct).voiceRecognizerResult("NO_INPUT");
            }

            System.out.println("debugg::VOICE TEXT:::::::::::::::::::" + SpeechError);
        }

        @Override
        public void onResults(Bundle bundle) {
            // Android orders these matches by falling confidence, so the first one is the best
            // guess. An empty list leaves text as "", which is still passed on.
            ArrayList<String> matches = bundle
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text = "";
            // only the best match is used
            Iterator<String> iterator = matches.iterator();
            if (iterator.hasNext())
                text += iterator.next();

            System.out.println("debugg::VOICE TEXT:::::::::::::::::::" + text);

            // Unlike the timeout path in onError, this path checks rootAct for null before
            // casting.
            if (rootAct != null) {
                ((root)rootAct).voiceRecognizerResult(text);
            }
        }

        @Override
        public void onPartialResults(Bundle bundle) {

        }

        @Override
        public void onEvent(int i, Bundle bundle) {

        }
    };


    /**
     * Uses the static recognizer and intent from the most recent construction, whichever
     * VoiceRecognizer this is called on.
     */
    public void startListen() {
        speechRecognizer.startListening(speechIntent);
    }

    /**
     * Stops audio capture. Recognition of what was already heard can still finish and arrive
     * through onResults or onError.
     */
    public void stopListen() {
        speechRecognizer.stopListening();
    }

    /*************************************VOICE END*************************************************/

}
