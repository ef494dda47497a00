/*
 * Feeds a gallery one ImageView per raw picture, building a new view on every getView call with no
 * reuse of convertView. The item background is read once from the context's theme in the
 * constructor, and getItem and getItemId both just return the position.
 */
package myGallery;

import Zhu.pro.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Gallery items: one picture for each of the five exercise sections, on the theme's gallery item
 * background.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int mGalleryItemBackground;
	private Integer[] mImageIds = { R.raw.pic0, R.raw.pic1, R.raw.pic2,
			R.raw.pic3, R.raw.pic4 };

	public ImageAdapter(Context c) {
		mContext = c;
		TypedArray a = c.obtainStyledAttributes(R.styleable.EyeGallery);
		// When the theme has no galleryItemBackground the id is 0, and setBackgroundResource(0)
		// then leaves each item without a background.
		mGalleryItemBackground = a.getResourceId(
				R.styleable.EyeGallery_android_galleryItemBackground, 0);
		// The TypedArray is recycled right after the one read, so it must not be touched later.
		a.recycle();
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		// The position must be below getCount, or this index throws.
		i.setImageResource(mImageIds[position]);
		i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}
}
