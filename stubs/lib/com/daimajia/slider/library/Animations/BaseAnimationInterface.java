// Stand-in for the AndroidImageSlider library (com.daimajia.slider): what a custom animation is told when slides change.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onCurrentItemDisappear(View view);

    void onNextItemAppear(View view);
}
