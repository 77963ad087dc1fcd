/*
 * Keeps a prebuilt SQLite file, translation.db, in the app's databases directory and gives
 * read-write access to its saved_traductions table as a translation cache. prepare copies the
 * asset file in when no openable copy exists, and openDatabase then fills the shared database
 * field. findTranslation and saveTranslation use that field and do nothing when it is null.
 * copyFromAssetsWithToast overwrites the file with the asset copy on demand. SQLiteOpenHelper is
 * used only for its version number and to create the databases directory, since its onCreate and
 * onUpgrade do nothing.
 */
package translate.traductor.tradutor.traduction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class TranslationDbHelper extends SQLiteOpenHelper {

    private final Context context;
    /**
     * Null until openDatabase succeeds. The query methods check it first, so after a failed open
     * lookups return null and saves return false.
     */
    public SQLiteDatabase database;

    public TranslationDbHelper(Context context) {
        super(context, "translation.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // this should never get called because the database isn't changing
    }

    @Override
    public synchronized void close() {
        // Closes the handle opened by openDatabase as well as any database the superclass opened
        // through getReadableDatabase.
        if (database != null)
            database.close();

        super.close();
    }

    public void openDatabase() {
        try {
            // Opens the file directly rather than through the helper, so no version check runs. On
            // failure the field keeps its previous value, which is null on first use.
            database = SQLiteDatabase.openDatabase("data/data/translate.traductor.tradutor.traduction/databases/translation.db", null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // database doesn't exist yet
            Log.e("SqlHelper", "Database not found");
        }
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Call this before openDatabase. On a first launch there is no file yet, so openDatabase would
     * fail and leave database null.
     */
    public void prepare() {
        copyIfMissing();
    }

    // check for existance/copy db
    private void copyIfMissing() {
        if (!databaseExists()) {
            // Called for its side effect: the helper creates the databases directory and an empty
            // translation.db in it, so the FileOutputStream in copyFromAssets has a directory to
            // write into. The copy then overwrites that empty file.
            getReadableDatabase();
            copyFromAssets();
        }
    }

    // copy db
    private void copyFromAssets() {
        try {
            InputStream input = context.getAssets().open("translation.db");
            OutputStream output
                    = new FileOutputStream("data/data/translate.traductor.tradutor.traduction/databases/translation.db");
// transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes actually read. For example, a 2500-byte file is written as 1024, 1024 and 452.
            while ((length = input.read(buffer))>0){
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
        }
        catch (IOException e)
        {
            // Error is unchecked and prepare does not catch it, so a failed copy ends the caller's
            // flow instead of returning.
            throw new Error("Problem copying database from resource file.");
        }
    }

    /**
     * Replaces the database file with the asset copy even when one already exists, which discards
     * rows added by saveTranslation. The done message is shown through context2, while the asset
     * is read through the helper's own context.
     */
    public void copyFromAssetsWithToast(Context context2) {
        try {
            InputStream input = context.getAssets().open("translation.db");
            OutputStream output
                    = new FileOutputStream("data/data/translate.traductor.tradutor.traduction/databases/translation.db");
// transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer))>0){
                output.write(buffer, 0, length);
            }
            int duration = Toast.LENGTH_LONG;
            String messageDone = context2.getResources().getString(R.string.done);
            Toast toast = Toast.makeText(context2, messageDone, duration);
            toast.show();
            output.flush();
            output.close();
            input.close();
        }
        catch (IOException e)
        {
            throw new Error("Problem copying database from resource file.");
        }
    }

    // check whether the database exists and can be read.
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            File file = new File("data/data/translate.traductor.tradutor.traduction/databases/translation.db");
            // A missing path, or a directory at that path, counts as absent, which makes
            // copyIfMissing copy.
            if(!file.exists()){
                return false;
            }
            else if (file.isDirectory()){
                return false;
            }
            String myPath = "data/data/translate.traductor.tradutor.traduction/databases/translation.db";
            // If the file is not an openable SQLite database this throws, checkDB stays null and
            // the method returns false, so an unreadable file is also replaced by copyIfMissing.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();
            checkDB = SQLiteDatabase.openOrCreateDatabase(myPath, null, null);
            checkDB.setLocale(Locale.getDefault());
            checkDB.setLockingEnabled(true);
            // Writes user_version 1, the version passed to the constructor, so a later open
            // through SQLiteOpenHelper sees the file as current and calls neither onCreate nor
            // onUpgrade.
            checkDB.setVersion(1);
        } catch (SQLiteException e) {
            // database doesn't exist yet
            Log.e("SqlHelper", "database not found");
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // True exactly when the read-write open above succeeded, because only that open first
        // gives checkDB a non-null value.
        return checkDB != null;
    }

    public String findTranslation(String fromLanguageCode, String toLanguageCode, String originText) {
        String result = null;
        Cursor mCursor = null;
        if (database != null) {
            // originText is bound as the LIKE pattern, so % and _ in it act as wildcards, and
            // SQLite's LIKE ignores ASCII case: "Hello" matches a stored "hello".
            mCursor = database.rawQuery("select * from saved_traductions where code_from = ? and code_to = ? and origin_text LIKE ?",
                    new String[] {fromLanguageCode, toLanguageCode, originText});
            if (mCursor.getCount() != 0) {
                if (mCursor.moveToFirst()) {
                    // Reads column index 4, the fifth column of select *, from the first matching
                    // row only; any further matches are ignored.
                    result = mCursor.getString(4);
                }
            }
            mCursor.close();
        }
        return result;
    }

    public boolean saveTranslation(String fromLanguageCode, String toLanguageCode, String originText, String translatedText) {
        long result = -1;
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("code_from", fromLanguageCode);
            values.put("code_to", toLanguageCode);
            values.put("origin_text", originText);
            values.put("translated_text", translatedText);
            // insert returns the new row id, or -1 when the insert fails, which this method
            // reports as false.
            result = database.insert("saved_traductions", null, values);
        }
        return (result != -1);
    }
}
