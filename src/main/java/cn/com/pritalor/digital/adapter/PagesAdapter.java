/*
 * Lists newspaper pages as rows showing "第N版: " and the page name. A group header appears on the
 * first row of each group, and the selected row is painted gray. Grouping compares the upper-cased
 * first character of pageGroup: getSectionForPosition turns a row into that character code, and
 * getPositionForSection scans from the top for the first row with the same code. A header
 * therefore shows only where that character first appears. Selection is an index stored by
 * setSelectItem and read in getView, and setSelectItem does not refresh the list itself.
 */
package cn.com.pritalor.digital.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.PageBean;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.utils.CharacterParser;
import cn.com.pritalor.digital.utils.PinyinComparator;

import java.util.List;

public class PagesAdapter extends BaseAdapter {
    CharacterParser characterParser;
    PinyinComparator pinyinComparator;
    private List<PreviewBean> list = null;
    private Context context;
    private boolean showRight = false;

    /**
     * 当前选中的item位置.
     */
    private int selectItem = 0;

    public PagesAdapter(Context context, List<PreviewBean> list, boolean showRight) {
        this.context = context;
        this.list = list;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        this.showRight = showRight;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void setData(List<PreviewBean> list) {
        // The list is replaced by reference and then notifyDataSetChanged redraws the rows.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_page, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For example, page number 3 gives "第3版: ".
        holder.tvTitle.setText("第" + list.get(position).getPageNo() + "版: ");
         /* 根据position获取分类的首字母的Char ascii值*/
        int section = getSectionForPosition(position);
        /* 只在该分类第一次出现的位置显示分类名 */
        if (position == getPositionForSection(section)) {
            // Both methods upper-case the first character of pageGroup, so this is the first row
            // of its group.
            holder.tvLetter.setVisibility(View.VISIBLE);
            // The header shows the whole pageGroup, but headers match only on its first character.
            // Groups "Art" and "Ads" share one header, the one on the first "Art" or "Ads" row.
            holder.tvLetter.setText(list.get(position).getPageGroup());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(list.get(position).getPageName());
        // selectItem starts at 0, so the first row is gray until setSelectItem changes it and the
        // list is redrawn.
        if (position == selectItem) {
            Log.d("tag", "red--->" + position);
            view.setBackgroundColor(Color.GRAY);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvName;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.item_page_tv);
            tvLetter = (TextView) view.findViewById(R.id.item_page_type);
            tvName = (TextView) view.findViewById(R.id.item_page_name);
        }

    }


    /**
     * 设置选中的item.
     *
     * @param position item
     */
    public void setSelectItem(int position) {
        selectItem = position;
    }

    public int getSelectedItem() {
        return selectItem;
    }

    private List<PageBean> setSortLetter(List<PageBean> list) {
        for (int i = 0; i < list.size(); i++) {
        }
        return list;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // pageGroup must be non-empty, or charAt(0) throws. The char is widened to its int code.
        // Upper-cased as getPositionForSection compares it.
        return list.get(position).getPageGroup().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // This is a linear scan run for every bound row, so each getView call costs O(n) in the
        // list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getPageGroup();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // The value -1 is never a valid position, so when nothing matches the header stays hidden.
        return -1;
    }

    public Object[] getSections() {
        return null;
    }
}
