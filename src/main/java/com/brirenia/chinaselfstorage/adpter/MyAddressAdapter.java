/*
 * Binds each Address to one address row: contact name, phone, a joined address line, and a
 * background that marks the default address. Delete and modify taps are not handled here. Each is
 * forwarded with the row's Address to the ImyAddressAdapterCallBack set through
 * setAddressAdapterCallBack, and taps made while no callback is set are ignored.
 */
package com.brirenia.chinaselfstorage.adpter;

import ab.util.AbStrUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Address;

import java.util.List;

public class MyAddressAdapter extends CommonAdapter<Address> {

	/**
	 * Receiver of delete and modify taps; it may stay null, so both click handlers check it before
	 * use.
	 */
	private ImyAddressAdapterCallBack addressAdapterCallBack;

	public interface ImyAddressAdapterCallBack {
		void delete(View view, Address address);

		void modify(View view, Address address);
	}

	public void setAddressAdapterCallBack(
			ImyAddressAdapterCallBack addressAdapterCallBack) {
		this.addressAdapterCallBack = addressAdapterCallBack;
	}

	public MyAddressAdapter(Context context, List<Address> datas, int layoutId,
			AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, final Address address) {
		// The default address gets a flat color background and every other row gets a drawable.
		// Because both branches set the background, a row view bound again does not keep the look
		// of the address it showed before.
		if (address.isIdDefault()) {
			holder.getConvertView().setBackgroundColor(
					context.getResources().getColor(R.color.item_transparent));
		} else {
			holder.getConvertView().setBackgroundResource(
					R.drawable.seach_shape_redpackage);
		}
		TextView tv_name = holder.getView(R.id.id_item_addres_contact);
		TextView tv_phone = holder.getView(R.id.id_item_addres_phone);
		TextView tv_details = holder.getView(R.id.id_item_addres_details);
		tv_name.setText(AbStrUtil.parseEmpty(address.getContact()));
		tv_phone.setText(AbStrUtil.parseEmpty(address.getMobile()));

		// City, district and detail are joined with no separator and empty parts are skipped, so
		// city "A", an empty district and detail "B" give "AB".
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(address.getCity())) {
			sb.append(address.getCity());
		}
		if (!TextUtils.isEmpty(address.getDistrict())) {
			sb.append(address.getDistrict());
		}
		if (!TextUtils.isEmpty(address.getDetailAddress())) {
			sb.append(address.getDetailAddress());
		}

		tv_details.setText(AbStrUtil.parseEmpty(sb.toString()));
		// The listeners capture this call's final address, so a tap always reports the Address
		// most recently bound to the row.
		holder.getView(R.id.id_item_addres_del).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (addressAdapterCallBack != null) {
							addressAdapterCallBack.delete(v, address);
						}
					}
				});

		holder.getView(R.id.id_item_addres_modify).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (addressAdapterCallBack != null) {
							addressAdapterCallBack.modify(v, address);
						}
					}
				});
	}
}
