/*
 * Lists video folders with a thumbnail, a name and a video count, and filters them by name against
 * a saved full copy. The display list is the caller's own list, which search clears and refills
 * from mOriginalList; the constructor seeds that copy and addAllToOriginal replaces it. Every
 * index with remainder 1 modulo 5 gets the ad layout. Binding fills its ad view and then the
 * folder data at that same index, so ads add no extra rows.
 */
package com.dradanex.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.model.VideoFolder;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.ViewHolder> {
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    private List<VideoFolder> mFolders;
    private RequestOptions options;
    private IVideoFolderListener mCallback;
    private Context mContext;
    private List<UnifiedNativeAd> unifiedNativeAdList;
    /**
     * Full set of folders that search filters from, while the display list may hold only a subset.
     */
    private List<VideoFolder> mOriginalList;
    private int mSelectType = 0;

    public VideoFolderAdapter(Context context, List<VideoFolder> folders, IVideoFolderListener callback, int selectType) {
        mSelectType = selectType;
        mContext = context;
        mFolders = folders;
        mOriginalList = new ArrayList<>();
        mOriginalList.addAll(folders);
        mCallback = callback;
        options = new RequestOptions()
                .centerCrop()
                .override(300, 300)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_image_error);
        // Ad list captured at construction; binding indexes it by position modulo its size.
        unifiedNativeAdList = MyNativeLoadedList.getInstance().getAll();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 1, 6, 11 and so on get the ad type. getItemCount is unchanged, so these rows
        // still belong to folders.
        int mod = position % 5;
        if (mod == 1) {
            return NATIVE_AD_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_ad, parent, false);
            return new NativeAdsViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoFolderAdapter.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            // With no loaded ads the ad view is left unfilled. With 2 ads, position 6 picks ad 0
            // and position 11 picks ad 1.
            if (!unifiedNativeAdList.isEmpty()) {
                UnifiedNativeAd nativeAd = unifiedNativeAdList.get(position % unifiedNativeAdList.size());
                NativeAdsViewHolder unifieAdHolder = (NativeAdsViewHolder) holder;
                HNativeAdUtils.populateNativeAdView(nativeAd, unifieAdHolder.adView);
            }
        }

        // This also runs for ad rows: NativeAdsViewHolder extends ViewHolder, so its folder fields
        // are looked up in the ad layout.
        final VideoFolder folder = mFolders.get(position);
        holder.folderName.setText(folder.name);
        // Shows the number of videos in the folder, written into the view named for the path.
        holder.folderPath.setText("" + folder.videos.size());
        Glide.with(mContext)
                .load(folder.videos.get(0).path)
                .apply(options)
                .into(holder.folderThumbnail);
        holder.itemView.setOnClickListener(v -> mCallback.onVideoFolderSelected(folder));
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    /**
     * A query of exactly one space is ignored and the current list kept. An empty query matches
     * every folder, since every name contains it. Matching is a case-insensitive substring test on
     * the name; for example "cam" matches "Camera".
     */
    public void search(String text) {
        if (text.equals(" ")) return;
        // Clears the caller's list, because mFolders is not a copy.
        mFolders.clear();
        String searchText = text.toLowerCase();
        for (VideoFolder folder : mOriginalList) {
            if (folder.name.toLowerCase().contains(searchText)) {
                mFolders.add(folder);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the backup copy; the shown list stays as it is until the next search.
     */
    public void addAllToOriginal(List<VideoFolder> folders) {
        mOriginalList.clear();
        mOriginalList.addAll(folders);
    }

    public interface IVideoFolderListener {
        void onVideoFolderSelected(VideoFolder folder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView folderThumbnail;
        TextView folderName;
        TextView folderPath;

        public ViewHolder(View itemView) {
            super(itemView);
            folderThumbnail = itemView.findViewById(R.id.folder_thumbnail);
            folderName = itemView.findViewById(R.id.folder_name);
            folderPath = itemView.findViewById(R.id.folder_path);
        }
    }

    class NativeAdsViewHolder extends ViewHolder {
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }
}
