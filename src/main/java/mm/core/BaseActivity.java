/*
 * Wraps each subclass layout in a shared frame whose action bar holds a left navigation button, a
 * title and a right menu, and exposes protected setters for those views. setContentView(int)
 * inflates the frame, caches the bar views in fields, inflates the subclass layout into the
 * frame's content area and installs the frame as the window content. After that, findViewById
 * searches only the subclass layout. The setters check their view for null, so calling them before
 * setContentView(int) does nothing.
 */
package mm.core;

import android.common.utils.AppUtils;
import android.common.xutlis.Global;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mm.core.widget.StatusBarCompat;

abstract public class BaseActivity extends FragmentActivity {
    private final boolean isTranslucent = false;
    /**
     * The inflated subclass layout; it stays null until setContentView(int) runs, and that
     * switches findViewById from the window to this view.
     */
    private View mView;
    private FrameLayout contentView;
    private LayoutInflater mInflater;

    private TextView titleView;
    private View actionbar;

    private View navigationView;
    private ImageView navigationIcon;
    private TextView navigationTextView;

    private View menu;
    private TextView menuTextView;
    private ImageView menuImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so this runs in onCreate
        // ahead of a subclass's setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }



    /**
     * Once the subclass layout exists, ids in the action bar are no longer found here, because
     * they sit outside mView.
     */
    public View findViewById(int id) {
        View v;
        if (mView == null)
            v = super.findViewById(id);
        else
            v = mView.findViewById(id);
        return v;
    }

    @Override
    public void setContentView(int layoutResID) {
        this.mInflater = LayoutInflater.from(Global.getContext());

        View rootView = mInflater.inflate(R.layout.layout_base_fragment, null);
        actionbar = rootView.findViewById(R.id.fragment_bar_view);

        navigationView = rootView.findViewById(R.id.leftLayout);
        // This is the default back behaviour; setNavigationViewCallback replaces this listener.
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationIcon = (ImageView) rootView.findViewById(R.id.imageLeftBtn);
        navigationTextView = (TextView) rootView.findViewById(R.id.textLeftBtn);

        titleView = (TextView) rootView.findViewById(R.id.activity_title);

        menu = rootView.findViewById(R.id.menu);
        menuTextView = (TextView) rootView.findViewById(R.id.textRightBtn);
        menuImageView = (ImageView) rootView.findViewById(R.id.imageRightBtn);

        contentView = (FrameLayout) rootView.findViewById(R.id.fragment_content);
        // Clears anything already placed in the content area, so the subclass layout is its only
        // child.
        contentView.removeAllViews();
        // With a null parent, the layout_ attributes on the subclass root are dropped, and addView
        // gives it the FrameLayout's default params instead.
        mView = mInflater.inflate(layoutResID, null);
        contentView.addView(mView);

        // This resolves to the View overload, not this int overload, so it does not recurse.
        setContentView(rootView);

        // Must follow the lookups above: resizeActionbar dereferences actionbar without a check,
        // and the bar already carries layout params from its parent in the inflated frame.
        resizeActionbar();
    }

    /**
     * Passes status bar colouring to StatusBarCompat, first with the explicit white constant and
     * then with the one-argument overload.
     */
    protected void toggleTranslucent() {
        StatusBarCompat.setStatusBarColor(this, StatusBarCompat.COLOR_DEFAULT_WHITE);
        StatusBarCompat.setStatusBarColor(this);
    }

    private void resizeActionbar() {
        // Replaces the bar height from the XML with the value from AppUtils.getActionbarHeight for
        // this activity.
        int height = AppUtils.getActionbarHeight(this);
        ViewGroup.LayoutParams params = actionbar.getLayoutParams();
        params.height = height;
        actionbar.setLayoutParams(params);
    }

    /**
     * GONE also frees the bar's space, so the content area moves up.
     */
    protected void setActionbarVisible(boolean visible) {
        if (actionbar != null)
            actionbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setMyTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    protected void setMyTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * INVISIBLE, unlike the GONE used for the bar and the menu, keeps the button's space in the
     * layout.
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

    protected void setNavigationViewCallback(View.OnClickListener l) {
        if (navigationView != null)
            navigationView.setOnClickListener(l);
    }

    protected void setMenuText(int stringId) {
        if (menuTextView != null)
            menuTextView.setText(stringId);
    }

    /**
     * The listener goes on the text view only, not on the whole menu container.
     */
    protected void setMenuTextCallback(View.OnClickListener listener) {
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

}
