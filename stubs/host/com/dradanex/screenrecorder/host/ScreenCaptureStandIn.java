// Stands in for the system's screen-capture consent (SystemUI's "Start recording or casting?" dialog)
// and the media projection service behind it, which Robolectric does not have: the result the
// dialog returns on "Start now" carries a projection token that MediaProjectionManager
// .getMediaProjection accepts. The virtual displays made through it are Robolectric's own; what they
// show is read by the ImageReader and MediaRecorder stand-ins. User.allowScreenCapture answers with it.
// install() (User.launch) also gives the device's H.264 decoder to the codec list, which a screen
// recorder reads for the encoder's limits and Robolectric leaves empty, and turns off for this app the
// Android 14 rule that a projection needs a callback before capturing: on a device it binds only apps
// that target Android 14 or later, while Robolectric applies every such rule to every app.
package com.dradanex.screenrecorder.host;

import android.app.ActivityOptions;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class ScreenCaptureStandIn {

    private ScreenCaptureStandIn() {
    }

    // MediaProjection.MEDIA_PROJECTION_REQUIRES_CALLBACK, enabled after Android 13 (API 33).
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    /** Adds an H.264 decoder of up to 4096x4096 pixels, and the callback rule by target SDK. */
    public static void install() {
        boolean targetsAndroid14 = RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.TIRAMISU;
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != MEDIA_PROJECTION_REQUIRES_CALLBACK || targetsAndroid14;
            }
        });
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 2, 2);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, 4096);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, 4096);
        CodecProfileLevel high = new CodecProfileLevel();
        high.profile = CodecProfileLevel.AVCProfileHigh;
        high.level = CodecProfileLevel.AVCLevel52;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.android.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Its buffers hold a whole compressed frame, so the editor's players can feed it; it hands
        // the bytes through, as Robolectric draws no video.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addDecoder("c2.android.avc.decoder", passThrough);
    }

    /** The data Intent of the consent dialog's RESULT_OK, as SystemUI builds it. */
    public static Intent consent() {
        Intent data = new Intent();
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection().asBinder());
        return data;
    }

    /** The token of one granted projection: it allows video and audio capture. */
    private static class Projection extends IMediaProjection.Stub {

        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        /**
         * Stopping tells no callback, unlike the system service, which calls onStop on the
         * registered callbacks.
         */
        @Override
        public void stop() {
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        /**
         * The token stays valid however often it is used, while a token on recent Android versions
         * serves one projection only.
         */
        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
