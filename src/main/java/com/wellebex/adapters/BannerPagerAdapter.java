/*
 * Gives a ViewPager one page per banner: instantiateItem inflates and attaches the page, and
 * destroyItem detaches that same view. Because instantiateItem returns the page view itself as the
 * page's key, isViewFromObject only needs to compare identities. Taps go to the ContentLoader2
 * passed in at construction.
 */
package com.wellebex.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.wellebex.downloader.R;
import com.wellebex.models.Banner;
import com.wellebex.utils.ContentLoader2;

import java.util.ArrayList;

/**
 * One page a banner, its name over a plain placeholder; a tap goes to the home screen's item
 * click with the banner's position.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Banner> banners;
    private final ContentLoader2 contentLoader;

    public BannerPagerAdapter(Activity activity, ArrayList<Banner> banners, ContentLoader2 contentLoader) {
        this.activity = activity;
        this.banners = banners;
        this.contentLoader = contentLoader;
    }

    @Override
    public int getCount() {
        // The page count follows the shared list, so changes to that list only reach the pager
        // through the pager's own change notification.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.item_banner, container, false);
        ((TextView) page.findViewById(R.id.tv_name)).setText(banners.get(position).getName());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is built, so a tap reports that index
                // together with the banner string.
                contentLoader.handleItemClick(position, activity.getString(R.string.banner));
            }
        });
        // The adapter has to attach the page itself; the pager does not add it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
