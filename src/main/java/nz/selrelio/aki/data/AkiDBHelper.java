package nz.selrelio.aki.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.utils.AkiUtils;

/**
 * Owns aki_rounds.db with the players, words and idents tables. Every public method opens its own
 * database handle and closes it before returning.
 */
public class AkiDBHelper extends SQLiteOpenHelper {

    private static final String EQUALS_PARAM = " = ?";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version. onCreate
     * and every upgrade path must end at the same schema.
     */
    private static final int DB_VERSION = 4;

    public AkiDBHelper(Context applicationContext) {
        super(applicationContext, AkiDBContract.DATABASE_NAME, null, DB_VERSION);

    }

    /**
     * Runs only when no database file exists. words and idents link to players through playerID;
     * only words declares the foreign key.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //create the players table
        sqLiteDatabase.execSQL("CREATE TABLE players (_id INTEGER PRIMARY KEY" +
                ", playerName TEXT" +
                ", isOnline INTEGER" +
                ", score INTEGER" +
                ", words INTEGER" +
                ", playtime INTEGER" +
                ", dotsRounds TEXT" +
                ", levelScores TEXT" +
                " );");

        //create the words table
        sqLiteDatabase.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY" +
                ", wordID INTEGER" +
                ", wordText TEXT" +
                ", rightCount INTEGER" +
                ", wrongCount INTEGER" +
                ", playerID INTEGER NOT NULL" +
                ",  FOREIGN KEY  (playerID) REFERENCES players (_id)" +
                " );");

        //create the idents table
        sqLiteDatabase.execSQL("CREATE TABLE idents (_id INTEGER PRIMARY KEY" +
                ", wordID INTEGER" +
                ", chosenID INTEGER" +
                ", timeToId INTEGER" +
                ", isCorrect INTEGER" +
                ", playerID INTEGER NOT NULL" +
                " );");
    }

    /**
     * The cases fall through on purpose. Version 1 rebuilds words, then continues into the version
     * 2 players conversion. Version 3 only adds the levelScores column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade or same-version call leaves the schema untouched.
        if (newVersion <= oldVersion) {
            return;
        }

        //Save the number of players and their scores
        switch (oldVersion) {
            // Dropping words discards every stored right and wrong count from version 1.
            case 1:
                db.execSQL("DROP TABLE IF EXISTS words;");
                db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY" +
                        ", wordID INTEGER" +
                        ", wordText TEXT" +
                        ", rightCount INTEGER" +
                        ", wrongCount INTEGER" +
                        ", playerID INTEGER NOT NULL" +
                        ",  FOREIGN KEY  (playerID) REFERENCES players (_id)" +
                        " );");
                // falls through to convert the players table as well
            case 2:
                //save old scores
                Cursor cursor = db.rawQuery("SELECT * FROM players", new String[]{});
                // The old players table has four dotsRound1..dotsRound4 columns. They are gathered
                // into one list so they can be stored as the single dotsRounds text column.
                // levelScores starts empty.
                ArrayList<PlayerEntry> entries = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        int pID = cursor.getInt(cursor.getColumnIndex("_id"));
                        String pName = cursor.getString(cursor.getColumnIndex("playerName"));
                        boolean active = 1 == cursor.getInt(cursor.getColumnIndex("isOnline"));
                        int totalScore = cursor.getInt(cursor.getColumnIndex("score"));
                        int wordCount = cursor.getInt(cursor.getColumnIndex("words"));
                        long playtime = cursor.getLong(cursor.getColumnIndex("playtime"));
                        List<Integer> dotsTotals = new ArrayList<>();
                        dotsTotals.add(cursor.getInt(cursor.getColumnIndex("dotsRound1")));
                        dotsTotals.add(cursor.getInt(cursor.getColumnIndex("dotsRound2")));
                        dotsTotals.add(cursor.getInt(cursor.getColumnIndex("dotsRound3")));
                        dotsTotals.add(cursor.getInt(cursor.getColumnIndex("dotsRound4")));
                        List<Integer> levelScores = new ArrayList<>();
                        entries.add(new PlayerEntry(pID, pName, active, totalScore, wordCount, playtime, dotsTotals, levelScores));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // With no players there is nothing to carry over, so the table is just recreated
                // with the current columns.
                if (entries.isEmpty()) {
                    //just clear entire database and start again
                    db.execSQL("DROP TABLE IF EXISTS players;");
                    db.execSQL("CREATE TABLE players (_id INTEGER PRIMARY KEY" +
                            ", playerName TEXT" +
                            ", isOnline INTEGER" +
                            ", score INTEGER" +
                            ", words INTEGER" +
                            ", playtime INTEGER" +
                            ", dotsRounds TEXT" +
                            ", levelScores TEXT" +
                            " );");

                } else {
                    //recreate the players table
                    db.execSQL("ALTER TABLE players RENAME TO 'temp_players';");
                    // The old table has been renamed out of the way, so the new one can take the
                    // players name. Its rows are already held in entries, so temp_players is no
                    // longer read.
                    db.execSQL("CREATE TABLE players (_id INTEGER PRIMARY KEY" +
                            ", playerName TEXT" +
                            ", isOnline INTEGER" +
                            ", score INTEGER" +
                            ", words INTEGER" +
                            ", playtime INTEGER" +
                            ", dotsRounds TEXT" +
                            ", levelScores TEXT" +
                            " );");
                    //add the old entries to new Database
                    ContentValues entryValues = new ContentValues();
                    //add the PlayerEntry data for inserting
                    for (PlayerEntry entry : entries) {
                        // _id is kept, so the words and idents rows still point at their player.
                        // isOnline and levelScores are left NULL.
                        entryValues.clear();
                        entryValues.put("_id", entry.getPlayerID());
                        entryValues.put("playerName", entry.getPlayerName());
                        entryValues.put("score", entry.getTotalScore());
                        entryValues.put("words", entry.getWordCount());
                        entryValues.put("playtime", entry.getPlayTime());
                        entryValues.put("dotsRounds", AkiUtils.integerListToString(entry.getDotsTotals()));
                        db.insert("players", null, entryValues);
                    }
                    // Dropped only after every entry has been re-inserted into the new table.
                    db.execSQL("DROP TABLE IF EXISTS 'temp_players';");

                }
                // This break skips case 3, because the players table just created already has
                // levelScores. Adding that column again would fail as a duplicate column.
                break;
            case 3:
                // Falls into default, which only breaks.
                db.execSQL("ALTER TABLE players ADD COLUMN levelScores TEXT;");
            default:
                break;
        }

    }

    /**
     * Precondition: a player with this name must exist. getPlayerEntry returns null otherwise, and
     * getPlayerID() would then throw. The player's words rows are deleted, then the cleared stats
     * are written back through updatePlayerStats.
     */
    public void deletePlayerStats(String name) {
        //get the player ID
        PlayerEntry entry = getPlayerEntry(name);
        int pID = entry.getPlayerID();

        String[] whereArgs = {String.valueOf(pID)};

        // open the db for writing
        SQLiteDatabase writeableDb = getWritableDatabase();
        // delete words for this player
        writeableDb.delete("words", "playerID" + EQUALS_PARAM, whereArgs);

        // Closed here because updatePlayerStats opens its own handle.
        writeableDb.close();
        entry.clearStats();
        updatePlayerStats(entry);
    }

