/*
 * Parses a reply that lists product type names. Each string in the productTypes array becomes a
 * PackageReceivedGoods whose only set field is the type name, and the list keeps the array's
 * order.
 */
package com.brirenia.chinaselfstorage.api.response.packagereceived;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageReceivedResponse extends APIResponse{


	private List<PackageReceivedGoods> productTypes;
	
	public PackageReceivedResponse(String result)throws Exception {
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// A missing productTypes key or an empty array leaves productTypes null, so
		// getProductTypes can return null.
		if(object.has("productTypes")){
			JSONArray array = object.getJSONArray("productTypes");
			if(array!=null&&array.length()>0){
				productTypes = new ArrayList<PackageReceivedGoods>();
				for(int i=0;i<array.length();i++){
					PackageReceivedGoods data = new PackageReceivedGoods();
					data.setGoodsTypeName(array.getString(i));
					productTypes.add(data);
				}
			}
		}
	}

	public List<PackageReceivedGoods> getProductTypes() {
		return productTypes;
	}

}
