package com.draverex.lapptimeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartApp), not a test: Robolectric as the app's host,
 * with the stand-ins running (StandInTestRunner), starts the activity of the manifest's launcher
 * intent and writes what shows to target/screens/start.png.
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Facebook's Graph API is the stand-in's
        FacebookSdk.setFacebookDomain(StandIns.FACEBOOK_DOMAIN);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest, so this follows whichever screen the
        // manifest names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window and lays it out, which gives the decor view a size to
        // draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of 0, so the window must be laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // In native graphics mode this draws real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // The folder may not exist yet on a fresh build.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; screen: " + file.getAbsolutePath());
    }
}
