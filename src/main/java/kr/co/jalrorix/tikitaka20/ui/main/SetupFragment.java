/*
 * Builds a settings screen: it inflates one layout, stores every widget in static fields, and
 * turns each user action into an in-package broadcast. The action string names the command, and
 * any values travel in a Bundle. Data comes back the other way through two methods.
 * refreshSetupItems parses the slash-separated status, option-button and user strings held in
 * MyApplication and sets switches, seek bars, labels and button colours from them, and
 * RefreshMyBrownList rebuilds the device list from MainActivity.mDBCar. Both run again whenever an
 * UPDATE_CAR_ITEM broadcast arrives while the fragment is resumed, because the receiver is
 * registered in onResume and removed in onPause. onCreateView must have run before either
 * refresher, since both write to the static widget and list fields it assigns.
 */
package kr.co.jalrorix.tikitaka20.ui.main;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.jalrorix.tikitaka20.BluetoothLeService;
import kr.co.jalrorix.tikitaka20.Constants;
import kr.co.jalrorix.tikitaka20.MainActivity;
import kr.co.jalrorix.tikitaka20.MyApplication;
import kr.co.jalrorix.tikitaka20.R;
import kr.co.jalrorix.tikitaka20.Utils;
import kr.co.jalrorix.tikitaka20.listViewCarAdapter;

/**
 * Widget references are static so that the static refreshSetupItems can reach them without an
 * instance. Each call to onCreateView overwrites them, so they always point at the most recently
 * inflated layout, and if more than one instance exists only that last layout is updated.
 */
