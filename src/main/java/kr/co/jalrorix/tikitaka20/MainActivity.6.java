package kr.co.jalrorix.tikitaka20;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * ProgressDialog is deprecated; the suppression keeps these dialog helpers compiling without
 * warnings. All the static dialogs below need mainActivity set to a live activity, because it is
 * their only context.
 */
@SuppressWarnings( "deprecation" ) public class MainActivity extends AppCompatActivity
{
	/**
	 * One dialog instance is reused, so each show helper overwrites the title, message and
	 * cancelable flag left by the previous one. It must be assigned before any helper runs.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Shared outgoing buffer for every command. It must hold at least 18 bytes, since the password
	 * command writes up to index 17. Each command sets only its leading bytes, and any bytes after
	 * those are sent as they stand in the buffer.
	 */
	public static byte[] data;

	/**
	 * Context for every static dialog and for the broadcast sent when the smart lock dialog is
	 * cancelled.
	 */
	static public MainActivity mainActivity;

	/* 아이템 별 신호 저장 및 issue를 위한 변수 */
	public static int bOption, option1On, option1Off, option2On, option2Off, option3On, option3Off, option4On;

	private void showConnectionInProgressInfo( String message, String footer )
	{
		mProgressDialog.setTitle( getResources().getString( R.string.alert_message_connect_title ) );
		mProgressDialog.setMessage( new StringBuilder().append( message ).append( "\n" ).append( getResources().getString( R.string.alert_message_wait ) ).toString() );
		mProgressDialog.setCancelable( false );
		showProgressDialog();
	}

	private void showCommandoutProgress( String message )
	{
		mProgressDialog.setTitle( message );
		mProgressDialog.setMessage( "리모컨 신호를 출력중 입니다." );
		mProgressDialog.setCancelable( false );
		showProgressDialog();
	}

	private void showConnectionEstablishedInfo()
	{
		mProgressDialog.setTitle( getResources().getString( R.string.alert_message_connect_title ) );
		mProgressDialog.setMessage( getString( R.string.alert_message_bluetooth_connect ) );
		mProgressDialog.setCancelable( false );

		showProgressDialog();
	}

	private void showProgressDialog()
	{
		mProgressDialog.show();
	}

	private void dismissProgressDialog()
	{
		mProgressDialog.dismiss();
	}

