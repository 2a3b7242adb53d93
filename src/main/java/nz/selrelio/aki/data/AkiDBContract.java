/*
 * Holds the table names, column names and SQL statements for the app's SQLite database, built by
 * concatenating shared type and separator pieces. Two layouts of the players table share the name
 * players. PlayersTableV2 keeps dots in four integer columns, while PlayersTable keeps them in one
 * text column plus a text column of level scores. Rows in words and idents point at a player
 * through playerID.
 */
package nz.selrelio.aki.data;

import android.provider.BaseColumns;

final class AkiDBContract
{
    /**
     * The leading space lets each type follow a column name directly, giving for example
     * playerName TEXT.
     */
    private static final   String TEXT_TYPE = " TEXT";
    private static final   String INT_TYPE = " INTEGER";
    private static final   String COMMA = ", ";

    static final        String DATABASE_NAME = "aki_rounds.db";
    static final        int DATABASE_VERSION = 4;

    private AkiDBContract()
    {

    }
    public static abstract class PlayersTableV2 implements BaseColumns
    {
        /**
         * Same name as PlayersTable.TABLE_NAME, so only one of the two layouts can exist in the
         * database at a time.
         */
        static final String TABLE_NAME = "players";
        static final String COLUMN_NAME = "playerName";
        static final String COLUMN_IS_ONLINE = "isOnline";
        static final String COLUMN_SCORE = "score";
        static final String COLUMN_WORDS = "words";
        static final String COLUMN_PLAYTIME = "playtime";
        static final String COLUMN_DOTS1 = "dotsRound1";
        static final String COLUMN_DOTS2 = "dotsRound2";
        static final String COLUMN_DOTS3 = "dotsRound3";
        static final String COLUMN_DOTS4 = "dotsRound4";

        /**
         * _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id and fills in when
         * an insert leaves it out.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_NAME + TEXT_TYPE + COMMA +
                        COLUMN_IS_ONLINE + INT_TYPE + COMMA +
                        COLUMN_SCORE + INT_TYPE + COMMA +
                        COLUMN_WORDS + INT_TYPE + COMMA +
                        COLUMN_PLAYTIME + INT_TYPE + COMMA +
                        COLUMN_DOTS1 + INT_TYPE + COMMA +
                        COLUMN_DOTS2 + INT_TYPE + COMMA +
                        COLUMN_DOTS3 + INT_TYPE + COMMA +
                        COLUMN_DOTS4 + INT_TYPE +
                        " );";

        /**
         * IF EXISTS lets the drop succeed when no players table is present.
         */
        static final String DELETE_TABLE =
                "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

        // Rename the existing table to a backup one
        static final String MAKE_BACKUP_TABLE =
                "ALTER TABLE "  + TABLE_NAME + " RENAME TO 'temp_" +
                        TABLE_NAME + "';";
        /**
         * Drops the renamed copy. The rename has to come before PlayersTable.CREATE_TABLE, because
         * CREATE TABLE without IF NOT EXISTS fails while a players table still exists.
         */
        static final String DELETE_BACKUP_TABLE =
                "DROP TABLE IF EXISTS 'temp_" + TABLE_NAME + "';";
    }

    public static abstract class PlayersTable implements BaseColumns
    {
        static final String TABLE_NAME = "players";
        static final String COLUMN_NAME = "playerName";
        static final String COLUMN_IS_ONLINE = "isOnline";
        static final String COLUMN_SCORE = "score";
        static final String COLUMN_WORDS = "words";
        static final String COLUMN_PLAYTIME = "playtime";
        /**
         * Round dots are packed into one text value instead of the four integer columns of
         * PlayersTableV2.
         */
        static final String COLUMN_DOTS = "dotsRounds";
        static final String COLUMN_LEVEL_SCORES = "levelScores";

        static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_NAME + TEXT_TYPE + COMMA +
                        COLUMN_IS_ONLINE + INT_TYPE + COMMA +
                        COLUMN_SCORE + INT_TYPE + COMMA +
                        COLUMN_WORDS + INT_TYPE + COMMA +
                        COLUMN_PLAYTIME + INT_TYPE + COMMA +
                        COLUMN_DOTS + TEXT_TYPE + COMMA +
                        COLUMN_LEVEL_SCORES + TEXT_TYPE +
                        " );";

        public static final String DELETE_TABLE =
                "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

        /**
         * Adds the level-score column to an existing players table without rewriting it; SQLite
         * gives rows already stored NULL in the new column.
         */
        public static final String ADD_COLUMN_LEVEL_SCORES =
                "ALTER TABLE " + TABLE_NAME +
                " ADD COLUMN " + COLUMN_LEVEL_SCORES + TEXT_TYPE + ";";
    }

    abstract static class WordsTable implements BaseColumns
    {
        static final String TABLE_NAME = "words";
        static final String COLUMN_WORD_ID = "wordID";
        static final String COLUMN_WORD_TEXT = "wordText";
        static final String COLUMN_RIGHT_COUNT = "rightCount";
        static final String COLUMN_WRONG_COUNT = "wrongCount";
        static final String COLUMN_PLAYER_ID = "playerID";

        /**
         * playerID is NOT NULL and references players(_id); SQLite checks that reference only
         * while foreign key enforcement is switched on for the connection.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_WORD_ID + INT_TYPE + COMMA +
                        COLUMN_WORD_TEXT + TEXT_TYPE + COMMA +
                        COLUMN_RIGHT_COUNT + INT_TYPE + COMMA +
                        COLUMN_WRONG_COUNT + INT_TYPE + COMMA +
                        COLUMN_PLAYER_ID + INT_TYPE + " NOT NULL" +
                         ",  FOREIGN KEY  (" + COLUMN_PLAYER_ID + ")" +
                        " REFERENCES " + PlayersTable.TABLE_NAME +
                        " (" + _ID + ") );";

        static final String DELETE_TABLE =
                "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    }

    public static abstract class IdentsTable implements BaseColumns
    {
        static final String TABLE_NAME = "idents";
        static final String COLUMN_WORD_ID = "wordID";
        static final String COLUMN_CHOSEN_ID = "chosenID";
        static final String COLUMN_TIME_TO_ID = "timeToId";
        static final String COLUMN_IS_CORRECT = "isCorrect";
        static final String COLUMN_PLAYER_ID = "playerID";

        /**
         * Unlike WordsTable, playerID here is NOT NULL but has no FOREIGN KEY clause, so SQLite
         * does not tie these rows to the players table.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_WORD_ID + INT_TYPE + COMMA +
                        COLUMN_CHOSEN_ID + INT_TYPE + COMMA +
                        COLUMN_TIME_TO_ID + INT_TYPE + COMMA +
                        COLUMN_IS_CORRECT + INT_TYPE + COMMA +
                        COLUMN_PLAYER_ID + INT_TYPE + " NOT NULL );";

        public static final String DELETE_TABLE =
                "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    }

}
