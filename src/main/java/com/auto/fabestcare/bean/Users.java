/*
 * Wraps one UserBean as t_user, set through the second constructor or setT_user; the no-argument
 * constructor leaves it null.
 */
package com.auto.fabestcare.bean;

public class Users{
	private UserBean t_user;
	
	public Users(){
	}
	public Users(UserBean t_user){
		this.t_user = t_user;
	}
	
	public UserBean getT_user(){
		return t_user;
	}

	public void setT_user(UserBean t_user){
		this.t_user = t_user;
	}
	@Override
	public String toString() {
		return "Users [t_user=" + t_user + "]";
	}


}
