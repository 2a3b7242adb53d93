/*
 * Loads the game's round and vocabulary data from plist XML assets into one shared holder.
 * initInstance creates the holder once and getInstance returns it, which is null until
 * initInstance has run; loadPlists must then be called to fill it. Loading reads options.plist,
 * takes the first option entry whose time window, if it has one, contains the current time, and
 * uses that entry's map name and file lists. Each listed round file adds RoundInfo objects and
 * each word file adds one WordInfo per element of its vocab array, all appended in file order. The
 * getters return the live lists, which stay empty until a load succeeds.
 */
package nz.selrelio.aki.data;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.xmlwise.Plist;
import nz.selrelio.lib.xmlwise.StringMap;
import nz.selrelio.lib.xmlwise.XmlParseException;

/** Loads plists from xml files in assets folder using Xmlwise. */
public class PlistHolder
{
    /**
     * Shared instance; stays null until initInstance is called, and later calls to initInstance
     * keep the first one.
     */
    private static PlistHolder holder;

    private final List<RoundInfo> roundInfoList = new ArrayList<>();

    private final List<WordInfo> wordInfoList = new ArrayList<>();

    /**
     * Not reset by loadPlists, so if the chosen option entry has no String mapName the value from
     * a previous load remains.
     */
    private String mapName;


    public static PlistHolder getInstance()
    {
        return holder;
    }


    public static void initInstance()
    {
        if (holder == null)
        {
            holder = new PlistHolder();
        }
    }


    /** Must be called before calling get methods. */
    public void loadPlists(Context context)
    {
        // Clearing first makes a repeated load replace the data instead of appending to it.
        roundInfoList.clear();
        wordInfoList.clear();

        AssetManager assets = context.getAssets();
        String basePath = "plist/";
        // File names collected from the chosen option entry, resolved relative to basePath.
        List<String> roundList = new ArrayList<>();
        List<String> wordList = new ArrayList<>();

        try
        {
            StringMap optionsMap = Plist.fromXml(getAssetXml(assets, basePath + "options.plist"));

            // plist root
            Object rootObj = optionsMap.get("options");
            // If "options" is missing or is not an array, no files are listed, both lists stay
            // empty and isLoaded reports false.
            if (rootObj instanceof ArrayList)
            {
                ArrayList rootList = (ArrayList)rootObj;
                for (int i = 0; i < rootList.size(); i++)
                {
                    StringMap objMap = (StringMap)rootList.get(i);

                    Object startDateObj = objMap.get("startTime");
                    Object endDateObj = objMap.get("endTime");
                    // An entry that lacks either time always qualifies; an entry with both is
                    // skipped when AkiUtils.isCurrentTimeBetween rejects the current time for that
                    // window.
                    if (startDateObj != null && endDateObj != null)
                    {
                        if (!AkiUtils.isCurrentTimeBetween(startDateObj.toString(), endDateObj.toString()))
                            continue;
                    }

                    Object mapNameObj = objMap.get("mapName");
                    if (mapNameObj instanceof String)
                    {
                        mapName = mapNameObj.toString();
                    }

                    Object roundListObj = objMap.get("roundList");
                    if (roundListObj instanceof ArrayList)
                    {
                        ArrayList roundLists = (ArrayList)roundListObj;
                        for (int j = 0; j < roundLists.size(); j++)
                        {
                            roundList.add(roundLists.get(j).toString());
                        }
                    }

                    Object wordListList = objMap.get("wordList");
                    if (wordListList instanceof ArrayList)
                    {
                        ArrayList wordLists = (ArrayList)wordListList;
                        for (int j = 0; j < wordLists.size(); j++)
                        {
                            wordList.add(wordLists.get(j).toString());
                        }
                    }

                    // Only the first qualifying entry is used; any later entries are ignored even
                    // if their time window also matches.
                    break;
                }
            }

            for (int i = 0; i < roundList.size(); i++)
            {
                StringMap roundPlist = Plist.fromXml(getAssetXml(assets, basePath + roundList.get(i)));
                Object roundObj = roundPlist.get("rounds");
                if (roundObj instanceof ArrayList)
                {
                    ArrayList roundObjList = (ArrayList)roundObj;
                    for (int j = 0; j < roundObjList.size(); j++)
                    {
                        StringMap objMap = (StringMap)roundObjList.get(j);
                        roundInfoList.add(new RoundInfo(objMap));
                    }
                }
            }

            for (int i = 0; i < wordList.size(); i++)
            {
                StringMap wordListPlist = Plist.fromXml(getAssetXml(assets, basePath + wordList.get(i)));
                Object wordObj = wordListPlist.get("vocab");
                if (wordObj instanceof ArrayList)
                {
                    ArrayList wordObjList = (ArrayList)wordObj;
                    for (int j = 0; j < wordObjList.size(); j++)
                    {
                        // Each vocab element is itself a list of word maps and becomes one
                        // WordInfo, so a single word file can add several WordInfo lists.
                        List objMap = (List)wordObjList.get(j);
                        wordInfoList.add(new WordInfo(objMap));
                    }
                }
            }
        }
        catch (XmlParseException e)
        {
            // On an XML parse error both lists are emptied, so isLoaded reports false instead of
            // exposing partly loaded data; mapName keeps whatever value it was given.
            roundInfoList.clear();
            wordInfoList.clear();
            e.printStackTrace();
        }
    }


    public List<WordInfo> getWordInfoList()
    {
        return wordInfoList;
    }


    public List<RoundInfo> getRoundInfoList()
    {
        return roundInfoList;
    }


    public String getMapName()
    {
        return mapName;
    }


    /**
     * True only when at least one round and at least one word list were loaded.
     */
    public boolean isLoaded()
    {
        return !roundInfoList.isEmpty() && !wordInfoList.isEmpty();
    }


    /**
     * Reads a whole asset into a string, sizing the buffer from available() and filling it with a
     * single read. Returns an empty string when the asset cannot be opened or read, or when
     * nothing was read.
     */
    private static String getAssetXml(AssetManager assets, String filePath)
    {
        String roundAssetContent = "";
        try
        {
            InputStream roundIs = assets.open(filePath);
            int size = roundIs.available();

            byte[] buffArray = new byte[size];
            int bytesRead = roundIs.read(buffArray);
            roundIs.close();

            // byte buffer into a string
            if (bytesRead > 0)
            {
                // Decoded with the platform default charset, since no charset is given.
                roundAssetContent = new String(buffArray);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return roundAssetContent;
    }

}
