/*
 * Supplies the rows of a three-column ranking table from a list of RankingItem, showing position,
 * name and time in the same table_cell_zquick layout used for logros. Rows alternate between light
 * gray and white. The list is held by reference, so its later contents are what getCount and
 * getView see.
 */
package com.jalmeno.zquick.adapters;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeno.zquick.R;
import com.jalmeno.zquick.model.RankingItem;

import java.util.List;

public class RankingTableAdapter extends BaseAdapter{

    private List<RankingItem> ranking;

    public RankingTableAdapter(List<RankingItem> ranking)
    {
        this.ranking = ranking;
    }

    @Override
    public int getCount() {
        return ranking.size();
    }

    @Override
    public RankingItem getItem(int pos) {
        return ranking.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell ranking entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            LayoutInflater inflater= LayoutInflater.from(parent.getContext());
            convertView= inflater.inflate(R.layout.table_cell_zquick, parent, false);
        }

        RankingItem item = getItem(position);

        // Writes one info log line per bound row, each time a row scrolls into view.
        Log.i("Ranking", "pos: " + item.getPosition() + " name: " + item.getName());

        TextView txtCell1 = (TextView) convertView.findViewById(R.id.txtCell1);
        // The int is converted to text because setText with an int argument would look it up as a
        // resource id.
        txtCell1.setText(String.valueOf(item.getPosition()));

        TextView txtCell2 = (TextView) convertView.findViewById(R.id.txtCell2);
        txtCell2.setText(item.getName());

        TextView txtCell3 = (TextView) convertView.findViewById(R.id.txtCell3);
        txtCell3.setText(item.getTime());

        // Odd positions are gray and even ones white. Both are set because recycled views keep
        // their old background.
        if (position % 2 == 1)
        {
            convertView.setBackgroundColor(Color.argb(255, 230, 231, 232));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }
}
