package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import pojo.EventPhotoPojo;

/**
 * Pages that show an event photo with its name as the title.
 */
public class ViewPagerPhotoAdapter extends PagerAdapter {

    private Context context;
    LayoutInflater inflater;
    /**
     * Static, so a new adapter replaces the list for every instance.
     */
    public static List<EventPhotoPojo> Lists;
    public ViewPagerPhotoAdapter(Context context, List<EventPhotoPojo> Lists){
        this.context=context;
        this.Lists=Lists;
    }
    @Override
    public int getCount() {
        //returning the number of pages the viewpager can contain.
        return this.Lists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        //compare the view passed to us is the same as we are instantiating
        return view == (LinearLayout)object;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {


        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //To display the items that  you added to viewpager

        // Not attached while inflating, so the item view itself becomes the page key and is added
        // to the pager explicitly below.
        View viewItem = inflater.inflate(R.layout.viewpager_item, container, false);  //linked viewpager_item.xml for viewpager_item




                TextView textView = (TextView)viewItem.findViewById(R.id.title);
                ImageView photo = (ImageView)viewItem.findViewById(R.id.photo);



        Glide.with(context).load(Lists.get(position).getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(photo);



                textView.setText(Lists.get(position).getName());

                //for adding the data to the viewgroup
                 ((ViewPager) container).addView(viewItem);

                return viewItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //removing the view from the viewpager
        ((ViewPager) container).removeView((LinearLayout)object);
    }


}
