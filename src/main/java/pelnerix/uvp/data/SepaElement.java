/*
 * Holds one participant's payment data: identity and address, mandate and account details, and
 * four amounts from which the outstanding amount is derived. The text fields start with a value,
 * so they are not null unless a setter stores null. The payment date has no default and stays null
 * until it is set.
 */
package pelnerix.uvp.data;

import java.util.Date;

/**
 * One participant on the payment list, with the amounts per person.
 */
public class SepaElement {
	/**
	 * Starts as "0", unlike the other text fields, which start empty.
	 */
	private String startnummer = "0";
	private String catCode = "";
	private String naam = "";
	private String adres = "";
	private String postcode = "";
	private String woonplaats = "";
	/**
	 * Null until setBetaaldatum is called.
	 */
	private Date betaaldatum;
	private String betaalOmschrijving = "";
	private String machtigingskenmerk = "";
	private String iban = "";
	private String bic = "";
	private String rekeninghouder = "";
	/**
	 * Base costs per person. This and the two surcharges below default to 0.0, and together they
	 * are what is due.
	 */
	private double kostenPP;
	private double opslagExtraKostenPP;
	private double opslagGeenSbnLid;
	/**
	 * The amount already paid, subtracted in getOpenstaandBedrag.
	 */
	private double betaalBedrag;

	/**
	 * What is due (costs and surcharges) less what was paid.
	 */
	public double getOpenstaandBedrag() {
		// Example: costs 25.0, late surcharge 5.0, non-member surcharge 2.5 and paid 20.0 give
		// 12.5. A negative result means more was paid than is due.
		return kostenPP + opslagExtraKostenPP + opslagGeenSbnLid - betaalBedrag;
	}

	public String getStartnummer() { return startnummer; }
	public void setStartnummer(String startnummer) { this.startnummer = startnummer; }
	public String getCatCode() { return catCode; }
	public void setCatCode(String catCode) { this.catCode = catCode; }
	public String getNaam() { return naam; }
	public void setNaam(String naam) { this.naam = naam; }
	public String getAdres() { return adres; }
	public void setAdres(String adres) { this.adres = adres; }
	public String getPostcode() { return postcode; }
	public void setPostcode(String postcode) { this.postcode = postcode; }
	public String getWoonplaats() { return woonplaats; }
	public void setWoonplaats(String woonplaats) { this.woonplaats = woonplaats; }
	public Date getBetaaldatum() { return betaaldatum; }
	public void setBetaaldatum(Date betaaldatum) { this.betaaldatum = betaaldatum; }
	public String getBetaalOmschrijving() { return betaalOmschrijving; }
	public void setBetaalOmschrijving(String betaalOmschrijving) { this.betaalOmschrijving = betaalOmschrijving; }
	public String getMachtigingskenmerk() { return machtigingskenmerk; }
	public void setMachtigingskenmerk(String machtigingskenmerk) { this.machtigingskenmerk = machtigingskenmerk; }
	public String getIban() { return iban; }
	public void setIban(String iban) { this.iban = iban; }
	public String getBic() { return bic; }
	public void setBic(String bic) { this.bic = bic; }
	public String getRekeninghouder() { return rekeninghouder; }
	public void setRekeninghouder(String rekeninghouder) { this.rekeninghouder = rekeninghouder; }
	public double getKostenPP() { return kostenPP; }
	public void setKostenPP(double kostenPP) { this.kostenPP = kostenPP; }
	public double getOpslagExtraKostenPP() { return opslagExtraKostenPP; }
	public void setOpslagExtraKostenPP(double opslagExtraKostenPP) { this.opslagExtraKostenPP = opslagExtraKostenPP; }
	public double getOpslagGeenSbnLid() { return opslagGeenSbnLid; }
	public void setOpslagGeenSbnLid(double opslagGeenSbnLid) { this.opslagGeenSbnLid = opslagGeenSbnLid; }
	public double getBetaalBedrag() { return betaalBedrag; }
	public void setBetaalBedrag(double betaalBedrag) { this.betaalBedrag = betaalBedrag; }
}
