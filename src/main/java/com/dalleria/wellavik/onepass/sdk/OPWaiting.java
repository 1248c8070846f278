/*
 * Loading view that inflates a layout into itself and starts a frame animation on its image during
 * construction. In the layout editor it inflates a fixed layout and does nothing more; at run time
 * the layout, image and text views are found through ResIds lookups, and the text view is themed
 * only when attributes were supplied.
 */
package com.dalleria.wellavik.onepass.sdk;

import a7.WaitingText;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.LogHelper;

import u6.Layouts;
import u6.WaitingTags;

import y6.ResIds;

public class OPWaiting extends LinearLayout {
	private View view = null;
	private AnimationDrawable animation = null;

	/**
	 * The two-argument constructor lets the view be created from an XML layout.
	 */
	public OPWaiting(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initView(ctx, attrs);
	}

	private void initView(Context ctx, AttributeSet attrs) {
		LogHelper.debug("", WaitingTags.decode(""), WaitingText.decode(""));

		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(WaitingTags.decode(""));

		// case for graphic layout
		if (isInEditMode())
			mInflater.inflate(Layouts.waitingLayout, this, true);
		else {
			view = mInflater.inflate(
					ResIds.id(WaitingText.decode(""), WaitingTags.decode(""), ctx), this,
					true);
			ImageView imageView = (ImageView) view.findViewById(ResIds.id(
					WaitingText.decode(""), WaitingTags.decode(""), ctx));
			if (imageView != null)
				animation = (AnimationDrawable) imageView.getBackground();

			if (attrs != null) {
				TextView loading_msg = (TextView) view.findViewById(ResIds.id(
						WaitingText.decode(""), WaitingTags.decode(""), ctx));

				if (loading_msg != null)
					ResIds.applyTheme(ctx, loading_msg, true);
			}

			if (animation != null)
				animation.start();
		}

		LogHelper.debug("", WaitingText.decode(""), WaitingTags.decode(""));
	}
}
