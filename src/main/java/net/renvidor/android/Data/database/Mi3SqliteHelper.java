/*
 * Opens and versions the app's SQLite database through SQLiteOpenHelper and offers thin wrappers
 * for running SQL on it. A new database is built by running the newline-separated schema
 * statements passed to the constructor. An older one is brought forward by a chain of cumulative
 * onUpgrade steps. Every wrapper fetches the writable database on each call, so the helper opens
 * the file, and creates or upgrades it, on first use. A separate method copies the database file
 * byte for byte to external storage.
 */
package net.renvidor.android.Data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.renvidor.android.util.Mi3Log;

public class Mi3SqliteHelper extends SQLiteOpenHelper {

	
	/**
	 * File name of the database, used both to open it and to locate its file on disk for the
	 * external-storage copy.
	 */
	private String		mDatabaseName;
	/**
	 * Schema script for a fresh database, one complete SQL statement per line.
	 */
	private String		mBasicTable;
	private SQLiteDatabase	mDb;
	
    public Mi3SqliteHelper( Context context, String name, int version, String basic_table, String upgrade_query ) {
        super(context, name, null, version);
        mDatabaseName	= name;
        mBasicTable			= basic_table;
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for creation, so a failing statement
     * leaves no half-built schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	try {
    		mDb = db;
			// Splitting on newlines means no single statement may span lines; blank or
			// whitespace-only lines are skipped instead of being sent to execSQL.
			String tables[] = mBasicTable.split( "\n" );
			for( String table : tables ) {
				if( table.trim().length() == 0 ) continue;
				db.execSQL( table );
			}
		} catch (Exception e) {
			Mi3Log.e( e.toString() );
			// Rethrowing unchecked aborts creation rather than leaving a database that reports the
			// new version but lacks tables.
			throw new RuntimeException( e );
		}
    }

