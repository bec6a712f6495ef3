/*
 * Shows a list of videos as thumbnails with their durations and reports taps to a callback. The
 * adapter keeps the caller's list itself rather than a copy, so changes the caller makes appear
 * after a notify call. Glide loads each thumbnail with shared options and marks a video with error
 * when its load fails.
 */
package com.dradanex.screenrecorder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ImageViewHolder> {

    private List<Video> mVideos;
    private RequestOptions options;
    private OnImageSelectedListener mCallback;
    private Context mContext;

    public VideoAdapter(Context context, List<Video> videos, OnImageSelectedListener callback) {
        mContext = context;
        mVideos = videos;
        mCallback = callback;
        // Built once and applied to every load: a 250x250 center crop, a placeholder while loading
        // and an error image when loading fails.
        options = new RequestOptions()
                .centerCrop()
                .override(250, 250)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_image_error);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_preview, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final Video video = mVideos.get(position);
        holder.tvDuration.setText(AppUtils.convertLongToDate("mm:ss", video.duration));
        Glide.with(mContext)
                .load(video.path)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Flags the Video model itself, so code that reads video.error can tell
                        // that its thumbnail failed to load. Returning false lets Glide still show
                        // the error drawable.
                        video.error = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                })
                .into(holder.imageView);


        // The position is read at click time through getAdapterPosition, so it reflects moves made
        // since binding. It can be NO_POSITION while a layout is pending.
        holder.clickableView.setOnClickListener(v -> mCallback.onVideoSelected(video, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    public interface OnImageSelectedListener {
        void onVideoSelected(Video video, int pos);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvDuration;
        View clickableView;

        ImageViewHolder(View itemView) {
            super(itemView);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            imageView = itemView.findViewById(R.id.image_view);
            clickableView = itemView.findViewById(R.id.clickable_view);
        }
    }
}
