/*
 * Lets the user pick videos, either from device folders or from the system file chooser, and then
 * either collects several into a strip for a merge or hands one video to an editor screen.
 * initViews reads the tool type and select mode from the arguments, builds the folder list, the
 * three-column grid and the selected strip, then starts LoadVideoTask to fill them from a
 * background thread. Grid taps and chooser results both go to goVideoSelected. In multi mode that
 * appends to selectedVideoList; otherwise an FFmpeg probe opens the trim, speed or add-music
 * screen. For a merge, the next button goes to onSave, then DialogSaveFile, then createFile, which
 * writes a concat list file, starts ExportService and shows SaveFragment.
 */
package com.dradanex.screenrecorder.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.arthenica.mobileffmpeg.Config;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.adapter.VideoAdapter;
import com.dradanex.screenrecorder.adapter.VideoFolderAdapter;
import com.dradanex.screenrecorder.adapter.VideoSelectedAdapter;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.custom.WrapContentGridLayoutManager;
import com.dradanex.screenrecorder.custom.WrapContentLinearLayoutManager;
import com.dradanex.screenrecorder.dialog.DialogSaveFile;
import com.dradanex.screenrecorder.fragment.videoeditor.AddMusicFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.SaveFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.SpeedFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragment;
import com.dradanex.screenrecorder.helper.SimpleItemTouchHelperCallback;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.model.VideoFolder;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;
import com.dradanex.screenrecorder.utils.FFmpegUtils;
import com.dradanex.screenrecorder.utils.FileUtil;
import com.dradanex.screenrecorder.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for its own adapters and views; the panel-slide, menu, drag and permission
 * callbacks here have empty bodies or return false.
 */
public class SelectVideoFragment extends BaseFragment implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener, MenuItem.OnMenuItemClickListener, VideoFolderAdapter.IVideoFolderListener, VideoSelectedAdapter.IVideoSelectedAdapterListener, VideoAdapter.OnImageSelectedListener {
    public static final Integer TYPE_SORT_DATE_DESCENDING = 3;
    public static final Integer TYPE_SORT_DATE_ASCENDING = 2;
    public static final Integer TYPE_SORT_TITLE_DESCENDING = 1;
    public static final Integer TYPE_SORT_TITLE_ASCENDING = 0;
    /**
     * In SELECT_MULTI a chosen video joins the bottom strip; in either other mode goVideoSelected
     * probes it with FFmpeg and opens an editor instead.
     */
    public static final int SELECT_MULTI = 0;
    public static final int SELECT_SINGLE = 1;
    public static final int SELECT_IMAGE_EDIT = 2;
    /**
     * Request code passed to the chooser and matched again in onActivityResult.
     */
    private static final int PICK_VIDEO_CODE = 324;
    private ToolType mToolType = ToolType.NONE;
    private ImageView mTvNext, ivArrow;
    private ProgressBar progressBar;
    RecyclerView mFolderRv;
    private RecyclerView mVideoByFolderRv, mVideoSelectedRv;
    /**
     * Backing list of the grid; it is cleared and refilled on folder selection and filled with
     * every video once loading ends.
     */
    private List<Video> videoList = new ArrayList<>();
    private TextView mTvCount, tvTitle;
    private VideoAdapter videoStudioAdapter;
    private VideoFolderAdapter folderAdapter;
    private VideoSelectedAdapter videoSelectedAdapter;
    /**
     * Filled on the background thread by LoadVideoTask, with an "all" entry inserted at index 0
     * when any video exists.
     */
    private List<VideoFolder> videoFolders = new ArrayList<>();
    /**
     * Backing list of the selected strip; its order is the order written to the merge list file in
     * createFile.
     */
    private List<Video> selectedVideoList = new ArrayList<>();
    /**
     * Every video found on the device, copied into the grid in onPostExecute.
     */
    private List<Video> allVideoList = new ArrayList<>();
    private ItemTouchHelper.Callback callback;
    private ItemTouchHelper itemTouchHelper;
    private int mTypeSelect = SELECT_MULTI;
    private int mTypeSortOrder = TYPE_SORT_DATE_DESCENDING;
    private View ivShowFolder, viewSelect;

    /**
     * True only for a position from 0 to size - 1; for example, with 3 selected videos, index 3
     * and index -1 both give false.
     */
    private boolean allowIndexSelectedAdapter(int index) {
        return index != -1 && selectedVideoList.size() > 0 && index < selectedVideoList.size();
    }

