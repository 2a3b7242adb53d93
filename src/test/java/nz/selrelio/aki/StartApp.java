package nz.selrelio.aki;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import nz.selrelio.aki.utils.AkiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app as a user of this machine does, prints what the home screen shows and
 * saves it as target/home.png. Run it with `mvn -q test -Dtest=StartApp` (-Dplaygames=yes answers
 * Yes to the Play Games question and signs in as -Dplaygames.player, default "Kiri").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        boolean yes = "yes".equals(System.getProperty("playgames"));
        if (yes && System.getProperty("playgames.player") == null) System.setProperty("playgames.player", "Kiri");
        AppRunner app = AppRunner.launch(yes);
        app.idle(1000);
        System.out.println("Home screen buttons: " + app.buttonTexts());
        System.out.println("Player: " + AkiUtils.getPlayerName(app.activity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message != null ? message.getText() : ""));
        }
        View window = app.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        app.close();
    }
}