    /**
     * Adds a row only when no row has exactly this name, so calling it again with an existing name
     * does nothing. isOnline and levelScores are left NULL.
     */
    public void addPlayer(String playerName) {
        String query;
        Cursor cursor;
        SQLiteDatabase readDB;
        //check if name is unique
        readDB = this.getReadableDatabase();
        query = "SELECT * FROM players WHERE playerName = ?";
        cursor = readDB.rawQuery(query, new String[]{playerName});
        // Only whether a row exists matters here, so the cursor is closed straight away.
        boolean entryFound = cursor.moveToFirst();
        cursor.close();
        readDB.close();

        //if not in list, add to table
        if (!entryFound) {
            //open the db for writing
            SQLiteDatabase writeableDb = getWritableDatabase();
            ContentValues entryValues = new ContentValues();
            //add the PlayerEntry data for inserting
            entryValues.put("playerName", playerName);
            entryValues.put("score", 0);
            entryValues.put("words", 0);
            entryValues.put("playtime", 0);
            entryValues.put("dotsRounds", "");
            writeableDb.insert("players", null, entryValues);
            writeableDb.close();
        }
    }

    /**
     * Matches the row by playerName. The first matching row is updated; if there is none, a new
     * row is inserted. isOnline is never written here.
     */
    public void updatePlayerStats(PlayerEntry p) {
        SQLiteDatabase readableDb;
        SQLiteDatabase writableDb;
        String query;
        Cursor cursor;
        String[] selectionArgs;

        //get the player's id
        readableDb = this.getReadableDatabase();
        String pName = p.getPlayerName();
        query = "SELECT * FROM players WHERE playerName = ?";
        cursor = readableDb.rawQuery(query, new String[]{pName});
        boolean cursorOccupied = cursor.moveToFirst();
        // Column 0 is _id because it is the first column declared for players. -1 is used only
        // when no row was found, and then the insert branch runs instead of the update.
        long playerID = cursorOccupied ? cursor.getLong(0) : -1;
        cursor.close();
        readableDb.close();

        //open the db to write this information
        writableDb = getWritableDatabase();

        //set the where attribute to get the correct one
        String whereClause = "_id LIKE ?";
        //set the condition to this player's row
        selectionArgs = new String[]{String.valueOf(playerID)};

        //set the values from the player entry
        ContentValues entryValues = new ContentValues();
        entryValues.put("playerName", p.getPlayerName());
        entryValues.put("score", p.getTotalScore());
        entryValues.put("words", p.getWordCount());
        entryValues.put("playtime", p.getPlayTime());
        entryValues.put("dotsRounds", AkiUtils.integerListToString(p.getDotsTotals()));
        entryValues.put("levelScores", AkiUtils.integerListToString(p.getLevelScores()));

        //update the record
        if (cursorOccupied) {
            // The update sets every stats column, so fields left unset in p overwrite what was
            // stored.
            writableDb.update("players", entryValues, whereClause, selectionArgs);
        } else {
            writableDb.insert("players", null, entryValues);
        }

        writableDb.close();
    }

