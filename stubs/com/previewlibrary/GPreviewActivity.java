/*
 * Stand-in for the image-preview library's (ZoomPreviewPicture) preview screen: pages through the
 * images with a ViewPager, drawing each through the registered IZoomMediaLoader, with a dot or
 * number indicator; a tap closes it when single fling is set.
 */
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_INDEX = "position";
    static final String KEY_FULLSCREEN = "isFullscreen";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_TYPE = "type";

    private ArrayList<IThumbViewInfo> images;
    private TextView indicator;
    private boolean dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        images = getIntent().getParcelableArrayListExtra(KEY_IMAGES);
        if (images == null) images = new ArrayList<>();
        dots = !"Number".equals(getIntent().getStringExtra(KEY_TYPE));
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        // This bare fragment is added only so the loader has a Fragment to bind to. The library
        // instead gives each page its own fragment.
        final Fragment host = new Fragment();
        getSupportFragmentManager().beginTransaction().add(host, "loader").commitNow();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // This is a plain ImageView, so pages here cannot be pinched to zoom, although the
                // library's pages can.
                ImageView image = new ImageView(GPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (singleFling) image.setOnClickListener(v -> finish());
                if (ZoomMediaLoader.getInstance().getLoader() != null) {
                    // No MySimpleTarget is passed and displayImage is always used, so nothing
                    // reports load success or failure, and getVideoUrl is never read.
                    ZoomMediaLoader.getInstance().getLoader().displayImage(host, images.get(position).getUrl(), image, null);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        // Opens straight on the page, with no animation from the thumbnail's getBounds rectangle,
        // although the library's preview grows out of that rectangle.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        if (dots) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < images.size(); i++) text.append(i == position ? "●" : "○");
            indicator.setText(text);
        } else {
            indicator.setText((position + 1) + "/" + images.size());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Fragment host = getSupportFragmentManager().findFragmentByTag("loader");
        if (host != null && ZoomMediaLoader.getInstance().getLoader() != null) {
            ZoomMediaLoader.getInstance().getLoader().onStop(host);
        }
    }
}
