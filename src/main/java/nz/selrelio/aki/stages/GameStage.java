/*
 * A scene2d stage whose viewport stretches a fixed virtual width and height over the whole screen,
 * filled from a list of background descriptions. Call init once after construction: it turns each
 * entry into an actor class chosen by the entry's actor type and adds it in list order, so later
 * entries draw over earlier ones. Each act call runs the normal actor updates, then drains elapsed
 * time in fixed steps.
 */
package nz.selrelio.aki.stages;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.List;

import nz.selrelio.aki.actors.Background;
import nz.selrelio.aki.actors.RotateImage;
import nz.selrelio.aki.actors.Splash;
import nz.selrelio.aki.actors.StaticImage;
import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class GameStage extends Stage {
    private final float TIME_STEP = 1 / 300f;
    private float accumulator = 0f;
    private int viewportHeight;
    private int viewportWidth;

    /**
     * The same size sets both the viewport's world size and the camera; Scaling.stretch fills the
     * screen even when its aspect ratio differs. The sizes are kept so init can size each actor.
     */
    public GameStage(int viewWidth, int viewHeight) {
        super(new ScalingViewport(Scaling.stretch, viewWidth, viewHeight,
                new OrthographicCamera(viewWidth, viewHeight)));

        this.viewportHeight = viewHeight;
        this.viewportWidth = viewWidth;
    }

    public void init(List<BackgroundInfo> backgroundInfos) {
        for (BackgroundInfo backgroundInfo: backgroundInfos) {
            switch (backgroundInfo.getActorType()) {
                // Default sits with STATIC_ACTOR, so any actor type outside the known values still
                // gets a StaticImage.
                default:
                case Constants.STATIC_ACTOR:
                    this.addActor(new StaticImage(backgroundInfo, viewportWidth, viewportHeight));
                    break;
                case Constants.ROTATE_ACTOR:
                    this.addActor(new RotateImage(backgroundInfo, viewportWidth, viewportHeight));
                    break;
                case Constants.SPLASH_ACTOR:
                    this.addActor(new Splash(backgroundInfo, viewportWidth, viewportHeight));
                    break;
                case Constants.BACKGROUND_ACTOR:
                    // Background is the one actor built with the height alone.
                    this.addActor(new Background(backgroundInfo, viewportHeight));
                    break;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The loop removes whole 1/300 s steps, so after act the accumulator is always below
        // TIME_STEP and only the remainder carries into the next frame.
        accumulator += delta;
        while (accumulator >= TIME_STEP) {
            accumulator -= TIME_STEP;
        }
    }
}
