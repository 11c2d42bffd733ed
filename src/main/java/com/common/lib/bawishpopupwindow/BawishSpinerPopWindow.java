/*
 * Drops a list of saved accounts under an anchor view, at the anchor's width. Each row shows an
 * entry's name. A tap on a row goes to the caller's OnItemClickListener, and a tap on its delete
 * button goes to RemoveUserinfoListner, after which the adapter redraws. The adapter reads the
 * same list object the caller passed, so the caller's changes to it appear on the next show or
 * redraw.
 */
package com.common.lib.bawishpopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishlistener.RemoveUserinfoListner;
import com.common.lib.bawishutils.ResourceUtil;

import java.util.List;

/**
 * 已保存账号的下拉列表：点击一行交给 OnItemClickListener，删除按钮交给 RemoveUserinfoListner
 */
public class BawishSpinerPopWindow<T> extends PopupWindow {
    private Context context;
    private List<T> list;
    private RemoveUserinfoListner removeUserinfoListner;
    /**
     * Created by the field initialiser, which runs before the constructor body, so the constructor
     * can already attach it to the ListView.
     */
    private SpinerAdapter adapter = new SpinerAdapter();

    public BawishSpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener, RemoveUserinfoListner removeUserinfoListner) {
        super(context);
        this.context = context;
        this.list = list;
        this.removeUserinfoListner = removeUserinfoListner;
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "popwindow_spiner"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "spiner_list"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, so a tap outside the popup closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 下拉列表与锚点同宽
     */
    @Override
    public void showAsDropDown(View anchor) {
        // The width is set on every show, so the popup follows the anchor if the anchor's size
        // changes between shows.
        setWidth(anchor.getWidth());
        // Refreshes the rows in case the list changed while the popup was hidden.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    private class SpinerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows. getItem has no such check and is only asked for positions
            // below getCount.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_spiner"), parent, false);
            }
            TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(context, "spiner_item_name"));
            // Every item must be a BawishSelectPhone whatever T is, or this cast throws
            // ClassCastException.
            name.setText(((BawishSelectPhone) list.get(position)).getName());
            // The listener keeps the position from this bind. After a delete, notifyDataSetChanged
            // rebinds all rows, so the remaining rows get their new positions.
            convertView.findViewById(ResourceUtil.getId(context, "spiner_item_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener removes the row from this same list and saves it.
                    removeUserinfoListner.removeuserinfosuccess(position, (List<BawishSelectPhone>) list);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
