/*
 * Records the screen to an MP4 file. A MediaRecorder is configured from the user's preferences for
 * size, bit rate, frame rate and audio, and a virtual display from the given MediaProjection
 * mirrors the screen into the recorder's input surface. startRecording runs prepare and then
 * starts the recorder. When AppUtils.fromAndroidQ holds, it also starts a separate internal-audio
 * recorder that writes to its own temp file. prepare stores the recorder, display and audio
 * recorder in fields, and stopScreenSharing tears all of them down in one pass.
 */
package com.dradanex.screenrecorder.recoder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.service.ScreenInternalAudioRecorder;
import com.dradanex.screenrecorder.service.ScreenRecordingAudioSource;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.Klog;
import com.dradanex.screenrecorder.utils.Utils;

import java.io.File;
import java.io.IOException;

public class RecorderScreen {

    private static final String TAG = RecorderScreen.class.getName();

    private static final int VIDEO_FRAME_RATE_TO_RESOLUTION_RATIO = 6;

    private static final int VIDEO_FRAME_RATE = 30;
    //Number of audio tracks
    private static final int TOTAL_NUM_TRACKS = 1;
    //Audio encoding sampling rate
    private static final int AUDIO_SAMPLE_RATE = 44100;
    //Audio encoding bit rate
    private static final int AUDIO_BIT_RATE = 196000;
    /**
     * Maps each Surface rotation constant (0 to 3) to a degree value for the orientation hint.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private Context context;
    private MediaRecorder mMediaRecorder;

    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mMediaProjection;
    /**
     * mRecordAudioTempPath is set only by the four-argument constructor and is handed to the
     * internal-audio recorder; otherwise it stays null.
     */
    private String mRecordTempPath, mRecordAudioTempPath;
    private WindowManager window;
    private ScreenRecordingAudioSource mAudioSource;
    /**
     * mAudio exists only after prepare, when AppUtils.fromAndroidQ holds and the source is
     * INTERNAL or MIC_AND_INTERNAL; the stop sets it back to null.
     */
    private ScreenInternalAudioRecorder mAudio;
    /**
     * The recorded frame size chosen in prepare, reused for the virtual display so both match.
     */
    private int mWidthVideo, mHeightVideo;
    private boolean mustRecAudio;

    public RecorderScreen(Context context, MediaProjection mediaProjection, String recordTempPath) {
        // The audio source is read once here, so a later change in preferences only affects a
        // recorder made afterwards.
        this.mAudioSource = Preferences.getRecordType(context);
        this.mMediaProjection = mediaProjection;
        this.context = context;
        this.mRecordTempPath = recordTempPath;
    }

    public RecorderScreen(Context context, MediaProjection mediaProjection, String recordTempPath, String audioTempPath) {
        this.mAudioSource = Preferences.getRecordType(context);
        this.mMediaProjection = mediaProjection;
        this.context = context;
        this.mRecordTempPath = recordTempPath;
        this.mRecordAudioTempPath = audioTempPath;
    }

    /**
     * Ends the internal-audio recorder under the same checks that created it in prepare, then
     * drops the reference.
     */
    private void stopInternalAudioRecording() {
        if (AppUtils.fromAndroidQ()) {
            if (mAudioSource == ScreenRecordingAudioSource.INTERNAL || mAudioSource == ScreenRecordingAudioSource.MIC_AND_INTERNAL) {
                mAudio.end();
                mAudio = null;
            }
        }
    }

    /**
     * Called from startRecording right after the MediaRecorder has started.
     */
    private void recordInternalAudio() throws IllegalStateException {
        if (AppUtils.fromAndroidQ()) {
            if (mAudioSource == ScreenRecordingAudioSource.INTERNAL || mAudioSource == ScreenRecordingAudioSource.MIC_AND_INTERNAL) {
                mAudio.start();
            }
        }
    }

    /**
     * Builds the MediaRecorder and virtual display for one recording. The setter calls follow the
     * order MediaRecorder requires: sources before output format, format before encoders and size,
     * and output file before prepare.
     */
    private void prepare() {

        mustRecAudio = Preferences.getSound(context);

        mMediaRecorder = new MediaRecorder();

        DisplayMetrics metrics = new DisplayMetrics();

        // metrics supplies the density for the virtual display and the sizes passed to
        // getSupportedSize, while getRealSize gives the full physical screen used for the long
        // side.
        window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);

