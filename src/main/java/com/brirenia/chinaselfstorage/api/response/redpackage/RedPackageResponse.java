/*
 * Parses a red packet listing into a status and one RedPackage for each object in the redpacket
 * array. The money, validityPeriod, status and packetCode values are copied as strings, and any
 * missing field becomes null.
 */
package com.brirenia.chinaselfstorage.api.response.redpackage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.RedPackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPackageResponse extends APIResponse {

	private List<RedPackage> datas;
	
	public RedPackageResponse(String result)throws Exception{
		super();
		JSONObject object = new JSONObject(result);
		if(object.has("status")){
			this.status=object.getInt("status");
		}
		// datas stays null, not empty, when redpacket is absent or has no elements.
		if(object.has("redpacket")){
			JSONArray array = object.getJSONArray("redpacket");
			if(array!=null&&array.length()>0){
				datas = new ArrayList<RedPackage>();
				for(int i=0;i<array.length();i++){
					JSONObject redObject = array.getJSONObject(i);
					if(redObject!=null){
						RedPackage data = new RedPackage();
						data.setMoney(redObject.has("money")?redObject.getString("money"):null);
						data.setValid_time(redObject.has("validityPeriod")?redObject.getString("validityPeriod"):null);
						// This is the status field of each packet element, separate from the
						// reply-level integer status read above, and here it is read as a string.
						data.setState(redObject.has("status")?redObject.getString("status"):null);
						data.setPacketCode(redObject.has("packetCode")?redObject.getString("packetCode"):null);
						datas.add(data);
					}
				}
			}
		}
	}

	public List<RedPackage> getDatas() {
		return datas;
	}
}
