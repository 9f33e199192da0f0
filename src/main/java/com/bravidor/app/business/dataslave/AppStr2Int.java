package com.bravidor.app.business.dataslave;

/**
 * 字符串 转为 int 的结果
 */
public class AppStr2Int {
	/**
	 * Meaningful only when success is true; otherwise it holds the int default 0 or whatever was
	 * last set.
	 */
	private int intResult;
	/**
	 * Starts false, so a result counts as a failure until a caller marks it successful.
	 */
	private boolean success = false;
	private String source;

	public AppStr2Int(String source) {
		this.source = source;
	}

	/**
	 * @return the intResult
	 */
	public int getIntResult() {
		return intResult;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param intResult
	 *            the intResult to set
	 */
	public void setIntResult(int intResult) {
		this.intResult = intResult;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
