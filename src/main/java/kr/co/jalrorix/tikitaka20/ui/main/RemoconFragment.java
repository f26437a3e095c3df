/*
 * Shows a remote-control panel for the currently selected car and turns touches into app-internal
 * broadcasts that other components act on. Each remote button sends a DOWN command when pressed
 * and an UP command when released or cancelled. Every press first passes checkCarDB, which looks
 * at the stored car list (MainActivity.mDBCar), the selected MAC and the BLE connection state. The
 * status area is rebuilt by set_textViewMessage from shared static state in MyApplication,
 * MainActivity and BluetoothLeService. That method runs on resume and whenever an UPDATE_CAR_ITEM
 * broadcast arrives, and the receiver for it is registered only between onResume and onPause. The
 * car-name button opens a picker that switches the current car and announces the change with a
 * ChangeDevice broadcast.
 */
package kr.co.jalrorix.tikitaka20.ui.main;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.jalrorix.tikitaka20.BluetoothLeService;
import kr.co.jalrorix.tikitaka20.Constants;
import kr.co.jalrorix.tikitaka20.MainActivity;
import kr.co.jalrorix.tikitaka20.MyApplication;
import kr.co.jalrorix.tikitaka20.R;
import kr.co.jalrorix.tikitaka20.Utils;

public class RemoconFragment extends Fragment {
    /**
     * These are the keys under which newInstance stores its two string arguments and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set from the car picker when a row is tapped, before the confirm dialog opens. They keep the
     * last tapped row even if the user then cancels, and both the confirm handler and
     * broadcastUpdateDelete read them.
     */
    public String selectedCarName;
    public String selectedCarMac;

    /**
     * These lists are static and re-created in every onCreateView. mMyCarList and mMyCarMacList
     * are filled in the same loop, so index i in one matches index i in the other, and the picker
     * depends on that.
     */
    public static ArrayList<String> mMyCarList;
    public static ArrayList<String> mMyCarMacList;
    public static ArrayList<String> mMyModeList;

    /**
     * The views are static and assigned in onCreateView. set_textViewMessage and the receiver that
     * calls it must therefore run only after the view has been created at least once.
     */
    private static ProgressBar progressBarScan;
    private static ConstraintLayout remoconLayout;
    private static Button buttonSmartValet;
    private static TextView textViewMessage;
    private static TextView textViewBattery;
    private static TextView textViewSmart;
    private static Button buttonMycarName;
    private static ImageButton imageButtonM1;
    private static ImageButton imageButtonM2;
    private static ImageButton imageButtonLOCK;
    private static ImageButton imageButtonUNLOCK;
    private static ImageButton imageButtonTRUNK;
    private static ImageButton imageButtonRIGHT;
    private static ImageButton imageButtonLEFT;
    private static ImageButton imageHOLD;

    public RemoconFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RemoconFragment.
     */
    public static RemoconFragment newInstance(String param1, String param2) {
        RemoconFragment fragment = new RemoconFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_remocon, container, false);

        // The lists are replaced rather than cleared, so a reference to an old list held elsewhere
        // stops seeing updates.
        mMyCarList = new ArrayList<>();
        mMyCarMacList = new ArrayList<>();
        mMyModeList = new ArrayList<>();


        progressBarScan = view.findViewById(R.id.progressBarScan);
        remoconLayout = view.findViewById(R.id.remoconLayout);
        buttonSmartValet = view.findViewById(R.id.buttonSmartValet);
        // This button opens the smart/valet menu. It acts only on release and only after
        // checkCarDB accepts the event.
        buttonSmartValet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();

