package net.renvidor.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (the README's start command): a first start with the permissions granted lands on the
 * intro. Prints the screens it passes and writes a picture of the last one to target/start.png.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstStartLandsOnIntro() throws Exception {
        grantAll();
        ActivityMain main = launch();
        System.out.println("screen: " + main.getClass().getSimpleName());
        ActivityFirstIntro intro = next(ActivityFirstIntro.class);
        System.out.println("screen: " + intro.getClass().getSimpleName());
        assertTrue(main.isFinishing());
        assertTrue(intro.findViewById(R.id.activity_first_intro_loginBtn).isShown());
        File png = snapshot(intro, new File("target/start.png"));
        System.out.println("picture: " + png.getAbsolutePath());
    }

    static File snapshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
