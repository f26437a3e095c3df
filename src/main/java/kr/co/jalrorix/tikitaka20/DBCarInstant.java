package kr.co.jalrorix.tikitaka20;

/**
 * Column names plus a plain row holder. The names must match the columns built in
 * DBCarHelper.onCreate. Renaming one only reaches existing databases if DATABASE_VERSION is also
 * raised.
 */
public class DBCarInstant {
    public static final String TABLE = "INSTANT_TIKITAKA20"; // 테이블 이름
    public static final String KEY_ID = "id"; // 테이블 key - ID

    public static final String KEY_Number = "Number"; // 테이블 key (번호, 순서용)
    public static final String KEY_BluetoothMAC = "BluetoothMAC"; // 테이블 key (블루투스 MAC 주소)
    public static final String KEY_UserVal = "UserVal"; // 테이블 key (유저연결자)
    public static final String KEY_StatusVal = "StatusVal"; // 테이블 key (현재 설정상태 저장)
    public static final String KEY_FirmwareVal = "FirmwareVal"; // 테이블 key (펌웨어 상태 저장)
    /**
     * Both option columns are TEXT, so true/false are stored and read back as strings.
     */
    public static final String KEY_OptionButton1 = "OptionButton1"; // 테이블 key (SafetyService Option 설정 true / false)
    public static final String KEY_OptionButton2 = "OptionButton2"; // 테이블 key (1회소등 설정 true / false)

    public static final String KEY_Password = "Password"; //테이블 key (비밀번호)

    /**
     * Holds the integer id column. Every other field is a String, to mirror its TEXT column.
     */
    public int user_ID; // (메소드를 통해 가져온 변수 값)
    public String Number; // (메소드를 통해 가져온 변수 값)
    public String BluetoothMAC; // (메소드를 통해 가져온 변수 값)
    public String UserVal; // (메소드를 통해 가져온 변수 값)
    public String StatusVal; // (메소드를 통해 가져온 변수 값)
    public String FirmwareVal; // (메소드를 통해 가져온 변수 값)
    public String OptionButton1; // (메소드를 통해 가져온 변수 값)
    public String OptionButton2; // (메소드를 통해 가져온 변수 값)
    public String Password; //(메소드를 통해 가져온 변수 값)
}
