/*
 * Parses a response into one SportNameNum holding categorys, count and message text. It returns
 * null on null input, on any result other than "succ", or on any parse error.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.SportNameNum;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import org.json.JSONObject;

public class SportNameNumParser {
	
	public static SportNameNum getNameNum(String data)
	{
		SportNameNum nameNum = null;
		if(data == null)
			nameNum = null;
		else
		{
			try
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj != null)
				{
					String result = obj.getString("result");
					// The other parsers only reject "fail", but this one requires the exact text
					// "succ". A missing result key throws and also gives null.
					if("succ".equals(result))
					{
						String info = obj.getString("info");
						// info is read as text and parsed again as its own JSON object, so its
						// three keys sit one level below the top.
						JSONObject objSec = new JSONObject(info);
						nameNum = new SportNameNum();
						nameNum.setCategorys(objSec.getString("categorys"));
						nameNum.setCount(objSec.getString("count"));
						nameNum.setMessage(objSec.getString("message"));
					}
					else
						nameNum = null;
				}
				else
					nameNum = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				nameNum = null;
			}
		}
		return nameNum;
	}

}
