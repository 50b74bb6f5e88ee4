/*
 * Binds a mixed list of section headers and LogModel entries, inflating a new view on every call
 * instead of reusing convertView. Section items show their title in a section layout. Log items
 * use one of two row layouts picked by tab, filled with date, category, domain and a red blocked
 * action for tab 0, or with labelled updated time and category otherwise. Any exception while
 * building a log row is printed, and the method returns whatever v holds at that point.
 */
package com.solletor.barcindia.android.ekometer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.models.Item;
import com.solletor.barcindia.android.ekometer.models.LogModel;
import com.solletor.barcindia.android.ekometer.models.SectionItem;

import java.util.ArrayList;

public class LogModelAdaptorNew extends ArrayAdapter<Item> {

	private Context mContext;
	private int resource;
	private ArrayList<Item> result;
	int num = 0;
    int tab;
    public static String lastDateInterval = "";
    public static int lastpos = 0;
    /**
     * Fetched once in the constructor and used for every inflation in getView.
     */
    private LayoutInflater vi;

	public LogModelAdaptorNew(Context context, int resource,
            ArrayList<Item> objects, int tab) {
		super(context, resource, objects);
		mContext = context;
		this.resource = resource;
		this.result = objects;
		this.tab = tab;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return result.size();
	}

	public Item getItem(int position) {
		return result.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts as the recycled view and is returned unchanged when the item is null.
		View v = convertView;

        final Item item = getItem(position);

        if (item != null) {
            // isSection picks the cast: an Item that answers true must be a SectionItem, because a
            // ClassCastException on this branch is not caught.
            if(item.isSection())
            {

                SectionItem  si = (SectionItem)item;
                // The section layout is inflated without a parent, replacing any recycled view.
                v = vi.inflate(R.layout.custom_listview_logs_section_item, null);

                TextView sectionView = (TextView) v.findViewById(R.id.ic_custom_listview_logs_row_Day);
                sectionView.setText(si.getTitle());
            }
            else
            {
                try {
                    // A non-section Item that is not a LogModel throws here; the catch prints the
                    // exception and v stays the recycled view.
                    LogModel logItem = (LogModel)item;

                    int viewId = R.layout.custom_listview_logs_row;
                    // Every tab other than 0 takes the system-row layout and the else branch
                    // below, unlike LogModelAdaptor, which fills only tab 1.
                    if (tab !=0){
                        viewId = R.layout.custom_listview_logsystem_row;
                    }

                    v = vi.inflate(viewId, null);
                    if(tab == 0) {
                        TextView textviewDate = (TextView) v.findViewById(R.id.date);
                        TextView textviewCategory = (TextView) v.findViewById(R.id.category);
                        TextView textviewThreat = (TextView) v.findViewById(R.id.domain);
                        TextView textviewAction = (TextView)v.findViewById(R.id.action);

                        // The null checks let a layout that lacks any of these ids still bind the
                        // rest.
                        if(textviewDate != null) {
                            textviewDate.setText(logItem.getDate());
                        }
                        if(textviewCategory != null) {
                            // Unlike the tab 1 branch and LogModelAdaptor, category and domain are
                            // set here without a label prefix.
                            textviewCategory.setText(logItem.getCategory());
                        }
                        if(textviewThreat != null) {
                            textviewThreat.setText(logItem.getDomain());
                        }
                        if(textviewAction != null) {
                            textviewAction.setText("Action: Blocked");
                            textviewAction.setTextColor(Color.RED);
                        }
                    }else {
                        // The layout chosen for nonzero tabs is searched for the updated and
                        // category ids; any absent id is skipped.
                        TextView textviewUpdated = (TextView) v.findViewById(R.id.updated);
                        TextView textviewCategory = (TextView) v.findViewById(R.id.category);
                        if (textviewUpdated != null) {
                            textviewUpdated.setText("Updated: " + logItem.getUpdate());
                        }
                        if (textviewCategory != null) {
                            textviewCategory.setText("Category: " + logItem.getCategory());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

	    // convertView comes back only for a null item, or when the log branch fails before
	    // inflating.
	    return v;

	}

	  /**
	   * Looks each child view up on first request and keeps it for later calls; an id missing from
	   * the layout yields null and is looked up again next time.
	   */
	  class ViewHolder {
		ImageView icon;
	    TextView date = null;
	    TextView category = null;
        TextView domain = null;
        TextView action = null;
        TextView update = null;
        LinearLayout ll_day = null;
        TextView textDate = null;

	    View base;

	    public ViewHolder(View base) {
	      this.base=base;
	    }
	    
	    public LinearLayout getLl_day() {
            if(ll_day==null){
                ll_day = (LinearLayout) base.findViewById(R.id.linear_lineday);
            }
            return ll_day;
        }
        public TextView getTextDate() {
            if(textDate==null){
                textDate = (TextView) base.findViewById(R.id.ic_custom_listview_logs_row_Day);
            }
            return textDate;
        }
	    public ImageView getIcon() {
	        if(icon==null){
	        	icon = (ImageView) base.findViewById(R.id.ic_faq_icons);	
	        }
	        return icon;
	    }
        
        public TextView getDate(){
        	if (date ==null) {
        		date = (TextView) base.findViewById(R.id.date);
            }
            return  date;
        }
        
        public TextView getDomain(){
        	if (domain ==null) {
        		domain = (TextView) base.findViewById(R.id.domain);
            }
            return domain;
        }

        public  TextView getCategory(){
            if (category ==null) {
                category = (TextView) base.findViewById(R.id.category);
            }
            return category;
        }

        public  TextView getAction(){
            if (action ==null) {
                action = (TextView) base.findViewById(R.id.action);
            }
            return  action;
        }
        
        public  TextView getUpdate(){
        	if (update ==null) {
        		update = (TextView) base.findViewById(R.id.updated);
            }
            return update;
        }
	  }

}
