/*
 * Lets the user pick a playback speed from 0.5x to 2x on a nine-step seek bar, preview it in the
 * player, and export the video with that speed applied to a range chosen on a timeline. The seek
 * bar position drives the preview speed, the label and ptsVideo. The timeline handles set the
 * range held in speedModel, which updateSpeedVideo uses to play at normal speed outside the range.
 * Saving builds an FFmpeg speed command from the range, ptsVideo and the mute flag, hands it to
 * ExportService and opens SaveFragment.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.PlaybackParameters;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.dialog.DialogSaveFile;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.model.SpeedModel;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;
import com.dradanex.screenrecorder.utils.Klog;
import com.dradanex.screenrecorder.videoview.VideoTimelineView;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SpeedFragment extends BaseVideoPlayFragment implements View.OnClickListener,
        VideoTimelineView.IVideoTimelineCallback, BubbleSeekBar.OnProgressChangedListener {
    private static final int PLAYER_KEY = 0x1004;
    private Toolbar toolbar;
    private VideoTimelineView videoTimelineView;
    private ImageView ivPlay;
    private ImageView ivSound;
    private BubbleSeekBar seekBar;
    private TextView tvShowSpeed;
    private SpeedModel speedModel;
    private String videoPath;
    private long mVideoDuration = 0;
    /**
     * Starts at 0.5 to match the seek bar's initial progress of 8, where the preview speed
     * listPtsVideo[0] is 2x.
     */
    private float ptsVideo = 0.5f;
    /**
     * listPtsVideo[length-1-progress] is the playback speed shown and previewed; the timestamp
     * factor used for export is its reciprocal, so the export plays as the preview does. At
     * progress 8 the speed is 2x and the factor 0.5; at progress 2 the speed is 0.75x and the
     * factor 1.333; at progress 0 the speed is 0.5x and the factor 2.
     */
    private float[] listPtsVideo = new float[]{2, 1.75f, 1.5f, 1.25f, 1.0f, 0.875f, 0.75f, 0.625f, 0.5f};
    /**
     * isProgressChanged and selectedChanged record whether the user last moved the playhead or a
     * range handle, so togglePlay knows where to resume; both are cleared after every togglePlay.
     */
    private boolean isProgressChanged = false;
    private boolean selectedChanged = false;
    /**
     * Starts from the launch argument and is flipped by the sound button, which also sets the
     * preview volume; its value is passed to the speed command on save.
     */
    private boolean isSilent = false;

    /**
     * The bundle keys written here are the ones initViews reads back.
     */
    public static SpeedFragment newInstance(String videoPath, long videoDuration, boolean isSilent) {
        Bundle args = new Bundle();
        args.putString("extra_video_path", videoPath);
        args.putLong("extra_video_duration", videoDuration);
        args.putBoolean("extra_silent_video", isSilent);
        SpeedFragment fragment = new SpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPlayerKey() {
        return PLAYER_KEY;
    }

    @Override
    public long getDelayTime() {
        return 20;
    }

    @Override
    protected long getStartTime() {
        return videoTimelineView == null ? 0 : videoTimelineView.getLeftSelectedDuration();
    }

    /**
     * Unlike the trim screen, playback runs to the timeline's full video length rather than the
     * right handle, so the part after the range still plays, at normal speed through
     * updateSpeedVideo.
     */
    @Override
    public long getEndTime() {
        return videoTimelineView == null ? 0 : videoTimelineView.getmVideoDuration();
    }

    @Override
    protected void updateVideoTimeline(long progress) {
        if (videoTimelineView != null) videoTimelineView.setCurrentDuration(progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed, container, false);
    }

    @Override
    public void initViews() {
        videoPath = getArguments().getString("extra_video_path");
        isSilent = getArguments().getBoolean("extra_silent_video");
        // Without a path there is nothing to play, so the fragment closes before any view is set
        // up.
        if (videoPath == null) {
            onBackPressed();
            return;
        }
        Klog.d("cccccc isSilent=" + isSilent);
        mVideoDuration = getArguments().getLong("extra_video_duration");
        // The speed range starts as the whole video, so before either handle moves, the selected
        // speed covers all of it.
        speedModel = new SpeedModel();
        speedModel.setStartTime(0);
        speedModel.setEndTime(mVideoDuration);//khoi tao end time
        speedModel.isSilent = isSilent;
        tvShowSpeed = findViewById(R.id.tv_speed);
        seekBar = findViewById(R.id.demo_3_seek_bar_1);
        seekBar.setOnProgressChangedListener(this);
        // Steps 0 to 8 index listPtsVideo in reverse; the initial progress of 8 is the 2.0x step,
        // which matches the starting ptsVideo of 0.5.
        seekBar.getConfigBuilder()
                .min(0)
                .max(8)
                .trackColor(Color.WHITE)
                .secondTrackColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                .thumbColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                .bubbleTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent))
                .sectionTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .sectionTextSize(18)
                .bubbleColor(ContextCompat.getColor(getContext(), android.R.color.transparent))
                .bubbleTextSize(18)
                .sectionCount(8)
                .progress(8)
                .showSectionMark()
                .seekStepSection()
                .touchToSeek()
                .build();
        // Labels rise from 0.5x at step 0 to 2.0x at step 8, the same values as listPtsVideo read
        // from the end.
        seekBar.setCustomSectionTextArray((sectionCount, array) -> {
            array.clear();
            array.put(0, "0.5x");
            array.put(1, "0.625x");
            array.put(2, "0.75x");
            array.put(3, "0.875x");
            array.put(4, "1.0x");
            array.put(5, "1.25x");
            array.put(6, "1.5x");
            array.put(7, "1.75x");
            array.put(8, "2.0x");
            return array;
        });

        ivSound = findViewById(R.id.iv_sound);
        ivPlay = findViewById(R.id.iv_play);

        videoTimelineView = findViewById(R.id.video_timeline);
        videoTimelineView.setShowSpeed(true);
        videoTimelineView.setVideoPath(videoPath);
        videoTimelineView.setOnProgressChangeListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.iv_restart).setOnClickListener(this);
        findViewById(R.id.btn_sound).setOnClickListener(this);
        // A video passed in as silent gets no sound toggle.
        if (isSilent)
            findViewById(R.id.btn_sound).setVisibility(View.GONE);
        initToolbar();
        initMedia(Uri.fromFile(new File(videoPath)));
        updateProgressHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlaying();
    }

    @Override
    public void backError() {
        if (isAdded()) {
            Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.iv_restart:
                toggleRestart();
                break;
            case R.id.tv_save:
                pausePlaying();
                String fileName = "VS_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis());
                new DialogSaveFile(requireContext(), savedName -> onSave(savedName), fileName, getString(R.string.save)).initDialog();
                break;
            case R.id.btn_sound:
                updateSound();
                break;
        }
    }

    @Override
    public void toggleRestart() {
        exoPlayer.seekTo(videoTimelineView.getLeftSelectedDuration());
    }

    @Override
    public void togglePlay() {
        // After playback has finished, replay starts from the very beginning of the video rather
        // than the left handle, since the whole video plays on this screen.
        if (isComplete) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
            videoTimelineView.setShowProgress(true);
            isPlaying = true;
            updateProgressHandler();
        } else if (isPlaying) {
            isPlaying = false;
            exoPlayer.setPlayWhenReady(false);
        } else {
            // -1 means no seek, so playback resumes where it paused, unless the user dragged the
            // playhead (resume there) or a handle (resume at the left handle).
            long time = -1;
            if (isProgressChanged) {
                time = videoTimelineView.getCurrentDuration();
            } else if (selectedChanged) {
                time = videoTimelineView.getLeftSelectedDuration();
            }
            if (time != -1) {
                exoPlayer.seekTo(time);
            }
            exoPlayer.setPlayWhenReady(true);
            videoTimelineView.setShowProgress(true);
            isPlaying = true;
            updateProgressHandler();
        }
        // reset lai progress change
        isComplete = false;
        isProgressChanged = false;
        selectedChanged = false;
        updateStatePlaying(isPlaying);
    }

    @Override
    public void updateStatePlaying(boolean isPlaying) {
        ivPlay.setImageResource(isPlaying ? R.drawable.ic_pause_arrowhead : R.drawable.ic_play_button_arrowhead);
    }


    private void updateSound() {
        try {
            isSilent = !isSilent;
            // The icon is updated before the null check, so the flag and the icon stay in step
            // even when no player exists yet.
            ivSound.setImageResource(isSilent ? R.drawable.mute : R.drawable.sound);
            if (exoPlayer == null) return;
            exoPlayer.setVolume(isSilent ? 0f : 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSave(String fileNameSegment) {
        long timeStartTrim = videoTimelineView.getLeftSelectedDuration();
        long timeEndTrim = videoTimelineView.getRightSelectedDuration();
        String outputPathSegment = AppUtils.getAppFolder() + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath);
        // On Android R and later the command writes to this temp file in the app temp folder, and
        // ExportModel keeps it alongside the final path; on older versions it is null and the
        // command writes straight to the final path.
        String outputPathTempSegment = AppUtils.fromAndroidR() ? AppUtils.getAppTempFolder(requireContext()) + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath) : null;
        // An existing file with the chosen name stops the save before any export starts.
        if (new File(outputPathSegment).exists()) {
            Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the range is rescaled: with a 60000 ms video, a range from 10000 to 30000 and
        // ptsVideo 0.5, the estimate is 60000 - 30000 + 10000 + 20000 times 0.5 = 50000 ms.
        long estimatedLength = (long) (mVideoDuration - timeEndTrim + timeStartTrim + (timeEndTrim - timeStartTrim) * ptsVideo);//tổng thời gian dự kiến
        String[] command = CommandFFmpegUtil.getSpeedCommand(videoPath, AppUtils.fromAndroidR() ? outputPathTempSegment : outputPathSegment, isSilent, ptsVideo, timeStartTrim, timeEndTrim, mVideoDuration);
        ExportModel exportModel = new ExportModel(videoPath, outputPathSegment, estimatedLength, command, ExportModel.ExportType.SPEED, outputPathTempSegment);
        // The export runs in ExportService, while SaveFragment is added over the main container
        // with the same ExportModel.
        requireContext().startService(new Intent(requireContext(), ExportService.class).setAction("action_start_export").putExtra("extra_export_model", exportModel));
        addFragment(SaveFragment.newInstance(exportModel), R.id.main_container_all, TypeAnim.NONE);
    }

    /**
     * Called with the current position. Outside the speedModel range the player goes back to 1.0x;
     * inside it, the selected step's speed from listPtsVideo is applied. Parameters are set only
     * when they differ from the current ones, so repeated calls at the same speed change nothing.
     */
    @Override
    public void updateSpeedVideo(long start) {
        PlaybackParameters playbackParameters = exoPlayer.getPlaybackParameters();
        if (start < speedModel.startTime || start > speedModel.endTime) {
            if (playbackParameters.speed != 1.0f) {
                exoPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
            }
            return;
        }
        if (listPtsVideo[listPtsVideo.length - 1 - speedModel.indexSpeed] != playbackParameters.speed) {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(listPtsVideo[listPtsVideo.length - 1 - speedModel.indexSpeed]));
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
    }

    /**
     * Moving the seek bar stores the step in speedModel, shows the speed, sets ptsVideo to its
     * reciprocal and applies the speed to the preview at once, wherever the playhead is. Step 6
     * gives 1.5x and a ptsVideo of 0.667.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUserTouch) {

        // Any exception here, such as one from a null player, is caught and printed rather than
        // thrown.
        try {
            speedModel.indexSpeed = progress;
            Klog.d("Command " + speedModel.indexSpeed);
            tvShowSpeed.setText(listPtsVideo[listPtsVideo.length - 1 - progress] + "x");
            this.ptsVideo = 1 / listPtsVideo[listPtsVideo.length - 1 - progress];
            exoPlayer.setPlaybackParameters(new PlaybackParameters(listPtsVideo[listPtsVideo.length - 1 - speedModel.indexSpeed]));
            videoTimelineView.setCurrentSpeed(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A handle moved: the matching end of the speed range is updated, the player seeks to the
     * handle and pauses with the timeline progress hidden, and the next play starts from the left
     * handle.
     */
    @Override
    public void onProgressChanged(boolean isStart, long progress) {
        if (isStart) {
            speedModel.setStartTime(progress);
        } else {
            speedModel.setEndTime(progress);
        }
        selectedChanged = true;
        isProgressChanged = false;
        exoPlayer.seekTo(progress);
        videoTimelineView.setShowProgress(false);
        pausePlaying();
    }

    /**
     * The playhead was dragged: the player seeks there and pauses, and the next play resumes from
     * this point.
     */
    @Override
    public void onCurrentProgressChanged(long progress) {
        isProgressChanged = true;
        selectedChanged = false;
        exoPlayer.seekTo(progress);
        pausePlaying();
    }

    @Override
    public void onControlVisibleListener(boolean isVisible) {
    }

    @Override
    public void onUpdateUIPermissionGranted() {
    }
}
