/*
 * Immutable holder for one background's settings: an image path, an actor type, a speed and
 * whether the image fills the height. The values are fixed at construction and only read through
 * getters; note the constructor takes the actor type before the speed.
 */
package nz.selrelio.aki.data;

public class BackgroundInfo {
    private String backgroundPath;
    private int speed;
    private int actorType;
    private boolean fillHeight;

    public BackgroundInfo(String backgroundPath, int actorType, int speed, boolean fillHeight) {
        this.backgroundPath = backgroundPath;
        this.actorType = actorType;
        this.speed = speed;
        this.fillHeight = fillHeight;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public int getActorType() {
        return actorType;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isFillHeight() {
        return fillHeight;
    }
}
