/*
 * Supplies ViewPager pages that each show one EventPhotoPojo image, loaded by URL with Picasso.
 * instantiateItem inflates the page, adds it to the container and returns it as its own key.
 * isViewFromObject compares that key by identity, and destroyItem removes it. Both the page count
 * and the image lookups read the static Lists, so the adapter built last decides what every
 * instance shows.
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

import com.squareup.picasso.Picasso;

import java.util.List;

import pojo.EventPhotoPojo;

public class ViewPagerVendorAdapter extends PagerAdapter {
    public static int posi;
    private Context context;
    LayoutInflater inflater;
    public static List<EventPhotoPojo> Lists;
    public ViewPagerVendorAdapter(Context context, List<EventPhotoPojo> Lists){
        this.context=context;
        this.Lists=Lists;
    }
    @Override
    public int getCount() {
        //returning the number of pages the viewpager can contain.
        return this.Lists.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {


        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //To display the items that  you added to viewpager

        View viewItem = inflater.inflate(R.layout.viewpager_post_item, container, false);
        ImageView photo = (ImageView)viewItem.findViewById(R.id.photo);
        // Set on each page build, including pages ViewPager builds ahead of the visible one, so it
        // is the last position built rather than the one on screen.
        posi=position;
        Picasso.with(context).load(Lists.get(position).getUrl()).into(photo);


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
