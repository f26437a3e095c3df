package kr.co.jalrorix.tikitaka20;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCarHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "instant_tikitaka20.db"; //DB 이름
    /**
     * Raising this number makes onUpgrade drop the table, so every stored device row is lost on
     * upgrade.
     */
    private static final int DATABASE_VERSION = 2; // DB 버전

    public DBCarHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is TEXT. With AUTOINCREMENT, SQLite does not reuse the id of a
        // deleted row.
        String sql_Create = "CREATE TABLE "+ DBCarInstant.TABLE +"("+
                DBCarInstant.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                DBCarInstant.KEY_Number + " TEXT, "+ DBCarInstant.KEY_BluetoothMAC + " TEXT, "+
                DBCarInstant.KEY_UserVal + " TEXT, "+ DBCarInstant.KEY_StatusVal + " TEXT, "+ DBCarInstant.KEY_FirmwareVal + " TEXT, "+
                DBCarInstant.KEY_OptionButton1 + " TEXT, "+ DBCarInstant.KEY_OptionButton2 + " TEXT, "+
                DBCarInstant.KEY_Password + " TEXT )"; //생성 쿼리
        db.execSQL(sql_Create); // 쿼리 실행
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration. Any version change wipes the table, whatever oldVersion is.
        String sql_Drop = "DROP TABLE IF EXISTS " +DBCarInstant.TABLE; //테이블 삭제 쿼리
        db.execSQL(sql_Drop); // 쿼리 실행
        onCreate(db); //테이블 생성
    }

}
