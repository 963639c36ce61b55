package com.lannelor.c5hand.view.mw;

/**
 * 厂内待处理列表维修处理: MwData03Activity's screen and flow (scan a code, fill process, quantity
 * and employee, add the row, submit all rows), looking codes up with its own procedure.
 */
public class MwData04Activity extends MwData03Activity {

	@Override
	protected String lookupAction() {
		return "pro_getinfo_040604";
	}
}
