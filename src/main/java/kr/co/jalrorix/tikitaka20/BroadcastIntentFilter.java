package kr.co.jalrorix.tikitaka20;

/**
 * Intent action strings shared by the senders and receivers in this app. Each custom value is the
 * application ID plus the constant's own name, and a sender and a receiver only match when the
 * strings are equal, so changing a value breaks every filter still using the old text.
 */
public class BroadcastIntentFilter {

    /**
     * These three actions keep the package prefix even though their names are not upper case like
     * the actions below.
     */
    public final static String WarningMessage = "kr.co.jalrorix.tikitaka20.WarningMessage"; // 지정된 폰이 아닐경우 오류 메세지
    public final static String OptionButton1 = "kr.co.jalrorix.tikitaka20.OptionButton1"; // SafetyService 설정
    public final static String OptionButton2 = "kr.co.jalrorix.tikitaka20.OptionButton2"; // 1회소등 설정

    /**
     * These BLE actions use the app's own prefix rather than the platform's GATT action names, so
     * only receivers that filter on these exact strings get them.
     */
    public final static String ACTION_DATA_AVAILABLE_BLE = "kr.co.jalrorix.tikitaka20.ACTION_DATA_AVAILABLE_BLE"; // 블루투스 LE 데이터 처리
    public final static String ACTION_GATT_CONNECTED_BLE = "kr.co.jalrorix.tikitaka20.ACTION_GATT_CONNECTED_BLE"; //블루투스 LE 연결 성공
    public final static String ACTION_GATT_DISCONNECTED_BLE = "kr.co.jalrorix.tikitaka20.ACTION_GATT_DISCONNECTED_BLE"; //블루투스 LE 연결 해제
    public final static String ACTION_GATT_SERVICES_DISCOVERED_BLE = "kr.co.jalrorix.tikitaka20.ACTION_GATT_SERVICES_DISCOVERED_BLE"; //GATT Service 검색 완료
    public final static String ADVERTISING_SUCCESS = "kr.co.jalrorix.tikitaka20.ADVERTISING_SUCCESS"; //블루투스 Advertising 성공 호출
    public final static String ADVERTISING_FAILED = "kr.co.jalrorix.tikitaka20.ADVERTISING_FAILED"; // 블루투스 Advertising 실패 호출

    /**
     * ACTION_APP_RESTART is a separate action from ACTION_APP_STATUS, so a receiver must list both
     * if it handles both.
     */
    public final static String ACTION_APP_STATUS = "kr.co.jalrorix.tikitaka20.ACTION_APP_STATUS"; // APP 상태값 전송
    public final static String ACTION_APP_RESTART = "kr.co.jalrorix.tikitaka20.ACTION_APP_RESTART"; // APP 재시작 전송

    /**
     * Platform actions, not app ones, so the values must stay exactly as the system sends them.
     * Android only delivers these to receivers registered at runtime, not to receivers declared in
     * the manifest.
     */
    public final static String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON"; // 스크린 화면 켜짐
    public final static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF"; // 스크린 화면 꺼짐

    /**
     * Each mode has its own action instead of one action with an extra. Adding a mode means adding
     * a constant here and adding it to every filter that handles modes.
     */
    public final static String SmartModeL = "kr.co.jalrorix.tikitaka20.SmartModeL"; // SmartParkingAssist 설정
    public final static String SmartModeM = "kr.co.jalrorix.tikitaka20.SmartModeM"; // SmartParkingAssist 설정
    public final static String SmartModeS = "kr.co.jalrorix.tikitaka20.SmartModeS"; // SmartParkingAssist 설정
    public final static String SmartModeOff = "kr.co.jalrorix.tikitaka20.SmartModeOff"; // SmartParkingAssist 설정

    public final static String ValetModeOn = "kr.co.jalrorix.tikitaka20.ValetModeOn"; //ValetMode 설정
    public final static String ValetModeOff = "kr.co.jalrorix.tikitaka20.ValetModeOff"; //ValetMode 설정
    /**
     * Numbered from 0, while the unlock and delete-user actions below are numbered from 1.
     */
    public final static String ChangeSmartParkingAssist0 = "kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist0"; //SmartParkingAssist 변경
    public final static String ChangeSmartParkingAssist1 = "kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist1"; //SmartParkingAssist 변경
    public final static String ChangeSmartParkingAssist2 = "kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist2"; //SmartParkingAssist 변경

    public final static String ChangeSmartLockTime = "kr.co.jalrorix.tikitaka20.ChangeSmartLockTime"; // 자동잠금시간변경(값)
    public final static String buttonSystemStatus = "kr.co.jalrorix.tikitaka20.buttonSystemStatus"; // 시스템 상태보기
    /**
     * One action per slot, 1 to 3. The slot is carried in the action string itself.
     */
    public final static String buttonChangeSmartUnlock1 = "kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock1"; // 여벌사용자 변경(값)
    public final static String buttonChangeSmartUnlock2 = "kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock2"; // 여벌사용자 변경(값)
    public final static String buttonChangeSmartUnlock3 = "kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock3"; // 여벌사용자 변경(값)