    /**
     * Returns null when no row has exactly this name. pName is taken from the argument, which
     * equals the stored value because of the = match.
     */
    public PlayerEntry getPlayerEntry(String playerName) {
        Cursor cursor;
        String query;
        SQLiteDatabase readDB;
        PlayerEntry entry = null;

        // open the database for reading
        readDB = getReadableDatabase();

        // prepare the query
        query = "SELECT * FROM players WHERE playerName = ?";
        // execute the query
        cursor = readDB.rawQuery(query, new String[]{playerName});
        // take the data from the database if there is any
        // and put it into a PlayerEntry instance
        if (cursor.moveToFirst()) {
            int pID = cursor.getInt(cursor.getColumnIndex("_id"));
            String pName = playerName;
            boolean active = 1 == cursor.getInt(cursor.getColumnIndex("isOnline"));
            int totalScore = cursor.getInt(cursor.getColumnIndex("score"));
            int wordCount = cursor.getInt(cursor.getColumnIndex("words"));
            long playtime = cursor.getLong(cursor.getColumnIndex("playtime"));
            List<Integer> dotsList = AkiUtils.stringToIntegerList(cursor.getString(cursor.getColumnIndex("dotsRounds")));
            List<Integer> levelScores = AkiUtils.stringToIntegerList(cursor.getString(cursor.getColumnIndex("levelScores")));
            entry = new PlayerEntry(pID, pName, active, totalScore, wordCount, playtime, dotsList, levelScores);
        }
        cursor.close();
        readDB.close();

        return entry;
    }

