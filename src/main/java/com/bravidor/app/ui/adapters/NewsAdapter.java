/*
 * Holds news beans and binds each to an item_news row with three text views cached in a
 * ViewHolder. setNews replaces the list and addNews appends to it, and both redraw. getItem and
 * getNews return the same bean.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.News;

import java.util.ArrayList;

/**
 * News rows: title, summary and publish time.
 */
public class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty until setNews. Afterwards it is the caller's list itself, so addNews appends into it
     * and the caller sees the additions.
     */
    private ArrayList<News> newsList = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept, not copied. Null is ignored.
     */
    public void setNews(ArrayList<News> list) {
        if (list != null) {
            newsList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends and redraws; null is ignored, and an empty list still triggers a redraw.
     */
    public void addNews(ArrayList<News> list) {
        if (list != null) {
            newsList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public News getNews(int position) {
        // No range check; an out-of-range position throws.
        return newsList.get(position);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen once per row view; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.news_title_tv);
            holder.summaryView = (TextView) convertView.findViewById(R.id.news_summary_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.news_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = newsList.get(position);
        holder.titleView.setText(news.title);
        holder.summaryView.setText(news.summary);
        // publishTime is shown as given, with no formatting.
        holder.timeView.setText(news.publishTime);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView timeView;
    }
}
