/*
 * Keeps one shared libGDX AssetManager reachable through static methods; getInstance returns null
 * until initInstance creates it.
 */
package nz.selrelio.aki.data;

import com.badlogic.gdx.assets.AssetManager;

public class AkiBackgroundAssets extends AssetManager
{
    private static AkiBackgroundAssets instance = null;

    public static AkiBackgroundAssets getInstance()
    {
        return instance;
    }

    public static void initInstance()
    {
        if (instance == null) {
            instance = new AkiBackgroundAssets();
        }
    }

    private AkiBackgroundAssets() { super(); }

    @Override
    public void dispose()
    {
        // Cleared first so initInstance can build a fresh manager after disposal.
        instance = null;
        super.dispose();
    }
}
