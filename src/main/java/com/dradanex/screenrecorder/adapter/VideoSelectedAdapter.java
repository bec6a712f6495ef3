/*
 * Shows the chosen videos as a row of fixed-width thumbnails that can be removed or reordered by
 * dragging. It works on the caller's list directly: onItemMove swaps entries in place, while
 * removal is left to the callback, which receives the item's current position. A long press on a
 * thumbnail asks the callback to start a drag. The holder shows or hides a highlight view as the
 * item is picked up and released.
 */
package com.dradanex.screenrecorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.helper.ItemTouchHelperAdapter;
import com.dradanex.screenrecorder.helper.ItemTouchHelperViewHolder;
import com.dradanex.screenrecorder.model.Video;

import java.util.Collections;
import java.util.List;

public class VideoSelectedAdapter extends RecyclerView.Adapter<VideoSelectedAdapter.ImageViewHolder>
        implements ItemTouchHelperAdapter {

    private List<Video> mVideos;
    private RequestOptions options;
    private IVideoSelectedAdapterListener mCallback;
    private Context mContext;

    public VideoSelectedAdapter(Context context, List<Video> videos, IVideoSelectedAdapterListener callback) {
        mContext = context;
        mVideos = videos;
        mCallback = callback;
        // A 200x200 center crop with no placeholder or error image.
        options = new RequestOptions()
                .centerCrop()
                .override(200, 200);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selected, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final Video video = mVideos.get(position);
        Glide.with(mContext)
                .load(video.path)
                .apply(options)
                .into(holder.imageView);
        holder.btnRemove.setOnClickListener(v -> {
            mCallback.onVideoRemoved(holder.getAdapterPosition());
        });
        // Returning false leaves the long press unconsumed after the drag has been requested.
        holder.imageView.setOnLongClickListener(v -> {
            mCallback.onStartDrag(holder);
            return false;
        });
        // The width is set on every bind, so each thumbnail is one fifth of the screen width.
        setWidthItem(holder, mContext);
    }

    /**
     * Casts context to Activity to read the display metrics, so the context must be an Activity.
     * On a 1080-pixel-wide screen each item gets 216 pixels.
     */
    public void setWidthItem(ImageViewHolder holder, Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int width = screenWidth / 5;
        holder.itemView.getLayoutParams().width = width;
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves that reach outside the list are ignored. Adjacent swaps shift the dragged entry
        // one step at a time. Moving from 1 to 3 swaps (1,2) and then (2,3), which puts the entry
        // at index 3 and moves the entries in between up by one.
        if (fromPosition < mVideos.size() && toPosition < mVideos.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mVideos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mVideos, i, i - 1);
                }
            }
            // Reports a single move that matches the net effect of the swaps, so RecyclerView
            // animates it without rebinding.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public interface IVideoSelectedAdapterListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onVideoRemoved(int pos);
    }

    /**
     * onItemSelected shows and onItemClear hides selectView, the highlight on the row being
     * dragged.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView imageView, btnRemove;
        View selectView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            selectView = itemView.findViewById(R.id.select_view);
        }

        @Override
        public void onItemSelected() {
            selectView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            selectView.setVisibility(View.GONE);
        }
    }
}
