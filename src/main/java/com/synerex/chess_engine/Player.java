/*
 * Holds a player's name and kind, and converts them to and from a JSON object whose Name key holds
 * the name and whose Type key holds the enum's integer code, 0 to 3.
 */
package com.synerex.chess_engine;

import com.synerex.util.MyLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Class mo ta thong tin nguoi choi */
public class Player{
	private String name;
	private PlayerType type;

	/** Enum Type */
	/** 0 - Human, 1 - Computer, 2 - Wifi, 3 - Bluetooth*/
	public static enum PlayerType{
		/**
		 * The number given to each constant is what getJSONData writes and what the JSON
		 * constructor switches on, so both must stay in step.
		 */
		HUMAN(0),
		COMPUTER(1),
		WIFI(2), 
		BLUETOOTH(3);
		private int type;
		private PlayerType(int value){
			this.type = value;
		}
		public int getType() {
			return type;
		}
	}
	public Player(String name, PlayerType type){
		this.name = name;
		this.type = type;
	}
	
	public Player(JSONObject data){
		try {
			this.name = data.getString("Name");
			int typeValue = data.getInt("Type");
			switch(typeValue){
			case 0:	//HUMAN
				this.type = PlayerType.HUMAN; break;
			case 1: //COMPUTER
				this.type = PlayerType.COMPUTER; break;
			case 2: //WIFI
				this.type = PlayerType.WIFI; break;
			case 3: //BLUETOOTH
				this.type = PlayerType.BLUETOOTH; break;
			// An unknown code falls back to HUMAN instead of failing.
			default: this.type = PlayerType.HUMAN; break;
			}
		} catch (JSONException e) {
			// Any missing or ill-typed key resets both fields, so a name already read is replaced
			// by "?".
			name = "?";
			type = PlayerType.HUMAN;
			MyLogger.e("Player Constructor Error", "data: " + data.toString());
			e.printStackTrace();
		}
	}

	public JSONObject getJSONData(){
		JSONObject mData = new JSONObject();
		try {
			mData.put("Name", name);
			mData.put("Type", type.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mData;
	}
	
	public String getName() {
		return name;
	}


	public PlayerType getType() {
		return type;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setType(PlayerType type) {
		this.type = type;
	}	
}
