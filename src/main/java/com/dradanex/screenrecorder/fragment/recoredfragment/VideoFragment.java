/*
 * Shows the recorded videos stored in the app database as a list, and lets the user play, share,
 * rename and delete them one at a time or through multi-selection. Each reload goes through
 * loadVideo, which starts LoadVideoTask: it reads every video from DatabaseHelper on a pool
 * thread, then on the main thread refills videosList, the same list the adapter holds, and toggles
 * the empty view. Successful renames and deletes, refresh, recorder-completion, delete-done and
 * permission callbacks all end in loadVideo, directly or through onRefresh or onUpdate. Selection
 * state lives in the adapter, while the parent fragment, taken as IBaseListener in onAttach, is
 * told selection counts and when to open or close its selection mode. When AppUtils.fromAndroidR()
 * is true, files are reached through the stored content uri, otherwise through the file path.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.PlayActivity;
import com.dradanex.screenrecorder.adapter.VideoStudioAdapter;
import com.dradanex.screenrecorder.base.BaseTabFragment;
import com.dradanex.screenrecorder.constant.Constants;
import com.dradanex.screenrecorder.databinding.FragmentVideosBinding;
import com.dradanex.screenrecorder.dialog.DialogRenameVideoFragment;
import com.dradanex.screenrecorder.helper.FileProviderHelper;
import com.dradanex.screenrecorder.helper.KeyboardUtil;
import com.dradanex.screenrecorder.listener.IBaseListener;
import com.dradanex.screenrecorder.listener.OnRecorderCompleteListener;
import com.dradanex.screenrecorder.listener.callback.DeleteDoneCallback;
import com.dradanex.screenrecorder.listener.callback.OnDeleteVideoListener;
import com.dradanex.screenrecorder.listener.callback.RecorderCompletedCallback;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.FileUtil;
import com.dradanex.screenrecorder.utils.PermissionHelper;
import com.dradanex.screenrecorder.utils.StorageUtils;
import com.dradanex.screenrecorder.utils.ToastUtils;
import com.dradanex.screenrecorder.utils.Utils;
import com.dradanex.screenrecorder.utils.ViewDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, VideoStudioAdapter.OnFileAdapterListener, OnRecorderCompleteListener, DialogRenameVideoFragment.onRenameSuccess, OnDeleteVideoListener, View.OnClickListener {
    /**
     * One list instance for the fragment's lifetime: it is handed to the adapter in
     * setRecyclerView and LoadVideoTask refills it in place, so the adapter and updateViewEmpty
     * read the same data.
     */
    private ArrayList<Video> videosList = new ArrayList<>();
    private VideoStudioAdapter videoStudioAdapter;
    /**
     * Holds whichever rename or delete dialog was created last; each new prompt overwrites it.
     */
    private AlertDialog alert;
    /**
     * Parent fragment cast in onAttach; may be null when this fragment has no parent, so every use
     * below checks it first.
     */
    private IBaseListener baseListener;
    private FragmentVideosBinding binding;
    /**
     * Elapsed-realtime stamp of the last tap that onVideoSelected accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Attach context saved in onAttach and used for the adapter, popup menu, share chooser and
     * detail dialog.
     */
    private Context context = null;
    /**
     * A result arriving with this request code makes onActivityResult call onUpdate, which reloads
     * the list.
     */
    private static final int REQUEST_EDIT = 111;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_videos, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecorderCompletedCallback.getInstance().setListener(this);
        // Without these permissions nothing is loaded here and the list stays empty until
        // onUpdateUIPermissionGranted calls loadVideo.
        if (PermissionHelper.isPermissionGranted(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)) {
            loadVideo();
        }
        // The adapter is built even when no load ran, so later callbacks find one; the task's
        // onPostExecute is posted to the main thread and so runs only after this method returns.
        setRecyclerView(videosList);
        DeleteDoneCallback.getInstance().setListener(this);

        // Only the first storage path is measured; free space is total minus used, so 64 GB total
        // with 40 GB used shows 24 GB over 64 GB followed by the avai string.
        ArrayList<String> storagePaths = StorageUtils.getStorageDirectories(mContext);
        final long totalSpace = StorageUtils.getTotalSpace(storagePaths.get(0));
        final long freeSpace = totalSpace - StorageUtils.getUsedSpace(storagePaths.get(0));
        String availableSpace = Formatter.formatFileSize(mContext, freeSpace);
        String storageCapacity = Formatter.formatFileSize(mContext, totalSpace);
        binding.tvSpace.setText(availableSpace + "/" + storageCapacity + " " + getString(R.string.avai));
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // The fragment object outlives its view, so the list is emptied here and a recreated view
        // starts blank until the next load fills it.
        videosList.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadVideo() {
        // The recorder and the previews keep calling this fragment after its Home was closed; it
        // has no list to reload then, and the next Home loads from the database.
        if (!isAdded()) return;
        // The task keeps the context only weakly, and checks isAdded in both of its phases before
        // touching the fragment.
        LoadVideoTask loadVideoTask = new LoadVideoTask().setContext(requireContext());
        loadVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setRecyclerView(ArrayList<Video> list) {
        binding.videosRv.setLayoutManager(new LinearLayoutManager(mContext));
        videoStudioAdapter = new VideoStudioAdapter(this.context, list, this).setListener(this);
        binding.videosRv.setAdapter(videoStudioAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // getParentFragment returns null for a top-level fragment, which leaves baseListener null;
        // a parent that does not implement IBaseListener makes this cast throw ClassCastException.
        baseListener = (IBaseListener) getParentFragment();
    }

    @Override
    public void onRefresh() {
        loadVideo();
    }

    @Override
    public void onUpdateMultiSelected(int selectedSize) {
        if (baseListener != null) {
            baseListener.updateMultiFileSelected(selectedSize);
        }
    }

    @Override
    public void onVideoSelected(Video video) {
        // Ignore repeated taps within 300 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < Constants.TIME_THRESHOLD_BETWEEN_TWO_CLICKS) {
            return;
        }
        // The stamp is updated only after a tap passes the check, so a burst of taps is measured
        // from the last accepted one.
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent playIntent = new Intent(requireContext(), PlayActivity.class);
        // PlayActivity receives the file path, not the content uri, under the edit_video extra.
        playIntent.putExtra("edit_video", video.getPath());
        startActivity(playIntent);
    }

    @Override
    public void onVideoLongSelected(Video video) {
        if (baseListener != null) {
            // The count is read from the adapter before the parent is told to enable selection,
            // and notifyDataSetChanged redraws every row so the selection state shows.
            int totalSelected = videoStudioAdapter.getVideosSelected();
            baseListener.updateEnableMultiSelection();
            baseListener.updateMultiFileSelected(totalSelected);
            videoStudioAdapter.notifyDataSetChanged();
        }
    }

    public void shareVideo(Video video) {
        try {
            Uri uri;
            // Three uri sources: before Android N a plain file uri; from N while fromAndroidR() is
            // false, a FileProvider uri whose authority must match the provider declared in the
            // manifest; otherwise the stored content uri, returning silently when it is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (AppUtils.fromAndroidR()) {
                    if (video.uri == null) return;
                    uri = Uri.parse(video.uri);
                } else {
                    uri = FileProvider.getUriForFile(context, "com.dradaNex.videoeditor.videorecorder.screenrecorder.provider", new File(video.getPath()));

                }
            } else {
                uri = Uri.fromFile(new File(video.getPath()));
            }
            Intent shareIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .setType("video/*")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_intent_notification_title)));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @SuppressLint({"ResourceAsColor", "NonConstantResourceId"})
    @Override
    public void onVideoMoreSelected(Video video, ImageView view) {
        PopupMenu poup = new PopupMenu(context, view);
        MenuInflater inflater = poup.getMenuInflater();
        inflater.inflate(R.menu.popupmenu, poup.getMenu());
        // Returning true marks every click as handled, including ids that match no case.
        poup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.delete:
                    showAlertOptionDelete(video);
                    break;
                case R.id.rename:
                    showAlertOptionRename(video);
                    break;
                case R.id.share:
                    shareVideo(video);
                    break;
                case R.id.detail:
                    new ViewDialog().showDialog(context, video);
                    break;
            }
            return true;
        });
        poup.show();

    }

    @Override
    public void deleteComplete() {
        // Called through the DeleteDoneCallback singleton registered in onViewCreated.
        onRefresh();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showMultiSelection() {
        // Calls can arrive before setRecyclerView has built the adapter; they are ignored then.
        if (videoStudioAdapter == null) return;
        videoStudioAdapter.setMultiSelection(true);
        if (baseListener != null) {
            baseListener.updateEnableMultiSelection();
            videoStudioAdapter.notifyDataSetChanged();
        }
    }

    private void showAlertOptionRename(Video vid) {
        // In that mode renaming works only through the content uri, so a video without one is
        // refused before the dialog opens.
        if (AppUtils.fromAndroidR() && vid.uri == null) {
            Toast.makeText(requireContext(), R.string.msg_cannot_rename, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_new_folder, null);
        build.setView(view);
        EditText editText = view.findViewById(R.id.edtFolerName);
        // The box is prefilled with the title up to its last dot, so clip.mp4 shows clip.
        editText.setText(vid.title.substring(0, vid.title.lastIndexOf(".")));
        editText.setFilters(new InputFilter[]{Utils.filter});
        editText.selectAll();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns on each keystroke at 30 or more characters; it does not stop the
                // input.
                if (editText.getText().length() >= 30) {
                    ToastUtils.warning(requireContext(), getString(R.string.name_is_too_long));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        build.setTitle(getString(R.string.rename))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    String name = editText.getText().toString().trim();
                    String oldPath = vid.getPath();
                    String extension = FileUtil.getFileExtension(oldPath);
                    // Keeps the directory and the old extension: renaming /x/Movies/clip.mp4 to
                    // trip gives /x/Movies/trip.mp4.
                    String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator))
                            + File.separator
                            + name + "." + extension;
                    File oldFile = new File(oldPath);
                    File newFile = new File(newPath);
                    // Checks run in order empty, already existing, special characters; each early
                    // return skips the keyboard hiding below, though the builder's button still
                    // closes the dialog.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_empty));
                        return;
                    }
                    if (new File(newPath).exists()) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_exist));
                        return;
                    }
                    if (Utils.isStringHasCharacterSpecial(name)) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_error));
                        return;
                    }
                    long result;
                    // Both routes reduce to 0 for failure and nonzero for success; the file route
                    // also updates the media content provider, but only after renameTo succeeds.
                    if (AppUtils.fromAndroidR()) {
                        result = AppUtils.updateRenameVideo(newPath, Uri.parse(vid.uri), requireContext());
                    } else {
                        result = oldFile.renameTo(newFile) ? 1 : 0;
                        if (result != 0L) {
                            AppUtils.renameVideoContentProvider(oldFile.getAbsolutePath(), name, requireContext(), newPath);
                        }
                    }

                    if (result == 0) {
                        Toast.makeText(requireContext(), R.string.msg_rename_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        // The in-memory video and its database row get the new name and path
                        // before the reload, since onRefresh reads from the database.
                        vid.title = new File(newPath).getName();
                        vid.path = newPath;
                        DatabaseHelper.getInstance(requireContext()).updateVideo(vid);
                        onRefresh();
                    }
                    // The keyboard is hidden explicitly because the dialog window asks for it to
                    // be shown.
                    KeyboardUtil.hideKeyboard(requireContext(), editText);
                    dialog.dismiss();
                }).setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {
                    KeyboardUtil.hideKeyboard(requireContext(), editText);
                    dialog.dismiss();
                });
        alert = build.create();
        if (alert.getWindow() != null) {
            // Showing the keyboard at once, with the prefilled name selected, lets typing replace
            // the old name directly.
            alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        alert.show();
    }

    private void showAlertOptionDelete(Video vid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.message_delete_file))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    // The database row is removed only when AppUtils.deleteVideo reports a nonzero
                    // result, so a failed delete keeps the entry listed.
                    long result = AppUtils.deleteVideo(requireContext(), vid);
                    if (result == 0) {
                        Toast.makeText(requireContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        DatabaseHelper.getInstance(requireContext()).deleteVideo(vid);
                        ToastUtils.success(requireContext(), R.string.delete_succes);
                        onRefresh();
                    }
                }).setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            onUpdate();
        }
    }

    @Override
    public void onUpdate() {
        // Selection mode is closed before reloading so the parent's selection UI is reset along
        // with the list.
        if (videoStudioAdapter.isMultiSelection()) {
            if (baseListener != null) {
                baseListener.onCloseMultiSelection();
            }
        }
        loadVideo();
    }

    @Override
    public void renameSuccess() {
        onRefresh();
    }

    @Override
    public void onUpdateUIPermissionGranted() {
        loadVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void deleteFileEdit(ArrayList<Video> videos) {
        // Nothing happens when detached or when the selection is null or empty; in particular no
        // reload is started.
        if (!isAdded() || videos == null || videos.size() == 0) return;
        for (Video v : videos) {
            // Entries without a content uri in that mode are skipped and stay in both storage and
            // the database.
            if (AppUtils.fromAndroidR() && v.uri == null) continue;
            long result = AppUtils.deleteVideo(requireContext(), v);
            // delete from database
            if (result != 0) {
                DatabaseHelper.getInstance(requireContext()).deleteVideo(v);
            }
        }
        // The reload and closing of selection mode happen once after the loop, whatever each
        // item's result was.
        loadVideo();
        if (baseListener != null) {
            baseListener.onCloseMultiSelection();
        }
    }

    @Override
    public void selectAll() {
        if (videoStudioAdapter == null) return;
        // Selecting all is left to the adapter; the parent's count is updated only through the
        // adapter's callbacks.
        videoStudioAdapter.setSelectAll();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearMultiSelection() {
        if (videoStudioAdapter == null) return;
        // The selection is emptied before the mode is turned off.
        videoStudioAdapter.unSelectAll();
        videoStudioAdapter.setMultiSelection(false);
    }

    @Override
    public void shareMultiSelection() {
        if (videoStudioAdapter == null) return;
        // Uris are built only when something is selected; entries lacking a content uri are
        // dropped, so fewer uris than selected items can reach FileUtil.share.
        if (videoStudioAdapter.getVideosSelected() > 0) {
            ArrayList<Uri> arrUri = new ArrayList<>();
            ArrayList<Video> selectedVideos = videoStudioAdapter.getFilesSelected();
            for (Video v : selectedVideos) {
                if (AppUtils.fromAndroidR()) {
                    if (v.getUri() == null) continue;
                    arrUri.add(Uri.parse(v.getUri()));
                } else {
                    arrUri.add(FileProviderHelper.getUriFromFile(requireContext(), new File(v.getPath())));
                }

            }
            FileUtil.share(requireContext(), arrUri);
        } else {
            ToastUtils.warning(requireContext(), getString(R.string.no_item_selected));
        }
    }

    @Override
    public void deleteMultiSelection() {
        if (videoStudioAdapter == null) return;
        if (videoStudioAdapter.getVideosSelected() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.message_delete_file))
                    .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                        // The selected videos are read when OK is pressed, not when the dialog
                        // opened.
                        deleteFileEdit(videoStudioAdapter.getFilesSelected());
                    }).setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
            alert = builder.create();
            alert.show();
        } else {
            ToastUtils.warning(requireContext(), getString(R.string.no_item_selected));
        }
    }

    @Override
    public boolean isMultiSelection() {
        if (videoStudioAdapter == null) return false;
        // Reports false until setRecyclerView has created the adapter.
        return videoStudioAdapter.isMultiSelection();
    }

    @Override
    public void updateViewEmpty() {
        // binding is null until onCreateView has run, so early calls return without change.
        if (binding == null || binding.viewNoFile == null) return;
        binding.viewNoFile.setVisibility(videosList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner task, so it reaches the fragment's binding, list and adapter; the progress bar it
     * shows in onPreExecute is hidden only in onPostExecute while the fragment is still added.
     */
    public class LoadVideoTask extends AsyncTask<Void, Void, List<Video>> {
        private WeakReference<Context> weakReference;

        public LoadVideoTask setContext(Context context) {
            weakReference = new WeakReference<Context>(context);
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Video> doInBackground(Void... params) {
            // Returns null when the fragment is detached or the weakly held context has been
            // collected.
            if (VideoFragment.this.isAdded()) {
                Context mContext = weakReference.get();
                if (mContext != null) {
                    return DatabaseHelper.getInstance(mContext).getAllVideos();
                }
            }
            return null;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPostExecute(videos);
            // A result that arrives after the fragment was detached is discarded and the list is
            // left untouched.
            if (VideoFragment.this.isAdded()) {
                videosList.clear();
                videosList.addAll(videos);
                // The refilled list is handed back to the adapter, then the empty view is set from
                // its new size.
                videoStudioAdapter.setList(videosList);
                binding.progressBar.setVisibility(View.GONE);
                updateViewEmpty();
            }
        }
    }
}
