/*
 * Backs a RecyclerView of recorded videos in which native ad rows are mixed in as placeholder
 * Video objects flagged isAds. The adapter keeps its own list: the constructor, setList and sort
 * copy the given videos into it and insert placeholders whenever the shared ad list is non-empty,
 * and getItemViewType then picks the ad or video layout per row. Selection state lives on each
 * Video. Multi-select mode, turned on by a long press or setMultiSelection, shows checkboxes, and
 * selection changes from taps and select-all are reported to OnFileAdapterListener as a count. Ad
 * rows are skipped by the select-all logic and filled at bind time from the ad list fetched at
 * construction.
 */
package com.dradanex.screenrecorder.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.constant.Constants;
import com.dradanex.screenrecorder.fragment.recoredfragment.VideoFragment;
import com.dradanex.screenrecorder.listener.IMultiSelectionAdapterListener;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;
import com.dradanex.screenrecorder.service.RecordService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VideoStudioAdapter extends RecyclerView.Adapter<VideoStudioAdapter.ViewHolder> implements IMultiSelectionAdapterListener {

    /**
     * The adapter's own rows, real videos and ad placeholders together; every position
     * RecyclerView passes in indexes this list.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Null until setListener is called; while it is null, taps and selection reports are dropped.
     */
    private OnFileAdapterListener listener = null;
    private Context context;
    private boolean isMultiSelect = false;
    /**
     * Fetched once in the constructor; onBindViewHolder picks an ad from it by row position.
     */
    private List<UnifiedNativeAd> unifiedNativeAds;
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Insertion cursor used only by intList, which resets it to 9 at the start of each call.
     */
    private int positionAds;
    private VideoFragment videosListFragment;

    public VideoStudioAdapter(Context context, ArrayList<Video> videos, VideoFragment videosListFragment) {
        this.videos.addAll(videos);
        // The ad placeholders go into the adapter's own copy, so the caller's list is left
        // unchanged.
        intList(this.videos);
        this.context = context;
        this.videosListFragment = videosListFragment;
        unifiedNativeAds = MyNativeLoadedList.getInstance().getAll();

    }

    // Inserts ad placeholders at index 2 and then every 19 items starting at index 9
    private void intList(ArrayList<Video> videos) {
        positionAds = 9;
        if (!MyNativeLoadedList.getInstance().getAll().isEmpty()) {
            // Needs at least three videos. Example with 30 videos: an ad goes in at 2 (size 31),
            // then at 9 (size 32), then at 28 (size 33); 47 is past the end, so the loop stops.
            if (2 < videos.size()) {
                videos.add(2, new Video(true));
            }
            // The size is re-read on each pass because every insert grows the list.
            while (positionAds < videos.size()) {
                videos.add(positionAds, new Video(true));
                positionAds += 19;
            }
        }

    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public VideoStudioAdapter setListener(OnFileAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Here too the placeholders go into this.videos, so after this call ad rows are part of the
     * adapter's list.
     */
    public void setList(ArrayList<Video> videos) {
        if (this.videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
            intList(this.videos);
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are told apart only by the isAds flag on the stored Video, since placeholders and
     * videos share one list.
     */
    @Override
    public int getItemViewType(int position) {
        Video recyclerViewItem = videos.get(position);
        if (recyclerViewItem.isAds) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return ITEM_VIEW_TYPE;
    }

    /**
     * Clears selection without reporting to the listener, unlike setSelectAll.
     */
    public void unSelectAll() {
        if (this.videos != null) {
            for (Video v : this.videos) {
                if (!v.isAds)
                    v.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setSelectAll() {
        // Works as a toggle: if every video is already selected, all are cleared, otherwise all
        // are selected. With no videos isSelectAll is true (0 == 0), so value is false and there
        // is nothing to clear.
        boolean value = !isSelectAll();
        if (this.videos != null) {
            for (Video v : this.videos) {
                if (!v.isAds)
                    v.setSelected(value);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUpdateMultiSelected(getVideosSelected());
        }
    }

    @Override
    public boolean isMultiSelection() {
        return isMultiSelect;
    }

    @Override
    public void setMultiSelection(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectAll() {
        // Compares the number of non-ad rows with the number of selected rows; the methods here
        // only ever select non-ad rows, so ad rows do not spoil the match.
        return getCountNotContainAds() == getVideosSelected();
    }

    private int getCountNotContainAds() {
        int count = 0;
        for (Video v : videos) {
            if (!v.isAds)
                count += 1;
        }
        return count;
    }

    /**
     * Sorts the caller's list in place, then rebuilds the adapter's rows from it. select picks the
     * direction and selectBasedBy the key; any key other than time added or name falls through to
     * size. Old selections are cleared first because those rows are discarded.
     */
    public void sort(final int select, final int selectBasedBy, List<Video> arrayList) {
        for (Video video : videos) {
            video.isSelected = false;
        }
        videos.clear();
        Collections.sort(arrayList, (o1, o2) -> {
            if (selectBasedBy == Constants.SORT_BY_TIME_ADDED) {
                // Equal values compare as 0, as the sort's contract asks; otherwise the sort may
                // throw.
                if (o1.getCreatedAt() == o2.getCreatedAt()) {
                    return 0;
                }
                if (select == Constants.SORT_BY_DIRECTION_ASC) {
                    if (o1.getCreatedAt() >= o2.getCreatedAt()) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (o1.getCreatedAt() <= o2.getCreatedAt()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else if (selectBasedBy == Constants.SORT_BY_NAME) {
                if (select == Constants.SORT_BY_DIRECTION_ASC) {
                    // A null title sorts before every other title (after them, descending), so
                    // the order stays consistent.
                    return o1.getTitle() != null && o2.getTitle() != null ? o1.getTitle().compareTo(o2.getTitle()) : Boolean.compare(o1.getTitle() != null, o2.getTitle() != null);
                } else {
                    return o1.getTitle() != null && o2.getTitle() != null ? o2.getTitle().compareTo(o1.getTitle()) : Boolean.compare(o2.getTitle() != null, o1.getTitle() != null);
                }
            } else {
                // Same scheme as the time comparison: equal sizes return 0, otherwise the
                // direction decides the sign.
                if (o1.getSize() == o2.getSize()) {
                    return 0;
                }
                if (select == Constants.SORT_BY_DIRECTION_ASC) {
                    if (o1.getSize() >= o2.getSize()) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (o1.getSize() <= o2.getSize()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        videos.addAll(arrayList);
        // Placeholders here use a different spacing from intList: none at 2, the first at 9, then
        // one every 10 rows. Example with 25 videos: inserts at 9 (size 26) and 19 (size 27); 29
        // is past the end.
        if (!MyNativeLoadedList.getInstance().getAll().isEmpty()) {
            int count = 9;
            while (count < videos.size()) {
                videos.add(count, new Video(true));
                count += 10;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v;
        // NativeAdsViewHolder subclasses ViewHolder, so both row kinds fit the adapter's single
        // holder type.
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            v = layoutInflater.inflate(R.layout.item_native_ads_content_video, parent, false);
            return new NativeAdsViewHolder(v);
        }
        v = layoutInflater.inflate(R.layout.layout_item_video_studio, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Formats in the device's default locale and time zone, building a new formatter on every
     * call.
     */
    public String getTimeStamp(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Video video = videos.get(position);
        int viewType = getItemViewType(position);
        if (viewType == NATIVE_AD_VIEW_TYPE && !unifiedNativeAds.isEmpty()) {
            NativeAdsViewHolder adsViewHolder = ((NativeAdsViewHolder) holder);
            adsViewHolder.adView.setVisibility(View.VISIBLE);
            // Ads are reused round-robin by row position: with 3 loaded ads, the placeholder at
            // position 9 shows ad 0 and the one at 28 shows ad 1.
            UnifiedNativeAd unifiedNativeAd = unifiedNativeAds.get(position % unifiedNativeAds.size());
            HNativeAdUtils.populateNativeAdView(unifiedNativeAd, adsViewHolder.adView);
        } else if (viewType == NATIVE_AD_VIEW_TYPE) {
            NativeAdsViewHolder adsViewHolder = ((NativeAdsViewHolder) holder);
            adsViewHolder.adView.setVisibility(View.GONE);
        }

        // Video fields are bound only for non-ad rows; ad placeholders carry no file data.
        if (!video.isAds) {
            holder.tv_fileName.setText(video.getTitle());
            // createdAt is stored in seconds (RecordService, ExportService), the date in ms
            holder.date_time.setText(getTimeStamp(video.getCreatedAt() * 1000));
            holder.size.setText(Formatter.formatFileSize(context, video.getSize()));
            holder.duration.setText(RecordService.getDateFromMillisAuto(video.getDuration()));
            // In multi-select mode the row buttons become INVISIBLE and so keep their space, while
            // outside it the checkbox is GONE.
            if (isMultiSelect) {
                holder.edit_btn.setVisibility(View.INVISIBLE);
                holder.more_setting_btn.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.more_setting_btn.setVisibility(View.VISIBLE);
                holder.edit_btn.setVisibility(View.VISIBLE);
            }
            // The checkbox is set on every bind because holders are recycled and may still show
            // another row's state.
            if (video.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.more_setting_btn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onVideoMoreSelected(video, holder.more_setting_btn);
                }
            });
            holder.edit_btn.setOnClickListener(view -> {
                // Hands the video to the fragment's shareVideo, so this needs the fragment given
                // to the constructor.
                videosListFragment.shareVideo(video);
            });

            // In multi-select mode a tap toggles selection and reports the new count; otherwise it
            // opens the video through onVideoSelected. With no listener a tap does nothing.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    if (isMultiSelect) {
                        video.setSelected(!video.isSelected());
                        holder.checkBox.setChecked(video.isSelected());
                        // Refreshes only this row, using the position captured when the row was
                        // bound.
                        notifyItemChanged(position);
                        listener.onUpdateMultiSelected(getVideosSelected());
                    } else {
                        listener.onVideoSelected(video);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(view -> {
                // Multi-select is switched on before the listener check, but the row's selection
                // only toggles when a listener is set.
                isMultiSelect = true;
                if (listener != null) {
                    video.setSelected(!video.isSelected());
                    holder.checkBox.setChecked(video.isSelected());
                    listener.onVideoLongSelected(video);
                    // A full refresh is needed so that every row shows its checkbox.
                    notifyDataSetChanged();
                }
                // The long press is consumed, so no click follows it to toggle the row back.
                return true;
            });

            // The signature adds createdAt to Glide's cache key, so a new timestamp at the same
            // path gets a fresh thumbnail; override caps the decoded size at 300 by 210 pixels.
            Glide.with(context)
                    .load(video.getPath())
                    .signature(new MediaStoreSignature("/*", video.getCreatedAt(), 0))
                    .override(300, 210)
                    .into(holder.iv_thumbnail);


        }
    }

    /**
     * Returns a count, not the list; it builds the list through getFilesSelected, so each call
     * walks every row.
     */
    public int getVideosSelected() {
        return getFilesSelected().size();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Holds the views of one video row, looked up once by ID when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date_time;
        private TextView tv_fileName;
        private ImageView iv_thumbnail;
        private ImageView edit_btn;
        private ImageView more_setting_btn;
        private TextView duration;
        private TextView size;
        private AppCompatCheckBox checkBox;


        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox_edit);
            date_time = itemView.findViewById(R.id.date_time);
            tv_fileName = itemView.findViewById(R.id.fileName);
            iv_thumbnail = itemView.findViewById(R.id.thumbnail);
            duration = itemView.findViewById(R.id.time_video);
            size = itemView.findViewById(R.id.size_content);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            more_setting_btn = itemView.findViewById(R.id.more_setting_btn);
        }
    }

    /**
     * Collects the selected rows, in list order, into a new list on each call.
     */
    public ArrayList<Video> getFilesSelected() {
        ArrayList<Video> videosSeleted = new ArrayList<>();
        for (Video v : videos) {
            if (v.isSelected()) {
                videosSeleted.add(v);
            }
        }
        return videosSeleted;
    }

    /**
     * Callbacks the host receives for taps, long presses, the overflow button and selection
     * counts.
     */
    public interface OnFileAdapterListener {

        void onVideoSelected(Video video);

        void onVideoLongSelected(Video video);

        void onVideoMoreSelected(Video video, ImageView view);

        /**
         * Receives the number of selected videos, not the videos themselves.
         */
        void onUpdateMultiSelected(int size);

    }

    /**
     * Holder for ad placeholder rows; it adds the native ad view that onBindViewHolder fills or
     * hides.
     */
    class NativeAdsViewHolder extends ViewHolder {
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }
}
