/*
 * Shows one image full-screen with its title and lets the user view its details, rename, share or
 * delete it. newInstance puts the image list, the current image and a callback straight into
 * fields. initViews closes the fragment when any of them is null, which is the case whenever it
 * was built without newInstance. Glide loads the picture behind a small thumbnail. Rename and
 * delete change the file first, then the local database record, then call the callback; delete
 * also closes the screen.
 */
package com.dradanex.screenrecorder.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.databinding.FragmentDetailsImageBinding;
import com.dradanex.screenrecorder.helper.KeyboardUtil;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.FileUtil;
import com.dradanex.screenrecorder.utils.ToastUtils;
import com.dradanex.screenrecorder.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class DetailsImageFragment extends BaseFragment implements View.OnClickListener {
    private FragmentDetailsImageBinding binding;
    private Image currentItem;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Called after a successful rename as well as after a delete, both through onDeleteComplete.
     */
    private onDetailsImageListener listener;


    public interface onDetailsImageListener {
        void onDeleteComplete();
    }

    /**
     * The fields are set on this object only and not saved in arguments. The list reference is
     * stored as given, so later changes to the caller's list show here.
     */
    public static DetailsImageFragment newInstance(ArrayList<Image> images, Image currentImage, onDetailsImageListener listener) {
        DetailsImageFragment fragment = new DetailsImageFragment();
        fragment.images = images;
        fragment.currentItem = currentImage;
        fragment.listener = listener;
        return fragment;
    }


    @Override
    public void onUpdateUIPermissionGranted() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_details_image, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {
        // Any missing input pops this fragment before the binding is used, so the handlers below
        // can rely on currentItem and listener having been set.
        if (currentItem == null || images == null || listener == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        binding.textTitle.setText(currentItem.getTitle());
        initListener();
        loadImage();
    }

    private void loadImage() {
        String path = currentItem.getPath();
        // The signature makes Glide's cache key depend on the image's dateAdded, so cached data is
        // reused only while that value matches. DiskCacheStrategy.ALL keeps both the source and
        // the decoded result on disk. The placeholder and the error image are the same drawable.
        RequestOptions requestOptionsOriginal = new RequestOptions()
                .signature(new MediaStoreSignature("/*", currentItem.getDateAdded(), 0))
                .placeholder(R.drawable.picture)
                .error(R.drawable.picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                ;
        Glide.with(requireContext())
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        binding.progressCircular.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        binding.progressCircular.setVisibility(View.GONE);
                        return false;
                    }
                })
                .thumbnail(Glide.with(requireContext())
                        .load(path)
                        .apply(RequestOptions.overrideOf(100, 100)))
                .apply(requestOptionsOriginal)
                .into(binding.image);
    }

    private void initListener() {
        binding.detailsBtn.setOnClickListener(this);
        binding.viewDel.setOnClickListener(this);
        binding.renameBtn.setOnClickListener(this);
        binding.shareBtn.setOnClickListener(this);
        binding.backBtn.setOnClickListener(this);
    }

    /**
     * Nothing is shared when there is no current item or it has no path; otherwise both the path
     * and the uri are passed on.
     */
    private void shareImage() {
        if (currentItem == null || currentItem.getPath() == null) return;
        AppUtils.shareImage(requireContext(), currentItem.getPath(), currentItem.getUri());
    }



    /**
     * An inner class, so it can read the fragment's currentItem and call its getString. It lists
     * path, title, size and creation time in a dialog closed by tv_close or by cancelling.
     */
    public class ViewDialog {
        public void showDialog(Activity activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_custom);

            TextView info = dialog.findViewById(R.id.location_info);
            info.setText(activity.getString(R.string.location_image) + ": " + currentItem.getPath());

            TextView nameImage = dialog.findViewById(R.id.name_image_info);
            nameImage.setText(activity.getString(R.string.name) + ": " + currentItem.getTitle());

            TextView size = dialog.findViewById(R.id.size_info);
            // Turns the raw byte count into a short readable size, e.g. 1500000 bytes shows as
            // roughly 1.5 MB.
            String fileSize = Formatter.formatFileSize(activity, currentItem.getSize());
            size.setText(activity.getString(R.string.size) + ": " + fileSize);

            TextView createDate = dialog.findViewById(R.id.date_added);
            // createdAt is read as a field and shown to the minute with the given pattern.
            createDate.setText(getString(R.string.date_added) + ": " + AppUtils.convertLongToStringDate(currentItem.createdAt, "yyyy-MM-dd HH:mm"));

            dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The details button does nothing while there is no current image.
        switch (v.getId()) {
            case R.id.details_btn:
                if (currentItem == null) return;
                new ViewDialog().showDialog(requireActivity());
                break;

            case R.id.viewDel:
                allowDelete();
                break;

            case R.id.rename_btn:
                allowRename();
                break;

            case R.id.shareBtn:
                shareImage();
                break;

            case R.id.back_btn: {
                // Back pops this fragment's own manager, while delete pops the activity's support
                // manager.
                getFragmentManager().popBackStack();
                break;
            }
        }
    }

    /**
     * Compares the name, ignoring case, with the part of each title before its first dot, e.g.
     * "Shot.1.png" is compared as "shot". Returns false on the first match, and true for an empty
     * list.
     */
    private boolean checkNameFileValid(String name) {
        boolean valid = true;
        for (Image it : images) {
            if (it.getTitle().trim().split("\\.")[0].toLowerCase().equals(name.toLowerCase())) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    private void allowRename() {
        if (currentItem == null) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        // The folder-name dialog layout is reused as the rename input.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_folder, null);
        alert.setView(parent);
        final EditText editText = parent.findViewById(R.id.edtFolerName);
        // Removes the extension from the last dot. A title without a dot is kept whole.
        int dot = currentItem.title.lastIndexOf(".");
        String oldName = dot < 0 ? currentItem.title : currentItem.title.substring(0, dot);
        editText.setText(oldName);
        editText.setFilters(new InputFilter[]{Utils.filter});
        // This replaces the filter array set just above, so it holds both: special characters are
        // dropped as typed and the name stops at 30 characters.
        editText.setFilters(new InputFilter[]{Utils.filter, new InputFilter.LengthFilter(30)});
        // The cursor is put at the end, then selectAll selects the whole name so that typing
        // replaces it.
        editText.setSelection(oldName.length());
        editText.selectAll();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length filter caps the text at 30, so this warning fires on every change
                // made while the text is at the cap.
                if (editText.getText().length() >= 30)
                    ToastUtils.warning(getContext(), getString(R.string.name_is_too_long));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alert.setTitle(getString(R.string.rename))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // The new path keeps the old directory and extension, e.g. dir/a.png renamed
                    // to "b" becomes dir/b.png.
                    String newName = editText.getText().toString().trim();
                    String oldPath = currentItem.getPath();
                    String type = FileUtil.getFileExtension(oldPath);
                    String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator)) + File.separator + newName + '.' + type;
                    File fileFrom = new File(oldPath);
                    File fileTo = new File(newPath);
                    long status;
                    // The checks run in this order: empty, target exists, special characters. Each
                    // shows a warning and returns before the keyboard is hidden.
                    if (TextUtils.isEmpty(newName)) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_empty));
                        return;
                    } else if (new File(newPath).exists()) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_exist));
                        return;
                    } else if (Utils.isStringHasCharacterSpecial(newName)) {
                        ToastUtils.warning(requireContext(), getString(R.string.file_name_error));
                        return;
                    }

                    // From Android R the rename goes through the image's content uri. Before that
                    // the file is renamed directly, and the media store entry is updated only if
                    // that succeeded. A status of 0 means failure on both paths.
                    if (AppUtils.fromAndroidR()) {
                        status = AppUtils.updateRenameImage(newPath, Uri.parse(currentItem.uri), requireContext());
                    } else {
                        status = fileFrom.renameTo(fileTo) ? 1L : 0L;
                        if (status != 0) {
                            AppUtils.renameImageContentProvider(fileFrom.getAbsolutePath(), newName, requireContext(), newPath);

                        }
                    }


                    if (status == 0) {
                        Toast.makeText(requireContext(), getString(R.string.msg_rename_failed), Toast.LENGTH_SHORT).show();
                    } else {

                        // On success the title, the model's path and the database row all take the
                        // new name, and the listener is told so the caller can refresh.
                        binding.textTitle.setText(fileTo.getName());
                        currentItem.setTitle(fileTo.getName());
                        currentItem.setPath(fileTo.getAbsolutePath());

                        DatabaseHelper.getInstance(requireContext()).updateImage(currentItem);

                        if (listener != null)
                            listener.onDeleteComplete();
                    }
                    KeyboardUtil.hideKeyboard(requireContext(), editText);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {
                    KeyboardUtil.hideKeyboard(requireContext(), editText);
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alert.create();
        // The window can be null here; when it exists, SOFT_INPUT_STATE_VISIBLE opens the keyboard
        // together with the dialog.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    private void allowDelete() {
        if (currentItem == null) return;

        // setCancelable(false) means only Yes or No closes this dialog.
        new AlertDialog.Builder(requireContext()).setTitle(getResources().getString(R.string.delete_image_title)).setMessage(getResources().getString(R.string.delete_image_message))
                .setCancelable(false).setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
            // A status of 0 means the delete failed and the screen stays open. Otherwise the
            // database row is removed and the listener is called before the fragment is popped.
            long status = AppUtils.deleteImage(requireContext(), currentItem);

            if (status == 0) {
                Toast.makeText(requireContext(), getString(R.string.msg_delete_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), getString(R.string.delete_succes), Toast.LENGTH_SHORT).show();
                DatabaseHelper.getInstance(requireContext()).deleteImage(currentItem);
                if (listener != null) {
                    listener.onDeleteComplete();
                }
                requireActivity().getSupportFragmentManager().popBackStack();
            }
            dialog.dismiss();

        }).setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
    }


    @Override
    public void onBackPressed() {

    }
}
