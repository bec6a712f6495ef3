/*
 * Lets the user pick an audio track, preview a chosen window of it and cut that window into a new
 * file that is handed to a listener. A track arrives either through the public playMusic(Music) or
 * through the system file chooser, whose result is checked in onActivityResult before it reaches
 * playMusic(Music). That method rebuilds the MediaPlayer, resets the range bar to the whole track
 * and starts playback, while a repeating runnable pauses playback once it passes endTime. The
 * range bar and the four step buttons share startTime, endTime and totalDuration with the player.
 * The select button runs saveAudio, which builds an FFmpeg trim command; executeFFmpeg renames the
 * result and notifies the listener, now or on the next onResume if the fragment was stopped.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.example.libcore.admob.MyAdmobBanner;
import com.google.android.material.tabs.TabLayout;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.custom.RangeSeekBar;
import com.dradanex.screenrecorder.helper.AudioExtensionUtil;
import com.dradanex.screenrecorder.model.Music;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;
import com.dradanex.screenrecorder.utils.FileUtil;
import com.dradanex.screenrecorder.utils.Klog;

import java.io.File;
import java.io.IOException;

/**
 * The host passes a listener through setOnMusicSelectedListener, which returns this so it can be
 * chained after newInstance.
 */
public class SelectMusicFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced in initViews and on every playMusic(Music) call, so other code must not keep a
     * reference to an earlier instance.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ViewPager viewPager;
    private View layoutMusicPlaying;
    private TextView musicTitle;
    private ImageView btnPlayPause;
    private RangeSeekBar<Integer> rangeSeekBar;
    /**
     * A Handler built with no arguments posts to the looper of the thread that creates the
     * fragment, so the polling runnable runs there.
     */
    private Handler handler = new Handler();
    private TextView textStartTime, textEndTime, textDuration;
    /**
     * All three values are in milliseconds, like MediaPlayer positions; startTime stays between 0
     * and endTime, and endTime stays at or below totalDuration.
     */
    private int startTime, endTime, totalDuration;
    /**
     * Polls every 500 ms rather than being told when the end is reached, so playback can run past
     * endTime by up to that much. For example, with endTime 12000, a check at 11800 posts again
     * and the check near 12300 pauses. Pausing elsewhere does not remove it, so it keeps polling
     * while paused.
     */
    private Runnable playingRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = mediaPlayer.getCurrentPosition();
            if (currentPosition >= endTime) {
                pauseMusic();
                // Marks that the window has been played out, so the next play restarts from
                // startTime instead of resuming at the end.
                playCompleted = true;
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    private boolean playCompleted = false;
    /**
     * Set when loading or playback fails; while true, the play button and the select button only
     * show an error toast.
     */
    private boolean musicError = false;
    /**
     * Blocks repeated taps on the select button while a trim is running.
     */
    private boolean isSelectedMusic = false;
    private ProgressDialog mProgressDialog;
    private static final int REQ_CODE_SELECT_MUSIC = 1232;
    private Music selectedMusic;
    private SearchView mSearchView;


    /**
     * Values for the argument stored by newInstance.
     */
    public static final int TYPE_CREATE_VIDEO = 0;
    public static final int TYPE_ADD_MUSIC_TO_VIDEO = 1;


    /**
     * Set when a trim finishes while the fragment is stopped, so that onResume delivers the result
     * later.
     */
    private boolean addSuccess = false;
    /**
     * Set only by the prepared listener; pauseMusic and playMusic() do nothing while it is false.
     */
    private boolean isPrepared = false;

    public SelectMusicFragmentNew setOnMusicSelectedListener(OnMusicSelectedListener onMusicSelectedListener) {
        this.onMusicSelectedListener = onMusicSelectedListener;
        return this;
    }

    private OnMusicSelectedListener onMusicSelectedListener;
    /**
     * Result of the last successful trim, kept so onResume can deliver it after a stop.
     */
    private Music mExportMusic = null;
    /**
     * Set by makeRingtoneFilename, which must run before executeFFmpeg reads it.
     */
    private String mExportPath = null;
    private String outTitle;
    /**
     * Length in ms of the window being trimmed, fixed when saveAudio starts so the callback
     * reports the same value.
     */
    private int newDuration;




    public interface OnMusicSelectedListener {
        /**
         * durationStart and durationEnd are the window bounds in milliseconds within the source
         * track.
         */
        void onMusicSelected(Music music, long durationStart, long durationEnd);
    }

    /**
     * Stores the selection type under "extra_type_select" in the fragment arguments.
     */
    public static SelectMusicFragmentNew newInstance(int typeSelectMusic) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type_select", typeSelectMusic);
        SelectMusicFragmentNew fragment = new SelectMusicFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Drops search focus before leaving so the search field does not keep focus.
        mSearchView.clearFocus();
        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_music_new, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.createNoMedia(AppUtils.getAppMusicFolder(getContext()));
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        toolbar.inflateMenu(R.menu.menu_select_music);
        // The chooser result comes back to onActivityResult under REQ_CODE_SELECT_MUSIC.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_choose_file) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_music)), REQ_CODE_SELECT_MUSIC);
            }
            return false;
        });

        mSearchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        ImageView searchButton = mSearchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        // Submitting and every edit of the query both filter the list in the current tab.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onSearch(newText);
                return true;
            }
        });

        MyAdmobBanner.init(requireActivity(), findViewById(R.id.layout_ad_banner))
                .setAdUnitId(getString(R.string.admob_banner_id)).loadAd();

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.view_pager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Collapsing the search on a tab change keeps a query typed for one tab from being
                // shown over the other.
                mSearchView.clearFocus();
                mSearchView.onActionViewCollapsed();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two tabs this keeps both list fragments alive, so getTab finds whichever one
        // is current.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);


        layoutMusicPlaying = findViewById(R.id.layout_music_playing);
        musicTitle = findViewById(R.id.music_title);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        btnPlayPause.setOnClickListener(v -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseMusic();
            } else {
                playMusic();
            }
        });

        rangeSeekBar = findViewById(R.id.ranger_seek_bar);
        // The range bar calls this with values in milliseconds; the player is paused first so the
        // new window takes effect from the seek to startTime.
        rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseMusic();
            }
            startTime = minValue;
            endTime = maxValue;
            // The text views are looked up a few lines below; that works because this listener
            // only runs on later user drags.
            textStartTime.setText(RecordService.getDateFromMillisAuto(startTime));
            textEndTime.setText(RecordService.getDateFromMillisAuto(endTime));
            textDuration.setText(RecordService.getDateFromMillisAuto(endTime - startTime));
            mediaPlayer.seekTo(startTime);
            // A zero-length window is allowed here, but saveAudio rejects it and playMusic() will
            // not start.
            if ((maxValue - minValue) == 0) {
                Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
            }
        });
        textStartTime = findViewById(R.id.start_time);
        textEndTime = findViewById(R.id.end_time);
        textDuration = findViewById(R.id.text_duration);


        findViewById(R.id.btn_select_music).setOnClickListener(v -> {
            // Acts only when a track is loaded and no trim is already running.
            if (selectedMusic != null && !isSelectedMusic) {
                if (musicError) {
                    Toast.makeText(requireContext(), R.string.msg_music_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseMusic();
                }
                saveAudio();
            }
        });
        findViewById(R.id.btn_minus_start).setOnClickListener(this);
        findViewById(R.id.btn_minus_end).setOnClickListener(this);
        findViewById(R.id.btn_plus_start).setOnClickListener(this);
        findViewById(R.id.btn_plus_end).setOnClickListener(this);

        // The player made with the field is released before its replacement.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // Resets the button icon when the whole track plays to its natural end.
        mediaPlayer.setOnCompletionListener(mp -> btnPlayPause.setImageResource(R.drawable.ic_play));



    }

    private void executeFFmpeg(String[] cmd, final String tempFilePath) {
        // The callback gets the FFmpeg return code. Success moves the temp file to the export path
        // and delivers it, a cancel is ignored, and any other code shows an error and allows
        // another try.
        RecordService.executeAsync((result, message) -> {
            if (result == Config.RETURN_CODE_SUCCESS) {
                // The fragment may have been removed while FFmpeg ran; requireContext and the view
                // calls below would fail then.
                if (!isFragmentAdded()) {
                    return;
                }

                if (tempFilePath != null) {
                    // An older export file is deleted first so the renamed temp file can take its
                    // path.
                    File exportFile = new File(mExportPath);
                    if (exportFile.exists()) exportFile.delete();
                    File tempFile = new File(tempFilePath);
                    boolean isRenameSuccess = tempFile.renameTo(exportFile);
                    Klog.d("ccccc    temp=" + tempFilePath);
                    Klog.d("ccccc    export=" + mExportPath);
                    Klog.d("ccccc    rename=" + isRenameSuccess);

                    // Id 0 and newDuration describe the trimmed file, not the source track.
                    Music music = new Music(0L, outTitle, mExportPath, newDuration);
                    mExportMusic = music;
                    // mExportMusic is stored before this check. If the fragment is stopped when
                    // the command finishes, addSuccess tells onResume to deliver the result later,
                    // and the progress dialog goes now, as nothing else would dismiss it.
                    if (isStopped) {
                        addSuccess = true;
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        return;
                    }
                    if (onMusicSelectedListener != null) {
                        onMusicSelectedListener.onMusicSelected(music, startTime, endTime);
                    }

                    // Closes this screen once the listener has the result, then dismisses the
                    // dialog shown by saveAudio.
                    onBackPressed();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }

            } else if (result != Config.RETURN_CODE_CANCEL) {
                if (!isFragmentAdded()) {
                    return;
                }
                // Clearing the flag lets the user tap the select button again after a failure.
                isSelectedMusic = false;
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Toast.makeText(requireContext(), getString(R.string.choose_other_file), Toast.LENGTH_SHORT).show();
            }
        }, cmd);
    }

    /**
     * Needs a loaded track with a path; returns quietly otherwise.
     */
    private void saveAudio() {
        if (selectedMusic == null || selectedMusic.path == null) return;
        // This flag blocks repeated taps on the select button while a trim is running. It is reset
        // on every early exit that follows, so another track can still be selected.
        isSelectedMusic = true;
        // For a window from 3000 to 15000 ms this gives 12000, which goes into the trim command
        // with a start of 3000.
        newDuration = (endTime - startTime);
        if (newDuration <= 0) {
            isSelectedMusic = false;
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
            return;
        }

        // The MIME type and extension are taken from the source path and decide both the command
        // and the temp file name.
        String mime_type = AudioExtensionUtil.getAudioMineType(selectedMusic.path);
        String extension = AudioExtensionUtil.getAudioExtension(mime_type);
        if (mime_type == null || extension == null) {
            isSelectedMusic = false;
            Toast.makeText(requireContext(), R.string.msg_music_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Also sets mExportPath as a side effect, which executeFFmpeg relies on.
        String tempFilePath = makeRingtoneFilename(AppUtils.generateAudioOutputName(), extension);
        // Falls back to the file name when the track carries no title.
        outTitle = (selectedMusic.title == null) ? new File(selectedMusic.path).getName() : selectedMusic.title;
        String[] cmd = CommandFFmpegUtil.getTrimAudioCommand(selectedMusic.path, tempFilePath, mime_type.toLowerCase(), startTime, newDuration);

        // Not cancelable, so the user waits until executeFFmpeg dismisses it on success or
        // failure.
        mProgressDialog = new ProgressDialog(requireContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.save);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String ffmpegCommand = "";
        for (int i = 0; i < cmd.length; i++) {
            if (i == 0) {
                ffmpegCommand += cmd[i];
            } else {
                ffmpegCommand += " ";
                ffmpegCommand += cmd[i];
            }
        }
        executeFFmpeg(cmd, tempFilePath);
    }

    private String makeRingtoneFilename(String title, String extension) {
        // Temp and export files live in a Music folder under the app temp folder, created on first
        // use.
        String parentDir = AppUtils.getAppTempFolder(requireContext()) + File.separator + "Music";

        // Create the parent directory
        File parentDirFile = new File(parentDir);
        if (!parentDirFile.exists()) {
            parentDirFile.mkdirs();
        }

        String filename = "music_temp";

        // Always reuse the same temp file, removing any previous one
        File file = new File(parentDirFile, filename + extension);
        if (file.exists()) {
            file.delete();
        }
        mExportPath = new File(parentDirFile, filename + "_export" + extension).getAbsolutePath();
        return file.getAbsolutePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        // Delivers a trim that finished while the fragment was stopped, then closes the screen as
        // executeFFmpeg would have.
        if (addSuccess && onMusicSelectedListener != null && mExportMusic != null) {
            onMusicSelectedListener.onMusicSelected(mExportMusic, startTime, endTime);
            onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops when the fragment is no longer visible; the polling runnable keeps being
        // posted.
        pauseMusic();
    }

    private void onSearch(String query) {
        MusicListFragment musicListFragment = getTab(viewPager.getCurrentItem());
        if (musicListFragment != null) musicListFragment.search(query);
    }

    private MusicListFragment getTab(int position) {
        // FragmentPagerAdapter tags its pages as "android:switcher:" plus the pager id and
        // position, so the current tab can be found by that tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        if (fragment instanceof MusicListFragment) {
            return (MusicListFragment) fragment;
        }
        return null;
    }

    private void setUpRangeSeekBar(Music music) {
        // The whole track becomes the window; startTime and endTime must match the bar so the step
        // buttons clamp against the right bounds.
        totalDuration = AppUtils.getMediaDuration(music.path);
        rangeSeekBar.setRangeValues(0, totalDuration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(totalDuration);
        startTime = 0;
        endTime = totalDuration;
        textStartTime.setText("00:00");
        textEndTime.setText(RecordService.getDateFromMillisAuto(totalDuration));
        textDuration.setText(RecordService.getDateFromMillisAuto(totalDuration));
    }

    /**
     * Loads and starts the given track, replacing whatever was loaded; a null track or an empty
     * path is ignored.
     */
    public void playMusic(Music music) {
        Klog.d("aaaaa bbbbb     2222");
        if (music == null || TextUtils.isEmpty(music.path)) return;
        Klog.d("aaaaa bbbbb     33333");
        mSearchView.clearFocus();
        // Stops the old poll before its player is released.
        handler.removeCallbacks(playingRunnable);

        // The old player is released whatever its state (never prepared, or failed to load), since
        // the field is always replaced below by a new instance. Only a prepared one can be playing.
        if (mediaPlayer != null) {
            if (isPrepared && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                btnPlayPause.setImageResource(R.drawable.ic_play);
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            isPrepared = false;
        }


        // Stored before the player is built, so a track that fails to load still counts as
        // selected, with musicError set.
        selectedMusic = music;
        if (layoutMusicPlaying.getVisibility() != View.VISIBLE) {
            layoutMusicPlaying.setVisibility(View.VISIBLE);
        }

        musicTitle.setText(music.title);
        setUpRangeSeekBar(music);

        try {

            // prepare is synchronous, so a file that cannot be opened throws IOException here and
            // start is never reached.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Errors during playback set musicError and show a toast; returning false leaves the
            // error unhandled, which lets the player report completion as well.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                musicError = true;
                Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
                return false;
            });
            mediaPlayer.setOnPreparedListener(mp -> isPrepared = true);
            musicError = false;
            btnPlayPause.setImageResource(R.drawable.ic_pause);
            // Starts the first poll against the endTime just set by setUpRangeSeekBar.
            handler.postDelayed(playingRunnable, 500);
        } catch (IOException e) {
            musicError = true;
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /**
     * Resumes the loaded track, restarting from startTime when the last play reached endTime.
     */
    private void playMusic() {
        if (musicError) {
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty window would stop at once, so nothing starts.
        if ((endTime - startTime) == 0) return;

        if (mediaPlayer != null && isPrepared) {
            if (playCompleted) {
                // The poll removed itself when it hit endTime, so it is posted again here; a plain
                // resume keeps the poll still running since the pause.
                mediaPlayer.seekTo(startTime);
                playCompleted = false;
                mediaPlayer.start();
                handler.postDelayed(playingRunnable, 500);
            } else {
                mediaPlayer.start();
            }
            btnPlayPause.setImageResource(R.drawable.ic_pause);
        }
    }

    private void pauseMusic() {
        // Requires isPrepared as well, so calls before a track is loaded do nothing.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onUpdateUIPermissionGranted() {

    }

    @Override
    public void onDestroy() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        // The poll is removed before the player is released so it cannot read a released player.
        handler.removeCallbacks(playingRunnable);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Step buttons move a window edge by one second and clamp it. For example, startTime 500 minus
     * one second gives 0, and startTime 9500 plus one second with endTime 10000 gives 10000, an
     * empty window.
     */
    @Override
    public void onClick(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseMusic();
        }

        switch (v.getId()) {
            case R.id.btn_minus_start:
                startTime -= 1000;
                if (startTime < 0) {
                    startTime = 0;
                }
                rangeSeekBar.setSelectedMinValue(startTime);
                textStartTime.setText(RecordService.getDateFromMillisAuto(startTime));
                mediaPlayer.seekTo(startTime);
                break;
            case R.id.btn_plus_start:
                startTime += 1000;
                if (startTime > endTime) {
                    startTime = endTime;
                }

                rangeSeekBar.setSelectedMinValue(startTime);
                textStartTime.setText(RecordService.getDateFromMillisAuto(startTime));
                mediaPlayer.seekTo(startTime);
                break;
            case R.id.btn_plus_end:
                endTime += 1000;
                if (endTime > totalDuration) {
                    endTime = totalDuration;
                }
                rangeSeekBar.setSelectedMaxValue(endTime);
                textEndTime.setText(RecordService.getDateFromMillisAuto(endTime));
                break;
            case R.id.btn_minus_end:
                endTime -= 1000;
                // The end cannot pass the start, so the window never has a negative length.
                if (endTime < startTime) endTime = startTime;
                rangeSeekBar.setSelectedMaxValue(endTime);
                textEndTime.setText(RecordService.getDateFromMillisAuto(endTime));
                break;
        }

        textDuration.setText(RecordService.getDateFromMillisAuto(endTime - startTime));
        // Every step repositions the player at the window start, whichever edge moved.
        mediaPlayer.seekTo(startTime);
        if ((endTime - startTime) == 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets code outside the fragment drop the search focus.
     */
    public void clearFocusSearchView() {
        mSearchView.clearFocus();
    }

    /**
     * Two pages, each a MusicListFragment: the library list and the user's own music.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        static final int TAB_LIBRARY = 0;
        static final int TAB_MUSIC = 1;
        static final int TOTAL_TAB = 2;

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_LIBRARY:
                    return MusicListFragment.newInstance(MusicListFragment.TYPE_LIBRARY);
                case TAB_MUSIC:
                    return MusicListFragment.newInstance(MusicListFragment.TYPE_MUSIC);
            }
            // Not reached while getCount returns 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_LIBRARY:
                    return getString(R.string.library);
                case TAB_MUSIC:
                    return getString(R.string.my_music);
            }
            return null;
        }

        @Override
        public int getCount() {
            return TOTAL_TAB;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this fragment's chooser request that the user confirmed are handled,
        // and only while the fragment is attached.
        if (isAdded() && requestCode == REQ_CODE_SELECT_MUSIC && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null || data.getData().getPath() == null) {
                Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                return;
            }
            String fileAbsolutePath = null;
            try {
                String path = data.getData().getPath();
                // A non-empty result from checkChooseFileBrowser is used as the path; otherwise
                // FileUtil resolves the content Uri. A failure leaves the path null, which the
                // next check rejects.
                if (!AppUtils.checkChooseFileBrowser(path).equals("")) {
                    fileAbsolutePath = AppUtils.checkChooseFileBrowser(path);
                } else {
                    fileAbsolutePath = FileUtil.getPath(requireContext(), data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Rejects an unresolved path and these container and codec extensions before any
                // metadata is read; the comparison is case-sensitive.
                if (fileAbsolutePath == null || fileAbsolutePath.endsWith(".ac3") || fileAbsolutePath.endsWith(".amr") || fileAbsolutePath.endsWith(".ape") ||
                        fileAbsolutePath.endsWith(".mp4") || fileAbsolutePath.endsWith(".avi") || fileAbsolutePath.endsWith(".flv") || fileAbsolutePath.endsWith(".3gp") ||
                        fileAbsolutePath.endsWith(".mkv") || fileAbsolutePath.endsWith(".webm")) {
                    Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                    return;
                }

                String title = "";
                int duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Above Android Q the Uri itself is given to the retriever; on older releases
                    // the resolved path is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        retriever.setDataSource(requireContext(), data.getData());
                    } else {
                        retriever.setDataSource(fileAbsolutePath);
                    }
                    title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    if (TextUtils.isEmpty(title)) {
                        title = fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("/") + 1);
                    }

                    // A missing duration makes valueOf throw, which sends control to the fallback
                    // below.
                    duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    retriever.release();
                    // The fallback title is the file name without its extension; a name with no
                    // dot makes substring throw, which the outer catch reports as an unsupported
                    // file.
                    title = fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("/") + 1, fileAbsolutePath.lastIndexOf("."));
                    duration = 0;
                }

                String mime_type = AudioExtensionUtil.getAudioMineType(fileAbsolutePath);
                String extension = AudioExtensionUtil.getAudioExtension(mime_type);
                if (mime_type == null || extension == null) {
                    Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Id -1 and the metadata duration describe the chosen source file;
                // playMusic(Music) then reads the duration again for the range bar.
                playMusic(new Music(-1, title, fileAbsolutePath, duration));
            } catch (Exception e) {
                Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
