/*
 * Supplies ViewPager pages that each show one SingleItemModel image, loaded by URL with Glide and
 * showing a placeholder while it loads. The page view is its own key object: instantiateItem
 * inflates it, adds it to the container and returns it. isViewFromObject matches pages by
 * identity, and destroyItem removes the view again. Each page build also records its position in
 * the static posi.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import pojo.SingleItemModel;

public class ViewPagerAdapter extends PagerAdapter {
    public static int posi;
    private Context context;
    LayoutInflater inflater;
    /**
     * Static, so it holds the list given to the most recently constructed adapter.
     */
    public static List<SingleItemModel> Lists;
    /**
     * Kept per instance, so getCount and instantiateItem keep reading this adapter's list even
     * after another adapter replaces the static Lists.
     */
    private final List<SingleItemModel> items;
    public ViewPagerAdapter(Context context, List<SingleItemModel> Lists){
        this.context=context;
        this.Lists=Lists;
        this.items=Lists;
    }
    @Override
    public int getCount() {
        //returning the number of pages the viewpager can contain.
        return this.items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {


        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //To display the items that  you added to viewpager

        View viewItem = inflater.inflate(R.layout.viewpager_post_item, container, false);
        // ViewPager also builds neighbouring pages ahead of the visible one, so posi holds the
        // last page built, which may differ from the one on screen.
        posi=position;
        ImageView photo = (ImageView)viewItem.findViewById(R.id.photo);



        Glide.with(context).load(items.get(position).getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(photo);


        ((ViewPager) container).addView(viewItem);

        return viewItem;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //removing the view from the viewpager
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
