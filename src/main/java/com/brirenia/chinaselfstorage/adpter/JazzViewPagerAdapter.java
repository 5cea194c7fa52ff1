/*
 * Drives a JazzyViewPager banner carousel from a list of Banner objects, with a row of dot
 * indicators and an optional title view. The constructor gives every banner its own ImageView with
 * a click handler and builds one dot per banner, the first marked as selected. instantiateItem
 * loads the banner's image from the server with a fade-in, adds its ImageView to the pager and
 * registers it with jv_banner by position. destroyItem later uses that registration to find and
 * remove the view. As the page-change listener, the adapter moves the selected dot and updates the
 * title.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Banner;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.OutlineContainer;

import java.util.List;

/***
 * 使用JazzViewPager实现的轮播广告
 * 
 */
public class JazzViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	/**
	 * One dot per banner, in the same order as mBanners; setImageBackground indexes it by page
	 * position.
	 */
	private ImageView[] mIndicators;
	private JazzyViewPager jv_banner;
	private Context context;
	/**
	 * Start layer of the fade-in, so a loaded bitmap appears out of a transparent background.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	private List<Banner> mBanners;
	private LinearLayout mIndicator;
	private TextView mTitle;
	private IjazzViewPagerCallBack callBack;
	private ImageLoader imageLoader;
	/**
	 * Prefix joined to each banner's url to form the image address.
	 */
	private static final String kImage_root = Constant.SERVICE_URL + "files/";
	
	public void setCallBack(IjazzViewPagerCallBack callBack) {
		this.callBack = callBack;
	}

	public JazzViewPagerAdapter(Context context, List<Banner> mBanners,
			JazzyViewPager jv_banner,LinearLayout mIndicator,
			TextView top_news_title) {
		this.jv_banner = jv_banner;
		this.mBanners = mBanners;
		this.context = context;
		this.mIndicator = mIndicator;
		this.mTitle = top_news_title;
		imageLoader = ImageLoader.getInstance();
		initView();
	}
	private void initView() {
		// Each banner keeps one ImageView for its lifetime, so the pager reuses the same view
		// whenever that page is created again.
		for (final Banner banner : mBanners) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			banner.setImageView(imageView);
			banner.getImageView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// callBack is read at click time, so it can be set after construction as long
					// as that happens before the first tap.
					callBack.onViewClick(banner);
				}
			});
		}
		mIndicators = new ImageView[mBanners.size()];
		// The dots are still built and added below even when the row is hidden.
		if (mBanners.size() <= 1) { // 没有图片或图片数量是1时隐藏指示器
			mIndicator.setVisibility(View.GONE);
		}
		// Each dot gets width 0 with weight 1, so all dots share the row width equally. Every dot
		// but the first sits 5 px from its left neighbour.
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			if (i != 0)
				params.leftMargin = 5;
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			if (i == 0) { // 初始化首页指示器为选中状态
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}
			mIndicator.addView(imageView);

		}
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		boolean result;
		// When the page comes wrapped in an OutlineContainer, the object from instantiateItem is
		// compared with the container's first child.
		if (view instanceof OutlineContainer) {
			result = ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			result = view == obj;
		}
		return result;
	}

	/**
	 * Removes the view registered for this position in instantiateItem rather than the object
	 * argument, so both methods rely on the same position mapping.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(jv_banner.findViewFromObject(position));
	}

	/**
	 * The image is requested again each time the page is created. Only a successful load starts
	 * the fade-in, so a failed load leaves the view as it was.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		imageLoader.displayImage(kImage_root+mBanners.get(position).getUrl(), 
				mBanners.get(position).getImageView(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				fadeInDisplay((ImageView)view, loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
		((ViewPager) container).addView(mBanners.get(position).getImageView(), 0);
		// Registration lets destroyItem find this view again from its position.
		jv_banner.setObjectForPosition(mBanners.get(position).getImageView(), position);
		return mBanners.get(position).getImageView();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		setImageBackground(arg0);
		if (mTitle != null) {
			mTitle.setText(AbStrUtil.parseEmpty(mBanners.get(arg0).getTitle()));
		}
	}
	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Marks exactly one dot: with 4 banners and page 2 selected, dots 0, 1 and 3 are normal
		// and dot 2 is focused.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}
	
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        // Cross-fades over 500 ms from transparent to the bitmap, replacing whatever the image
        // loader had set.
        final TransitionDrawable transitionDrawable =
            new TransitionDrawable(new Drawable[]{
                TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)
            });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
	
	/**
	 * Implemented by the owner to handle a tap on a banner.
	 */
	public interface IjazzViewPagerCallBack{
		public void onViewClick(Banner banner);
	}
}
