package app.topup;

import java.util.ArrayList;

public class CountryListResponse{
	public String password="";
	public ArrayList <IdNamePair> countries;
	
	public CountryListResponse(){
		countries= new ArrayList <IdNamePair>();
	}
}
