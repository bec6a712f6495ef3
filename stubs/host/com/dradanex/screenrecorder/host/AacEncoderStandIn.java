// Stands in for the device's AAC encoder behind MediaCodec.createEncoderByType("audio/mp4a-latm"), which
// Robolectric's ShadowMediaCodec only passes through: each configured encoder hands the PCM it is given to
// the machine's ffmpeg, and each output buffer holds one raw AAC frame (no ADTS header), as a device's
// encoder gives them. install() (User.launch) adds it to ShadowMediaCodec's encoders.
package com.dradanex.screenrecorder.host;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.ShadowMediaCodec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An input buffer holds at most one AAC frame's worth of samples (1024 of one channel), so no input
 * makes more than one frame. ffmpeg's encoder gives frame n once frame n + 1 has come in, so an
 * output buffer waits for the frame that is sure to come and the empty end-of-stream input takes the
 * last one.
 */
public class AacEncoderStandIn implements ShadowMediaCodec.CodecConfig.Codec {

    private static final int SAMPLES_PER_FRAME = 1024;
    private static final byte[] END = new byte[0];

    private Process mFfmpeg;
    private BlockingQueue<byte[]> mFrames;
    private int mFrameBytes;
    private long mBytesIn;
    private long mFramesOut;

    public static void install() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(SAMPLES_PER_FRAME * 2, 1 << 16, new AacEncoderStandIn()));
    }

    /** A new stream: an ffmpeg of the format's rate, channels and bit rate, its frames read as they come. */
    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        if ((flags & MediaCodec.CONFIGURE_FLAG_ENCODE) == 0) {
            return;
        }
        if (mFfmpeg != null) {
            mFfmpeg.destroy();
        }
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mFrameBytes = SAMPLES_PER_FRAME * channels * 2;
        mBytesIn = 0;
        mFramesOut = 0;
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        mFrames = frames;
        try {
            mFfmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-probesize", "32", "-analyzeduration", "0",
                    "-f", "s16le", "-ar", String.valueOf(format.getInteger(MediaFormat.KEY_SAMPLE_RATE)),
                    "-ac", String.valueOf(channels), "-i", "pipe:0",
                    "-c:a", "aac", "-b:a", String.valueOf(format.getInteger(MediaFormat.KEY_BIT_RATE)),
                    "-flush_packets", "1", "-f", "adts", "pipe:1")
                    .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg does not start", e);
        }
        DataInputStream adts = new DataInputStream(mFfmpeg.getInputStream());
        new Thread(() -> readFrames(adts, frames), "AacEncoderStandIn").start();
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        byte[] frame;
        try {
            if (in.hasRemaining()) {
                byte[] pcm = new byte[in.remaining()];
                in.get(pcm);
                OutputStream stdin = mFfmpeg.getOutputStream();
                stdin.write(pcm);
                stdin.flush();
                mBytesIn += pcm.length;
                boolean sure = mFramesOut < mBytesIn / mFrameBytes - 1;
                // Unlike a device encoder, this call can block up to 30 seconds waiting for
                // ffmpeg's frame; on timeout the output buffer stays empty.
                frame = sure ? mFrames.poll(30, TimeUnit.SECONDS) : mFrames.poll();
            } else {
                mFfmpeg.getOutputStream().close();
                frame = mFrames.poll(30, TimeUnit.SECONDS);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("the AAC encoder failed", e);
        }
        if (frame != null && frame != END) {
            out.put(frame);
            mFramesOut++;
        }
    }

    /** Splits ffmpeg's ADTS stream into raw frames (a 7-byte header without CRC comes before each). */
    private static void readFrames(DataInputStream adts, BlockingQueue<byte[]> frames) {
        byte[] header = new byte[7];
        try {
            while (true) {
                adts.readFully(header);
                int length = ((header[3] & 0x03) << 11) | ((header[4] & 0xff) << 3) | ((header[5] & 0xff) >> 5);
                byte[] frame = new byte[length - header.length];
                adts.readFully(frame);
                frames.add(frame);
            }
        } catch (EOFException e) {
            // ffmpeg is done
        } catch (IOException e) {
            e.printStackTrace();
        }
        frames.add(END);
    }
}
