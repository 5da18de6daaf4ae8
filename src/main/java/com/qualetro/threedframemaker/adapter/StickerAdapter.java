/*
 * RecyclerView adapter that shows square color tiles in cells of a fixed size, with each entry a
 * color string. The constructor fixes the cell size and a margin. Binding sizes and paints the
 * tile and tags the item view with its string. The adapter is attached as each view's click
 * listener in createStickerHolder and passes that tag to the StickerClickListener.
 */
package com.qualetro.threedframemaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.R;
import com.qualetro.threedframemaker.other.DensityUtils;
import com.qualetro.threedframemaker.other.SolidColorDrawable;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
        implements View.OnClickListener {

    private String[] stickers;
    private Context context;
    /**
     * Full cell edge in pixels, supplied by the caller; the tile's edge is this minus twice the
     * margin.
     */
    private int size;
    private StickerClickListener stickerListener = null;
    private int margin;

    public StickerAdapter(String[] stickers, Context context, int size){
        this.stickers = stickers;
        this.context = context;
        this.size = size;
        // Computed once from 10f through DensityUtils.dpToPx and reused for every item.
        this.margin = DensityUtils.dpToPx(context, 10f);
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createStickerHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int i) {
        bindStickerHolder(stickerViewHolder, i);
    }

    public void setStickerClickListener(StickerClickListener sl){
        this.stickerListener = sl;
    }

    public void bindStickerHolder(StickerViewHolder v, int position){
        // With size 200 and margin 20, the tile is 160 by 160 with 20 pixels on the left, top and
        // bottom and none on the right.
        RelativeLayout.LayoutParams iconsLp = new RelativeLayout.LayoutParams(size - margin*2,size - margin*2);
        iconsLp.setMargins(margin, margin, 0, margin);
        v.sticker.setLayoutParams(iconsLp);
        // Entries go through Color.parseColor, so they must be color strings such as "#00FF00";
        // before API 16 the older setBackgroundDrawable is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.sticker.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(stickers[position])));
        else
            v.sticker.setBackground(new SolidColorDrawable(Color.parseColor(stickers[position])));
        // onClick reads this tag, so the reported string follows the view's latest binding.
        v.itemView.setTag(stickers[position]);
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int i){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_gallery , parent, false);
        StickerViewHolder holder = new StickerViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if(stickerListener != null){
            stickerListener.onStickerClick(v, (String)v.getTag());
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public StickerViewHolder(View v) {
            super(v);
            sticker = (ImageView)v.findViewById(R.id.item_sticker);
        }

        public ImageView sticker;
    }

    public interface StickerClickListener {
        public void onStickerClick(View v, String c);
    }
}