    /**
     * These values are action strings, not fragment class names, even though they share the names.
     */
    public final static String TutorialStartFragment = "kr.co.jalrorix.tikitaka20.TutorialStartFragment"; // 튜토리얼 화면
    public final static String TutorialB0Fragment = "kr.co.jalrorix.tikitaka20.TutorialB0Fragment"; // 튜토리얼 화면
    public final static String TutorialB1Fragment = "kr.co.jalrorix.tikitaka20.TutorialB1Fragment"; // 튜토리얼 화면
    public final static String TutorialB2Fragment = "kr.co.jalrorix.tikitaka20.TutorialB2Fragment"; // 튜토리얼 화면
    public final static String TutorialB3Fragment = "kr.co.jalrorix.tikitaka20.TutorialB3Fragment"; // 튜토리얼 화면
    public final static String TutorialB4Fragment = "kr.co.jalrorix.tikitaka20.TutorialB4Fragment"; // 튜토리얼 화면

    public final static String ScanRequest = "kr.co.jalrorix.tikitaka20.ScanRequest"; // 장치 거리 단말 호출
    public final static String AddSmartUser = "kr.co.jalrorix.tikitaka20.AddSmartUser"; // 스마트 사용자 추가
    /**
     * One action per user slot, 1 to 4, so a receiver tells the slot apart by the action alone.
     */
    public final static String DelSmartUser1 = "kr.co.jalrorix.tikitaka20.DelSmartUser1"; // 스마트 사용자 삭제
    public final static String DelSmartUser2 = "kr.co.jalrorix.tikitaka20.DelSmartUser2"; // 스마트 사용자 삭제
    public final static String DelSmartUser3 = "kr.co.jalrorix.tikitaka20.DelSmartUser3"; // 스마트 사용자 삭제
    public final static String DelSmartUser4 = "kr.co.jalrorix.tikitaka20.DelSmartUser4"; // 스마트 사용자 삭제
    public final static String ChangePowerLevelL = "kr.co.jalrorix.tikitaka20.ChangePowerLevelL"; // 파워레벨 변경
    public final static String ChangePowerLevelH = "kr.co.jalrorix.tikitaka20.ChangePowerLevelH"; // 파워레벨 변경
    public final static String ChangeDevice = "kr.co.jalrorix.tikitaka20.ChangeDevice"; // 장치 선택
    public final static String ChangeName = "kr.co.jalrorix.tikitaka20.ChangeName"; // 이름 변경
    public final static String ChangePassword = "kr.co.jalrorix.tikitaka20.ChangePassword"; // 비밀번호 변경
    public final static String AddDevice = "kr.co.jalrorix.tikitaka20.AddDevice"; // 장치 추가
    public final static String DeleteDevice = "kr.co.jalrorix.tikitaka20.DeleteDevice"; // 장치 삭제
    public final static String power2ndOn = "kr.co.jalrorix.tikitaka20.power2ndOn"; // 2차전원 On
    public final static String power2ndOff = "kr.co.jalrorix.tikitaka20.power2ndOff"; // 2차전원 Off
    public final static String NormalServiceStart = "kr.co.jalrorix.tikitaka20.NormalServiceStart"; // Normal Service 시작을 알림
    public final static String NormalServiceStop = "kr.co.jalrorix.tikitaka20.NormalServiceStop"; // Normal Service 정지을 알림

    public final static String UPDATE_CAR_ITEM = "kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM"; // 현재 장치 갱신 수신 리시버 (DB에 저장된 장치)
    public final static String UPDATE_CHANGE_SETUP_VAL = "kr.co.jalrorix.tikitaka20.UPDATE_CHANGE_SETUP_VAL"; // 디바이스 설정값 변경 리시버 (Connect를 통해 전달된 Value값)
    public final static String UPDATE_CHANGE_STATUS_VAL = "kr.co.jalrorix.tikitaka20.UPDATE_CHANGE_STATUS_VAL"; // 디바이스 현재값 변경 리시버 (Connect를 통해 전달된 Value값)
    public final static String UPDATE_CHANGE_NAME_VAL = "kr.co.jalrorix.tikitaka20.UPDATE_CHANGE_NAME_VAL"; // 디바이스 현재 이름 변경 리시버 (Connect를 통해 전달된 Value값)
    public final static String UPDATE_CHANGE_PASS_VAL = "kr.co.jalrorix.tikitaka20.UPDATE_CHANGE_PASS_VAL"; // 디바이스 현재 비밀번호 변경 리시버 (Connect를 통해 전달된 Value값)
    public final static String UPDATE_DEVICE_LIST = "kr.co.jalrorix.tikitaka20.UPDATE_DEVICE_LIST"; // 디바이스 리스트에 추가 (BLE 장치 검색)

    /**
     * Has no value comment. It is the counterpart of UPDATE_DEVICE_LIST just above.
     */
    public final static String UPDATE_CLEAR_DEVICE_LIST = "kr.co.jalrorix.tikitaka20.UPDATE_CLEAR_DEVICE_LIST";

    public final static String BUTTON_COMMAND = "kr.co.jalrorix.tikitaka20.BUTTON_COMMAND"; // 버튼
}
