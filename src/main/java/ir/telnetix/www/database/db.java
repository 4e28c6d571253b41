/*
 * Keeps the app's local settings and bookmarks in a private SQLite database that the constructor
 * opens, creating three tables if they are absent and seeding the settings table. The initialize
 * table works as a key/value store: each row's type names a setting (three help flags and a
 * selected state) and status holds its value as text. The update methods overwrite status by type,
 * and the getters read it back, converting the help flags to booleans. Bookmarks are a plain list
 * of id strings, added, listed and deleted one id at a time. The sumcard table is created but is
 * not read or written here.
 */
package ir.telnetix.www.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class db {
    SQLiteDatabase database ;
    public db(Context context){
        // Every construction reopens the same named database, and the IF NOT EXISTS clauses keep
        // existing tables and rows, so stored settings survive restarts.
        database = context.openOrCreateDatabase("chdb", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS bookmark(id VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS initialize(type VARCHAR , status VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sumcard(sum VARCHAR);");
        // Seeding must come after the CREATE statements because it queries the initialize table.
        addDataToInitialize();
    }
    private void addDataToInitialize(){
        Cursor c = database.rawQuery("SELECT * FROM initialize", null);
        // Rows are inserted only while the table is empty. A first run therefore gets all help
        // flags as 'false' plus a preset state, and later updates are never overwritten by the
        // seed.
        if(c.getCount()==0){
            database.execSQL("INSERT INTO initialize (type, status) VALUES " +
                    "('helpsignin', 'false'), " +
                    " ('helpprofile', 'false'), " +
                    " ('helpnewadvertisement', 'false'), " +
                    " ('state', 'اصفهان') ;");
        }
    }
    public void updatestate(String state){
        database.execSQL("UPDATE initialize SET status = ? WHERE type = 'state';", new Object[]{state});
    }
    public String getState(){
        Cursor c = database.rawQuery("SELECT * FROM initialize WHERE type = 'state'", null);
        // The first matching row's status is returned. The fallback text is used only when no
        // state row exists.
        if(c.getCount()==0){
            return "همه استان ها";
        }else{
            c.moveToFirst();
            while(!c.isAfterLast()){
                return c.getString(c.getColumnIndex("status"));
            }
            c.moveToNext();
        }
        return "همه استان ها";
    }
    public void updateNewAdvertisementHelp(String HelpOrNot){
        database.execSQL("UPDATE initialize SET status = ? WHERE type = 'helpnewadvertisement';", new Object[]{HelpOrNot});
    }
    public void updateProfileHelp(String HelpOrNot){
        database.execSQL("UPDATE initialize SET status = ? WHERE type = 'helpprofile';", new Object[]{HelpOrNot});
    }
    public void updateSignInHelp(String HelpOrNot){
        database.execSQL("UPDATE initialize SET status = ? WHERE type = 'helpsignin';", new Object[]{HelpOrNot});
    }
    /**
     * Only a stored 'true' (in any letter case) gives true under Boolean.parseBoolean; 'false',
     * other text or a missing row all give false.
     */
    public boolean gethHelpNewAdvertisementStatus(){
        Cursor c = database.rawQuery("SELECT * FROM initialize WHERE type = 'helpnewadvertisement'", null);
        if(c.getCount()==0){
            return false;
        }else{
            c.moveToFirst();
            while(!c.isAfterLast()){
                return Boolean.parseBoolean(c.getString(c.getColumnIndex("status")));
            }
            c.moveToNext();
        }

        return false;
    }

    public boolean gethHelpProfileStatus(){
        Cursor c = database.rawQuery("SELECT * FROM initialize WHERE type = 'helpprofile'", null);
        if(c.getCount()==0){
            return false;
        }else{
            c.moveToFirst();
            while(!c.isAfterLast()){
                return Boolean.parseBoolean(c.getString(c.getColumnIndex("status")));
            }
            c.moveToNext();
        }

        return false;
    }

    public boolean gethHelpSignInStatus(){
        Cursor c = database.rawQuery("SELECT * FROM initialize WHERE type = 'helpsignin'", null);
        if(c.getCount()==0){
            return false;
        }else{
            c.moveToFirst();
            while(!c.isAfterLast()){
                c.getString(c.getColumnIndex("status"));
                return Boolean.parseBoolean(c.getString(c.getColumnIndex("status")));
            }
            c.moveToNext();
        }

        return false;
    }

    /**
     * No uniqueness is enforced, so adding the same id twice stores two rows, and
     * deleteoneBookmark then removes every copy at once.
     */
    public void insertOneBookMark(String id){
        database.execSQL("INSERT INTO bookmark (id) VALUES (?);", new Object[]{id});
    }




    /**
     * Returns an empty list, not null, when there are no bookmarks, so callers can iterate without
     * a check.
     */
    public ArrayList<String> selectAllBookMark(){
        Cursor c = database.rawQuery("SELECT * FROM bookmark", null);
        ArrayList<String> idarray = new ArrayList<>();
        if(c.getCount()==0){

        }else{
            c.moveToFirst();

            while(!c.isAfterLast()){

                idarray.add(c.getString(c.getColumnIndex("id")));



                c.moveToNext();
            }


        }
        return idarray;
    }

    public void deleteoneBookmark(String id){
        database.execSQL("DELETE FROM bookmark WHERE id = ?", new Object[]{id});
    }

}
