/*
 * An ArrayAdapter for SearchResult rows that keeps its own items list beside the superclass's
 * storage. getItem and getCount answer from that list only. Each row is inflated fresh from the
 * given layout, with the title in text1 and the subtitle, cut off with an ellipsis, in text2.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ResultAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResId;
    /**
     * Backing list for getItem and getCount. add, remove and clear update both this list and the
     * superclass, but addAll updates only this list.
     */
    public List<SearchResult> items;
    
    public ResultAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
        items = new ArrayList();
    }

    public void add(SearchResult item) {
        super.add(item);
        items.add(item);
    }

    /**
     * Sends the untyped add to the typed overload. A value that is not a SearchResult throws
     * ClassCastException.
     */
    @Override
    public void add(Object object) {
        add((SearchResult) object);
    }

    /**
     * Adds only to items. The superclass's storage is left as it was.
     */
    public void addAll(Collection collection) {
        items.addAll(collection);
    }

    @Override
    public SearchResult getItem(int position) {
        // The constructor sets items, so the null branch arises only if the public field is set to
        // null.
        if(items != null) return items.get(position);
        else return null;
    }

    @Override
    public int getCount() {
        if(items != null) return items.size();
        else return 0;
    }

    @Override
    public void clear() {
        super.clear();
        items.clear();
    }


    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public void remove(Object object) {
        SearchResult item = (SearchResult) object;
        super.remove(item);
        items.remove(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // convertView is not reused; each call inflates a new row. The layout must contain
        // android.R.id.text1 and android.R.id.text2.
        View row = inflater.inflate(layoutResId, parent, false);
        TextView text1 = (TextView) row.findViewById(android.R.id.text1);
        TextView text2 = (TextView) row.findViewById(android.R.id.text2);
        text2.setEllipsize(TextUtils.TruncateAt.END);
        SearchResult result = getItem(position);
        text1.setText(result.title);
        text2.setText(result.subtitle);
        return row;
    }

}
