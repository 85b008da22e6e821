/*
 * Shows an image file in a crop view, saves the chosen region as a JPEG in the cache directory,
 * uploads it, and returns the upload's file id to the caller. Callers start it for a result and
 * pass a file path under PHOTO_FROM. The menu button writes the crop on an RxJava io thread,
 * switches to the main thread, then hands the file to the global upload engine. The activity
 * finishes with RESULT_OK and an ImageId extra on success, or with RESULT_CANCELED on back, on a
 * save error or on an upload error. The save subscription is held in a CompositeSubscription that
 * onDestroy unsubscribes.
 */
package mm.core;

import android.app.Activity;
import android.common.log.Logger;
import android.common.upload.UploadCallback;
import android.common.utils.FileUtility;
import android.common.utils.RequestCodes;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;

import mm.core.config.CollaborationHeart;
import mm.core.crop.CropView;
import mm.core.widget.LoadViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CropViewActivity extends BaseActivity {

    public static final int CROP_FROM_TAKE_PHOTO = 1;
    public static final int CROP_FROM_PICK_PHOTO = 2;
    /**
     * The extra key for the path of the image to crop; onCreate turns it into a file Uri.
     */
    public static final String PHOTO_FROM = "photo_from";
    private CropView mCropView;
    private int type = -1;
    private Uri mUri;
    private int viewportWidth, viewportHeight;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Because the fragment starts the activity, the result comes back to the fragment's own
     * onActivityResult.
     */
    public static void crop(Fragment fragment, int requestCode, String fromFile) {
        Intent intent = new Intent(fragment.getActivity(), CropViewActivity.class);
        intent.putExtra(PHOTO_FROM, fromFile);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Activity activity, int requestCode, String fromFile) {
        Intent intent = new Intent(activity, CropViewActivity.class);
        intent.putExtra(PHOTO_FROM, fromFile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_crop_view_activity);
        // Must follow setContentView, because the bar views that initAppBar configures exist only
        // after the frame has been inflated.
        initAppBar();

        mCropView = (CropView) findViewById(R.id.crop_view);
        // Defaults to -1 when the extras are missing; neither static launcher above sets Width or
        // Height.
        viewportWidth = getIntent().getIntExtra("Width", -1);
        viewportHeight = getIntent().getIntExtra("Height", -1);

        String takePhoto = getIntent().getStringExtra(PHOTO_FROM);
        // If the PHOTO_FROM extra is missing, new File(null) throws a NullPointerException here.
        mCropView.extensions().load(Uri.fromFile(new File(takePhoto)));
    }


    protected void initAppBar() {
        setNavigationViewVisible(true);
        setNavigationIcon(R.drawable.back_selector);
        setNavigationViewCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        setMyTitle("移动和缩放");

        setMenuText("选取");
        setMenuTextCallback(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One save at a time: a second tap while the first is written would overwrite it.
                v.setEnabled(false);
                // The file name is fixed, so each save overwrites the previous crop in the cache
                // directory.
                final File croppedFile = new File(getCacheDir(), "cropped.jpg");
                // Wraps the result of into(...) with a Scheduler, so waiting for the JPEG write
                // happens on Schedulers.io rather than on the UI thread.
                Observable<Void> onSave = Observable.from(
                        mCropView.extensions()
                                .crop()
                                .quality(100)
                                .format(Bitmap.CompressFormat.JPEG)
                                .into(croppedFile), Schedulers.io());
                // observeOn moves both the success and error handlers to the main thread so they
                // can touch views; adding the subscription here lets onDestroy cancel delivery.
                subscriptions.add(onSave.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        upload(croppedFile);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setResult(RESULT_CANCELED);
                        Toaster.toast("保存失败");
                        finish();
                    }
                }));
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child result also cancels this activity, passing RESULT_CANCELED on to its
        // own caller.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        } else if (requestCode == RequestCodes.PICK_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            Uri galleryPictureUri = data.getData();
            mCropView.extensions().load(galleryPictureUri);
        } else {
            if (mUri != null) {
                mCropView.extensions().load(mUri);
            }
        }
    }

    /**
     * Shows a loading view, then reads the whole cropped file into memory and passes the bytes to
     * the upload engine under the file's name.
     */
    private void upload(File croppedFile) {
        LoadViewUtils.show(this, "上传中");
        byte[] uploadContent = FileUtility.fileToBytes(croppedFile);
        CollaborationHeart.getGlobalUploadEngine().upload(
                croppedFile.getName(),
                uploadContent,
                new UploadCallback() {
                    @Override
                    public void onUploadComplete(boolean isSucceeded, String fileId) {
                        Logger.warning("upload", "uploadCompleted : " + fileId);
                        if (isSucceeded) {
                            Intent intent = new Intent();
                            // The caller reads the uploaded file id from the ImageId extra.
                            intent.putExtra("ImageId", fileId);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_CANCELED);
                            Toaster.toast("上传失败");
                        }
                        // Both callback paths finish the activity and then dismiss the loading
                        // view.
                        finish();
                        LoadViewUtils.dismiss();
                    }

                    @Override
                    public void onUploadFailure() {
                        Logger.warning("upload", "upload failed");
                        setResult(RESULT_CANCELED);
                        Toaster.toast("上传失败");
                        finish();
                        LoadViewUtils.dismiss();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the save subscription is cancelled here; an upload that is already running is not
        // part of the subscriptions.
        subscriptions.unsubscribe();
    }
}
