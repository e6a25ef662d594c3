/*
 * Fills a list with reading history rows and labels each row's button by whether its book is on
 * the shelf. The constructor and updateData index the shelf items by book id in shelfMap. getView
 * looks up each history item's book id there to show 去阅读 or 加书架, fills in the book name and
 * formatted last read time, and tags the button with its position. All button clicks go to the one
 * OnHistoryClickListener.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.yymfxsdqcpa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private OnHistoryClickListener listener;
    private List<BookShelfItem> shelfItems;
    /**
     * Keyed by book id; with duplicate ids, the later shelf item replaces the earlier one. It only
     * serves the membership test in getView.
     */
    private Map<Integer,BookShelfItem> shelfMap = new HashMap<>();
    private List<BookReadHistoryItem> historyItems;

    public ReadHistoryAdapter(Context context, List<BookShelfItem> shelfItems, List<BookReadHistoryItem>historyItems, OnHistoryClickListener listener) {
        this.context = context;
        this.shelfItems = shelfItems;
        this.listener = listener;
        this.historyItems = historyItems;
        if (this.shelfItems != null && this.shelfItems.size() > 0) {
            for (int i = 0; i < this.shelfItems.size(); i++) {
                BookShelfItem item = this.shelfItems.get(i);
                this.shelfMap.put(item.getBookId(),item);
            }
        }
    }

    /**
     * Rebuilds shelfMap from scratch, so books removed from the shelf lose the 去阅读 label; it does
     * not itself notify the list of the change.
     */
    public void updateData(List<BookShelfItem> shelfItems,List<BookReadHistoryItem> historyItems) {
        this.shelfItems = shelfItems;
        this.historyItems = historyItems;
        this.shelfMap.clear();
        if (this.shelfItems != null && this.shelfItems.size() > 0) {
            for (int i = 0; i < this.shelfItems.size(); i++) {
                BookShelfItem item = this.shelfItems.get(i);
                this.shelfMap.put(item.getBookId(),item);
            }
        }
    }

    @Override
    public int getCount() {
        if (this.historyItems != null) {
            return this.historyItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return historyItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in, and the ViewHolder in its
        // tag saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, parent,false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_book_name);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.actionButton = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.actionButton.setOnClickListener(this);
            // The tag is reset on every bind because the row may be recycled; it holds the Integer
            // position that the click listener can read back.
            holder.actionButton.setTag(position);
            BookReadHistoryItem item = historyItems.get(position);
            if (this.shelfMap.containsKey(item.getBookId())) {
                holder.actionButton.setText("去阅读");
            } else {
                holder.actionButton.setText("加书架");
            }
            holder.nameView.setText(item.getBookName());
            // The last read time must parse as a long. A bad value throws and is caught; the label
            // is cleared first, so a recycled view never shows the previous row's time.
            holder.timeView.setText("");
            holder.timeView.setText(com.blankj.utilcode.util.TimeUtils.millis2String(Long.parseLong(item.getLastReadTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if(listener != null) {
            listener.click(v);
        }
    }

    class ViewHolder {
        TextView nameView;
        TextView timeView;
        Button actionButton;
    }

    public interface OnHistoryClickListener {
        public void click(View view);
    }
}
