// Stand-in for the AndroidImageSlider library (com.daimajia.slider): slides the description of the shown slide in from below.
package com.daimajia.slider.library.Animations;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onCurrentItemDisappear(View view) {
        // The description is found by tag here; the library looks it up by its layout's view id.
        View description = view.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        if (description != null) {
            description.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNextItemAppear(View view) {
        View description = view.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        if (description != null) {
            description.setVisibility(View.VISIBLE);
            description.setTranslationY(description.getHeight());
            description.animate().translationY(0).setDuration(400);
        }
    }
}
