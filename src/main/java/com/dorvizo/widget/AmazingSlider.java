/*
 * Shows a 150 dp high image carousel that pages through a list of drawable resource ids without
 * end and turns pages on a timer. The adapter reports Integer.MAX_VALUE pages and maps each
 * position to an id by modulo, so the pager can keep moving forward. statSlider jumps to the
 * middle page and starts a Handler loop in which each MSG_UPDATE_IMAGE message advances the shared
 * currentItem and reposts itself. setData needs a non-empty list before any page is built, because
 * instantiateItem takes the position modulo the list size.
 */
package com.dorvizo.widget;

import android.common.DensityUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AmazingSlider extends FrameLayout {

    private ViewPager mViewPager;
    /**
     * The handler reaches the slider only through this weak reference, and handleMessage returns
     * early once the reference is cleared.
     */
    private ImageHandler mHandler = new ImageHandler(new WeakReference<View>(this));
    private Context mContext;
    private List<Integer> mResIds = new ArrayList<>();

    public AmazingSlider(Context context){
        super(context);
        this.mContext = context;
        initView(mContext);
    }

    public AmazingSlider(Context context, AttributeSet attrs){
        super(context,attrs);
        this.mContext = context;
        initView(context);
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list; the raw
     * list's elements are cast to Integer only when a page reads them.
     */
    public void setData(List list){
        this.mResIds.clear();
        this.mResIds.addAll(list);
    }

    public void initView(Context context) {
        //改变layout的高度
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT , DensityUtils.dp2px(150));
        this.setLayoutParams(layoutParams);
        //构建viewpager
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //填充adapter 数据适配器
        ImageAdapter imageAdapter = new ImageAdapter();
        mViewPager.setAdapter(imageAdapter);
        addView(mViewPager);
    }

    /**
     * 开始滚动
     */
    public void statSlider(){
        // Starting in the middle leaves room to swipe both ways; with 3 ids, 1073741823 % 3 is 0,
        // so the first page shows the first id.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        // Keeps the handler's counter equal to the pager's page, since each timer tick sets the
        // pager from currentItem + 1.
        mHandler.currentItem = Integer.MAX_VALUE / 2;
        mHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Folds the huge position onto the list, e.g. position 1073741824 with 3 ids gives
            // index 1.
            int realPosition = position % mResIds.size();
            int resid = mResIds.get(realPosition);
            // Built from mContext, which both constructors set.
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(resid);
            container.addView(iv);
            return iv;
        }
    }

    class ImageHandler extends Handler {

       protected static final int MSG_UPDATE_IMAGE = 1;
       protected static final int MSG_KEEP_SILENT = 2;
       protected static final int MSG_BREAK_SILENT = 3;
       protected static final int MSG_PAGE_CHANGED = 4;

       /**
        * Time between page turns, in milliseconds.
        */
       protected static final long MSG_DELAY = 3000;

       private WeakReference<View> weakReference;
       public int currentItem = 0;

       protected ImageHandler(WeakReference<View> wk) {
           weakReference = wk;
       }

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           View view = weakReference.get();
           if (view == null) {
               return;
           }
           // With one image or none, the message is dropped without reposting, so the loop ends.
           if (mResIds.size() <= 1) {
               return;
           }
           // Clearing pending update messages first keeps at most one turn scheduled, even if
           // statSlider or this handler queued another.
           if(mHandler.hasMessages(MSG_UPDATE_IMAGE)){
               mHandler.removeMessages(MSG_UPDATE_IMAGE);
           }
           switch (msg.what) {
               case MSG_UPDATE_IMAGE:
                   // Turns to the next page and schedules the turn after it.
                   currentItem++;
                   mViewPager.setCurrentItem(currentItem);
                   mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                   break;
               case MSG_KEEP_SILENT:
                   // 只要不发送消息就暂停了
                   break;
               case MSG_BREAK_SILENT:
                   // Resumes the cycle that a keep-silent message paused.
                   mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                   break;
               case MSG_PAGE_CHANGED:
                   // 记录当前的页号，避免播放的时候页面显示不正确。
                   currentItem = msg.arg1;

                   break;
               default:
                   break;
           }
       }
   }
}
