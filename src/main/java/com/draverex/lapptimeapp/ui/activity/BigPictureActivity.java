/*
 * Takes a list of URLs and a start index from intent extras. It wraps a per-URL pager adapter in
 * InfiniteAdapter and shows it in an InfiniteViewPager. The one-URL newIntent forwards to the list
 * form with index 0. Pages are built when the pager asks for them and removed when it discards
 * them.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.chat.ImageLoader;
import com.draverex.lapptimeapp.ui.widget.InfiniteAdapter;
import com.draverex.lapptimeapp.ui.widget.InfiniteViewPager;

import java.util.ArrayList;

/**
 * Full-screen viewer that pages endlessly through a list of picture URLs. The pictures load with
 * the app's auth headers.
 */
public class BigPictureActivity extends BaseActivity {

    /**
     * For a single picture, the URL is wrapped in a one-element list that starts at index 0.
     */
    public static Intent newIntent(Context context, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        return newIntent(context, urls, 0);
    }

    /**
     * startIndex is the position in urls of the first picture shown; these extra keys must match
     * the ones onCreate reads.
     */
    public static Intent newIntent(Context context, ArrayList<String> urls, int startIndex) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putStringArrayListExtra("picture_urls", urls);
        intent.putExtra("start_index", startIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);

        DraverexApp.getInstance().trackScreen("Big Picture");

        ArrayList<String> urls = getIntent().getStringArrayListExtra("picture_urls");
        // Without pictures there is nothing to show, so the screen closes at once.
        if (urls == null) {
            finish();
            return;
        }
        InfiniteViewPager pager = (InfiniteViewPager) findViewById(R.id.pager);
        pager.setAdapter(new InfiniteAdapter(new PicturePagerAdapter(urls)));
        // If "start_index" is missing, the pager opens on the first picture, index 0.
        pager.setCurrentItem(getIntent().getIntExtra("start_index", 0));
    }

    /**
     * One full-screen ImageView per URL.
     */
    static class PicturePagerAdapter extends PagerAdapter {
        private final ArrayList<String> urls;

        PicturePagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // Returns the real number of URLs; the paging across them is left to the wrapping
            // InfiniteAdapter.
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that fills the container; the picture loads
            // asynchronously into it through ImageLoader's Picasso instance.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getPicasso(container.getContext()).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removal pairs with the addView in instantiateItem, so discarded pages do not
            // pile up in the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a view to its page.
            return view == object;
        }
    }
}
