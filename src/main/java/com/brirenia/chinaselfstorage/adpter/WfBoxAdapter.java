/*
 * Adapts a list of WfBox entries to a list view, adding one trailing row after the last box that
 * uses its own layout. Box rows show the picture, name, rent start and end dates, and a choice
 * marker. Each box row's rename view passes that box to the callback set with setUpdNameCallBack.
 * New rows get a fixed height derived from the screen height, close to a third of it, so the
 * layout does not depend on row content.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbStrUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.WfBox;

import java.util.List;

public class WfBoxAdapter extends BaseAdapter
{

    /**
     * View type for a row bound to one WfBox from datas.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * View type for the trailing row; it has no backing WfBox.
     */
    private static final int TYPE_TAIL = 1;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<WfBox> datas;
    private ImageLoader imageLoader;

    /**
     * Stays null until setUpdNameCallBack is called; rename clicks before then are ignored.
     */
    private IWfBoxUpdNameCallBack updNameCallBack;

    public void setUpdNameCallBack(IWfBoxUpdNameCallBack updNameCallBack)
    {
        this.updNameCallBack = updNameCallBack;
    }

    public WfBoxAdapter(Context context, List<WfBox> datas)
    {
        this.context = context;
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // The extra row is the tail, so three boxes give four rows and position 3 is the tail.
        return datas.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows read datas directly, so callers cannot get a WfBox through getItem.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The tail is the row whose position equals the list size; with an empty list, position 0
        // is the tail.
        if(datas == null || datas.size() == 0 || position == datas.size())
        {
            return TYPE_TAIL;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The type decides both which layout is inflated and how the row is bound below.
        int type = getItemViewType(position);
        ViewHolder holder;
        if(convertView == null)
        {
            switch(type)
            {
            case TYPE_ITEM:
                convertView = layoutInflater.inflate(R.layout.wf_box_item_layout, parent, false);
                break;
            case TYPE_TAIL:
                convertView = layoutInflater.inflate(R.layout.deal_case_item_add_layout, parent, false);
                break;
            }
            // 设置条目高度
            int height = (int)((AbAppUtil.getDisplayMetrics(context).heightPixels - 5 - 10 - (AbAppUtil
                    .getDisplayMetrics(context).heightPixels * 0.07)) / 3.0);
            // Height is (screenHeight - 15 - 7% of screenHeight) / 3, truncated to int; for a
            // 1920-pixel screen that is (1920 - 15 - 134.4) / 3 = 590.2, so 590 pixels. It is set
            // only on inflation, and recycled views keep it.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, height);
            convertView.setLayoutParams(layoutParams);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            // The list recycles views per view type, so a reused view already has the layout for
            // this type.
            holder = (ViewHolder)convertView.getTag();
        }
        switch(type)
        {
        case TYPE_ITEM:
            final WfBox box = datas.get(position);
            // Both branches set visibility because a recycled row may still show the marker from
            // an earlier box.
            if(box.isChoice())
            {
                holder.iv_choice.setVisibility(View.VISIBLE);
                holder.iv_choice.setImageResource(R.drawable.ic_wfbox_radio_coiced);
            }
            else
            {
                holder.iv_choice.setVisibility(View.GONE);
            }
            // The image path is the service URL, then the "WanFuJinAn/" folder, then the box's
            // picture name.
            imageLoader.displayImage(Constant.SERVICE_URL + "WanFuJinAn/" + box.getPicture(), holder.iv_pic);
            holder.tv_name.setText(AbStrUtil.parseEmpty(box.getName()));
            holder.tv_startdate.setText(AbStrUtil.parseEmpty(box.getRentStartDate()));
            holder.tv_enddate.setText(AbStrUtil.parseEmpty(box.getRentEndDate()));
            // A new listener is attached on every bind so a recycled row reports its current box,
            // not the one it showed before.
            holder.v_updName.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    if(updNameCallBack != null)
                    {
                        updNameCallBack.callBack(box);
                    }
                }
            });
            break;
        case TYPE_TAIL:

            // The tail row shows only its inflated layout and needs no data.
            break;
        }
        return convertView;
    }

    private class ViewHolder
    {
        ImageView iv_pic, iv_choice;
        View v_updName;
        TextView tv_name, tv_startdate, tv_enddate;

        public ViewHolder(View view)
        {
            iv_pic = (ImageView)view.findViewById(R.id.id_item_wfbox_pic);
            iv_choice = (ImageView)view.findViewById(R.id.id_item_wfbox_choice);
            v_updName = view.findViewById(R.id.id_item_wfbox_updname);
            tv_name = (TextView)view.findViewById(R.id.id_item_wfbox_name);
            tv_startdate = (TextView)view.findViewById(R.id.id_item_wfbox_start_time);
            tv_enddate = (TextView)view.findViewById(R.id.id_item_wfbox_end_time);
        }
    }

    /**
     * Implemented by the screen that owns the adapter to react when a box's rename view is tapped.
     */
    public interface IWfBoxUpdNameCallBack
    {
        void callBack(WfBox wfBox);
    }
}
