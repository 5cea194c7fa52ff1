/*
 * Shows groups of SortModel, one row per inner list: a catalog header taken from the first item's
 * sort letters above a grid of names drawn as checked text views. Clicking a grid cell flips that
 * model's selection, redraws the whole list and hands the model to the callback. updateListView
 * swaps in new grouped data and redraws.
 */
package ab.sortlistview;

import ab.util.AbStrUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.CommonAdapter;
import com.brirenia.chinaselfstorage.adpter.ViewHolder;
import com.brirenia.chinaselfstorage.widget.MyGridView2;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<List<SortModel>>datas = null;
    private IsortAdapterCallBack callBack;

    public IsortAdapterCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IsortAdapterCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IsortAdapterCallBack {
        void callBack(SortModel sortModel);
    }

    public SortAdapter(Context context, List<List<SortModel>> list, int layoutId) {
        this.context = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        // Counts groups, not individual models; datas must be non-null before the list asks for a
        // count.
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_sort_listview, null);
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        // Each inner list needs at least one model, or get(0) throws; the header shows the first
        // model's sort letters.
        holder.catalog.setText(AbStrUtil.parseEmpty(datas.get(position).get(0).getSortLetters()));
        // A new grid adapter is built on every bind, including recycled rows, so the grid always
        // shows the current row's group.
        MyAdapter adapter = new MyAdapter(context,datas.get(position), R.layout.location_item_layout);
        holder.gv_sort_list.setAdapter(adapter);
        holder.gv_sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid cell index, shadowing the outer row position.
                SortModel model = (SortModel) parent.getItemAtPosition(position);
                model.setSelected(!model.isSelected());
                // Rebinding the outer list rebuilds each grid adapter, which is how the flipped
                // checked state gets redrawn.
                notifyDataSetChanged();
                // setCallBack must have been called first, because callBack is used here without a
                // null check.
                callBack.callBack(model);
            }
        });

        return view;
    }

    private class GroupHolder {
        private MyGridView2 gv_sort_list;
        private TextView catalog;

        public GroupHolder(View view) {
            gv_sort_list = (MyGridView2) view.findViewById(R.id.gv_sort_list);
            catalog = (TextView) view.findViewById(R.id.catalog);
        }
    }

    class MyAdapter extends CommonAdapter<SortModel> {
        public MyAdapter(Context context, List<SortModel> datas, int layoutId) {
            super(context, datas, layoutId, null);
        }

        @Override
        public void convert(ViewHolder holder, SortModel t) {
            // The root view of location_item_layout must be a CheckedTextView for this cast to
            // succeed.
            CheckedTextView view = (CheckedTextView) holder.getConvertView();
            if (t.isSelected()) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            view.setText(t.getName());

        }
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */
    public void updateListView(List<List<SortModel>> list){
        // Stores the given list itself, so later changes to it show up on the next redraw.
        this.datas = list;
        notifyDataSetChanged();
    }

}
