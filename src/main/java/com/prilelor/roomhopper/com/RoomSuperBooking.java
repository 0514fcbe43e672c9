/*
 * Pairs a passenger name with the Room booked for them, with two getters that return the same
 * room.
 */
package com.prilelor.roomhopper.com;

public class RoomSuperBooking {

	private String passengerName;
	private Room currentRoomObject;
	
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	
	public Room getCurrentRoomObject() {
		return currentRoomObject;
	}
	
	public Room getCurrentRoom(){
		return this.currentRoomObject;
	}
	
	public void setCurrentRoomObject(Room currentRoomObject) {
		this.currentRoomObject = currentRoomObject;
	}
	
	@Override
	public String toString() {
		// Needs a room set, because it reads that room's guest name.
		return "RoomSuperBooking{"+"passengerName='" + passengerName +  '\'' + ", roomToBook="+this.currentRoomObject.getGuest_full_name()+'}';
	}
}
