/*
 * Wraps Glide to load server images, addressed by image id, and local files into ImageViews at
 * sizes given by ImageSize. config must run first: it sets the shared base URL and raises Glide's
 * memory category, and getImageUrl throws a RuntimeException while that URL is empty. Remote loads
 * build a download URL from the id and the pixel size, ask Glide for that size, and cache the
 * transformed result on disk. Local file loads skip disk caching, except for thumbnails. The
 * remaining methods clear the caches and pause or resume requests tied to a Fragment.
 */
package android.common.image;

import android.common.UrlUtility;
import android.common.log.Logger;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GImageLoader {

    private final static String TAG = GImageLoader.class.getSimpleName();
    private static GImageLoader sInstance;

    /**
     * Base URL shared by every caller; set by config and joined to each relative download path.
     */
    private static String _serviceUrl;

    private GImageLoader() {

    }

    public static GImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (GImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new GImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, and has to be called before displayImage or displayCircleImage, or the URL building
     * throws.
     */
    public static void config(Context context, String baseUrl) {
        _serviceUrl = baseUrl;
        Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);
    }

    public void cancel(ImageView v) {
        Glide.clear(v);
    }

    /**
     * Applies centerCrop without animation and shows defaultAsset both while loading and when the
     * load fails.
     */
    public void displayCircleImage(Context context, String imageUrl, int defaultAsset, ImageSize v, ImageView imageView) {
        // A null or empty imageUrl becomes the empty id, so a download URL is still built and
        // requested.
        String id = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        String url = getImageUrl(id, v.getWidth(), v.getHeight());
        Logger.error(TAG, "Load image : " + url);
        Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .override(v.getWidth(), v.getHeight())
                .placeholder(defaultAsset)
                .error(defaultAsset)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * Same request as displayCircleImage, but the loaded image cross-fades in instead of appearing
     * without animation.
     */
    public void displayImage(Context context, String imageUrl, int defaultAsset, ImageSize v, ImageView imageView) {
        String id = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        String url = getImageUrl(id, v.getWidth(), v.getHeight());
        Logger.error(TAG, "Load image : " + url);
        Glide.with(context)
                .load(url)
                .centerCrop()
                .crossFade()
                .override(v.getWidth(), v.getHeight())
                .error(defaultAsset)
                .placeholder(defaultAsset)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    private String getImageUrl(String id, int width, int height) {
        if (TextUtils.isEmpty(_serviceUrl))
            throw new RuntimeException("the baseUrl of the ImageLoader is can not be NULL");

        String relativeUrl;
        // A zero width or height selects the full-size download; otherwise the sized endpoint is
        // used. Example: id abc at 200 by 100 pixels gives
        // ImageDownloadBySize?imageId=abc&width=200&height=100, with the placeholders filled in
        // order from id, width and height, then combined with the base URL.
        if (width == 0 || height == 0) {
            relativeUrl = UrlUtility.format("services/util/ImageDownload?imageId={0}", id);
        } else {
            relativeUrl = UrlUtility
                    .format("services/util/ImageDownloadBySize?imageId={0}&width={1}&height={2}",
                            id,
                            width,
                            height);
        }

        return UrlUtility.combine(_serviceUrl, relativeUrl);
    }

    /**
     * Loads a local file with no disk caching and no placeholder, so defaultAsset appears only
     * when the load fails.
     */
    public void displayLocalFile(Context context, File file, int defaultAsset, ImageSize v, ImageView imageView) {
        Glide.with(context)
                .load(file)
                .centerCrop()
                .error(defaultAsset)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(v.getWidth(), v.getHeight())
                .into(imageView);
    }

    /**
     * Shows a preview at one tenth of the target size through thumbnail(0.1f) while the full file
     * loads, and caches the result on disk.
     */
    public void displayThumbnail(Context context, File file, int defaultAsset, ImageSize v, ImageView imageView) {
        Glide.with(context)
                .load(file)
                .thumbnail(0.1f)
                .error(defaultAsset)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(v.getWidth(), v.getHeight())
                .into(imageView);
    }

    /**
     * The memory cache is cleared on the calling thread and the disk cache on a new thread,
     * because Glide requires clearDiskCache to run off the main thread.
     */
    public void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Pauses the requests bound to this Fragment's lifecycle; resume restarts them.
     */
    public void pause(Fragment context) {
        Glide.with(context).pauseRequests();
    }

    public void resume(Fragment context) {
        Glide.with(context).resumeRequests();
    }

}
