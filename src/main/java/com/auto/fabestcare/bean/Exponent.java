package com.auto.fabestcare.bean;

	/**
	 * Response wrapper with an int status. data is parsed into an ExponentBean.
	 */
	public class Exponent {
		/**
		 * status : 1 message : success data : 31193
		 */

		public int status;
		public String message;
		public ExponentBean data;
	}
