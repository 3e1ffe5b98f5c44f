/*
 * Shows purchase options from a list of string maps. Each row reads the keys "name_cn", "price"
 * and "price_before", and both prices are cut off at the decimal point. getItem and getItemId
 * return null and 0, so callers can only reach the row data through their own list.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pritalor.digital.R;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater layoutInflater;
    List<Map<String, String>> list;

    public OrderListAdapter(List<Map<String, String>> list, Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.adapter_orderlist, null);
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            holder.order_price_before = (TextView) convertView.findViewById(R.id.order_price_before);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // price and price_before are fields, but each bind overwrites them before use, so they
        // only carry values within one getView call.
        price = list.get(position).get("price");
        price_before = list.get(position).get("price_before");

        // Both values must be non-null and contain "."; otherwise indexOf returns -1 and
        // substring(0, -1) throws. For example, "30.00" becomes "30元" and a former price of
        // "45.50" becomes "45".
        price = price.substring(0, price.indexOf(".")) + "元";
        price_before = price_before.substring(0, price_before.indexOf("."));
        holder.order_time.setText(list.get(position).get("name_cn"));
        holder.order_price.setText(price);

        // A former price of "0.00" truncates to "0" and hides the field. Visibility is set in both
        // branches because the row may be recycled from one with the other state.
        if (price_before.equals("0")) {
            holder.order_price_before.setVisibility(View.GONE);
        } else {
            holder.order_price_before.setVisibility(View.VISIBLE);
            holder.order_price_before.setText(price_before);
        }

        // Strike-through is added to the paint's other flags. It runs on every bind, whether the
        // field is visible or not.
        holder.order_price_before.getPaint().setFlags(holder.order_price_before.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }

    private String price;
    private String price_before;

    private static class Holder {
        TextView order_time;
        TextView order_price;
        TextView order_price_before;
    }
}
