/*
 * Supplies the rows of a three-column table of Logro records, one per list position. getView
 * reuses the table_cell_zquick layout and fills its cells with position, time and date. Odd and
 * even rows get different backgrounds. The list passed to the constructor is kept as given, so
 * getCount and getItem reflect any later changes to it once the owning view refreshes.
 */
package com.jalmeno.zquick.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeno.zquick.R;
import com.jalmeno.zquick.model.Logro;

import java.util.List;

public class LogrosTableAdapter extends BaseAdapter{

    private List<Logro> logros;

    public LogrosTableAdapter(List<Logro> logros)
    {
        this.logros = logros;
    }

    @Override
    public int getCount() {
        return logros.size();
    }

    @Override
    public Logro getItem(int position) {
        return logros.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The run id from getCorridaId serves as the row id, so rows keep a stable identity across
        // refreshes as long as the run ids differ.
        return logros.get(position).getCorridaId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has no recycled one to hand back. Otherwise
        // the old view's cells are overwritten below.
        if(convertView == null)
        {
            LayoutInflater inflater= LayoutInflater.from(parent.getContext());
            convertView= inflater.inflate(R.layout.table_cell_zquick, parent, false);
        }

        Logro logro = getItem(position);

        TextView txtCell1 = (TextView) convertView.findViewById(R.id.txtCell1);
        // Position is shown only when above zero, and cleared otherwise for a recycled row. It is
        // turned into text first because TextView.setText(int) reads an int as a string resource id.
        if (logro.getPosicion() > 0)
            txtCell1.setText(String.valueOf(logro.getPosicion()));
        else
            txtCell1.setText("");

        TextView txtCell2 = (TextView) convertView.findViewById(R.id.txtCell2);
        txtCell2.setText(logro.getTiempo());

        TextView txtCell3 = (TextView) convertView.findViewById(R.id.txtCell3);
        txtCell3.setText(logro.getFecha());

        // Both branches set a colour because a recycled view keeps the background of its previous
        // row. For example, position 3 gives 3 % 2 = 1 and is shaded light gray, while position 4
        // gives 0 and is white.
        if (position % 2 == 1)
        {
            convertView.setBackgroundColor(Color.argb(255, 230, 231, 232));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }
}
