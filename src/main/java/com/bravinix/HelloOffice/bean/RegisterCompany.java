/*
 * Carries one company record as five strings: id, name, ceo, location and period. Each field stays
 * null until its setter runs, and values are stored exactly as given, with no checks or trimming.
 */
package com.bravinix.HelloOffice.bean;

/** One company of the registered-company search. */
public class RegisterCompany {

	private String id;
	private String name;
	private String ceo;
	private String location;
	private String period;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCeo(String ceo) {
		this.ceo = ceo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}
