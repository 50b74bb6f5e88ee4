/*
 * Binds LogModel entries to row views, reusing recycled rows through a ViewHolder stored in each
 * view's tag. With tab 0, a row shows date, category, domain, a fixed red blocked action and a day
 * header chosen by showHeader. With tab 1, it shows updated time and category. showHeader
 * remembers the last drawn position and day in static fields that every instance shares, and the
 * constructor resets them.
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
import com.solletor.barcindia.android.ekometer.models.LogModel;
import com.solletor.barcindia.android.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogModelAdaptor extends ArrayAdapter<LogModel> {

	private Context mContext;
	private int resource;
	private ArrayList<LogModel> result;
	int num = 0;
    int tab;
    /**
     * Day, as yyyy-MM-dd, of the row last passed to showHeader; it is static, so draws or the
     * constructor of any instance change it.
     */
    public static String lastDateInterval = "";
    /**
     * Position of the row last passed to showHeader, used to tell downward from upward scrolling.
     */
    public static int lastpos = 0;

	public LogModelAdaptor(Context context, int resource,
            ArrayList<LogModel> objects,int tab) {
		super(context, resource, objects);
		mContext = context;
		this.resource = resource;
		this.result = objects;
		this.tab = tab;
        // Clears the shared state so a fresh list starts with no remembered day or position.
        this.lastDateInterval = "";
        this.lastpos = 0;
	}

	public int getCount() {
		return result.size();
	}

	public LogModel getItem(int position) {
		return result.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		final LogModel profilevalue = getItem(position);

        // Only newly inflated rows get a holder; recycled views bring theirs in the tag, keeping
        // the views it already found.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(resource, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }     

        // Tab values other than 0 or 1 bind nothing, leaving whatever text the inflated or
        // recycled row already had.
        if(tab == 0) {

            showHeader(holder,profilevalue,position,v.getTag());

            TextView textviewDate = holder.getDate();
            textviewDate.setText(profilevalue.getDate());

            TextView textviewCategory = holder.getCategory();
            textviewCategory.setText("Category: "+profilevalue.getCategory());

            TextView textviewThreat = holder.getDomain();
            textviewThreat.setText("Domain: "+profilevalue.getDomain());

            TextView textviewAction = holder.getAction();
            textviewAction.setText("Action: Blocked");
            textviewAction.setTextColor(Color.RED);
        }
        if(tab == 1) {
            TextView textviewUpdated = holder.getUpdate();
            textviewUpdated.setText("Updated: "+profilevalue.getUpdate());

            TextView textviewCategory = holder.getCategory();
            textviewCategory.setText("Category: "+profilevalue.getCategory());
        }

	    return v;

	}

    public void showHeader(ViewHolder holder,LogModel profilevalue, int position,Object Tag){

        LinearLayout ll_day = holder.getLl_day();
        TextView date = holder.getTextDate();

        String headerValue="";
        // A new SimpleDateFormat is built on each call and formats the current day with the
        // default time zone and locale.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String today = sdfDate.format(now);
        String todayDate = Utility.formateDateFromstring("yyyy-MM-dd", "yyyy-MM-dd", today);

        // Cuts the row's yyyy-MM-dd HH:mm:ss timestamp down to its day so it can be compared with
        // today and with other rows.
        String formatedTodaynew = Utility.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",profilevalue.getDate());
        if(todayDate.equals(formatedTodaynew)){
            headerValue = "Today";
        }
        else {
            // Rows from earlier days get the MMM dd,yyyy form; this reads the same row as
            // profilevalue.
            String currDate = Utility.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMM dd,yyyy", result.get(position).getDate());
            headerValue = currDate;
        }

        // Scrolling back up or redrawing the same row: compare with the previous row instead of
        // the last shown one
        if(position <= lastpos){
            // Position 0 has no row above it, so it always shows its header.
            if(position <=0 ) {
                date.setText(headerValue);
                ll_day.setVisibility(View.VISIBLE);
            }
            else {
                // Compares with the row above in the data rather than with the last drawn row, so
                // the result does not depend on draw order.
                String lastDatenew = Utility.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", result.get(position - 1).getDate());
                String currDate = Utility.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", result.get(position).getDate());

                if (!lastDatenew.equalsIgnoreCase(currDate)) {
                    date.setText(headerValue);
                    ll_day.setVisibility(View.VISIBLE);
                } else {
                    ll_day.setVisibility(View.GONE);
                }
            }
        }
        else {
            // Moving down: show a header only when the day differs from the last row drawn. On
            // the first call lastDateInterval is "", so the header shows.
            if (!lastDateInterval.equalsIgnoreCase(formatedTodaynew)){
                date.setText(headerValue);
                ll_day.setVisibility(View.VISIBLE);
            }else {
                ll_day.setVisibility(View.GONE);
            }
        }

        // Saved after every call. Drawing row 5 after row 4 takes the downward branch and compares
        // with row 4's day, while drawing row 3 after row 5 compares row 3 with row 2.
        lastpos = position;
        lastDateInterval = formatedTodaynew;
    }

	  /**
	   * Caches one row's child views. Each getter runs findViewById once and returns the stored
	   * reference after that, or null if the layout has no such id, in which case the next call
	   * looks again.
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
