// Stands in for the device's audio capture behind android.media.AudioRecord, which Robolectric does not
// have: the audio service's policy registration that playback capture (AudioPlaybackCaptureConfiguration)
// needs, and the PCM a recorder reads. What the device plays, and what the microphone hears, is a tone
// given at the pace of the main looper's clock from the start of the recording, as the media recorder
// stand-in makes its video; a read waits for the clock and ends when the recorder stops. The shadow is
// installed by src/test/resources/robolectric.properties, the policy registration by install() (User.launch);
// User.letTimePass lets the capture catch up with the time it moves on (awaitCapture).
package com.dradanex.screenrecorder.host;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.IAudioService;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(AudioRecord.class)
public class ShadowAudioRecordStandIn {

    private static final double TONE_HZ = 440;

    private static final Set<ShadowAudioRecordStandIn> sRecording = ConcurrentHashMap.newKeySet();

    @RealObject
    private AudioRecord mRecord;
    private volatile boolean mRecording;
    private volatile long mStartedAt;
    private volatile long mSamplesRead;

    /**
     * The audio service answers a policy registration with an id, as a device does for an app that
     * holds a projection allowed to capture audio; everything else stays Robolectric's.
     */
    public static void install() {
        IAudioService service = ReflectionHelpers.callStaticMethod(AudioManager.class, "getService");
        if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof PolicyRegistration) {
            return;
        }
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", Proxy.newProxyInstance(
                IAudioService.class.getClassLoader(), new Class<?>[]{IAudioService.class}, new PolicyRegistration(service)));
    }

    /**
     * Waits (10 s at most) until each recording has been handed the sound up to the clock's now:
     * on a device the capture keeps up with the time that passes, while here the looper's clock
     * moves on at once.
     */
    public static void awaitCapture() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        for (ShadowAudioRecordStandIn record : sRecording) {
            while (record.mRecording && record.mSamplesRead < record.samplesDue() && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
        }
    }

    @Resetter
    public static void reset() {
        sRecording.clear();
    }

    /** A tenth of a second of 16-bit samples. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        // audioFormat is ignored and every format is sized as 16-bit samples, e.g. 44100 Hz mono
        // gives 44100 / 10 * 1 * 2 = 8820 bytes. A device's minimum depends on the format and the
        // hardware.
        return sampleRateInHz / 10 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        mStartedAt = SystemClock.uptimeMillis();
        mSamplesRead = 0;
        mRecording = true;
        sRecording.add(this);
        return 0;
    }

    @Implementation
    protected void native_stop() {
        mRecording = false;
        sRecording.remove(this);
    }

    private long samplesDue() {
        return (SystemClock.uptimeMillis() - mStartedAt) * mRecord.getSampleRate() / 1000;
    }

    /** Waits until the clock has moved past the samples read so far; 0 once the recorder stopped. */
    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int channels = mRecord.getChannelCount();
        int rate = mRecord.getSampleRate();
        // isBlocking is ignored, so a non-blocking read also waits for the clock. A device returns
        // at once with whatever it has.
        while (mRecording) {
            int samples = (int) Math.min(samplesDue() - mSamplesRead, sizeInBytes / (2 * channels));
            if (samples > 0) {
                for (int i = 0; i < samples; i++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * (mSamplesRead + i) / rate));
                    for (int c = 0; c < channels; c++) {
                        int at = offsetInBytes + (i * channels + c) * 2;
                        audioData[at] = (byte) value;
                        audioData[at + 1] = (byte) (value >> 8);
                    }
                }
                mSamplesRead += samples;
                return samples * channels * 2;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        return 0;
    }

    private static class PolicyRegistration implements InvocationHandler {

        private final IAudioService mService;
        private final AtomicInteger mIds = new AtomicInteger();

        PolicyRegistration(IAudioService service) {
            mService = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("registerAudioPolicy")) {
                return "audio_policy_" + mIds.incrementAndGet();
            }
            try {
                return method.invoke(mService, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
