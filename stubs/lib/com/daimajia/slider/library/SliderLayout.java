// Stand-in for the AndroidImageSlider library (com.daimajia.slider): a pager of slides with dots that moves on by itself.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final ViewPagerEx pager;
    private final LinearLayout indicator;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final SparseArray<View> shown = new SparseArray<>();
    private BaseAnimationInterface animation;
    private long duration = 4000;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                // After the last slide this scrolls back to the first slide, while the library
                // loops on through an endless adapter.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = slides.get(position).getView();
            container.addView(v);
            shown.put(position, v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (shown.get(position) == object) {
                shown.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setPresetTransformer(Transformer transformer) {
        // The argument is ignored and every call installs this one scaling transform, while the
        // library sets the transformer the enum names and has many besides Accordion.
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                page.setScaleX(position < 0 ? 1f + position : 1f - position);
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(cycle);
        if (isAttachedToWindow()) {
            postDelayed(cycle, duration);
        }
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(cycle);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        adapter.notifyDataSetChanged();
        showPage(pager.getCurrentItem());
    }

    public void removeAllSliders() {
        slides.clear();
        adapter.notifyDataSetChanged();
        showPage(0);
    }

    private void showPage(int position) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            View v = new View(getContext());
            v.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            indicator.addView(v, lp);
        }
        if (animation != null) {
            for (int i = 0; i < shown.size(); i++) {
                if (shown.keyAt(i) == position) {
                    animation.onNextItemAppear(shown.valueAt(i));
                } else {
                    animation.onCurrentItemDisappear(shown.valueAt(i));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(cycle, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
