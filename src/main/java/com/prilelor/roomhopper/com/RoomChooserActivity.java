/*
 * Screen where the user picks the number of rooms, adults and children with plus and minus
 * buttons, each count bounded by fixed limits. It reads a User from the "CURRENT_USER" extra, or
 * from saved state after recreation, and mirrors that user's three counts into fields. Each button
 * handler changes one count, refreshes its label and button states, and writes the count back to
 * the User. done and the home menu item return the User under "ResultMessage" with RESULT_OK and
 * close the screen.
 */
package com.prilelor.roomhopper.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RoomChooserActivity extends ActionBarActivity {


    /**
     * Allowed ranges are rooms 1 to 3, adults 1 to 4 and children 0 to 3; the add and sub handlers
     * never step outside them.
     */
    protected static final int LIMIT_MAX_ADULT_SELECTION=4
            ,LIMIT_MAX_CHILD_SELECTION=3
            ,LIMIT_MAX_ROOM_SELECTION=3
            ,LIMIT_MIN_ADULT_SELECTION=1
            ,LIMIT_MIN_CHILD_SELECTION=0
            ,LIMIT_MIN_ROOM_SELECTION=1;
    /**
     * These mirror the counts on currentUser; every change updates both, so the User returned as
     * the result matches what is shown.
     */
    protected int currentRoomSelection,currentAdultSelection, currentChildSelection;
    protected User currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(false);
        setContentView(R.layout.activity_room_choose);
        // The launching intent must carry a User under "CURRENT_USER", since its counts are read
        // straight after.
        currentUser = (User) getIntent().getSerializableExtra("CURRENT_USER");
        // A recreated screen keeps the counts changed so far.
        if (savedInstanceState != null) currentUser = (User) savedInstanceState.getSerializable("CURRENT_USER");
        currentRoomSelection=currentUser.getRoomCountSelection();
        currentAdultSelection=currentUser.getAdultCountSelection();
        currentChildSelection=currentUser.getChildCountSelection();

        updateRoomSelectionDisplay();
        updateAdultSelectionDisplay();
        updateChildSelectionDisplay();
        enableDisableButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the User with its edited counts so onCreate can restore them in place of the
        // launch extra.
        outState.putSerializable("CURRENT_USER", currentUser);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_room_choose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item returns the same result as done, then the event still reaches the
        // superclass.
        if(item.getItemId()==android.R.id.home) {
            Log.d("AhmedLog", "HOME CALL");
            Intent intent = getIntent();
            // The result is the launching intent itself, with the updated User added under
            // "ResultMessage".
            intent.putExtra("ResultMessage", currentUser);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Sets the starting button states from the counts. Only a count at its minimum or maximum
     * matches a case; a count in between, such as 2 rooms, leaves both buttons as the layout sets
     * them. After this the add and sub handlers keep the states in step.
     */
    private void enableDisableButton(){
        Button plusBtn,minusBtn;
        plusBtn=(Button)findViewById(R.id.roomCount_plus);
        minusBtn=(Button)findViewById(R.id.roomCount_minus);
        switch (currentRoomSelection){
            case LIMIT_MIN_ROOM_SELECTION :
                plusBtn.setEnabled(true);
                minusBtn.setEnabled(false);
                break;
            case LIMIT_MAX_ROOM_SELECTION:
                plusBtn.setEnabled(false);
                minusBtn.setEnabled(true);
                break;

        }
        plusBtn=(Button)findViewById(R.id.adultCount_plus);
        minusBtn=(Button)findViewById(R.id.adultCount_minus);
        switch (currentAdultSelection){
            case LIMIT_MIN_ADULT_SELECTION :
                plusBtn.setEnabled(true);
                minusBtn.setEnabled(false);
                break;
            case LIMIT_MAX_ADULT_SELECTION:
                plusBtn.setEnabled(false);
                minusBtn.setEnabled(true);
                break;

        }
        plusBtn=(Button)findViewById(R.id.childCount_plus);
        minusBtn=(Button)findViewById(R.id.childCount_minus);
        switch (currentChildSelection){
            case LIMIT_MIN_CHILD_SELECTION :
                plusBtn.setEnabled(true);
                minusBtn.setEnabled(false);
                break;
            case LIMIT_MAX_CHILD_SELECTION:
                plusBtn.setEnabled(false);
                minusBtn.setEnabled(true);
                break;

        }


    }
    private void updateAdultSelectionDisplay(){
        TextView tv=(TextView) findViewById(R.id.adultCountLabel);
        tv.setText(""+currentAdultSelection);
    }
    private void updateRoomSelectionDisplay(){
        TextView tv=(TextView) findViewById(R.id.roomCountLabel);
        tv.setText(""+currentRoomSelection);
    }
    private void updateChildSelectionDisplay(){
        TextView tv=(TextView) findViewById(R.id.childCountLabel);
        tv.setText(""+currentChildSelection);
    }
    /**
     * At 2 rooms a press raises the count to 3, the maximum, so minus is enabled and plus
     * disabled; at 3 the guard skips everything.
     */
    public void addRoom(View view){
        if(currentRoomSelection+1<=LIMIT_MAX_ROOM_SELECTION){
            currentRoomSelection++;
            updateRoomSelectionDisplay();
            ((Button)findViewById(R.id.roomCount_minus)).setEnabled(true);
            if(currentRoomSelection==LIMIT_MAX_ROOM_SELECTION){
                ((Button)findViewById(R.id.roomCount_plus)).setEnabled(false);
            }
            currentUser.setRoomCountSelection(currentRoomSelection);
        }
    }
    /**
     * Mirror of addRoom: from 2 the count drops to 1, the minimum, which disables minus and
     * re-enables plus.
     */
    public void subRoom(View view){
        if(currentRoomSelection-1>=LIMIT_MIN_ROOM_SELECTION){
            currentRoomSelection--;
            updateRoomSelectionDisplay();
            ((Button)findViewById(R.id.roomCount_plus)).setEnabled(true);
            if(currentRoomSelection==LIMIT_MIN_ROOM_SELECTION)
                ((Button)findViewById(R.id.roomCount_minus)).setEnabled(false);
            currentUser.setRoomCountSelection(currentRoomSelection);
        }
    }
    /**
     * Same pattern for adults with the limit of 4; the count is stored on the User only when it
     * changed.
     */
    public void addAdult(View view){
        if(currentAdultSelection+1<=LIMIT_MAX_ADULT_SELECTION){
            currentAdultSelection++;
            updateAdultSelectionDisplay();
            ((Button)findViewById(R.id.adultCount_minus)).setEnabled(true);
            if(currentAdultSelection==LIMIT_MAX_ADULT_SELECTION)
                ((Button)findViewById(R.id.adultCount_plus)).setEnabled(false);
            currentUser.setAdultCountSelection(currentAdultSelection);
        }
    }
    /**
     * Adults cannot go below 1, so reaching 1 disables the minus button.
     */
    public void subAdult(View view){
        if(currentAdultSelection-1>=LIMIT_MIN_ADULT_SELECTION){
            currentAdultSelection--;
            updateAdultSelectionDisplay();
            ((Button)findViewById(R.id.adultCount_plus)).setEnabled(true);
            if(currentAdultSelection==LIMIT_MIN_ADULT_SELECTION)
                ((Button)findViewById(R.id.adultCount_minus)).setEnabled(false);
            currentUser.setAdultCountSelection(currentAdultSelection);
        }
    }
    /**
     * Children step up to 3; reaching it disables the plus button.
     */
    public void addChild(View view){
        if(currentChildSelection+1<=LIMIT_MAX_CHILD_SELECTION){
            currentChildSelection++;
            updateChildSelectionDisplay();
            ((Button)findViewById(R.id.childCount_minus)).setEnabled(true);
            if(currentChildSelection==LIMIT_MAX_CHILD_SELECTION)
                ((Button)findViewById(R.id.childCount_plus)).setEnabled(false);
            currentUser.setChildCountSelection(currentChildSelection);
        }
    }
    /**
     * Children may reach 0, where the minus button is disabled.
     */
    public void subChild(View view){
        if(currentChildSelection-1>=LIMIT_MIN_CHILD_SELECTION){
            currentChildSelection--;
            updateChildSelectionDisplay();
            ((Button)findViewById(R.id.childCount_plus)).setEnabled(true);
            if(currentChildSelection==LIMIT_MIN_CHILD_SELECTION)
                ((Button)findViewById(R.id.childCount_minus)).setEnabled(false);
            currentUser.setChildCountSelection(currentChildSelection);
        }
    }
    /**
     * Returns the updated User to the caller under "ResultMessage" with RESULT_OK and closes the
     * screen.
     */
    public void done(View view){
        Intent intent = getIntent();
        intent.putExtra("ResultMessage", currentUser);
        setResult(RESULT_OK, intent);
        finish();
    }

}