        int mScreenDensity = metrics.densityDpi;
        int orientation = context.getResources().getConfiguration().orientation;
        // Orientation preference: 0 = auto, 1 = landscape size, 2 = portrait size
        if (Utils.isSupport1080(window, context)) {
            switch (Preferences.getOrientation(context)) {
                case 0:
                    // Auto mode follows the current configuration: portrait puts the
                    // getWithResolution value in the width, and landscape swaps the two. A
                    // preference value other than 0, 1 or 2 leaves both sizes unchanged, which
                    // means 0 on the first call.
                    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                        mWidthVideo = Utils.getWithResolution_sp1080(Preferences.getIndexresolution(context));
                        mHeightVideo = Utils.getLongSideResolution_sp1080(size.x, size.y, Preferences.getIndexresolution(context));
                    } else {
                        mWidthVideo = Utils.getLongSideResolution_sp1080(size.x, size.y, Preferences.getIndexresolution(context));
                        mHeightVideo = Utils.getWithResolution_sp1080(Preferences.getIndexresolution(context));
                    }
                    break;
                case 1:
                    mWidthVideo = Utils.getLongSideResolution_sp1080(size.x, size.y, Preferences.getIndexresolution(context));
                    mHeightVideo = Utils.getWithResolution_sp1080(Preferences.getIndexresolution(context));
                    break;
                case 2:
                    mWidthVideo = Utils.getWithResolution_sp1080(Preferences.getIndexresolution(context));
                    mHeightVideo = Utils.getLongSideResolution_sp1080(size.x, size.y, Preferences.getIndexresolution(context));
                    break;
            }
        } else {
            switch (Preferences.getOrientation(context)) {
                case 0:
                    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                        mWidthVideo = Utils.getWithResolution(Preferences.getIndexresolution(context));
                        mHeightVideo = Utils.getLongSideResolution(size.x, size.y, Preferences.getIndexresolution(context));
                    } else {
                        mWidthVideo = Utils.getLongSideResolution(size.x, size.y, Preferences.getIndexresolution(context));
                        mHeightVideo = Utils.getWithResolution(Preferences.getIndexresolution(context));
                    }
                    break;
                case 1:
                    mWidthVideo = Utils.getLongSideResolution(size.x, size.y, Preferences.getIndexresolution(context));
                    mHeightVideo = Utils.getWithResolution(Preferences.getIndexresolution(context));
                    break;
                case 2:
                    mWidthVideo = Utils.getWithResolution(Preferences.getIndexresolution(context));
                    mHeightVideo = Utils.getLongSideResolution(size.x, size.y, Preferences.getIndexresolution(context));
                    break;
            }
        }
        try {
            // The refresh rate is truncated, so for example 59.94 Hz becomes 59.
            int refreshRate = (int) windowManager.getDefaultDisplay().getRefreshRate();
            // Creating the H.264 decoder here can throw IOException, which lands in the catch
            // below and ends prepare.
            getSupportedSize(metrics.widthPixels, metrics.heightPixels, refreshRate);
            Klog.d("iiiii  mWidthVideo=" + mWidthVideo);
            Klog.d("iiiii  mHeightVideo=" + mHeightVideo);
            Klog.d("iiiii  refreshRate=" + refreshRate);
            // Only the MIC source records through MediaRecorder itself; internal audio goes
            // through a separate recorder.
            if (mAudioSource == ScreenRecordingAudioSource.MIC)
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(mWidthVideo, mHeightVideo);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // setVideoEncodingProfileLevel exists only from API 29, so it is gated by
            // AppUtils.fromAndroidQ.
            if (AppUtils.fromAndroidQ()) {
                mMediaRecorder.setVideoEncodingProfileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel3);
            }
            mMediaRecorder.setVideoEncodingBitRate(Preferences.getBitrate(context));
            // The frame rate is the one chosen in the settings (30 until one is chosen).
            mMediaRecorder.setVideoFrameRate(Preferences.getFps(context));

            int rotation = window.getDefaultDisplay().getRotation();
            int orientationRecording = ORIENTATIONS.get(rotation + 90);
            mMediaRecorder.setOrientationHint(orientationRecording);
            // Audio encoder settings are valid only after setOutputFormat, and they are applied
            // only for the MIC source, the one case where an audio source was set above.
            if (mAudioSource == ScreenRecordingAudioSource.MIC) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                mMediaRecorder.setAudioChannels(TOTAL_NUM_TRACKS);
                mMediaRecorder.setAudioEncodingBitRate(AUDIO_BIT_RATE);
                mMediaRecorder.setAudioSamplingRate(AUDIO_SAMPLE_RATE);
            }
            mMediaRecorder.setOutputFile(mRecordTempPath);
            mMediaRecorder.prepare();
            // The internal-audio recorder is only created here; it starts in recordInternalAudio
            // after the video recorder starts.
            if (AppUtils.fromAndroidQ()) {
                if (mAudioSource == ScreenRecordingAudioSource.INTERNAL || mAudioSource == ScreenRecordingAudioSource.MIC_AND_INTERNAL) {
                    mAudio = new ScreenInternalAudioRecorder(mRecordAudioTempPath, mMediaProjection, mAudioSource == ScreenRecordingAudioSource.MIC_AND_INTERNAL);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unprepared recorder has no surface to mirror into: it is let go, no display is
            // made, and the start that follows fails.
            mMediaRecorder.release();
            return;
        }
        // The display is created after prepare because the recorder's input surface exists only
        // then. It takes the video's size and the screen's density, and AUTO_MIRROR makes it show
        // the default display's content.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("Record",
                mWidthVideo, mHeightVideo, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder.getSurface(), null, null);

    }

    /**
     * An IllegalStateException from either start is printed and not rethrown. If only the
     * internal-audio start throws, the video recorder has already started and keeps recording.
     */
    public void startRecording() {
        prepare();
        try {
            mMediaRecorder.start();
            recordInternalAudio();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the given screen size to the H.264 decoder's limits and returns width, height and frame
     * rate, with the rate capped at the highest the codec allows at that size. For example, with
     * alignment 16 a 1080 by 2340 screen within limits becomes 1072 by 2336, since 1080 % 16 = 8
     * and 2340 % 16 = 4.
     */
    private int[] getSupportedSize(int width, int height, int fps) throws IOException {
        final MediaCodec mediaCodec = MediaCodec.createDecoderByType("video/avc");
        MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
        final MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
        final MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        // Only the capabilities are needed, so the decoder is released right away.
        mediaCodec.release();

        int maxWidth = videoCapabilities.getSupportedWidths().getUpper();
        int maxHeight = videoCapabilities.getSupportedHeights().getUpper();

        // Screen dimensions might not align with MediaCodec dimensions
        int alignedWidth = width;
        int alignedHeight = height;
        // Each side is rounded down to a multiple of the codec's alignment.
        if (alignedWidth % videoCapabilities.getWidthAlignment() != 0) {
            alignedWidth -= alignedWidth % videoCapabilities.getWidthAlignment();
        }
        if (alignedHeight % videoCapabilities.getHeightAlignment() != 0) {
            alignedHeight -= alignedHeight % videoCapabilities.getHeightAlignment();
        }

        if (alignedWidth <= maxWidth && alignedHeight <= maxHeight && videoCapabilities.isSizeSupported(alignedWidth, alignedHeight)) {
            // Size is good, do nothing
            // Set frame rate
            int supportedFpsAtScreenSize = videoCapabilities.getSupportedFrameRatesFor(alignedWidth, alignedHeight).getUpper().intValue();
            // The requested rate is kept if the codec allows at least that much; otherwise it is
            // lowered to the codec's maximum.
            if (supportedFpsAtScreenSize < fps) {
                fps = supportedFpsAtScreenSize;
            }
            Log.d(TAG, "Screen size supported at rate " + fps);
            return new int[]{alignedWidth, alignedHeight, fps};
        } else {
            // Size is no good, need to shrink video
            double scale = Math.min(maxWidth / (double) width, maxHeight / (double) height);
            width = (int) (width * scale);
            height = (int) (height * scale);

            if (width % videoCapabilities.getWidthAlignment() != 0) {
                width -= width % videoCapabilities.getWidthAlignment();
            }

            if (height % videoCapabilities.getHeightAlignment() != 0) {
                height -= height % videoCapabilities.getHeightAlignment();
            }

            // Set frame rate
            int supportedFpsAtScreenSize = videoCapabilities.getSupportedFrameRatesFor(width, height).getUpper().intValue();
            if (supportedFpsAtScreenSize < fps) {
                fps = supportedFpsAtScreenSize;
            }

            Log.d(TAG, "Resized by " + scale + ": " + width + ", " + height + ", " + fps);
        }

        return new int[]{width, height, fps};
    }

    /**
     * When no display exists, because startRecording was never called or prepare failed, the stop
     * does nothing.
     */
    public void stopScreenSharing() {
        if (mVirtualDisplay == null) {
            return;
        }
        destroyMediaProjection();
    }

    private void destroyMediaProjection() {
        // The recorder is stopped before the display and projection are released.
        // MediaRecorder.stop throws when no valid data was captured; the rest is released all the
        // same.
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            // A failed stop deletes the partial video file.
            new File(mRecordTempPath).delete();
        }
        // Release runs even after a failed stop, in the order recorder, display, projection, then
        // internal audio; an exception at any step skips the steps after it.
        try {
            mMediaRecorder.release();
            mVirtualDisplay.release();
            mMediaProjection.stop();
            mMediaProjection = null;
            stopInternalAudioRecording();
        } catch (Exception e) {
            // The video was stopped and stays; only the release failed.
            e.printStackTrace();
        }
    }
}
