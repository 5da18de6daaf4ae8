/*
 * RecyclerView adapter that shows a row of color swatches from an array of color strings. Holders
 * are inflated from item_color with the adapter itself as the click listener. Binding paints the
 * swatch and stores the color string as the item view's tag, and a click hands that tag to the
 * ColorClickListener set through setColorClickListener.
 */
package com.qualetro.threedframemaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.R;
import com.qualetro.threedframemaker.other.SolidColorDrawable;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener {

    /**
     * Each entry must be a string Color.parseColor accepts, such as "#FF0000"; any other value
     * throws when the item is bound.
     */
    private String[] colors;
    private Context context;

    private ColorClickListener colorListener = null;

    public ColorAdapter(String[] colors, Context context){
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createColorHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
        bindColorHolder(colorViewHolder, i);
    }

    public void setColorClickListener(ColorClickListener cl){
        this.colorListener = cl;
    }

    public void bindColorHolder(ColorViewHolder v, int position){
        // Before API 16 only setBackgroundDrawable exists; both branches set the same solid
        // drawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.swatch.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(colors[position])));
        else
            v.swatch.setBackground(new SolidColorDrawable(Color.parseColor(colors[position])));
        // onClick reports this tag, so a recycled view always reports the color from its latest
        // binding.
        v.itemView.setTag(colors[position]);
    }

    public ColorViewHolder createColorHolder(ViewGroup parent, int i){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_color , parent, false);
        ColorViewHolder holder = new ColorViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks that happen before a listener is set are dropped.
        if(colorListener != null){
            colorListener.onColorClick(v, (String)v.getTag());
        }
    }



    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ColorViewHolder(View v) {
            super(v);
            swatch = (ImageView) v.findViewById(R.id.image);
        }

        public ImageView swatch;
    }

    public interface ColorClickListener {
        public void onColorClick(View v, String c);
    }
}
