/*
 * Binds subscription plan cards in a RecyclerView. Each position gets a plan from mList, a fixed
 * picture chosen by position % 4, and a button colour chosen from the stored "theme" value. A tap
 * on the button reads the stored "id" at click time. With no id it shows a login dialog; with an
 * 11-character id it opens OrderWebActivity with the plan id; with any other id it shows a toast
 * saying card-number logins cannot buy online. OrderAdapterHelper is given every created view and
 * every bind, along with the position and the item count.
 */
package cn.com.pritalor.digital.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pritalor.digital.LoginActivity;
import cn.com.pritalor.digital.OrderWebActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.bean.OrderBean;
import cn.com.pritalor.digital.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The item count is Integer.MAX_VALUE, so the list looks endless. Each position maps onto mList by
 * position % mList.size().
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context mContext;
    private SpHelper mSpHelper;
    private OrderAdapterHelper mOrderAdapterHelper = new OrderAdapterHelper();
    private List<OrderBean> mList = new ArrayList<>();
    public OrderAdapter(List<OrderBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        mSpHelper = new SpHelper(mContext);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_item,viewGroup, false);
        mOrderAdapterHelper.onCreateViewHolder(viewGroup, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        mOrderAdapterHelper.onBindViewHolder(viewHolder.itemView, position, getItemCount());
        // The picture cycles by position % 4, separately from the plan text. For example, position
        // 6 picks case 2, the six-month picture.
        switch (position%4){
            case 0:
                viewHolder.order_list_item_image.setBackgroundResource(R.drawable.android_purchase_onemounth);
                break;
            case 1:
                viewHolder.order_list_item_image.setBackgroundResource(R.drawable.android_purchase_threemounth);
                break;
            case 2:
                viewHolder.order_list_item_image.setBackgroundResource(R.drawable.android_purchase_sixmounth);
                break;
            case 3:
                viewHolder.order_list_item_image.setBackgroundResource(R.drawable.android_purchase_oneyear);
                break;
        }
        // Theme values "1" to "4" pick a seasonal colour; any other value, including null, falls
        // to the default colour. Each branch casts the button background to GradientDrawable, so
        // the order button's background must be a shape drawable or the cast throws.
        if ("1".equals(mSpHelper.get("theme"))){
            GradientDrawable myGrad = (GradientDrawable) viewHolder.order_list_item_order.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.spring));
        }else if ("2".equals(mSpHelper.get("theme"))){
            GradientDrawable myGrad = (GradientDrawable) viewHolder.order_list_item_order.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.summer));
        }else if ("3".equals(mSpHelper.get("theme"))){
            GradientDrawable myGrad = (GradientDrawable) viewHolder.order_list_item_order.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.autumn));
        }else if ("4".equals(mSpHelper.get("theme"))){
            GradientDrawable myGrad = (GradientDrawable) viewHolder.order_list_item_order.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.winter));
        }else {
            GradientDrawable myGrad = (GradientDrawable) viewHolder.order_list_item_order.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.default_pic));
        }
        // An empty mList would make position % mList.size() divide by zero, so the text and click
        // listener are skipped in that case.
        if (mList.size()>0){
            // For example, with 3 plans, position 7 maps to 7 % 3 = 1, the second plan.
            viewHolder.order_list_item_time.setText(mList.get(position%mList.size()).getName_cn());
            viewHolder.order_list_item_money.setText("￥"+mList.get(position%mList.size()).getPrice());
            viewHolder.order_list_item_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read again on every tap, so a login or logout that happens after
                    // binding still takes effect.
                    if (mSpHelper.get("id") == null) {
                        showDialog();
                    } else if (mSpHelper.get("id").length() == 11) {
                        Intent intent = new Intent(mContext, OrderWebActivity.class);
                        // The plan id comes from the position captured when the row was bound.
                        intent.putExtra("type", mList.get(position%mList.size()).getId());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "您已使用卡号登录，不支持在线购买订阅", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    private void showDialog() {
        // show() runs first so that the dialog's window exists before its content is replaced with
        // the dialog_login layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_login);
        TextView logindialog_ok = (TextView) window.findViewById(R.id.dlogin_login);
        TextView logindialog_cancle = (TextView) window.findViewById(R.id.dlogin_cancle);
        logindialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        logindialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Subscribers on the default EventBus receive an EventBusMainBean with code 6
                // before LoginActivity starts.
                EventBus.getDefault().post(new EventBusMainBean(6));
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);

            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView order_list_item_time ;
        TextView order_list_item_money ;
        TextView order_list_item_order ;
        ImageView order_list_item_image ;


        public ViewHolder(View itemView) {
            super(itemView);
            order_list_item_time = (TextView) itemView.findViewById(R.id.order_list_item_time);
            order_list_item_money = (TextView) itemView.findViewById(R.id.order_list_item_money);
            order_list_item_order = (TextView) itemView.findViewById(R.id.order_list_item_order);
            order_list_item_image = (ImageView) itemView.findViewById(R.id.order_list_item_image);
        }
    }
}
