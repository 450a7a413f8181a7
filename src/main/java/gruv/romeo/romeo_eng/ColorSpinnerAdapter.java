/*
 * Supplies spinner rows whose text is tinted by position from Data.colors, with the text size
 * doubled both in the closed spinner and in its drop-down list. The constructor copies the objects
 * into items as strings, which getDropDownView reads back by position, while getView takes the
 * superclass row and only recolors and enlarges it.
 */
package gruv.romeo.romeo_eng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ColorSpinnerAdapter extends ArrayAdapter<Object> {
	
	/**
	 * Each element of objects is cast to String in the constructor, so a non-String element throws
	 * ClassCastException there.
	 */
	ArrayList<String> items = new ArrayList<String>();
	
	public ColorSpinnerAdapter(Context context, Object[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		
		for (int i = 0; i < objects.length; i++) {
			items.add((String) objects[i]);
		}
	}
	
    /**
     * A position outside Data.colors falls back to the first color; with 5 colors, position 7 gets
     * Data.colors[0].
     */
    private int colorOf(int position) {
    	return position >= 0 && position < Data.colors.length ? Data.colors[position] : Data.colors[0];
    }

	@SuppressLint("InflateParams")
	@Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so the doubling always
        // starts from the layout's default size.
        View row = inflater.inflate(R.layout.row, null);
        TextView text = (TextView) row.findViewById(R.id.spinnerTarget);
        text.setText(items.get(position));
        text.setTextColor(colorOf(position));
        float size = text.getTextSize();
        // getTextSize returns pixels, so the doubled size is set in pixels too.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 2);
        return row;
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row).setTextColor(colorOf(position));
        float size = ((TextView) row).getTextSize();
        // A reused row was doubled when it was made.
        if (convertView == null) ((TextView) row).setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 2);
        return row;
    }
	
}