    /**
     * Blocks are cumulative rather than else-if: a database at version V runs every block whose
     * guard is V or higher. For example, oldVersion 26 runs the 26, 27 and 28 blocks in that
     * order. newVersion is never read. Tables altered here but never created here, such as msg,
     * msg_box, buddy_member and cns, must come from the onCreate schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each guard must stay in ascending order, because later blocks depend on earlier ones.
    	// ADD COLUMN fails if the column already exists, so each block must run only for versions
    	// that lack its change.
    	if( oldVersion <= 2 ) {
    		db.execSQL( "ALTER TABLE buddy_member ADD COLUMN profile_image BLOB;" );
    		db.execSQL( "ALTER TABLE buddy_member ADD COLUMN profile_server TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if( oldVersion <= 3 ) {
    		db.execSQL( "ALTER TABLE buddy_member ADD COLUMN introduce TEXT NOT NULL DEFAULT \"\" ;" );
            db.execSQL( "ALTER TABLE buddy_member ADD COLUMN update_time INTEGER NOT NULL DEFAULT 0 ; " );
    	}
    	
    	if( oldVersion <= 4 ) {
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN room_key TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if( oldVersion <= 5 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN room_key TEXT NOT NULL DEFAULT \"\" ;" );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN room_user_id_comma TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if( oldVersion <= 6 ) {
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN box_color TEXT NOT NULL DEFAULT \"\" ;" );
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN alert INTEGER NOT NULL DEFAULT 1 ;" );
    	}
    	
    	if( oldVersion <= 7 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN from_where INTEGER NOT NULL DEFAULT 0 ;" );
    	}
    	
    	if( oldVersion <= 8 ) {
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN group_chat INTEGER NOT NULL DEFAULT 0 ;" );
    	}
    	
    	if( oldVersion <= 9 ) {
    		db.execSQL( "ALTER TABLE buddy_member ADD COLUMN open_flag TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if( oldVersion <= 10 ) {
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN talk_chat INTEGER NOT NULL DEFAULT 0 ;" );
    	}
    	
    	if( oldVersion <= 11 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN notice_type INTEGER NOT NULL DEFAULT 0 ;" );
    	}
    	
    	if( oldVersion <= 12 ) {
    		db.execSQL( "CREATE TABLE black_list (" +
    				"uid INTEGER PRIMARY KEY AUTOINCREMENT, " +
    				"user_id TEXT NOT NULL DEFAULT \"\", " +
    				"priority INTEGER NOT NULL DEFAULT 100" + 
    				") ;");
    	}
    	
    	if( oldVersion <= 13 ) {
    		db.execSQL( "ALTER TABLE cns ADD COLUMN country TEXT NOT NULL DEFAULT \"kr\" ;" );
    	}
    	
    	if( oldVersion <= 14 ) {
    		db.execSQL( "CREATE TABLE buddy_favorite (" + 
    				"   uid INTEGER PRIMARY KEY AUTOINCREMENT " +
    				", user_id TEXT NOT NULL DEFAULT \"\" " + 
    				");");
    	}
    	
    	if( oldVersion <= 15 ) {
    		db.execSQL( "ALTER TABLE msg_box ADD COLUMN alias TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if(oldVersion <= 16){
    		//		chat hint create COlumn
    		db.execSQL("ALTER TABLE msg_box ADD COLUMN hint_chat INTEGER NOT NULL DEFAULT 0 ");
    	}
    	
    	if(oldVersion <= 17){
    		db.execSQL("ALTER TABLE msg ADD COLUMN file_path TEXT NOT NULL DEFAULT \"\" ;");
    	}
    	
    	if( oldVersion <= 18 ) {
    		// 차단 리스트
    		db.execSQL( "CREATE TABLE blocked_list (" +
    				"uid INTEGER PRIMARY KEY AUTOINCREMENT, " +
    				"user_id TEXT NOT NULL DEFAULT \"\", " +
    				"priority INTEGER NOT NULL DEFAULT 100" + 
    				") ;");
    	}
    	
    	if( oldVersion <= 19 ) {
    		// room alert
    		db.execSQL( "CREATE TABLE room_alert (" +
    				"  uid INTEGER PRIMARY KEY AUTOINCREMENT " +
					", type INTEGER NOT NULL DEFAULT 1 " +
					", room_key TEXT NOT NULL DEFAULT \"\" " +
					", target_id TEXT NOT NULL DEFAULT \"\" " +
					", alert INTEGER NOT NULL DEFAULT 1 " +
    				");");
    	}
    	
    	if( oldVersion <= 20 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN latitude TEXT NOT NULL DEFAULT \"\" ;" );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN longitude TEXT NOT NULL DEFAULT \"\" ;" );
    	}
    	
    	if( oldVersion <= 21 ) {
    		db.execSQL( "CREATE TABLE ad_info (" + 
    				"   uid INTEGER PRIMARY KEY AUTOINCREMENT " +
					", number INTEGER NOT NULL DEFAULT 1 " +
					", ad_type INTEGER NOT NULL DEFAULT 0 " +
					", ad_url TEXT NOT NULL DEFAULT \"\" " +
					", target_url TEXT NOT NULL DEFAULT \"\" " +
					");" );
    	}
    	
    	if( oldVersion <= 22 ) {
    		// Depends on the 21 block having created ad_info, so a database starting at 21 or
    		// lower gets both steps in sequence.
    		db.execSQL( "ALTER TABLE ad_info ADD COLUMN new TEXT NOT NULL DEFAULT 1 ;" );
    	}
    	
    	if( oldVersion <= 23 ) {
    		db.execSQL( "CREATE TABLE contacts (" +
    				"  uid INTEGER PRIMARY KEY AUTOINCREMENT " +
					", user_phone TEXT NOT NULL DEFAULT \"\" " +
					");");
    	}
    	
    	if( oldVersion <= 24 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN secret INTEGER NOT NULL DEFAULT 0 " );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN secret_count INTEGER NOT NULL DEFAULT 60 " );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN secret_read_time INTEGER NOT NULL DEFAULT 0 " );
    	}
    	
    	if( oldVersion <= 25 ) {
    		db.execSQL( "ALTER TABLE msg ADD COLUMN public_serial TEXT NOT NULL DEFAULT \"\" " );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN send_state INTEGER NOT NULL DEFAULT 0 " );
    	}
    	
    	if( oldVersion <= 26 ) {
    		// Nullable with no default, so rows that already exist get NULL in link rather than an
    		// empty value.
    		db.execSQL( "ALTER TABLE msg ADD COLUMN link BLOB" );
    	}
    	
    	if( oldVersion <= 27 )
		{
    		// Existing rows get 0 for both dimensions through the NOT NULL defaults.
    		db.execSQL( "ALTER TABLE msg ADD COLUMN file_width INTEGER NOT NULL DEFAULT 0 " );
    		db.execSQL( "ALTER TABLE msg ADD COLUMN file_height INTEGER NOT NULL DEFAULT 0 " );
		}
    	
    	if( oldVersion <= 28 ) {
    		// 스티커 메시지의 attatch_type을 4로 변경
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(칭찬)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(기쁨)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(놀람)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(인사)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(기대감)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(NO)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(뭐라고)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(사랑해)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(비웃음)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(삐침)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(오케이)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(좌절)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(화남)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(슬픔)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(바쁨)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(방콕)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(기상)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(응원)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(피곤)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(아픔)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(배불러)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(술한잔)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(주식남)(상한가)%\"" );

    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(미소)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(어질)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(깜찍)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(꿈뻑)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(좋아)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(난감)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(오잉)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(헤벌쭉)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(히히)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(푸하하)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(헤헷)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(으앙)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(곤란)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(삐짐)%\"" );
    		db.execSQL( "UPDATE msg SET attatch_type = 4 WHERE msg_content LIKE \"%(스티커)(얏)%\"" );
    	}
    }
    
    public void close() {
		super.close();
	}
    
    /**
     * Any SQLException from execSQL propagates to the caller. The first call on a closed helper
     * may trigger onCreate or onUpgrade.
     */
    public void runSql( String sql ) throws SQLException {
    	getWritableDatabase().execSQL( sql );
    }
    
