/*
 * Shows a grid of images from a list that mixes ad placeholder entries (Image objects flagged
 * isAds) with real images, and tracks which images are selected in a multi-select mode. The
 * constructor and setList copy the incoming images into the adapter's own list and insert
 * placeholders through intList. sort reorders a caller list and rebuilds the adapter's list with
 * placeholders at a different spacing. getItemViewType reads the isAds flag, so the view type,
 * holder class and binding all follow where the placeholders sit. Selection is stored on the Image
 * objects themselves; click, long-press and select-all handlers change it and report the new count
 * to the listener.
 */
package com.dradanex.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.constant.Constants;
import com.dradanex.screenrecorder.listener.IMultiSelectionAdapterListener;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemViewHolder> implements IMultiSelectionAdapterListener {
    public static final int ITEM_VIEW_TYPE = 0;
    public static final int NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Next insertion index used by intList; it is reset to 9 at the start of each call, so it
     * carries no meaning between calls.
     */
    private int positionAds;
    /**
     * Ads are read once, at construction, from the shared loaded-ads singleton; binding picks one
     * by position modulo this list's size.
     */
    private List<UnifiedNativeAd> unifiedNativeAds;
    private Context context;
    /**
     * Last sort key and direction applied by sort. Both start at 0, so a first sort call whose two
     * arguments are both 0 returns at once and sorts nothing.
     */
    private int current_desSort, current_sortBy;

    /**
     * Counts every image whose selected flag is set by scanning the whole list; it gives the same
     * result as getSelectedCount.
     */
    public int getImagesSelected() {
        return getFilesSelected().size();
    }

    public interface IImageAdapterListener {
        void onImageSelected(Image image);

        void onImageLongSelected(Image image);

        void onUpdateMultiSelected(int count);
    }

    /**
     * Replaces the shown images with the entries of list plus fresh ad placeholders; the caller's
     * list itself is not changed.
     */
    public void setList(ArrayList<Image> list) {

        if (images != null) {
            images.clear();
            images.addAll(list);
            intList(images);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection on every real image and skips placeholders. The listener is not told
     * the new count.
     */
    public void unSelectAll() {
        if (images != null) {
            for (Image image : images) {
                if (image.isAds) {
                    continue;
                }
                image.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Number of real images, which isSelectAll uses as the target for a full selection.
     */
    private int getCountNotContainAds() {
        int count = 0;
        for (Image image : images) {
            if (!image.isAds) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adapter-owned list that mixes real images and placeholders; every position index in this
     * class refers to it.
     */
    private ArrayList<Image> images;
    private IImageAdapterListener listener = null;

    public ImageAdapter(Context context, ArrayList<Image> images) {
        this.images = new ArrayList<>();
        this.images.addAll(images);
        // Ad slots go into the adapter's own copy, so the caller's list is left unchanged.
        intList(this.images);
        this.context = context;
        this.unifiedNativeAds = MyNativeLoadedList.getInstance().getAll();
    }

    /**
     * Inserts a placeholder at index 9 and then every 19 indices after it, but only when the ad
     * singleton holds at least one loaded ad. Each insertion grows arr, and the loop checks the
     * grown size. With 30 images, placeholders land at 9 (size becomes 31) and at 28 (size 32),
     * and then 47 ends the loop.
     */
    private void intList(ArrayList<Image> arr) {
        positionAds = 9;
        if (MyNativeLoadedList.getInstance().getAll().isEmpty()) {
            return;
        }
        while (positionAds < arr.size()) {
            arr.add(positionAds, new Image(true));
            positionAds = positionAds + 19;
        }
    }

    /**
     * Sorts list in place, clears every selection, and makes the sorted list plus placeholders the
     * adapter's new content. A call with the same key and direction as the last one returns early
     * and leaves both the list and the view unchanged.
     */
    public void sort(int current_desSort, int current_sortBy, List<Image> list) {
        if (this.current_desSort == current_desSort && this.current_sortBy == current_sortBy) {
            return;
        }
        this.current_desSort = current_desSort;
        this.current_sortBy = current_sortBy;
        // Flags are reset on every current entry, placeholders included, so no image is still
        // selected after the reorder.
        for (Image item : images) {
            item.isSelected = false;
        }
        images.clear();
        //sort list
        Collections.sort(list, (o1, o2) -> {
            // Time and size compare with explicit 1/-1 results. Any sortBy other than time added
            // or name falls through to the size branch.
            if (current_sortBy == Constants.SORT_BY_TIME_ADDED) {
                // Equal values compare as 0, as the sort's contract asks; otherwise the sort may
                // throw.
                if (o1.getDateAdded() == o2.getDateAdded()) {
                    return 0;
                }
                if (current_desSort == Constants.SORT_BY_DIRECTION_ASC) {
                    // In ascending order, dates 5 and 8 compare as -1, so the older item comes
                    // first; descending order reverses this.
                    return o1.getDateAdded() >= o2.getDateAdded() ? 1 : -1;
                } else {
                    return o1.getDateAdded() <= o2.getDateAdded() ? 1 : -1;
                }
            } else if (current_sortBy == Constants.SORT_BY_NAME) {
                if (current_desSort == Constants.SORT_BY_DIRECTION_ASC) {
                    // A null title sorts before every other title (after them, descending), so
                    // the order stays consistent.
                    return o1.getTitle() != null && o2.getTitle() != null ? o1.getTitle().compareTo(o2.getTitle()) : Boolean.compare(o1.getTitle() != null, o2.getTitle() != null);
                } else {
                    return o1.getTitle() != null && o2.getTitle() != null ? o2.getTitle().compareTo(o1.getTitle()) : Boolean.compare(o2.getTitle() != null, o1.getTitle() != null);
                }

            } else {
                if (o1.getSize() == o2.getSize()) {
                    return 0;
                }
                if (current_desSort == Constants.SORT_BY_DIRECTION_ASC) {
                    return o1.getSize() >= o2.getSize() ? 1 : -1;
                } else {
                    return o1.getSize() <= o2.getSize() ? 1 : -1;
                }
            }
        });
        // Placeholders here go at 9 and then every 10 positions of the grown list. With 25 images
        // they land at 9 (size 26) and 19 (size 27), and then 29 ends the loop.
        images.addAll(list);
        int position = 9;
        if (!MyNativeLoadedList.getInstance().getAll().isEmpty()) {
            while (position < images.size()) {
                images.add(position, new Image(true));
                position = position + 10;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void setSelectAll() {
        // Works as a toggle. If every real image is already selected it deselects them all;
        // otherwise it selects them all. With no real images the list counts as fully selected, so
        // the call deselects.
        boolean selectAll = !isSelectAll();
        for (Image item : images) {
            if (item.isAds) {
                continue;
            }
            item.setSelected(selectAll);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUpdateMultiSelected(getImagesSelected());
        }
    }

    /**
     * When true, each real item shows its checkbox and a tap toggles its selection instead of
     * opening the image.
     */
    private boolean isMultiSelection = false;

    @Override
    public void setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectAll() {
        // Placeholders are never selected by this class's handlers, so the selected count can be
        // compared directly with the real-image count.
        return getFilesSelected().size() == getCountNotContainAds();
    }

    @Override
    public boolean isMultiSelection() {
        return isMultiSelection;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            View adLayout = inflater
                    .inflate(R.layout.item_native_image_adapter, parent, false);
            return new NativeAdsViewHolder(adLayout);
        }
        // Use a different layout when a content view type is requested.
        View contentLayout = inflater
                .inflate(R.layout.layout_item_image_studio, parent, false);
        return new ItemViewHolder(contentLayout);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows each entry's isAds flag rather than a fixed position pattern, so
        // it stays right after intList or sort inserts placeholders.
        if (images.get(position).isAds) {
            return NATIVE_AD_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Real images get a thumbnail, a checkbox and click handlers; placeholders skip this block
        // and are handled by the ad branch below.
        final Image image = images.get(position);
        if (!image.isAds) {
            if (image.getPath() != null) {
                // Loads a 300x300 center-cropped thumbnail. The signature includes the date added,
                // so a different date makes Glide treat the image as a new cache entry.
                Glide.with(context)
                        .load(image.getPath())
                        .transform(new CenterCrop())
                        .signature(new MediaStoreSignature("/*", image.getDateAdded(), 0))
                        .override(300, 300)
                        .into(holder.ivThumbnail);
            }
            holder.cbSelect.setVisibility(isMultiSelection ? View.VISIBLE : View.GONE);
            holder.cbSelect.setChecked(image.isSelected);
            // The handlers capture this image and the position at bind time. With no listener set,
            // a tap does nothing, and a long press still turns multi-select on but toggles
            // nothing.
            holder.itemView.setOnClickListener(view -> {
                if (image.isAds) {
                    return;
                }
                if (listener != null) {
                    if (isMultiSelection) {
                        image.setSelected(!image.isSelected);
                        holder.cbSelect.setChecked(image.isSelected);
                        notifyItemChanged(position);
                        listener.onUpdateMultiSelected(getImagesSelected());
                    } else {
                        listener.onImageSelected(image);
                    }
                }

            });
            holder.itemView.setOnLongClickListener(view -> {
                if (image.isAds) {
                    return false;
                }
                // A long press enters multi-select mode and toggles the pressed image; the full
                // refresh then shows checkboxes on every item.
                isMultiSelection = true;
                if (listener != null) {
                    image.setSelected(!image.isSelected);
                    holder.cbSelect.setChecked(image.isSelected);
                    listener.onImageLongSelected(image);
                    notifyDataSetChanged();
                }
                // The long press is consumed, so no click follows it to toggle the image back.
                return true;
            });
        }

        int viewType = getItemViewType(position);
        // The ad is picked by position modulo the ad count, so with 3 loaded ads a placeholder at
        // position 28 shows ad 1. With no loaded ads the ad view is hidden and the row stays
        // empty.
        if (viewType == NATIVE_AD_VIEW_TYPE && !unifiedNativeAds.isEmpty() && image.isAds) {
            UnifiedNativeAd nativeAd = unifiedNativeAds.get(position % unifiedNativeAds.size());
            NativeAdsViewHolder adHolder = (NativeAdsViewHolder) holder;
            adHolder.adView.setVisibility(View.VISIBLE);
            HNativeAdUtils.populateNativeAdView(nativeAd, adHolder.adView);
        } else if (viewType == NATIVE_AD_VIEW_TYPE) {
            NativeAdsViewHolder adHolder = (NativeAdsViewHolder) holder;
            adHolder.adView.setVisibility(View.GONE);
        }
    }

    public int getSelectedCount() {
        return getFilesSelected().size();
    }

    /**
     * Scans the whole list on each call, so every count accessor takes time linear in the list
     * size.
     */
    public ArrayList<Image> getFilesSelected() {
        ArrayList<Image> list = new ArrayList<>();
        for (Image image : images) {
            if (image.isSelected) {
                list.add(image);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImageAdapter setListener(IImageAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelect;
        private ImageView ivThumbnail;

        ItemViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.checkbox);
            ivThumbnail = itemView.findViewById(R.id.thumbnail);
        }

    }

    /**
     * Reuses the parent's view lookups, so cbSelect and ivThumbnail are null unless the ad layout
     * has those ids; the ad branch of binding touches only adView.
     */
    class NativeAdsViewHolder extends ItemViewHolder {
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }
}
