/*
 * Lets the user pick a range on a timeline, preview only that range, and export it as a new video.
 * The timeline handles bound playback through getStartTime and getEndTime. togglePlay and the
 * timeline callbacks track whether the user last moved the playhead or a handle, which decides
 * where playback resumes. Saving checks the range length and the file name, builds an FFmpeg trim
 * command, starts ExportService with it and opens SaveFragment.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.dialog.DialogSaveFile;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;
import com.dradanex.screenrecorder.videoview.VideoTimelineView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TrimVideoFragment extends BaseVideoPlayFragment implements View.OnClickListener, VideoTimelineView.IVideoTimelineCallback {
    private static final int PLAYER_KEY = 0x1002;
    private Toolbar toolbar;
    private VideoTimelineView videoTimelineView;
    private ImageView ivPlay;
    private String videoPath;
    /**
     * Set by the timeline callbacks and cleared in togglePlay; at most one is true, showing
     * whether the playhead or a handle moved last.
     */
    private boolean isProgressChanged = false;
    private boolean selectedChanged = false;

    /**
     * The only argument is the video path, which initViews reads back.
     */
    public static TrimVideoFragment newInstance(String videoPath) {
        Bundle args = new Bundle();
        args.putString("extra_video_path", videoPath);
        TrimVideoFragment fragment = new TrimVideoFragment();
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

    /**
     * Playback is bounded by the two handles, so the preview covers only the part that will be
     * exported.
     */
    @Override
    protected long getStartTime() {
        return videoTimelineView == null ? 0 : videoTimelineView.getLeftSelectedDuration();
    }

    @Override
    public long getEndTime() {
        return videoTimelineView == null ? 0 : videoTimelineView.getRightSelectedDuration();
    }

    @Override
    protected void updateVideoTimeline(long progress) {
        if (videoTimelineView != null) videoTimelineView.setCurrentDuration(progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_split_video, container, false);
    }

    @Override
    public void initViews() {
        // A missing path closes the screen before any view or player is set up.
        videoPath = getArguments().getString("extra_video_path");
        if (videoPath == null) {
            onBackPressed();
            return;
        }

        ivPlay = findViewById(R.id.iv_play);
        videoTimelineView = findViewById(R.id.video_timeline);
        videoTimelineView.setVideoPath(videoPath);
        videoTimelineView.setOnProgressChangeListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.iv_restart).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        initToolbar();
        initMedia(Uri.fromFile(new File(videoPath)));
        updateProgressHandler();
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
        int viewId = v.getId();
        if (viewId == R.id.iv_play) {
            togglePlay();
        } else if (viewId == R.id.iv_restart) {
            toggleRestart();
        } else if (viewId == R.id.tv_save) {
            pausePlaying();
            String fileName = "VC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis());
            new DialogSaveFile(requireContext(), savedName -> onSave(savedName), fileName, getString(R.string.save)).initDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlaying();
    }

    @Override
    public void toggleRestart() {
        exoPlayer.seekTo(videoTimelineView.getLeftSelectedDuration());
    }

    @Override
    public void togglePlay() {
        // After playback reaches the end, replay restarts from the left handle, the start of the
        // kept range.
        if (isComplete) {
            exoPlayer.seekTo(videoTimelineView.getLeftSelectedDuration());
            exoPlayer.setPlayWhenReady(true);
            videoTimelineView.setShowProgress(true);
            isPlaying = true;
            updateProgressHandler();
        } else if (isPlaying) {
            isPlaying = false;
            exoPlayer.setPlayWhenReady(false);
        } else {
            // -1 means resume where playback paused; otherwise resume at the dragged playhead, or
            // at the left handle if a handle moved.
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
        selectedChanged = false;
        isProgressChanged = false;
        updateStatePlaying(isPlaying);
    }

    @Override
    public void updateStatePlaying(boolean isPlaying) {
        ivPlay.setImageResource(isPlaying ? R.drawable.ic_pause_arrowhead : R.drawable.ic_play_button_arrowhead);
    }


    private void onSave(String fileNameSegment) {
        long timeStartTrim = videoTimelineView.getLeftSelectedDuration();
        long timeEndTrim = videoTimelineView.getRightSelectedDuration();
        // The range must span at least 1000 units: handles at 5000 and 5800 give 800, so the save
        // stops with a message.
        long total = timeEndTrim - timeStartTrim;
        if (total < 1000) {
            Toast.makeText(requireContext(), getString(R.string.msg_video_duration_equal_0), Toast.LENGTH_SHORT).show();
            return;
        }
        String outputPathSegment = AppUtils.getAppFolder() + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath);
        // On Android R and later FFmpeg writes to this temp path and ExportModel keeps both paths;
        // on older versions this is null and the command writes straight to the final path.
        String outputPathTempSegment = AppUtils.fromAndroidR() ? AppUtils.getAppTempFolder(requireContext()) + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath) : null;
        // A name already used in the app folder stops the save.
        if (new File(outputPathSegment).exists()) {
            Toast.makeText(requireContext(), getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] cmd = CommandFFmpegUtil.getTrimCommand(videoPath, timeStartTrim, timeEndTrim, AppUtils.fromAndroidR() ? outputPathTempSegment : outputPathSegment);
        // total, the length of the kept range, is passed as the expected output length.
        ExportModel exportModel = new ExportModel(videoPath, outputPathSegment, total, cmd, ExportModel.ExportType.TRIM, outputPathTempSegment);
        // The export runs in ExportService, while SaveFragment is added over the main container
        // with the same ExportModel.
        requireContext().startService(new Intent(requireContext(), ExportService.class).setAction("action_start_export").putExtra("extra_export_model", exportModel));
        addFragment(SaveFragment.newInstance(exportModel), R.id.main_container_all, TypeAnim.NONE);
    }

    /**
     * Either handle moved; which one does not matter, since the handles are read back when needed.
     * The player seeks to the handle and pauses with the timeline progress hidden, and the next
     * play starts from the left handle.
     */
    @Override
    public void onProgressChanged(boolean isStart, long progress) {
        selectedChanged = true;
        isProgressChanged = false;
        exoPlayer.seekTo(progress);
        videoTimelineView.setShowProgress(false);
        pausePlaying();
    }

    /**
     * The playhead was dragged: the player seeks there and pauses, so the next play resumes from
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
