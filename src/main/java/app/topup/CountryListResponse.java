/*
 * Country-list reply holder; both fields start non-null, so a parser can fill them directly.
 */
package app.topup;

import java.util.ArrayList;

public class CountryListResponse{
	public String password="";
	public ArrayList <IdLabel> countries;
	
	public CountryListResponse(){
		countries= new ArrayList <IdLabel>();
	}
}
