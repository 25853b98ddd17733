package com.dalrolio.utils;

/**
 * <p>Title: FloatOperator</p>
 * <p>Description: 提供的各种浮点数操作包括高精度 +,-,×,/计算</p>
 */
public class FloatOperator {

	public static final int OPERATOR_ADD = 1; //加法
	public static final int OPERATOR_SUB = 2; //减法
	public static final int OPERATOR_MUT = 3; //乘法
	public static final int OPERATOR_DIV = 4; //除法
	
	/**
	 * 
	 * 计算两个浮点数操作，采用高精度,请注意返回值类型
	 * 
	 * @param numLeft
	 *            左边数据,类型Double
	 * @param numRight
	 *            右边数据，类型Double
	 * @param operate
	 *            数学计算符参见数学计算符定义
	 * 
	 * @return double类型
	 * @see #OPERATOR_ADD
	 * @see #OPERATOR_SUB
	 * @see #OPERATOR_MUT
	 * @see #OPERATOR_DIV
	 */
	public static final double FloatOperator(double numLeft, double numRight,
			int operate) {
		// String.valueOf gives the shortest decimal form, so 0.1 becomes "0.1" rather than the
		// long binary expansion new BigDecimal(0.1) would hold.
		String sLeft = String.valueOf(numLeft);
		String sRight = String.valueOf(numRight);
		return FloatOperator(sLeft, sRight, operate);
	}

	/**
	 * 计算两个浮点数操作，采用高精度,请注意返回值类型
	 * 
	 * @param numLeft
	 *            左边数据,类型String
	 * @param numRight
	 *            右边数据，类型Double
	 * @param operate
	 *            数学计算符参见数学计算符定义
	 * @return double类型
	 * 
	 * @see #OPERATOR_ADD
	 * @see #OPERATOR_SUB
	 * @see #OPERATOR_MUT
	 * @see #OPERATOR_DIV
	 */
	public static final double FloatOperator(String numLeft, double numRight,
			int operate) {
		String sRight = String.valueOf(numRight);
		return FloatOperator(numLeft, sRight, operate);
	}

	/**
	 * 计算两个浮点数操作，采用高精度,请注意返回值类型
	 * 
	 * @param numLeft
	 *            左边数据,类型Double
	 * @param numRight
	 *            右边数据，类型String
	 * @param operate
	 *            数学计算符参见数学计算符定义
	 * @return double类型
	 * @see #OPERATOR_ADD
	 * @see #OPERATOR_SUB
	 * @see #OPERATOR_MUT
	 * @see #OPERATOR_DIV
	 */
	public static final double FloatOperator(double numLeft, String numRight,
			int operate) {
		String sLeft = String.valueOf(numLeft);
		return FloatOperator(sLeft, numRight, operate);
	}

	/**
	 * 计算两个浮点数操作，采用高精度,请注意返回值类型
	 * 
	 * @param numLeft
	 *            左边数据,类型String
	 * @param numRight
	 *            右边数据，类型String
	 * @param operate
	 *            数学计算符参见数学计算符定义
	 * @return double类型
	 * @see #OPERATOR_ADD
	 * @see #OPERATOR_SUB
	 * @see #OPERATOR_MUT
	 * @see #OPERATOR_DIV
	 */
	public static final double FloatOperator(String numLeft, String numRight,
			int operate) {
		// Text that is not a decimal number throws NumberFormatException.
		java.math.BigDecimal bdLeft = new java.math.BigDecimal(numLeft);
		java.math.BigDecimal bdRight = new java.math.BigDecimal(numRight);
		// An unknown operate code returns the left operand unchanged.
		java.math.BigDecimal bdRe = bdLeft;
		switch (operate) {
		case OPERATOR_ADD: // 加法
			bdRe = bdLeft.add(bdRight);
			break;
		case OPERATOR_SUB: // 减法
			bdRe = bdLeft.subtract(bdRight);
			break;
		case OPERATOR_MUT: // 乘法
			bdRe = bdLeft.multiply(bdRight);
			break;
		case OPERATOR_DIV: // 除法
			// Rounded to 34 significant digits, more than a double holds, so a quotient that does
			// not terminate, such as 1 / 3, still returns; a zero divisor throws ArithmeticException.
			bdRe = bdLeft.divide(bdRight, java.math.MathContext.DECIMAL128);
			break;
		default:
			break;
		}
		// The result is rounded back to a double, so digits beyond double precision are lost here.
		return bdRe.doubleValue();
	}

}
