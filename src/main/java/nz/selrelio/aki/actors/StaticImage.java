/*
 * Draws one texture, unrotated and unmoving, centred horizontally in the viewport and resting on
 * its bottom edge.
 */
package nz.selrelio.aki.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.BackgroundInfo;

public class StaticImage extends Actor {

    private int viewportWidth;
    private final TextureRegion textureRegion;
    private int regionWidth;
    private int regionHeight;

    public StaticImage(BackgroundInfo backgroundInfo, int viewportWidth, int viewportHeight) {
        AkiBackgroundAssets assets = AkiBackgroundAssets.getInstance();
        this.viewportWidth = viewportWidth;
        Texture texture = assets.get(backgroundInfo.getBackgroundPath(), Texture.class);
        textureRegion = new TextureRegion(texture);
        regionWidth = textureRegion.getRegionWidth();
        // Fill height stretches only the height to the viewport; the width stays the texture's
        // own.
        regionHeight = (backgroundInfo.isFillHeight()) ? viewportHeight : textureRegion.getRegionHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Draw texture
        batch.draw(textureRegion, (viewportWidth - regionWidth) / 2, 0,
                regionWidth, regionHeight);
    }
}
