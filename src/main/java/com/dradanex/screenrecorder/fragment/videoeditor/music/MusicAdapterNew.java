/*
 * Shows music tracks in a RecyclerView and filters them by title. Rows for tracks with a URL show
 * a download control that reports onDownloadMusic. Other rows show a duration and report
 * onMusicSelected. Both callbacks get the row's position in the filtered list. mOriginalList holds
 * the full set that search filters from, while mMusicList is the caller's own list, which search
 * clears and refills in place. addAllToOriginal replaces the full set without redrawing, so the
 * new set appears only after a later search.
 */
package com.dradanex.screenrecorder.fragment.videoeditor.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.model.Music;
import com.dradanex.screenrecorder.service.RecordService;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapterNew extends RecyclerView.Adapter<MusicAdapterNew.ViewHolder> {

    private List<Music> mMusicList;
    private List<Music> mOriginalList;

    private OnMusicSelectedListener mCallback;

    public MusicAdapterNew(Context context,
                           @NonNull List<Music> musicList,
                           @NonNull OnMusicSelectedListener callback) {
        // Keeps the caller's list itself rather than a copy, so search changes that list too; the
        // copy made below is the unfiltered source.
        mMusicList = musicList;
        mOriginalList =  new ArrayList<>();
        mOriginalList.addAll(mMusicList);
        mCallback = callback;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Music music = mMusicList.get(position);
        holder.musicTitle.setText(music.title);


        // Each branch sets the visibility of the recycled child views it uses, so a row reused
        // from the other kind does not show stale controls.
        if (music.hasUrl) {
            holder.musicDuration.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.VISIBLE);

            if (music.isDownloading) {
                holder.icDownload.setVisibility(View.GONE);
                holder.lottieDownload.setVisibility(View.VISIBLE);
                holder.lottieDownload.playAnimation();
            } else {
                holder.icDownload.setVisibility(View.VISIBLE);
                holder.lottieDownload.cancelAnimation();
                holder.lottieDownload.setVisibility(View.GONE);
            }

            holder.itemView.setClickable(false);
            // getAdapterPosition is read at click time, so the position stays right after the list
            // is filtered or changed; it indexes mMusicList, not mOriginalList.
            holder.icDownload.setOnClickListener(v -> mCallback.onDownloadMusic(holder.getAdapterPosition()));
        } else {
            holder.musicDuration.setText(RecordService.getDateFromMillisAuto(music.duration));
            holder.musicDuration.setVisibility(View.VISIBLE);

            holder.lottieDownload.cancelAnimation();
            holder.btnDownload.setVisibility(View.GONE);

            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(v -> mCallback.onMusicSelected(holder.getAdapterPosition()));
        }
    }


    @Override
    public int getItemCount() {
        return mMusicList.size();
    }

    /**
     * Matches case-insensitive substrings against the full list. An empty string matches every
     * title, so "" restores all items, while a single space returns early and keeps the current
     * result.
     */
    public void search(String title) {
       if(title.equals(" ")) return;
        mMusicList.clear();
        title = title.toLowerCase();
        for (Music item : mOriginalList) {
            if (item.title.toLowerCase().contains(title)) {
                mMusicList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Neither refilters nor notifies; the shown list changes only on the next search.
     */
    public void addAllToOriginal(@NonNull List<Music> musicList) {
        mOriginalList.clear();
        mOriginalList.addAll(musicList);
    }

    /**
     * Returns the live list, so changes made by the caller alter what search filters.
     */
    public List<Music> getOriginalList() {
        return mOriginalList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView musicTitle;
        TextView musicDuration;
        View btnDownload;
        LottieAnimationView lottieDownload;
        View icDownload;

        ViewHolder(@NonNull View view) {
            super(view);
            musicTitle = view.findViewById(R.id.music_title);
            musicDuration = view.findViewById(R.id.music_duration);
            btnDownload = view.findViewById(R.id.btn_download);
            lottieDownload = view.findViewById(R.id.lottie_download);
            icDownload = view.findViewById(R.id.ic_download);
        }
    }

    public interface OnMusicSelectedListener {
        void onMusicSelected(int position);

        void onDownloadMusic(int position);
    }
}
