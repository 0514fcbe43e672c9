package com.prilelor.roomhopper.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Expandable list adapter showing destinations grouped by country.
 */
public class DestinationListAdapter extends BaseExpandableListAdapter {

    /**
     * The list actually displayed, which filterData rebuilds.
     */
    private ArrayList<Country> countryList;
    /**
     * The unfiltered list that every filter starts from. Both lists are new copies of the caller's
     * list, so later changes to that list are not seen here.
     */
    private ArrayList<Country> originalCountryList;
    private Context context;

    /**
     * DestinationListAdapter
     *
     * @param context        The context we use to hold our list
     * @param countryList    The country list
     */
    public DestinationListAdapter(Context context, ArrayList<Country> countryList) {
        this.context = context;
        this.countryList=new ArrayList<Country>();
        this.countryList.addAll(countryList);
        this.originalCountryList=new ArrayList<Country>();
        this.originalCountryList.addAll(countryList);
    }

    /**
     * Returns the Destination object at given position
     *
     * @param groupPosition The position of the item in the list view
     * @param childPosition The position of the item in each category
     * @return The Destination object
     * @see Destination
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<Destination> destinationList = countryList.get(groupPosition).getDestinationArrayList();
        return destinationList.get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Get child view , will be shown in expandable list view
     * @param groupPosition The position of the item in the expandable list
     * @param childPosition The position of the item in each category
     * @param isLastChild   Whether the child is the last one in its group
     * @param view          The original view, can be null
     * @param viewGroup     The view main group (list)
     * @return The destination row view
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        Destination destination = (Destination) this.getChild(groupPosition, childPosition);
        // A recycled row is reused when one is given, so a new row is inflated only when view is
        // null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.child_row, null);
        }

        TextView destinationName = (TextView)view.findViewById(R.id.destinationName);
        TextView destinationHotelCount = (TextView)view.findViewById(R.id.countHotelDestination);
        TextView destinationCode = (TextView)view.findViewById(R.id.destinationCode);

        destinationName.setText(destination.getName().trim());
        // The count is formatted with UK grouping, so 12345 shows as "12,345".
        // DestinationsChooserActivity.selectDestination strips the commas to parse it back, so the
        // two formats must stay in step.
        destinationHotelCount.setText(NumberFormat.getNumberInstance(Locale.UK).format(destination.getHotelCount()));
        destinationCode.setText(destination.getCode().trim());
        // Load country name hidden will be used later
        TextView tv = (TextView)view.findViewById(R.id.countryNameHidden);
        // The row carries the country name in a hidden view so that the click handler can read it
        // from the row alone.
        tv.setText(destination.getCountry());
        return view;

    }

    /**
     * Get group, returns the country at the given position
     *
     * @param groupPosition The position of the item in the expandable list
     * @return The country
     */
    @Override
    public Object getGroup(int groupPosition) {
        return this.countryList.get(groupPosition);
    }

    /**
     * Get group count
     *
     * @return The group (country) count
     */
    @Override
    public int getGroupCount() {
        return this.countryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Destination> destinationList = countryList.get(groupPosition).getDestinationArrayList();
        return destinationList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        Country country = (Country) this.getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.country_row, null);
        }
        TextView heading = (TextView) convertView.findViewById(R.id.countryName);
        heading.setText(country.getName().trim());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Get child selectable status
     *
     * @param groupPosition The position of the item on the expandable list
     * @param childPosition The position of the item in each category
     * @return Always true
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void filterData(String query){

        // Matching is a case-insensitive substring test on the destination name. An empty query
        // restores every country.
        query=query.toLowerCase();
        countryList.clear();

        if(query.isEmpty()){
            countryList.addAll(originalCountryList);
        } else{


            for (Country c: originalCountryList) {
                ArrayList<Destination> destinationArrayList = c.getDestinationArrayList();


                ArrayList<Destination> newList = new ArrayList<Destination>();
                for(Destination destination: destinationArrayList){
                    if(destination.getName().toLowerCase().contains(query)){
                        newList.add(destination);
                    }
                }
                // Countries with no match are left out. A match is copied into a new Country
                // holding only the matching destinations, so the original lists are never altered.
                if(newList.size()>0){
                    Country ncountry = new Country(c.getName(),newList);
                    countryList.add(ncountry);

                }
            }

        }

        // Without this the list view keeps drawing the old groups.
        notifyDataSetChanged();

    }

}
