/*
 * Pairs an event code such as SOCCER_MAIN or SOCCER_DETAIL with one payload, picked by the
 * constructor used. Unset fields keep defaults: jsonObj stays null except in the JSON form, index
 * stays 0, and data stays null in the JSON form.
 */
package me.zalverel.bean.event;

import org.json.JSONObject;

public class MessageSoccerFragmentEvent {
	
	public static final int SOCCER_MAIN = 1;  //足球新闻主页面
	public static final int SOCCER_DETAIL = 2;  //足球新闻详情
	public int event;
	public String data;
	public int index;
	public JSONObject jsonObj;
	
	public MessageSoccerFragmentEvent(int eventFlag,String datas){
		event=eventFlag;
		data=datas;
	}
	
	public MessageSoccerFragmentEvent(int eventFlag){
		event=eventFlag;
		data="";
	}
	
	public MessageSoccerFragmentEvent(int eventFlag,int index){
		event=eventFlag;
		data="";
		this.index=index;
	}

	public MessageSoccerFragmentEvent(int eventFlag, JSONObject jsonData){
		event=eventFlag;
		jsonObj=jsonData;
	}
}
