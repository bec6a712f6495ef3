package com.dradanex.screenrecorder.service;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the sound the device plays, and the microphone mixed in when asked, into an AAC file
 * with ADTS headers. Each frame then carries its own header, so FFmpeg can concatenate the
 * segments of a paused recording and MediaExtractor can read the file for the final mux.
 * Playback capture needs Android 10 and the projection the screen is recorded with.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class ScreenInternalAudioRecorder {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    // ADTS sampling frequency index of 44100 Hz.
    private static final int SAMPLE_RATE_INDEX = 4;
    private static final int CHANNELS = 1;
    private static final int BIT_RATE = 128000;
    private static final long TIMEOUT_US = 10000;

    private final String mOutFile;
    private final AudioRecord mAudioRecord;
    private final AudioRecord mAudioRecordMic;
    private final MediaCodec mCodec;
    private final int mBufferSize;
    private Thread mThread;
    private volatile boolean mIsRecording;

    /**
     * Sets up the recorders and the encoder; nothing is read before start().
     */
    public ScreenInternalAudioRecorder(String outFile, MediaProjection mp, boolean includeMicInput) throws IOException {
        mOutFile = outFile;
        AudioFormat format = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        // Apps may only be captured when they play with one of these usages.
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mp)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        mBufferSize = 2 * AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord.Builder()
                .setAudioFormat(format)
                .setBufferSizeInBytes(mBufferSize)
                .setAudioPlaybackCaptureConfig(config)
                .build();
        mAudioRecordMic = includeMicInput
                ? new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize)
                : null;

        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mBufferSize);
        mCodec = MediaCodec.createEncoderByType(MIME);
        mCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Starts recording on a thread of its own.
     *
     * @throws IllegalStateException when a recorder could not be initialized, e.g. without the
     *                               RECORD_AUDIO permission.
     */
    public void start() throws IllegalStateException {
        mAudioRecord.startRecording();
        if (mAudioRecordMic != null) {
            mAudioRecordMic.startRecording();
        }
        mCodec.start();
        mIsRecording = true;
        mThread = new Thread(this::record, "InternalAudioRecorder");
        mThread.start();
    }

    /**
     * Stops reading and waits until the thread has written the last frames and closed the file.
     */
    public void end() {
        mIsRecording = false;
        // Stopping the recorders also releases a read that is waiting for data.
        mAudioRecord.stop();
        if (mAudioRecordMic != null) {
            mAudioRecordMic.stop();
        }
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.release();
        if (mAudioRecordMic != null) {
            mAudioRecordMic.release();
        }
    }

    private void record() {
        byte[] buffer = new byte[mBufferSize];
        byte[] micBuffer = mAudioRecordMic != null ? new byte[mBufferSize] : null;
        long totalBytes = 0;
        try (FileOutputStream out = new FileOutputStream(mOutFile)) {
            while (mIsRecording) {
                int read = mAudioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                if (micBuffer != null) {
                    int readMic = mAudioRecordMic.read(micBuffer, 0, read);
                    mix(buffer, micBuffer, Math.max(readMic, 0));
                }
                totalBytes = encode(out, buffer, read, totalBytes, false);
            }
            encode(out, buffer, 0, totalBytes, true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mCodec.stop();
            mCodec.release();
        }
    }

    /**
     * Adds the microphone samples (16-bit little endian) to the playback samples, clipped to the
     * 16-bit range.
     */
    private static void mix(byte[] buffer, byte[] mic, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sum = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))
                    + (short) ((mic[i] & 0xff) | (mic[i + 1] << 8));
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            buffer[i] = (byte) sum;
            buffer[i + 1] = (byte) (sum >> 8);
        }
    }

    /**
     * Feeds the PCM bytes to the encoder and writes what comes out. With endOfStream it signals
     * the end and writes until the encoder has given its last frame. Returns the PCM byte count
     * so far, from which the frame times are derived.
     */
    private long encode(FileOutputStream out, byte[] pcm, int length, long totalBytes, boolean endOfStream) throws IOException {
        int offset = 0;
        boolean queuedEnd = false;
        while (offset < length || (endOfStream && !queuedEnd)) {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = mCodec.getInputBuffer(index);
                input.clear();
                int size = Math.min(input.remaining(), length - offset);
                input.put(pcm, offset, size);
                long timeUs = (totalBytes + offset) / (2L * CHANNELS) * 1000000L / SAMPLE_RATE;
                queuedEnd = endOfStream && offset + size == length;
                mCodec.queueInputBuffer(index, 0, size, timeUs, queuedEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                offset += size;
            }
            // Once the end is queued, this waits for the frame that carries it; a drain that
            // returned before could not find that frame again.
            drain(out, queuedEnd);
        }
        return totalBytes + length;
    }

    /**
     * Writes every frame the encoder has ready; when untilEnd is set it waits for the frame that
     * carries the end-of-stream flag.
     */
    private void drain(FileOutputStream out, boolean untilEnd) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return;
                }
            } else if (index >= 0) {
                // The codec config holds no audio; the ADTS header carries that information.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer output = mCodec.getOutputBuffer(index);
                    byte[] frame = new byte[info.size];
                    output.position(info.offset);
                    output.get(frame);
                    out.write(adtsHeader(info.size));
                    out.write(frame);
                }
                mCodec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * The 7-byte ADTS header (no CRC) for one AAC-LC frame of the given size.
     */
    private static byte[] adtsHeader(int frameSize) {
        int length = frameSize + 7;
        int profile = 2; // AAC LC
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((profile - 1) << 6) | (SAMPLE_RATE_INDEX << 2) | (CHANNELS >> 2)),
                (byte) (((CHANNELS & 3) << 6) | (length >> 11)),
                (byte) ((length >> 3) & 0xFF),
                (byte) (((length & 7) << 5) | 0x1F),
                (byte) 0xFC
        };
    }
}
