/*
 * Holds a snapshot of a Bluetooth device (name, address, type, bond state) plus values the app
 * sets itself: SEID, an online flag, a signal value and a provider string. It is serializable so
 * it can be stored or passed between components. Identity rests on the address alone, since equals
 * and hashCode both use only that field. getName ignores the stored name and returns fixed text,
 * while getShowText does use the stored name.
 */
package com.symetor.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.Serializable;

public class BlueDevice implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private int type;
	private int bondState;
	private String SEID;
	private boolean isOnline;//是否在线
	private int signalIntensity;//功率
	private String deviceProvider;
	
	public String getDeviceProvider() {
		return deviceProvider;
	}

	public void setDeviceProvider(String deviceProvider) {
		this.deviceProvider = deviceProvider;
	}

	public int getSignalIntensity() {
		return signalIntensity;
	}

	public void setSignalIntensity(int signalIntensity) {
		this.signalIntensity = signalIntensity;
	}

	public BlueDevice(){
		
	}
	/**
	 * Copies the four values once at construction, so later changes on the platform device object
	 * are not reflected here.
	 */
	public BlueDevice(BluetoothDevice device){
		name = device.getName();
		address = device.getAddress();
		type = device.getType();
		bondState=device.getBondState();
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	

	public int getBondState() {
		return bondState;
	}
	public void setBondState(int bondState) {
		this.bondState = bondState;
	}
	
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public String getShowText(){
		String out = "";
		if(!TextUtils.isEmpty(name)){
			out += (name+"　　");
		}
		out += address;
		out += "　"+type;
		return out;
	}
	
	public String getName(){
		return "龙米手环";
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (getClass() != obj.getClass())
			return false;
		BlueDevice other = (BlueDevice) obj;
		// Only the address decides equality, so name, type, SEID and the other fields are ignored.
		if (!this.getAddress().equals(other.getAddress()))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		// Hashes the same single field equals compares, keeping the two consistent, and maps a
		// null address to 0.
		return address == null ? 0 : address.hashCode();
	}
	public String getSEID() {
		return SEID;
	}
	public void setSEID(String sEID) {
		SEID = sEID;
	}
	
	
}
