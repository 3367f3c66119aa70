/*
 * Scalar helpers for the date code: truncation toward zero, whole and fractional parts, and
 * wrapping angles or hours back into range.
 */
package com.mivovo;

class AstroMath {
	
	//Truncates the value toward zero.
	/*
	 * Examples: 
	fixInt(-2.5) = -2 
	fixInt(2.5) = 2 
	 */
	static double fixInt(double value){
		
		return ((value > 0)?1:-1) * (int)Math.abs(value);
	}
	
	static double normalizeTo360(double x) {
		double ret= x;
		while(ret > 360.0) ret-=360.0;
		while(ret < 0) ret+=360.0;
		return ret;
	}
	
	static double normalizeTo24(double x) {
		double ret= x;
		while(ret > 24.0) ret-=24.0;
		while(ret < 0) ret+=24.0;
		return ret;
	}
	
	/**
	 * Positive values are truncated, while others get one more taken off, so lInt(-2.5) is -3 and
	 * fract(-2.5) is 0.5.
	 */
	static double lInt(double value){
		return AstroMath.fixInt(value) + ((value > 0)?0:-1);
	}
	
	static double fract(double value){
		return value - AstroMath.lInt(value);
	}

}
