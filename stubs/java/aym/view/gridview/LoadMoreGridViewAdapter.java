/*
 * Stand-in for the aym view library's grid adapter (no registry serves it), written from the app's
 * MyLoadMoreGridView, a ListView that pages in rows: the adapter lays its items out numColumns to a
 * row, so getCount() counts rows, and each row gets the row background. A subclass gives the items.
 */
package aym.view.gridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class LoadMoreGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final int numColumns;
    private int rowBGResId;

    public LoadMoreGridViewAdapter(Context context, int numColumns) {
        this.context = context;
        this.numColumns = numColumns < 1 ? 1 : numColumns;
    }

    /** How many items there are. */
    public abstract int getItemCount();

    /** The view of one item. */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public int getNumColumns() {
        return numColumns;
    }

    public void setRowBGResId(int rowBGResId) {
        this.rowBGResId = rowBGResId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (getItemCount() + numColumns - 1) / numColumns;
    }

    @Override
    public Object getItem(int row) {
        return row;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        if (rowBGResId != 0) {
            rowView.setBackgroundResource(rowBGResId);
        }
        for (int position = row * numColumns; position < (row + 1) * numColumns; position++) {
            View cell = position < getItemCount() ? getItemView(position, null, rowView) : new View(context);
            rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return rowView;
    }
}
