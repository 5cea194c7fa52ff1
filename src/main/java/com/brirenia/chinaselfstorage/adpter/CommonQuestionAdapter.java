/*
 * Two-level data for an expandable list. Each group is a Questions entry shown by its
 * questionType. Its children are the Questions in its getmDatas list, each shown with its question
 * and answer. Group and child ids are plain positions, hasStableIds is false, and children report
 * that they are not selectable.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Questions;

import java.util.List;

/**
 * 常见问题: 每组是一个问题分类(questionType), 组下是该分类的问题和回答(getmDatas)
 */
public class CommonQuestionAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final List<Questions> groups;

	public CommonQuestionAdapter(Context context, List<Questions> groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Questions> children = groups.get(groupPosition).getmDatas();
		// A group whose child list is null has zero children, so it expands empty and getChild is
		// never called for it.
		return children == null ? 0 : children.size();
	}

	@Override
	public Questions getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Questions getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount there is no null check here; this relies on a null list giving a
		// count of zero.
		return groups.get(groupPosition).getmDatas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which hasStableIds returning false allows.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_question_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.id_frag_quiestion_tv_group))
				.setText(getGroup(groupPosition).getQuestionType());
		((ImageView) convertView.findViewById(R.id.iv_ind)).setImageResource(
				isExpanded ? R.drawable.ic_commomquest_reduce : R.drawable.ic_expand_low);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_question_ichild_item_item, parent, false);
		}
		Questions item = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_question)).setText(item.getQuestion());
		((TextView) convertView.findViewById(R.id.tv_answer)).setText(item.getAnswer());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
