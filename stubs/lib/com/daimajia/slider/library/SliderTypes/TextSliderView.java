// Stand-in for the AndroidImageSlider library (com.daimajia.slider): a slide showing an image with its description along the bottom.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        slide.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The description view is added only when a description is set; the library instead
        // inflates its own layout, which always holds the text.
        if (getDescription() != null) {
            TextView text = new TextView(mContext);
            int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0x77000000);
            text.setText(getDescription());
            text.setTag(DESCRIPTION_TAG);
            slide.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        bindEventAndShow(slide, image);
        return slide;
    }
}
