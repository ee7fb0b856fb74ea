/*
 * List adapter for question rows in which at most one answer is open at a time, tracked by
 * currentItem (-1 when none is open). A tap changes currentItem and redraws every row, so the old
 * answer hides as the new one shows.
 */
package cn.com.syretix.anyscope.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.syretix.anyscope.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row a question; tapping a question shows its answer and hides the one shown before.
 */
public class OneExpandAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> list;
    private int currentItem = -1;

    public OneExpandAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
        }
        TextView question = convertView.findViewById(R.id.question);
        TextView answer = convertView.findViewById(R.id.answer);
        question.setText(list.get(position).get("question"));
        answer.setText(list.get(position).get("answer"));
        // Set on every bind because rows are recycled; without it a reused row would keep the
        // previous row's answer visibility.
        answer.setVisibility(position == currentItem ? View.VISIBLE : View.GONE);
        // A new listener on each bind keeps the captured position matched to the row now shown.
        // Example: tap row 2, then row 5, and currentItem goes from 2 to 5 and row 2 closes;
        // tapping row 5 again sets it to -1.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a second tap on the open question closes it
                currentItem = (currentItem == position) ? -1 : position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
