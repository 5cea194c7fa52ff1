/*
 * Parses a location reply into an integer status and two lists of city names, one for every city
 * and one for hot cities. Each string in the allCities and hotCities arrays is wrapped in a
 * SortModel that carries only its name. The constructor does all the parsing, and the getters
 * return the lists it built.
 */
package com.brirenia.chinaselfstorage.api.response.location;

import ab.sortlistview.SortModel;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationResponse extends APIResponse{
	
	private List<SortModel> cityDataList;//所有的城市列表
	private List<SortModel> hotCityDataList;//热点城市列表
	

	public LocationResponse(String result)throws Exception {
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// A missing key or an empty array leaves the matching list null rather than empty, so
		// callers of either getter must check for null.
		if(object.has("allCities")){
			JSONArray array = object.getJSONArray("allCities");
			if(array!=null&&array.length()>0){
				cityDataList = new ArrayList<SortModel>();
				for(int i=0;i<array.length();i++){
					SortModel data = new SortModel();
					data.setName(array.getString(i));
					cityDataList.add(data);
				}
			}
		}
		if(object.has("hotCities")){
			JSONArray array = object.getJSONArray("hotCities");
			if(array!=null&&array.length()>0){
				hotCityDataList = new ArrayList<SortModel>();
				for(int i=0;i<array.length();i++){
					SortModel data = new SortModel();
					data.setName(array.getString(i));
					hotCityDataList.add(data);
				}
			}
		}
	}

	public List<SortModel> getHotCityDataList() {
		return hotCityDataList;
	}

	public List<SortModel> getCityDataList() {
		return cityDataList;
	}

}
