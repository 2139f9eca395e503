package com.synerex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.synerex.layout.game_tour.event.Event;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.layout.game_tour.matchlist.MatchData;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the famous-games database (ChineseChessDB.db): game lists, their events, and the matches
 * of an event with their move records. The screens first call openDB with the downloaded copy on
 * external storage, then with the copy MainActivity made from assets/databases; the queries run on
 * whichever file was opened last, from the UI thread and from AsyncTasks alike.
 *
 * Tables: GameList(ListId, Name), Event(EventId, ListId, Name) and
 * MatchData(MatchId, EventId, RedName, BlackName, Date, Result, Data) (tools/make_famous_games_db.py
 * builds the file). A query on a file without these tables, or before any file was opened, throws
 * SQLiteException, which the callers report as a corrupted database.
 */
public class DBManager {

    private static final String MATCH_COLUMNS = "MatchId, RedName, BlackName, Date, Result, EventId, Data";

    private static SQLiteDatabase database;
    private static String databasePath;

    private DBManager() {
    }

    /**
     * Opens the database file at path read-only and makes it the one the queries use. False when
     * there is no such file or SQLite cannot open it; the database opened before stays in use then.
     */
    public static synchronized boolean openDB(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        if (database != null && database.isOpen() && path.equals(databasePath)) {
            return true;
        }
        SQLiteDatabase opened;
        try {
            opened = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            return false;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = opened;
        databasePath = path;
        return true;
    }

    /**
     * Every game list, in id order.
     */
    public static synchronized ArrayList<GameList> getGameList() {
        ArrayList<GameList> lists = new ArrayList<GameList>();
        Cursor cursor = openDatabase().rawQuery("SELECT ListId, Name FROM GameList ORDER BY ListId", null);
        try {
            while (cursor.moveToNext()) {
                lists.add(new GameList(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return lists;
    }

    /**
     * The events of one game list, in id order; empty for an unknown list.
     */
    public static synchronized ArrayList<Event> getEventList(int listId) {
        ArrayList<Event> events = new ArrayList<Event>();
        Cursor cursor = openDatabase().rawQuery("SELECT EventId, Name FROM Event WHERE ListId = ? ORDER BY EventId",
                new String[]{String.valueOf(listId)});
        try {
            while (cursor.moveToNext()) {
                events.add(new Event(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * The event with this id, or null when the database has none (e.g. a last watched match kept
     * from another copy of the database).
     */
    public static synchronized Event getEventbyID(int eventId) {
        Cursor cursor = openDatabase().rawQuery("SELECT EventId, Name FROM Event WHERE EventId = ?",
                new String[]{String.valueOf(eventId)});
        try {
            return cursor.moveToFirst() ? new Event(cursor.getInt(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The matches of one event with their move records, in id order; empty for an unknown event.
     */
    public static synchronized ArrayList<MatchData> getMatchList(int eventId) {
        return readMatches(openDatabase().rawQuery("SELECT " + MATCH_COLUMNS
                + " FROM MatchData WHERE EventId = ? ORDER BY MatchId", new String[]{String.valueOf(eventId)}));
    }

    /**
     * The matches whose event name, red player or black player contains keyword (ignoring case of
     * Latin letters; % and _ are matched as themselves), in id order. A blank keyword finds every
     * match.
     */
    public static synchronized ArrayList<MatchData> searchMatch(String keyword) {
        String text = keyword == null ? "" : keyword.trim();
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return readMatches(openDatabase().rawQuery("SELECT " + MATCH_COLUMNS + " FROM MatchData"
                + " WHERE RedName LIKE ? ESCAPE '\\' OR BlackName LIKE ? ESCAPE '\\'"
                + " OR EventId IN (SELECT EventId FROM Event WHERE Name LIKE ? ESCAPE '\\')"
                + " ORDER BY MatchId", new String[]{pattern, pattern, pattern}));
    }

    private static ArrayList<MatchData> readMatches(Cursor cursor) {
        ArrayList<MatchData> matches = new ArrayList<MatchData>();
        try {
            while (cursor.moveToNext()) {
                matches.add(new MatchData(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getString(6)));
            }
        } finally {
            cursor.close();
        }
        return matches;
    }

    private static SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            throw new SQLiteException("No famous-games database is open");
        }
        return database;
    }
}