                // checkCarDB runs for every touch event, but any dialog it shows appears only on
                // ACTION_UP, so one tap gives at most one dialog.
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        // If the firmware string contains "/M68", there is no smart/valet menu and
                        // the touch is passed on unhandled.
                        if (MyApplication.strPresentFirmware.contains("/M68")) {
                            return false;
                        } else if (MyApplication.strPresentStatus.contentEquals("UNDEFINE")) {
                            // No status received yet, so there is no valet field to read.
                            return false;
                        } else {
                            String strStatus = MyApplication.strPresentStatus;
                            // The status is a "/"-separated string, and field 2 holds the raw
                            // valet value that Utils.getValetValue interprets.
                            String  wordStatus[] = strStatus.split("/");

                            String strValetMode = Utils.getValetValue(wordStatus[2]);
                            // When the valet value is anything other than "0", a tap turns valet
                            // off directly with a broadcast. The menu below is offered only when
                            // the value is "0".
                            if ((strValetMode.contentEquals("0") == false)) {
                                Intent ValetModeOff = new Intent("kr.co.jalrorix.tikitaka20.ValetModeOff");
                                ValetModeOff.setPackage(getActivity().getPackageName());
                                Bundle extras = new Bundle();
                                ValetModeOff.putExtras(extras);
                                getActivity().sendBroadcast(ValetModeOff);
                                return false;
                            }

                            // The order of these rows fixes the meaning of which in the switch
                            // below: row 0 sends ValetModeOn, row 1 SmartModeOff, row 2 SmartModeM
                            // and row 3 SmartModeL. Reordering or inserting labels here must be
                            // matched in that switch.
                            mMyModeList.clear();
                            mMyModeList.add("발렛 동작");
                            mMyModeList.add("스마트 중지");
                            mMyModeList.add("스마트 보통");
                            mMyModeList.add("스마트 넓음");


                            Object[] model_object = mMyModeList.toArray();
                            // AlertDialog.Builder.setItems takes a CharSequence array, so the
                            // Object[] from toArray is copied into a String[] of the same length.
                            String[] model = Arrays.copyOf(model_object, model_object.length, String[].class);

                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("스마트 & 발렛");
                            builder.setItems(model, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the index position of the selected item
                                    Intent command = null;
                                    // Example: tapping the third row gives which 2 and sends the
                                    // SmartModeM action. The default branch returns early, so an
                                    // unexpected index never reaches setPackage with a null
                                    // intent.
                                    switch (which) {
                                        case 0:
                                            command = new Intent("kr.co.jalrorix.tikitaka20.ValetModeOn");
                                            break;

                                        case 1:
                                            command = new Intent("kr.co.jalrorix.tikitaka20.SmartModeOff");
                                            break;

                                        case 2:
                                            command = new Intent("kr.co.jalrorix.tikitaka20.SmartModeM");
                                            break;

                                        case 3:
                                            command = new Intent("kr.co.jalrorix.tikitaka20.SmartModeL");
                                            break;

                                        default:
                                            return;
                                    }
                                    // setPackage limits delivery to receivers in this app's own
                                    // package. The extras bundle is empty, so the action string
                                    // alone carries the command.
                                    command.setPackage(getActivity().getPackageName());
                                    Bundle extras = new Bundle();
                                    command.putExtras(extras);
                                    getActivity().sendBroadcast(command);
                                }
                            });
                            builder.show();
                        }
                    }
                }
                return false;
            }
        });

        buttonMycarName = view.findViewById(R.id.buttonMycarName);
        // The first label comes from the app-wide current car name, and set_textViewMessage
        // rewrites it on every refresh.
        buttonMycarName.setText(MyApplication.strPresentCarName);
        buttonMycarName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();

                // Each DB entry is stored as "MAC>NAME"
                final int DB_CAR_NAME = 1;
                final int DB_CAR_MAC = 0;

                if (action == MotionEvent.ACTION_UP) {
                    // Unlike the remote buttons, this picker does not go through checkCarDB. It
                    // works while disconnected and needs only at least one stored car.
                    int nCarDB = MainActivity.mDBCar.size();

                    if (nCarDB == 0) {
                        Utils.toast("등록된 브라운이 없습니다.");
                        return false;
                    }
                    mMyCarList.clear();
                    mMyCarMacList.clear();
                    // Example: the entry "k1>Home" splits into ["k1", "Home"], which adds "Home"
                    // to the name list and "k1" to the MAC list at the same index.
                    for (int nCount = 0; nCount < MainActivity.mDBCar.size(); nCount++) {
                        String strTemp = MainActivity.mDBCar.get(nCount);
                        String wordDB[] = strTemp.split(">");
                        mMyCarList.add(wordDB[DB_CAR_NAME]);
                        mMyCarMacList.add(wordDB[DB_CAR_MAC]);
                    }

                    Object[] carItems = mMyCarList.toArray();
                    String[] model = Arrays.copyOf(carItems, carItems.length, String[].class);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("브라운 선택");
                    builder.setItems(model, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            // The tapped row's name and MAC are copied into fields before the
                            // confirm dialog opens. The inner handler then reads them from the
                            // fields, because its own which parameter is the pressed dialog
                            // button, not the row.
                            selectedCarName = mMyCarList.get(which);
                            selectedCarMac = mMyCarMacList.get(which);
                            AlertDialog.Builder _builder = new AlertDialog.Builder(getActivity());
                            _builder.setMessage(selectedCarName + " 을");
                            _builder.setPositiveButton("선택", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking the car that is already current does nothing: there
                                    // is no reload and no ChangeDevice broadcast.
                                    if (selectedCarMac.contentEquals(MyApplication.strPresentCarMAC)) {
                                        return;
                                    }
                                    // The order matters here. The MAC is stored first, then the
                                    // car data is loaded for it, and only after that is
                                    // strPresentCarName read for the label, so the button shows
                                    // the newly loaded name. The ChangeDevice broadcast goes out
                                    // last.
                                    MyApplication.set_strPresentCarMAC(selectedCarMac);
                                    MainActivity.DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                    buttonMycarName.setText(MyApplication.strPresentCarName);
                                    broadcastUpdateChangeDevice();
                                }
                            });
                            // Cancel only dismisses the dialog; the selected fields keep the
                            // tapped values.
                            _builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = _builder.create();
                            alertDialog.show();
                        }
                    });
                    builder.show();
                }
                return false;
            }
        });

        textViewMessage = view.findViewById(R.id.textViewMessage);
        textViewBattery = view.findViewById(R.id.textViewBattery);
        textViewSmart = view.findViewById(R.id.textViewSmart);
        imageButtonM1 = view.findViewById(R.id.imageButtonM1);
        // Every remote button uses the same press protocol. ACTION_DOWN shows the pressed image
        // and sends the DOWN command, and both ACTION_UP and ACTION_CANCEL restore the idle image
        // and send the matching UP command, so a gesture the system cuts off still sends the UP
        // command. Other actions, such as moves, send nothing.
        imageButtonM1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // The check runs again on every event, so an UP command is sent only if the
                // conditions still hold at release. M1 uses the A pair of commands.
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_A");
                        imageButtonM1.setImageDrawable(getResources().getDrawable(R.drawable.m1_blue));
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_A");
                        imageButtonM1.setImageDrawable(getResources().getDrawable(R.drawable.m1_blue));
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonM1.setImageDrawable(getResources().getDrawable(R.drawable.m1_black));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_A");
                    }
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });

        imageButtonM2 = view.findViewById(R.id.imageButtonM2);
        // M2 follows the same protocol as M1 with the B pair of commands. Here the image changes
        // before the broadcast, which does not affect what is sent.
        imageButtonM2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageButtonM2.setImageDrawable(getResources().getDrawable(R.drawable.m2_blue));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_B");
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        imageButtonM2.setImageDrawable(getResources().getDrawable(R.drawable.m2_blue));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_B");
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonM2.setImageDrawable(getResources().getDrawable(R.drawable.m2_black));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_B");
                    }
                }
                return false;
            }
        });

        imageButtonLOCK = view.findViewById(R.id.imageButtonLOCK);
        imageButtonLOCK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // LOCK also logs every action it receives, including ones it ignores, which helps
                // trace the exact event sequence reaching this button.
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The logged text reads "DOWN_Lock" for every action, so the action name
                        // at the end of the line is what tells the entries apart.
                        Utils.print_Log("AlexP", "BUTTON_COMMAND_DOWN_Lock = ACTION_UP");
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Lock");
                        imageButtonLOCK.setImageDrawable(getResources().getDrawable(R.drawable.lock_black8));
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        Utils.print_Log("AlexP", "BUTTON_COMMAND_DOWN_Lock = ACTION_CANCEL");
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Lock");
                        imageButtonLOCK.setImageDrawable(getResources().getDrawable(R.drawable.lock_black8));
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Utils.print_Log("AlexP", "BUTTON_COMMAND_DOWN_Lock = ACTION_DOWN");
                        imageButtonLOCK.setImageDrawable(getResources().getDrawable(R.drawable.lock_black7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_Lock");
                    } else {
                        Utils.print_Log("AlexP", "BUTTON_COMMAND_DOWN_Lock action = " + action);
                    }
                }
                return false;
            }
        });

        imageButtonUNLOCK = view.findViewById(R.id.imageButtonUNLOCK);
        imageButtonUNLOCK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Unlock");
                        imageButtonUNLOCK.setImageDrawable(getResources().getDrawable(R.drawable.open_black8));
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Unlock");
                        imageButtonUNLOCK.setImageDrawable(getResources().getDrawable(R.drawable.open_black8));
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonUNLOCK.setImageDrawable(getResources().getDrawable(R.drawable.open_black7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_Unlock");
                    }
                }
                return false;
            }
        });

        imageButtonTRUNK = view.findViewById(R.id.imageButtonTRUNK);
        // The trunk commands are named TrunkDown and TrunkUp instead of following the DOWN_/UP_
        // prefix pattern, so receivers must match these exact names.
        imageButtonTRUNK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageButtonTRUNK.setImageDrawable(getResources().getDrawable(R.drawable.trunk_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_TrunkUp");
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        imageButtonTRUNK.setImageDrawable(getResources().getDrawable(R.drawable.trunk_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_TrunkUp");
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonTRUNK.setImageDrawable(getResources().getDrawable(R.drawable.trunk_black7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_TrunkDown");
                    }
                }
                return false;
            }
        });

        imageHOLD = view.findViewById(R.id.imageHOLD);
        // HOLD sends the Start pair of commands and switches between the h7 (pressed) and h8
        // (idle) images.
        imageHOLD.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageHOLD.setImageDrawable(getResources().getDrawable(R.drawable.h8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Start");
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        imageHOLD.setImageDrawable(getResources().getDrawable(R.drawable.h8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_Start");
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageHOLD.setImageDrawable(getResources().getDrawable(R.drawable.h7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_Start");
                    }
                }
                return false;
            }
        });

        imageButtonRIGHT = view.findViewById(R.id.imageButtonRIGHT);
        // RIGHT sends the FF pair of commands.
        imageButtonRIGHT.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageButtonRIGHT.setImageDrawable(getResources().getDrawable(R.drawable.rightdoor_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_FF");
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        imageButtonRIGHT.setImageDrawable(getResources().getDrawable(R.drawable.rightdoor_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_FF");
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonRIGHT.setImageDrawable(getResources().getDrawable(R.drawable.rightdoor_black7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_FF");
                    }
                }
                return false;
            }
        });

        imageButtonLEFT = view.findViewById(R.id.imageButtonLEFT);
        // LEFT sends the RR pair of commands.
        imageButtonLEFT.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (checkCarDB(action)) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageButtonLEFT.setImageDrawable(getResources().getDrawable(R.drawable.leftdoor_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_RR");
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        imageButtonLEFT.setImageDrawable(getResources().getDrawable(R.drawable.leftdoor_black8));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_UP_RR");
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        imageButtonLEFT.setImageDrawable(getResources().getDrawable(R.drawable.leftdoor_black7));
                        broadcastUpdateButtonCommand("BUTTON_COMMAND_DOWN_RR");
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        Utils.print_Log("AlexLife", "RemoconFragment onStart");
    }

    @Override
    public void onResume(){
        super.onResume();
        // The fragment records itself as current, then refreshes once so the panel shows the state
        // at resume time, and only then registers for later updates.
        MyApplication.set_currentFragment("RemoconFragment");
        set_textViewMessage();
        getActivity().registerReceiver(broadcastReceiver, broadcastReceiverUpdateIntentFilter());
        Utils.print_Log("AlexLife", "RemoconFragment onResume");
    }

    @Override
    public void onPause(){
        Utils.print_Log("AlexLife", "RemoconFragment onPause");
        // This unregisters the receiver registered in onResume, so updates sent while the fragment
        // is paused are not received. The refresh at the next onResume covers them.
        getActivity().unregisterReceiver(broadcastReceiver);

        super.onPause();
    }

    @Override
    public void onStop(){
        Utils.print_Log("AlexLife", "RemoconFragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        Utils.print_Log("AlexLife", "RemoconFragment onDestroy");
        super.onDestroy();
    }

    /**
     * All remote buttons share this one broadcast action, and the specific command travels in the
     * "BUTTON_COMMAND" extra. Example: pressing HOLD sends action BUTTON_COMMAND with that extra
     * set to "BUTTON_COMMAND_DOWN_Start".
     */
    private void broadcastUpdateButtonCommand(String action){
        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.BUTTON_COMMAND");
        intent.setPackage(getActivity().getPackageName());
        Bundle extras = new Bundle();
        extras.putString("BUTTON_COMMAND", action);

        intent.putExtras(extras);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sends the last picked car's name and MAC in the Delete_CAR_NAME and Delete_CAR_MAC extras.
     * Both values are whatever the picker last stored, and they are null if no row has been tapped
     * since this instance was created.
     */
    private void broadcastUpdateDelete(){

        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DeleteDevice");
        intent.setPackage(getActivity().getPackageName());
        Bundle extras = new Bundle();
        extras.putString("Delete_CAR_NAME", selectedCarName);
        extras.putString("Delete_CAR_MAC", selectedCarMac);
        intent.putExtras(extras);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The intent has no extras, so receivers must read the new car from MyApplication, which the
     * picker updates before calling this.
     */
    private void broadcastUpdateChangeDevice(){

        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangeDevice");
        intent.setPackage(getActivity().getPackageName());
        Bundle extras = new Bundle();

        intent.putExtras(extras);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The text goes in the "Message" extra; here it is used for the one-time low-battery warning.
     */
    private void broadcastUpdateWarning(String action){
        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.WarningMessage");
        intent.setPackage(getActivity().getPackageName());
        Bundle extras = new Bundle();
        extras.putString("Message", action);

        intent.putExtras(extras);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Recomputes the whole status panel from shared static state rather than from event data, so
     * calling it repeatedly is harmless. It is public and is called from onResume and the
     * UPDATE_CAR_ITEM receiver.
     */
    public void set_textViewMessage(){
        Utils.print_Log("AlexStatus", "set_textViewMessage: ----------------------------");
        Utils.print_Log("AlexStatus", "set_textViewMessage: ----------------------------");
        Utils.print_Log("AlexStatus", "set_textViewMessage: BleProcessStage " + MyApplication.BleProcessStage);

        // The progress bar mirrors MainActivity.mScanning, and INVISIBLE keeps its layout space so
        // the panel does not shift.
        if(MainActivity.mScanning) {
            progressBarScan.setVisibility(View.VISIBLE);
        } else {
            progressBarScan.setVisibility(View.INVISIBLE);
        }

        String strMessage;
        String strBattery;
        String strSmart;
        // This stays empty unless a status is parsed below, so the power-saving prefix at the end
        // can apply only after a status has arrived.
        String str2ndCarPowerModeValue = "";
        // This becomes true only when the link is connected and the stage is WaitAndPing. Every
        // other case paints the panel grey.
        Boolean smartLayout = false;
        // The first two branches set only the three strings. They leave the panel background, the
        // name color and the smart/valet label as they were.
        if(MainActivity.mDBCar.size() == 0){
            strMessage = "등록된 장치가 없습니다.";
            strBattery = "데이터 없음";
            strSmart = "데이터 없음";
        } else if(MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")){
            strMessage = "선택된 장치가 없습니다.";
            strBattery = "데이터 없음";
            strSmart = "데이터 없음";
        } else {
            if(MainActivity.checkBluetoothOn()){
                if (BluetoothLeService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // When connected, the message follows the BLE process stage. Any stage not
                    // listed is logged and gets a generic fallback label.
                    switch (MyApplication.BleProcessStage) {
                        case Constants.BLE_PROCESS_Scan:
                            strMessage = "초기화중...";
                            break;

                        case Constants.BLE_PROCESS_Connected:
                            strMessage = "연결됨";
                            break;

                        case Constants.BLE_PROCESS_Connecting:
                            strMessage = "연결중";
                            break;

                        case Constants.BLE_PROCESS_WaitToStabilize:
                            strMessage = "안정화 시간";
                            break;

                        case Constants.BLE_PROCESS_SendNoti:
                            strMessage = "정보 요청중";
                            break;

                        case Constants.BLE_PROCESS_ReadInfo:
                            strMessage = "정보 수신";
                            break;

                        case Constants.BLE_PROCESS_SendPass:
                            strMessage = "인증 요청중";
                            break;

                        case Constants.BLE_PROCESS_WaitAndPing:
                            strMessage = "사용 가능";
                            smartLayout = true;
                            break;

                        default:
                            Utils.print_Log("AlexStatusAAA", "MyApplication.BleProcessStage: ----------------------------   " + MyApplication.BleProcessStage);
                            strMessage = "연결";
                            break;
                    }
                } else {
                    // When not connected, stages 2 and 3 share one label. These are compared as
                    // raw numbers, not through Constants names.
                    if((MyApplication.BleProcessStage == 2) || (MyApplication.BleProcessStage == 3)) {
                        strMessage = "설정중";
                    } else if (MyApplication.BleProcessStage == Constants.BLE_PROCESS_StartToConnecting) {
                        strMessage = "연결 시작";
                    } else if (MyApplication.BleProcessStage == Constants.BLE_PROCESS_Connecting) {
                        strMessage = "연결중";
                    }else {
                        // Any other stage falls back to showing whether a scan is currently
                        // running.
                        if(MainActivity.mScanning) {
                            strMessage = "장치 검색중...";
                        } else {
                            strMessage = "장치 검색 대기중.";
                        }
                    }
                }
            } else {
                strMessage = "블루투스가 꺼져 있습니다.";
            }

            if(smartLayout) {
                remoconLayout.setBackgroundColor(Color.WHITE);
            } else {
                remoconLayout.setBackgroundColor(Color.GRAY);
            }
            // "UNDEFINE" is the same value the smart/valet button checks to mean that no status
            // has been received.
            if(MyApplication.strPresentStatus.contentEquals("UNDEFINE")){
                strBattery = "데이터 없음";
                strSmart = "데이터 없음";
            } else {
                // The status is read two ways. Utils.convertStatusData gives bytes, where bytes 4
                // to 6 feed the battery voltage and warning check and byte 0 the smart field. The
                // plain "/" split gives field 1 for the power and smart modes and field 2 for the
                // valet value.
                byte[] hexStatus = Utils.convertStatusData(MyApplication.strPresentStatus);
                StringBuffer sb = new StringBuffer();
                for(byte data : hexStatus){
                    sb.append((int) data + " ");
                }

                String wordStatus[] = MyApplication.strPresentStatus.split("/");
                strBattery = Utils.getBatteryVoltage(hexStatus[4], hexStatus[5], hexStatus[6]);
                str2ndCarPowerModeValue = Utils.get2ndCarPowerModeValue(wordStatus[1]);

                Utils.print_Log("Alex", "strPresentStatus:" + MyApplication.strPresentStatus);
                Utils.print_Log("Alex", "wordStatus:" + wordStatus.length);

                if (BluetoothLeService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // The car name's text color shows the link state: black when connected,
                    // colorPrimaryDark otherwise.
                    buttonMycarName.setTextColor(getResources().getColor(R.color.black));
                } else {
                    buttonMycarName.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                if (BluetoothLeService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // The warning fires when Utils.checkWarningBatteryLevel returns false.
                    // fWarningBatteryMessage makes it one-shot: once set, nothing in this class
                    // clears it, so later refreshes at a low level stay silent.
                    if((MyApplication.fWarningBatteryMessage == false) && (Utils.checkWarningBatteryLevel(hexStatus[4], hexStatus[5], hexStatus[6]) == false)){
                        broadcastUpdateWarning("배터리 충전이 필요합니다.");
                        MyApplication.fWarningBatteryMessage = true;
                    }

                    // The smart field reads as linked only when the BLE link is connected and
                    // status byte 0 equals 0x31. Every other case shows the not-linked label.
                    if (hexStatus[0] == 0x31) {
                        strSmart = "연결됨";
                    } else {
                        strSmart = "연결 안됨";
                    }
                } else {
                    strSmart = "연결 안됨";
                }


                // "/M68" firmware keeps whatever label the smart/valet button already has.
                if(MyApplication.strPresentFirmware.contains("/M68")) {
                    // do nothing
                } else {
                    String strValetMode = Utils.getValetValue(wordStatus[2]);
                    if ((strValetMode.contentEquals("0") == false)) {
                        buttonSmartValet.setText("발렛 동작");
                    } else {
                        String strSmartMode;
                        // For F80, F81 and F82 firmware the smart level comes from field 1 through
                        // Utils.getSmartValue, and other firmware uses field 1 as is. Example: a
                        // value of "2" selects the middle label, and anything outside "1" to "3"
                        // selects the stop label.
                        if (MyApplication.strPresentFirmware.contains("/F80") || MyApplication.strPresentFirmware.contains("/F81") || MyApplication.strPresentFirmware.contains("/F82")) {
                            strSmartMode = Utils.getSmartValue(wordStatus[1]);
                        } else {
                            strSmartMode = wordStatus[1];
                        }
                        if (strSmartMode.contentEquals("1")) {
                            buttonSmartValet.setText("스마트 좁음");
                        } else if (strSmartMode.contentEquals("2")) {
                            buttonSmartValet.setText("스마트 보통");
                        } else if (strSmartMode.contentEquals("3")) {
                            buttonSmartValet.setText("스마트 넓음");
                        } else {
                            buttonSmartValet.setText("스마트 중지");
                        }
                    }
                }
            }
        }

        //
        //  2nd car.
        //
        if ((MyApplication.strPresentFirmware.contains("/F81") || MyApplication.strPresentFirmware.contains("/F82"))
                && str2ndCarPowerModeValue.contentEquals("On")) {
            // With F81 or F82 firmware and the power mode reading "On", an extra first line is
            // added above the normal message, so the panel shows two lines.
            strMessage = "절전 모드\n" + strMessage;
        }

        // Every path above assigns all three strings, so each refresh fully overwrites the labels
        // and reapplies the current car name.
        textViewMessage.setText(strMessage);
        textViewBattery.setText(strBattery);
        textViewSmart.setText(strSmart);
        buttonMycarName.setText(MyApplication.strPresentCarName);

        if(MyApplication.fHighPerformance){
        }
    }

    /**
     * This gate returns false at the first failing condition, checked in this order: no stored
     * cars, no car selected, no BLE connection. Each failure shows its dialog only on ACTION_UP,
     * so the DOWN of a tap is silently refused and the release explains why.
     */
    private Boolean checkCarDB(int action){
        Boolean ret = true;
        if (MainActivity.mDBCar.size() == 0) {
            ret = false;
            if (action == MotionEvent.ACTION_UP) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("알림");
                builder.setMessage("설정에서 키서버 장치를 등록한 후 사용 하세요.");
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            return ret;
        }

        // The all-zero MAC is checked after the list size, so an empty list always gets the
        // register-a-device message first.
        if (MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) {
            ret = false;
            if (action == MotionEvent.ACTION_UP) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("알림");
                builder.setMessage("키서버 장치를 선택한 후 사용 하세요.");
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            return ret;
        }

        // Only STATE_CONNECTED passes; connecting and disconnecting states are refused the same
        // way.
        if (BluetoothLeService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            ret = false;
            if (action == MotionEvent.ACTION_UP) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("알림");
                builder.setMessage("블루투스 연결되지 않았습니다.");
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            return ret;
        }

        // Stage 13 means ready; otherwise only a notice is shown and the command still proceeds
        if (MyApplication.BleProcessStage != Constants.BLE_PROCESS_WaitAndPing) {
            if (action == MotionEvent.ACTION_UP) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("알림");
                // Only the Scan stage gets its own notice; every other not-ready stage gets the
                // same authentication-wait message.
                if (MyApplication.BleProcessStage == Constants.BLE_PROCESS_Scan) {
                    builder.setMessage("초기화중 입니다. 잠시 기다려 주세요.");
                } else {
                    builder.setMessage("인증 중 입니다. 잠시 기다려 주세요.");
                }
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }


        // Reaching this line means all three blocking checks passed, so ret is still true even
        // when a notice was shown.
        return ret;
    }

    //
    //      Broadcast update UI.
    //
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // registerReceiver was given no handler, so this runs on the main thread and can update
        // views directly.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM".equals(action)) {
                set_textViewMessage();
            }
        }
    };

    /**
     * The filter holds only UPDATE_CAR_ITEM, so the receiver's action check never sees anything
     * else. The method is static because it uses no instance state.
     */
    private static IntentFilter broadcastReceiverUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");
        return intentFilter;
    }

}
