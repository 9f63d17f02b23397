// Stand-in for the AndroidImageSlider library (com.daimajia.slider): one slide, its image, description, bundle and click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {
    public static final String DESCRIPTION_TAG = "slider_description";

    /**
     * The library also has CenterInside and FitCenterCrop, and this stub has only these two.
     */
    public enum ScaleType {
        Fit, CenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String description, url;
    private ScaleType scaleType = ScaleType.Fit;
    private Bundle bundle;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** A new view for this slide, each time the pager asks. */
    public abstract View getView();

    /** Loads the image into target and makes the whole slide report clicks. */
    protected void bindEventAndShow(View slide, ImageView target) {
        target.setScaleType(scaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(mContext).load(url).into(target);
        }
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
