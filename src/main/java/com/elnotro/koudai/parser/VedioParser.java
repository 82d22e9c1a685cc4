/*
 * Parses a video list response into Vedio objects, one per element of "list", copying nine string
 * fields from each. A "fail" result returns an empty list. Null input or any parse error returns
 * null, and that includes a single entry missing one of the keys.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.Vedio;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VedioParser {

	public static List<Vedio> getVedio(String data)
	{
		List<Vedio> vedio_list = new ArrayList<Vedio>();		
		if(data == null) 
			vedio_list = null;				
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj!= null)
				{
					String result = obj.getString("result");
							
					// Any result other than exactly "fail" is treated as success, and a missing
					// result key throws and leads to null.
					if(!"fail".equals(result))
					{
						JSONArray arrary = obj.getJSONArray("list");
						for(int i=0;i<arrary.length();i++)
						{
							JSONObject object = arrary.getJSONObject(i);
							Vedio bean = new Vedio();
							bean.setId(object.getString("id"));
							bean.setContent(object.getString("content"));
							bean.setFirst_name(object.getString("first_name"));
							bean.setIcon(object.getString("icon"));
							bean.setName(object.getString("name"));
							bean.setStart_time(object.getString("start_time"));
							bean.setType(object.getString("type"));
							bean.setVideo_length(object.getString("video_length"));
							bean.setVideo_url(object.getString("video_url"));
							
							vedio_list.add(bean);
						}
					}
				}
				else
				{
					vedio_list = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				vedio_list = null;
			}
		}
		return vedio_list;
	}
}
