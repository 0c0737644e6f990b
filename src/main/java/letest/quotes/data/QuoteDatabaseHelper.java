/*
 * Keeps a bundled SQLite file of quotes on the device and serves reads and writes of quote,
 * main-quote, profile and category rows through one static connection. prepareDatabase must run
 * before the other instance methods: it copies the asset file into the app's database folder when
 * the file is missing or the app version changed, then opens the shared connection that every
 * query method dereferences directly. Lists of ids from the network are stored as rows first, the
 * id getters pick up to 50 newest rows still without text, and saveQuotes and saveMainQuotes fill
 * them by update-or-insert. The load methods return only rows with text and, outside demo mode,
 * mix in up to two ad placeholder entries.
 */
package letest.quotes.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.midanix.AdsSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import letest.quotes.util.Logs;
import letest.quotes.model.AllIds;
import letest.quotes.model.CommonModel;
import letest.quotes.model.HomeModel;
import letest.quotes.model.QuoteData;
import letest.quotes.model.UserProfile;

public class QuoteDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Folder holding the database file, with a trailing slash; it is static and set only by the
     * constructor, so getDatabase relies on getInstance having run first.
     */
    private static String dbPath;
    private static QuoteDatabaseHelper instance;
    /**
     * Shared by every query method; checkDatabase resets it and leaves it closed, and getDatabase
     * reopens it when it is null or closed.
     */
    static SQLiteDatabase database;

    private Context context = null;
    private String dbFilePath = "";
    /**
     * Table and column names used to build every selection and ContentValues below; they must
     * match the schema inside the bundled asset file.
     */
    private String quoteTable = "quote";
    private String idColumn = "id";
    private String refIdColumn = "ref_id";
    private String textColumn = "text_data";
    private String refTypeColumn = "ref_type";
    private String favColumn = "fav";
    private String modifyTimeColumn = "modify_time";
    private String isOnlineColumn = "is_online";
    private String serverIdColumn = "server_id";
    private String mainQuoteTable = "main_quote";
    private String hindiColumn = "hindi";
    private String englishColumn = "english";
    private String userProfileTable = "user_profile";
    private String nameColumn = "name";
    private String bornColumn = "born";
    private String diedColumn = "died";
    private String nationalityColumn = "nationality";
    private String professionColumn = "profession";
    private String achievementColumn = "achievement";
    private String aboutColumn = "about";
    private String categoryTable = "category";

    private QuoteDatabaseHelper(Context context) {
        // Version 1 is passed, but the schema comes from the copied asset file and the query
        // methods open it through getDatabase, not through this helper's callbacks.
        super(context, "hindiquote.sqlite", null, 1);
        this.context = context;
        dbPath = this.context.getDatabasePath("hindiquote.sqlite").getParent() + "/";

        dbFilePath = dbPath + "hindiquote.sqlite";
        Log.v("DB PATH", dbFilePath);
    }

    /**
     * Left empty because tables and rows arrive with the asset copy, not by creating them here.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Only applies to connections the helper itself opens; connections from getDatabase use
        // openDatabase directly and do not pass through this callback.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Opens the file when there is no connection or the current one is closed, otherwise returns
     * it unchanged. CREATE_IF_NECESSARY makes an empty file if none exists, so the asset copy has
     * to happen before the first call. Exceptions are printed and swallowed, so the caller may get
     * back null or the old closed connection.
     */
    public static SQLiteDatabase getDatabase() throws SQLException {
        try {
            if (database == null) {
                database = SQLiteDatabase.openDatabase(dbPath + "hindiquote.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            }else if(!database.isOpen()){
                database = SQLiteDatabase.openDatabase(dbPath + "hindiquote.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            }
        }catch (Exception e){e.printStackTrace();}
        return database;
    }


    /**
     * Probes whether the database file exists and can be opened, without the create flag so no
     * empty file is made. Returns true only when opening succeeded.
     */
    private boolean checkDatabase() {
        database = null;
        try {
            File file = new File(dbPath + "hindiquote.sqlite");
            if (file.exists()) {
                database = SQLiteDatabase.openDatabase(dbPath + "hindiquote.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Exception e) {e.printStackTrace();}

        // The probe connection is closed, so the field is left holding a closed connection, which
        // getDatabase's isOpen branch later replaces.
        if (database != null) database.close();

        return (database != null);
    }

    /**
     * Compares the installed versionName with the one stored under "Current Version" and
     * overwrites the stored value on each call. On first launch nothing is stored, the previous
     * value is null, and the result is true. A failed package lookup reports no change.
     */
    private boolean isAppVersionChanged(){
        String appVersion;
        PackageManager manager = context.getPackageManager();
        try
        {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            SharedPreferences prefs = context.getSharedPreferences("MiscPrefsFile", Context.MODE_PRIVATE) ;
            String previousAppVersion = prefs.getString("Current Version",null);
            Log.v("getting version name","getAppVersionToPrefs: got "+previousAppVersion);
            // Written before the comparison result is returned, so the second call in the same
            // version already sees the new value.
            prefs.edit().putString("Current Version",info.versionName).apply();

            Log.v("settinf version name","setAppVersionToPrefs: set app version to prefs"+appVersion);

            return !appVersion.equals(previousAppVersion);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the asset file over any existing database file in 1024-byte chunks. Only the last
     * folder level is created if missing. IOExceptions are printed and not passed on, so
     * prepareDatabase cannot tell whether the copy succeeded.
     */
    private void copyDatabaseFromAssets() {

        OutputStream outputStream;
        byte[] buffer = new byte[1024];
        int length;

        InputStream inputStream;

        try {

            inputStream = context.getAssets().open("hindiquote.sqlite");
            File file = new File(dbPath);
            if(!file.exists()){
                file.mkdir();
            }
            outputStream = new FileOutputStream(dbPath + "hindiquote.sqlite");
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * kept rather than the caller's, so the singleton does not hold a shorter-lived context.
     */
    public static synchronized QuoteDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sets the fav column of the quote row with this id and logs how many rows changed. Update
     * errors are ignored. Needs prepareDatabase to have run, since database is dereferenced at
     * once.
     */
    public void updateFavourite(int id, int value) {
        if(!database.isOpen()){
            database = getDatabase();
        }
        ContentValues contentValues=new ContentValues();
        contentValues.put(favColumn,value);
        try {
            Logs.log("Update ", "" + database.update(quoteTable, contentValues, idColumn + "=" + id, null));
        }catch (Exception e){}
    }
    /**
     * Clears the list and refills it with main quotes whose hindi text is filled in, highest id
     * first. Rows still holding the empty placeholder from insertMainQuoteIds are skipped.
     */
    public void loadMainQuotes(ArrayList<QuoteData> arrayList){
        if(!database.isOpen()){
            database = getDatabase();
        }

        arrayList.clear();
        Cursor cursor = database.query(mainQuoteTable, null, hindiColumn+" != ''", null, null, null, idColumn+" DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                QuoteData data = new QuoteData();
                data.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                // Hindi and English texts are joined with no separator between them.
                data.setText_data(cursor.getString(cursor.getColumnIndex(hindiColumn))+cursor.getString(cursor.getColumnIndex(englishColumn)));
                // Concatenating with "" turns a null modify time into the string "null" rather
                // than null.
                data.setDateFormat("" + cursor.getString(cursor.getColumnIndex(modifyTimeColumn)));
                arrayList.add(data);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Returns as strings the ids of up to 50 online quotes for this ref whose text is still empty,
     * highest id first, or null when none match. Example: rows with ids 1 to 120 all waiting gives
     * "120" down to "71".
     */
    public String[] getQuoteIdsByRef(int refId) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        Cursor cursor = database.query(quoteTable, null, isOnlineColumn + " = '1' AND " + refIdColumn + " = '" + refId + "' AND "+textColumn+" = ''", null, null, null, idColumn+" DESC ", "50");
        String[] idsArray = null;
        if (cursor != null && cursor.getCount() > 0) {
            idsArray = new String[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            do {
                idsArray[index++] = cursor.getInt(cursor.getColumnIndex(idColumn)) + "";
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return idsArray;
    }

    /**
     * Returns the lowest id among online quotes for this ref, text filled or not, or 0 when there
     * are none.
     */
    public int getFirstQuoteIdByRef(int refId) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        Cursor cursor = database.query(quoteTable, null, isOnlineColumn + " = '1' AND " + refIdColumn + " = '" + refId + "'", null, null, null, idColumn+" ASC ", "1");
        int id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex(idColumn));
        }
        if (cursor != null) cursor.close();
        return id;
    }

    /**
     * Reads one profile by local id and returns null when no row matches.
     */
    public UserProfile getUserProfile(int refId) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        Cursor cursor = database.query(userProfileTable, null, idColumn + " = '" + refId + "'", null, null, null, null);
        UserProfile userProfile = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            userProfile = new UserProfile();
            userProfile.setLocal_id(cursor.getInt(cursor.getColumnIndex(idColumn)));
            userProfile.setServer_id(cursor.getInt(cursor.getColumnIndex(serverIdColumn)));
            userProfile.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
            userProfile.setBorn(cursor.getString(cursor.getColumnIndex(bornColumn)));
            userProfile.setDied(cursor.getString(cursor.getColumnIndex(diedColumn)));
            userProfile.setNationality(cursor.getString(cursor.getColumnIndex(nationalityColumn)));
            userProfile.setProfession(cursor.getString(cursor.getColumnIndex(professionColumn)));
            userProfile.setAchievement(cursor.getString(cursor.getColumnIndex(achievementColumn)));
            userProfile.setAbout(cursor.getString(cursor.getColumnIndex(aboutColumn)));
        }
        if (cursor != null) cursor.close();
        return userProfile;
    }

    /**
     * isAppVersionChanged must run first because it overwrites the stored version on every call. A
     * second call in the same version would report no change. When the version changes, the
     * bundled file replaces the local one, so favourites and rows saved from the network are lost.
     * The shared connection is opened at the end, so queries can run at once.
     */
    public void prepareDatabase(){
        boolean isVersionChanged = isAppVersionChanged();
        // Runs after the version check so the copy decision uses both results; checkDatabase also
        // closes what it opened, which is why the connection is reopened below.
        boolean isDBExist = checkDatabase();
        if (!isDBExist || isVersionChanged){
            copyDatabaseFromAssets();
        }
        database = getDatabase();
    }

    /**
     * Clears the list and loads quotes that have text, highest id first. refId 0 returns every
     * quote and ignores refType and isFav; isFav 2 ignores the favourite flag; any other isFav
     * must equal the fav column.
     */
    public void loadQuotes(boolean isDemo,ArrayList<QuoteData> arrayList, int refId, int refType, int isFav) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        arrayList.clear();
        Cursor cursor;
        if (refId == 0) {
            cursor = database.query(quoteTable, null, textColumn + " != ''", null, null, null, idColumn + " DESC");
        } else {
            if (isFav == 2) {
                cursor = database.query(quoteTable, null, refTypeColumn + " = '" + refType + "' AND " + refIdColumn + " = '" + refId + "' AND "+textColumn+" != ''", null, null, null, idColumn + " DESC");
            } else {
                cursor = database.query(quoteTable, null, favColumn + " = '" + isFav + "' AND " + refTypeColumn + " = '" + refType + "' AND " + refIdColumn + " = '" + refId + "' AND "+textColumn+" != ''", null, null, null, idColumn + " DESC");
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // index starts at 0, so the first ad follows the first quote; index then restarts at 1
            // and reaches 8 on the ninth quote. Example: 20 quotes give 22 entries, with ads at
            // positions 2 and 11 and none after.
            int index = 0;
            int adIndex = 0;
            do {
                    QuoteData data = new QuoteData();
                    data.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                data.setRef_id(cursor.getInt(cursor.getColumnIndex(refIdColumn)));
                data.setRef_type(cursor.getInt(cursor.getColumnIndex(refTypeColumn)));
                data.setFav(cursor.getInt(cursor.getColumnIndex(favColumn)));
                data.setText_data(cursor.getString(cursor.getColumnIndex(textColumn)));
                data.setDateFormat("" + cursor.getString(cursor.getColumnIndex(modifyTimeColumn)));
                data.setIsOnline(cursor.getInt(cursor.getColumnIndex(isOnlineColumn)));
                arrayList.add(data);
                if (!isDemo) {

                    // Ad placeholder entry after every eighth item
                    if (index % 8 == 0 && isAdAllowed(adIndex)) {
                        adIndex++;

                        QuoteData adData = new QuoteData();
                        adData.setModelId(AdsSDK.NATIVE_ADS_MODEL_ID);
                        // The ad entry carries the id of the quote it follows.
                        adData.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                        arrayList.add(adData);
                        index = 1;

                    } else {
                        index++;
                    }
                }
            } while (cursor.moveToNext());

        }
        if (cursor != null) cursor.close();
    }
    // At most two ad entries per list
    private boolean isAdAllowed(int adIndex){
        if(adIndex < 2){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Appends to the list without clearing it first, so callers pass an empty list. refType 2
     * reads the category table and any other value reads profiles; only refType 1 fills the
     * biography fields. Ads are placed by the same counting as in loadQuotes.
     */
    public void loadUserProfiles(boolean isDemo,ArrayList<UserProfile> arrayList, int refType) {
        if(!database.isOpen()){
            database = getDatabase();
        }
        Cursor cursor;
        if (refType == 2) {
            // Category rows need id, server_id and name columns, since those three are read for
            // every row.
            cursor = database.query(categoryTable, null, null, null, null, null, null);
        } else {
            cursor = database.query(userProfileTable, null, null, null, null, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = 0;
            int adIndex = 0;
            do {

                    UserProfile userProfile = new UserProfile();
                    userProfile.setLocal_id(cursor.getInt(cursor.getColumnIndex(idColumn)));
                    userProfile.setServer_id(cursor.getInt(cursor.getColumnIndex(serverIdColumn)));
                    userProfile.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                    if (refType == 1) {
                        userProfile.setBorn(cursor.getString(cursor.getColumnIndex(bornColumn)));
                        userProfile.setDied(cursor.getString(cursor.getColumnIndex(diedColumn)));
                        userProfile.setNationality(cursor.getString(cursor.getColumnIndex(nationalityColumn)));
                        userProfile.setProfession(cursor.getString(cursor.getColumnIndex(professionColumn)));
                        userProfile.setAchievement(cursor.getString(cursor.getColumnIndex(achievementColumn)));
                        userProfile.setAbout(cursor.getString(cursor.getColumnIndex(aboutColumn)));
                    }

                    arrayList.add(userProfile);
                if (!isDemo) {
                    if (index % 8 == 0 && isAdAllowed(adIndex)) {
                        adIndex++;
                        UserProfile adModel = new UserProfile();
                        adModel.setModelId(AdsSDK.NATIVE_ADS_MODEL_ID);
                        arrayList.add(adModel);
                        index = 1;
                    } else {
                        index++;
                    }
                }
            } while (cursor.moveToNext());

        }
        if (cursor != null) cursor.close();
    }

    /**
     * Writes each quote under the given ref and type and marks it online; a row is updated by id
     * when it exists and inserted otherwise. Each write commits on its own, and an exception stops
     * the loop, so earlier items stay saved and later ones are dropped.
     */
    public void saveQuotes(List<CommonModel> quoteList, int refType, int refId) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        try {
            for (CommonModel quote : quoteList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(idColumn, quote.getId());
                contentValues.put(refIdColumn, refId);
                contentValues.put(refTypeColumn, refType);
                contentValues.put(textColumn, quote.getDescription());
                contentValues.put(modifyTimeColumn, quote.getUpdatedAt());
                contentValues.put(isOnlineColumn, 1);
                if (database.update(quoteTable, contentValues, idColumn + "=" + quote.getId(), null) == 0) {
                    database.insert(quoteTable, null, contentValues);
                }
            }
        } catch (Exception e) {
            Log.i("DatabaseHelper", "" + e.getMessage());
        }
    }

    /**
     * Returns as strings up to 50 main-quote ids whose hindi text is still empty, highest id
     * first, or null when none remain.
     */
    public String[] getMainQuoteIds() {
        if(!database.isOpen()){
            database = getDatabase();
        }

        Cursor cursor = database.query(mainQuoteTable, null, hindiColumn + " = ''", null, null, null, idColumn+" DESC ", "50");
        String[] idsArray = null;
        if (cursor != null && cursor.getCount() > 0) {
            idsArray = new String[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            do {
                idsArray[index++] = cursor.getInt(cursor.getColumnIndex(idColumn)) + "";
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return idsArray;
    }

    /**
     * Returns the lowest main-quote id, or 0 when the table is empty.
     */
    public int getFirstMainQuoteId() {
        if(!database.isOpen()){
            database = getDatabase();
        }

        Cursor cursor = database.query(mainQuoteTable, null, null, null, null, null, idColumn+" ASC ", "1");
        int id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex(idColumn));
        }
        if (cursor != null) cursor.close();
        return id;
    }

    /**
     * Stores ids from the network as main-quote rows with empty texts, which getMainQuoteIds later
     * picks up for download.
     */
    public void insertMainQuoteIds(List<AllIds> allIdsList) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        try {
            for (AllIds quote : allIdsList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(idColumn, quote.getId());
                contentValues.put(hindiColumn, "");
                contentValues.put(englishColumn, "");
                contentValues.put(modifyTimeColumn, "");
                try {
                    // The inner catch means an id that already exists is skipped and the loop goes
                    // on, so a filled row is not reset to empty.
                    database.insertOrThrow(mainQuoteTable, null, contentValues);
                }catch (Exception e){}
            }
        } catch (Exception e) {
            Log.i("DatabaseHelper", "" + e.getMessage());
        }
    }

    /**
     * Stores quote ids for this ref marked online, without text or ref type. insert returns -1
     * instead of throwing on a conflict, so existing rows are kept and the loop continues.
     */
    public void insertQuoteIds(List<AllIds> allIdsList, int refId) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        try {
            for (AllIds quote : allIdsList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(idColumn, quote.getId());
                contentValues.put(refIdColumn, refId);
                contentValues.put(isOnlineColumn, 1);
                database.insert(quoteTable, null, contentValues);
            }
        } catch (Exception e) {
            Log.i("DatabaseHelper", "" + e.getMessage());
        }
    }

    /**
     * Fills main-quote rows by update-or-insert on id: hindi comes from getOptionA, english from
     * getOptionQuestion. Once hindi holds text, loadMainQuotes shows the row and getMainQuoteIds
     * no longer returns it.
     */
    public void saveMainQuotes(List<HomeModel> quotesList) {
        if(!database.isOpen()){
            database = getDatabase();
        }

        try {
            for (HomeModel quote : quotesList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(idColumn, quote.getId());
                contentValues.put(hindiColumn, quote.getOptionA());
                contentValues.put(englishColumn, quote.getOptionQuestion());
                contentValues.put(modifyTimeColumn, quote.getUpdatedAt());
                if (database.update(mainQuoteTable, contentValues, idColumn + "=" + quote.getId(), null) == 0) {
                    database.insert(mainQuoteTable, null, contentValues);
                }
            }
        } catch (Exception e) {
            Log.i("DatabaseHelper", "" + e.getMessage());
        }
    }

}
