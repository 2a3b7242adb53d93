/*
 * Describes one round, built by PlistHolder from a single entry of a rounds plist, with every
 * field final. The constructor reads named keys with direct casts, so an absent key leaves its
 * field null and a value of another type throws ClassCastException. The three flags instead go
 * through AkiUtils with a fallback value. Scene layers come from an optional sceneLayers list,
 * skipping any element that is not a map.
 */
package nz.selrelio.aki.data;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.xmlwise.StringMap;

public class RoundInfo
{
    private final String roundName;

    /**
     * Filled only by the constructor, but getSceneLayers hands out this same list, so callers can
     * change it.
     */
    private final ArrayList<SceneInfo> sceneLayers = new ArrayList<>();

    private final String musicFileName;

    private final String imageBaseName;

    private final String ambientNoiseFileName;

    private final String roundDescription;

    private final Boolean isLeftSide;

    private final Boolean isLongAnswers;

    private final Boolean isSpeakWords;

    private final Integer numberOfPresentedAnswers, roundNumber, roundID,
            percentageXCoorOnMap, percentageYCoorOnMap, previousRound;


    /**
     * Package-private, so RoundInfo objects are created only within this package, as PlistHolder
     * does.
     */
    RoundInfo(StringMap roundPlist)
    {
        Object sceneObj = roundPlist.get("sceneLayers");
        if (sceneObj instanceof List)
        {
            List sceneList = (List)sceneObj;
            for (Object obj : sceneList)
            {
                if (obj instanceof StringMap)
                {
                    StringMap sceneMap = (StringMap)obj;
                    sceneLayers.add(new SceneInfo(sceneMap));
                }
            }
        }

        // Casting a null from a missing key gives null, so the String and Integer getters below
        // can return null.
        roundName = (String)roundPlist.get("roundName");
        musicFileName = (String)roundPlist.get("musicFileName");
        roundNumber = (Integer)roundPlist.get("roundNumber");
        imageBaseName = (String)roundPlist.get("imageBaseName");
        roundID = (Integer)roundPlist.get("roundID");
        percentageXCoorOnMap = (Integer)roundPlist.get("percentageXCoorOnMap");
        percentageYCoorOnMap = (Integer)roundPlist.get("percentageYCoorOnMap");
        ambientNoiseFileName = (String)roundPlist.get("ambientNoiseFileName");
        roundDescription = (String)roundPlist.get("roundDescription");
        numberOfPresentedAnswers = (Integer)roundPlist.get("numberOfPresentedAnswers");

        // The fallback passed for labelOnLeft and longAnswers is false, while speakWords below is
        // given true, so a round speaks its words unless the plist says otherwise.
        isLeftSide = AkiUtils.getBooleanFromStringMap(roundPlist, "labelOnLeft", false);
        isLongAnswers = AkiUtils.getBooleanFromStringMap(roundPlist, "longAnswers", false);

        previousRound = (Integer)roundPlist.get("previousRound");

        isSpeakWords = AkiUtils.getBooleanFromStringMap(roundPlist, "speakWords", true);
    }


    public String getRoundName()
    {
        return roundName;
    }


    public ArrayList<SceneInfo> getSceneLayers()
    {
        return sceneLayers;
    }


    public String getMusicFileName()
    {
        return musicFileName;
    }


    /**
     * Integer getters may return null; unboxing such a result to int throws NullPointerException.
     */
    public Integer getRoundNumber()
    {
        return roundNumber;
    }


    public String getImageBaseName()
    {
        return imageBaseName;
    }


    public Integer getRoundID()
    {
        return roundID;
    }


    public Integer getPercentageXCoorOnMap()
    {
        return percentageXCoorOnMap;
    }


    public Integer getPercentageYCoorOnMap()
    {
        return percentageYCoorOnMap;
    }


    public String getAmbientNoiseFileName()
    {
        return ambientNoiseFileName;
    }


    public String getRoundDescription()
    {
        return roundDescription;
    }


    public Integer getNumberOfPresentedAnswers()
    {
        return numberOfPresentedAnswers;
    }


    public Boolean isLeftSide()
    {
        return isLeftSide;
    }


    public Boolean isLongAnswers()
    {
        return isLongAnswers;
    }


    public Integer getPreviousRound()
    {
        return previousRound;
    }


    public Boolean isSpeakWords()
    {
        return isSpeakWords;
    }


    /**
     * Accepts only Double or Integer; any other value, including null or a numeric string, becomes
     * 0.0. For example, an Integer 2 gives 2.0.
     */
    private static Double toDouble(Object numObj)
    {
        Double num = 0.0;
        if (numObj instanceof Double)
        {
            num = (Double)numObj;
        }
        else if (numObj instanceof Integer)
        {
            num = ((Integer)numObj).doubleValue();
        }

        return num;
    }


    /**
     * One scene layer: an image name plus an opacity and a scroll speed.
     */
    private static class SceneInfo
    {
        private final String imageName;

        private final Double opacity;

        private final Double scrollSpeed;


        SceneInfo(StringMap sceneMap)
        {
            imageName = (String)sceneMap.get("imageName");
            opacity = toDouble(sceneMap.get("opacity"));
            scrollSpeed = toDouble(sceneMap.get("scrollSpeed"));
        }


        public String getImageName()
        {
            return imageName;
        }


        public Double getOpacity()
        {
            return opacity;
        }


        public Double getScrollSpeed()
        {
            return scrollSpeed;
        }

    }

}
