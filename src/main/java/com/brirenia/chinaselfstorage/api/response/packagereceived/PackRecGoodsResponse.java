/*
 * Parses a reply that lists received goods. It reads the status and builds one
 * PackageReceivedGoods for each object in the products array. The constructor does all the
 * parsing, and getProducts returns the list it built.
 */
package com.brirenia.chinaselfstorage.api.response.packagereceived;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackRecGoodsResponse extends APIResponse {

	private List<PackageReceivedGoods> products;
	
	
	public PackRecGoodsResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// The products list stays null, not empty, when the key is missing or the array has no
		// elements.
		if(object.has("products")){
			JSONArray array = object.getJSONArray("products");
			if(array!=null&&array.length()>0){
				products = new ArrayList<PackageReceivedGoods>();
				for(int i=0;i<array.length();i++){
					JSONObject productObject = array.getJSONObject(i);
					if(productObject!=null){
						PackageReceivedGoods data = new PackageReceivedGoods();
						// Each absent string field is set to null. A missing price is also null,
						// because the price is boxed as a Double, while a missing id defaults to
						// 0.
						data.setGoodsName(productObject.has("name")?productObject.getString("name"):null);
						data.setPictureURL(productObject.has("picture")?productObject.getString("picture"):null);
						data.setGoodsSize(productObject.has("size")?productObject.getString("size"):null);
						data.setGoodsPrice(productObject.has("price")?Double.valueOf(productObject.getDouble("price")):null);
						data.setPackageId(productObject.has("id")?productObject.getInt("id"):0);
						data.setProductType(productObject.has("productType")?productObject.getString("productType"):null);
						products.add(data);
					}
				}
			}
		}
	}

	public List<PackageReceivedGoods> getProducts() {
		return products;
	}

	
}
