/*
 * Keeps a game clock for each side and shows it as "hh : mm : ss" in that side's TextView. A
 * java.util.Timer ticks every second on its own thread and charges the elapsed time to whichever
 * side has the turn. It then posts the text update to the view's thread. change, updateTimer1 and
 * updateTimer2 switch the side. Each shown time is the ticks counted plus a start offset set in
 * the constructor or in setStartTime.
 */
package com.synerex.layout;

import android.widget.TextView;

import com.synerex.util.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

public class Play_Timer {
	private Timer timer;
	
	private volatile long redTick;
	private volatile long blackTick;
	/**
	 * Milliseconds elapsed over both sides since the start or the last reset. Each tick splits
	 * this total into redTick and blackTick.
	 */
	private long totalTime=0;
	
	private TextView R_Time;
	private TextView B_Time;
	
	private boolean isRedTurn;
	
	private volatile long startRed;
	private volatile long startBlack;

	
	public Play_Timer(TextView r, TextView b, long startR, long startB, boolean isRed){
		this.R_Time = r;
		this.B_Time = b;
		this.isRedTurn = isRed;

		this.startRed = startR;
		this.startBlack = startB;
		
		// The ticks are still zero here, so only the start offsets are shown. For example, 3725000
		// ms shows as 01 : 02 : 05.
		R_Time.setText(String.format("%02d : %02d : %02d", (redTick+startRed)/3600000,
		(redTick+startRed)/60000%60, (redTick+startRed)/1000%60));
		
		B_Time.setText(String.format("%02d : %02d : %02d", (blackTick + startBlack)/3600000,
				(blackTick + startBlack)/60000%60, (blackTick + startBlack)/1000%60));
	}
	
	public synchronized void change(boolean turn){
		isRedTurn = turn;
	}
	
	public synchronized long getBlackTime(){
		return (blackTick + startBlack);
	}

	public synchronized long getRedTime(){
		return (redTick + startRed);
	}
	
	public synchronized void reset(){
		redTick = 0;
		startRed = 0;
		blackTick = 0;
		startBlack = 0 ;
		totalTime = 0;
		
		R_Time.setText("00 : 00 : 00");
		
		B_Time.setText("00 : 00 : 00");
	}
	
	public synchronized void setStartTime(long startR, long startB) {
		this.startRed = startR;
		this.startBlack = startB;
		R_Time.setText(String.format("%02d : %02d : %02d", (redTick+startR)/3600000,
				(redTick+startR)/60000%60, (redTick+startR)/1000%60));
		
		B_Time.setText(String.format("%02d : %02d : %02d", (blackTick + startB)/3600000,
				(blackTick + startB)/60000%60, (blackTick + startB)/1000%60));
	}
	
	public void startTimer(boolean isRed){
		isRedTurn = isRed;
		timer = new Timer("Play Timer");
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				synchronized (Play_Timer.this) {
				if(isRedTurn){//LƯợt red
					// The active side gets all elapsed time not already charged to the other side.
					// For example, totalTime 5000 with blackTick 2000 sets redTick to 3000.
					// totalTime grows only after this, so the first tick, at delay 0, charges
					// nothing.
					redTick = totalTime - blackTick;
					R_Time.post(new Runnable() {
						@Override
						public void run() {
							R_Time.setText(String.format("%02d : %02d : %02d", (redTick+startRed)/3600000,
									(redTick+startRed)/60000%60, (redTick+startRed)/1000%60));
						}
					});
					
				}
				else {//lượt black
					blackTick = totalTime - redTick;
					B_Time.post(new Runnable() {
						
						@Override
						public void run() {
							B_Time.setText(String.format("%02d : %02d : %02d", (blackTick+startBlack)/3600000, 
								(blackTick+startBlack)/60000%60, (blackTick + startBlack)/1000%60));
						}
					});
				}
				
				totalTime+=1000;
				MyLogger.d("PlayTime", totalTime + "");
				}
			}
		}, 0, 1000);
	}

	public void stopTimer(){
		if(timer !=null){
			timer.cancel();
			timer=null;
		}
	}
	
	public synchronized void updateTimer1(){
		isRedTurn = true;
	}
	
	public synchronized void updateTimer2(){
		isRedTurn = false;
	}
}
