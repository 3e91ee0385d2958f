package com.melrenex.assamnews;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not part of the test run: starts the app under Robolectric as
 * Android does (MainApplication, then CMainActivity from the manifest) against the news-server
 * stand-in, runs it for some seconds, accepts nothing, prints the window title and the texts on
 * screen (an open dialog's too) and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<CMainActivity> controller = AppHost.start();
        AppHost.idle(Long.getLong("start.seconds", 5) * 1000);
        CMainActivity activity = controller.get();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Screen: " + AppHost.texts(activity.getWindow().getDecorView()));
        Dialog dialog = AppHost.shownDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        AppHost.screenshot(activity, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
