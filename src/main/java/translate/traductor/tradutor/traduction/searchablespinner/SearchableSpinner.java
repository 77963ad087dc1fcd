/*
 * Replaces a Spinner's drop-down with a searchable single-choice dialog. performClick copies the
 * adapter's items as strings and builds a dialog with an EditText above a ListView, which shows a
 * filterable copy of those strings and marks the entry at sel. Typing filters the copy, and after
 * each filter pass the list's check moves to the row where the marked name now sits. A tap maps
 * the filtered row back to its index in the full list, selects that index on the spinner and
 * stores it in sel, so the next dialog marks it.
 */
package translate.traductor.tradutor.traduction.searchablespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose click opens a dialog in place of the drop-down: a search field above the
 * adapter's items, filtered as one types. Tapping an item selects it and closes the dialog.
 */
public class SearchableSpinner extends Spinner {

    /**
     * Read each time the dialog is built, so a change applies from the next click on.
     */
    private String title, positiveButton;
    /** The position the dialog marks as the current one. */
    private int sel = -1;

    /**
     * Only the attribute-set constructor is declared, so the view is made by inflating a layout.
     */
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    /**
     * Also called from the tap handler; a selection made through setSelection alone leaves sel
     * unchanged, so the dialog would still mark the older item.
     */
    public void setSel(int sel) {
        this.sel = sel;
    }

    @Override
    public boolean performClick() {
        // Snapshot of the adapter's items as text; it is never filtered and gives the index space
        // that taps are mapped back into.
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            names.add(String.valueOf(getAdapter().getItem(i)));
        }
        // The name to mark; null when sel is -1 or past the end, e.g. sel 5 with 3 items.
        final String current = sel >= 0 && sel < names.size() ? names.get(sel) : null;
        // Filtering changes only what this adapter shows, while names keeps the full order, so a
        // row from a filtered list is later looked up by its text.
        final ArrayAdapter<String> items = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice, new ArrayList<>(names));
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(items);
        // Marks the current name so the user sees which item is chosen.
        list.setItemChecked(items.getPosition(current), true);
        final EditText search = new EditText(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        // show() returns the dialog so the tap handler can dismiss it; a positive button with a
        // null listener simply closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveButton, null)
                .show();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's filter runs off the main thread and reports later; it keeps items
                // whose text, or a word of it, starts with the typed prefix ignoring case, so
                // "fre" keeps "French".
                items.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Rows shift after filtering, so the old check is cleared and placed again
                        // at the marked name's new row.
                        list.clearChoices();
                        list.setItemChecked(items.getPosition(current), true);
                    }
                });
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows of the filtered list, so it is turned into a full-list
                // index by name: after typing "fre", row 0 is "French", and French's index in
                // names is what the spinner selects.
                setSelection(names.indexOf(items.getItem(position)));
                // Reads the position back so the next dialog marks this item.
                setSel(getSelectedItemPosition());
                dialog.dismiss();
            }
        });
        // Returns true without calling Spinner's own performClick, so the system drop-down never
        // opens.
        return true;
    }
}
