/*
 * Spins one texture about its own centre, drawn centred in the viewport at natural size; the angle
 * steps down by a tenth of the configured speed on every draw call and goes back to 360 once it
 * drops below zero.
 */
package nz.selrelio.aki.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.BackgroundInfo;

public class RotateImage extends Actor {

    private int viewportWidth, viewportHeight;
    private final TextureRegion textureRegion;
    private int regionWidth;
    private int regionHeight;
    private float rotation;
    private float angleDelta = 1f;

    public RotateImage(BackgroundInfo backgroundInfo, int viewportWidth, int viewportHeight) {
        AkiBackgroundAssets assets = AkiBackgroundAssets.getInstance();
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        // Overrides the field default; e.g. speed 20 gives 2 degrees per drawn frame.
        angleDelta = backgroundInfo.getSpeed() / 10f;
        Texture texture = assets.get(backgroundInfo.getBackgroundPath(), Texture.class);
        textureRegion = new TextureRegion(texture);
        regionWidth = textureRegion.getRegionWidth();
        regionHeight = textureRegion.getRegionHeight();
        rotation = 360;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Draw texture
        batch.draw(textureRegion, (viewportWidth - regionWidth) / 2, (viewportHeight - regionHeight) / 2,
                regionWidth / 2, regionHeight / 2,
                regionWidth, regionHeight,
                1, 1, rotation,
                false);
        // With angleDelta 2 the angle goes 360, 358, ... 0, -2 and then back to 360.
        if (rotation < 0f) {
            rotation = 360f;
        }
        else {
            rotation -= angleDelta;
        }

    }
}
