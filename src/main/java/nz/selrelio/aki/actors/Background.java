/*
 * Scrolls one texture sideways without end by drawing two copies at two rectangles one texture
 * width apart. act moves both each frame by speed times delta; when the second copy (or, scrolling
 * right, the first) would reach x = 0, the other rectangle is dropped and a new one is placed a
 * width beyond it, so no gap opens. draw just paints both copies.
 */
package nz.selrelio.aki.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.BackgroundInfo;

public class Background extends Actor {

    /**
     * Units per second of frame delta; positive scrolls left, negative scrolls right, and zero
     * keeps both copies still.
     */
    private final int speed;
    private final TextureRegion textureRegion;
    private int regionWidth;
    private int regionHeight;
    private Rectangle textureRegionBounds1;
    private Rectangle textureRegionBounds2;

    public Background(BackgroundInfo backgroundInfo, int viewportHeight) {
        speed = backgroundInfo.getSpeed();
        Texture texture = AkiBackgroundAssets.getInstance().get(backgroundInfo.getBackgroundPath(), Texture.class);
        textureRegion = new TextureRegion(texture);
        regionWidth = textureRegion.getRegionWidth();
        // With fill height the texture is stretched to the viewport height while keeping its own
        // width.
        regionHeight = (backgroundInfo.isFillHeight()) ? viewportHeight : textureRegion.getRegionHeight();
        // The pair starts offset by half a width using integer division, e.g. width 100 gives x =
        // -50 and x = 50.
        textureRegionBounds1 = new Rectangle(-regionWidth / 2, 0, regionWidth, regionHeight);
        textureRegionBounds2 = new Rectangle(regionWidth / 2, 0, regionWidth, regionHeight);
    }

    @Override
    public void act(float delta) {
        // Animate
        if (boundsReached(delta)) {
            // On a reset frame the rectangles are repositioned but not moved, so that frame adds
            // no scroll.
            resetBounds();
        } else {
            updateXBounds(-delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Draw textures
        batch.draw(textureRegion, textureRegionBounds1.x, textureRegionBounds1.y,
                regionWidth, regionHeight);
        batch.draw(textureRegion, textureRegionBounds2.x, textureRegionBounds2.y,
                regionWidth, regionHeight);
    }

    /*
     * Check whether or not the texture bounds have been reached.
     */
    private boolean boundsReached(float delta) {
        if (speed > 0) {
            // Example: width 100, speed 50 and delta 0.1 move 5 per frame; the second copy starts
            // at 50 and the reset fires when its x is 5, since 5 - 5 = 0.
            return (textureRegionBounds2.x - delta * speed) <= 0;
        } else {
            return (textureRegionBounds1.x - delta * speed) >= 0;
        }
    }

    /*
     * Update x position of texture region bounds.
     */
    private void updateXBounds(float d) {
        textureRegionBounds1.x += speed * d;
        textureRegionBounds2.x += speed * d;
    }

    /*
     * Reset the coordinates of the bounds to animate scrolling correctly.
     */
    private void resetBounds() {
        if (speed > 0) {
            textureRegionBounds1 = textureRegionBounds2;
            textureRegionBounds2 = new Rectangle(textureRegionBounds1.x + regionWidth, 0, regionWidth, regionHeight);
        } else {
            textureRegionBounds2 = textureRegionBounds1;
            textureRegionBounds1 = new Rectangle(textureRegionBounds2.x - regionWidth, 0, regionWidth, regionHeight);
        }
    }
}
