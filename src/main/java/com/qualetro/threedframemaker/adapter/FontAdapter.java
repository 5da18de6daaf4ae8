/*
 * RecyclerView adapter that lists font samples, one per asset path, with a single selected item
 * drawn with a highlighted background and a two-stage animation. Each bind reloads the to_middle
 * and from_middle animations, applies the typeface and sets a click listener. That listener
 * records the position, rebinds every item through notifyDataSetChanged and passes the tag to the
 * FontClickListener. The selected holder is kept in selectedHolder, and onAnimationEnd uses it to
 * follow the enter animation with the exit animation.
 */
package com.qualetro.threedframemaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
        implements View.OnClickListener, Animation.AnimationListener {

    private String[] fonts;
    private Context context;
    private FontClickListener fontListener = null;
    /**
     * -1 means nothing is selected, so every item shows the plain border until the first click.
     */
    private int selectedPosition = -1;
    /**
     * Replaced with fresh instances on every bind, so they always refer to the ones loaded for the
     * most recently bound item.
     */
    private Animation enterAnimation, exitAnimation;
    FontViewHolder selectedHolder;

    public FontAdapter(String[] fonts, Context context){
        this.fonts = fonts;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFontHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, int i) {
        bindFontHolder(fontViewHolder, i);
    }

    public void setFontClickListener(FontClickListener fl){
        this.fontListener = fl;
    }

    public void bindFontHolder(final FontViewHolder h, final int position){
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        enterAnimation.setAnimationListener(FontAdapter.this);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.from_middle);
        exitAnimation.setAnimationListener(FontAdapter.this);
        // Each entry is a path under assets, and the typeface is loaded again on every bind.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fonts[position]);
        h.label.setTypeface(tf);
        h.itemView.setTag(fonts[position]);

        // Only the item at selectedPosition gets selectedplus and runs enterAnimation; after a
        // click, the full rebind puts the previous item back to border.
        if (position == selectedPosition){
            selectedHolder = h;
            h.container.setBackgroundResource(R.drawable.selectedplus);

            h.container.setAnimation(enterAnimation);
            h.container.startAnimation(enterAnimation);

        }
        else{
            h.container.setBackgroundResource(R.drawable.border);
        }
        // The listener captures this bind's position and is set again on every bind, so a recycled
        // view reports the position it currently shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSelectedPosition(position);

                if(fontListener != null)
                    fontListener.onFontClick(v, (String)v.getTag());
            }
        });


    }

    @Override
    public void onClick(View v) {
    }

    public FontViewHolder createFontHolder(ViewGroup parent, int i){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_font , parent, false);
        FontViewHolder holder = new FontViewHolder(v);
        return holder;
    }

    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // Rebinding every item is how the old highlight is removed and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Whenever an animation on the selected container ends, exitAnimation is started on it; if
        // the one that ended is the current exitAnimation, the clear that follows removes it again
        // at once.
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

        public static class FontViewHolder extends RecyclerView.ViewHolder {
            public FontViewHolder(View v) {
                super(v);
                label = (TextView) v.findViewById(R.id.text);
                container = (RelativeLayout) v.findViewById(R.id.rel);
            }
            RelativeLayout container;
            public TextView label;
        }

    public interface FontClickListener {
        public void onFontClick(View v, String f);
    }
}
