/*
 * Holds the question-and-answer entries for a list view and binds each one to an item_help row
 * whose two text views are cached in a ViewHolder tag. Data arrives through setData or addData.
 * setQuestions and addQuestions only forward to those two, so both name pairs share the same null
 * check and redraw.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.QuestionAndAnswer;

import java.util.ArrayList;

/**
 * Question and answer rows, for the help list and the voucher rules alike.
 */
public class HelpAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty at start. After setData it is the caller's list, so later addData calls grow that same
     * list.
     */
    private ArrayList<QuestionAndAnswer> questions = new ArrayList<>();

    public HelpAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept, not copied. Null is ignored.
     */
    public void setData(ArrayList<QuestionAndAnswer> list) {
        if (list != null) {
            questions = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list and redraws; null is ignored.
     */
    public void addData(ArrayList<QuestionAndAnswer> list) {
        if (list != null) {
            questions.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setQuestions(ArrayList<QuestionAndAnswer> list) {
        setData(list);
    }

    public void addQuestions(ArrayList<QuestionAndAnswer> list) {
        addData(list);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check; a bad position throws from the list.
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a freshly inflated row; recycled rows take them from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_help, null);
            holder = new ViewHolder();
            holder.questionView = (TextView) convertView.findViewById(R.id.help_question_tv);
            holder.answerView = (TextView) convertView.findViewById(R.id.help_answer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionAndAnswer item = questions.get(position);
        holder.questionView.setText(item.question);
        holder.answerView.setText(item.answer);
        return convertView;
    }

    private class ViewHolder {
        TextView questionView;
        TextView answerView;
    }
}
