package mm.core.crop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads the image untransformed as a Bitmap through Glide. Caches are skipped, because a file of
 * the same name may hold a new picture.
 */
public class GlideBitmapLoader implements BitmapLoader {

    @Override
    public void load(@Nullable Object img, @NonNull ImageView target) {
        // Without dontTransform, Glide would fit the bitmap to the view, and crops would come from
        // the reduced image.
        Glide.with(target.getContext())
                .load(img)
                .asBitmap()
                .dontTransform()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }
}
