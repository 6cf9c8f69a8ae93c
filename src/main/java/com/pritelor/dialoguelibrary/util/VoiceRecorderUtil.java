/*
 * Records microphone audio to a file, one recording at a time. startRecording configures and
 * starts a MediaRecorder, then starts a thread that sends volume and elapsed-time messages to the
 * handler. stopRecoding and discardRecording both go through release, which stops the recorder and
 * ends that thread. file and startTime stay set after stopping, so getFile still returns the last
 * recording.
 */
package com.pritelor.dialoguelibrary.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音 (AMR through MediaRecorder). While recording, the handler gets a message every 200ms:
 * what is the volume level 0..5 and obj the whole seconds recorded so far (an Integer).
 */
public class VoiceRecorderUtil {
    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String voiceFilePath, voiceFileName;
    private File file;

    public VoiceRecorderUtil(Handler handler) {
        this.handler = handler;
    }

    public void startRecording(String filePath, String fileName) throws IOException {
        // Starting while a recorder exists discards the previous recording and deletes its file.
        if (recorder != null) {
            discardRecording();
        }
        voiceFilePath = filePath;
        voiceFileName = fileName;
        file = new File(filePath, fileName);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        // If prepare or start throws, recorder stays set while recording is false, so a later stop
        // or discard still releases it.
        recorder.prepare();
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        // Captured so the thread also stops when a new recorder replaces this one, even if
        // recording is set true again.
        final MediaRecorder current = recorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording && recorder == current) {
                    int level;
                    try {
                        // getMaxAmplitude returns up to 32767, so *6/32768 gives 0..5; e.g. 16384
                        // gives 3. A failing call counts as silence.
                        level = Math.min(5, current.getMaxAmplitude() * 6 / 32768);
                    } catch (RuntimeException e) {
                        level = 0;
                    }
                    // The elapsed seconds are boxed into an Integer for obj.
                    Message msg = handler.obtainMessage(level, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "voice-volume").start();
    }

    private void release() {
        // Cleared first so the volume thread exits on its next check.
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stop right after start, or no audio captured
            }
            // The recorder is released even when stop failed.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops and deletes the file.
     */
    public void discardRecording() {
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops and returns the length in whole seconds; under one second the file is deleted and 0
     * returned.
     */
    public int stopRecoding() {
        // With no active recorder, 0 is returned and the file is left alone.
        if (recorder == null) {
            return 0;
        }
        release();
        // Elapsed time truncates to whole seconds: 1.9s gives 1, and 0.8s gives 0, which deletes
        // the file.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds < 1) {
            file.delete();
            return 0;
        }
        return seconds;
    }

    public File getFile() {
        return file;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
