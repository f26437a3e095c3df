/*
 * Holds the data for one row of listViewCarAdapter: the displayed name, Bluetooth MAC and firmware
 * strings. The fields are public and are also reached through the set_ and get_ methods the
 * adapter uses, and no value is checked, so nulls pass straight through to the row's TextViews.
 */
package kr.co.jalrorix.tikitaka20;

public class listViewCarItem {
    public String textViewNumber;
    public String textViewBluetoothMAC;
    public String textViewFW;

    public void set_textViewNumber(String textViewNumber) {
        this.textViewNumber = textViewNumber;
    }
    public String get_textViewNumber() {
        return this.textViewNumber;
    }

    public void set_textViewBluetoothMAC(String textViewBluetoothMAC) {
        this.textViewBluetoothMAC = textViewBluetoothMAC;
    }
    public String get_textViewBluetoothMAC() {
        return this.textViewBluetoothMAC;
    }

    public void set_textViewFW(String textViewFWV) {
        this.textViewFW = textViewFWV;
    }
    public String get_textViewFW() {
        return this.textViewFW;
    }
}
