/*
 * Lists music for the video editor in one of two modes set by the "key_music_type" argument.
 * TYPE_MUSIC lists tracks from AppUtils.getAllMusic. TYPE_LIBRARY lists the fixed bundled titles
 * and treats each as local when its file is already in the app music folder. initViews registers a
 * download-complete receiver and starts LoadMusicTask, which fills mMusicList off the main thread
 * and, in library mode, asks the download service which tracks are still downloading before
 * showing the list. Row taps go to the parent SelectMusicFragmentNew to play; download taps copy
 * the default track from resources or hand others to the download service.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.music.MusicAdapterNew;
import com.dradanex.screenrecorder.model.BaseDownload;
import com.dradanex.screenrecorder.model.Music;
import com.dradanex.screenrecorder.service.IDownloadServiceCallback;
import com.dradanex.screenrecorder.service.IDownloadServiceListener;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment
        implements MusicAdapterNew.OnMusicSelectedListener {
    /**
     * Values for the "key_music_type" argument. mType holds one of them and decides both how
     * LoadMusicTask fills the list and whether the receiver reacts at all.
     */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_LIBRARY = 1;
    private MusicAdapterNew mAdapter;
    private List<Music> mMusicList;
    private ProgressBar progressBar;
    private View textNoMusic;

    /**
     * File names of the library tracks. Each name's index i is passed to the Music constructor
     * with it, and downloads are later matched to rows by id, so reordering this array changes
     * which row a download updates. Index 0 is the track copied from R.raw.music_default.
     */
    private String[] titles = {
            "music_default.mp3",
            "music_1.mp3",
            "music_2.mp3",
            "music_3.mp3",
            "music_4.mp3",
            "music_5.mp3",
            "music_6.mp3"
    };
    private int mType;

    /**
     * Acts only while attached and in library mode. It finds the first row whose id equals the
     * downloaded track's id, copies duration, path and hasUrl onto it, and redraws that one row;
     * an extra of any other type is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && mType == TYPE_LIBRARY) {
                if (intent == null || intent.getAction() == null || !intent
                        .getAction()
                        .equals("action_download_complete")) {
                    return;
                }
                BaseDownload download = intent.getParcelableExtra("extra_music_download");
                if (download instanceof Music) {
                    Music musicDownload = (Music) download;
                    for (int i = 0; i < mMusicList.size(); i++) {
                        Music music = mMusicList.get(i);
                        if (musicDownload.id == music.id) {
                            music.duration = musicDownload.duration;
                            music.isDownloading = false;
                            // A finished download comes with hasUrl cleared, which marks the track
                            // as local, so getListMusicDownloading will not flag it as downloading
                            // again; a failed one keeps hasUrl, and its row offers the download again.
                            music.hasUrl = musicDownload.hasUrl;
                            music.path = musicDownload.path;
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Taken from the application in initViews and may be null; then library downloads are not
     * started and no in-progress check is made.
     */
    private IDownloadServiceListener iDownloadServiceListener;

    /**
     * Stores the mode in the arguments, where initViews reads it back; pass TYPE_MUSIC or
     * TYPE_LIBRARY.
     */
    public static MusicListFragment newInstance(int type){
        Bundle args = new Bundle();
        args.putInt("key_music_type", type);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void initViews() {
        // The receiver is tied to the view's lifetime: registered here, unregistered in
        // onDestroyView.
        requireContext().registerReceiver(receiver, new IntentFilter("action_download_complete"));
        iDownloadServiceListener = ((MyApplication) requireContext().getApplicationContext()).getDownloadService();
        mType = getArguments().getInt("key_music_type");
        progressBar = findViewById(R.id.progress_bar);
        textNoMusic = findViewById(R.id.text_no_music);

        // The adapter is built on this same list object; LoadMusicTask fills it in place and
        // updateAdapter then notifies, so the list must never be replaced with a new one.
        mMusicList = new ArrayList<>();
        mAdapter = new MusicAdapterNew(requireContext(), mMusicList, this);

        RecyclerView rvFileVideoLocal = findViewById(R.id.rv_musics);
        rvFileVideoLocal.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvFileVideoLocal.setAdapter(mAdapter);
        // Any scroll state change, including the start of a drag, clears focus from the parent's
        // search view; the cast assumes the parent is a SelectMusicFragmentNew.
        rvFileVideoLocal.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(getParentFragment() != null){
                    ((SelectMusicFragmentNew)getParentFragment()).clearFocusSearchView();
                }
            }
        });

        // Loading runs on the shared thread pool so file checks and duration reads stay off the
        // main thread; the progress bar stays up until onPostExecute hides it.
        new LoadMusicTask(requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUpdateUIPermissionGranted() { }

    @Override
    public void onDestroyView() {
        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the call is wrapped and the error only printed.
            requireContext().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onMusicSelected(int position) {
        // Plays only for a valid index and only when the parent is a SelectMusicFragmentNew;
        // otherwise the tap does nothing.
        if(allowIndex(position) && getParentFragment() instanceof SelectMusicFragmentNew){
            ((SelectMusicFragmentNew)getParentFragment()).playMusic(mMusicList.get(position));
        }
    }

    /**
     * True when 0 <= position <= size - 1, and always false for an empty list. With 7 tracks,
     * positions 0 to 6 pass and 7 fails.
     */
    private boolean allowIndex(int position) {
        return mMusicList.size() != 0 && position >=0 && position <= mMusicList.size() -1;
    }

    @Override
    public void onDownloadMusic(final int position) {
        if(allowIndex(position)) {
            final Music music = mMusicList.get(position);
            // Position 0 is handled as the bundled default track: it is copied from
            // R.raw.music_default into the app music folder instead of going through the download
            // service, with no network check.
            if(position == 0){
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Runs on the main thread before the copy starts, so the row shows a
                        // download in progress at once.
                        music.isDownloading = true;
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (isAdded()) {
                            // Less than 10 MB free (10 * 1024 * 1024 = 10485760 bytes) skips the
                            // copy. onPostExecute then finds no file and says so.
                            if (StorageUtils.getAvailableExternalMemorySize() < 10 * 1024 * 1024) {
                                return null;
                            }
                            AppUtils.writeRawFile(requireContext(), R.raw.music_default, AppUtils.getAppMusicFolder(requireContext()), "music_default.mp3");
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        try {
                            if (isAdded()) {
                                // Looks in the same folder and name the copy wrote to; the file's
                                // existence is the only sign of success, since doInBackground
                                // returns nothing.
                                File file = new File(AppUtils.getAppMusicFolder(requireContext()), "music_default.mp3");
                                // The track becomes local only when the copy exists; without it the
                                // row stops showing the download and the user is told there was no
                                // room. The row is redrawn either way.
                                if (file.exists()) {
                                    music.hasUrl = false;
                                    music.isDownloading = false;
                                    music.path = file.getAbsolutePath();
                                } else {
                                    music.isDownloading = false;
                                    Toast.makeText(requireContext(), getString(R.string.msg_not_enough_memory), Toast.LENGTH_SHORT).show();
                                }
                                mAdapter.notifyItemChanged(position);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                // Other positions check connectivity off the main thread, then make every other
                // check in onPostExecute on the main thread.
                new AsyncTask<Void, Void, Boolean>(){
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return AppUtils.isOnline();
                    }

                    @Override
                    protected void onPostExecute(Boolean isOnline) {
                        if(isAdded()) {
                            try {
                                if(isOnline) {
                                    // Same 10 MB floor as for the default track, but here the user
                                    // is told before anything starts.
                                    if (StorageUtils.getAvailableExternalMemorySize() < 10 * 1024 * 1024) {
                                        Toast.makeText(requireContext(), getString(R.string.msg_not_enough_memory), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // A second tap on a row already downloading is ignored, as is
                                    // any tap without a download service. The row is marked before
                                    // the request so the receiver's later update can clear it.
                                    if (music.isDownloading || iDownloadServiceListener == null) {
                                        return;
                                    }
                                    music.isDownloading = true;
                                    mAdapter.notifyItemChanged(position);
                                    iDownloadServiceListener.downloadFile(music);
                                }else {
                                    DialogNoInternetConnection
                                            .newInstance()
                                            .show(requireActivity().getSupportFragmentManager(), "dialog");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Forwards the query to the adapter; before initViews builds the adapter the call is ignored.
     */
    public void search(String s) {
        if(mAdapter != null) {
            mAdapter.search(s);
        }
    }

    /**
     * Final step of loading: hides the progress bar, shows the empty text when nothing was found,
     * and redraws the whole list.
     */
    private void updateAdapter() {
        progressBar.setVisibility(View.GONE);
        textNoMusic.setVisibility(mMusicList.size() == 0? View.VISIBLE:View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the list in the background and finishes on the main thread; as the download service
     * callback it also receives the tracks still downloading.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMusicTask extends AsyncTask<Void, Void, Void>
            implements IDownloadServiceCallback {
        /**
         * Only checked for null before loading; the work itself uses requireContext.
         */
        private WeakReference<Context> contextWeakReference;

        public LoadMusicTask(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Returns early, leaving the list empty, if the fragment is detached or the context
            // has been collected.
            if (!isAdded() || contextWeakReference.get() == null) {
                return null;
            }
            // Cleared first so a reload does not duplicate rows; the same tracks also go to the
            // adapter through addAllToOriginal.
            mMusicList.clear();
            if(mType == TYPE_LIBRARY){
                String folderPath = AppUtils.getAppMusicFolder(requireContext());
                List<Music> list = new ArrayList<>();
                for (int i = 0; i < titles.length ; i++) {
                    String title = titles[i];
                    File file = new File(folderPath, title);
                    // A track present on disk gets its full path and measured duration; a missing
                    // one is built from its title alone, without a duration.
                    if(file.exists()){
                        String path = folderPath + File.separator + title;
                        list.add(new Music(i, title, path, AppUtils.getMediaDuration(path)));
                    }else {
                        list.add(new Music(i, title, title));
                    }
                }
                mMusicList.addAll(list);
                mAdapter.addAllToOriginal(list);
            }else {
                List<Music> musicList = AppUtils.getAllMusic(requireContext());
                mMusicList.addAll(musicList);
                mAdapter.addAllToOriginal(musicList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(isAdded()) {
                progressBar.setVisibility(View.GONE);
                // The library list waits for the service to report downloads still in progress
                // before it is shown. getListMusicDownloading calls updateAdapter, so it must be
                // called back; without the service no download can be in progress, and the list
                // is shown at once.
                if(mType == TYPE_LIBRARY){
                    if(iDownloadServiceListener != null){
                        iDownloadServiceListener.checkFileDownloading(this, IDownloadServiceListener.TypeModel.MUSIC);
                    } else {
                        updateAdapter();
                    }
                }else {
                    updateAdapter();
                }
            }
        }

        @Override
        public void getListMusicDownloading(List<Music> musicDownloadList) {
            if(isAdded()) {
                // Marks each row whose id appears in the service's list, but only while hasUrl is
                // set, so a track already local is never shown as downloading. Each inner search
                // stops at the first id match; 7 tracks and 2 downloads take at most 14
                // comparisons.
                for (int i = 0; i < musicDownloadList.size(); i++) {
                    for (int j = 0; j < mMusicList.size(); j++) {
                        if (musicDownloadList.get(i).id == mMusicList.get(j).id) {
                            if(mMusicList.get(j).hasUrl) {
                                mMusicList.get(j).isDownloading = true;
                            }
                            break;
                        }
                    }
                }
                updateAdapter();
            }
        }
    }
}
