/*
 * Builds a fragment view inside the same frame layout that BaseActivity uses, adding a tab strip
 * that can take the title's place. onCreateFragmentView(int) inflates the frame, sizes the bar,
 * caches the bar views and puts the subclass layout into the content area, then returns the frame
 * for the subclass to use as its view. The text and visibility setters check for null.
 * showTabViews and findViewById do not, so onCreateFragmentView must run before them.
 */
package mm.core;

import android.common.utils.AppUtils;
import android.common.xutlis.Global;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;

abstract public class BaseFragment extends Fragment {

    private FrameLayout contentView;
    private LayoutInflater mInflater;

    private View actionbar;
    private CommonTabLayout tabView;
    private TextView titleView;
    private View titleContainer;

    private View navigationView;
    private ImageView navigationIcon;
    private TextView navigationTextView;

    private LinearLayout menu;
    private TextView menuTextView;
    private ImageView menuImageView;


    /**
     * Every call inflates a new frame and overwrites all cached view fields, so later setters act
     * on the frame from the most recent call.
     */
    protected View onCreateFragmentView(int layoutId) {
        this.mInflater = LayoutInflater.from(Global.getContext());

        View view = mInflater.inflate(R.layout.layout_base_fragment, null);


        actionbar = view.findViewById(R.id.fragment_bar_view);
        // This runs right after the bar lookup and uses getContext(), which is only non-null while
        // the fragment is attached.
        resizeActionbar();

        navigationView = view.findViewById(R.id.leftLayout);
        navigationIcon = (ImageView) view.findViewById(R.id.imageLeftBtn);
        navigationTextView = (TextView) view.findViewById(R.id.textLeftBtn);

        titleContainer = view.findViewById(R.id.center_layout);

        titleView = (TextView) view.findViewById(R.id.activity_title);
        tabView =  (CommonTabLayout)view.findViewById(R.id.tab_views);
        menu = (LinearLayout) view.findViewById(R.id.menu);
        menuTextView = (TextView) view.findViewById(R.id.textRightBtn);
        menuImageView = (ImageView) view.findViewById(R.id.imageRightBtn);

        contentView = (FrameLayout) view.findViewById(R.id.fragment_content);
        contentView.removeAllViews();
        // The subclass layout is not kept in a field; this fragment's findViewById reaches it
        // through contentView instead.
        contentView.addView(mInflater.inflate(layoutId, null));
        return view;
    }


    private void resizeActionbar() {
        int height = AppUtils.getActionbarHeight(getContext());
        ViewGroup.LayoutParams params = actionbar.getLayoutParams();
        params.height = height;
        actionbar.setLayoutParams(params);
    }

    protected void setActionbarVisible(boolean visible) {
        if (actionbar != null)
            actionbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole title container with GONE and shows the tab strip in its place; nothing in
     * this class switches back.
     */
    protected CommonTabLayout showTabViews(){
        titleContainer.setVisibility(View.GONE);
        tabView.setVisibility(View.VISIBLE);
        return tabView;
    }

    protected void setTitle(int stringId) {
        if (titleView != null) {
            titleView.setText(stringId);
        }
    }

    protected void setTitle(String string) {
        if (titleView != null) {
            titleView.setText(string);
        }
    }

    /**
     * INVISIBLE keeps the navigation button's space, whereas the bar and menu use GONE.
     */
    protected void setNavigationViewVisible(boolean isVisible) {
        if (navigationView != null)
            navigationView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setNavigationIcon(int drawableId) {
        if (navigationIcon != null) {
            navigationIcon.setImageResource(drawableId);
        }
    }

    protected void setNavigationText(int stringId) {
        if (navigationIcon != null) {
            navigationTextView.setText(stringId);
        }
    }

    /**
     * Unlike BaseActivity, the frame here gets no default back listener, so tapping the navigation
     * button does nothing until a listener is set.
     */
    protected void setNavigationViewCallback(View.OnClickListener l) {
        if (navigationView != null)
            navigationView.setOnClickListener(l);
    }

    protected void setMenuText(int stringId) {
        if (menuTextView != null)
            menuTextView.setText(stringId);
    }

    protected void setMenuTextCallBack(View.OnClickListener listener) {
        if (menuTextView != null)
            menuTextView.setOnClickListener(listener);
    }

    protected void setMenuText(String string) {
        if (menuTextView != null)
            menuTextView.setText(string);
    }

    protected void setMenuVisible(boolean isVisible) {
        if (menu != null)
            menu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Searches only the subclass content, so bar ids are not found; contentView is dereferenced
     * without a check, so this needs onCreateFragmentView to have run first.
     */
    public View findViewById(int fragmentId) {
        return contentView.findViewById(fragmentId);
    }

}