public class SetupFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * These parallel lists are filled together by RefreshMyBrownList, so index i of each list and
     * row i of the adapter come from the same mDBCar entry. That shared index is what lets
     * onItemClick look up a name and MAC by the clicked position.
     */
    public static ArrayList<String> mMyBrownName;
    public static ArrayList<String> mMyBrownMAC;
    public static ArrayList<String> mMyBrownFW;
    public static listViewCarAdapter ListViewMyBrownAdapter;
    private static ListView listViewMyBrown;
    /**
     * These hold the row picked in the delete dialog from the item click until the confirm button,
     * when broadcastUpdateDelete reads them. A later row click before confirming replaces them.
     */
    private static String deleteName;
    private static String deleteMAC;

    private static Button buttonAddDevice;
    private static Button buttonViewAddDevice;
    private static Button buttonViewAddSmart;
    private static Button buttonViewMacro;
    private static Button buttonViewSmartUnlock;
    private static Button buttonLevel1;
    private static Button buttonLevel2;
    private static Button buttonSmartUnlock1;
    private static Button buttonSmartUnlock2;
    private static Button buttonSmartUnlock3;
    private static Button buttonSmartNormal;
    private static Button buttonSmartHighPerformance;
    private static Button buttonChangeName;

    private static Button buttonChangePassword;
    private static Button buttonUser1;
    private static Button buttonUser2;
    private static Button buttonUser3;
    private static Button buttonUser4;
    private static Button buttonAddSmart;

    private static Button button2ndOff;
    private static Button button2ndOn;

    private static Switch switchOptionButton_On;
    private static RadioGroup radioOB1;
    private static RadioButton radioButtonLock;
    private static RadioButton radioButtonUnlock;
    private static RadioButton radioButtonTrunk;
    private static SeekBar seekBarOBTimeOn1;
    private static TextView textViewOBTimeOn1;
    private static SeekBar seekBarOBTimeOff1;
    private static TextView textViewOBTimeOff1;
    private static SeekBar seekBarOBTimeOn2;
    private static TextView textViewOBTimeOn2;
    private static SeekBar seekBarOBTimeOff2;
    private static TextView textViewOBTimeOff2;
    private static SeekBar seekBarOBTimeOn3;
    private static TextView textViewOBTimeOn3;
    private static SeekBar seekBarOBTimeOff3;
    private static TextView textViewOBTimeOff3;
    private static SeekBar seekBarOBTimeOn4;
    private static TextView textViewOBTimeOn4;

    private static Button buttonChangeOptionButton1;

    private static Switch switchOptionButton2_On;
    private static RadioGroup radioOB2;
    private static RadioButton radioButton2Lock;
    private static RadioButton radioButton2Unlock;
    private static RadioButton radioButton2Trunk;
    private static SeekBar seekBarOB2TimeOn1;
    private static TextView textViewOB2TimeOn1;
    private static SeekBar seekBarOB2TimeOff1;
    private static TextView textViewOB2TimeOff1;
    private static SeekBar seekBarOB2TimeOn2;
    private static TextView textViewOB2TimeOn2;
    private static SeekBar seekBarOB2TimeOff2;
    private static TextView textViewOB2TimeOff2;
    private static SeekBar seekBarOB2TimeOn3;
    private static TextView textViewOB2TimeOn3;
    private static SeekBar seekBarOB2TimeOff3;
    private static TextView textViewOB2TimeOff3;
    private static SeekBar seekBarOB2TimeOn4;
    private static TextView textViewOB2TimeOn4;

    private static Button buttonChangeOptionButton2;

    private static TextView textViewManufactureDate;
    private static TextView textViewSystemInfo;
    private static TextView textViewSmartLockTime;
    private static SeekBar seekBarSmartLockTime;
    private static TextView textViewControllerNo;
    private static TextView textViewPassword;

    private String strRadio="Null";
    private String strRadio2="Null";

    /**
     * This layout, testView127 and textView221 are shown or hidden together by refreshSetupItems,
     * according to the firmware string.
     */
    private static LinearLayout linearLayout122;
    private static TextView testView127;
    private static TextView textView221;

    public SetupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SetupFragment.
     */
    public static SetupFragment newInstance(String param1, String param2) {
        // The values travel in the arguments Bundle, which the framework keeps when it recreates
        // the fragment, so onCreate can read them back each time.
        SetupFragment fragment = new SetupFragment();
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
        // newInstance, and the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_setup, container, false);

        // These three views are looked up early so that refreshSetupItems can toggle them as one
        // group based on the firmware string.
        testView127 = (TextView)view.findViewById(R.id.testView127);
        textView221 = (TextView)view.findViewById(R.id.textView221);
        linearLayout122 = (LinearLayout)view.findViewById(R.id.linearLayout122);

        // These lists are created again on every view inflation and must exist before
        // RefreshMyBrownList runs at the end of this method, because that method clears and fills
        // them.
        mMyBrownMAC = new ArrayList<>();
        mMyBrownName = new ArrayList<>();
        mMyBrownFW = new ArrayList<>();

        // A fresh, empty adapter is made on each inflation. It gets its rows only from
        // RefreshMyBrownList, which is called at the end of this method.
        ListViewMyBrownAdapter = new listViewCarAdapter();
        listViewMyBrown = (ListView)view.findViewById(R.id.listViewMyBrown);
        listViewMyBrown.setAdapter(ListViewMyBrownAdapter);
        listViewMyBrown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into the parallel lists, which holds only
                // while the lists and the adapter rows were filled together by RefreshMyBrownList.
                deleteName = mMyBrownName.get(position);
                deleteMAC = mMyBrownMAC.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(mMyBrownName.get(position) + " 키서버를 삭제합니다.");
                // Delete is on the negative button and cancel on the neutral one. Neither removes
                // the row here; the list changes only when RefreshMyBrownList runs again, for
                // example from the UPDATE_CAR_ITEM receiver.
                builder.setNegativeButton("삭제", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // broadcastUpdateDelete takes the name and MAC from the static fields set
                        // just before the dialog was built, not from this click.
                        broadcastUpdateDelete();
                    }
                });
                // The empty listener only lets the dialog close; nothing is sent.
                builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
        // While the finger is down, the parent is told not to intercept, so an enclosing scrolling
        // view cannot take over the gesture. Lifting the finger releases that hold. The event is
        // then passed to the list's own onTouchEvent, and true is returned so no other handler
        // sees it.
        listViewMyBrown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                view.onTouchEvent(event);
                return true;
            }
        });

        // The command buttons act on ACTION_UP in a touch listener rather than a click listener.
        // Returning false leaves the event to the button's own handling, so its pressed state
        // still shows. setPackage limits delivery to receivers in this app's package.
        buttonAddDevice = (Button)view.findViewById(R.id.buttonAddDevice);
        buttonAddDevice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The bundle is empty; receivers get only the action name, which alone
                    // identifies the command.
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.AddDevice");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // This button and the next three only open a help page by passing a string resource to
        // MainActivity.watchWebPage; nothing is broadcast.
        buttonViewAddDevice = (Button)view.findViewById(R.id.buttonViewAddDevice);
        buttonViewAddDevice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity.watchWebPage(getResources().getString(R.string.url_AddDevice));
                }
                return false;
            }
        });

        buttonViewAddSmart = (Button)view.findViewById(R.id.buttonViewAddSmart);
        buttonViewAddSmart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity.watchWebPage(getResources().getString(R.string.url_AddSmartUser));
                }
                return false;
            }
        });

        buttonViewMacro = (Button)view.findViewById(R.id.buttonViewMacro);
        buttonViewMacro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity.watchWebPage(getResources().getString(R.string.url_ButtonMacro));
                }
                return false;
            }
        });

        buttonViewSmartUnlock = (Button)view.findViewById(R.id.buttonViewSmartUnlock);
        buttonViewSmartUnlock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity.watchWebPage(getResources().getString(R.string.url_buttonViewSmartUnlock));
                }
                return false;
            }
        });

        // The power level is encoded only in the action suffix, L here and H on the next button.
        // The button colours are not changed here; they follow status byte 1 the next time
        // refreshSetupItems runs.
        buttonLevel1 = (Button)view.findViewById(R.id.buttonLevel1);
        buttonLevel1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangePowerLevelL");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonLevel2 = (Button)view.findViewById(R.id.buttonLevel2);
        buttonLevel2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangePowerLevelH");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // Each of the three smart unlock buttons sends its option number in the action name.
        // refreshSetupItems highlights the active one from field 2 of the status string.
        buttonSmartUnlock1 = (Button)view.findViewById(R.id.buttonSmartUnlock1);
        buttonSmartUnlock1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock1");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonSmartUnlock2 = (Button)view.findViewById(R.id.buttonSmartUnlock2);
        buttonSmartUnlock2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock2");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonSmartUnlock3 = (Button)view.findViewById(R.id.buttonSmartUnlock3);
        buttonSmartUnlock3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock3");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // The off and on buttons differ only in their action names. Their highlight comes from the
        // second-power mode that refreshSetupItems derives from status byte 1.
        button2ndOff = (Button)view.findViewById(R.id.button2ndOff);
        button2ndOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.power2ndOff");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        button2ndOn = (Button)view.findViewById(R.id.button2ndOn);
        button2ndOn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.power2ndOn");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonSmartNormal = (Button)view.findViewById(R.id.buttonSmartNormal);
        buttonSmartNormal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The dialog appears only when the app is in high-performance mode now, so
                    // tapping this button while already in normal mode does nothing.
                    if (MyApplication.fHighPerformance) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("어플리케이션 동작 장식 변경");
                        builder.setMessage("표준 방식으로 변경합니다.\n배터리 사용량 최적화 설정 하세요.");
                        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming clears the stored flag and broadcasts
                                // NormalServiceStop. The button colours are not touched here and
                                // follow the flag only at the next refreshSetupItems.
                                MyApplication.set_fHighPerformance(false);
                                Intent intent = new Intent("kr.co.jalrorix.tikitaka20.NormalServiceStop");
                                intent.setPackage(getActivity().getPackageName());
                                getActivity().sendBroadcast(intent);
                            }
                        });
                        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                return false;
            }
        });

        buttonSmartHighPerformance = (Button)view.findViewById(R.id.buttonSmartHighPerformance);
        buttonSmartHighPerformance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // This mirrors the normal-mode button: the dialog shows only when
                    // fHighPerformance is false.
                    if (!MyApplication.fHighPerformance) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("어플리케이션 동작 장식 변경");
                        builder.setMessage("고성능 방식으로 변경합니다.\n배터리 사용량 최적화 설정 하세요.");
                        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming sets the flag to true and broadcasts
                                // NormalServiceStart. As with the other mode button, the colours
                                // change only on the next refresh.
                                MyApplication.set_fHighPerformance(true);
                                Intent intent = new Intent("kr.co.jalrorix.tikitaka20.NormalServiceStart");
                                intent.setPackage(getActivity().getPackageName());
                                getActivity().sendBroadcast(intent);
                            }
                        });
                        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                return false;
            }
        });

        seekBarSmartLockTime = (SeekBar)view.findViewById(R.id.seekBarSmartLockTime);
        // The maximum is 120, and onProgressChanged enforces a floor of 10, so the value the bar
        // can hold runs from 10 to 120 seconds.
        seekBarSmartLockTime.setMax(120);
        seekBarSmartLockTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // A value below 10 is pushed back to 10. setProgress(10) calls this listener again
                // with 10, which passes the check, so the recursion stops after one step. For
                // example, dragging to 4 leaves both the bar and the label at 10.
                if(i<10){
                    seekBarSmartLockTime.setProgress(10);
                    i=10;
                }
                // The label field is assigned further down in onCreateView. This line therefore
                // relies on no progress change reaching the listener before that assignment.
                textViewSmartLockTime.setText(i+" [sec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new time is broadcast only when sendBleCommand allows it. Otherwise
                // refreshSetupItems puts the bar back to the last value in the status, so the bar
                // never shows a value the device did not accept.
                if (sendBleCommand()) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangeSmartLockTime");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    // The raw progress is sent in seconds, already raised to at least 10 by
                    // onProgressChanged.
                    bundle.putInt("SmartLockTime", seekBarSmartLockTime.getProgress());
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                } else {
                    refreshSetupItems();
                }
            }
        });

        // These labels are only written by refreshSetupItems and by the smart lock listener above,
        // never by user input.
        textViewSmartLockTime = (TextView)view.findViewById(R.id.textViewSmartLockTime);
        textViewManufactureDate = (TextView)view.findViewById(R.id.textViewManufactureDate);
        textViewSystemInfo = (TextView)view.findViewById(R.id.textViewSystemInfo);
        textViewControllerNo = (TextView)view.findViewById(R.id.textViewControllerNo);

        buttonChangeName = (Button)view.findViewById(R.id.buttonChangeName);
        buttonChangeName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The bundle is empty; the action name alone carries the request.
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangeName");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // The password label shows MyApplication.strPresentPassword, set in refreshSetupItems only
        // when the status string is defined.
        textViewPassword = (TextView)view.findViewById(R.id.textViewPassword);

        buttonChangePassword = (Button)view.findViewById(R.id.buttonChangePassword);
        buttonChangePassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ChangePassword");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // Each user button broadcasts a delete for its slot, numbered 1 to 4 in the action name.
        // Its caption is the slot value that refreshSetupItems fills in.
        buttonUser1 = (Button)view.findViewById(R.id.buttonUser1);
        buttonUser1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DelSmartUser1");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonUser2 = (Button)view.findViewById(R.id.buttonUser2);
        buttonUser2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DelSmartUser2");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonUser3 = (Button)view.findViewById(R.id.buttonUser3);
        buttonUser3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DelSmartUser3");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonUser4 = (Button)view.findViewById(R.id.buttonUser4);
        buttonUser4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DelSmartUser4");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        buttonAddSmart = (Button)view.findViewById(R.id.buttonAddSmart);
        buttonAddSmart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Like the other command buttons, this sends only the action name with an
                    // empty bundle.
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.AddSmartUser");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        //---------------------------------------------------------------- Option button 2 ---------------------------------------------------
        switchOptionButton2_On = (Switch) view.findViewById(R.id.switchOptionButton2_On);
        // The switch listener does nothing. The switch is read only when the change button is
        // pressed, so toggling it sends nothing by itself.
        switchOptionButton2_On.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // The radio group is not read directly; the send handler checks each radio button's
        // isChecked state instead.
        radioOB2 = (RadioGroup) view.findViewById(R.id.radioOB2) ;
        radioButton2Lock = (RadioButton) view.findViewById(R.id.radioButton2Lock) ;
        radioButton2Lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This click listener only writes a log line; the choice takes effect when the
                // change button is pressed.
                Utils.print_Log("DevLife", " radioButton2Unlock") ;
            }
        }) ;
        radioButton2Unlock = (RadioButton) view.findViewById(R.id.radioButton2Unlock) ;
        radioButton2Trunk = (RadioButton) view.findViewById(R.id.radioButton2Trunk) ;

        seekBarOB2TimeOn1 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOn1);
        // The bar holds 25 steps of 20 msec each, so it spans 0 to 500 msec. The label shows the
        // step times 20; for example, progress 7 shows 140[msec]. The change button sends the step
        // count, not milliseconds.
        seekBarOB2TimeOn1.setMax(25);
        seekBarOB2TimeOn1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOn1.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The label is looked up after its listener is attached. The listener reads the static
        // field only on later progress changes.
        textViewOB2TimeOn1 = (TextView)view.findViewById(R.id.textViewOB2TimeOn1);
        // The remaining bars use the same 25-step, 20 msec scale. Each option button keeps four
        // on-times and three off-times, alternating on and off.
        seekBarOB2TimeOff1 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOff1);
        seekBarOB2TimeOff1.setMax(25);
        seekBarOB2TimeOff1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOff1.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOff1 = (TextView)view.findViewById(R.id.textViewOB2TimeOff1);
        seekBarOB2TimeOn2 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOn2);
        seekBarOB2TimeOn2.setMax(25);
        seekBarOB2TimeOn2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOn2.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOn2 = (TextView)view.findViewById(R.id.textViewOB2TimeOn2);
        seekBarOB2TimeOff2 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOff2);
        seekBarOB2TimeOff2.setMax(25);
        seekBarOB2TimeOff2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOff2.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOff2 = (TextView)view.findViewById(R.id.textViewOB2TimeOff2);
        seekBarOB2TimeOn3 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOn3);
        seekBarOB2TimeOn3.setMax(25);
        seekBarOB2TimeOn3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOn3.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOn3 = (TextView)view.findViewById(R.id.textViewOB2TimeOn3);
        seekBarOB2TimeOff3 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOff3);
        seekBarOB2TimeOff3.setMax(25);
        seekBarOB2TimeOff3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOff3.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOff3 = (TextView)view.findViewById(R.id.textViewOB2TimeOff3);
        seekBarOB2TimeOn4 = (SeekBar)view.findViewById(R.id.seekBarOB2TimeOn4);
        seekBarOB2TimeOn4.setMax(25);
        seekBarOB2TimeOn4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOB2TimeOn4.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOB2TimeOn4 = (TextView)view.findViewById(R.id.textViewOB2TimeOn4);

        buttonChangeOptionButton2 = (Button)view.findViewById(R.id.buttonChangeOptionButton2);
        buttonChangeOptionButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // One broadcast carries the whole option button 2 setting: a mode code and
                    // seven timing steps.
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.OptionButton2");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);

                    // 'O' off, 'L' lock, 'U' unlock, 'T' trunk
                    if (!switchOptionButton2_On.isChecked()) {
                        bundle.putInt("bOption", 0x4F);
                    } else {
                        if (radioButton2Lock.isChecked()){
                            bundle.putInt("bOption", 0x4C);
                        } else if (radioButton2Unlock.isChecked()){
                            bundle.putInt("bOption", 0x55);
                        } else {
                            bundle.putInt("bOption", 0x54);
                        }
                    }

                    // The seven values are raw steps from 0 to 25, not milliseconds. They match
                    // fields 1 to 7 that refreshSetupItems reads back from
                    // strPresentOptionButton2.
                    bundle.putInt("option1On", seekBarOB2TimeOn1.getProgress());
                    bundle.putInt("option1Off", seekBarOB2TimeOff1.getProgress());
                    bundle.putInt("option2On", seekBarOB2TimeOn2.getProgress());
                    bundle.putInt("option2Off", seekBarOB2TimeOff2.getProgress());
                    bundle.putInt("option3On", seekBarOB2TimeOn3.getProgress());
                    bundle.putInt("option3Off", seekBarOB2TimeOff3.getProgress());
                    bundle.putInt("option4On", seekBarOB2TimeOn4.getProgress());

                    // putExtras is called again once the bundle is filled, so the sent extras
                    // contain the mode code and the timings.
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });


        //---------------------------------------------------------------- Option button 1 ---------------------------------------------------
        switchOptionButton_On = (Switch) view.findViewById(R.id.switchOptionButton_On);
        // As with option button 2, this switch is read only when its change button is pressed.
        switchOptionButton_On.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        radioOB1 = (RadioGroup) view.findViewById(R.id.radioOB1) ;
        radioButtonLock = (RadioButton) view.findViewById(R.id.radioButtonLock) ;
        radioButtonUnlock = (RadioButton) view.findViewById(R.id.radioButtonUnlock) ;
        radioButtonTrunk = (RadioButton) view.findViewById(R.id.radioButtonTrunk) ;

        // This uses the same scale as the option button 2 bars: 25 steps of 20 msec, and the label
        // is the step times 20.
        seekBarOBTimeOn1 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOn1);
        seekBarOBTimeOn1.setMax(25);
        seekBarOBTimeOn1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOn1.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOn1 = (TextView)view.findViewById(R.id.textViewOBTimeOn1);
        seekBarOBTimeOff1 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOff1);
        seekBarOBTimeOff1.setMax(25);
        seekBarOBTimeOff1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOff1.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOff1 = (TextView)view.findViewById(R.id.textViewOBTimeOff1);
        seekBarOBTimeOn2 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOn2);
        seekBarOBTimeOn2.setMax(25);
        seekBarOBTimeOn2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOn2.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOn2 = (TextView)view.findViewById(R.id.textViewOBTimeOn2);
        seekBarOBTimeOff2 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOff2);
        seekBarOBTimeOff2.setMax(25);
        seekBarOBTimeOff2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOff2.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOff2 = (TextView)view.findViewById(R.id.textViewOBTimeOff2);
        seekBarOBTimeOn3 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOn3);
        seekBarOBTimeOn3.setMax(25);
        seekBarOBTimeOn3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOn3.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOn3 = (TextView)view.findViewById(R.id.textViewOBTimeOn3);
        seekBarOBTimeOff3 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOff3);
        seekBarOBTimeOff3.setMax(25);
        seekBarOBTimeOff3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOff3.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOff3 = (TextView)view.findViewById(R.id.textViewOBTimeOff3);
        seekBarOBTimeOn4 = (SeekBar)view.findViewById(R.id.seekBarOBTimeOn4);
        seekBarOBTimeOn4.setMax(25);
        seekBarOBTimeOn4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewOBTimeOn4.setText(i*20+"[msec]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textViewOBTimeOn4 = (TextView)view.findViewById(R.id.textViewOBTimeOn4);

        buttonChangeOptionButton1 = (Button)view.findViewById(R.id.buttonChangeOptionButton1);
        buttonChangeOptionButton1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Option button 1 is built the same way as option button 2, apart from the
                    // action name, the log lines and the key for the first on-time.
                    Intent intent = new Intent("kr.co.jalrorix.tikitaka20.OptionButton1");
                    intent.setPackage(getActivity().getPackageName());
                    Bundle bundle = new Bundle();

                    intent.putExtras(bundle);

                    // 'O' off, 'L' lock, 'U' unlock, 'T' trunk
                    if (!switchOptionButton_On.isChecked()){
                        Utils.print_Log("DevOption", "Off.");
                        bundle.putInt("bOption", 0x4F);
                    } else {
                        if (radioButtonLock.isChecked()){
                            Utils.print_Log("DevOption", "L.");
                            bundle.putInt("bOption", 0x4C);
                        } else if (radioButtonUnlock.isChecked()){
                            Utils.print_Log("DevOption", "U.");
                            bundle.putInt("bOption", 0x55);
                        } else {
                            Utils.print_Log("DevOption", "T.");
                            bundle.putInt("bOption", 0x54);
                        }
                    }

                    // The values are read as raw progress steps, in the same order as the fields
                    // refreshSetupItems reads back for option button 1.
                    bundle.putInt("OBTimeOn1", seekBarOBTimeOn1.getProgress());
                    bundle.putInt("option1Off", seekBarOBTimeOff1.getProgress());
                    bundle.putInt("option2On", seekBarOBTimeOn2.getProgress());
                    bundle.putInt("option2Off", seekBarOBTimeOff2.getProgress());
                    bundle.putInt("option3On", seekBarOBTimeOn3.getProgress());
                    bundle.putInt("option3Off", seekBarOBTimeOff3.getProgress());
                    bundle.putInt("option4On", seekBarOBTimeOn4.getProgress());

                    // The bundle is attached again after it is filled, so the mode code and step
                    // values go out with the intent.
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });

        // This runs last, after the three lists and the adapter above exist, because
        // RefreshMyBrownList clears and fills all of them.
        RefreshMyBrownList();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only logs.
        Utils.print_Log("DevLife", "ToolsFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is filled from MyApplication before the receiver is registered, so it is
        // current even if no update broadcast arrives.
        refreshSetupItems();
        // This records the current screen name in MyApplication.
        MyApplication.set_currentFragment("ToolsFragment");
        // The receiver is registered here and unregistered in onPause, so it runs only while the
        // fragment is resumed. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(broadcastReceiver, broadcastReceiverUpdateIntentFilter());
        Utils.print_Log("DevLife", "ToolsFragment onResume");
    }

    @Override
    public void onPause() {
        Utils.print_Log("DevLife", "ToolsFragment onPause");
        // The receiver is removed before super.onPause, undoing the registration made in onResume.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        Utils.print_Log("DevLife", "ToolsFragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Utils.print_Log("DevLife", "ToolsFragment onDestroy");
        super.onDestroy();
    }

    /**
     * This sends the row chosen in the delete dialog as a name and MAC pair taken from the static
     * fields. The list itself is not changed here.
     */
    private void broadcastUpdateDelete() {
        Intent intent = new Intent("kr.co.jalrorix.tikitaka20.DeleteDevice");
        intent.setPackage(getActivity().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("Delete_CAR_NAME", deleteName);
        bundle.putString("Delete_CAR_MAC", deleteMAC);
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    public void RefreshMyBrownList() {
        // MainActivity.DBgetCar is called before mDBCar is read by the loop below.
        MainActivity.DBgetCar();
        // All three lists and the adapter are cleared together, so their indices stay aligned for
        // onItemClick. Clearing only some of them would leave rows out of step with the lists.
        mMyBrownMAC.clear();
        mMyBrownName.clear();
        mMyBrownFW.clear();
        ListViewMyBrownAdapter.clear();
        for(int i = 0; i< MainActivity.mDBCar.size(); i++){
            String temp = MainActivity.mDBCar.get(i);
            // Each entry is split on '>' and must have at least five fields. Field 0 goes to the
            // MAC list, field 1 to the name list and field 4 to the firmware list; fields 2 and 3
            // are not used here. For an entry a>b>c>d>e, the row shows name b, MAC a and firmware
            // e. A shorter entry throws ArrayIndexOutOfBoundsException.
            String[] Items = temp.split(">");
            mMyBrownMAC.add(Items[0]);
            mMyBrownName.add(Items[1]);
            mMyBrownFW.add(Items[4]);
            ListViewMyBrownAdapter.addItem(Items[1], Items[0], Items[4]);
        }
        // Notifying once after the loop redraws the list with all rows at once. With an empty
        // mDBCar the list ends up empty.
        ListViewMyBrownAdapter.notifyDataSetChanged();
    }

    /**
     * This fills every setting widget from the strings in MyApplication. It is called from
     * onResume, from the receiver and from the smart lock listener when a command cannot be sent.
     * It needs the widgets assigned by onCreateView, otherwise it throws NullPointerException.
     */
    public static void refreshSetupItems() {
        String[] strValue;

        textViewManufactureDate.setText("펌웨어 버전: " + MyApplication.strPresentFirmware);

        // This is a plain substring test, so any firmware string containing /F68 shows the system
        // info label, and anything else hides it.
        if (MyApplication.strPresentFirmware.contains("/F68")){
            textViewSystemInfo.setVisibility(View.VISIBLE);
        } else {
            textViewSystemInfo.setVisibility(View.GONE);
        }

        // Either /F81 or /F82 shows the three grouped views; any other firmware string hides all
        // three.
        if (MyApplication.strPresentFirmware.contains("/F81") || MyApplication.strPresentFirmware.contains("/F82")){
            testView127.setVisibility(View.VISIBLE);
            textView221.setVisibility(View.VISIBLE);
            linearLayout122.setVisibility(View.VISIBLE);
        } else {
            testView127.setVisibility(View.GONE);
            textView221.setVisibility(View.GONE);
            linearLayout122.setVisibility(View.GONE);
        }

        // The option button string is skipped while it reads UNDEFINE, leaving the widgets as they
        // are. Otherwise it must split on '/' into at least eight fields: field 0 is the mode
        // code, and fields 1 to 7 are the timing steps in the same order the change button sends
        // them.
        if (!MyApplication.strPresentOptionButton1.contentEquals("UNDEFINE")) {
            strValue = MyApplication.strPresentOptionButton1.split("/");

            // Only the three mode codes turn the switch on and pick a radio button. Any other
            // value turns the switch off and leaves the radio selection as it was.
            if(Utils.getOptionButtonVal(strValue[0])==0x55){
                switchOptionButton_On.setChecked(true);
                radioButtonUnlock.setChecked(true);
            } else if(Utils.getOptionButtonVal(strValue[0])==0x4C){
                switchOptionButton_On.setChecked(true);
                radioButtonLock.setChecked(true);
            } else if(Utils.getOptionButtonVal(strValue[0])==0x54){
                switchOptionButton_On.setChecked(true);
                radioButtonTrunk.setChecked(true);
            } else {
                switchOptionButton_On.setChecked(false);
            }

            // The label is set explicitly because setProgress does not call onProgressChanged when
            // the value equals the current progress. A value of 5 shows 100[msec]. A value above
            // 25 leaves the bar at 25 while the label still shows the value times 20.
            seekBarOBTimeOn1.setProgress(Utils.getOptionButtonVal(strValue[1]));
            textViewOBTimeOn1.setText(Utils.getOptionButtonVal(strValue[1])*20+"[msec]");

            seekBarOBTimeOff1.setProgress(Utils.getOptionButtonVal(strValue[2]));
            textViewOBTimeOff1.setText(Utils.getOptionButtonVal(strValue[2])*20+"[msec]");

            seekBarOBTimeOn2.setProgress(Utils.getOptionButtonVal(strValue[3]));
            textViewOBTimeOn2.setText(Utils.getOptionButtonVal(strValue[3])*20+"[msec]");

            seekBarOBTimeOff2.setProgress(Utils.getOptionButtonVal(strValue[4]));
            textViewOBTimeOff2.setText(Utils.getOptionButtonVal(strValue[4])*20+"[msec]");

            seekBarOBTimeOn3.setProgress(Utils.getOptionButtonVal(strValue[5]));
            textViewOBTimeOn3.setText(Utils.getOptionButtonVal(strValue[5])*20+"[msec]");

            seekBarOBTimeOff3.setProgress(Utils.getOptionButtonVal(strValue[6]));
            textViewOBTimeOff3.setText(Utils.getOptionButtonVal(strValue[6])*20+"[msec]");

            seekBarOBTimeOn4.setProgress(Utils.getOptionButtonVal(strValue[7]));
            textViewOBTimeOn4.setText(Utils.getOptionButtonVal(strValue[7])*20+"[msec]");
        }

        // Option button 2 is parsed exactly like option button 1 and has the same eight-field
        // requirement.
        if (!MyApplication.strPresentOptionButton2.contentEquals("UNDEFINE")) {
            strValue = MyApplication.strPresentOptionButton2.split("/");

            if(Utils.getOptionButtonVal(strValue[0])==0x55){
                switchOptionButton2_On.setChecked(true);
                radioButton2Unlock.setChecked(true);
            } else if(Utils.getOptionButtonVal(strValue[0])==0x4C){
                switchOptionButton2_On.setChecked(true);
                radioButton2Lock.setChecked(true);
            } else if(Utils.getOptionButtonVal(strValue[0])==0x54){
                switchOptionButton2_On.setChecked(true);
                radioButton2Trunk.setChecked(true);
            } else {
                switchOptionButton2_On.setChecked(false);
            }
            seekBarOB2TimeOn1.setProgress(Utils.getOptionButtonVal(strValue[1]));
            textViewOB2TimeOn1.setText(Utils.getOptionButtonVal(strValue[1])*20+"[msec]");

            seekBarOB2TimeOff1.setProgress(Utils.getOptionButtonVal(strValue[2]));
            textViewOB2TimeOff1.setText(Utils.getOptionButtonVal(strValue[2])*20+"[msec]");

            seekBarOB2TimeOn2.setProgress(Utils.getOptionButtonVal(strValue[3]));
            textViewOB2TimeOn2.setText(Utils.getOptionButtonVal(strValue[3])*20+"[msec]");

            seekBarOB2TimeOff2.setProgress(Utils.getOptionButtonVal(strValue[4]));
            textViewOB2TimeOff2.setText(Utils.getOptionButtonVal(strValue[4])*20+"[msec]");

            seekBarOB2TimeOn3.setProgress(Utils.getOptionButtonVal(strValue[5]));
            textViewOB2TimeOn3.setText(Utils.getOptionButtonVal(strValue[5])*20+"[msec]");

            seekBarOB2TimeOff3.setProgress(Utils.getOptionButtonVal(strValue[6]));
            textViewOB2TimeOff3.setText(Utils.getOptionButtonVal(strValue[6])*20+"[msec]");

            seekBarOB2TimeOn4.setProgress(Utils.getOptionButtonVal(strValue[7]));
            textViewOB2TimeOn4.setText(Utils.getOptionButtonVal(strValue[7])*20+"[msec]");
        }

        // While the status reads UNDEFINE, none of the status-driven widgets change, and neither
        // do the user slot captions further down.
        if (MyApplication.strPresentStatus.contentEquals("UNDEFINE")) {
            //nothing.
        } else {
            // The split string is used for field 2, and the byte form from convertStatusData is
            // used for bytes 1 and 3.
            strValue = MyApplication.strPresentStatus.split("/");
            byte[] recDataBuf;
            recDataBuf = Utils.convertStatusData(MyApplication.strPresentStatus);
            Utils.print_Log("DevWp", "StatusData: " + recDataBuf);
            // Byte 3 gives the smart lock time. If the result is below 10, the seek bar listener
            // raises the bar to 10, but the next line then writes the unraised value into the
            // label.
            seekBarSmartLockTime.setProgress(Utils.getSmartLockTime((byte) recDataBuf[3]));
            textViewSmartLockTime.setText(Utils.getSmartLockTime((byte) recDataBuf[3]) + " [sec]");

            textViewControllerNo.setText(MyApplication.strPresentCarName);
            textViewPassword.setText(MyApplication.strPresentPassword);

            // Byte 1 drives two groups. A power value of 0 highlights level 1 and any other value
            // highlights level 2. Separately, a second-power mode string containing Off highlights
            // the off button. CYAN marks the active choice and LTGRAY the others.
            if (Utils.getPowerValueInt(Integer.toString(recDataBuf[1]))==0){
                buttonLevel1.setBackgroundColor(Color.CYAN);
                buttonLevel2.setBackgroundColor(Color.LTGRAY);
            } else {
                buttonLevel1.setBackgroundColor(Color.LTGRAY);
                buttonLevel2.setBackgroundColor(Color.CYAN);
            }

            if (Utils.get2ndCarPowerModeValue(Integer.toString(recDataBuf[1])).contains("Off")) {
                button2ndOff.setBackgroundColor(Color.CYAN);
                button2ndOn.setBackgroundColor(Color.LTGRAY);
            } else {
                button2ndOff.setBackgroundColor(Color.LTGRAY);
                button2ndOn.setBackgroundColor(Color.CYAN);
            }

            // Field 2 of the status string selects unlock option 1, 2 or 3. Any other value falls
            // to the default branch, which highlights option 1.
            switch (Utils.getOption1Val(strValue[2])){
                case 1:
                    buttonSmartUnlock1.setBackgroundColor(Color.CYAN);
                    buttonSmartUnlock2.setBackgroundColor(Color.LTGRAY);
                    buttonSmartUnlock3.setBackgroundColor(Color.LTGRAY);
                    break;
                case 2:
                    buttonSmartUnlock1.setBackgroundColor(Color.LTGRAY);
                    buttonSmartUnlock2.setBackgroundColor(Color.CYAN);
                    buttonSmartUnlock3.setBackgroundColor(Color.LTGRAY);
                    break;
                case 3:
                    buttonSmartUnlock1.setBackgroundColor(Color.LTGRAY);
                    buttonSmartUnlock2.setBackgroundColor(Color.LTGRAY);
                    buttonSmartUnlock3.setBackgroundColor(Color.CYAN);
                    break;
                default:
                    buttonSmartUnlock1.setBackgroundColor(Color.CYAN);
                    buttonSmartUnlock2.setBackgroundColor(Color.LTGRAY);
                    buttonSmartUnlock3.setBackgroundColor(Color.LTGRAY);
                    break;
            }

            // The mode highlight comes from the app flag, not from the status bytes, although it
            // is only refreshed when a status is present.
            if (MyApplication.fHighPerformance){
                buttonSmartHighPerformance.setBackgroundColor(Color.CYAN);
                buttonSmartNormal.setBackgroundColor(Color.LTGRAY);
            } else {
                buttonSmartHighPerformance.setBackgroundColor(Color.LTGRAY);
                buttonSmartNormal.setBackgroundColor(Color.CYAN);
            }

            // The user slots come from strPresentUserVal, which must split on '/' into at least
            // four fields. A slot equal to ten dashes, or containing the pattern of six zero
            // pairs, shows the no-user caption; any other value is shown as it is.
            strValue = MyApplication.strPresentUserVal.split("/");
            if(strValue[0].contentEquals("----------")){
                buttonUser1.setText("등록된 사용자 없음.");
            } else if (strValue[0].contains("00 00 00 00 00 00")){
                buttonUser1.setText("등록된 사용자 없음.");
            } else {
                buttonUser1.setText(strValue[0]);
            }

            if(strValue[1].contentEquals("----------")){
                buttonUser2.setText("등록된 사용자 없음.");
            } else if (strValue[1].contains("00 00 00 00 00 00")){
                buttonUser2.setText("등록된 사용자 없음.");
            } else {
                buttonUser2.setText(strValue[1]);
            }

            if(strValue[2].contentEquals("----------")){
                buttonUser3.setText("등록된 사용자 없음.");
            } else if (strValue[2].contains("00 00 00 00 00 00")){
                buttonUser3.setText("등록된 사용자 없음.");
            } else {
                buttonUser3.setText(strValue[2]);
            }

            if(strValue[3].contentEquals("----------")){
                buttonUser4.setText("등록된 사용자 없음.");
            } else if (strValue[3].contains("00 00 00 00 00 00")){
                buttonUser4.setText("등록된 사용자 없음.");
            } else {
                buttonUser4.setText(strValue[3]);
            }
        }
    }

    /**
     * This is an instance field, so each fragment registers its own receiver in onResume and
     * removes that same object in onPause.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // On an update, the settings are redrawn first and then the device list is rebuilt.
            // Any other action is ignored, although the filter only admits this one.
            if ("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM".equals(action)) {
                refreshSetupItems();
                RefreshMyBrownList();
            }
        }
    };

    /**
     * The filter holds just the one update action, so the receiver hears nothing else.
     */
    private static IntentFilter broadcastReceiverUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");
        return intentFilter;
    }

    // Commands are sent only with a registered device that is connected (state 2) and in process stage 13.
    private static Boolean sendBleCommand() {
        // The checks run in order and return false at the first failure. In order, they require a
        // non-empty device list, a present MAC that is not the all-zero string, a connection state
        // equal to STATE_CONNECTED, and a process stage equal to BLE_PROCESS_WaitAndPing.
        int dbValue = MainActivity.mDBCar.size();
        if (dbValue == 0) {
            return false;
        }

        // The present MAC is compared as a string, so only the exact all-zero text fails here.
        if (MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) {
            return false;
        } else {
            // The connection state is read from BluetoothLeService at call time, so the result
            // reflects the moment the user lets go of the bar.
            if (BluetoothLeService.getConnectionState() != BluetoothLeService.STATE_CONNECTED) {
                return false;
            } else {
                // Even with a live connection, the command is held back unless the process stage
                // is exactly BLE_PROCESS_WaitAndPing.
                if (MyApplication.BleProcessStage != Constants.BLE_PROCESS_WaitAndPing) {
                    return false;
                } else {
                    // True only when all four checks pass. The caller then broadcasts the new
                    // time; otherwise it calls refreshSetupItems instead.
                    return true;
                }
            }
        }
    }
}
