package mm.core.crop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Contract for loading an image source into an ImageView; a null img is allowed by the
 * annotations.
 */
public interface BitmapLoader {

    /**
     * "img"で指定した画像を読み込み、targetに対して表示指示を出す
     *
     * @param img    the image source to load
     * @param target an ImageView where image should be loaded
     */
    void load(@Nullable Object img, @NonNull ImageView target);

}