    /**
     * Removes a strip entry, refreshes the count text and, through visibleViewMultiSelect(true),
     * hides the strip and next button once the last entry is gone.
     */
    @Override
    public void onVideoRemoved(int pos) {
        if (!allowIndexSelectedAdapter(pos)) return;
        selectedVideoList.remove(pos);
        videoSelectedAdapter.notifyItemRemoved(pos);
        onUpdateUICountImages();
        visibleViewMultiSelect(true);
    }

    @Override
    public void onClick(View view) {
        // The add button opens a chooser; the next button acts only for the merge tool, so it does
        // nothing for the other tools.
        switch (view.getId()) {
            case R.id.iv_add_video:
                try {
                    // Asks for any content with a video MIME type; any exception from launching
                    // the chooser is only logged.
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), PICK_VIDEO_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_next:
                if (mToolType == ToolType.MERGE_VIDEO)
                    onSave();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getString and requireContext below need an attached fragment, so a result that arrives
        // after detaching is dropped.
        if (!isAdded()) return;
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_VIDEO_CODE) {
            if (data != null && data.getData() != null) {
                String videoPath = data.getData().getPath();
                String path = null;
                try {
                    videoPath = data.getData().getPath();
                    // A non-empty result from checkChooseFileBrowser is used as the file path;
                    // otherwise FileUtil resolves the content Uri. An exception in either leaves
                    // path null.
                    if (!AppUtils.checkChooseFileBrowser(videoPath).equals("")) {
                        path = AppUtils.checkChooseFileBrowser(videoPath);
                    } else
                        path = FileUtil.getPath(getContext(), data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // An unresolved path ends here with the "can not pick" toast.
                    if (path == null) {
                        Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null result from getVideoFromFolder ends the method without any message.
                    Video video = AppUtils.getVideoFromFolder(requireContext(), path, mToolType == ToolType.MERGE_VIDEO);
                    if (video != null) {
                        video.setPath(path);
                        // Title is the last path segment, e.g. "/storage/Movies/clip.mp4" gives
                        // "clip.mp4".
                        video.setTitle(path.split("/")[path.split("/").length - 1]);
                        Uri uri = Uri.parse(path);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(getContext(), uri);

                        String millSecond = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration is all that is read, so the native retriever goes at once.
                        mmr.release();
                        try {
                            // A missing duration makes parseLong throw, and a zero or negative one
                            // is rejected; both show the toast, so only a positive millisecond
                            // count is stored.
                            if (Long.parseLong(millSecond) <= 0) {
                                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                                return;
                            } else
                                video.duration = Long.parseLong(millSecond);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The merge tool accepts only ".mp4"; the other tools also accept ".mkv",
                        // ".mov" and ".avi". Matching is exact string equality on what Utils
                        // returns.
                        String ext = Utils.getExtensionFileAudio(path);
                        boolean isAccept;
                        if (mToolType == ToolType.MERGE_VIDEO) {
                            isAccept = ext.equals(".mp4");
                        } else
                            isAccept = (ext.equals(".mp4") || ext.equals(".mkv") || ext.equals(".mov") || ext.equals(".avi"));
                        if (!isAccept) {
                            Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Same path as a tap in the grid, so the select mode decides between strip
                        // and editor.
                        goVideoSelected(video);
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public SelectVideoFragment() {

    }

    /**
     * The two argument keys are read back in initData; the enum is stored as a Serializable.
     */
    public static SelectVideoFragment newInstance(int selectType, ToolType toolType) {
        Bundle args = new Bundle();
        args.putInt("key_select_type", selectType);
        args.putSerializable("extra_tool_type", toolType);
        SelectVideoFragment fragment = new SelectVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_select_video, container, false);
    }

    /**
     * Both views show only when asked to and when at least one video is selected.
     */
    private void visibleViewMultiSelect(boolean isVisible) {
        findViewById(R.id.view_select).setVisibility(isVisible && selectedVideoList.size() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_next).setVisibility(isVisible && selectedVideoList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initToolbar() {
        viewSelect = findViewById(R.id.view_select);
        tvTitle = findViewById(R.id.tv_folder_name);
        ivArrow = findViewById(R.id.iv_show);
        ivShowFolder = findViewById(R.id.view_toolbar);
        // Toggles the folder list with a 100 ms alpha fade; visibility changes only in
        // onAnimationEnd, so a fading-in list stays GONE until the fade finishes. The arrow turns
        // to 180 when opening and to 0 when closing.
        ivShowFolder.setOnClickListener(v -> {
            if (mFolderRv.getVisibility() == View.GONE)
                ivArrow.setRotation(180);
            else ivArrow.setRotation(0);
            if (mFolderRv.getVisibility() == View.GONE)
                mFolderRv.animate().setDuration(100L).alpha(1F)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mFolderRv.setVisibility(View.VISIBLE);
                            }
                        });
            else {
                mFolderRv.animate().setDuration(100L).alpha(0F)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mFolderRv.setVisibility(View.GONE);
                            }
                        });
            }
        });
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void initData() {
        // A missing or NONE tool type pops the back stack; the return leaves only initData, so
        // initViews still goes on to build the lists.
        mToolType = (ToolType) getArguments().getSerializable("extra_tool_type");
        if (mToolType == null || mToolType == ToolType.NONE) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        mTypeSelect = getArguments().getInt("key_select_type", SELECT_MULTI);
        // selectedVideoList is still empty here, so both views end up hidden whatever the mode.
        visibleViewMultiSelect(!(mTypeSelect == SELECT_SINGLE || mTypeSelect == SELECT_IMAGE_EDIT));

    }

    @Override
    public void initViews() {
        initToolbar();
        initData();
        initView();
        setHeightViewSelected();
        folderAdapter = new VideoFolderAdapter(getContext(), videoFolders, this, 0);
        mFolderRv.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
        mFolderRv.setItemAnimator(new DefaultItemAnimator());
        mFolderRv.setAdapter(folderAdapter);

        videoStudioAdapter = new VideoAdapter(requireContext(), videoList, this);
        // Grid of three columns for the videos of the current folder.
        mVideoByFolderRv.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 3));
        mVideoByFolderRv.setItemAnimator(new DefaultItemAnimator());
        mVideoByFolderRv.setAdapter(videoStudioAdapter);

        mVideoSelectedRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        videoSelectedAdapter = new VideoSelectedAdapter(requireContext(), selectedVideoList, this);
        // Touch helper over the horizontal selected strip, driven by SimpleItemTouchHelperCallback
        // wrapping the strip's adapter.
        callback = new SimpleItemTouchHelperCallback(videoSelectedAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mVideoSelectedRv);
        mVideoSelectedRv.setAdapter(videoSelectedAdapter);
        onUpdateUICountImages();

        visibleViewMultiSelect(mTypeSelect == SELECT_MULTI);
        // Runs on the thread pool rather than AsyncTask's serial executor; the context is held
        // only weakly by the task.
        new LoadVideoTask().setContext(requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onUpdateUIPermissionGranted() {

    }

    @Override
    public void onVideoFolderSelected(VideoFolder folder) {
        // Swaps the grid contents for the folder's videos, hides the folder list and scrolls the
        // grid back to its top.
        videoList.clear();
        videoList.addAll(folder.videos);
        videoStudioAdapter.notifyDataSetChanged();
        mFolderRv.setVisibility(View.GONE);
        mVideoByFolderRv.setVisibility(View.VISIBLE);
        mVideoByFolderRv.scrollToPosition(0);
        tvTitle.setText(folder.name);
        ivArrow.setRotation(180);

    }

    @Override
    public void onVideoSelected(Video video, int pos) {
        // A -1 position, an empty grid list or a video flagged with error gets a toast instead of
        // a selection.
        if (pos == -1 || videoList.size() == 0 || video.error) {
            Toast.makeText(getContext(), R.string.msg_video_error, Toast.LENGTH_SHORT).show();
        } else {
            goVideoSelected(video);
        }
    }

    private void goVideoSelected(Video video) {
        // A null video or a null path is ignored. In multi mode the same video can be added more
        // than once, and each copy becomes its own merge entry.
        if (video != null && video.path != null) {
            if (mTypeSelect == SELECT_MULTI) {
                selectedVideoList.add(video);
                // The new item sits at the last index, e.g. the list grows to 3 so position 2 is
                // inserted.
                videoSelectedAdapter.notifyItemInserted(selectedVideoList.size() - 1);
                onUpdateUICountImages();
                visibleViewMultiSelect(true);
            } else {
                // Only an input is given, so the run just prints stream information, which is then
                // checked for audio.
                String[] cmd = new String[]{"-i", video.path};
                execFFmpegBinary(cmd, video);
            }
        }
    }

    private void execFFmpegBinary(final String[] command, Video video) {
        RecordService.executeAsync((rc, output) -> {
            // "-i" without an output file exits with an error code; 255 means cancelled
            if (rc != Config.RETURN_CODE_SUCCESS) {
                if (rc != Config.RETURN_CODE_CANCEL) {
                    // The callback can arrive after the fragment is gone, so the fragment is only
                    // added while this one is still attached.
                    if (isAdded()) {
                        // True when getVideoSilent finds nothing in the probe output; the speed
                        // and add-music screens receive it, trim does not.
                        boolean isSilen = FFmpegUtils.getVideoSilent(output).isEmpty();
                        // MERGE_VIDEO and NONE fall to default, so no screen opens for them.
                        switch (mToolType) {
                            case TRIM_VIDEO:
                                addFragment(TrimVideoFragment.newInstance(video.path), R.id.main_container, TypeAnim.FADE_IN);
                                break;
                            case SPEED_VIDEO:
                                addFragment(SpeedFragment.newInstance(video.path, video.duration, isSilen), R.id.main_container, TypeAnim.FADE_IN);
                                break;
                            case ADD_MUSIC:
                                addFragment(AddMusicFragment.newInstance(video.path, video.duration, isSilen), R.id.main_container, TypeAnim.FADE_IN);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }, command);

    }

    public void onUpdateUICountImages() {
        // Label text is the "selected" string, the count and the "video" string, joined by single
        // spaces.
        mTvCount.setText(getString(R.string.selected) + " " + (selectedVideoList.size()) + " " + getString(R.string.video));
    }

    /**
     * Adds one line to video.txt in the app temp folder, creating the file if missing. The writer
     * is opened in append mode and closed on each call, and IO errors are only logged.
     */
    public static void appendVideoLog(Context context, String text) {
        File videoTxt = new File(AppUtils.getAppTempFolder(context), "video.txt");
        if (!videoTxt.exists()) {
            try {
                videoTxt.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(videoTxt, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback for DialogSaveFile and always returns true. Every selected path must have the
     * ".mp4" extension; otherwise a toast is shown and the back stack is popped.
     */
    private boolean createFile(String fileName) {
        boolean isMp4 = true;
        for (Video video : selectedVideoList) {
            if (!AppUtils.getVideoExtension(video.getPath()).equals(".mp4")) {
                isMp4 = false;
            }
        }
        if (isMp4) {
            if (!fileName.isEmpty()) {
                String outputFilePath = AppUtils.getAppFolder() + File.separator + fileName + ".mp4";
                String cmd_output = null;
                // From Android R on, FFmpeg writes to this temp path, and the temp path is also
                // carried in the ExportModel next to the final path.
                if (AppUtils.fromAndroidR())
                    cmd_output = AppUtils.getAppTempFolder(requireContext()) + File.separator + fileName + ".mp4";
                // An existing file with the same name in the app folder stops the merge with a
                // toast.
                if (new File(outputFilePath).exists()) {
                    Toast.makeText(getContext(), getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                } else {
                    long duration = 0L;
                    // appendVideoLog only appends, so the previous list is deleted first to keep
                    // older entries out of this merge.
                    new File(AppUtils.getAppTempFolder(requireContext()), "video.txt").delete();
                    for (Video video : selectedVideoList) {
                        // Total length for the export, e.g. clips of 12000 ms and 30500 ms give
                        // 42500 ms.
                        duration += video.getDuration();
                        // single quotes inside a quoted concat-list entry must be escaped
                        appendVideoLog(requireContext(), String.format("file '%s'", video.getPath().replace("'", "'\\''")));
                    }
                    File file = new File(AppUtils.getAppTempFolder(requireContext()), "video.txt");
                    String[] command = CommandFFmpegUtil.getMergeCommand(file.getAbsolutePath(), AppUtils.fromAndroidR() ? cmd_output : outputFilePath);
                    // The first selected path, the final path, the summed duration and the command
                    // travel together to ExportService and SaveFragment.
                    ExportModel exportModel = new ExportModel(selectedVideoList.get(0).getPath(), outputFilePath, duration, command, ExportModel.ExportType.MERGE, cmd_output);
                    // The export runs in ExportService, started with the start action;
                    // SaveFragment covers the whole screen in main_container_all.
                    requireContext().startService(new Intent(requireContext(), ExportService.class).setAction("action_start_export").putExtra("extra_export_model", exportModel));
                    addFragment(SaveFragment.newInstance(exportModel), R.id.main_container_all, TypeAnim.NONE);


                }
            } else {
                Toast.makeText(requireContext(), getString(R.string.file_name_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.support_mp4), Toast.LENGTH_SHORT).show();
            requireActivity().getFragmentManager().popBackStack();
        }
        return true;
    }

    private void onSave() {
        // A merge needs at least two videos. The default name is "VM_" followed by the current
        // time as yyyyMMdd_HHmmss in US locale.
        if (selectedVideoList.size() >= 2) {
            String fileName = "VM_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis());

            (new DialogSaveFile(requireContext(), this::createFile, fileName, getString(R.string.save)))
                    .initDialog();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(getResources().getString(R.string.error));
            alertDialog.setMessage(getString(R.string.you_need_to_have));
            // OK closes the dialog and also leaves the screen through onBackPressed; Cancel only
            // closes the dialog.
            alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                onBackPressed();
            });
            alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

            alertDialog.create().show();
        }
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_bar);
        mTvCount = findViewById(R.id.tvImageCount);
        mTvNext = findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);
        mFolderRv = findViewById(R.id.rvFolder);
        mVideoByFolderRv = findViewById(R.id.rvImageAlbum);
        mVideoSelectedRv = findViewById(R.id.rvSelectedImagesList);
        // Both the next button and the add button route to onClick.
        findViewById(R.id.iv_add_video).setOnClickListener(this);
    }

    public void setHeightViewSelected() {
        viewSelect = findViewById(R.id.view_select);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The strip height is the screen width divided by 2.5, e.g. 1080 px wide gives 432 px.
        int height = (int) (displaymetrics.widthPixels / 2.5f);
        viewSelect.getLayoutParams().height = height;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list; the inner check then always sees VISIBLE, so the
        // arrow goes to 0. Only a closed list lets back reach mContext.
        if (mFolderRv.getVisibility() == View.VISIBLE) {
            ivArrow.setRotation(mFolderRv.getVisibility() == View.GONE ? 180 : 0);
            mFolderRv.setVisibility(View.GONE);
        } else mContext.onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return false;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {

    }

    @Override
    public void onPanelClosed(View panel) {

    }

    /**
     * Inner class, so it reads and fills the fragment's lists directly. The progress bar shows
     * before the work and hides after it, both on the main thread.
     */
    private class LoadVideoTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        public LoadVideoTask setContext(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // getString below needs an attached fragment, and a collected context skips the load,
            // leaving the lists empty.
            if (isAdded()) {
                Context context = contextWeakReference.get();
                if (context != null) {
                    List<Video> filteredVideos = AppUtils.getAllVideos(context);
                    List<VideoFolder> filteredFolder = AppUtils.getAllVideoFolder(context);
                    allVideoList.addAll(filteredVideos);
                    videoFolders.addAll(filteredFolder);
                    if (filteredVideos.size() > 0) {
                        // Synthetic "all" folder with id -1, using the first video's path, that
                        // holds every loaded video and is placed first.
                        VideoFolder videoAll = new VideoFolder(-1L, getString(R.string.all_album), filteredVideos.get(0).path);
                        videoAll.videos = filteredVideos;
                        videoFolders.add(0, videoAll);
                    }
                    // Called on the background thread with the full folder list, "all" entry
                    // included.
                    folderAdapter.addAllToOriginal(videoFolders);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                // With no folders found, the grid and folder list are left untouched and only the
                // spinner hides.
                if (videoFolders.isEmpty()) return;
                folderAdapter.notifyDataSetChanged();
                // The grid starts on every video, matching the "all" folder.
                videoList.addAll(allVideoList);
                videoStudioAdapter.notifyDataSetChanged();
                mVideoByFolderRv.setVisibility(View.VISIBLE);
                mFolderRv.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Chosen in newInstance. It decides which extensions the chooser accepts, which editor a
     * single pick opens, and whether the next button starts a merge.
     */
    public enum ToolType {
        NONE,
        TRIM_VIDEO,
        SPEED_VIDEO,
        MERGE_VIDEO,
        ADD_MUSIC
    }
}
