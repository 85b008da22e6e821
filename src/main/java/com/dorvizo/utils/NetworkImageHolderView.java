/*
 * Page holder for a ConvenientBanner carousel. createView builds one center-cropped ImageView, and
 * UpdateUI loads the page's image id into it through GImageLoader.
 */
package com.dorvizo.utils;

import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvizo.R;

/**
 * 轮播图的一页：按图片id从服务器加载
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Both methods share this view, so createView must run before UpdateUI.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Asks for the full view width and a height of 160, with R.drawable.t1 passed as the
        // default image.
        ImageSize imageSize = new ImageSize(ImageSize.MATCH_WIDTH, 160);
        GImageLoader.getInstance().displayImage(context, data, R.drawable.t1, imageSize, imageView);
    }
}
