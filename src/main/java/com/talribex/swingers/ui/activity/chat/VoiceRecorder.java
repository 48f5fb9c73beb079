/*
 * Records microphone audio to an AMR narrow-band file named after the logged-in chat user and a
 * timestamp, and reports its length in whole seconds when stopped. startRecording builds a fresh
 * MediaRecorder each time. stopRecording or cancelRecording releases it, and cancel also deletes
 * the file. While recording, a Handler loop polls the peak amplitude every 100 ms and passes it to
 * an optional AmplitudeListener.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.Date;

public class VoiceRecorder {
    private MediaRecorder recorder;
    private String voicePath;
    private long startTime;
    private File outputFile;
    private String fileName;
    /**
     * The -1 value that stopRecording returns when stop throws or the file is missing or empty.
     */
    public static int INVALID_DURATION = -1;
    private boolean recording;
    private AmplitudeListener amplitudeListener;

    public String startRecording(Context appContext) {
        outputFile = null;

        // An earlier recorder is released first, so at most one instance holds the microphone.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        // Mono at 8000 Hz, the sample rate AMR narrow-band encodes.
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);

        fileName = buildFileName(EMClient.getInstance().getCurrentUser());

        voicePath = PathUtil.getInstance().getVoicePath().toString() + "/" + fileName;

        outputFile = new File(voicePath);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            recorder.prepare();
            // recording is set before the first poll is queued so that handleMessage passes its
            // check.
            recording = true;
            recorder.start();
            handler.sendEmptyMessage(recorder.getMaxAmplitude());
            startTime = new Date().getTime();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            recorder.release();
            recorder = null;
        }

        return outputFile.getAbsolutePath();
    }

    public void cancelRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
            recorder = null;
            if (outputFile != null && outputFile.exists() && !outputFile.isDirectory()) {
                outputFile.delete();
            }

            recording = false;
        }
    }

    /**
     * Returns 0 when nothing was recording, INVALID_DURATION on a failed stop or a missing or
     * empty file, and otherwise elapsed whole seconds. Example: a stop 4700 ms after start gives
     * 4700 / 1000 = 4.
     */
    public int stopRecording() {
        if (recorder != null) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
                if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                    outputFile.delete();
                }
                return INVALID_DURATION;
            }
            recorder.release();
            recorder = null;

            if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
                return INVALID_DURATION;
            }

            if (outputFile.length() == 0) {
                outputFile.delete();
                return INVALID_DURATION;
            }

            int duration = (int) (new Date().getTime() - startTime) / 1000;

            return duration;
        }

        return 0;
    }

    private String buildFileName(String username) {
        Time now = new Time();
        now.setToNow();

        // Keeps the first 15 characters of Time.toString, the YYYYMMDDTHHMMSS part, so two
        // recordings started in the same second get the same name.
        return username + now.toString().substring(0, 15) + ".amr";
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (recorder != null) {
            recorder.release();
        }
    }


    public boolean isRecording() {
        return recording;
    }


    public interface AmplitudeListener {
        void onAmplitude(int amp);
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAmplitudeListener(AmplitudeListener listener) {
        this.amplitudeListener = listener;
    }

    /**
     * Built without a Looper, so it runs on the thread that created this object. Each message
     * reports msg.what as the amplitude and queues the next poll. The loop ends once the listener
     * is null, recording is false or the recorder is released.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (amplitudeListener ==null || !recording || recorder == null) {
                return;
            }

            amplitudeListener.onAmplitude(msg.what);
            sendEmptyMessageDelayed(recorder.getMaxAmplitude(), 100);
        }
    };
}
