/*
 * Shows one toolbar entry as an icon with an optional title, notice text and red dot, in either a
 * small or a large icon slot. The attribute constructor sets the initial icon, title, notice and
 * slot from XML; setData then switches to remote images, choosing the large slot when the title is
 * empty and the small one otherwise, and preloads the selected-state image. setChecked flips the
 * selected state on the icons and title and swaps between the normal and selected image URLs,
 * using the preloaded bitmap once it has arrived.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evveza.adreader.R;

public class ToolBar extends RelativeLayout {

    /**
     * Two icon slots; exactly one is visible, chosen by the mode attribute at construction and by
     * the title in setData.
     */
    private ImageView imageView, bigImageView;
    private TextView titleView;
    private ImageView redDotView;
    private TextView noticeView;

    /**
     * Selected-state image preloaded in setData; null until Glide delivers it and again after each
     * new setData call.
     */
    private Bitmap selectedBitmap;

    private String normalImageUrl;
    private String selectedImageUrl;

    /**
     * Title given to setData; setChecked reads it to pick the icon slot, and setTitle does not
     * change it.
     */
    private String title;

    /**
     * Does not inflate the layout, so every child view field stays null and the setters would
     * throw; only the attribute constructor builds the view.
     */
    public ToolBar(Context context) {
        super(context);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute array stays open until the final recycle, after the image, title, mode and
        // notice values have been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tool_bar);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_bar, this);

        imageView = findViewById(R.id.tool_bar_img);
        bigImageView = findViewById(R.id.tool_bar_img_big);
        titleView = findViewById(R.id.tool_bar_title);
        redDotView = findViewById(R.id.tool_bar_reddot);
        noticeView = findViewById(R.id.tool_bar_notice);

        int imgId = typedArray.getResourceId(R.styleable.tool_bar_tool_bar_b_img, 0);
        String title = typedArray.getString(R.styleable.tool_bar_tool_bar_d_title);
        int mode = typedArray.getInt(R.styleable.tool_bar_tool_bar_a_mode, 0);

        // The XML image is a background on both slots, so images Glide loads later draw over it as
        // the foreground.
        imageView.setBackgroundResource(imgId);
        bigImageView.setBackgroundResource(imgId);
        titleView.setText(title);

        // The notice shows only if the attribute has text.
        setNoticeVisibility(GONE);
        String noticeText = typedArray.getString(R.styleable.tool_bar_tool_bar_c_notice);
        if (!TextUtils.isEmpty(noticeText)) {
            setNoticeVisibility(VISIBLE);
            noticeView.setText(noticeText);
        }

        // Mode 0 uses the small slot; any other value uses the large one.
        if (mode == 0) {
            imageView.setVisibility(VISIBLE);
            bigImageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(GONE);
            bigImageView.setVisibility(VISIBLE);
        }

        typedArray.recycle();
    }

    /**
     * Switches the entry to remote images. Its slot choice overrides the mode attribute: an empty
     * title shows the large slot, any other title the small one.
     */
    public void setData(String normalImageUrl, String selectedImageUrl, String title) {
        this.normalImageUrl = normalImageUrl;
        this.selectedImageUrl = selectedImageUrl;
        this.title = title;
        // The previous item's preload is dropped; one arriving late for an older URL is ignored.
        selectedBitmap = null;
        if (!TextUtils.isEmpty(selectedImageUrl)) {
            // The selected image is fetched as a bitmap into a plain target so setChecked can show
            // it without a new load; the callback compares the URL captured here against the
            // current field.
            Glide.with(getContext()).asBitmap().load(selectedImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (selectedImageUrl.equals(ToolBar.this.selectedImageUrl)) {
                        selectedBitmap = resource;
                    }
                }
            });
        }
        if (TextUtils.isEmpty(this.title)) {
            imageView.setVisibility(GONE);
            bigImageView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(normalImageUrl).into(bigImageView);
        } else {
            imageView.setVisibility(VISIBLE);
            bigImageView.setVisibility(GONE);
            Glide.with(getContext()).load(normalImageUrl).into(imageView);
        }
        titleView.setText(this.title);
    }

    /**
     * Selected state goes on both slots and the title so selector drawables and colors follow it.
     * The image swap uses the URLs from setData; before setData both are null, so only the
     * selected state changes.
     */
    public void setChecked(boolean checked) {
        imageView.setSelected(checked);
        bigImageView.setSelected(checked);
        titleView.setSelected(checked);
        if (checked) {
            if (!TextUtils.isEmpty(selectedImageUrl)) {
                if (TextUtils.isEmpty(title)) {
                    // A preloaded bitmap is set directly; otherwise Glide loads the selected URL
                    // again into the visible slot.
                    if (selectedBitmap != null) {
                        bigImageView.setImageBitmap(selectedBitmap);
                    } else {
                        Glide.with(getContext()).load(selectedImageUrl).into(bigImageView);
                    }
                } else {
                    if (selectedBitmap != null) {
                        imageView.setImageBitmap(selectedBitmap);
                    } else {
                        Glide.with(getContext()).load(selectedImageUrl).into(imageView);
                    }
                }
            }
        } else {
            // Unchecking reloads the normal URL through Glide rather than keeping a bitmap for it.
            if (!TextUtils.isEmpty(normalImageUrl)) {
                if (TextUtils.isEmpty(title)) {
                    Glide.with(getContext()).load(normalImageUrl).into(bigImageView);
                } else {
                    Glide.with(getContext()).load(normalImageUrl).into(imageView);
                }
            }
        }
    }

    /**
     * Changes only the small slot's background; the large slot keeps the image set earlier.
     */
    public void setImg(int drawableId) {
        imageView.setBackgroundResource(drawableId);
    }

    public void setNoticeText(String text) {
        noticeView.setText(text);
    }

    public void setNoticeVisibility(int visibility) {
        noticeView.setVisibility(visibility);
    }

    public void setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }

    /**
     * Changes only the visible text; the title field setChecked uses keeps its setData value.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
