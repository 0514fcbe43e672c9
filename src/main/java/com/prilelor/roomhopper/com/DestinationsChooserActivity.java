package com.prilelor.roomhopper.com;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class will provide the feature to user to select their destination for hotel.
 *
 * @see DestinationListAdapter
 */
public class DestinationsChooserActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener{

    private DestinationListAdapter listAdapter;
    private ExpandableListView destinationListView;
    private ArrayList<Country> countryArrayList = new ArrayList<Country>();
    private ArrayList<Country> countryArrayList_original;
    private SearchView search;
    User currentUser;
    String destinationCode;
    String destinationName;

    /**
     * sets up the search view and the destination list
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destinations_chooser);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) findViewById(R.id.search_place);
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);

        destinationListView = (ExpandableListView)findViewById(R.id.listView);
        // The adapter starts with no countries. Data is loaded only through displayList.
        listAdapter = new DestinationListAdapter(this, countryArrayList);
        destinationListView.setAdapter(listAdapter);
        this.currentUser  = (User)getIntent().getSerializableExtra("CURRENT_USER");
        //fill current Destination object
        if(this.currentUser.getLastDestinationSelected() == null) {
            destinationName = "Current position";
            // With nothing remembered, the label "Current position" and the code "-1" are used as
            // placeholders.
            destinationCode = "-1";
        }
        else {
            destinationName = this.currentUser.getLastDestinationSelected().getName();
            destinationCode = this.currentUser.getLastDestinationSelected().getCode();
           //set place to searchView
           search.setQuery(destinationName,true);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_destinations_chooser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * method will expand all items
     */
    private void expandAll(){
        // Every group is expanded so that matches show without extra taps.
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            destinationListView.expandGroup(i);
    }

    /**
     * method will prepare and setup the listView
     */
    private void displayList() {
        // A fresh adapter holding all countries is built on each call, and the caller then narrows
        // it with filterData.
        loadSomeData();

        destinationListView = (ExpandableListView)findViewById(R.id.listView);
        listAdapter = new DestinationListAdapter(this, countryArrayList);
                destinationListView.setAdapter(listAdapter);
    }

    /**
     * this method will load the data
     */
    private void loadSomeData() {
        countryArrayList = this.parseFile();

    }

    /**
     * this method will parse the xml file unless it was already parsed
     * @return the countries with destinations we have
     */
    private ArrayList<Country> parseFile() {
        // The XML is parsed at most once per activity instance. If parsing throws, the empty list
        // created below stays cached, so later calls return it without trying again.
        if (this.countryArrayList_original != null) {
            return this.countryArrayList_original;
        }
        this.countryArrayList_original = new ArrayList<>();
        AllDestinationXmlParser allDestinationXmlParser = new AllDestinationXmlParser();
        try {
            this.countryArrayList_original = allDestinationXmlParser.readDataFromXML(getBaseContext());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.countryArrayList_original;

    }

    /**
     * send the result to previous activity
     *
     * @param view
     */
    public void selectDestination(View view){
        TextView tv = (TextView) view.findViewById(R.id.destinationCode) ;
        String destinationCode = tv.getText().toString();

        tv = (TextView) view.findViewById(R.id.destinationName) ;
        String destinationName = tv.getText().toString();

        tv  =(TextView) view.findViewById(R.id.countHotelDestination) ;
        // the count is shown with UK grouping separators
        Double hotelCount = Double.parseDouble(tv.getText().toString().replace(",", ""));

        tv  =(TextView) view.findViewById(R.id.countryNameHidden) ;

        Destination toSet = new Destination(destinationCode, destinationName ,hotelCount);
        toSet.setCountry(tv.getText().toString());
        this.currentUser.setLastDestinationSelected(toSet);

        // The updated user is sent back on this activity's own intent under "ResultMessage".
        getIntent().putExtra("ResultMessage", this.currentUser);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * search event (on close view)
     *
     * @return
     */
    @Override
    public boolean onClose() {
        listAdapter.filterData("");
        expandAll();
        return false;
    }

    /**
     * search event when pressing the search button
     *
     * @param s given query
     * @return
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        listAdapter.filterData(s);
        expandAll();
        return false;
    }

    /**
     * search event on query change , it will display the destinations list if not yet displayed
     *
     * @param s given query
     * @return
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // A query of only whitespace counts as empty.
        if(!s.trim().isEmpty()) {
            displayList();
        }

        else {

            // An empty query swaps in an empty adapter, so nothing is listed and filterData below
            // has nothing to restore.
            countryArrayList = new ArrayList<Country>();
            listAdapter = new DestinationListAdapter(this, countryArrayList);
            destinationListView.setAdapter(listAdapter);


        }

        // This runs on whichever adapter is current, either the full one from displayList or the
        // empty one.
        listAdapter.filterData(s);
        expandAll();
        return false;
    }


}