    /**
     * Binds args positionally to the ? placeholders in sql.
     */
    public void runSql( String sql, Object args[] ) throws SQLException {
    	getWritableDatabase().execSQL( sql, args );
    }
    
    /**
     * The affected-row count returned by update is discarded, so callers cannot tell whether any
     * row matched where.
     */
    public void updateSql( String table_name, ContentValues values, String where, String args[] ) {
    	getWritableDatabase().update( table_name, values, where, args );
    }
    
    /**
     * insert returns the new row id, or -1 when the insert fails. The long is narrowed to int, so
     * an id outside int range would wrap.
     */
    public int insertSql( String table_name, ContentValues values ) {
    	return (int)getWritableDatabase().insert( table_name, null, values );
    }
    
    /**
     * Any failure, including malformed SQL, is swallowed and yields null. Callers must null-check
     * the result and close any cursor they get back.
     */
    public Cursor openSql( String sql ) {
    	Cursor c = null;
		try {
			c = getWritableDatabase().rawQuery( sql, null );
		} catch (Exception e) {
		}
		return c;
    }
    
    /**
     * Despite the throws clause, every exception is caught here too, so failure shows up only as a
     * null return.
     */
    public Cursor openSql( String sql, String ...strings ) throws Exception {
    	Cursor c = null;
		try {
			c = getWritableDatabase().rawQuery( sql, strings );
		} catch (Exception e) {
		}
		return c;
    }
    
    /**
     * Returns true only when the whole file was copied; any IOException is printed and turned into
     * false.
     */
    public boolean copyRunningDBtoSDCard( Context c, String backupDBPath ) {

        String homeDirectory =   android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // backupDBPath is concatenated directly onto the external storage root, so it must begin
        // with a separator. For example, "/bk/app.db" becomes "<root>/bk/app.db". Its parent
        // directory must already exist, or createNewFile throws and the method returns false.
        File backupDB = new File(homeDirectory + backupDBPath);
        File currentDB = c.getDatabasePath( mDatabaseName );
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream (currentDB);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            // Removes any earlier backup before the new one is created, so the target never holds
            // stale bytes.
            if (backupDB.exists()) backupDB.delete();
            backupDB.createNewFile();
            outputStream = new FileOutputStream(backupDB);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

            int size;
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];

            // Reads up to 1024 bytes per pass and writes exactly the count read, so the short
            // final chunk is copied without padding.
            while ((size = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
                bufferedOutputStream.write(buffer, 0, size);

            bufferedOutputStream.flush();

            // Data is already flushed, so closing the raw stream before its buffered wrapper loses
            // nothing.
            outputStream.close();
            bufferedOutputStream.close();
            inputStream.close();
            bufferedInputStream.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both paths. On success the streams are already closed, and closing them
            // again has no effect; on failure this releases the file handles.
            if (outputStream != null) try { outputStream.close(); } catch (IOException e) { }
            if (inputStream != null) try { inputStream.close(); } catch (IOException e) { }
        }
    }
}
