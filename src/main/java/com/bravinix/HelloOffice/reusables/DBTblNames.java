/*
 * Lists local table names; each constant keeps its name text and toString returns it, so
 * concatenation yields that text.
 */
package com.bravinix.HelloOffice.reusables;

public enum DBTblNames {
	
	Ranking("Ranking"),
	WeeklyAdmin("WeeklyAdmin"),
	GroupDetailWithEmployee("GroupDetailWithEmployee"),
	ServiceRecord("ServiceRecord"),
	ShopTable("ShopTable"),
	Localisation("Localisation");
	
	private String tblName = "";
	private DBTblNames(String nameofTbl){
		tblName = nameofTbl;
	}
	
	public String toString(){
		return tblName;
	}

	
}
