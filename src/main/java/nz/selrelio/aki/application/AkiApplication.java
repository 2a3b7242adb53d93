/*
 * Sets up the three shared singletons when the process starts, before any activity runs, so later
 * static getInstance and push calls find them.
 */
package nz.selrelio.aki.application;

import android.app.Application;

import nz.selrelio.aki.data.AkiAchievements;
import nz.selrelio.aki.data.PlistHolder;
import nz.selrelio.aki.utils.AkiSoundManager;

public class AkiApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        PlistHolder.initInstance();
        AkiSoundManager.initInstance(this);
        AkiAchievements.initInstance();
    }
}
