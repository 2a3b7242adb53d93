/*
 * Paints one texture stretched to the full screen size with its lower-left corner at the origin;
 * there is no animation, so draw repeats the same call every frame.
 */
package nz.selrelio.aki.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.BackgroundInfo;

public class Splash extends Actor {

    private final TextureRegion textureRegion;
    private int regionWidth;
    private int regionHeight;
    private Rectangle textureRegionBounds;

    public Splash(BackgroundInfo backgroundInfo, int screenWidth, int screenHeight) {
        Texture texture = AkiBackgroundAssets.getInstance().get(backgroundInfo.getBackgroundPath(), Texture.class);
        textureRegion = new TextureRegion(texture);
        // The texture's own size is ignored: width and height come from the screen, so the image
        // is scaled to fit and its aspect ratio is not kept.
        regionWidth = screenWidth;
        regionHeight = screenHeight;
        // Only this rectangle's x and y, both 0, are read when drawing.
        textureRegionBounds = new Rectangle(0, 0, regionWidth, regionHeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Draw textures
        batch.draw(textureRegion, textureRegionBounds.x, textureRegionBounds.y,
                regionWidth, regionHeight);
    }
}
