/*
 * Lists JaCaseBean entries and appends one extra tail row at the end, inflated from a separate
 * layout. Two view types let recycling keep item rows and the tail row apart. getView inflates the
 * matching layout, sizes it to about a third of the usable screen height and caches a ViewHolder.
 * Item rows show the picture, name, rent start and end dates, and a choice mark. Tapping the
 * rename view passes the bean to the optional IjaCaseUpdNameCallBack. The tail row gets no data or
 * listeners here.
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
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import java.util.List;

public class JaCaseAdapter extends BaseAdapter{

	private Context context;
	private List<JaCaseBean> datas;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	/**
	 * View type of a row bound to a JaCaseBean.
	 */
	private static final int TYPE_ITEM = 0;     
	/**
	 * View type of the single extra row after the last bean.
	 */
	private static final int TYPE_TAIL = 1;  
	private IjaCaseUpdNameCallBack updNameCallBack;
	
	public void setUpdNameCallBack(IjaCaseUpdNameCallBack updNameCallBack) {
		this.updNameCallBack = updNameCallBack;
	}

	public JaCaseAdapter(Context context,List<JaCaseBean> datas){
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		layoutInflater = LayoutInflater.from(context);
	}
	
	/** 末尾多出一项用于“添加” */
	@Override
	public int getCount() {
		// With three beans this returns 4: positions 0 to 2 are items and position 3 is the tail.
		return datas.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
    public int getViewTypeCount() {  
        // Matches the two values getItemViewType can return, so the list keeps a separate recycle
        // pool for each.
        return 2;  
    }  
	
    @Override  
    public int getItemViewType(int position) {  
        // With an empty list, getCount still returns 1 and position 0 becomes the tail. Otherwise
        // only position datas.size() is the tail.
        return datas!=null&&datas.size()!=0 && position != datas.size() ?  
                TYPE_ITEM : TYPE_TAIL;  
    }  
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);  
		ViewHolder holder = null;
		// Because convertView comes from the pool for this position's view type, a recycled view
		// already has the right layout and a ViewHolder tag.
		if(convertView==null){
			switch (type) {  
	        case TYPE_ITEM:  
	        	 convertView = layoutInflater.inflate(R.layout.ja_case_item_layout, parent, false);
	            break;  
	        case TYPE_TAIL:  
	        	convertView = layoutInflater.inflate(R.layout.deal_case_item_add_layout, parent, false);
	            break;  
	        }
			
			// 每项高度约为除去顶部栏后屏幕高度的三分之一
			int height = (int) ((AbAppUtil.getDisplayMetrics(context).heightPixels
					-(AbAppUtil.getDisplayMetrics(context).heightPixels*0.07
							+5+10))/3.);
			// At 1920 px: 1920 - (134.4 + 15) = 1770.6, /3 = 590 px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					height);
			convertView.setLayoutParams(lp);
			// A holder is also made for tail rows, but its fields are read only for TYPE_ITEM rows
			// below.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(type == TYPE_ITEM){
			final JaCaseBean jaCaseBean = datas.get(position);
			// Both branches set visibility because a recycled row may still carry the mark of the
			// bean it showed before.
			if(jaCaseBean.isChoice()){
				holder.iv_choice.setVisibility(View.VISIBLE);
				holder.iv_choice.setImageResource(R.drawable.ic_wfbox_radio_coiced);
			}else{
				holder.iv_choice.setVisibility(View.GONE);
			}
			imageLoader.displayImage(Constant.SERVICE_URL + "files/"+jaCaseBean.getPicture(), holder.iv_pic);
			holder.tv_name.setText(AbStrUtil.parseEmpty(jaCaseBean.getJinanBoxName()));
			holder.tv_startdate.setText(AbStrUtil.parseEmpty(jaCaseBean.getRentStartDate()));
			holder.tv_enddate.setText(AbStrUtil.parseEmpty(jaCaseBean.getRentEndDate()));
			// The listener is replaced on each bind so it always reports the bean now shown in
			// this row.
			holder.v_updName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(updNameCallBack!=null)updNameCallBack.callBack(jaCaseBean);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Looks up the item-row child views once per inflated row.
	 */
	private class ViewHolder{
		ImageView iv_pic;
		ImageView iv_choice;
		TextView tv_name;
		TextView tv_startdate;
		TextView tv_enddate;
		View v_updName;
		public ViewHolder(View view) {
			iv_pic = (ImageView) view.findViewById(R.id.id_item_jacase_pic);
			iv_choice = (ImageView) view.findViewById(R.id.id_item_jacase_choice);
			v_updName = view.findViewById(R.id.id_item_jacase_updname);
			tv_name = (TextView) view.findViewById(R.id.id_item_jacase_name);
			tv_startdate = (TextView) view.findViewById(R.id.id_item_jacase_start_time);
			tv_enddate = (TextView) view.findViewById(R.id.id_item_jacase_end_time);
		}
	}

	/**
	 * Implemented by the owner to handle a rename tap on a given bean.
	 */
	public interface IjaCaseUpdNameCallBack{
		public void callBack(JaCaseBean jaCase);
	}
}