    //Returns the words for the player, or an empty list if none found
    public ArrayList<WordTrial> getWords(int playerID) {
        // Returns an empty list for a negative playerID without opening the database. Words are
        // ordered by wordText. Rows whose wordID is not found by WordInfo.findWordEntryInPList are
        // left out.
        ArrayList<WordTrial> wordsList = new ArrayList<>();
        // if there is no valid player we return an empty list
        if (playerID < 0) {
            return wordsList;
        }
        SQLiteDatabase readDB = this.getReadableDatabase();
        String playerIDstr = Integer.toString(playerID);
        // first we get a list of ids and associated info for each of the words for the player
        Cursor wordsCursor = readDB.rawQuery("SELECT * FROM words WHERE playerID = ? ORDER BY wordText ASC",
                new String[]{playerIDstr});
        // iterate through the wordsCursor to build the ArrayList that will be returned
        if (wordsCursor.moveToFirst()) {
            do {
                int wID = wordsCursor.getInt(wordsCursor.getColumnIndex("wordID"));
                // In a do-while, continue jumps to the moveToNext() condition. The cursor still
                // advances, so skipping a row cannot loop forever.
                if (WordInfo.findWordEntryInPList(wID) == null) {
                    continue; //invalid word ID
                }
                String wText = wordsCursor.getString(wordsCursor.getColumnIndex("wordText"));
                int rightCount = wordsCursor.getInt(wordsCursor.getColumnIndex("rightCount"));
                int wrongCount = wordsCursor.getInt(wordsCursor.getColumnIndex("wrongCount"));
                WordTrial wTrial = new WordTrial(playerID, wID, wText, rightCount, wrongCount);
                //get counts of all the wrong words this player has chosen for this word
                Cursor idCursor = readDB.rawQuery(
                        "SELECT chosenID, COUNT(chosenID) AS tot FROM idents " +
                                "WHERE playerID = ? AND isCorrect = 0 AND wordID = ? " +
                                "GROUP BY chosenID ORDER BY tot DESC",
                        new String[]{playerIDstr, Integer.toString(wID)});
                // Each row passes a wrongly chosen id and how often it was chosen, most frequent
                // first. Only idents with isCorrect = 0 are counted.
                if (idCursor.moveToFirst()) {
                    do {
                        wTrial.addWrongWord(idCursor.getInt(0), idCursor.getInt(1));
                    } while (idCursor.moveToNext());
                }
                idCursor.close();

                wordsList.add(wTrial);
            } while (wordsCursor.moveToNext());
        }
        wordsCursor.close();
        readDB.close();
        return wordsList;
    }


    /**
     * Returns null for a negative playerID, or when this player has no words row for wordID. The
     * wrong choices and timings come from the idents table.
     */
    public WordTrial getWordTrial(int playerID, int wordID) {
        WordTrial wordTrial = null;
        // if there is no valid player we return null
        if (playerID < 0) {
            return wordTrial;
        }
        SQLiteDatabase readDB = this.getReadableDatabase();
        String playerIDstr = Integer.toString(playerID);
        // get the stored info for this word for the player
        Cursor wordsCursor = readDB.rawQuery("SELECT * FROM words WHERE playerID = ? AND wordID = ?",
                new String[]{playerIDstr, Integer.toString(wordID)});
        // build the WordTrial that will be returned
        if (wordsCursor.moveToFirst()) {
            String wText = wordsCursor.getString(wordsCursor.getColumnIndex("wordText"));
            int rightCount = wordsCursor.getInt(wordsCursor.getColumnIndex("rightCount"));
            int wrongCount = wordsCursor.getInt(wordsCursor.getColumnIndex("wrongCount"));
            wordTrial = new WordTrial(playerID, wordID, wText, rightCount, wrongCount);
            //get counts of all the wrong words this player has chosen for this word
            Cursor idCursor = readDB.rawQuery(
                    "SELECT chosenID, COUNT(chosenID) AS tot FROM idents " +
                            "WHERE playerID = ? AND isCorrect = 0 AND wordID = ? " +
                            "GROUP BY chosenID ORDER BY tot DESC",
                    new String[]{playerIDstr, Integer.toString(wordID)});
            if (idCursor.moveToFirst()) {
                do {
                    int chID = idCursor.getInt(0);
                    // As in getWords, continue still moves on to the next row.
                    if (chID < 0) {
                        continue; //invalid word ID
                    }
                    wordTrial.addWrongWord(chID, idCursor.getInt(1));
                } while (idCursor.moveToNext());
            }
            idCursor.close();

            //get timings of all right chosen idents to calculate avg, min and max times
            Cursor timCursor = readDB.rawQuery(
                    "SELECT MIN(timeToId), MAX(timeToId), AVG(timeToId) " +
                            " FROM idents " +
                            "WHERE playerID = ? AND isCorrect = 1 AND wordID = ?",
                    new String[]{playerIDstr, Integer.toString(wordID)});
            // An aggregate query without GROUP BY always yields exactly one row. With no correct
            // idents its three values are NULL. getInt truncates the average, for example 2750.6
            // becomes 2750.
            if (timCursor.moveToFirst()) {
                wordTrial.setMinimumTimeToId(timCursor.getInt(0));
                wordTrial.setMaximumTimeToId(timCursor.getInt(1));
                wordTrial.setAverageTimeToId(timCursor.getInt(2));
            }

            timCursor.close();
        }
        wordsCursor.close();
        readDB.close();
        return wordTrial;
    }


