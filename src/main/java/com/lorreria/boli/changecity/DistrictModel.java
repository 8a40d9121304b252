package com.lorreria.boli.changecity;

/**
 * A district of the address picker: its name and its postcode.
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}
}
