/*
 * A non-scrolling grid built from plain LinearLayouts. setAdapter turns every adapter item into a
 * cell and lays the cells out in rows of columnCount equal-weight cells inside one vertical
 * container. Each item view is tagged with its position. onClick drops clicks that come less than
 * 500 ms after the last accepted click, then passes the position to the listener set with
 * setOnItemClickListener. All item views are created at once with getView(index, null, null), with
 * no views reused.
 */
package com.iflytek.viafly.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class MyGridView extends LinearLayout implements View.OnClickListener {
    /**
     * listener
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * column, default is 2
     */
    private int columnCount = 2;
    /**
     * vertical margin between rows
     */
    private int rowTopMargin = 0;
    
    /**
     * horizontal padding between cells
     */
    private int cellPadding = 0;

    private Context myContext;

    public MyGridView(Context context) {
        super(context);
        myContext = context;
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
    }

    /**
     * set click listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * set adapter
     * 
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        // calculate row count
        int count = adapter.getCount();
        // rowCount is count divided by columnCount, rounded up. For example, 5 items in 2 columns
        // gives 5 % 2 = 1, so 5 / 2 + 1 = 3 rows. A count of 0 gives no rows and a count of 1
        // gives one row.
        int rowCount = count;
        if (rowCount > 1)
            rowCount = count % columnCount == 0 ? count / columnCount : count
                    / columnCount + 1;

        LinearLayout.LayoutParams fillParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams margin_fillParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only rows after the first use these params, so the first row sits flush with the top.
        margin_fillParam.topMargin = rowTopMargin;
        // Every cell gets weight 1.0, so the cells in a row share its width equally.
        LinearLayout.LayoutParams cell_fillParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams content_fillParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout containerLayout = new LinearLayout(myContext);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(fillParam);
        // Each call replaces the grid of an earlier call.
        removeAllViews();
        addView(containerLayout);

        LinearLayout rowLayout;
        LinearLayout cellLayout;
        int index = 0;
        for (int row = 0; row < rowCount; ++row) {
            // add each row layout
            rowLayout = new LinearLayout(myContext);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // ignore row top margin when first time
            if (row == 0)
                rowLayout.setLayoutParams(fillParam);
            else
                rowLayout.setLayoutParams(margin_fillParam);
            // index is the adapter position of the cell. For example, row 2, column 0 with 2
            // columns gives index 4.
            for (int column = 0; column < columnCount; ++column) {
                // add columns for each row
                index = row * columnCount + column;

                cellLayout = new LinearLayout(myContext);
                cellLayout.setOrientation(LinearLayout.VERTICAL);
                cellLayout.setGravity(Gravity.CENTER);
                cellLayout.setLayoutParams(cell_fillParam);
                
                // The first column is padded on its right and the other columns on their left.
                // With 2 columns the gap between them is 2 * cellPadding.
                if(column > 0){
                    cellLayout.setPadding(cellPadding, 0, 0, 0);
                } else {
                    cellLayout.setPadding(0, 0, cellPadding, 0);
                }
                
                // Cells past the last item stay empty, so the last row keeps the column widths.
                if (index < count) {
                    View child = adapter.getView(index, null, null);
                    // The tag holds the adapter position, which onClick reads back.
                    child.setTag(index);
                    child.setOnClickListener(this);
                    cellLayout.addView(child, content_fillParam);
                }
                rowLayout.addView(cellLayout);
            }
            containerLayout.addView(rowLayout);
        }
    }
    
    private long lastClickTime = 0;
    
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // lastClickTime changes only on accepted clicks, and it is shared by all cells. For
        // example, a click at 1000 ms is accepted, one at 1300 ms is dropped, and one at 1600 ms
        // is accepted because 1600 - 1000 = 600.
        if(now - lastClickTime < 500){
            return;
        }
        lastClickTime = now;
        int id = (Integer) view.getTag();
        try{
            // The parent passed is null, and the position is given as both position and id. Any
            // exception thrown here, including one from the listener, is printed and swallowed, so
            // it never leaves onClick.
            this.itemClickListener.onItemClick(null, view, id, id);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
