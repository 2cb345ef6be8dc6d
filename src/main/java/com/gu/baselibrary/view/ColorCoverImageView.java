/*
 * Stacks one layer per image URL, each an inflated layout holding a Fresco drawee with a cover
 * overlay, and cross-fades between those layers. initDatas must run first: it rebuilds the
 * children, records totalSize and stores each layer in rootViews under its list index. changeView
 * then reads both to set each layer's alpha from a position and a fractional offset toward the
 * next position.
 */
package com.gu.baselibrary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.R;
import com.gu.baselibrary.utils.FrescoUtils;

import java.util.List;

public class ColorCoverImageView extends RelativeLayout {

	/**
	 * Count from the last initDatas call; changeView ignores positions at or beyond it.
	 */
	private int                 totalSize    = 0;
	private SparseArray<View>   rootViews    = new SparseArray<View>();
	/**
	 * initDatas picks covers[i] by list index, so it handles at most four URLs.
	 */
	private int[]               covers       = new int[] { R.drawable.poster_cover_gray, R.drawable.poster_cover_gray,
														   R.drawable.poster_cover_gray, R.drawable.poster_cover_gray };
	
	public ColorCoverImageView(Context context) {
		super(context);
	}

	public ColorCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ColorCoverImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void initDatas(List<String> imgUrls) {
		// A null list throws below; an empty list still clears the children and leaves totalSize
		// at 0, so changeView then does nothing.
		if (null != imgUrls) {
			removeAllViews();
			totalSize = imgUrls.size();
			// Iterates from the last URL down, so index 0 is added last and drawn on top; with
			// three URLs the children go in as 2, 1, 0.
			for (int i = imgUrls.size() - 1; i > -1; i--) {
				final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_next_title_poster_bg, null);
				RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.view);
				SimpleDraweeView imageView = new SimpleDraweeView(getContext());
				GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
				.setFadeDuration(300)
				.setOverlay(getResources().getDrawable(covers[i]))
				.build();
				imageView.setHierarchy(hierarchy);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				FrescoUtils.loadNormalImg(imageView, Uri.parse(imgUrls.get(i)));
				imageView.setLayoutParams(params);
				rl.addView(imageView);
				addView(rootView);
				rootViews.put(i, rootView);
			}
		} else {
			throw new IllegalArgumentException("图片店址为空!");
		}
	}
	
	public void changeView(int position, float positionOffset) {
		if (totalSize > 0 && position < totalSize) {
			// Mid-transition, for example position 1 with offset 0.25 gives layer 2 alpha 0.25 and
			// layer 1 alpha 0.75; at the last position nothing changes.
			if (positionOffset != 0.0f) {
				if (position + 1 < totalSize) {
					rootViews.get(position + 1).setAlpha(positionOffset);
					rootViews.get(position).setAlpha(1 - positionOffset);
				}
			}else {
				// At rest only the layer at position stays visible, and every other layer is set
				// fully transparent.
				for (int i = 0; i < totalSize; i++) {
					if (i == position) {
						rootViews.get(i).setAlpha(1);
					}else {
						rootViews.get(i).setAlpha(0);
					}
				}
			}
		}
	}
	
}
