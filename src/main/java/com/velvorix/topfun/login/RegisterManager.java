/*
 * Lazily created singleton: the first getInstance call builds it, later calls return the same
 * instance, and it holds no state.
 */
package com.velvorix.topfun.login;

public class RegisterManager {

	private static RegisterManager registerManager;
	
	public static RegisterManager getInstance() {
		
		if(registerManager == null){
			registerManager = new RegisterManager();
		}
		
		return registerManager;
		
	}

}//end of RegisterManager