    //gets the number of words this player has identified correctly at least once
    public int getWordCount(int playerID) {
        int count = 0;
        if (playerID >= 0) {
            SQLiteDatabase readableDb = this.getReadableDatabase();
            String query = "SELECT COUNT(wordID) FROM words WHERE playerID = ? AND rightCount > 0";
            Cursor cursor = readableDb.rawQuery(query, new String[]{String.valueOf(playerID)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            readableDb.close();
        }
        return count;
    }

    //Add the word and ident to the database
    public void addWordTrial(WordTrial wordTrial) {
        // An existing words row for this player and word has only rightCount or wrongCount raised
        // by one. A new row stores the counts from wordTrial as given. Every call also adds one
        // idents row.
        long wordRowId;
        String attribute;
        ContentValues wTValues;

        // Looked up before the writable handle is opened; getWordRow opens and closes its own
        // handle.
        wordRowId = getWordRow(wordTrial.getPlayerID(), wordTrial.getWordID());
        //open the db to write this information
        SQLiteDatabase writeableDb = getWritableDatabase();
        //If word is in database already
        if (wordRowId >= 0) {
            //set the where attribute to get the correct one
            String whereClause = "_id LIKE ?";
            //set the condition to the correct word
            String[] selectionArgs = {String.valueOf(wordRowId)};
            //update the correct attribute
            if (wordTrial.isCorrect()) {
                // attribute is always one of these two fixed column names, so it is the only text
                // joined into the UPDATE statement.
                attribute = "rightCount";
            } else {
                attribute = "wrongCount";
            }

            //increment the chosen counter
            writeableDb.execSQL("UPDATE words SET " + attribute + " = " + attribute + " +1 " + " WHERE " + whereClause, selectionArgs);
        } else {
            //if not already in table, add it
            wTValues = new ContentValues();
            wTValues.clear();
            wTValues.put("playerID", wordTrial.getPlayerID());
            wTValues.put("wordID", wordTrial.getWordID());
            wTValues.put("wordText", wordTrial.getWordText());
            wTValues.put("rightCount", wordTrial.getRightCount());
            wTValues.put("wrongCount", wordTrial.getWrongCount());
            //and insert into database
            writeableDb.insert("words", null, wTValues);
        }
        //now add the ident
        writeableDb.close();
        // Runs after this handle is closed, because addIdent opens its own.
        addIdent(wordTrial);
    }


    /**
     * Returns the _id of the first words row for this player and word (column 0 is _id), or -1 if
     * there is none.
     */
    private long getWordRow(int playerID, int wordID) {
        SQLiteDatabase readableDb = this.getReadableDatabase();
        String query = "SELECT * FROM words WHERE playerID = ? AND wordID = ?";
        Cursor cursor = readableDb.rawQuery(query, new String[]{String.valueOf(playerID), String.valueOf(wordID)});
        long index = -1;
        if (cursor.moveToFirst()) {
            index = cursor.getLong(0);
        }
        cursor.close();
        readableDb.close();
        return index;
    }


    /**
     * Records one identification attempt. isCorrect is stored as 1 or 0, which the queries in
     * getWords and getWordTrial rely on.
     */
    private void addIdent(WordTrial wordTrial) {
        ContentValues wIValues;
        SQLiteDatabase writeableDB = getWritableDatabase();

        wIValues = new ContentValues();
        wIValues.clear();
        wIValues.put("playerID", wordTrial.getPlayerID());
        wIValues.put("wordID", wordTrial.getWordID());
        wIValues.put("chosenID", wordTrial.getChosenID());
        wIValues.put("timeToId", wordTrial.getTimeToId());
        wIValues.put("isCorrect", wordTrial.isCorrect() ? 1 : 0);

        //insert
        writeableDB.insert("idents", null, wIValues);

        //close the db
        writeableDB.close();
    }

}
