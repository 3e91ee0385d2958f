/*
 * Checks the main screen's two ways to other screens after a start with the terms accepted. One is
 * every drawer item, passed to the activity's onNavigationItemSelected. The other is the category
 * picker opened from the floating button. The visible screen is read with StartTest.screen, and
 * the activity title is compared with the item or category name.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's ways to the other screens: the drawer and the floating button's picker. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private ActivityController<CMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The field is static, so it keeps the last selection between tests in the same JVM. It is
        // reset to -1 before each start, so every test begins from the default screen.
        CMainActivity.mSelectedIndex = -1;
        controller = AppHost.startAccepted();
    }

    @After
    public void tearDown() {
        AppHost.finish(controller);
    }

    /** Every drawer item opens its own screen under the item's title. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        CMainActivity activity = controller.get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        Set<Class<?>> screens = new HashSet<Class<?>>();
        // Each item is selected in menu order, and its screen must be visible under the item's
        // title.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            activity.onNavigationItemSelected(item);
            AppHost.idle(200);
            Fragment screen = StartTest.screen(controller);
            assertTrue(item.getTitle() + "", screen.isVisible());
            assertEquals(item.getTitle().toString(), activity.getTitle().toString());
            screens.add(screen.getClass());
        }
        // The screens are collected as a set of classes, so equal sizes mean no two items open the
        // same screen class.
        assertEquals(menu.size(), screens.size());
    }

    /** Continue waits for a category and opens it; Cancel closes the picker. */
    @Test
    public void categoryPickerOpensThePickedCategory() {
        CMainActivity activity = controller.get();
        activity.findViewById(R.id.ic_traverse_news).performClick();
        AppHost.idle(100);
        AlertDialog picker = (AlertDialog) AppHost.shownDialog();
        Button go = picker.findViewById(R.id.buttonContinue);
        // Continue stays disabled until a category is picked.
        assertFalse(go.isEnabled());
        // The picker's fourth row opens English News.
        shadowOf(picker.getListView()).performItemClick(3);
        assertTrue(go.isEnabled());
        go.performClick();
        AppHost.idle(200);
        assertFalse(picker.isShowing());
        assertTrue(StartTest.screen(controller) instanceof CEnglishNewsFragment);
        assertEquals("English News", activity.getTitle().toString());

        activity.findViewById(R.id.ic_traverse_news).performClick();
        AppHost.idle(100);
        picker = (AlertDialog) AppHost.shownDialog();
        picker.findViewById(R.id.buttonCancel).performClick();
        AppHost.idle(100);
        assertFalse(picker.isShowing());
        // Cancel closes the picker and leaves the previously opened screen in place.
        assertTrue(StartTest.screen(controller) instanceof CEnglishNewsFragment);
    }
}
