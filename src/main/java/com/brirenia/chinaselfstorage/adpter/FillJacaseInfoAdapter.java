/*
 * Binds each JaCaseBean row of a list to a picture, a size label, a name and a count field with
 * plus and minus buttons. convert fills the row's views from the bean and attaches a fresh
 * MyOnclicLister to each button. A click reads the count field and steps it by one. It then writes
 * the new value back to both the field and the bean, and passes the bean to the optional
 * IFillJacaseInfoCallBack so the owner can react to the change.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import java.util.List;

public class FillJacaseInfoAdapter extends CommonAdapter<JaCaseBean>{

	private IFillJacaseInfoCallBack fillJacaseInfoCallBack;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public void setFillJacaseInfoCallBack(
			IFillJacaseInfoCallBack fillJacaseInfoCallBack) {
		this.fillJacaseInfoCallBack = fillJacaseInfoCallBack;
	}
	
	public FillJacaseInfoAdapter(Context context, List<JaCaseBean> datas,
			int layoutId,AbsListView.LayoutParams lp) {
		super(context, datas, layoutId,lp);
	}
	
	@Override
	public void convert(ViewHolder holder, final JaCaseBean t) {
		final ImageView iv_pic = holder.getView(R.id.id_item_jacase_fill_pic);
		TextView tv_size = holder.getView(R.id.id_item_jacase_fill_size);
		TextView tv_name = holder.getView(R.id.id_item_jacase_fill_name);
		EditText et_count = holder.getView(R.id.id_item_jacase_fill_count);
		View vDecrease = holder.getView(R.id.id_item_jacase_fill_decrease);
		View vAdd = holder.getView(R.id.id_item_jacase_fill_add);
		mImageLoader.displayImage(Constant.SERVICE_URL + "files/"+t.getPicture(), iv_pic);
		// 尺寸：长*宽*高
		StringBuffer sb = new StringBuffer();
		// Gives, for example, "40*30*20cm" for a length of 40, width of 30 and height of 20.
		sb.append(t.getLength()).append("*").append(t.getWidth()).append("*").append(t.getHeight()).append("cm");
		tv_size.setText(sb.toString());
		tv_name.setText(AbStrUtil.parseEmpty(t.getName()));
		et_count.setText(""+t.getCount());
		// Listeners are rebuilt on every bind, so a recycled row's buttons act on its current bean
		// and count field.
		vAdd.setOnClickListener(new MyOnclicLister(et_count,t,1));
		vDecrease.setOnClickListener(new MyOnclicLister(et_count,t,2));
	}

	
	/** type 1 为加一，其他为减一（不小于0） */
	private class MyOnclicLister implements View.OnClickListener{
		private EditText tv_count;
		private JaCaseBean data;
		private int type;
		MyOnclicLister(EditText tv_count,JaCaseBean data,int type){
			this.tv_count = tv_count;
			this.data = data;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			// The count comes from the text field, so a typed value is the base for the step.
			// Empty text, or anything but one to nine digits, counts as 0.
			int number = 0;
			// Capping the text at nine digits keeps parseInt within int range: the largest
			// accepted value, 999999999, plus one still fits.
			if(TextUtils.isEmpty(tv_count.getText().toString()) || !tv_count.getText().toString().matches("\\d{1,9}")){
				number = 0;
			}else{
				number=Integer.parseInt(tv_count.getText().toString());
			}
			if(type == 1){
				tv_count.setText(""+(++number));
			}else{
				// At 0 the minus button does nothing, and neither the bean nor the callback is
				// touched.
				if(number==0){
					return;
				}
				tv_count.setText(""+(--number));
			}
			// number already holds the stepped value from the pre-increment or pre-decrement. For
			// example, text "12" with the minus button gives 11 in both field and bean. A count
			// typed without pressing a button is not stored on the bean.
			data.setCount(number);
			if(fillJacaseInfoCallBack!=null){
				fillJacaseInfoCallBack.callBack(data);
			}
		}
		
	}
	
	/**
	 * Implemented by the owner to learn each time a button click changes a bean's count.
	 */
	public interface IFillJacaseInfoCallBack{
		public void callBack(JaCaseBean jaCase);
	}
	
}
