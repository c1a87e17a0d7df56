/*
 * Backs a bill list in which position 0 is a balance summary row and each later position n shows
 * element n-1 of mBillItemList. getCount adds one row for that header, so even a null list yields
 * one row. Every row inflates the same layout. getOverView hides the detail text and the toggle.
 * getItemView fills in the date, a signed amount and a reason from getBillPayReason, and wires a
 * tap that expands or collapses the reason. Each item row keeps its expanded state as a Boolean in
 * the toggle image's tag. setUserBill supplies the balance shown in the header.
 */
package com.mitalin.activity.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.UserBill;
import com.mitalin.activity.net.http.response.myInfo.PeerCirclePay;
import com.mitalin.activity.util.ViewHolder;

import java.util.List;

public class UserBillAdapter extends BaseAdapter
{
    protected UserBill mUserBill;
    protected List<PeerCirclePay> mBillItemList;
    protected Context mContext;

    public UserBillAdapter(Context context, List<PeerCirclePay> datas)
    {
        this.mContext = context;
        this.mBillItemList = datas;
    }

    public int getCount()
    {
        // Example: three items give four rows, and a null list gives one row (the header only).
        return mBillItemList == null ? 1 : mBillItemList.size() + 1;
    }

    public Object getItem(int position)
    {
        // Position 0 and a null list both return null; position 2 returns element 1.
        return mBillItemList != null && position > 0 ? mBillItemList.get(position - 1) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    // Row 0 is the balance summary; the following rows are bill items.
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_bill_item, null);
        }
        // Recycled views can move between header and item rows, so each branch sets the visibility
        // of the detail text and the toggle itself.
        if (position == 0)
        {
            getOverView(position, convertView);
        }
        else
        {
            PeerCirclePay payItem = (PeerCirclePay) getItem(position);
            if (payItem != null)
            {
                getItemView(position, convertView, payItem);
            }
        }
        return convertView;
    }

    void getOverView(int position, View convertView)
    {
        TextView mBillDate = (TextView) ViewHolder.get(convertView, R.id.tv_bill_date);
        TextView mBillAmount = (TextView) ViewHolder.get(convertView, R.id.tv_bill_amount);
        TextView mBillText = (TextView) ViewHolder.get(convertView, R.id.tv_bill_text);
        ImageView mImageToggle = (ImageView) ViewHolder.get(convertView, R.id.image_toggle);

        mBillDate.setText("总金额");
        if (mUserBill != null)
        {
            // With no bill set, the amount view keeps whatever text it already had, either the
            // layout default or text from a recycled row.
            mBillAmount.setText(mUserBill.formatBalance);
        }
        mBillText.setVisibility(View.GONE);
        mImageToggle.setVisibility(View.INVISIBLE);
    }

    void getItemView(int position, View convertView, final PeerCirclePay payItem)
    {
        View mLayoutBill = convertView.findViewById(R.id.layout_bill);
        TextView mBillDate = (TextView) convertView.findViewById(R.id.tv_bill_date);
        TextView mBillAmount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
        final TextView mBillText = (TextView) convertView.findViewById(R.id.tv_bill_text);
        final ImageView mImageToggle = (ImageView) convertView.findViewById(R.id.image_toggle);

        mBillDate.setText(payItem.formatCreateTime);
        // Only "withdrawals" gets a minus sign; any other type, including null, gets a plus. For
        // example, a withdrawal whose formatAmount is "10.00" shows "-10.00".
        String mark = "withdrawals".equals(payItem.transactionType) ? "-" : "+";
        mBillAmount.setText(mark + payItem.formatAmount);
        mBillText.setText(getBillPayReason(payItem));
        // The row is reset to collapsed (false) on every bind, so a recycled row starts collapsed
        // and the click listener can unbox the tag.
        mImageToggle.setTag(false);
        mImageToggle.setVisibility(View.VISIBLE);
        mBillText.setVisibility(View.GONE);

        mLayoutBill.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Boolean isUp = (Boolean) mImageToggle.getTag();
                if (!isUp)
                {
                    mImageToggle.setImageResource(R.drawable.icon_select_up);
                    mBillText.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImageToggle.setImageResource(R.drawable.icon_select_down);
                    mBillText.setVisibility(View.GONE);
                }
                // Storing the flipped value makes the next tap take the other branch.
                mImageToggle.setTag(!isUp);
            }
        });

    }

    /**
     * The header reads this bill when it is next drawn; the adapter does not trigger a redraw
     * itself.
     */
    public void setUserBill(UserBill bill)
    {
        this.mUserBill = bill;
    }

    String getBillPayReason(PeerCirclePay payItem)
    {
        // The default reason is kept for non-deposit types, for unknown fee types, and when the
        // referenced question or answer is null.
        String reason = "同行网付款支付";
        if ("deposit".equals(payItem.transactionType))
        {
            if ("expert_comment".equals(payItem.feeType))
            {
                if (payItem.questionPeercicle != null)
                {
                    // The text is built from the relative creation time, then the question
                    // author's name and the question text.
                    reason = String.format("%s您点评了%s提出的问题：\"%s\"。", payItem.createTimeAgo,
                            payItem.questionPeercicle.userName, payItem.questionPeercicle.text);
                }
            }
            else if ("question".equals(payItem.feeType))
            {
                // Unlike the other two fee types, this one reads peercicleText directly and has no
                // null check on a nested object.
                reason = String.format("%s您提出的问题：\"%s\"被选为精选问题。", payItem.createTimeAgo, payItem.peercicleText);
            }
            else if ("quality_answer".equals(payItem.feeType))
            {
                if (payItem.answerPeercicle != null)
                {
                    reason = String.format("%s您的回答：\"%s\"被评选为同行圈当日优质回答。", payItem.createTimeAgo,
                            payItem.answerPeercicle.text);
                }
            }
        }
        return reason;
    }
}
