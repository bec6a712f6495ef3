/*
 * Shows the screenshots stored in the app database in a three-column grid and reloads them after
 * capture, conversion, deletion, permission or detail-screen events. onViewCreated registers this
 * fragment with the three getInstance() callbacks, loads the images if storage and audio
 * permissions are granted, and builds the adapter over the shared images list. loadImage starts a
 * LoadImageTask, which reads every image row off the main thread and then refills that same list
 * on the main thread. The select-all, share and delete actions work on the adapter's current
 * selection and report selection counts to a parent HomeFragment through IBaseListener.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.adapter.ImageAdapter;
import com.dradanex.screenrecorder.base.BaseTabFragment;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.constant.Constants;
import com.dradanex.screenrecorder.databinding.ScreenFragmentBinding;
import com.dradanex.screenrecorder.fragment.DetailsImageFragment;
import com.dradanex.screenrecorder.listener.IBaseListener;
import com.dradanex.screenrecorder.listener.OnCaptureScreenListener;
import com.dradanex.screenrecorder.listener.OnConvertDoneListener;
import com.dradanex.screenrecorder.listener.callback.ConvertDoneCallback;
import com.dradanex.screenrecorder.listener.callback.DeleteDoneCallbackFromShareImage;
import com.dradanex.screenrecorder.listener.callback.OnDeleteDoneListener;
import com.dradanex.screenrecorder.listener.callback.ScreenCaptureCallback;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.helper.FileProviderHelper;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.FileUtil;
import com.dradanex.screenrecorder.utils.PermissionHelper;
import com.dradanex.screenrecorder.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotFragment extends BaseTabFragment implements
        SwipeRefreshLayout.OnRefreshListener, ImageAdapter.IImageAdapterListener,
        OnConvertDoneListener, OnCaptureScreenListener, OnDeleteDoneListener,
        DetailsImageFragment.onDetailsImageListener {

    /**
     * Only matched in onActivityResult, where a result with this code empties the list and reloads
     * it from the database.
     */
    private static final int REQUEST_DELETE = 111;

    /**
     * Set only when the parent fragment is a HomeFragment and null otherwise, so every use checks
     * it first.
     */
    private IBaseListener baseListener;

    private ScreenFragmentBinding binding;

    private ImageAdapter imageAdapter;

    /**
     * One list object is shared by the adapter, DetailsImageFragment and LoadImageTask, which
     * clears and refills it in place instead of replacing it.
     */
    private ArrayList<Image> images = new ArrayList<>();

    /**
     * Holds the elapsedRealtime of the last accepted tap, used to debounce onImageSelected.
     */
    private long mLastClickTime = 0;


    public static ScreenShotFragment newInstance() {
        return new ScreenShotFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast succeeds only because HomeFragment implements IBaseListener; any other parent
        // leaves baseListener null.
        if (getParentFragment() instanceof HomeFragment) {
            baseListener = ((IBaseListener) getParentFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because setRecyclerView and LoadImageTask reach the progress bar, empty
        // view and grid through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.screen_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {
    }


    @Override
    public void onRefresh() {
        loadImage();
    }


    @Override
    public void selectAll() {
        // The adapter is null until onViewCreated runs setRecyclerView, so a call from the parent
        // before then does nothing.
        if (imageAdapter == null) {
            return;
        }
        imageAdapter.setSelectAll();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void clearMultiSelection() {
        if (imageAdapter == null) {
            return;
        }
        imageAdapter.unSelectAll();
        imageAdapter.setMultiSelection(false);
    }

    @Override
    public void shareMultiSelection() {
        if (imageAdapter == null) {
            return;
        }
        if (imageAdapter.getImagesSelected() > 0) {
            ArrayList<Uri> list = new ArrayList<>();
            for (Image image : imageAdapter.getFilesSelected()) {
                // From Android R on, only the stored content Uri string is shared, and images
                // without one are skipped. Three selected images with one null Uri therefore share
                // two. Earlier versions build a FileProvider Uri from the file path instead.
                if (AppUtils.fromAndroidR()) {
                    if (image.getUri() == null) {
                        continue;
                    }
                    list.add(Uri.parse(image.getUri()));
                } else {
                    list.add(FileProviderHelper.getUriFromFile(requireContext(), new File(image.getPath())));
                }
            }
            FileUtil.share(requireContext(), list);
        } else {
            ToastUtils.warning(requireContext(), getString(R.string.no_item_selected));
        }
    }

    @Override
    public void deleteMultiSelection() {
        if (imageAdapter == null) {
            return;
        }
        // The selection is captured before the dialog opens, so OK deletes the images that were
        // selected when it was shown.
        final ArrayList<Image> fileHolders = imageAdapter.getFilesSelected();
        if (fileHolders.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.message_delete_file))
                    .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                        // The dialog can be confirmed after the fragment has detached, when
                        // requireContext would throw, so the deletion runs only while the fragment
                        // is added.
                        if (isAdded()) {
                            for (Image fileHolder : fileHolders) {
                                // The database row is removed only when deleteImage returns a
                                // non-zero id. A zero result keeps the row, so the image comes
                                // back on the reload below.
                                long id = AppUtils.deleteImage(requireContext(), fileHolder);
                                if (id != 0) {
                                    DatabaseHelper.getInstance(requireContext()).deleteImage(fileHolder);
                                }
                            }
                            loadImage();
                            if (baseListener != null) {
                                baseListener.onCloseMultiSelection();
                            }
                        }
                    }).setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } else {
            ToastUtils.warning(requireContext(), getString(R.string.no_item_selected));
        }
    }

    @Override
    public boolean isMultiSelection() {
        if (imageAdapter == null) {
            return false;
        }
        return imageAdapter.isMultiSelection();
    }

    @Override
    public void updateViewEmpty() {
        // Shows the no-file view when the list is empty and hides it otherwise. LoadImageTask
        // calls this after each load.
        if (binding != null && binding.viewNoFile != null)
            binding.viewNoFile.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each later event from these callbacks reaches one of the listener methods at the end of
        // the class, and every one of them reloads the grid.
        ScreenCaptureCallback.getInstance().setListener(this);
        ConvertDoneCallback.getInstance().setListener(this);
        // Without all three permissions nothing loads here, and onUpdateUIPermissionGranted starts
        // the load once they are granted.
        if (PermissionHelper.isPermissionGranted(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)) {
            // The task's onPostExecute needs imageAdapter. It can only run after onViewCreated
            // returns on the main thread, and by then setRecyclerView below has created the
            // adapter.
            loadImage();
        }
        // The adapter is built even when nothing is loading, over the possibly empty shared list,
        // so later loads only refill that list.
        setRecyclerView(images);
        DeleteDoneCallbackFromShareImage.getInstance().setListener(this);
    }


    private void loadImage() {
        // Capture and the preview keep calling this fragment after its Home was closed; it has no
        // grid to reload then, and the next Home loads from the database.
        if (!isAdded()) return;
        // Runs on the thread pool rather than the serial default, so several loads can overlap.
        // Each one clears and refills the list when it finishes, and the last to finish wins.
        new LoadImageTask().setContext(requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void showMultiSelection() {
        if (imageAdapter == null) {
            return;
        }
        // Puts the adapter into selection mode. The parent then updates its multi-selection
        // controls before the grid redraws.
        imageAdapter.setMultiSelection(true);
        if (baseListener != null) {
            baseListener.updateEnableMultiSelection();
            imageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Empties the shared list as the view goes, because the next onViewCreated builds a new
        // adapter over it.
        images.clear();
        super.onDestroyView();
    }


    private void setRecyclerView(ArrayList<Image> images) {
        imageAdapter = new ImageAdapter(requireContext(), images).setListener(this);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        // Native ad items span all three columns and every other item takes one cell, so ads sit
        // on their own row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // view type 1 takes the full row
                if (imageAdapter.getItemViewType(i) == ImageAdapter.NATIVE_AD_VIEW_TYPE)
                    return 3;
                return 1;
            }
        });
        binding.videosRv.setLayoutManager(manager);
        binding.videosRv.setAdapter(imageAdapter);
    }


    @Override
    public void onImageSelected(Image fileHolder) {
        // Taps closer together than the threshold are dropped. If the accepted tap was at 1000 ms,
        // a tap at 1000 + threshold − 1 ms is ignored, and the timestamp moves only when a tap is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < Constants.TIME_THRESHOLD_BETWEEN_TWO_CLICKS) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Passes the shared list and this fragment as the details listener, so the detail screen
        // can trigger updateImage.
        addFragment(DetailsImageFragment.newInstance(images, fileHolder, this), R.id.root, TypeAnim.FADE_IN);
    }

    @Override
    public void onImageLongSelected(Image fileHolder) {
        if (baseListener != null) {
            // The adapter has already handled the long press, so its current selection count is
            // sent to the parent after multi-selection is enabled there.
            int imageSelected = imageAdapter.getImagesSelected();
            baseListener.updateEnableMultiSelection();
            baseListener.updateMultiFileSelected(imageSelected);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateMultiSelected(int imageSelected) {
        if (baseListener != null) {
            baseListener.updateMultiFileSelected(imageSelected);
        }
    }


    /**
     * An inner, non-static class, so it uses the fragment's binding, images and adapter directly.
     * It holds only the Context through a weak reference.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, List<Image>> {

        private WeakReference<Context> contextWeakReference;

        public LoadImageTask setContext(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread when the task is executed, so the spinner appears before any
            // background work starts.
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Image> doInBackground(Void... voids) {
            Context context = contextWeakReference.get();
            if (context != null) {
                // The database result is copied into a new list. null is returned if the Context
                // has already been collected.
                return new ArrayList<>(DatabaseHelper.getInstance(context).getAllImages());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Image> fileHolders) {
            super.onPostExecute(fileHolders);
            // The task can finish after the fragment has detached, and then the grid is left
            // untouched.
            if (isAdded()) {
                images.clear();
                images.addAll(fileHolders);
                // Passes the same shared list back to the adapter after it has been refilled in
                // place.
                imageAdapter.setList(images);
                binding.progressBar.setVisibility(View.GONE);
                updateViewEmpty();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE) {
            images.clear();
            loadImage();
        }
    }

    @Override
    public void onUpdate() {
        // onPostExecute clears the list again before filling it, so clearing here first still ends
        // in the same list as a plain reload.
        images.clear();
        loadImage();
    }


    @Override
    public void onUpdateCapture() {
        loadImage();
    }

    @Override
    public void updateImage() {
        // Goes through onRefresh, which is the same database reload that the swipe gesture
        // triggers.
        onRefresh();
    }

    @Override
    public void onUpdateUIPermissionGranted() {
        loadImage();
    }

    @Override
    public void onDeleteComplete() {
        // Clears the list and reloads it from the database once the deletion has finished.
        images.clear();
        loadImage();
    }

}
