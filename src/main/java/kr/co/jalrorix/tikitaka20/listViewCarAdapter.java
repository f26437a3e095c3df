/*
 * Backs a car list view with an in-memory list of listViewCarItem rows, each showing a name, a
 * Bluetooth MAC and a firmware string. addItem, remove and clear change only the list, so the view
 * shows the change only after the caller calls notifyDataSetChanged. getSelectedItems turns one
 * row back into a single delimited string.
 */
package kr.co.jalrorix.tikitaka20;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class listViewCarAdapter extends BaseAdapter {

    private ArrayList<listViewCarItem> listViewItemList = new ArrayList<>();

    @Override
    public int getCount() {
        return listViewItemList.size();
    }
    public void clear()
    {
        listViewItemList.clear();
    }

    @Override
    public Object getItem(int position) {
        return listViewItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after remove or clear.
        return position;
    }

    /**
     * listViewCarItem does not override equals, so this removes only the exact instance passed in,
     * such as one returned by getItem.
     */
    public void remove(Object cart) {
        listViewItemList.remove(cart);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // Reuses a recycled row when one is given and inflates list_view_car otherwise; all three
        // text views are set on every call, so recycled rows show no stale values.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_view_car, parent, false);
        }
        TextView textViewNumber = convertView.findViewById(R.id.textViewName);
        TextView textViewBluetoothMAC = convertView.findViewById(R.id.textViewMac);
        TextView textViewFW = convertView.findViewById(R.id.textViewFW);

        listViewCarItem listViewItem = listViewItemList.get(position);

        textViewNumber.setText(listViewItem.get_textViewNumber());
        textViewBluetoothMAC.setText(listViewItem.get_textViewBluetoothMAC());
        textViewFW.setText(listViewItem.get_textViewFW());

        return convertView;
    }

    public void addItem(String Number, String bluetoothMAC, String bluetoothFW) {
        listViewCarItem item = new listViewCarItem();

        item.set_textViewNumber(Number);
        item.set_textViewBluetoothMAC(bluetoothMAC);
        item.set_textViewFW(bluetoothFW);

        listViewItemList.add(item);
    }

    /**
     * Joins the three fields with '>', so BG3-0001, 11:22:33:44:55:66 and 20--.--.-- give
     * BG3-0001>11:22:33:44:55:66>20--.--.--; splitting the result back is reliable only while no
     * field contains '>'.
     */
    public String getSelectedItems(int position) {
        listViewCarItem item = listViewItemList.get(position);
        return (item.get_textViewNumber() + ">" + item.get_textViewBluetoothMAC() + ">" + item.get_textViewFW());
    }
}
