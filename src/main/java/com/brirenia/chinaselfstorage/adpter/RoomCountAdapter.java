/*
 * Expandable list for room sizing. Each group is a GoodsType showing its type name, and every
 * group has exactly one child row, a grid over the group's getDatas list. getChild returns that
 * whole list rather than a single item. getChildView gives the grid a new RoomCountChildAdapter on
 * each bind.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.GoodsType;

import java.util.List;

/**
 * 仓位计算: 每组是一个物品分类, 组下只有一行, 是该分类物品(getDatas)的网格, 由 RoomCountChildAdapter 填充
 */
public class RoomCountAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<GoodsType> groups;

	public RoomCountAdapter(Context context, List<GoodsType> groups) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, because the grid holds all of the group's items; childPosition
		// below is therefore always 0.
		return 1;
	}

	@Override
	public GoodsType getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public List<GoodsType> getChild(int groupPosition, int childPosition) {
		// childPosition is ignored: the single child is the group's whole item list.
		return groups.get(groupPosition).getDatas();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_count_group_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_room_count_type))
				.setText(getGroup(groupPosition).getGoodsType());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled child row keeps its grid, and setAdapter below replaces that grid's items
			// with this group's.
			convertView = inflater.inflate(R.layout.room_count_child_layout, parent, false);
		}
		// 每次都新建子适配器, 数量重置(notifyDataSetInvalidated)后显示新的数量
		((GridView) convertView.findViewById(R.id.gv_child_room_count))
				.setAdapter(new RoomCountChildAdapter(context, getChild(groupPosition, childPosition)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