	private static void showDialog_OptionButton1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "VIP 서비스 버튼 1" );
		builder.setMessage( "설정 값을 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				// The buffer is filled and written only when sendBleCommand returns true.
				// Otherwise confirming does nothing further.
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'P';
					data[1] = (byte) 'O';
					data[2] = (byte) '1';
					// The int to byte casts keep only the low 8 bits. For example, 300 goes out as
					// 44, and 200 goes out as 0xC8 (-56 as a Java byte).
					data[3] = (byte) bOption;
					data[4] = (byte) option1On;
					data[5] = (byte) option1Off;
					data[6] = (byte) option2On;
					data[7] = (byte) option2Off;
					data[8] = (byte) option3On;
					data[9] = (byte) option3Off;
					data[10] = (byte) option4On;
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "OptionButton1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_OptionButton2()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "VIP 서비스 버튼 2" );
		builder.setMessage( "설정 값을 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'P';
					data[1] = (byte) 'O';
					// Same layout as option button 1. Only byte 2 differs, '2' instead of '1'.
					data[2] = (byte) '2';
					data[3] = (byte) bOption;
					data[4] = (byte) option1On;
					data[5] = (byte) option1Off;
					data[6] = (byte) option2On;
					data[7] = (byte) option2Off;
					data[8] = (byte) option3On;
					data[9] = (byte) option3Off;
					data[10] = (byte) option4On;
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "OptionButton2. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_ValetOff()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "발렛 모드" );
		builder.setMessage( "발렛 중지로 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					// Only bytes 0 and 1 are set for this command.
					data[0] = (byte) 'V';
					data[1] = (byte) 'F';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "ValetOff. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_2ndPowerOff()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "2nd Car 동작 모드 변경" );
		builder.setMessage( "표준 방식으로 변경합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					// The lowercase 'p' separates this command from the power level commands,
					// which send 'U','P'. The third byte selects '0' here and '1' in
					// showDialog_2ndPowerOn.
					data[1] = (byte) 'p';
					data[2] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "2ndPowerOff. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_2ndPowerOn()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "2nd Car 동작 모드 변경" );
		builder.setMessage( "배터리 절약 방식으로 변경합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'p';
					data[2] = (byte) '1';
					// Byte 3 is not written here, so it keeps whatever the buffer already held.
					// smartLockTime is truncated to its low 8 bits.
					data[4] = (byte) smartLockTime;
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "2ndPowerOn. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	public static int smartLockTime;
	private static void showDialog_SmartLockTime()
	{
		Utils.print_Log( "AlexS", "ChangeSmartLockTime " + smartLockTime );
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 잠금 시작 시간 변경" );
		builder.setMessage( "스마트 잠금 시작 시간을 " + smartLockTime + " [sec] 으로 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'S';
					data[1] = (byte) 'e';
					data[2] = (byte) 't';
					data[3] = (byte) 'T';
					// Values above 127 wrap to a negative Java byte but keep their unsigned bit
					// pattern, so 200 sec is sent as 0xC8.
					data[4] = (byte) smartLockTime;
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "SmartLockTime. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				// Cancelling still broadcasts UPDATE_CAR_ITEM with COMMAND "None", while
				// confirming sends no broadcast from this dialog.
				Intent intent = new Intent( "kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM" );
				Bundle extras = new Bundle();
				extras.putString( "COMMAND", "None" );
				intent.putExtras( extras );
				mainActivity.sendBroadcast( intent );
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_PowerLevel()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "무선 출력 세기 변경" );
		builder.setMessage( "[약]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					// Uppercase 'P' here, against lowercase 'p' in the 2nd car commands. The third
					// byte is '0' for weak and '1' in showDialog_PowerLevel1.
					data[0] = (byte) 'U';
					data[1] = (byte) 'P';
					data[2] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "PowerLevel. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist0()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[사용안함]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					// The three parking assist commands differ only in byte 1 ('0', '1' or '2'),
					// and only bytes 0 and 1 are written.
					data[0] = (byte) 'O';
					data[1] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist0. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[-]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'O';
					data[1] = (byte) '1';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist2()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[+]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'O';
					data[1] = (byte) '2';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist2. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_PowerLevel1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "무선 출력 세기 변경" );
		builder.setMessage( "[강]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'P';
					data[2] = (byte) '1';
					BluetoothLeService.writeCharacteristicGattDb( 6, data );
					Utils.print_Log( "AlexBLE", "PowerLevel1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_Name()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "이름 변경" );
		builder.setMessage( "이름을 입력 하세요" );

		final EditText et1 = new EditText( mainActivity );
		// The raw phone input type changes the keypad shown, and that keypad can also enter
		// characters such as '*', '#' and '+'.
		et1.setInputType( InputType.TYPE_CLASS_NUMBER );
		et1.setRawInputType( InputType.TYPE_CLASS_PHONE );
		builder.setView( et1 );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "다음", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				String str = et1.getText().toString();
				// Exactly four characters are required. Each must be a decimal digit, because any
				// other character makes Integer.parseInt throw NumberFormatException below.
				if ( str.length() == 4 )
				{
					if ( sendBleCommand() )
					{
						// split("") may yield a leading empty element, so digits are taken from the end
						String[] num = str.split( "" );
						data[0] = (byte) 'N';
						data[1] = (byte) 'A';
						// Parsing a digit and adding 0x30 gives back its ASCII code, so "7"
						// becomes 7 and then 0x37. Each byte holds one digit character.
						data[2] = (byte) (Integer.parseInt( num[num.length - 4] ) + 0x30);
						data[3] = (byte) (Integer.parseInt( num[num.length - 3] ) + 0x30);
						data[4] = (byte) (Integer.parseInt( num[num.length - 2] ) + 0x30);
						data[5] = (byte) (Integer.parseInt( num[num.length - 1] ) + 0x30);

						BluetoothLeService.writeCharacteristicGattDb( 6, data );
						Utils.print_Log( "AlexBLE", "showDialog_Name. " + Utils.ByteArraytoHex( data ) );
					}
				}
				else
				{
					Utils.toast( "4자리 번호 입력해 주세요." );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static String change_car_Password = "null";
	private static void showDialog_Password()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "비밀번호 변경" );
		builder.setMessage( "비밀번호를 입력 하세요" );

		final EditText et1 = new EditText( mainActivity );
		et1.setInputType( InputType.TYPE_CLASS_NUMBER );
		et1.setRawInputType( InputType.TYPE_CLASS_PHONE );
		builder.setView( et1 );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "다음", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				String str = et1.getText().toString();
				// An empty entry passes this check and is sent as sixteen '0' digits. Anything
				// longer than 16 characters is rejected with a toast.
				if ( str.length() <= 16 )
				{
					// The unpadded entry is stored before sendBleCommand is called, so it is kept
					// even when nothing is written.
					change_car_Password = str;
					// pad with '0' up to 16 digits
					for ( int i = str.length(); i < 16; i++ )
					{
						str += "0";
					}

					if ( sendBleCommand() )
					{
						// Indexing from the end works whether or not split("") yields a leading
						// empty element. For example, "1234" is padded to "1234000000000000" and
						// sent as ASCII digits in bytes 2 to 17. Any non-digit character makes
						// parseInt throw.
						String[] kid = str.split( "" );
						data[0] = (byte) 'P';
						data[1] = (byte) 'S';
						data[2] = (byte) (Integer.parseInt( kid[kid.length - 16] ) + 0x30);
						data[3] = (byte) (Integer.parseInt( kid[kid.length - 15] ) + 0x30);
						data[4] = (byte) (Integer.parseInt( kid[kid.length - 14] ) + 0x30);
						data[5] = (byte) (Integer.parseInt( kid[kid.length - 13] ) + 0x30);
						data[6] = (byte) (Integer.parseInt( kid[kid.length - 12] ) + 0x30);
						data[7] = (byte) (Integer.parseInt( kid[kid.length - 11] ) + 0x30);
						data[8] = (byte) (Integer.parseInt( kid[kid.length - 10] ) + 0x30);
						data[9] = (byte) (Integer.parseInt( kid[kid.length - 9] ) + 0x30);
						data[10] = (byte) (Integer.parseInt( kid[kid.length - 8] ) + 0x30);
						data[11] = (byte) (Integer.parseInt( kid[kid.length - 7] ) + 0x30);
						data[12] = (byte) (Integer.parseInt( kid[kid.length - 6] ) + 0x30);
						data[13] = (byte) (Integer.parseInt( kid[kid.length - 5] ) + 0x30);
						data[14] = (byte) (Integer.parseInt( kid[kid.length - 4] ) + 0x30);
						data[15] = (byte) (Integer.parseInt( kid[kid.length - 3] ) + 0x30);
						data[16] = (byte) (Integer.parseInt( kid[kid.length - 2] ) + 0x30);
						data[17] = (byte) (Integer.parseInt( kid[kid.length - 1] ) + 0x30);

						BluetoothLeService.writeCharacteristicGattDb( 6, data );
						// This log line carries no buffer contents, unlike the other commands,
						// which log the bytes in hex.
						Utils.print_Log( "AlexBLE", "showDialog_Password." );
					}
				}
				else
				{
					Utils.toast( "비밀번호는 16자리를 초과할 수 없습니다." );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}
}
