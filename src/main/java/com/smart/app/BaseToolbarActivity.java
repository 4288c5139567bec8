/*
 * Builds a shared screen frame: onCreate inflates a layout with a toolbar, a title view and a
 * content frame, installs the toolbar as the action bar with its own title hidden, and wires the
 * back arrow. Subclasses call super.onCreate first, then setBaseContentView and setActivityTitle,
 * since both use views found here. The right toolbar button lives in the options menu. setIsText
 * and setRightBtnIsVisibly only change flags and invalidate the menu, so onCreateOptionsMenu
 * rebuilds it, and a tap on it is routed to menuOnClick.
 */
package com.smart.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.smart.app.utils.StatusBarUtil;

/**
 * Base of the screens with a toolbar: a back arrow, a centred title and an optional right button
 * (shown after setIsText(true), with the icon of getMenuIcon()); the screen's own layout goes
 * below it through setBaseContentView.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {
    /**
     * Item id of the right button; onOptionsItemSelected matches it to tell the button apart from
     * other items such as the home button.
     */
    private static final int MENU_RIGHT = 1;
    protected String TAG = getClass().getSimpleName();
    protected ViewGroup ctl_base_container;
    protected Toolbar mToolbar;
    protected TextView tv_title;
    protected FrameLayout fl_base_content;
    /** Set while the screen itself deletes its device, so the removal is not taken for a remote one. */
    protected boolean isMyselfDelete;
    /**
     * Both this and rightBtnVisible must be true for the button to be added; this starts false, so
     * a screen shows no button until it calls setIsText(true).
     */
    private boolean isText;
    /**
     * Starts true, so setIsText(true) alone shows the button; setRightBtnIsVisibly(false) hides it
     * without touching isText.
     */
    private boolean rightBtnVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);
        ctl_base_container = findViewById(R.id.ctl_base_container);
        mToolbar = findViewById(R.id.toolbar);
        tv_title = findViewById(R.id.tv_title);
        fl_base_content = findViewById(R.id.fl_base_content);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is hidden so only the centred tv_title shows the screen
            // name.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationIcon(R.mipmap.icu_return);
        // Both calls run inside onCreate, so a subclass override of setStatusBar or backFinish
        // runs before the subclass's own onCreate body has set up its fields.
        setStatusBar();
        backFinish();
    }

    /** Puts the screen's layout below the toolbar. */
    public void setBaseContentView(@LayoutRes int layoutRes) {
        // Clears the frame first so a second call replaces the layout instead of stacking it.
        fl_base_content.removeAllViews();
        // attachToRoot true adds the inflated views to the frame at once, using the frame's layout
        // params.
        LayoutInflater.from(this).inflate(layoutRes, fl_base_content, true);
    }

    public void setActivityTitle(String title) {
        tv_title.setText(title);
    }

    /** The toolbar's back arrow closes the screen; screens override this to do more. */
    protected void backFinish() {
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    protected void setStatusBar() {
        StatusBarUtil.setLightMode(this);
    }

    /** Whether the screen belongs to a signed-in session (the sign-in screens say no). */
    public boolean needLogin() {
        return true;
    }

    /** Shows the right toolbar button. */
    public void setIsText(boolean isText) {
        this.isText = isText;
        // Makes the system call onCreateOptionsMenu again so the new flag takes effect.
        invalidateOptionsMenu();
    }

    public void setRightBtnIsVisibly(boolean visible) {
        this.rightBtnVisible = visible;
        invalidateOptionsMenu();
    }

    /** The right button's icon. */
    protected int getMenuIcon() {
        // Zero means no icon; onCreateOptionsMenu then leaves the item with its text only.
        return 0;
    }

    /** The right button was tapped. */
    protected void menuOnClick(MenuItem item) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isText && rightBtnVisible) {
            MenuItem item = menu.add(Menu.NONE, MENU_RIGHT, Menu.NONE, R.string.common_more);
            if (getMenuIcon() != 0) {
                item.setIcon(getMenuIcon());
            }
            // Keeps the button in the toolbar itself rather than in the overflow menu.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Returning true lets the menu show even when no item was added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_RIGHT) {
            menuOnClick(item);
            return true;
        }
        // Any other item, including the home button, falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
