/*
 * Robolectric checks of the libGDX scene actors, each run against a freshly launched app so the
 * strip texture is loadable, then closed afterwards. The Background check reads the x of its two
 * private copy rectangles by reflection after each act call. The stage check lists the actor
 * classes init builds from a list of BackgroundInfo entries, then runs one act, draw and dispose
 * pass over them.
 */
package nz.selrelio.aki;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.selrelio.aki.actors.Background;
import nz.selrelio.aki.actors.RotateImage;
import nz.selrelio.aki.actors.Splash;
import nz.selrelio.aki.actors.StaticImage;
import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.stages.GameStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The libGDX scene actors and stage, over the textures the app has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SceneTest {
    /**
     * The expected positions below rest on this width: the copies start at -480/2 and +480/2, and
     * a wrapped copy is placed 480 past the other.
     */
    private static final String STRIP = "background/mdpi/home_scroll1.png";   // 480 wide
    private AppRunner app;

    @Before
    public void loadScenes() {
        // false answers No to the Play Games question, the same launch StartupTest uses for the No
        // case.
        app = AppRunner.launch(false);
    }

    @After
    public void tearDown() {
        // Pairs with the launch in loadScenes, so every test method gets its own app instance.
        app.close();
    }

    /**
     * Returns the first copy's x at index 0 and the second's at index 1, read from Background's
     * private textureRegionBounds1 and textureRegionBounds2 fields.
     */
    private static float[] copies(Background background) {
        return new float[] {((Rectangle) AppRunner.getField(background, Background.class, "textureRegionBounds1")).x,
                ((Rectangle) AppRunner.getField(background, Background.class, "textureRegionBounds2")).x};
    }

    @Test
    public void aBackgroundsTwoCopiesWrapAroundInEitherDirection() {
        // A positive third argument moves the copies left at 100 per second of act time; 800 is
        // passed alongside the info.
        Background left = new Background(new BackgroundInfo(STRIP, 2, 100, false), 800);
        assertEquals(-240f, copies(left)[0], 0f);
        assertEquals(240f, copies(left)[1], 0f);
        left.act(1f);
        left.act(1f);
        // Two seconds at 100 per second: 240 - 100 - 100 = 40.
        assertEquals(40f, copies(left)[1], 0f);
        left.act(1f);   // the second copy would pass the edge: it becomes the first, the other follows it
        // The wrap does not apply the third second's 100: the old second copy's 40 is kept and the
        // new second copy sits at 40 + 480 = 520.
        assertEquals(40f, copies(left)[0], 0f);
        assertEquals(520f, copies(left)[1], 0f);

        // A negative speed mirrors the case above: the first copy goes -240 + 200 = -40, then on
        // wrapping it becomes the second, and the new first sits at -40 - 480 = -520.
        Background right = new Background(new BackgroundInfo(STRIP, 2, -100, false), 800);
        right.act(1f);
        right.act(1f);
        assertEquals(-40f, copies(right)[0], 0f);
        right.act(1f);
        assertEquals(-520f, copies(right)[0], 0f);
        assertEquals(-40f, copies(right)[1], 0f);
    }

    @Test
    public void theStageMakesOneActorPerEntryAndAStaticImageForAnUnknownType() {
        GameStage stage = new GameStage(480, 800);
        // The second argument selects the actor kind: 0, 1, 2 and 3 give the classes listed below,
        // in entry order, and 42 falls through to StaticImage.
        stage.init(Arrays.asList(new BackgroundInfo(STRIP, 0, 0, false), new BackgroundInfo(STRIP, 1, 0, true),
                new BackgroundInfo(STRIP, 2, 10, false), new BackgroundInfo(STRIP, 3, 5, false),
                new BackgroundInfo(STRIP, 42, 0, false)));
        List<Class<?>> kinds = new ArrayList<>();
        for (Actor actor : stage.getActors()) kinds.add(actor.getClass());
        assertEquals(Arrays.asList(Splash.class, StaticImage.class, Background.class, RotateImage.class, StaticImage.class), kinds);
        // One act and draw pass checks that every built actor can update and render without
        // throwing, before the stage is disposed.
        stage.act(0.5f);
        stage.draw();
        stage.dispose();
    }
}
