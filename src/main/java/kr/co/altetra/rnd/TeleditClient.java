/*
 * Thin front end that turns each named request into a call on a fresh Manager. The caller's
 * parameter string is passed on unchanged with a fixed command code, and the Manager's string
 * reply is returned. The only setup step is passing a property-file location to Initializer, done
 * by the one-argument constructor or by setInfoPath.
 */
package kr.co.altetra.rnd;

import kr.co.altetra.rnd.service.Manager;
import kr.co.altetra.rnd.util.Initializer;

public class TeleditClient {
	public String infoPath = "";
	/**
	 * Leaves infoPath empty and never calls Initializer.
	 */
	public TeleditClient(){}
	public TeleditClient(String infoPath) {
		this.infoPath = infoPath;
		setInfoPath(this.infoPath);
	}
	/**
	 * Goes to a static Initializer call without updating the infoPath field, so after a direct
	 * call the field can differ from the location that was passed on.
	 */
	public void setInfoPath(String infoPath) {
		Initializer.setPropertyFileLocation(infoPath);
	}
	/**
	 * Every request method builds a new Manager, so no Manager instance is reused from one call to
	 * the next.
	 */
	public String itemSend(String inputParam) {
		return new Manager().execute(inputParam, "ITEMSEND");
	}
	public String deliver(String inputParam){
		return new Manager().execute(inputParam, "DELIVER");
	}
	public String report(String inputParam) {
		return new Manager().execute(inputParam, "REPORT");
	}
	public String bill(String inputParam){
		return new Manager().execute(inputParam, "BILL");
	}
	public String confirm(String inputParam) {
		return new Manager().execute(inputParam, "CONFIRM");
	}
	public String cancel(String inputParam) {
		return new Manager().execute(inputParam, "CANCEL");
	}
	public String auth(String inputParam) {
		return new Manager().execute(inputParam, "AUTH");
	}
	public String otbill(String inputParam) {
		return new Manager().execute(inputParam, "OTBILL");
	}
	public String simDeliver(String inputParam) {
		return new Manager().execute(inputParam, "SIMDELIVER");
	}
	public String pbasOtbill(String inputPram) {
		return new Manager().execute(inputPram, "PBAS_OTBILL");
	}
	public String arsDeliver(String inputParam) {
		return new Manager().execute(inputParam, "ARS_DELIVER");
	}
	public String tarsDeliver(String inputParam) {
		return new Manager().execute(inputParam, "TARS_DELIVER");
	}
	public String pbasDeliver(String inputParam) {
		return new Manager().execute(inputParam, "PBAS_DELIVER");
	}
	public String uaapsDeliver(String inputParam) {
		return new Manager().execute(inputParam, "UAAPS_DELIVER");
	}
	public String wapDeliver(String inputParam) {
		return new Manager().execute(inputParam, "WAPDELIVER");
	}
	public String pbillDeliver(String inputParam) {
		return new Manager().execute(inputParam, "PBILL_DELIVER");
	}	
	public String hudDeliver(String inputParam) { // HUD 通知
		return new Manager().execute(inputParam, "HUD_DELIVER");
	}
	/**
	 * Sends the ARS_CHECK_REQ code rather than a code matching the method name.
	 */
	public String arsReport(String inputParam) {
		return new Manager().execute(inputParam, "ARS_CHECK_REQ");
	}
	public String simBill(String inputParam) {
		return new Manager().execute(inputParam, "SIMBILL");
	}
	public String sessionClose(String inputParam) {
		return new Manager().execute(inputParam, "SESSIONCLOSE");
	}
	public String SClient(String inputParam) {
		return new Manager().execute(inputParam, "SCLIENT");
	}
}
