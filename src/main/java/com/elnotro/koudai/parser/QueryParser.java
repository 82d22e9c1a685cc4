/*
 * Turns a JSON response into a list of QueryBean entries, each holding month, date, week and
 * changci text plus a list of id/url pairs. Both methods run the same steps: pass the text through
 * UnicodetoUTF8.decodeUnicode, reject a "fail" result, then build one QueryBean per element of
 * "list". Callers get null, not an empty list, whenever the input is null, the result is "fail" or
 * any step throws.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.activity.QueryActivity;
import com.elnotro.koudai.model.QueryBean;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryParser {

	/**
	 * Returns null for null data, a "fail" result or any parse error, while an empty "list" array
	 * yields an empty list. Only the exact text "fail" is rejected; any other result value goes on
	 * to parsing, and a missing "result" key throws and also gives null.
	 */
	public static List<QueryBean> getQueryBean(String data,QueryActivity activity)
	{
		List<QueryBean> bean_list = new ArrayList<QueryBean>();		
		if(data == null) 
			bean_list = null;				
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj!= null)
				{
					String result = obj.getString("result");
							
					if(!"fail".equals(result))
					{
						JSONArray arrary = obj.getJSONArray("list");
						// Every entry needs all four keys and a "url" array. One missing key
						// throws, and the catch discards the entries already built, so the caller
						// sees null rather than a partial list.
						for(int i=0;i<arrary.length();i++)
						{
							JSONObject object = arrary.getJSONObject(i);
							QueryBean bean = new QueryBean();
							bean.setMonth(object.getString("month"));
							bean.setDate(object.getString("date"));
							bean.setWeek(object.getString("week"));
							bean.setChangci(object.getString("changci"));
							
							JSONArray url_array = object.getJSONArray("url");
							for(int j=0;j<url_array.length();j++)
							{
								// InnerQueryBean is a non-static inner class, so each instance is
								// created through the bean that will hold it.
								QueryBean.InnerQueryBean inner = bean.new InnerQueryBean();
								inner.setId(url_array.getJSONObject(j).getString("id"));
								inner.setUrl(url_array.getJSONObject(j).getString("url"));
								bean.add(inner);
							}
							bean_list.add(bean);
						}
					}
					else
					{
						bean_list = null;
					}
				}
				else
				{
					bean_list = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				bean_list = null;
			}
		}
		return bean_list;
	}
	
	/**
	 * Same parsing and the same null rules as getQueryBean, without the activity argument.
	 */
	public static List<QueryBean> getQueryBean_S(String data)
	{
		List<QueryBean> bean_list = new ArrayList<QueryBean>();		
		if(data == null) 
			bean_list = null;				
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj!= null)
				{
					String result = obj.getString("result");
							
					if(!"fail".equals(result))
					{
						JSONArray arrary = obj.getJSONArray("list");
						for(int i=0;i<arrary.length();i++)
						{
							JSONObject object = arrary.getJSONObject(i);
							QueryBean bean = new QueryBean();
							bean.setMonth(object.getString("month"));
							bean.setDate(object.getString("date"));
							bean.setWeek(object.getString("week"));
							bean.setChangci(object.getString("changci"));
							
							JSONArray url_array = object.getJSONArray("url");
							for(int j=0;j<url_array.length();j++)
							{
								QueryBean.InnerQueryBean inner = bean.new InnerQueryBean();
								inner.setId(url_array.getJSONObject(j).getString("id"));
								inner.setUrl(url_array.getJSONObject(j).getString("url"));
								bean.add(inner);
							}
							bean_list.add(bean);
						}
					}
					else
					{
						bean_list = null;
					}
				}
				else
				{
					bean_list = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				bean_list = null;
			}
		}
		return bean_list;
	}
}
