/*
 * A spinner adapter whose drop-down list draws the first few entries, at most three, with the
 * suggested-row layout and the rest with the plain row layout. The closed spinner keeps the
 * ArrayAdapter's own view, built from the layout passed to the constructor.
 */
package translate.traductor.tradutor.traduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class LanguageSuggestionAdapter extends ArrayAdapter<String>{

    String[] items ;
    boolean suggestionsEnabled = true;
    Context context;
    int suggestedCount;

    public LanguageSuggestionAdapter(Context context, int simpleSpinnerItem, String[] items, int numberSuggestion) {
        super(context, simpleSpinnerItem, items);
        this.context = context;
        // Caps the highlighted rows at three: numberSuggestion 5 gives 3, 2 gives 2, and 0 or less
        // gives none.
        if(numberSuggestion < 3) suggestedCount = numberSuggestion;
        else suggestedCount = 3;
        this.items = items;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createRow(position, convertView, parent);
    }

    public View createRow(int position, View convertView, ViewGroup parent) {
        View row;
        // A fresh row is inflated on every call and convertView is not reused, so a recycled row
        // of the other layout can never be handed back.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (position < suggestedCount) {
            row = inflater.inflate(R.layout.spinner_custom_row_suggested, parent, false);
        } else {
            row = inflater.inflate(R.layout.spinner_custom_row, parent, false);
        }

        TextView t1 = (TextView) row.findViewById(R.id.textV1);
        t1.setText(items[position]);
        return row;
    }

}
