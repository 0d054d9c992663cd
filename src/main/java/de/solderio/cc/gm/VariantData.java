/*
 * Plain holder pairing a type string with a weight string, both public and mutable.
 */
package de.solderio.cc.gm;

class VariantData {
	public String type;
	public String weight;
	
	public VariantData(String _type, String _weight) {
		type = _type;
		weight = _weight;
	}
}
