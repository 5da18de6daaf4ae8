/*
 * RecyclerView adapter that shows image thumbnails from an array of paths, with one selected item
 * highlighted and animated. Each bind loads the bitmap through BitmapLoader, tags the view with
 * its path and sets a click listener. That listener marks the position as selected, rebinds every
 * item and reports the path to the ThumbnailClickListener. The selected holder is kept in
 * selectedHolder so that onAnimationEnd can run the exit animation on it after the enter
 * animation.
 */
package com.qualetro.threedframemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.R;
import com.qualetro.threedframemaker.bitmap.BitmapLoader;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>
        implements View.OnClickListener , Animation.AnimationListener {

    private String[] thumbnails;
    private Context context;

    private ThumbnailClickListener thumbnailListener = null;
    /**
     * -1 means no thumbnail is selected; the first click sets it.
     */
    private int selectedPosition = -1;
    private Animation enterAnimation, exitAnimation;
    ThumbnailViewHolder selectedHolder;

    public ThumbnailAdapter(String[] thumbnails, Context context){
        this.thumbnails = thumbnails;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createThumbnailHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(ThumbnailViewHolder thumbnailViewHolder, int i) {
        bindThumbnailHolder(thumbnailViewHolder, i);
    }

    public void setThumbnailClickListener(ThumbnailClickListener tl){
        this.thumbnailListener = tl;
    }

    public void bindThumbnailHolder(final ThumbnailViewHolder v, final int position){
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        enterAnimation.setAnimationListener(ThumbnailAdapter.this);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.from_middle);
        exitAnimation.setAnimationListener(ThumbnailAdapter.this);
        // Passes 200 by 200 as the requested size along with the path, and the bitmap is loaded
        // again every time the item is bound.
        v.thumbnail.setImageBitmap(BitmapLoader.loadBitmap(context, new int[]{200, 200}, thumbnails[position]));
        v.itemView.setTag(thumbnails[position]);
        // Only the selected position gets selectedplus and the enter animation; all others are set
        // to border, which also removes a recycled view's earlier highlight.
        if(position == selectedPosition){
            selectedHolder = v;
            v.container.setBackgroundResource(R.drawable.selectedplus);

            v.container.setAnimation(enterAnimation);
            v.container.startAnimation(enterAnimation);

        }
        else{
            v.container.setBackgroundResource(R.drawable.border);
        }
        // Set again on every bind so the captured position matches what this view now shows.
        v.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if(thumbnailListener != null)
                    thumbnailListener.onThumbnailClick(v, (String)v.getTag());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the RecyclerView default, which provides no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onClick(View v) {

    }

    public ThumbnailViewHolder createThumbnailHolder(ViewGroup parent, int i){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_gallery , parent, false);
        ThumbnailViewHolder holder = new ThumbnailViewHolder(v);
        return holder;
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ThumbnailViewHolder(View v) {
            super(v);
            thumbnail = (ImageView)v.findViewById(R.id.item_sticker);
            container = (RelativeLayout)v.findViewById(R.id.rel);
        }
        RelativeLayout container;
        public ImageView thumbnail;
    }

    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // A full rebind is how the previous highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ending any animation on the selected container starts exitAnimation there, and when the
        // one that ended is the current exitAnimation it is cleared straight away. selectedHolder
        // is set only once some item has been bound as selected.
        selectedHolder.container.clearAnimation();
        selectedHolder.container.setAnimation(exitAnimation);
        selectedHolder.container.startAnimation(exitAnimation);
        if (animation == exitAnimation) {
            selectedHolder.container.clearAnimation();

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public interface ThumbnailClickListener {
        public void onThumbnailClick(View v, String t);
    }
}
