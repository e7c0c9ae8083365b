package com.sybezo.regen;

/**
 * A webcam from res/xml/cams.xml: its title and the address of its image.
 */
public class Cam {
	private String name = "";
	private String adress = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}
}
