/*
 * Shows images full screen and lets the user swipe between them. It reads image_urls and
 * image_index from the intent. The pager adapter builds one ImageView per URL when that page is
 * needed and loads the image through the shared ImageLoader. Tapping any image finishes the
 * activity.
 */
package com.pelredor.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelredor.jbyl.R;

//大图浏览：左右滑动image_urls，从image_index开始，点击图片关闭
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing array gives an empty pager, so instantiateItem is never asked to index
                // a null array.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check
                // matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                ImageLoader.getInstance().displayImage(urls[position], imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container here; the pager only gets the returned
                // key.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem so that pages scrolled out of range do
                // not pile up in the container.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter because moving to an item needs the adapter's page count; the
        // default is the first page.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
