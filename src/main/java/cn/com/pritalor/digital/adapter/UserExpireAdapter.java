/*
 * Shows account extension records in a list, one row per map: the creation date, the days added
 * and the creation type. Rows are recycled through a Holder kept in each row view's tag.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pritalor.digital.R;

import java.util.List;
import java.util.Map;

public class UserExpireAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Context context;

    List<Map<String,String>> list = null;

    public UserExpireAdapter(List<Map<String,String>> list, Context context)
    {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list shows no rows.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Scratch fields overwritten by every getView call.
     */
    private String time;
    private String[] times;
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.item_expire, null);

            holder.exp_time = (TextView) convertView.findViewById(R.id.exp_time);
            holder.exp_days = (TextView) convertView.findViewById(R.id.exp_days);
            holder.exp_beizhu = (TextView) convertView.findViewById(R.id.exp_beizhu);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Expects create_time to begin with ten characters of year, month and day joined by
        // hyphens. The three parts are shown with fixed unit characters after each. substring
        // throws if the value is shorter than ten characters.
        time = list.get(postion).get("create_time").substring(0,10);
        times = time.split("-");

        holder.exp_time.setText(times[0]+"年"+times[1]+"月"+times[2]+"日");

        // days is shown with a leading plus sign and a fixed suffix.
        holder.exp_days.setText("+"+list.get(postion).get("days")+"天");
        holder.exp_beizhu.setText(list.get(postion).get("create_type"));

        return convertView;
    }

    private static class Holder {
        TextView exp_time;
        TextView exp_days;
        TextView exp_beizhu;
    }
}
