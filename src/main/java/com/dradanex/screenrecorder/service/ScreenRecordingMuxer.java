package com.dradanex.screenrecorder.service;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Joins a silent screen video and a separately recorded audio file into one file. MediaRecorder
 * cannot take internal audio, so the two are recorded apart and put together here without
 * re-encoding. The output goes to a path below Android 11, or to a MediaStore descriptor from
 * Android 11 on, where the app may not write the public folder directly.
 */
public class ScreenRecordingMuxer {

    // Used when the track does not tell its largest sample; large enough for a key frame.
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    private final int mFormat;
    private final String mOutPath;
    private final FileDescriptor mOutFd;
    private final String mVideoPath;
    private final String mAudioPath;

    /**
     * @param format one of MediaMuxer.OutputFormat; 0 is MPEG-4.
     */
    public ScreenRecordingMuxer(int format, String outPath, String videoPath, String audioPath) {
        mFormat = format;
        mOutPath = outPath;
        mOutFd = null;
        mVideoPath = videoPath;
        mAudioPath = audioPath;
    }

    /**
     * The descriptor must be writable and seekable; the caller keeps it and closes it.
     */
    public ScreenRecordingMuxer(int format, FileDescriptor out, String videoPath, String audioPath) {
        mFormat = format;
        mOutPath = null;
        mOutFd = out;
        mVideoPath = videoPath;
        mAudioPath = audioPath;
    }

    /**
     * Copies the first video track of the video file and the first audio track of the audio file
     * sample by sample, keeping their times, so the result plays both in sync from 0.
     */
    public void mux() throws IOException {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(mVideoPath);
            audio.setDataSource(mAudioPath);
            MediaFormat videoFormat = selectTrack(video, "video/", mVideoPath);
            MediaFormat audioFormat = selectTrack(audio, "audio/", mAudioPath);

            muxer = mOutFd != null ? new MediaMuxer(mOutFd, mFormat) : new MediaMuxer(mOutPath, mFormat);
            int videoTrack = muxer.addTrack(videoFormat);
            int audioTrack = muxer.addTrack(audioFormat);
            muxer.start();
            copySamples(video, videoFormat, muxer, videoTrack);
            copySamples(audio, audioFormat, muxer, audioTrack);
            muxer.stop();
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Selects the first track whose mime type starts with the prefix and returns its format.
     */
    private static MediaFormat selectTrack(MediaExtractor extractor, String mimePrefix, String path) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return format;
            }
        }
        throw new IOException("No " + mimePrefix + " track in " + path);
    }

    private static void copySamples(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track) {
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_BUFFER_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int sampleSize;
        while ((sampleSize = extractor.readSampleData(buffer, 0)) >= 0) {
            // The muxer needs the key frames marked, or players cannot seek in the video.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, sampleSize, extractor.getSampleTime(), flags);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
