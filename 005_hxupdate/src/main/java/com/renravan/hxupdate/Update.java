/*
 * Starts the updater only when given exactly four arguments; otherwise it exits silently.
 */
package com.renravan.hxupdate;

import com.renravan.hxupdate.ctrol.StartUpdate;

public class Update {

	public static void main(String[] args) {
		
		if(args.length != 4) {
			return;
		}
		
		StartUpdate.main(args);
		
	}
	
}
