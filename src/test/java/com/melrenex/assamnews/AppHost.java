package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, shared by the start command and the tests: the news-server stand-in
 * of stubs/ on this machine, the "news.server" setting pointing the app at it, the manifest's
 * content provider, then CMainActivity as Android starts it, and the main looper run for a while.
 */
public class AppHost {

    private static String serverAddress = null;

    /** Starts the stand-in once per run, on a free port, and points the app at it. */
    public static synchronized void startNewsServer() throws IOException {
        if (serverAddress == null) {
            serverAddress = "http://127.0.0.1:" + NewsServer.start(0).getAddress().getPort() + "/";
        }
        System.setProperty("news.server", serverAddress);
    }

    public static ActivityController<CMainActivity> start() throws IOException {
        startNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melrenex.assamnews.com.squareup.picasso");
        return Robolectric.buildActivity(CMainActivity.class).setup();
    }

    /** A start whose terms dialog is answered with I agree. */
    public static ActivityController<CMainActivity> startAccepted() throws IOException {
        ActivityController<CMainActivity> controller = start();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        // On a slow machine the fetched newspaper list of the home page may take a little longer.
        View list = controller.get().findViewById(R.id.idRVWebNewsDisplayAdapterView);
        for (int i = 0; i < 50 && list != null && ((ViewGroup) list).getChildCount() == 0; i++) {
            idle(100);
        }
        return controller;
    }

    /** Ends the activity as Android does, which stops the download threads and the refresh timer. */
    public static void finish(ActivityController<CMainActivity> controller) {
        controller.pause().stop().destroy();
        idle(100);
    }

    /** Runs the main looper, with what other threads post to it, for about millis (clock too). */
    public static void idle(long millis) {
        for (long spent = 0; spent < millis; spent += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Draws the activity's window, and an open dialog over it, into a PNG file. */
    public static void screenshot(CMainActivity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
