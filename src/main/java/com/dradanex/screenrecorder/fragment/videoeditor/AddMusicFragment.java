package com.dradanex.screenrecorder.fragment.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.databinding.FragmentAddMucicLayoutBinding;
import com.dradanex.screenrecorder.dialog.DialogSaveFile;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.model.Music;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Puts a music track under the whole video and exports the result through ExportService. The
 * track comes already cut from SelectMusicFragmentNew; FFmpeg loops it to the video's length.
 */
public class AddMusicFragment extends BaseVideoPlayFragment implements View.OnClickListener {
    private static final int PLAYER_KEY = 0x1003;
    private FragmentAddMucicLayoutBinding mBinding;
    private String videoPath;
    private long mVideoDuration = 0;
    private boolean isSilent = false;
    /**
     * The picked track, or null until one is picked.
     */
    private Music mMusic;

    public static AddMusicFragment newInstance(String videoPath, long videoDuration, boolean isSilent) {
        Bundle args = new Bundle();
        args.putString("extra_video_path", videoPath);
        args.putLong("extra_video_duration", videoDuration);
        args.putBoolean("extra_silent_video", isSilent);
        AddMusicFragment fragment = new AddMusicFragment();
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
     * The music goes under the whole video, so the preview always covers all of it.
     */
    @Override
    protected long getStartTime() {
        return 0;
    }

    @Override
    public long getEndTime() {
        return mVideoDuration;
    }

    @Override
    protected void updateVideoTimeline(long timeMS) {
        mBinding.seekBar.setProgress((int) timeMS);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentAddMucicLayoutBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void initViews() {
        videoPath = getArguments().getString("extra_video_path");
        isSilent = getArguments().getBoolean("extra_silent_video");
        if (videoPath == null) {
            onBackPressed();
            return;
        }
        mVideoDuration = getArguments().getLong("extra_video_duration");
        // A video without sound has nothing to keep under the music, so there is no choice to make.
        if (isSilent)
            mBinding.switchReplaceSound.setVisibility(View.GONE);
        mBinding.seekBar.setMax((int) mVideoDuration);
        mBinding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) exoPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBinding.ivPlay.setOnClickListener(this);
        mBinding.btnChooseMusic.setOnClickListener(this);
        mBinding.tvSave.setOnClickListener(this);
        initToolbar();
        initMedia(Uri.fromFile(new File(videoPath)));
    }

    @Override
    public void initToolbar() {
        mBinding.toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlaying();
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
        } else if (viewId == R.id.btn_choose_music || mMusic == null) {
            // Saving needs a track, so "save" without one opens the music screen as well.
            pausePlaying();
            addFragment(SelectMusicFragmentNew.newInstance(SelectMusicFragmentNew.TYPE_ADD_MUSIC_TO_VIDEO)
                            .setOnMusicSelectedListener(this::onMusicSelected),
                    R.id.main_container_all, TypeAnim.NONE);
        } else if (viewId == R.id.tv_save) {
            pausePlaying();
            String fileName = "VA_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis());
            new DialogSaveFile(requireContext(), savedName -> onSave(savedName), fileName, getString(R.string.save)).initDialog();
        }
    }

    /**
     * The track is already cut to the chosen part, so only the file is kept.
     */
    private void onMusicSelected(Music music, long durationStart, long durationEnd) {
        mMusic = music;
        mBinding.tvMusicTitle.setText(music.title);
    }

    private void onSave(String fileNameSegment) {
        String outputPathSegment = AppUtils.getAppFolder() + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath);
        String outputPathTempSegment = AppUtils.fromAndroidR() ? AppUtils.getAppTempFolder(requireContext()) + File.separator + fileNameSegment + AppUtils.getVideoExtension(videoPath) : null;
        if (new File(outputPathSegment).exists()) {
            Toast.makeText(requireContext(), getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // A silent video has its sound replaced too, because mixing needs an original sound.
        boolean replaceSound = isSilent || mBinding.switchReplaceSound.isChecked();
        String[] command = CommandFFmpegUtil.getAddMusicCommand(videoPath, AppUtils.fromAndroidR() ? outputPathTempSegment : outputPathSegment,
                mMusic.path, replaceSound, false, 1f, 1f, "aac");
        // The looped music stops with the video, so the output is as long as the video.
        ExportModel exportModel = new ExportModel(videoPath, outputPathSegment, mVideoDuration, command, ExportModel.ExportType.ADD_MUSIC, outputPathTempSegment);
        requireContext().startService(new Intent(requireContext(), ExportService.class).setAction("action_start_export").putExtra("extra_export_model", exportModel));
        addFragment(SaveFragment.newInstance(exportModel), R.id.main_container_all, TypeAnim.NONE);
    }

    @Override
    public void togglePlay() {
        if (isPlaying) {
            pausePlaying();
            return;
        }
        // After the end, play starts again from the beginning.
        if (isComplete) {
            exoPlayer.seekTo(getStartTime());
        }
        exoPlayer.setPlayWhenReady(true);
        isPlaying = true;
        isComplete = false;
        updateStatePlaying(isPlaying);
        updateProgressHandler();
    }

    @Override
    public void toggleRestart() {
        exoPlayer.seekTo(getStartTime());
    }

    @Override
    public void updateStatePlaying(boolean isPlaying) {
        mBinding.ivPlay.setImageResource(isPlaying ? R.drawable.ic_pause_arrowhead : R.drawable.ic_play_button_arrowhead);
    }

    @Override
    public void onControlVisibleListener(boolean visible) {
    }

    @Override
    public void onUpdateUIPermissionGranted() {
    }
}
