/*
 * Keeps one user id string, empty until set, in a lazily created shared instance; setP6Id can
 * replace that instance or clear it.
 */
package com.symetor.hce.PBOCHCE.db;

public class UserP6IdHelper {
	
	
	public static UserP6IdHelper P6Id;
	
	String UserP6Id ="";
	
	

	public static UserP6IdHelper getInstance(){
		if (P6Id == null){
			P6Id = new UserP6IdHelper();
		}
		return P6Id;
	}



	public String getUserP6Id() {
		return UserP6Id;
	}



	public void setUserP6Id(String userP6Id) {
		UserP6Id = userP6Id;
	}



	public UserP6IdHelper getP6Id() {
		return P6Id;
	}



	public void setP6Id(UserP6IdHelper p6Id) {
		P6Id = p6Id;
	}
	
}
